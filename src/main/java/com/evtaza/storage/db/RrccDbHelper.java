/*
 * Holds the db_notice table in rrcc.db. Its time, isread and content columns are all text. Any
 * upgrade drops the table and builds it again, so stored notices are lost.
 */
package com.evtaza.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RrccDbHelper extends SQLiteOpenHelper {

	// 数据库名称
	private static String dbName = "rrcc.db";
	// 数据库版本号
	private static int dbVersion = 1;

	public RrccDbHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}

	/**
	 * IF NOT EXISTS lets onUpgrade call this again right after its drop without failing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表 [db_notice]
		db.execSQL("CREATE TABLE IF NOT EXISTS db_notice (_id INTEGER PRIMARY KEY,time varchar(50), isread varchar(50), content varchar(200))");

	}

	/**
	 * BaseDao.reset also calls this directly with versions 0 and 0 to empty the notice table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// 删除表 [db_notice]
		db.execSQL("drop table if exists db_notice");

		// 重新创建数据表
		onCreate(db);
	}

}
