package com.evtaza.storage.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtaza.storage.db.RrccDbHelper;
import com.evtaza.storage.db.annotation.Column;
import com.evtaza.storage.db.annotation.Ignore;
import com.evtaza.storage.db.annotation.Table;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @param <M> 实体
 *
 */
public abstract class BaseDao<M> {

	// 数据库Helper
	protected RrccDbHelper helper;
	// 编辑数据库
	protected SQLiteDatabase db;
	// 标记
	public static String dbTag = "rrcc";

	/**
	 * Opens a writable database at construction, which can create or upgrade the schema and touch
	 * disk.
	 */
	public BaseDao(Context context) {
		helper = new RrccDbHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 
	 * <b>标题：填充数据</b><br>
	 * <b>描述：读取数据库数据并填充到对象中</b><br>
	 * 说明：<br>
	 * 
	 * @param cursor
	 * @param m
	 */
	private void fillFromCursor(Cursor cursor, M m) {
		// 反射
		Class<?> clz = m.getClass();
		// 拿到字段
		Field[] fs = clz.getDeclaredFields();
		// 遍历字段设置值
		for (Field f : fs) {
			// 设置可访问
			f.setAccessible(true);
			// 拿到注解
			Column column = f.getAnnotation(Column.class);
			// Only Column fields are filled, and every value is read as a string.
			if (null != column) {
				// 取出数据，设置给对象
				String s = cursor.getString(cursor.getColumnIndex(column.columnName()));
				Object o = s;
				f.getName();
				try {
					// Only a field named exactly "id" is converted to Integer; any other
					// non-String field makes set throw, which is logged and leaves that field
					// unset. A null id value also throws here.
					if (f.getName().equals("id")) {
						o = Integer.valueOf(s);
					}
					f.set(m, o);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * 
	 * <b>标题：填充ContentValues</b><br>
	 * <b>描述：读取对象中带 Column 注解的字段值并写入 ContentValues</b><br>
	 * 说明：Ignore 注解标记为忽略的字段不写入<br>
	 * 
	 * @param m
	 * @param values
	 */
	private void fillContentValues(M m, ContentValues values) {
		// 拿到字段
		Field[] fs = m.getClass().getDeclaredFields();
		for (Field f : fs) {
			// 设置可访问
			f.setAccessible(true);
			Column column = f.getAnnotation(Column.class);
			if (null != column) {
				String key = column.columnName();
				Ignore ignore = f.getAnnotation(Ignore.class);
				// Fields marked ignored are never written by insert or update.
				if (null != ignore && ignore.isIgnored()) {
					continue;
				}
				try {
					// A null field value throws NullPointerException here; it is logged and that
					// column is left out.
					values.put(key, f.get(m).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 
	 * <b>标题：获取主键值</b><br>
	 * <b>描述：返回对象中第一个带 Ignore 注解的字段值，作为 _id 使用</b><br>
	 * 说明：<br>
	 * 
	 * @param m
	 * @return
	 */
	private Serializable getIdValue(M m) {
		// The first field carrying Ignore supplies the id, whatever its isIgnored value;
		// getDeclaredFields returns fields in no guaranteed order.
		Field[] fs = m.getClass().getDeclaredFields();
		for (Field f : fs) {
			f.setAccessible(true);
			if (null != f.getAnnotation(Ignore.class)) {
				try {
					return (Serializable) f.get(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// null when no field has Ignore; update then throws NullPointerException on toString.
		return null;
	}

	/**
	 * 
	 * <b>标题：获取TableName</b><br>
	 * <b>描述：获取实体所对应数据库的表名称</b><br>
	 * 说明：<br>
	 * 
	 * @return
	 */
	private String getTableName() {
		// Creates a throwaway entity only to read its class annotation; null when the class has no
		// Table.
		M m = newEntity();
		Table table = m.getClass().getAnnotation(Table.class);
		if (null != table) {
			return table.tableName();
		}
		return null;
	}

	/**
	 * 
	 * <b>标题：插入数据</b><br>
	 * <b>描述：将对象写入对应的数据表</b><br>
	 * 说明：<br>
	 * 
	 * @param m
	 * @return 新行的 ID
	 */
	public long insert(M m) {
		ContentValues values = new ContentValues();
		fillContentValues(m, values);
		// SQLiteDatabase.insert returns the new row ID, or -1 if the insert failed.
		return db.insert(getTableName(), null, values);
	}

	/**
	 * 
	 * <b>标题：查询并返回数据</b><br>
	 * <b>描述：根据查询条件，返回数据库中列集合</b><br>
	 * 说明：<br>
	 * 
	 * @param tableName
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public List<M> query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		// 创建实例
		List<M> list = new ArrayList<>();

		// 获得 cursor数据，未指定排序时按 time 倒序排列
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, null != orderBy ? orderBy : "time desc", limit);
		if (null != cursor) {
			try {
				while (cursor.moveToNext()) {
					// 创建实例
					M m = newEntity();
					// 为对象属性填充数据
					fillFromCursor(cursor, m);
					// 添加数据
					list.add(m);
				}
			} finally {
				// 关闭cursor
				cursor.close();
			}
		}
		return list;

	}

	/**
	 * 
	 * <b>标题：查询并返回数据</b><br>
	 * <b>描述：根据查询条件，返回数据库中列集合</b><br>
	 * 说明：<br>
	 * 
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @return
	 */
	public List<M> queryWhere(String[] columns, String selection, String[] selectionArgs, String orderBy) {
		return query(getTableName(), columns, selection, selectionArgs, null, null, orderBy, null);
	}

	/**
	 * 
	 * <b>标题：重置数据</b><br>
	 * <b>描述：删除全表数据，并重新建表</b><br>
	 * 说明：<br>
	 */
	public void reset() {
		// Passing 0, 0 reuses onUpgrade, which drops and recreates db_notice whatever this
		// entity's Table name is.
		helper.onUpgrade(db, 0, 0);
	}

	/**
	 * 
	 * <b>标题：更新数据</b><br>
	 * <b>描述：按 _id 更新对象对应的数据行</b><br>
	 * 说明：<br>
	 * 
	 * @param m
	 * @return 受影响的行数
	 */
	public int update(M m) {
		ContentValues values = new ContentValues();
		fillContentValues(m, values);
		// Matches the row whose _id equals the id field's string form; no match returns 0.
		return db.update(getTableName(), values, "_id=?", new String[] { getIdValue(m).toString() });
	}

	/**
	 * 
	 * <b>标题：创建实体</b><br>
	 * <b>描述：按泛型参数类型创建一个新的实体实例</b><br>
	 * 说明：<br>
	 * 
	 * @return
	 */
	public M newEntity() {
		// Works only when the concrete subclass extends BaseDao directly with a concrete type, as
		// in BaseDao<Notice>; otherwise this cast throws ClassCastException. Without an accessible
		// no-arg constructor, null is returned.
		Type c = getClass().getGenericSuperclass();
		@SuppressWarnings("unchecked")
		Class<M> clz = (Class<M>) ((ParameterizedType) c).getActualTypeArguments()[0];
		try {
			return clz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
