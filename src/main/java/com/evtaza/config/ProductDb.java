/*
 * Inserts, deletes and lists rows of the product table in RECORD.db. Each operation opens the
 * writable database through getDatabase, does its work, then calls closeDatabase. The db field is
 * therefore null between calls, and each call reopens the database.
 */
package com.evtaza.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtaza.bean.RecordMsg;

import java.util.ArrayList;

/**
 * 
 * @ClassName: ProductDb
 * @Description: 数据库操作辅助类
 * 
 */
public class ProductDb {
	private RecordDbHelper recordHelper = null;
	private SQLiteDatabase db = null;

	public ProductDb(Context ct) {
		if (null == recordHelper)
			recordHelper = new RecordDbHelper(ct);
	}

	/**
	 * 
	 * @Title: insertProduct
	 * @Description: 插入对象
	 * @param msg 消息内容
	 * @return 固定返回 1
	 */
	public int insertProduct(String msg) {
		getDatabase();
		// Passing null for _id lets AUTOINCREMENT assign the next key.
		db.execSQL("insert into product values(?,?)", new Object[] { null, msg });
		closeDatabase();
		return 1;
	}

	public SQLiteDatabase getDatabase() {
		if (null == db) {
			db = recordHelper.getWritableDatabase();
		}
		return db;
	}

	/**
	 * 
	 * @Title: deleteProduct
	 * @Description: 删除对象
	 * @param id 记录 ID
	 * @return 固定返回 "delete OK"
	 */
	public String deleteProduct(int id) {
		getDatabase();
		// A missing id deletes nothing; the "delete OK" result is returned either way.
		db.delete("product", "_id=?", new String[] { id + "" });
		closeDatabase();
		return "delete OK";
	}

	/**
	 * 
	 * @Title: queryProducts
	 * @Description: 查询数据库，返回list形式对象
	 * @return ArrayList<RecordMsg> 返回类型
	 */
	public ArrayList<RecordMsg> queryProducts() {
		getDatabase();
		ArrayList<RecordMsg> products = new ArrayList<RecordMsg>();
		RecordMsg product = null;
		Cursor cursor = null;

		try {
			// All columns and all rows, in no set order.
			cursor = db.query("product", null, null, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				product = new RecordMsg();
				product.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				product.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
				products.add(product);
			}
		} finally {
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception ignore) {
			}
		}
		closeDatabase();
		return products;
	}

	/**
	 * 
	 * @Title: closeDatabase
	 * @Description: 关闭数据库
	 */
	public void closeDatabase() {
		if (null != db) {
			db.close();
		}
		// Cleared so the next getDatabase call opens a fresh handle instead of using a closed one.
		db = null;
	}

}
