/*
 * Opens the SQLite database zd_db at version 5, with one table pairing a joke id and its JSON text
 * under an autoincrement key; it is the comment helper without the comment columns.
 */
package com.gartavik.activity.sqlite.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JokeDatabaseOpenHelper extends SQLiteOpenHelper{

	private static String CREATE_SQL = "create table if not exists  table_zd  (collectNumber integer primary key autoincrement,jokeId text, jokeJsonStr text)";
	private static String DROP_SQL = "drop table if exists   table_zd";
	
	
	public JokeDatabaseOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}


	public JokeDatabaseOpenHelper(Context context) {
		this(context, "zd_db", null, 5);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	
		// An upgrade from any older version discards every stored joke before the empty table is
		// recreated.
		db.execSQL(DROP_SQL);
		onCreate(db);

	}

}
