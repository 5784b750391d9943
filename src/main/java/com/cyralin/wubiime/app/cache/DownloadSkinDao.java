/*
 * Records downloaded skins in the download_skin table, found and replaced by the skin's own
 * skin_id rather than by the autoincrement _dowonload_id. save replaces any row for the same
 * skin_id, findById and listAll rebuild DownloadSkin objects, and clear and deleteById remove
 * rows. Each method opens the database through this instance's DatabaseHelper, works under the
 * class-wide LOCK, and closes the database before returning.
 */
package com.cyralin.wubiime.app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyralin.wubiime.app.entity.DownloadSkin;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载的皮肤处理表
 * 
 * 
 */
public class DownloadSkinDao {
	
	private Context context;
	
	private DatabaseHelper helper;
	
	/**
	 * One monitor for all instances, so access to download_skin from different objects is
	 * serialized.
	 */
	private static final byte[] LOCK = new byte[0];
	
	/**
	 * The autoincrement key is not selected, so DownloadSkin objects built here carry no row id.
	 */
	private static final String[] COLUMNS = new String[] { "type_id", 
			"type_title", "skin_id", "skin_title", "skin_imageurl","skin_download_filepath" };
	
	/**
	 * Executed by DatabaseHelper.onCreate; type_id and skin_id are text columns read back with
	 * getInt.
	 */
	public static String createSql = "create table download_skin" +
			"(_dowonload_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
			",type_id text,type_title text,skin_id text,skin_title text" +
			",skin_download_filepath text,skin_imageurl text)";
	
	public DownloadSkinDao(Context context){
		this.context = context;
		this.helper = new DatabaseHelper(this.context);
	}
	
	
	/***
	 * 返回渲染值
	 * 
	 * @param skin
	 * @return
	 */
	public ContentValues toContentValues(DownloadSkin skin) {
		// Null input returns null; save already rejects a null skin before calling this.
		ContentValues values = null;
		if (skin != null) {
			values = new ContentValues();
			values.put("type_id", skin.getTypeId());
			values.put("type_title", skin.getTypeTitle());
			values.put("skin_id", skin.getSkinId());
			values.put("skin_title", skin.getSkinTitle());
			values.put("skin_imageurl", skin.getImageUrl());
			values.put("skin_download_filepath", skin.getDownloadFilePath());
		}
		return values;
	}
	
	/**
	 * 根据ID查找数据
	 * @param skinId
	 * @return
	 */
	public DownloadSkin findById(int skinId){
		DownloadSkin skin = new DownloadSkin();
		String where = "skin_id=?";
		// skinId is bound as its decimal string.
		String[] selectionArgs = new String[] { new StringBuilder("").append(skinId).toString() };
		synchronized (LOCK) {
			SQLiteDatabase database = helper.getWritableDatabase();
			Cursor cursor = database.query("download_skin", COLUMNS, where, selectionArgs, null, null, null);
			// Only the first matching row is used; save keeps one row per skin_id for the rows it
			// writes.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int type_id = cursor.getInt(cursor
						.getColumnIndex("type_id"));
				String type_title = cursor.getString(cursor
						.getColumnIndex("type_title"));
				int skin_id = cursor.getInt(cursor.getColumnIndex("skin_id"));
				String skin_title = cursor.getString(cursor
						.getColumnIndex("skin_title"));
				String skin_imageurl = cursor.getString(cursor
						.getColumnIndex("skin_imageurl"));
				String skin_download_filepath = cursor.getString(cursor
						.getColumnIndex("skin_download_filepath"));
				skin.setTypeId(type_id);
				skin.setTypeTitle(type_title);
				skin.setImageUrl(skin_imageurl);
				skin.setSkinTitle(skin_title);
				skin.setSkinId(skin_id);
				skin.setDownloadFilePath(skin_download_filepath);
			}
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		// Returns null whenever DownloadSkin.isEmpty reports true for the object, which stays
		// unfilled if no row matched.
		return skin.isEmpty() ? null : skin;
	}
	
	/**
	 * 列出所有的数据
	 * @return
	 */
	public List<DownloadSkin> listAll(){
		List<DownloadSkin> skinList = new ArrayList<DownloadSkin>();
		try {
			synchronized (LOCK) {
				SQLiteDatabase database = helper.getWritableDatabase();
				Cursor cursor = database.query("download_skin", COLUMNS, null, null, null, null,null);
				// Rows come back in whatever order SQLite returns, since no ORDER BY is given.
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					while(!cursor.isAfterLast()){
						DownloadSkin skin = new DownloadSkin();
						int type_id = cursor.getInt(cursor
								.getColumnIndex("type_id"));
						String type_title = cursor.getString(cursor
								.getColumnIndex("type_title"));
						int skin_id = cursor.getInt(cursor.getColumnIndex("skin_id"));
						String skin_title = cursor.getString(cursor
								.getColumnIndex("skin_title"));
						String skin_imageurl = cursor.getString(cursor
								.getColumnIndex("skin_imageurl"));
						String skin_download_filepath = cursor.getString(cursor
								.getColumnIndex("skin_download_filepath"));
						skin.setTypeId(type_id);
						skin.setTypeTitle(type_title);
						skin.setImageUrl(skin_imageurl);
						skin.setSkinTitle(skin_title);
						skin.setSkinId(skin_id);
						skin.setDownloadFilePath(skin_download_filepath);
						skinList.add(skin);
						cursor.moveToNext();
					}
				}
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
				// An empty table yields null rather than an empty list; a caught exception also
				// leaves the result null.
				skinList = skinList.size() == 0?null:skinList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			skinList = null;
		}
		return skinList;
	}
	
	/**
	 * 删除所有数据
	 */
	public void clear(){
		try{
			synchronized (LOCK) {
				SQLiteDatabase database = helper.getWritableDatabase();
				database.delete("download_skin", null, null);
				database.close();
			}
		}catch(Exception e){
			// Failures are printed and otherwise ignored, so a caller cannot tell whether any rows
			// were removed.
			e.printStackTrace();
		}
	}
	
	/**
	 * 通过ID删除数据
	 * @param skinId
	 */
	public boolean deleteById(int skinId) {
		boolean deleted = false;
		// A skinId of 0 skips the delete and returns false. A true result only means the delete
		// statement ran.
		if (skinId != 0) {
			synchronized (LOCK) {
				SQLiteDatabase database = helper.getWritableDatabase();
				database.delete("download_skin", "skin_id=?",new String[] {new StringBuilder("")
													.append(skinId).toString()});
				if (database != null) {
					database.close();
				}
				deleted = true;
			}
		}
		return deleted;
	}
	
	
	/**
	 * 保存操作
	 */
	public boolean save(DownloadSkin skin){
		boolean operation = false;
		if(skin == null){
			return operation;
		}
		try{
			synchronized (LOCK) {
				SQLiteDatabase database = helper.getWritableDatabase();
				ContentValues values = toContentValues(skin);
				// Deleting by skin_id before inserting keeps one row per downloaded skin, so
				// saving the same skin again replaces its titles, image URL and file path.
				database.delete("download_skin", "skin_id =? ", new String[] {new StringBuilder("").append(skin.getSkinId()).toString()});
				if (values != null) {
					database.insert("download_skin", null, values);
				}
				if (database != null) {
					database.close();
				}
				operation = true;
			}
		}catch(Exception e){
			
		}
		// Any exception inside the block is swallowed and leaves the result false.
		return operation;
	}

}
