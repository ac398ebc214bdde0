/*
 * Builds the profile screen. It sizes the title bar from the screen height, scales a frame image
 * to a third of the screen width, and shows the user's avatar, name and signature from the
 * application's LoginBean. A numeric profile value picks a bundled avatar from Images.imageIds.
 * Otherwise a cached file is used, then tou_photo.png, and only when neither exists does
 * ImageXTask download the image. onResume repeats the name, signature and avatar steps so changes
 * show on return. Both avatar paths scale with bwidth and headwidth, which onCreate must set
 * first.
 */
package com.gartavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.bean.LoginBean;
import com.gartavik.activity.my.ActivityAbout;
import com.gartavik.activity.my.ActivityCollection;
import com.gartavik.activity.my.ActivityComment;
import com.gartavik.activity.my.ActivityGifMeeting;
import com.gartavik.activity.my.ActivityIdea;
import com.gartavik.activity.my.ActivityMessage;
import com.gartavik.activity.util.DataCleanManager;
import com.gartavik.activity.util.Images;
import com.gartavik.activity.util.JsonHandleUtil;
import com.gartavik.activity.util.Number;
import com.gartavik.activity.util.RoundBimtmp;
import com.gartavik.activity.util.common.AndroidFileUtil;
import com.gartavik.activity.util.common.FileDownUtil;
import com.gartavik.activity.util.common.FilePathUtil;

import java.io.File;

public class MyActivity extends Activity
implements OnClickListener {
	private RelativeLayout activity_mylist_shouc_layout;
	private RelativeLayout activity_mylist_pl_layout;
	private RelativeLayout activity_mylist_clear_layout;
	private RelativeLayout activity_mylist_idea_layout;
	private RelativeLayout activity_mylist_about_layout;
	private RelativeLayout activity_mylist_gifsz_layout;
	private LinearLayout activity_my_include_height;
	private ImageView activity_my_list_fram_shang;
	private ImageView activity_mylist_title_image;
	/**
	 * Static, so the last measured screen size is shared by every instance.
	 */
	public static int screenwidth,screenheight;	
	private TextView activity_my_include_Title;
	private TextView activity_mylist_title_ID;
	private TextView activity_mylist_title_text;
	private LinearLayout activity_mylist_topimg_btn;
	private LinearLayout activity_my_include_left;
	private LoginBean loginBean;
	private ZDApplciation zd; 
	private RoundBimtmp robi;
	/**
	 * Holds the profile value, which is either a bundled avatar index or an image path.
	 */
	public String numstr;
	private String Autograph;
	private String username;
	public String numbers;
	private int avatarIndex;
	/**
	 * Scale for the frame image (screen width / frame width / 3), also reused to size the avatar.
	 */
	private float bwidth;
	private int headwidth;
	private Bitmap bitmap;
	private Activity getSelf(){
		return this;
	}
	
	public static final String TITLE = "我的";
	public static final String tag = MyActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化globl
		zd =(ZDApplciation)getApplication();
		//获取loginBean里的信息
		loginBean = zd.getLoginBean();
		numstr = loginBean.getProfile();
		numbers = loginBean.getPrfile();
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_my);
		//获取手机像素
		DisplayMetrics dm = new DisplayMetrics();  
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		 screenwidth = dm.widthPixels;
		 screenheight = dm.heightPixels;
		 //创建嵌入布局控件
		activity_my_include_height = (LinearLayout)findViewById(R.id.activity_my_include_height);
		// The title bar is 8% of the screen height. For example, 1920 px high gives (int)(0.08 *
		// 1920) = 153 px.
		activity_my_include_height.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.08F * screenheight)));
		activity_my_include_left = (LinearLayout)findViewById(R.id.activity_my_include_left);
		// The back button is a square with the same 8% side.
		activity_my_include_left.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (0.08F * screenheight), (int) (0.08F * screenheight)));
		activity_my_include_Title = (TextView)findViewById(R.id.activity_my_include_Title);
		//找到控件
		activity_mylist_title_ID = (TextView) findViewById(R.id.activity_mylist_title_ID);
		
		activity_mylist_shouc_layout = (RelativeLayout)findViewById(R.id.activity_mylist_shouc_layout);
		activity_mylist_pl_layout = (RelativeLayout)findViewById(R.id.activity_mylist_pl_layout);
		activity_mylist_clear_layout = (RelativeLayout)findViewById(R.id.activity_mylist_clear_layout);
		activity_mylist_idea_layout = (RelativeLayout)findViewById(R.id.activity_mylist_idea_layout);
		activity_mylist_about_layout = (RelativeLayout)findViewById(R.id.activity_mylist_about_layout);
		activity_mylist_gifsz_layout = (RelativeLayout)findViewById(R.id.activity_mylist_gifsz_layout);
		activity_my_list_fram_shang = (ImageView)findViewById(R.id.activity_my_list_fram_shang);
		activity_mylist_title_image = (ImageView)findViewById(R.id.activity_mylist_title_image);
		
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.myactivity_user_head);
		activity_mylist_topimg_btn = (LinearLayout)findViewById(R.id.activity_mylist_topimg_btn);
		activity_mylist_title_text = (TextView)findViewById(R.id.activity_mylist_title_text);
		int bgwidth = bm.getWidth();
		int bgheight = bm.getHeight();
		Matrix matrix1 = new Matrix();	
		//根据手机屏幕设置背景图片大小
		bwidth = (float)screenwidth/bgwidth /3;
		 // Example: a 1080 px wide screen and a 360 px frame image give bwidth = 1080 / 360 / 3 =
		 // 1.0, so the frame spans a third of the width. The float cast before the division keeps
		 // the fraction.
		 matrix1.postScale(bwidth, bwidth);
		// This local shadows the bitmap field, which only the avatar branches below assign.
		Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bgwidth, bgheight, matrix1, true);
		activity_my_list_fram_shang.setImageBitmap(bitmap);
		//图片放小头的图片
		Bitmap btp = BitmapFactory.decodeResource(getResources(), R.drawable.myactivity_user_headdx);
		 // The small head image width, times the frame scale, sets the size of the avatar drawn in
		 // showAvatar.
		 headwidth = btp.getWidth();
		//创建图片圆角类
		 robi = new RoundBimtmp();
		// Number.isNumeric picks the source. A numeric profile such as "3" is an index into
		// Images.imageIds, and parseInt depends on this check passing.
		if (Number.isNumeric(numstr)) {
			//如果本地的图片则加载本地图片
			avatarIndex = Integer.parseInt(numstr);
			 bitmap = BitmapFactory.decodeResource(getResources(), Images.imageIds[avatarIndex]);
			 showAvatar(bitmap);
		}else {
			//如果是网络图片,创建文件名字
			String name = FilePathUtil.getFileNameWithExt(loginBean.getProfile());
			// tou_photo.png in the same folder is the fallback when the named file is absent.
			File photoFile = new File(JsonHandleUtil.Path+"/"+"tou_photo.png");
			File  file = new File(JsonHandleUtil.Path+"/"+name);
			//判断手机当前路径是否有该名字的文件
			if(file.exists()){
				 bitmap = BitmapFactory.decodeFile(JsonHandleUtil.Path+"/"+name);
				showAvatar(bitmap);
				//如果用户没换过图片,则加载默认图片
			}else if(photoFile.exists()){
				bitmap = BitmapFactory.decodeFile(JsonHandleUtil.Path+"/"+"tou_photo.png");
				showAvatar(bitmap);
			}else{
				//获取网络图片路径的文件名字,并下载图片
				ImageXTask task = new ImageXTask(FilePathUtil.getAbPathFileNameByWebPath(loginBean.getBaseUrl(),loginBean.getProfile()), JsonHandleUtil.Path+"/"+name);
				task.execute();
			}
		}
		//设置title上的文字
		activity_my_include_Title.setText(TITLE);
		activity_mylist_gifsz_layout.setOnClickListener(this);
		activity_my_include_left.setOnClickListener(this);
		activity_mylist_pl_layout.setOnClickListener(this);
		activity_mylist_clear_layout.setOnClickListener(this);
		activity_mylist_idea_layout.setOnClickListener(this);
		activity_mylist_about_layout.setOnClickListener(this);
		activity_mylist_shouc_layout.setOnClickListener(this);
		activity_mylist_topimg_btn.setOnClickListener(this);
		username = loginBean.getUsername();
		// A null or empty username hides the ID line instead of showing blank text.
		if (username == null || username.isEmpty()) {
			activity_mylist_title_ID.setVisibility(activity_mylist_title_ID.GONE);;			
		} else {
			activity_mylist_title_ID.setVisibility(activity_mylist_title_ID.VISIBLE);
			activity_mylist_title_ID.setText(username); 
		
		}
		Autograph = loginBean.getAutograph();
		if (Autograph == null || Autograph.isEmpty()) {
			activity_mylist_title_text.setVisibility(activity_mylist_title_text.GONE);
		} else {
			activity_mylist_title_text.setVisibility(activity_mylist_title_text.VISIBLE);
			System.out.println(Autograph);
			//设置最大显示15个字,多余的用...代替
			if (loginBean.getAutograph().length() < 15) {
				activity_mylist_title_text.setText("签名:"+Autograph);
			} else
				 {
				// A signature of exactly 15 characters also reaches this branch, so it is shown in
				// full followed by "...". A 20-character one keeps its first 15.
				String	title1 = Autograph.substring(0, 15);
				activity_mylist_title_text.setText("签名:"+title1+"...");
			}
			
		}
	}
	/**
	 * Runs after onCreate and on every return to this screen, re-reading the LoginBean so edits
	 * made elsewhere show up. On the first start it follows onCreate directly, so a missing avatar
	 * file can start a second ImageXTask alongside the first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ZDApplciation zd = (ZDApplciation) getApplication();
		// These locals shadow the fields zd and loginBean, so the fields keep the bean read in
		// onCreate. ImageXTask's onPostExecute reads that field.
		LoginBean loginBean = zd.getLoginBean();
		numstr = loginBean.getProfile();
		numbers = loginBean.getPrfile();
		Autograph = loginBean.getAutograph();
		username = loginBean.getUsername();
		if (username == null || username.isEmpty()) {
			activity_mylist_title_ID.setVisibility(activity_mylist_title_ID.GONE);;			
		} else {
			activity_mylist_title_ID.setVisibility(activity_mylist_title_ID.VISIBLE);
			activity_mylist_title_ID.setText(username); 
		
		}
		if (Autograph == null || Autograph.isEmpty()) {
			activity_mylist_title_text.setVisibility(activity_mylist_title_text.GONE);
		} else {
			activity_mylist_title_text.setVisibility(activity_mylist_title_text.VISIBLE);
			if (Autograph.length() < 15) {
				activity_mylist_title_text.setText("签名:"+Autograph);
			} else
				 {
				String	title1 = Autograph.substring(0, 15);
				activity_mylist_title_text.setText("签名:"+title1+"...");
			}
			
		}
		Bitmap bitmap;
		//判断当头像发生改变的时候做出变化
		File photoFile = new File(JsonHandleUtil.Path+"/"+"tou_photo.png");
		if (Number.isNumeric(numstr)) {
			avatarIndex = Integer.parseInt(numstr);
			System.out.println(avatarIndex);
			bitmap = BitmapFactory.decodeResource(getResources(), Images.imageIds[avatarIndex]);
			 showAvatar(bitmap);
		}else{
			String name = FilePathUtil.getFileNameWithExt(loginBean.getProfile());
			File  file = new File(JsonHandleUtil.Path+"/"+name);
			if(file.exists()){
				bitmap = BitmapFactory.decodeFile(JsonHandleUtil.Path+"/"+name);
				showAvatar(bitmap);
			}else if(photoFile.exists()){
				bitmap = BitmapFactory.decodeFile(JsonHandleUtil.Path+"/"+"tou_photo.png");
				showAvatar(bitmap);
			}else{
				ImageXTask task = new ImageXTask(FilePathUtil.getAbPathFileNameByWebPath(loginBean.getBaseUrl(),loginBean.getProfile()), JsonHandleUtil.Path+"/"+name);
				task.execute();
			}
		
			
		}
	}
	/**
	 * Rounds the bitmap, then scales it so its width becomes bwidth * headwidth, the small head
	 * size at the frame's scale. For example, bwidth 1.0, headwidth 120 and a 240 px round image
	 * give a scale of 0.5. The width is used for both sides of the crop, so the rounded bitmap's
	 * height must be at least its width.
	 */
	public void showAvatar(Bitmap bitmap){
		// A saved avatar that can't be decoded leaves the avatar as it is.
		if (bitmap == null) {
			return;
		}
		Bitmap bm1 = RoundBimtmp.toRoundBitmap(bitmap);
		int imagewidth = bm1.getWidth();
		float headbl = bwidth * headwidth;
		float head = headbl/imagewidth;
		Matrix matrix = new Matrix();  
		matrix.postScale(head, head);   
		Bitmap bitmap1 = Bitmap.createBitmap(bm1, 0, 0, imagewidth, imagewidth, matrix, true);
		activity_mylist_title_image.setImageBitmap(bitmap1);
	}

	@Override
	public void onClick(View v) {
		
		// Most rows open their own screen. The back button finishes with a slide animation, and
		// the clear row passes the zhendou folder on the SD card to DataCleanManager.
		switch (v.getId()) {
		case R.id.activity_my_include_left:
			finish();
			// Called right after finish() so this slide replaces the default exit transition.
			this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;
		case R.id.activity_mylist_topimg_btn:
			startActivity(new Intent(getSelf(), ActivityMessage.class));
			break;
		case R.id.activity_mylist_shouc_layout:
    		startActivity(new Intent(getSelf(), ActivityCollection.class));
			break;
		case R.id.activity_mylist_pl_layout:
    		startActivity(new Intent(getSelf(), ActivityComment.class));
			break;
		case R.id.activity_mylist_gifsz_layout:
			startActivity(new Intent(getSelf(), ActivityGifMeeting.class));
			break;
		case R.id.activity_mylist_clear_layout:
			DataCleanManager.cleanApplicationData(getSelf(), AndroidFileUtil.getSdcardPath()+"/zhendou");
			break;
		case R.id.activity_mylist_idea_layout:
			startActivity(new Intent(getSelf(), ActivityIdea.class));
			break;
		case R.id.activity_mylist_about_layout:
			startActivity(new Intent(getSelf(), ActivityAbout.class));
			break;
		default:
			break;
		}
	}
	/**
	 * Downloads the avatar to filepath off the main thread. The result is the success flag from
	 * FileDownUtil.
	 */
	class ImageXTask extends AsyncTask<Void, Integer, Boolean> {
		private String url = null;
		private String filepath = null;

		public ImageXTask(String url, String filepath) {
			this.url = url;
			this.filepath = filepath;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return FileDownUtil.downFile(url, filepath, null);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On a failed download, or a file that can't be decoded, the avatar view is left as it
			// was.
			if (result) {
				// The path is rebuilt from the loginBean field, so it matches the downloaded file
				// only while the profile is unchanged. The scaling repeats showAvatar.
				String name = FilePathUtil.getFileNameWithExt(loginBean.getProfile());
				Bitmap bitmap = BitmapFactory.decodeFile(JsonHandleUtil.Path+"/"+name);
				if (bitmap == null) {
					return;
				}
				Bitmap bm1 = RoundBimtmp.toRoundBitmap(bitmap);
				int imagewidth = bm1.getWidth();
				float headbl = bwidth * headwidth;
				float head = headbl/imagewidth;
				Matrix matrix = new Matrix();  
				matrix.postScale(head, head);   
				Bitmap bitmap1 = Bitmap.createBitmap(bm1, 0, 0, imagewidth, imagewidth, matrix, true);
				activity_mylist_title_image.setImageBitmap(bitmap1);
			}
		}
		
	}
}
