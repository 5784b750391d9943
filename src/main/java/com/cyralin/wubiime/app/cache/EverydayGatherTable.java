/*
 * Holds only the schema of everyday_gather_data, whose createSql DatabaseHelper.onCreate executes;
 * nothing here reads or writes rows.
 */
package com.cyralin.wubiime.app.cache;

import com.cyralin.framework.base.BaseDao;

/**
 * 描述：file: EverydayGatherTable 每天数据收集表
 * 
 */
public class EverydayGatherTable extends BaseDao {

	public static String createSql = "create table everyday_gather_data"
			+ "(_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
			+ ",_time text,_type_number text)";

	private static final String[] COLUMNS = new String[] { "_time",
			"_type_number" };

}
