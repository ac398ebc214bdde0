/*
 * Shows short Android messages and a confirmation dialog for a caller that holds a Context or an
 * Activity. The two toast helpers that take gravity and offsets catch and print any exception, so
 * the caller never sees a failure from them. The resource-based showToast variants and
 * showFormattedToast let exceptions pass through. openAlertDialog adds the title, the message and
 * each button only when its text is non-empty.
 */
package com.gartavik.activity.util.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

public class AndroidUIUtil {

	/**
	 * 弹出默认提示.
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示文字
	 * 
	 */
	public static void toastShort(Context context, String msg, int gravity,
			int xOffset, int yOffset) {
		try {
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			// The offsets are in pixels from the gravity edge, e.g. Gravity.TOP with yOffset 100
			// shows the toast 100 pixels below the top.
			toast.setGravity(gravity, xOffset, yOffset);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 规定的时间内弹出默认提示.
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示文字
	 * 
	 */
	public static void toastLong(Context context, String msg, int gravity,
			int xOffset, int yOffset) {
		try {
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			toast.setGravity(gravity, xOffset, yOffset);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showToast(Context context, int resId) {
		// Uses the short duration by default.
		showToast(context, resId, false);
	}
	
	/**
	 * 显示Toast.
	 * 
	 * @param context 上下文
	 * @param resId 资源ID
	 * @param longDuration 超长时间?
	 */
	public static void showToast(Context context, int resId, boolean longDuration) {
		Toast.makeText(context, resId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 以指定的字符串资源ID显示Toast.
	 * 
	 * @param context 上下文
	 * @param resId 资源ID
	 * @param formatArgs 格式化参数
	 */
	public static void showFormattedToast(Context context, int resId, Object ... formatArgs) {
		// The resource text is used as a format pattern, so "Saved %1$d files" with the argument 3
		// shows "Saved 3 files". The duration is always long. If the pattern has more placeholders
		// than arguments, String.format throws.
		Toast.makeText(
				context,
				String.format(context.getText(resId).toString(), formatArgs),
				Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 弹出不可取消的对话框.
	 * 
	 * @param activity
	 *            上下文
	 * @param title
	 *            标题
	 * @param content
	 *            提示文字
	 * @param sure
	 *            确定按钮文字
	 * @param sureOnClickListener
	 *            确定按钮监听器
	 * @param cancel
	 *            取消按钮文字
	 * @param cancelOnClickListener
	 *            取消按钮监听器
	 * 
	 */
	@SuppressWarnings("deprecation")
	public static void openAlertDialog(Activity activity, String title, String content, final String sure, DialogInterface.OnClickListener sureOnClickListener, final String cancel,
			DialogInterface.OnClickListener cancelOnClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null && title.length() > 0)
			builder.setTitle(title);
		if (content != null && content.length() > 0)
			builder.setMessage(content);
		// A null listener is swapped for an empty one, so the button still appears and a click
		// simply dismisses the dialog.
		if (sure != null && sure.length() > 0)
			if (sureOnClickListener == null)
				builder.setPositiveButton(sure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});
			else
				builder.setPositiveButton(sure, sureOnClickListener);
		if (cancel != null && cancel.length() > 0)
			if (cancelOnClickListener == null)
				builder.setNegativeButton(cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});
			else
				builder.setNegativeButton(cancel, cancelOnClickListener);

		// Returning false leaves key handling to the dialog, and setCancelable(false) below stops
		// the back key from closing it, so the user has to press a button.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false; // 默认返回 false
			}
		});
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}
	
}
