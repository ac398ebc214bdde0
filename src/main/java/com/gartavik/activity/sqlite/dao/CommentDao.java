/*
 * Static helpers that add, list and delete rows in the comment table. Each call opens its own
 * CommentDatabaseOpenHelper and closes it before returning. A row carries a joke id, the joke as
 * JSON text, the user's comment and its time, all as strings.
 */
package com.gartavik.activity.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartavik.activity.sqlite.constant.CommentConstant;
import com.gartavik.activity.sqlite.database.CommentDatabaseOpenHelper;
import com.gartavik.activity.sqlite.vo.CommentVo;

import java.util.ArrayList;

public class CommentDao {
	public static final String sql_add = "insert into " + CommentConstant.tablename
			+ "  (jokeId,jokeJsonStr,jokeMyComment,jokeMyCommentTime ) "
			+ " values  (?,?,?,?) ";
	public static final String sql_del = "delete from " + CommentConstant.tablename
			+ " where  jokeId=?";
	/**
	 * collectNumber is aliased to _id, the column name Android cursor adapters expect;
	 * app_selectAll reads the other columns by name and does not use it.
	 */
	public static final String sql_select = " select collectNumber  _id,jokeId,jokeJsonStr,jokeMyComment,jokeMyCommentTime"
			+ "  from " + CommentConstant.tablename;

	public static void app_add(CommentVo commentVo, Context c) {
		CommentDatabaseOpenHelper helper = new CommentDatabaseOpenHelper(c);
		SQLiteDatabase database = helper.getWritableDatabase();
		// Values bind in order to the four placeholders, and no existence check is made, so the
		// same jokeId can be stored in more than one row.
		database.execSQL(sql_add, new Object[] { commentVo.getJokeId(), commentVo.getJokeJsonStr(), commentVo.getJokeMyComment(),
				commentVo.getJokeMyCommentTime() });
		database.close();
		helper.close();
	}

	// 查询所有
	public static ArrayList<CommentVo> app_selectAll(Context c) {
		ArrayList<CommentVo> list = new ArrayList<CommentVo>();
		CommentDatabaseOpenHelper helper = new CommentDatabaseOpenHelper(c);
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cur = database.rawQuery(sql_select, null);
		// Reads every row with no filter or ordering; an empty table gives an empty list.
		while (cur.moveToNext()) {
			CommentVo vo = new CommentVo();
			vo.setJokeId(cur.getString(cur.getColumnIndex("jokeId")));
			vo.setJokeJsonStr(cur.getString(cur.getColumnIndex("jokeJsonStr")));
			vo.setJokeMyComment(cur.getString(cur.getColumnIndex("jokeMyComment")));
			vo.setJokeMyCommentTime(cur.getString(cur.getColumnIndex("jokeMyCommentTime")));
			list.add(vo);
		}
		cur.close();
		helper.close();
		return list;
	}

	// 删除
	public static void app_del(String jokeId, Context c) {
		CommentDatabaseOpenHelper helper = new CommentDatabaseOpenHelper(c);
		SQLiteDatabase database = helper.getWritableDatabase();
		// Removes every comment row whose jokeId matches; an id with no match changes nothing.
		database.execSQL(sql_del, new Object[] { jokeId });
		database.close();
		helper.close();
	}
}
