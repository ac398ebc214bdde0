/*
 * Names the SQLite database file and table that store user comments.
 */
package com.gartavik.activity.sqlite.constant;

public class CommentConstant {
	public static final String dbname = "zd_db_comment";
	public static final String tablename = "table_zd_comment";
}
