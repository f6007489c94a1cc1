/*
 * Keeps notice rows through one shared NoticeRepository, which is built lazily with the
 * application context. Each method forwards to that repository, catches any exception and prints
 * its stack trace instead of throwing. Queries start from an empty list, so a failed query returns
 * no rows rather than null.
 */
package com.evtaza.config;

import com.evtaza.BaseApp;
import com.evtaza.bean.Notice;
import com.evtaza.notice.NoticeRepository;

import java.util.ArrayList;
import java.util.List;

/**
  * 类名称：NoticeManager  
  * 类描述：通知消息持久化存储
  *
 */
@SuppressWarnings("unchecked")
public class NoticeManager {
	/**
	 * Marked volatile so that a thread passing the unlocked null check sees a fully built
	 * instance.
	 */
	private static volatile NoticeManager instance;

	private NoticeRepository dao = null;

	private NoticeManager() {
		dao = new NoticeRepository(BaseApp.getInstance());
	}

	/**
	 * Double-checked locking: the lock is taken only while the instance is still null, and the
	 * second check stops two threads from each building one.
	 */
	public static NoticeManager getInstance() {
		// 高并发
		if (instance == null) {
			synchronized (NoticeManager.class) {
				if (instance == null) {
					instance = new NoticeManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Matches the status text against the isread column, e.g. "0" selects rows stored with isread
	 * "0".
	 */
	public List<Notice> queryByReadState(String status) {
		List<Notice> ns = new ArrayList<Notice>();
		try {
			ns = dao.queryWhere(null, "isread = ?", new String[] { status }, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ns;
	}

	public void save(Notice notice) {
		try {
			dao.insert(notice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reset() {
		try {
			dao.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void update(Notice notice) {
		try {
			dao.update(notice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Notice> queryAll() {
		List<Notice> ns = new ArrayList<Notice>();
		try {
			ns = dao.queryWhere(null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ns;
	}

}
