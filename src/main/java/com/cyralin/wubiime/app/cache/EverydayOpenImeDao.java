/*
 * Logs input method openings in the everyday_openIme_data table, one row per TypeRecord holding
 * its time and input method type. insert adds a row, listAll reads every row back, deleteExpired
 * removes rows older than about three days, and clear empties the table. These methods take no
 * lock; each opens the database, runs one operation and closes it.
 */
package com.cyralin.wubiime.app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyralin.framework.base.BaseDao;
import com.cyralin.wubiime.app.entity.TypeRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：file: everydayOpenImeDao 每天openIme当中的数据
 * 
 */
public class EverydayOpenImeDao extends BaseDao {

	private Context context;

	private DatabaseHelper helper;

	public static String createSql = "create table everyday_openIme_data"
			+ "(_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
			+ ",_time text,_type text)";

	/**
	 * Used by DatabaseHelper.onUpgrade when coming from version 1, before createSql runs again.
	 */
	public static String dropSql = "drop table if exists everyday_openIme_data";

	private static final String[] COLUMNS = new String[] { "_time", "_type" };

	public EverydayOpenImeDao(Context context) {
		this.context = context;
		helper = new DatabaseHelper(this.context);
	}

	/**
	 * 返回填充值
	 * 
	 * @param mRecord
	 * @return
	 */
	public ContentValues toContentValues(TypeRecord mRecord) {
		if (mRecord == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("_time", mRecord.getTime());
		values.put("_type", mRecord.getImeType());
		return values;
	}

	/**
	 * 删除过期的数据
	 */
	public void deleteExpired() {
		long mTimeStamp = System.currentTimeMillis();
		// For example, at local 10:25:00 getHours gives 10, so 82 hours plus the 25 minutes past
		// the hour are subtracted, which lands on midnight three days earlier. Rows whose _time is
		// below that value are deleted. The minutes come from the epoch value, so they match the
		// local clock only in zones offset by whole hours.
		long outDate = mTimeStamp
				- (new Date(mTimeStamp).getHours() + 72) * 3600 * 1000
				- (mTimeStamp % (3600 * 1000));
		String whereClause = "_time<?";
		String[] whereArgs = new String[] { new StringBuilder("").append(
				outDate).toString() };
		SQLiteDatabase database = null;
		database = helper.getWritableDatabase();
		database.delete("everyday_openIme_data", whereClause, whereArgs);
		database.close();
	}

	/**
	 * 从数据库当中查找全部的数据
	 * 
	 * @return
	 */
	public List listAll() {
		List<TypeRecord> typeList = new ArrayList<TypeRecord>();
		SQLiteDatabase database = helper.getWritableDatabase();
		Cursor cursor = database.query("everyday_openIme_data", COLUMNS, null,
				null, null, null, null);
		// No ORDER BY is given, so rows come in SQLite's order. An empty table leaves the cursor
		// past the end, the loop never runs, and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TypeRecord mTypeRecord = new TypeRecord();
			mTypeRecord.setTime(cursor.getLong(0));
			mTypeRecord.setImeType(cursor.getString(1));
			if (mTypeRecord != null) {
				typeList.add(mTypeRecord);
			}
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		if (database != null) {
			database.close();
		}
		return typeList;
	}

	/**
	 * 插入数据
	 * 
	 * @param entity
	 */
	public void insert(TypeRecord entity) {
		if (entity == null) {
			return;
		}
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = toContentValues(entity);
		if (values != null) {
			database.insert("everyday_openIme_data", null, values);
		}
		database.close();
	}

	/**
	 * 清楚系统的全部数据
	 */
	public void clear() {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.delete("everyday_openIme_data", null, null);
		database.close();
	}
}
