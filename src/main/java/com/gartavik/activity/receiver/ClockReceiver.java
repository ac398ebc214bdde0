/*
 * Handles the alarm broadcast set by AlarmHelper by asking the server whether the user is active.
 * When the reply's flag is "true" it records today in preferences and cancels the alarm; otherwise
 * the alarm is left as it is.
 */
package com.gartavik.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.gartavik.activity.util.DateUtil;
import com.gartavik.activity.util.JsonHandleUtil;
import com.gartavik.activity.util.JsonUtil;
import com.gartavik.activity.util.PreferenceUtils;
import com.gartavik.activity.util.common.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockReceiver extends BroadcastReceiver {

	/**
	 * Preference key under which the day of the last successful check is stored.
	 */
	public static String ACTIVE_CHECK_DAY = "active_check_day";

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("clock_time_receiver", "" + System.currentTimeMillis());

		// Each alarm broadcast starts one asynchronous activity check with the receiver's context;
		// the broadcast is held open (goAsync) until the check has ended, so the process lives on.
		new CheckIsActiveTask(context, goAsync()).execute();

	}

	// 检查是否活跃
	class CheckIsActiveTask extends AsyncTask<Void, Integer, JSONObject> {

		private Context context;
		private PendingResult pendingResult;

		public CheckIsActiveTask(Context context, PendingResult pendingResult) {
			this.context = context;
			this.pendingResult = pendingResult;
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {

			return JsonUtil.jsonTask(UrlUtil.encodeUrl(
					JsonHandleUtil.getCheckIsActiveUrl(context), UrlUtil.ENCODE));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// A missing flag key throws JSONException, which is caught and treated like a
					// failed check.
					if (result.getString("flag").equals("true")) {

						Log.d("active", "----------活跃度返回成功-----------");
						PreferenceUtils.setPrefString(context,
								ACTIVE_CHECK_DAY, DateUtil.getNowDayStr());

						new AlarmHelper().closeAlarm(context);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs after the null and JSON checks so the held broadcast is released whether or not
			// the check succeeded.
			pendingResult.finish();
		}
	}
}
