/*
 * Opens the SQLite database zd_db_comment at version 5, with one table holding a joke id, the joke
 * JSON, the user's comment and its time, keyed by an autoincrement number.
 */
package com.gartavik.activity.sqlite.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CommentDatabaseOpenHelper extends SQLiteOpenHelper{

	private static String CREATE_SQL = "create table if not exists  table_zd_comment  (collectNumber integer primary key autoincrement,jokeId text, jokeJsonStr text, jokeMyComment text ,jokeMyCommentTime text)";
	private static String DROP_SQL = "drop table if exists   table_zd_comment";
	
	
	public CommentDatabaseOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}


	public CommentDatabaseOpenHelper(Context context) {
		this(context, "zd_db_comment", null, 5);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	
		// Every upgrade drops the table with all saved comments, then rebuilds it empty through
		// onCreate.
		db.execSQL(DROP_SQL);
		onCreate(db);
	}

}
