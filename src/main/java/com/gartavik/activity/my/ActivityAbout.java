/*
 * Shows the "about" screen: a header 8% of the screen tall, the local version name and a
 * check-update button. The button starts UpdateAppTask, which fetches version JSON in the
 * background and compares its "vCode" string with the local version name. If they differ, a dialog
 * offers the download. Confirming starts DownApkTask, which reuses an existing file at the path
 * built from "apkUrl" or downloads it, then opens the package installer on success. The dialog
 * lives in the field dua so its button listeners can dismiss it.
 */
package com.gartavik.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartavik.activity.R;
import com.gartavik.activity.dialog.dialogUpdateApp;
import com.gartavik.activity.util.JsonHandleUtil;
import com.gartavik.activity.util.JsonUtil;
import com.gartavik.activity.util.common.AndroidFileUtil;
import com.gartavik.activity.util.common.AndroidManifestUtil;
import com.gartavik.activity.util.common.FileDownUtil;
import com.gartavik.activity.util.common.FilePathUtil;
import com.gartavik.activity.util.common.UrlUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAbout extends Activity {

	/**
	 * Activity的标题title
	 */
	public static final String TITLE = "关于真逗";

	/**
	 * 当前activity
	 */
	private Activity getSelf() {
		return this;
	}

	/**
	 * 头部
	 */
	private LinearLayout activity_my_include_height;

	/**
	 * 退回键
	 */
	private LinearLayout activity_my_include_left;

	/**
	 * Title
	 */
	private TextView activity_my_include_Title;

	/**
	 * 展示当前版本
	 */
	private TextView activity_my_about_ID;

	/**
	 * 检查更新按钮
	 */
	private Button activity_my_about_updata;

	private dialogUpdateApp dua;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除系统的title
		getSelf().requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_my_about);

		DisplayMetrics dm = new DisplayMetrics();
		getSelf().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// For example, a 1920-pixel-tall screen gives 153.6, which becomes 153 when cast for the
		// layout params below.
		float height = dm.heightPixels * 0.08f;

		activity_my_include_height = (LinearLayout) findViewById(R.id.activity_my_include_height);
		activity_my_include_height.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) height));

		activity_my_include_left = (LinearLayout) findViewById(R.id.activity_my_include_left);
		// The back button is a square as tall as the header.
		activity_my_include_left.setLayoutParams(new LinearLayout.LayoutParams(
				(int) height, (int) height));

		activity_my_include_Title = (TextView) findViewById(R.id.activity_my_include_Title);

		activity_my_about_ID = (TextView) findViewById(R.id.activity_my_about_ID);
		// The version name shown here is the same value UpdateAppTask compares with the server's
		// "vCode".
		activity_my_about_ID.setText(AndroidManifestUtil.getLocalVersionName(getSelf()));

		activity_my_include_Title.setText(TITLE);
		activity_my_about_updata = (Button) findViewById(R.id.activity_my_about_updata);

		activity_my_include_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
			}
		});

		activity_my_about_updata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new task is made on each click, because an AsyncTask instance can be executed
				// only once.
				new UpdateAppTask(getSelf()).execute();
			}

		});

	}

	/**
	 * Fetches the server version off the main thread; onPostExecute then runs on the main thread
	 * to decide between a toast and the update dialog.
	 */
	class UpdateAppTask extends AsyncTask<Void, Integer, JSONObject> {

		private Activity activity;

		public UpdateAppTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			// Builds the version URL from the outer activity, encodes it with UrlUtil.ENCODE and
			// returns what jsonTask parses; a null result is later treated as "already up to
			// date".
			return JsonUtil.jsonTask(UrlUtil.encodeUrl(JsonHandleUtil.getJokeVersionUrl(getSelf()), UrlUtil.ENCODE));

		}

		@Override
		protected void onPostExecute(final JSONObject result) {
			super.onPostExecute(result);

			// 取到了服务器上的版本信息
			if (result != null) {

				String vCode = AndroidManifestUtil.getLocalVersionName(activity);

				try {
					// If "vCode" is missing, getString throws; the catch below only prints the
					// trace, so no toast or dialog appears.
					final String code = result.getString("vCode");

					// 最新的版本不等于本地的版本，应用升级
					if (!vCode.equals(code)) {
						// The test is string inequality, so any server value that differs from the
						// local name opens the dialog, whether it is higher or lower.
						dua = new dialogUpdateApp(activity, R.style.MyDialogStyleBottom);

						TextView Updateapp_dialog_back = (TextView) dua.findViewById(R.id.Updateapp_dialog_back);
						TextView Updateapp_dialog_really = (TextView) dua.findViewById(R.id.Updateapp_dialog_really);

						TextView updateapp_dialog_Edittext = (TextView) dua.findViewById(R.id.updateapp_dialog_Edittext);
						updateapp_dialog_Edittext.setText("最新版本为：" + code + ","
								+ "请下载更新");
						Updateapp_dialog_back.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dua.dismiss();
							}
						});

						Updateapp_dialog_really.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								// The whole server result is passed on, because DownApkTask reads
								// both "apkUrl" and "baseUrl" from it.
								new DownApkTask(result, activity).execute();
								Toast.makeText(activity, "正在下载新版本", Toast.LENGTH_SHORT).show();
								dua.dismiss();

							}
						});

						dua.show();

					} else {
						Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// 无需更新
				Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Downloads the apk named in the server result and then opens the installer. The file is kept
	 * in a field so onPostExecute can point the install intent at it or delete it.
	 */
	class DownApkTask extends AsyncTask<Void, Integer, Boolean> {

		private JSONObject result;
		private Context context;
		private String fileName;
		private File file;

		public DownApkTask(JSONObject result, Context context) {
			this.result = result;
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {

				// 如果下载了同样的文件那就不在下载了只是提示安装
				fileName = Environment.getExternalStorageDirectory() + result.getString("apkUrl");
				// The path is the external storage directory with the "apkUrl" string appended
				// unchanged; no separator is inserted between them.
				file = new File(fileName);

				// 如果存在上次下载的apk
				if (file.exists()) {
					return true;
				}

				// The URL comes from "baseUrl" and "apkUrl" combined by FilePathUtil. This method
				// returns downFile's boolean as its result.
				return FileDownUtil.downFile(
						FilePathUtil.getAbPathFileNameByWebPath(
								result.getString("baseUrl"),
								result.getString("apkUrl")),
						AndroidFileUtil.getSdcardPathFileName(result.getString("apkUrl")), null);
			} catch (JSONException e) {
				e.printStackTrace();
				// A toast needs the main thread's looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context, "下载异常", Toast.LENGTH_SHORT).show();
					}
				});

				// file is still null when reading "apkUrl" itself failed, because it is only
				// assigned after that read.
				if (file != null && file.exists()) {
					file.delete();
				}
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// true covers both a reused earlier download and a fresh successful one.
			if (result) {
				Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// This MIME type makes the system hand the file to the package installer.
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

				context.startActivity(intent);
			} else {
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();

				// Deleting a partial file keeps the exists check in doInBackground from mistaking
				// it for a finished download next time.
				if (file != null && file.exists()) {
					file.delete();
				}
			}

		}
	}

}
