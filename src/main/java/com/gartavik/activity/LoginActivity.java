/*
 * Decides where the app goes at launch. On the first run it opens the guide screen and clears a
 * stored flag. Later runs compare the stored check date with today to choose an update or a login
 * request, which UpdateOrLoginTask fetches off the main thread and hands to JsonHandleUtil. With
 * no connection, a stored no-internet flag chooses between the main screen and the no-internet
 * screen.
 */
package com.gartavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.gartavik.activity.interf.LoginInterf;
import com.gartavik.activity.receiver.AlarmHelper;
import com.gartavik.activity.receiver.ClockReceiver;
import com.gartavik.activity.util.DateUtil;
import com.gartavik.activity.util.JsonHandleUtil;
import com.gartavik.activity.util.JsonUtil;
import com.gartavik.activity.util.PreferenceUtils;
import com.gartavik.activity.util.common.AndroidUtil;
import com.gartavik.activity.util.common.UrlUtil;

import org.json.JSONObject;

/**
 * 
 *         初次登陆界面
 */

public class LoginActivity extends Activity implements LoginInterf{
	public static final String tag = LoginActivity.class.getSimpleName();
	private String UPDATE = "update";
	public static String LOGIN = "login";
	public static String CHECK_NOINTENETR = "check_INTENRENT";
	public static int ALARM_ID = 10001;
	/**
	 * Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
	 */
	public static long ALARM_TIME = 3 * 60 * 1000l;

	private Activity getSelf() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		JsonHandleUtil.initUserBean(getSelf());
		SharedPreferences pre = getSharedPreferences("guid", Context.MODE_PRIVATE);
		// The flag defaults to true, so a fresh install takes this branch once. After the commit
		// the flag is false, and later launches take the else branch.
		if (pre.getBoolean("first", true)){
			startActivity(new Intent(this, GuideAct.class));
			pre.edit().putBoolean("first", false).commit();
			LoginActivity.this.finish();	
		}else{
			String check_Date = PreferenceUtils.getPrefString(getSelf(),
					JsonHandleUtil.CHECK_DATE, "20150106");
			String noInternetFlag = PreferenceUtils.getNoInternetString(getSelf(), CHECK_NOINTENETR, "0");
			/**
			 * 检查数据当前时间与本地最新上传数据时间是否相同
			 */
			String type = LOGIN;
			// A stored date other than today's selects UPDATE; a matching date keeps LOGIN.
			if (!check_Date.equals(DateUtil.getNowDayStr())) {
				type = UPDATE;
			}
			// 检查网络是否连接
			if(AndroidUtil.isConnectInternet(getSelf())){
				new UpdateOrLoginTask(type).execute();
				String active_Date = PreferenceUtils.getPrefString(getSelf(),
						ClockReceiver.ACTIVE_CHECK_DAY, "20150106");
				// The alarm is set only when the stored active-check day differs from today.
				if (!active_Date.equals(DateUtil.getNowDayStr())) {
					AlarmHelper.openAlarm(getSelf(), ALARM_ID, ALARM_TIME);
				}
			}else{
				// A flag of "1" goes to the main screen and "0" (also the default) to
				// NoInternetActivity. Any other value starts nothing and leaves this activity
				// open.
				if(noInternetFlag.equals("1")){
					startActivity(new Intent(getSelf(), MainActivity.class));
					PreferenceUtils.setNoInternetString(getSelf(), CHECK_NOINTENETR, "1");
					LoginActivity.this.finish();
				}else if(noInternetFlag.equals("0")){
					startActivity(new Intent(getSelf(), NoInternetActivity.class));
					LoginActivity.this.finish();
				}
				
			}
		}
		
	
	}
	/**
	 * Starts a new request of the given type. This activity is passed as the LoginInterf argument
	 * to jokeVersionDeal.
	 */
	@Override
	public void login(String type) {
		new UpdateOrLoginTask(type).execute();
	}
	class UpdateOrLoginTask extends AsyncTask<Void, Integer, JSONObject> {
		private String type = null;

		public UpdateOrLoginTask(String type) {
			this.type = type;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// A type other than UPDATE or LOGIN leaves this null, which onPostExecute treats like
			// a failed request.
			JSONObject jsonObject = null;
			if (type.equals(UPDATE)) {
				Log.d(type, UrlUtil.encodeUrl(JsonHandleUtil
						.getJokeVersionUrl(getSelf()),
						UrlUtil.ENCODE));
				jsonObject = JsonUtil.jsonTask(UrlUtil.encodeUrl(
						JsonHandleUtil.getJokeVersionUrl(getSelf()),
						UrlUtil.ENCODE));
			} else if (type.equals(LOGIN)) {
				jsonObject = JsonUtil.jsonTask(UrlUtil.encodeUrl(
						JsonHandleUtil.getJokeLoginUrl(getSelf()),
						UrlUtil.ENCODE));
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Log.d(tag, "result:  " + result);
			// A null result, from a failed request or an unknown type, goes straight to the main
			// screen. Otherwise the matching JsonHandleUtil handler gets the JSON.
			if (result != null) {
				if (type.equals(UPDATE)) {
					JsonHandleUtil.jokeVersionDeal(getSelf(), result, LoginActivity.this);
				} else if (type.equals(LOGIN)) {
					JsonHandleUtil.jokeLoginDeal(getSelf(), result);
				}
			}
			else {
				// 如果result是空,就直接跳转到主界面
				startActivity(new Intent(getSelf(), MainActivity.class));
				LoginActivity.this.finish();
			}
		}
	}
}
