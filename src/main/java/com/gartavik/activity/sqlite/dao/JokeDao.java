/*
 * Static helpers over the joke table, looked up by jokeId: insert only when the id is absent, list
 * all rows, test whether an id exists, replace a row's JSON, and delete. Each call opens a
 * JokeDatabaseOpenHelper and closes it before returning. As a result, app_add opens and closes the
 * database twice, once inside isExist and once for the insert itself.
 */
package com.gartavik.activity.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartavik.activity.sqlite.constant.JokeConstant;
import com.gartavik.activity.sqlite.database.JokeDatabaseOpenHelper;
import com.gartavik.activity.sqlite.vo.JokeVo;

import java.util.ArrayList;

public class JokeDao {
	public static final String sql_add = "insert into " + JokeConstant.tablename
			+ "  (jokeId,jokeJsonStr ) " + " values  (?,?) ";
	/**
	 * Same columns as sql_select, narrowed to one jokeId; used only by isExist.
	 */
	public static final String sql_selectone = " select collectNumber  _id,jokeId,jokeJsonStr"
			+ "  from " + JokeConstant.tablename + " where jokeId=?";
	public static final String sql_update = "update " + JokeConstant.tablename + " set  jokeJsonStr=? "
			+ " where jokeId=? ";
	public static final String sql_del = "delete from " + JokeConstant.tablename
			+ " where  jokeId=?";
	public static final String sql_select = " select collectNumber  _id,jokeId,jokeJsonStr"
			+ "  from " + JokeConstant.tablename;

	// 不存在时才插入
	public static void app_add(JokeVo jokeVo, Context c) {
		// A jokeId that is already present leaves the table unchanged and its stored JSON is not
		// refreshed; app_update does that instead.
		if (!isExist(c, jokeVo.getJokeId())) {
			JokeDatabaseOpenHelper helper = new JokeDatabaseOpenHelper(c);
			SQLiteDatabase database = helper.getWritableDatabase();
			database.execSQL(sql_add, new Object[] { jokeVo.getJokeId(), jokeVo.getJokeJsonStr() });
			database.close();
			helper.close();
		}
	}

	// 查询所有
	public static ArrayList<JokeVo> app_selectAll(Context c) {
		ArrayList<JokeVo> list = new ArrayList<JokeVo>();
		JokeDatabaseOpenHelper helper = new JokeDatabaseOpenHelper(c);
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cur = database.rawQuery(sql_select, null);
		// Every row becomes a JokeVo holding the id and the JSON; an empty table yields an empty
		// list.
		while (cur.moveToNext()) {
			JokeVo vo = new JokeVo();
			vo.setJokeId(cur.getString(cur.getColumnIndex("jokeId")));
			vo.setJokeJsonStr(cur.getString(cur.getColumnIndex("jokeJsonStr")));
			list.add(vo);
		}
		cur.close();
		helper.close();
		return list;
	}

	public static boolean isExist(Context c, String jokeId) {
		JokeDatabaseOpenHelper helper = new JokeDatabaseOpenHelper(c);
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cur = database.rawQuery(sql_selectone, new String[] { jokeId });
		// Only the first row is checked, because any match is enough to show that the id exists.
		if (cur.moveToNext()) {
			cur.close();
			helper.close();
			return true;
		} else {
			cur.close();
			helper.close();
			return false;
		}
	}

	public static void app_update(String jokeId, String jokeJsonStr, Context c) {
		JokeDatabaseOpenHelper helper = new JokeDatabaseOpenHelper(c);
		SQLiteDatabase database = helper.getWritableDatabase();
		// Parameters bind in SQL order, JSON first and then the id; an unknown jokeId updates no
		// rows.
		database.execSQL(sql_update, new Object[] { jokeJsonStr, jokeId });
		database.close();
		helper.close();
	}

	// 删除
	public static void app_del(String jokeId, Context c) {
		JokeDatabaseOpenHelper helper = new JokeDatabaseOpenHelper(c);
		SQLiteDatabase database = helper.getWritableDatabase();
		// Deletes all rows with this jokeId; an id with no match leaves the table as it was.
		database.execSQL(sql_del, new Object[] { jokeId });
		database.close();
		helper.close();
	}
}
