/*
 * Declares RECORD.db at version 2 and creates its record and product tables on first open. Because
 * onUpgrade only prints a line, a device with an older version keeps its existing tables
 * unchanged.
 */
package com.evtaza.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDbHelper extends SQLiteOpenHelper {
	public static final int DB_VERSION = 2;
	public static final String DB_NAME = "RECORD.db";

	public RecordDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table record (_id INTEGER PRIMARY KEY AUTOINCREMENT,communityId INTEGER,domainname VARCHAR,address VARCHAR)");
		db.execSQL("create table product (_id INTEGER PRIMARY KEY AUTOINCREMENT,msg VARCHAR)");
	}

	/**
	 * No schema change is made here, so tables created by a version 1 install stay as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println(">>>>>>>>>>>>>>>>>>>update");
	}

}
