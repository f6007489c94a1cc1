/*
 * Provides Notice data access by inheriting all its behavior from BaseDao, passing the Context
 * through.
 */
package com.evtaza.notice;

import android.content.Context;

import com.evtaza.bean.Notice;
import com.evtaza.storage.db.dao.BaseDao;

/**
 * Repository for Notice model objects
 */
public class NoticeRepository extends BaseDao<Notice> {
    
    public NoticeRepository(Context context) {
        super(context);
    }
}
