/*
 * Keeps a list of frequently used symbols in the conventional_symbol table. Each row pairs a
 * symbol with a millisecond timestamp, so loadSymbols can return the symbols newest first.
 * saveSymbols writes a batch in one transaction, saveSymbol moves one symbol to the front by
 * replacing its row, and clear empties the table. Every method opens the database through this
 * instance's DatabaseHelper, works under the class-wide LOCK, and closes the database before
 * returning.
 */
package com.cyralin.wubiime.app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyralin.framework.base.BaseDao;

/**
 * 常用符号处理数据
 * 
 */
public class ConventionalSymbolDao extends BaseDao {

	private Context context;

	private DatabaseHelper helper;

	/**
	 * Static, so all instances of this class serialize their database work on one monitor.
	 */
	private static final byte[] LOCK = new byte[0];

	private static final String[] COLUMNS = new String[] { "_symbol" };

	/**
	 * Executed by DatabaseHelper.onCreate; _time is a text column written from a long.
	 */
	public static String createSql = "create table conventional_symbol"
			+ "(_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
			+ ",_symbol text,_time text)";

	public ConventionalSymbolDao(Context context) {
		this.context = context;
		helper = new DatabaseHelper(this.context);
	}

	/**
	 * 填充值
	 * 
	 * @param symbol
	 * @param time
	 * @return
	 */
	public ContentValues buildValues(String symbol, long time) {
		// A null symbol yields null, and both save methods then skip the insert.
		if (symbol == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("_symbol", symbol);
		values.put("_time", time);
		return values;
	}

	/**
	 * 保存
	 * 
	 * @param symbols
	 */
	public void saveSymbols(String[] symbols) {
		if (symbols == null || symbols.length <= 0) {
			return;
		}
		SQLiteDatabase database = null;
		synchronized (LOCK) {
			database = helper.getWritableDatabase();
			database.beginTransaction();
			int length = symbols.length;
			long currTime = System.currentTimeMillis();
			for (int i = 0; i < length; i++) {
				// Earlier array entries get larger timestamps, so a descending load returns them
				// in their original order: three symbols saved at time T get T+3, T+2 and T+1. A
				// null entry is skipped but still uses up its offset. Unlike saveSymbol, rows that
				// already hold the same symbol are left in place.
				ContentValues values = buildValues(symbols[i], currTime + length
						- i);
				if (values != null) {
					database.insert("conventional_symbol", null, values);
				}
			}
			database.setTransactionSuccessful();
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * 从数据库中加载常用符号,按时间倒序
	 */
	public String[] loadSymbols() {
		String[] symbols = null;
		synchronized (LOCK) {
			SQLiteDatabase database = helper.getWritableDatabase();
			String orderBy = "_time desc";
			Cursor cursor = database.query("conventional_symbol", COLUMNS, null,
					null, null, null, orderBy);
			int count = cursor.getCount();
			// An empty table returns null rather than an empty array.
			if (count <= 0) {
				cursor.close();
				database.close();
				return symbols;
			}
			symbols = new String[count];
			cursor.moveToFirst();
			int i = 0;
			while (!cursor.isAfterLast() && i < symbols.length) {
				symbols[i] = cursor.getString(0);
				i++;
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return symbols;
	}

	/**
	 * 清楚数据
	 */
	public void clear() {
		synchronized (LOCK) {
			SQLiteDatabase database = helper.getWritableDatabase();
			database.delete("conventional_symbol", null, null);
			database.close();
		}
	}

	/**
	 * @method: saveSymbol
	 * @discription:保存一个常用字符
	 * @param symbol
	 * @return void
	 */
	public void saveSymbol(String symbol) {
		if (symbol == null) {
			return;
		}
		synchronized (LOCK) {
			SQLiteDatabase database = helper.getWritableDatabase();
			// Deleting any earlier row for the symbol before inserting it with the current time
			// keeps one row per symbol and makes it first in loadSymbols.
			database.delete("conventional_symbol", "_symbol=?",
					new String[] { symbol });
			ContentValues values = buildValues(symbol, System.currentTimeMillis());
			if (values != null) {
				database.insert("conventional_symbol", null, values);
			}
			database.close();
		}
	}
}
