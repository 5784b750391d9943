/*
 * Keeps a history of typed entries in type_record_data, one row per key and text pair, with start
 * and end times, input method type and a use count. save either raises the count of an existing
 * pair or inserts a new row. listAll returns valid records newest first, deleteExpired removes
 * rows older than about three days, and clear empties the table. All methods run under the
 * class-wide LOCK and open and close the database around their work.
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
 * 输入法的输入记录数据表格
 * 
 * 
 */
public class TypeRecordDao extends BaseDao {

	private Context context;

	private DatabaseHelper helper;

	private static final byte[] LOCK = new byte[0];

	public static String createSql = "create table type_record_data"
			+ "(_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
			+ ",_time text,_edtime text,_key text" + ",_text text" + ",_imet_ype text,_frequency text)";

	/**
	 * Executed by DatabaseHelper.onUpgrade from version 1, so this table's history is lost in that
	 * upgrade.
	 */
	public static String dropSql = "drop table if exists type_record_data";

	private static final String[] COLUMNS = new String[] { "_time", "_edtime",
			"_key", "_text", "_imet_ype", "_frequency" };

	public TypeRecordDao(Context context) {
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
		// Records that report isInvalid produce null, and callers then write nothing.
		ContentValues values = null;
		if (mRecord != null && !mRecord.isInvalid()) {
			values = new ContentValues();
			values.put("_time", mRecord.getTime());
			values.put("_edtime", mRecord.getEndTime());
			values.put("_key", mRecord.getKey());
			values.put("_text", mRecord.getText());
			values.put("_imet_ype", mRecord.getImeType());
			values.put("_frequency", mRecord.getFrequency());
		}
		return values;
	}

	/**
	 * 删除过期的数据
	 */
	public void deleteExpired() {
		long mTimeStamp = System.currentTimeMillis();
		// This is the same cutoff as in EverydayOpenImeDao: at local 10:25:00 the hours and
		// minutes since midnight plus 72 hours are subtracted, which gives midnight three days
		// back.
		long outDate = mTimeStamp
				- (new Date(mTimeStamp).getHours() + 72) * 3600 * 1000
				- (mTimeStamp % (3600 * 1000));
		String whereClause = "_time<?";
		String[] whereArgs = new String[] { new StringBuilder("").append(
				outDate).toString() };
		synchronized (LOCK) {
			SQLiteDatabase database = null;
			database = helper.getWritableDatabase();
			database.delete("type_record_data", whereClause, whereArgs);
			database.close();
		}
	}

	/**
	 * 从数据库当中查找全部的数据
	 * 
	 * @return
	 */
	public List listAll() {
		List<TypeRecord> typeList = new ArrayList<TypeRecord>();
		synchronized (LOCK) {
			SQLiteDatabase database = helper.getWritableDatabase();
			// Newest _time comes first; records that report isInvalid after being rebuilt are left
			// out of the list.
			String orderBy = "_time desc";
			Cursor cursor = database.query("type_record_data", COLUMNS, null,
					null, null, null, orderBy);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TypeRecord mTypeRecord = new TypeRecord();
				mTypeRecord.setTime(cursor.getLong(0));
				mTypeRecord.setEndTime(cursor.getLong(1));
				mTypeRecord.setKey(cursor.getString(2));
				mTypeRecord.setText(cursor.getString(3));
				mTypeRecord.setImeType(cursor.getString(4));
				mTypeRecord.setFrequency(cursor.getLong(5));
				if (!mTypeRecord.isInvalid()) {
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
	}

	/**
	 * 插入数据
	 * 
	 * @param entity
	 */
	public void save(TypeRecord entity) {
		if (entity == null || entity.isInvalid()) {
			return;
		}
		synchronized (LOCK) {
			SQLiteDatabase database = helper.getWritableDatabase();
			String whereClause = "_key=? and _text=?";
			String[] whereArgs = new String[] { entity.getKey(), entity.getText() };
			String orderBy = "_time desc";
			Cursor cursor = database.query("type_record_data", COLUMNS,
					whereClause, whereArgs, null, null, orderBy);
			// Only the newest row for the pair is read, and only its frequency is used.
			cursor.moveToFirst();
			TypeRecord tempEntity = null;
			if (!cursor.isAfterLast()) {
				tempEntity = new TypeRecord();
				tempEntity.setTime(cursor.getLong(0));
				tempEntity.setEndTime(cursor.getLong(1));
				tempEntity.setKey(cursor.getString(2));
				tempEntity.setText(cursor.getString(3));
				tempEntity.setImeType(cursor.getString(4));
				tempEntity.setFrequency(cursor.getLong(5));
			}
			if (cursor != null) {
				cursor.close();
			}
			if (tempEntity != null) {
				// The stored count plus one replaces whatever frequency the caller set. A pair
				// stored with frequency 4 is written back with 5, together with the new entity's
				// times and input method type.
				entity.setFrequency(tempEntity.getFrequency() + 1);
				ContentValues values = toContentValues(entity);
				if (values != null) {
					// The update uses the same key and text condition, so every row of that pair
					// receives these values.
					database.update("type_record_data", values, whereClause,
							whereArgs);
				}
			} else {
				ContentValues values = toContentValues(entity);
				if (values != null) {
					// A new pair keeps the frequency the caller put on the entity.
					database.insert("type_record_data", null, values);
				}
			}
			database.close();
		}
	}

	/**
	 * 清楚系统的全部数据
	 */
	public void clear() {
		synchronized (LOCK) {
			SQLiteDatabase database = helper.getWritableDatabase();
			database.delete("type_record_data", null, null);
			database.close();
		}
	}
}
