/*
 * Stores user-made keyboard skins in the custom_skin table and converts rows to and from
 * CustomSkin objects. save replaces any row with the same skin name, and the find methods rebuild
 * one CustomSkin from the first matching row. listValidSkins returns the skins whose background
 * file still exists and removes the others from both the table and the disk. Each method opens the
 * database, works under the class-wide LOCK and closes it again, so calls from several instances
 * run one at a time.
 */
package com.cyralin.wubiime.app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyralin.framework.base.BaseDao;
import com.cyralin.framework.utils.FileUtils;
import com.cyralin.wubiime.app.entity.CustomSkin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义皮肤处理表
 * 
 * 
 */
public class CustomSkinDao extends BaseDao {

	private Context context;

	private DatabaseHelper helper;

	/**
	 * Shared by every instance of this class, so all reads and writes on custom_skin are
	 * serialized.
	 */
	private static final byte[] LOCK = new byte[0];

	/**
	 * Reads look columns up by name, so this order need not match the table.
	 */
	private static final String[] COLUMNS = new String[] { "_customskin_id",
			"skin_name", "brightness", "keyalphe", "textcolor", "type",
			"bgpath", "thumb" };

	/**
	 * Executed by DatabaseHelper.onCreate; numeric fields such as brightness are declared text and
	 * read back with getInt.
	 */
	public static String createSql = "create table custom_skin"
			+ "(_customskin_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
			+ ",skin_name text,brightness text,keyalphe text,textcolor text"
			+ ",type text,thumb text,bgpath text)";

	public CustomSkinDao(Context context) {
		this.context = context;
		helper = new DatabaseHelper(this.context);
	}

	/***
	 * 返回渲染值
	 * 
	 * @param skin
	 * @return
	 */
	public ContentValues toContentValues(CustomSkin skin) {
		if (skin == null) {
			return null;
		}
		// The id column is left out, so each insert receives a fresh autoincrement id.
		ContentValues values = new ContentValues();
		values.put("skin_name", skin.getSkinName());
		values.put("brightness", skin.getBrightness());
		values.put("keyalphe", skin.getKeyAlpha());
		values.put("textcolor", skin.getTextColor());
		values.put("type", skin.getType());
		values.put("bgpath", skin.getBgPath());
		values.put("thumb", skin.getThumb());
		return values;
	}

	/**
	 * 通过ID查询
	 * 
	 * @param customSkinId
	 * @return
	 */
	public CustomSkin findById(int customSkinId) {
		CustomSkin skin = new CustomSkin();
		String where = "_customskin_id=?";
		// The id is passed as a string bind argument rather than joined into the where clause.
		String[] selectionArgs = new String[] { new StringBuilder("")
				.append(customSkinId).toString() };
		synchronized (LOCK) {
			SQLiteDatabase database = helper.getWritableDatabase();
			Cursor cursor = database.query("custom_skin", COLUMNS, where,
					selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first matching row is read.
				cursor.moveToFirst();
				int cust_skin_id = cursor.getInt(cursor
						.getColumnIndex("_customskin_id"));
				String skinName = cursor.getString(cursor
						.getColumnIndex("skin_name"));
				int brightness = cursor.getInt(cursor.getColumnIndex("brightness"));
				int keyalphe = cursor.getInt(cursor.getColumnIndex("keyalphe"));
				int textColor = cursor.getInt(cursor.getColumnIndex("textcolor"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String bgpath = cursor.getString(cursor.getColumnIndex("bgpath"));
				skin.setId(cust_skin_id);
				skin.setSkinName(skinName);
				skin.setBrightness(brightness);
				skin.setKeyAlpha(keyalphe);
				skin.setTextColor(textColor);
				skin.setBgPath(bgpath);
				skin.setType(type);
				skin.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
			}
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		// The skin object exists before the query and is filled only when a row matched. The
		// method returns null whenever CustomSkin.isEmpty reports true for it.
		return skin.isEmpty() ? null : skin;
	}

	/**
	 * 删除所有自定义的皮肤数据
	 */
	public void deleteAll() {
		synchronized (LOCK) {
			SQLiteDatabase database = helper.getWritableDatabase();
			database.delete("custom_skin", null, null);
			database.close();
		}
	}

	/**
	 * 通过ID删除数据
	 * 
	 * @param customSkinId
	 * @return
	 */
	public boolean deleteById(int customSkinId) {
		boolean deleted = false;
		// An id of 0 returns false without opening the database. A true result only means the
		// delete ran, not that a row existed.
		if (customSkinId != 0) {
			synchronized (LOCK) {
				SQLiteDatabase database = helper.getWritableDatabase();
				database.delete("custom_skin", "_customskin_id=?",
						new String[] { new StringBuilder("")
								.append(customSkinId).toString() });
				if (database != null) {
					database.close();
				}
				deleted = true;
			}
		}
		return deleted;
	}

	/**
	 * 保存
	 * 
	 * @param skin
	 * @return
	 */
	public boolean save(CustomSkin skin) {
		boolean operation = false;
		if (skin == null) {
			return operation;
		}
		try {
			synchronized (LOCK) {
				SQLiteDatabase database = helper.getWritableDatabase();
				ContentValues values = toContentValues(skin);
				// Deleting by name first keeps at most one row per skin name, so saving the same
				// name again replaces the row and gives it a new id.
				database.delete("custom_skin", "skin_name =? ",
						new String[] { skin.getSkinName() });
				if (values != null) {
					database.insert("custom_skin", null, values);
				}
				if (database != null) {
					database.close();
				}
				operation = true;
			}
		} catch (Exception e) {
		}
		// This is true only when the whole locked block finished; any exception inside it is
		// swallowed and reported as false.
		return operation;
	}

	/**
	 * 查询
	 * 
	 * @param skinName
	 * @return
	 */
	public CustomSkin findByName(String skinName) {
		CustomSkin skin = new CustomSkin();
		String where = "skin_name=?";
		String[] selectionArgs = new String[] { skinName };
		synchronized (LOCK) {
			SQLiteDatabase database = helper.getWritableDatabase();
			Cursor cursor = database.query("custom_skin", COLUMNS, where,
					selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int cust_skin_id = cursor.getInt(cursor
						.getColumnIndex("_customskin_id"));
				String skin_name = cursor.getString(cursor
						.getColumnIndex("skin_name"));
				int brightness = cursor.getInt(cursor.getColumnIndex("brightness"));
				int keyalphe = cursor.getInt(cursor.getColumnIndex("keyalphe"));
				int textColor = cursor.getInt(cursor.getColumnIndex("textcolor"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String bgpath = cursor.getString(cursor.getColumnIndex("bgpath"));
				skin.setId(cust_skin_id);
				skin.setSkinName(skin_name);
				skin.setBrightness(brightness);
				skin.setKeyAlpha(keyalphe);
				skin.setTextColor(textColor);
				skin.setBgPath(bgpath);
				skin.setType(type);
				skin.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
			}
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		// As in findById, null means no row matched or the filled skin still reports itself empty.
		return skin.isEmpty() ? null : skin;
	}

	/**
	 * 返回有效的皮肤
	 * 
	 * @param curSkinName
	 * @return
	 */
	public List<CustomSkin> listValidSkins(String curSkinName) {
		// skinList collects the kept skins; result stays null unless the whole scan completes.
		List<CustomSkin> skinList = new ArrayList<CustomSkin>();
		List<CustomSkin> result = null;
		try {
			synchronized (LOCK) {
				SQLiteDatabase database = helper.getWritableDatabase();
				Cursor cursor = database.query("custom_skin", COLUMNS, null,
						null, null, null, null);
				// A table with no rows returns null at once, after closing the cursor and the
				// database.
				if (cursor.getCount() <= 0) {
					cursor.close();
					database.close();
					return null;
				}
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					CustomSkin skin = new CustomSkin();
					int customskin_id = cursor.getInt(cursor
							.getColumnIndex("_customskin_id"));
					String skinName = cursor.getString(cursor
							.getColumnIndex("skin_name"));
					int brightness = cursor.getInt(cursor
							.getColumnIndex("brightness"));
					int keyalphe = cursor.getInt(cursor
							.getColumnIndex("keyalphe"));
					int textColor = cursor.getInt(cursor
							.getColumnIndex("textcolor"));
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					String bgpath = cursor.getString(cursor
							.getColumnIndex("bgpath"));
					skin.setId(customskin_id);
					skin.setSkinName(skinName);
					skin.setBrightness(brightness);
					skin.setKeyAlpha(keyalphe);
					skin.setTextColor(textColor);
					skin.setBgPath(bgpath);
					skin.setType(type);
					skin.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
					// A null bgpath makes this constructor throw, which ends the scan; the catch
					// below then leaves the result null.
					File file = new File(bgpath);
					// A skin is kept when its background file exists, or when its name equals
					// curSkinName even though the file is gone; a null curSkinName protects no
					// skin. Every other row is deleted while the cursor is still being read.
					if (file.exists()) {
						skinList.add(skin);
					} else {
						// 当前使用的皮肤即使文件不存在也暂不清理
						if (skinName.equals(curSkinName)) {
							skinList.add(skin);
						} else {
							// 清除无效的数据
							database.delete("custom_skin", "_customskin_id=?",
									new String[] { String.valueOf(customskin_id) });
							// 判断是否存在父目录,删除目录
							String filePath = file.getParent();
							// The whole parent directory of the missing background is removed
							// through FileUtils.deleteDirectory, together with anything else
							// stored in it.
							File parentFile = new File(filePath);
							if (parentFile.exists()
									&& parentFile.isDirectory()) {
								FileUtils.deleteDirectory(parentFile);
							}
						}
					}
					cursor.moveToNext();
				}
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
				// Returns null rather than an empty list when every row was removed.
				result = skinList.size() == 0 ? null : skinList;
			}
		} catch (Exception e) {
		}
		return result;
	}
}
