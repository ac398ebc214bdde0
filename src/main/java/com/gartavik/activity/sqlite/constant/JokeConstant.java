/*
 * Names the SQLite database file and table that hold jokes as JSON.
 */
package com.gartavik.activity.sqlite.constant;

public class JokeConstant {
	public static final String dbname = "zd_db";
	public static final String tablename = "table_zd";
}
