/*
 * Opens the app's SQLite database, whose name and version 2 come from the shortest constructor,
 * and builds its schema from the createSql strings the DAO classes publish. onCreate creates all
 * six tables on a fresh install, and onUpgrade handles only databases that come from version 1.
 */
package com.cyralin.wubiime.app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据描述：file: DatabaseHelper
 *	
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String TAG = DatabaseHelper.class.getCanonicalName();

	public DatabaseHelper(Context context) {
		this(context, "dongfang_ime_db");
	}

	public DatabaseHelper(Context context, String name) {
		this(context, name, 2);
	}

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}
	
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * 生成表格
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 常用符号数据表格
		db.execSQL(ConventionalSymbolDao.createSql);
		// 收集数据表格
		db.execSQL(EverydayGatherTable.createSql);
		// 自定义皮肤数据表
		db.execSQL(CustomSkinDao.createSql);
		// 下载皮肤数据表
		db.execSQL(DownloadSkinDao.createSql);
		// 输入法记录表格
		db.execSQL(TypeRecordDao.createSql);
		// 每天打开输入法记录
		db.execSQL(EverydayOpenImeDao.createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		case 1:
			// Upgrading from version 1 drops and recreates the type record and openIme tables, so
			// their rows are lost while the other tables keep their data. Any other old version is
			// left unchanged.
			db.execSQL(TypeRecordDao.dropSql);
			db.execSQL(EverydayOpenImeDao.dropSql);
			db.execSQL(TypeRecordDao.createSql);
			db.execSQL(EverydayOpenImeDao.createSql);
			break;
		default:
			break;
		}
	}
}
