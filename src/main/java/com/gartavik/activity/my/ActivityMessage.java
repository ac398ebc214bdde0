/*
 * Lets the logged-in user edit their profile: avatar, nickname, signature, sex and birthday.
 * onCreate fills the views from the LoginBean held by ZDApplciation. Each edit recolours the save
 * button: activity_main_num when the value matches the stored one, activity_my_btn_nen when it
 * differs. A new avatar goes from the choice dialog to the gallery or camera, then to the crop
 * activity, then to a saved tou_photo.png. ImageTask uploads that file and stores the returned
 * imgSrc as prfile, the pending avatar, while profile holds the stored one. onResume re-reads
 * both. Saving sends the fields through ButtTask, which copies them into the bean when the
 * server's flag is "true".
 */
package com.gartavik.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartavik.activity.R;
import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.bean.LoginBean;
import com.gartavik.activity.config.ApkConfig;
import com.gartavik.activity.dialog.dialogInte;
import com.gartavik.activity.dialog.dialogSex;
import com.gartavik.activity.dialog.dialogTest;
import com.gartavik.activity.dialog.dialogTime;
import com.gartavik.activity.util.ConstellationAndMouth;
import com.gartavik.activity.util.ImageTools;
import com.gartavik.activity.util.Images;
import com.gartavik.activity.util.JsonHandleUtil;
import com.gartavik.activity.util.JsonUtil;
import com.gartavik.activity.util.RoundBimtmp;
import com.gartavik.activity.util.UploadUtil;
import com.gartavik.activity.util.common.FileDownUtil;
import com.gartavik.activity.util.common.FilePathUtil;
import com.gartavik.activity.util.common.UrlUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义栏里消息的activity
 */
public class ActivityMessage extends Activity implements OnClickListener {
	/**
	 * 顶部文本
	 */
	public static  final String TITLE="编辑资料";
	/**
	 * 头部左边的LinearLayout
	 */
	private LinearLayout activity_my_include_left;
	/**
	 * 标题真正显示的文本
	 */
	private TextView activity_my_include_Title;
	/**
	 * 头部的高度的LinearLayout
	 */
	private LinearLayout activity_my_include_height;
	/**
	 * 用户消息自定义头像
	 */
	private ImageView activity_my_message_edit_top_img;
	/**
	 * 用户消息自定义名字
	 */
	private EditText activity_my_message_edit_name;
	/**
	 * 用户消息自定义签名
	 */
	private EditText activity_my_message_edit_qianming;
	/**
	 * 用户消息自定义性别
	 */
	private TextView activity_my_message_text_sex;
	/**
	 * 用户消息自定义生日
	 */
	private TextView activity_my_message_text_shengri;
	/**
	 * 选择头像的dialog
	 */
	private dialogTest dlg;
	/**
	 * 存放图片的文件名
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * 性别的dialog
	 */
	private dialogSex dsx;
	/**
	 * 生日的dialog
	 */
	private dialogTime dtg;
	/**
	 * 拍照得到的头像文件
	 */
	private File tempFile;
	/**
	 * 加载进度条
	 */
	private dialogInte dtn;
	/**
	 * 图片的宽度
	 */
	private int headwidth;
	/**
	 * 屏幕的宽度
	 */
	public int screenwidth;
	/**
	 * 图片处理类
	 */
	private RoundBimtmp robi;
	/**
	 * 背景图的宽度
	 */
	private float bwidth;
	/**
	 * 整个布局中的按钮背景
	 */
	private Button activity_my_message_btn_baocun;
	/**
	 * Each row's layout is a click target that goes to onClick, so tapping anywhere on the row
	 * triggers its action.
	 */
	private RelativeLayout activity_my_message_relativelayout_topimg;
	private RelativeLayout activity_my_message_relativelayout_name;
	private RelativeLayout activity_my_message_relativelayout_textsex;
	private RelativeLayout activity_my_message_relativelayout_textshengri;
	private RelativeLayout activity_my_message_relativelayout_qianming;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. They must
	 * stay distinct, or one result would be handled as another.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	/**
	 * Holds the name text as last read by the name watcher.
	 */
	private String textstr;

	/**
	 * 获取当前的Activity
	 */

	private  Activity getSlef() {
		// Returns the activity itself, so inner listeners and tasks can pass it where a Context is
		// needed.
		return this;
	}

	/**
	 * Taken from the application in onCreate. The click handlers compare against it, and ButtTask
	 * writes saved values into it and hands it back with setLoginBean.
	 */
	private LoginBean bean;
	/**
	 * Server base that getAbPathFileNameByWebPath combines with a web path to build the avatar
	 * download address.
	 */
	private String baseUrl;
	/**
	 * Birthday as "year-month-day" with a 1-based month and no zero padding, for example
	 * "1990-3-7". It starts as the stored value and is replaced when the date dialog is confirmed.
	 */
	private String birth;
	/**
	 * Text shown on the birthday row: the age, " · ", then the ConstellationAndMouth result. It
	 * starts from the bean and is sent with the save request.
	 */
	private String xz;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen size is read before the layout is set. The width is kept in screenwidth for
		// showAvatar's scaling.
		DisplayMetrics dm = new DisplayMetrics();
		getSlef().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		screenwidth = dm.widthPixels;
		// The header strip is 8% of the screen height, for example 0.08 × 1920 = 153.6, cut to 153
		// px. The same value is used as the width and height of the square back area.
		float height=0.08F * screenHeight;
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_message);
		// zd and bean must be set before any view is filled, because every initial value and
		// listener below reads from bean.
		zd=(ZDApplciation) getApplication();
		bean = zd.getLoginBean();
		baseUrl = bean.getBaseUrl();
		robi = new RoundBimtmp();
		birth = bean.getBrith();
		xz = bean.getXz();
		activity_my_include_height=(LinearLayout) findViewById(R.id.activity_my_include_height);
		// Fixes the header height to the 8% value computed above; the width fills the parent.
		activity_my_include_height.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height));
		activity_my_include_left = (LinearLayout) findViewById(R.id.activity_my_include_left);
		activity_my_include_left.setLayoutParams(new LinearLayout.LayoutParams((int) height, (int) height));
		activity_my_include_Title = (TextView) findViewById(R.id.activity_my_include_Title);
		activity_my_include_Title.setText(TITLE);
		activity_my_message_edit_name=(EditText) findViewById(R.id.activity_my_message_edit_name);
		activity_my_message_edit_top_img=(ImageView) findViewById(R.id.activity_my_message_edit_top_img);
		activity_my_message_text_sex=(TextView) findViewById(R.id.activity_my_message_text_sex);
		activity_my_message_edit_qianming=(EditText) findViewById(R.id.activity_my_message_edit_qianming);
		activity_my_message_text_shengri=(TextView) findViewById(R.id.activity_my_message_text_shengri);

		activity_my_message_relativelayout_topimg=(RelativeLayout) findViewById(R.id.activity_my_message_relativelayout_topimg);
		activity_my_message_relativelayout_name=(RelativeLayout) findViewById(R.id.activity_my_message_relativelayout_name);
		activity_my_message_relativelayout_textsex=(RelativeLayout) findViewById(R.id.activity_my_message_relativelayout_textsex);
		activity_my_message_relativelayout_textshengri=(RelativeLayout) findViewById(R.id.activity_my_message_relativelayout_textshengri);
		activity_my_message_relativelayout_qianming=(RelativeLayout) findViewById(R.id.activity_my_message_relativelayout_qianming);

		activity_my_message_btn_baocun=(Button) findViewById(R.id.activity_my_message_btn_baocun);
		activity_my_include_left=(LinearLayout) findViewById(R.id.activity_my_include_left);
		// After each edit, compares the name with the stored username. An equal name sets the
		// unchanged colour without looking at the other fields. Any other name sets the changed
		// colour, since both remaining branches do. With no stored username, a non-empty name sets
		// the changed colour and an empty one leaves the colour as it is.
		activity_my_message_edit_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// textstr is refreshed on every change.
				textstr = activity_my_message_edit_name.getText().toString();
				if (bean.getUsername() != null) {
					if (bean.getUsername().equals(textstr)) {
						activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_main_num);
					} else if (activity_my_message_edit_name.getText().toString().equals(bean.getUsername()) &&
							activity_my_message_edit_qianming.getText().toString().equals(bean.getAutograph()) &&
							bean.getSex().toString().equals(sexCode + "") &&
							profile.equals(prfile)) {
						activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
					}else {
						activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
					}
				}else {
						if (activity_my_message_edit_name.getText().toString().length() > 0) {
							activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
						}
				}
			}
		});
		// A signature that differs from the stored one sets the changed colour. An equal signature
		// falls back to a full check: name, signature, sexCode against the stored sex string, and
		// profile against prfile. TextUtils.equals returns true when both are null. With no stored
		// username, only a non-empty signature changes the colour.
		activity_my_message_edit_qianming.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Debug print of the stored and current signature to standard output.
				System.out.println("bean.getAutograph()="+bean.getAutograph()+"---------"+activity_my_message_edit_qianming.getText().toString());
				if (bean.getUsername() != null) {
					if (!(bean.getAutograph().equals(activity_my_message_edit_qianming.getText().toString()))) {
						activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
					} else {
						if (activity_my_message_edit_name.getText().toString().equals(bean.getUsername()) &&
								activity_my_message_edit_qianming.getText().toString().equals(bean.getAutograph()) &&
								(sexCode + "").equals(bean.getSex()) &&
								TextUtils.equals(profile, prfile)) {
							activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_main_num);

						}else {
							activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
						}
					}
				}else {
						if (activity_my_message_edit_qianming.getText().toString().length() > 0) {
							activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
						}
				}
			}
		});
		// Leaving the screen resets btnNum to 0 and copies profile back into prfile. This way the
		// next visit starts with no pending avatar change, and the check in onResume sees
		// the two as equal.
		activity_my_include_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() only schedules the close, so the bean cleanup below still runs in this
				// call.
				finish();
				bean.setBtnNum(0);
				bean.setPrfile(bean.getProfile());
				zd.setLoginBean(bean);
				// Sets the exit animation for this close; it is called after finish().
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});
		if (bean.getAutograph() != null && !bean.getAutograph().isEmpty()) {
			// This setText and the one for the name below fire the watchers added above, so the
			// button colour is recomputed as the stored values load. onResume may set it again
			// later.
			activity_my_message_edit_qianming.setText(bean.getAutograph());
		}
		if (bean.getSex() != null && !bean.getSex().isEmpty()) {
			// parseInt throws NumberFormatException on a non-numeric sex. Codes 0, 1 and 2 map to
			// private, male and female. Any other number leaves the label as the layout set it.
			int sexnumber = Integer.parseInt(bean.getSex());
			if (sexnumber == 0) {
				activity_my_message_text_sex.setText("保密");
			} else if (sexnumber == 1) {
				activity_my_message_text_sex.setText("男");
			} else if (sexnumber == 2) {
				activity_my_message_text_sex.setText("女");
			}
		}
		if (bean.getUsername() !=null&&!bean.getUsername().isEmpty()) {
			activity_my_message_edit_name.setText(bean.getUsername());
		}
		// A purely numeric profile is an index into Images.imageIds, a built-in avatar. Anything
		// else is a web path to an uploaded image.
		boolean isnumber = com.gartavik.activity.util.Number.isNumeric(bean.getProfile());
		if (isnumber) {
			int num = Integer.parseInt(bean.getProfile());
			// num must be a valid index into Images.imageIds, or this line throws
			// ArrayIndexOutOfBoundsException.
			Bitmap btp = BitmapFactory.decodeResource(getResources(),Images.imageIds[num]);
			activity_my_message_edit_top_img.setImageBitmap(btp);

		}else {
			// The file name is taken from the web path. The cached copy is looked for under
			// JsonHandleUtil.Path with that name.
			String name = FilePathUtil.getFileNameWithExt(bean.getProfile());
			System.out.println("name" +"------------>"+name);
			File file = new File(JsonHandleUtil.Path + "/" + name);
			File photoFile = new File(JsonHandleUtil.Path + "" + "/tou_photo.png");
			// Lookup order: the cached download first, then the last cropped photo tou_photo.png,
			// then a download.
			if (file.exists()) {
				Bitmap bit = BitmapFactory.decodeFile(JsonHandleUtil.Path + "/" + name);
				showAvatar(bit);

			}else if (photoFile.exists()){
				Bitmap bit =BitmapFactory.decodeFile(JsonHandleUtil.Path + "/tou_photo.png");
				showAvatar(bit);

			}else {
				// Downloads into the same path checked above, so the next visit finds the file
				// without downloading again.
				new ImageXTask(FilePathUtil.getAbPathFileNameByWebPath(baseUrl,bean.getProfile()), JsonHandleUtil.Path + "/" + name).execute();
			}
		}
		if (bean.getBrith() != null) {
			// The row shows the stored age and constellation text xz, not the raw date.
			activity_my_message_text_shengri.setText(bean.getXz() + "");
		}
		// Every row and the save button go to this activity's onClick, which switches on the view
		// id.
		activity_my_message_relativelayout_topimg.setOnClickListener(ActivityMessage.this);
		activity_my_message_relativelayout_name.setOnClickListener(ActivityMessage.this);
		activity_my_message_relativelayout_textsex.setOnClickListener(ActivityMessage.this);
		activity_my_message_relativelayout_textshengri.setOnClickListener(ActivityMessage.this);
		activity_my_message_relativelayout_qianming.setOnClickListener(ActivityMessage.this);
		activity_my_message_btn_baocun.setOnClickListener(ActivityMessage.this);
	}
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// It does the same cleanup as the header back button.
		// Returning false lets the system handle the key as well.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			ActivityMessage.this.finish();
			bean.setBtnNum(0);
			bean.setPrfile(bean.getProfile());
			zd.setLoginBean(bean);
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		};
		return false;
	}

	/**
	 * Silences the lint check that flags findViewById results cast from ids copied between blocks.
	 */
	@SuppressLint("CutPasteId")

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Each row id either opens a dialog or recomputes the
		// save button colour. The save id sends the request.
		switch (v.getId()) {
			case R.id.activity_my_message_relativelayout_topimg:
				// A new dialog is built on each tap. It offers three choices: the gallery, the
				// camera, or the ActivityHeadImg screen. A back entry just closes it.
				dlg = new dialogTest(ActivityMessage.this, R.style.MyDialogStyleBottom);
				LinearLayout activity_my_select_liner_phone = (LinearLayout) dlg.findViewById(R.id.activity_my_select_dan_liner_phone);
				LinearLayout activity_my_select_liner_xc = (LinearLayout) dlg.findViewById(R.id.activity_my_select_dan_liner_xc);
				LinearLayout activity_my_select_dan_liner_topimg = (LinearLayout) dlg.findViewById(R.id.activity_my_select_dan_liner_topimg);
				TextView activity_my_select_dan_back = (TextView) dlg.findViewById(R.id.activity_my_select_dan_back);
				activity_my_select_liner_xc.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent("android.intent.action.PICK");
						intent.setType("image/*");
						startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
						dlg.dismiss();
					}
				});
				activity_my_select_liner_phone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						//加载路径
						if (hasSdcard()) {
							// EXTRA_OUTPUT makes the camera write its photo to temp_photo.jpg.
							// Without mounted storage the extra is left out.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
						}
						startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
						dlg.dismiss();
					}
				});
				activity_my_select_dan_liner_topimg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any prfile or btnNum that ActivityHeadImg leaves in LoginBean is picked
						// up by onResume when this screen returns.
						Intent intent = new Intent(ActivityMessage.this, ActivityHeadImg.class);
						startActivity(intent);
						dlg.dismiss();
					}
				});
				activity_my_select_dan_back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				dlg.show();
				break;
			case R.id.activity_my_message_relativelayout_name:
				// Tapping the name row does not open an editor. It only recomputes the button
				// colour against the stored name; with no stored name, emptiness decides.
				if (bean.getUsername() != null) {
					if (!(bean.getUsername().equals(activity_my_message_edit_name.getText().toString()))) {
						activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
					} else {
						activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_main_num);
					}
				}else {
						if (activity_my_message_edit_name.getText().toString().length() > 0) {
							activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
						}else{
							activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_main_num);
						}
				}
				break;
			case R.id.activity_my_message_relativelayout_textsex:
				// A new sex dialog is built on each tap. Its tick marks are set from the current
				// label text, not from sexCode.
				dsx = new dialogSex(ActivityMessage.this, R.style.MyDialogStyleBottom);
				LinearLayout activity_my_sex_liner_nan = (LinearLayout) dsx.findViewById(R.id.activity_my_sex_liner_nan);
				LinearLayout activity_my_sex_liner_nv = (LinearLayout) dsx.findViewById(R.id.activity_my_sex_liner_nv);
				LinearLayout activity_my_sex_liner_bm = (LinearLayout) dsx.findViewById(R.id.activity_my_sex_liner_bm);
				final ImageView activity_my_sex_img_duinan = (ImageView) dsx.findViewById(R.id.activity_my_sex_img_duinan);
				final ImageView activity_my_sex_img_duinv = (ImageView) dsx.findViewById(R.id.activity_my_sex_img_duinv);
				final ImageView activity_my_sex_duibm = (ImageView) dsx.findViewById(R.id.activity_my_sex_duibm);
				final TextView activity_my_sex_dan_nantext = (TextView) dsx.findViewById(R.id.activity_my_sex_dan_nantext);
				final TextView activity_my_sex_dan_nvtext = (TextView) dsx.findViewById(R.id.activity_my_sex_dan_nvtext);
				final TextView activity_my_sex_bmtext = (TextView) dsx.findViewById(R.id.activity_my_sex_bmtext);
				TextView activity_my_sex_back = (TextView) dsx.findViewById(R.id.activity_my_sex_back);

				if (activity_my_message_text_sex.getText().toString().equals("保密")) {
					activity_my_sex_img_duinan.setVisibility(View.GONE);
					activity_my_sex_img_duinv.setVisibility(View.GONE);
					activity_my_sex_duibm.setVisibility(View.VISIBLE);
				} else if (activity_my_message_text_sex.getText().toString().equals("男")) {
					activity_my_sex_img_duinan.setVisibility(View.VISIBLE);
					activity_my_sex_img_duinv.setVisibility(View.GONE);
					activity_my_sex_duibm.setVisibility(View.GONE);
				} else if (activity_my_message_text_sex.getText().toString().equals("女")) {
					activity_my_sex_img_duinan.setVisibility(View.GONE);
					activity_my_sex_img_duinv.setVisibility(View.VISIBLE);
					activity_my_sex_duibm.setVisibility(View.GONE);
				}
				// Each choice sets sexCode to the matching code (2 for female, 1 for male, 0 for
				// private). It then compares only against the stored sex to set the button colour.
				// An empty stored sex always counts as a change.
				activity_my_sex_liner_nv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The label takes the dialog's own text, so the check below only sets
						// sexCode when that text is exactly "女".
						activity_my_message_text_sex.setText(activity_my_sex_dan_nvtext.getText().toString());
						if (activity_my_message_text_sex.getText().equals("女")) {
							sexCode = 2;
							if (bean.getSex() != null && !(bean.getSex().equals(""))) {
								// parseInt throws on a non-numeric stored sex; an empty or null
								// stored sex is handled by the else branch instead.
								if (Integer.parseInt(bean.getSex()) ==sexCode){
									activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_main_num);
								}else {
									activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
								}
							}else {
								activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
							}
						}
						dsx.dismiss();
					}
				});
				activity_my_sex_liner_nan.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						activity_my_message_text_sex.setText(activity_my_sex_dan_nantext.getText().toString());
						if (activity_my_message_text_sex.getText().equals("男")) {
							sexCode = 1;
							if (bean.getSex() != null && !(bean.getSex().equals(""))) {
								if (Integer.parseInt(bean.getSex()) ==sexCode){
									activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_main_num);
								}else {
									activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
								}
							}else {
								activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
							}
						}
						dsx.dismiss();
					}
				});
				activity_my_sex_liner_bm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						activity_my_message_text_sex.setText(activity_my_sex_bmtext.getText().toString());
						if (activity_my_message_text_sex.getText().equals("保密")) {
							sexCode = 0;
							if (bean.getSex() != null && !(bean.getSex().equals(""))) {
								if (Integer.parseInt(bean.getSex()) ==sexCode){
									activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_main_num);
								}else {
									activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
								}
							}else {
								activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
							}
						}
						dsx.dismiss();
					}
				});
				activity_my_sex_back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dsx.dismiss();

					}
				});
				// The dialog is shown only if it is not already showing.
				if (!(dsx == null)) {
					if (dsx.isShowing() == true) {

					} else {
						dsx.show();
					}
				}
				break;
			case R.id.activity_my_message_relativelayout_textshengri:
				// The picker starts at today's date in GMT+8. Time.month is 0-based, as
				// DatePicker.init expects.
				dtg = new dialogTime(ActivityMessage.this, R.style.MyDialogStyleBottom);
				final DatePicker datePicker = (DatePicker) dtg.findViewById(R.id.activity_dig_time_picker);
				TextView back = (TextView) dtg.findViewById(R.id.activity_dig_time_back);
				TextView sure = (TextView) dtg.findViewById(R.id.activity_dig_time_relay);
				Time time = new Time("GMT+8");
				time.setToNow();
				int years = time.year;
				int mouth = time.month;
				int day = time.monthDay;
				datePicker.init(years,mouth,day,null);
				back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dtg.dismiss();
					}
				});
				sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int year = datePicker.getYear();
						// DatePicker months are 0-based, so 1 is added to give 1–12 for birth and
						// for ConstellationAndMouth.
						int mouth = datePicker.getMonth()+1;
						int day = datePicker.getDayOfMonth();
						// Picking 7 March 1990 gives year 1990, mouth 3, day 7, and birth
						// "1990-3-7".
						birth = year+"-"+mouth+"-"+day;
						Time time = new Time("GMT+8");
						time.setToNow();
						int years = time.year; //年
						// Age is the difference of year numbers only. Whether the birthday has
						// passed this year is not checked: for 1990 in 2024 it is 2024 − 1990 =
						// 34.
						int age = years - year;
						xz = age + " · " +ConstellationAndMouth.MouthAndDay(mouth,day);
                            activity_my_message_text_shengri.setText(xz);
                            // Only a changed date sets the changed colour. Picking the stored date
                            // leaves the colour as it was.
                            if (bean.getBrith() != null) {
                                if (!(bean.getBrith().equals(birth))) {
                                    activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
                                }
                            }else {
								if (!(birth==null)){
                                    activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
                                }
							}
                            dtg.dismiss();
					}
				});
				if (!(dtg == null)) {
					if (dtg.isShowing() == true) {
					} else {
						dtg.show();
					}
				}
				break;
			case R.id.activity_my_message_relativelayout_qianming:
				// Tapping the signature row only recomputes the colour against the stored
				// signature; with no stored signature, emptiness decides.
				if (bean.getAutograph() != null) {
					if (!(bean.getAutograph().equals(activity_my_message_edit_qianming.getText().toString()))) {
						activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
					} else {
						activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_main_num);
					}
				}else {
					if (activity_my_message_edit_qianming.getText().toString().length() > 0) {
						activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
					}else{
						activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_main_num);
					}
				}
				break;
			case R.id.activity_my_message_btn_baocun:
				// sexCode is derived from the label before comparing, so it matches what is shown
				// even when no sex was picked in the dialog.
				if (activity_my_message_text_sex.getText().equals("男")) {
					sexCode = 1;
					}else if (activity_my_message_text_sex.getText().equals("女")) {
						sexCode = 2;
					}else if (activity_my_message_text_sex.getText().equals("保密")) {
						sexCode = 0;
				}

				// Name, signature, sex code and avatar (prfile against profile) all unchanged. The
				// birthday then decides whether anything is sent.
				if (activity_my_message_edit_name.getText().toString().equals(bean.getUsername()) &&
						activity_my_message_edit_qianming.getText().toString().equals(bean.getAutograph()) &&
						(sexCode + "").equals(bean.getSex()) &&
						TextUtils.equals(profile, prfile)) {
					// TextUtils.equals also treats two nulls as equal. If nothing changed, a toast
					// is shown and no request is made.
					if(TextUtils.equals(birth, bean.getBrith())){
						Toast.makeText(this,"没有修改任何信息",Toast.LENGTH_SHORT).show();
					}else {
						String nick = activity_my_message_edit_name.getText().toString();
						// sex stays null if the label is none of the three known texts.
						String sex = null;
                        if (activity_my_message_text_sex.getText().toString().equals("男")) {
                            sex = "1";
                        } else if (activity_my_message_text_sex.getText().toString().equals("女")) {
                            sex = "2";
                        } else if (activity_my_message_text_sex.getText().toString().equals("保密")) {
                            sex = "0";
                        }
						String motto = activity_my_message_edit_qianming.getText().toString();
						// The request is sent only when the stored profile is non-null. It carries
						// prfile, the pending avatar, and not profile.
						if (bean.getProfile() != null) {
							new ButtTask (JsonHandleUtil.getCustomMessage(getSlef(),prfile,nick,sex,birth,xz,motto)).execute();
						}
						// Prints the request address to standard output; getCustomMessage is
						// called a second time for this.
						System.out.println(JsonHandleUtil.getCustomMessage(getSlef(),prfile,nick,sex,birth,xz,motto));
					}
				}else {
					// At least one of name, signature, sex or avatar differs, so the request is
					// sent without checking the birthday.
					String nick = activity_my_message_edit_name.getText().toString();
					String sex = null;
					if (activity_my_message_text_sex.getText().toString().equals("男")) {
						sex = "1";
					} else if (activity_my_message_text_sex.getText().toString().equals("女")) {
						sex = "2";
					} else if (activity_my_message_text_sex.getText().toString().equals("保密")) {
						sex = "0";
					}
					String motto = activity_my_message_edit_qianming.getText().toString();
					if (bean.getProfile() != null) {
						new ButtTask (JsonHandleUtil.getCustomMessage(getSlef(),prfile,nick,sex,birth,xz,motto)).execute();
					}
					System.out.println(JsonHandleUtil.getCustomMessage(getSlef(),prfile,nick,sex,birth,xz,motto));
				}
				break;
		}
	}
	/**
	 * Deletes path recursively. Children are removed first so that the directory itself is empty
	 * when its own delete runs.
	 */
	public void delete(String path) {
		File f = new File(path);
		if (f.isDirectory()) {
			for (String list:f.list()) {
				delete(path +"//"+ list);
			}
		}
		f.delete();
	}
	/**
	 * Rounds the bitmap with RoundBimtmp and scales it to the width of myactivity_user_headdx
	 * times bwidth. bwidth is screenwidth divided by the width of myactivity_user_head, divided by
	 * 4. Example: screen 1080, head background 270 gives bwidth 1.0. A headdx of 200 then gives a
	 * target of 200, and a rounded image 250 wide is scaled by 0.8 to 200. The height is taken
	 * equal to the width, so the rounded bitmap must be at least as tall as it is wide, or
	 * createBitmap throws.
	 */
	private void showAvatar(Bitmap btm) {
		// A saved avatar that can't be decoded leaves the avatar as it is.
		if (btm == null) {
			return;
		}
		Bitmap bm1 = RoundBimtmp.toRoundBitmap(btm);
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.myactivity_user_headdx);
		Bitmap bmt = BitmapFactory.decodeResource(getResources(),
				R.drawable.myactivity_user_head);
		headwidth = bm.getWidth();
		int bgwidth =  bmt.getWidth();
		bwidth = (float) screenwidth / bgwidth / 4;
		float headbl = headwidth * bwidth;
		final int imagewidth = bm1.getWidth();
		final float head = headbl / imagewidth;
		Matrix matrix = new Matrix();
		matrix.postScale(head, head);
		activity_my_message_edit_top_img.setImageBitmap(Bitmap.createBitmap(
				bm1, 0, 0, imagewidth, imagewidth, matrix, true));
	}
	/**
	 * The last cropped image, kept so ImageTask can show it once the upload succeeds.
	 */
	private Bitmap bitmap;
	/**
	 * The stored avatar from LoginBean, refreshed in each onResume.
	 */
	private String profile;
	private ZDApplciation zd;
	/**
	 * Last image path returned by a successful upload.
	 */
	private String TopUrl = null;
	/**
	 * The pending avatar. It equals profile when the avatar is unchanged, and it is the value sent
	 * on save.
	 */
	private String prfile;
	/**
	 * 0 private, 1 male, 2 female. It defaults to 0 until a dialog choice or a save click sets it
	 * from the label.
	 */
	private int sexCode;
	/**
	 * 拍照后或者去选图片的回掉函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled gallery pick returns with null data and is skipped; a cancelled camera is
		// skipped by its resultCode.
		switch (requestCode) {
			case PHOTO_REQUEST_GALLERY:
				if (data != null) {
					Uri uri = data.getData();
					// The picked image is sent to crop; its result arrives as PHOTO_REQUEST_CUT.
					crop(uri);
				}
				break;
			case PHOTO_REQUEST_CAMERA:
				// A cancelled camera took no photo: there is nothing to crop.
				if (resultCode != RESULT_OK) {
					break;
				}
				// The camera writes to temp_photo.jpg on external storage only when it is mounted,
				// as set up when the camera is opened. The same check decides here whether that file can be cropped.
				if (hasSdcard()) {
					tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(ActivityMessage.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
				break;
			case PHOTO_REQUEST_CUT:
				try {
					// With return-data set in crop, the cropped bitmap comes back in the "data"
					// extra. A cancelled crop leaves data null. The resulting exception is caught
					// below, and nothing is uploaded.
					bitmap = data.getParcelableExtra("data");
					// Saves the cropped bitmap as tou_photo under JsonHandleUtil.Path. The next
					// line's tou_photo.png file is the one uploaded.
					ImageTools.savePhotoToSDCard(bitmap, JsonHandleUtil.Path, "tou_photo");
					File file1 = new File(JsonHandleUtil.Path+"/tou_photo.png");
					if (file1 != null) {
						// The progress dialog cannot be cancelled. It is closed by ImageTask on
						// every outcome, a reply or none.
						dtn = new dialogInte(ActivityMessage.this, R.style.MyDialogStyleBottom);
						dtn.show();
						dtn.setCancelable(false);
						// The upload address is ApkConfig.REALM_NAME followed by the profile
						// upload path.
						new ImageTask(file1, ApkConfig.REALM_NAME+"android/zd/uploadUserProFile.do").execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
		// super is called after the request code has been handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
		// Runs each time the screen returns, including after the camera, the crop and
		// ActivityHeadImg. So prfile and profile are re-read from the application's bean every
		// time.
		super.onResume();
		ZDApplciation zda = (ZDApplciation) getApplication();
		LoginBean bean = zda.getLoginBean();
		prfile = bean.getPrfile();
		profile = bean.getProfile();
		System.out.println("profile"+prfile);
		// Only acts when both avatars are non-null. Equal sets the unchanged colour. Different
		// sets the changed colour, and the preview may be redrawn.
		if (bean.getPrfile() != null) {
			if (bean.getProfile() != null) {
				if (bean.getPrfile().equals(bean.getProfile())) {
					activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_main_num);
				} else {
					activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
					boolean isnumber = com.gartavik.activity.util.Number.isNumeric(bean.getPrfile());
					if (isnumber) {
						// btnNum 1 marks a newly chosen avatar (ImageTask sets it after an
						// upload). Only then is the preview replaced. A numeric prfile is again an
						// index into Images.imageIds.
						if (bean.getBtnNum() == 1) {
							int num = Integer.parseInt(bean.getPrfile());
							Bitmap btp = BitmapFactory.decodeResource(getResources(),Images.imageIds[num]);
							activity_my_message_edit_top_img.setImageBitmap(btp);
						}
					} else {
						if (bean.getBtnNum() == 1) {
							// The same lookup order as in onCreate, applied to the pending path
							// prfile: cached file, then tou_photo.png, then a download.
							String name = FilePathUtil.getFileNameWithExt(bean.getPrfile());
							System.out.println("name" + "------------>" + name);
							File file = new File(JsonHandleUtil.Path + "/" + name);
							File photoFile = new File(JsonHandleUtil.Path + "" + "/tou_photo.png");
							if (file.exists()) {
								Bitmap bit = BitmapFactory.decodeFile(JsonHandleUtil.Path + "/" + name);
								showAvatar(bit);
							} else if (photoFile.exists()) {
								Bitmap bit = BitmapFactory.decodeFile(JsonHandleUtil.Path + "/tou_photo.png");
								showAvatar(bit);
							} else {
								new ImageXTask(FilePathUtil.getAbPathFileNameByWebPath(baseUrl,bean.getPrfile()), JsonHandleUtil.Path + "/" + name).execute();
							}
						}
					}
				}
			}
		}
	}
	/**
	 * 裁剪选中的图片
	 */
	private void crop(Uri uri) {
		//截图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks for a square 1:1 crop of 250 × 250 as JPEG. With return-data set, the bitmap comes
		// back in the result extras, not in a file.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);// no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	/**
	 * 从SDcard 检测是否存在SD卡
	 * @return 如果有就为true 没有就为false
	 */
	private boolean hasSdcard() {
		// True only for MEDIA_MOUNTED; a read-only mount or missing storage gives false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Sends the save request built by getCustomMessage on a background thread. On a reply with
	 * flag "true" it copies the edited values into LoginBean.
	 */
	class ButtTask extends AsyncTask<Void, Integer, JSONObject> {
		private String url;
		public ButtTask(String urlStr) {
			this.url = urlStr;
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			// The address is encoded with UrlUtil.ENCODE before JsonUtil.jsonTask fetches and
			// parses it.
			return  JsonUtil.jsonTask(UrlUtil.encodeUrl (url,UrlUtil.ENCODE));

		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null reply does nothing: no toast, and the bean stays unchanged.
			if (result != null) {
				Log.d("activityMessage","result:  "+result);
				try {
					// A reply with no "flag" throws JSONException, which shows "提交失败". Any flag
					// other than "true" does nothing.
					if (result.getString("flag").equals("true")) {
						Toast.makeText(ActivityMessage.this,"成功!",Toast.LENGTH_SHORT).show();
						bean.setBtnNum(0);
						// The pending avatar becomes the stored one, and btnNum goes back to 0.
						// The next onResume then sees prfile and profile as equal.
						bean.setProfile(prfile);
						bean.setBrith(birth);
						bean.setXz(xz);
						bean.setAutograph(activity_my_message_edit_qianming.getText().toString());
						bean.setUsername(activity_my_message_edit_name.getText().toString());
						bean.setBrith(birth);
						// sexCode was set from the label in the save click, so the stored sex
						// matches what was shown.
						bean.setSex(sexCode+"");
						zd.setLoginBean(bean);
						activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_main_num);

					}
				}catch (JSONException e){
					Toast.makeText(ActivityMessage.this,"提交失败",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Uploads the cropped file on a background thread and returns the server's reply as a string.
	 * It closes the progress dialog on success, on failure, on bad JSON and on no reply.
	 */
	class ImageTask extends AsyncTask<Void, Integer, String> {
		private File file;
		private String Url;
		public ImageTask(File file,String Url) {
			this.file = file;
			this.Url = Url;
		}
		@Override
		protected String doInBackground(Void... arg0) {
			return UploadUtil.uploadFile(file, Url);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					// On success the returned imgSrc becomes the pending avatar. It is set both in
					// LoginBean, with btnNum 1 so onResume redraws it, and in the prfile field for
					// the next save.
					if (object.getString("flag").equals("true")) {
						String imgSrc = object.getString("imgSrc");
						ZDApplciation zd = (ZDApplciation) getApplication();
						LoginBean loginBean = zd.getLoginBean();
						loginBean.setBtnNum(1);
						loginBean.setPrfile(imgSrc);
						zd.setLoginBean(loginBean);
						TopUrl = imgSrc;
						Toast.makeText(getSlef(), "上传成功", Toast.LENGTH_SHORT).show();
						activity_my_message_btn_baocun.setBackgroundResource(R.color.activity_my_btn_nen);
						// Shows the cropped bitmap kept from onActivityResult, not the uploaded
						// copy.
						showAvatar(bitmap);
						dtn.dismiss();
						prfile = imgSrc;
						System.out.println(TopUrl);
					} else {
						Toast.makeText(getSlef(), "上传失败", Toast.LENGTH_SHORT).show();
						dtn.dismiss();
					}
				}catch (JSONException e) {
					dtn.dismiss();
					Toast.makeText(getSlef(),"上传失败",Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			} else {
				dtn.dismiss();
				Toast.makeText(getSlef(),"上传失败",Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Downloads the remote avatar into the local cache path. The next visit then finds it there
	 * instead of downloading again. The shown bitmap is not rounded or scaled.
	 */
	class ImageXTask extends AsyncTask<Void,Integer,Boolean>{
		private String url;
		private String filepath;
		public ImageXTask(String url,String filepath) {
			this.url = url;
			this.filepath =filepath;
		}
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Downloads url to filepath on a background thread and reports success as a Boolean.
			return FileDownUtil.downFile(url, filepath,null);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only a successful download is decoded and shown; a failure leaves the avatar as it
			// is.
			if (result) {
				Bitmap bitmap = BitmapFactory.decodeFile(filepath);
				activity_my_message_edit_top_img.setImageBitmap(bitmap);
			}
		}
	}

}
