/*
 * Shows one joke passed in as a JSON string extra (text, a still image, or a gif), with its
 * step-on, support and review counts and a paged list of reviews. It lets the user step on or
 * support the joke, collect it, copy it, share it to WeChat, QQ or Weibo, and post a comment.
 * onCreate parses the extra, binds the views and listeners, and starts the first ReviewListTask.
 * Each network call runs in an AsyncTask whose onPostExecute updates views on the UI thread. The
 * fields jsonObject, baseUrl, copy, jsonArray and pageNo are shared by the listeners and tasks.
 * Local preference flags, keyed by the request URL, record what this user already did, so the
 * shown counts can be raised by one.
 */
package com.gartavik.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.gartavik.activity.adapter.JokeFragmentAdapter;
import com.gartavik.activity.adapter.ReviewAdapter;
import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.bean.ImageSize;
import com.gartavik.activity.config.ApkConfig;
import com.gartavik.activity.dialog.dialogFenXiang;
import com.gartavik.activity.image.ImageUtil;
import com.gartavik.activity.interf.JokeInterf;
import com.gartavik.activity.share.AccessTokenKeeper;
import com.gartavik.activity.sqlite.dao.CommentDao;
import com.gartavik.activity.sqlite.dao.JokeDao;
import com.gartavik.activity.sqlite.vo.CommentVo;
import com.gartavik.activity.sqlite.vo.JokeVo;
import com.gartavik.activity.util.BitmapChangeUtil;
import com.gartavik.activity.util.CacheUtil;
import com.gartavik.activity.util.DateUtil;
import com.gartavik.activity.util.JsonHandleUtil;
import com.gartavik.activity.util.JsonUtil;
import com.gartavik.activity.util.PackageUtil;
import com.gartavik.activity.util.PreferenceUtils;
import com.gartavik.activity.util.Util;
import com.gartavik.activity.util.Utilit;
import com.gartavik.activity.util.common.AndroidFileUtil;
import com.gartavik.activity.util.common.FileDownUtil;
import com.gartavik.activity.util.common.FilePathUtil;
import com.gartavik.activity.util.common.UrlUtil;
import com.gartavik.activity.view.XListView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements XListView's pull and load callbacks (onRefresh, onLoadMore) and the WeChat event
 * handler (onReq, onResp).
 */
public class ReviewActivity extends Activity implements XListView.IXListViewListener, IWXAPIEventHandler
{
	/** weibo **/
	public static AuthInfo mAuthInfo;

	/** 注意：SsoHandler 仅当SDK支持SSO时有效 **/
	public static SsoHandler mSsoHandler;

	/** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 **/
	public static Oauth2AccessToken mAccessToken;

	/**
	 * Static and created in onCreate, then created again and registered in AuthListener.onComplete
	 * just before sendSingleMessage uses it.
	 */
	public static IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Set by the Weibo share click just before authorization starts, and read later by
	 * getWebpageObj once authorization completes, so both must be assigned first.
	 */
	private String content;
	private String targetUrl;

	public static final String tag = ReviewActivity.class.getSimpleName();
	private ZDApplciation zd;
	/**
	 * Taken from the application object; it can be null, which is why SubmitSayTask checks it
	 * before calling jokeBack.
	 */
	private JokeInterf jInterf;
	/** 返回键 **/
	public void go_Back(View view)
	{
		finish();
	};

	/**
	 * Gives anonymous listeners and inner tasks the activity, where a bare this would mean the
	 * listener or task itself.
	 */
	private Activity getSelf()
	{
		return this;
	}

	/**
	 * The joke record parsed from the "jsonObject" extra; every share path and every task reads
	 * jokeId, content or images from it.
	 */
	private JSONObject jsonObject;
	/**
	 * Prefix that FilePathUtil.getAbPathFileNameByWebPath joins with the relative jokeImageUrl to
	 * form a downloadable address.
	 */
	private String baseUrl;

	/** 申明控件变量 **/
	private EditText activity_review_edit;
	private LinearLayout activity_review_layout_height;
	private LinearLayout activity_review_layout_heightbut;
	private ImageView activity_review_submit;

	/** 用于显示其他的内容 **/
	private JokeFragmentAdapter jokeFragmentAdapter;

	/**
	 * 屏幕的宽度和高度
	 **/
	private int screenWidth;
	/**
	 * Filled in onCreate from the default display; the width scales images to the screen, and the
	 * height sizes the input bar.
	 */
	private int screenHeight;

	/**本地保存的笑话id**/
	private String jokid;

	// 用于加载笑话的
	private ImageView item_jokefragment_image;
	private ProgressBar item_jokefragment_image_gifprobressb;
	private WebView item_jokefragment_gif;
	private TextView item_jokefragment_title;

	// 踩的
	private LinearLayout item_jokefragment_cai_Linear;
	private ImageView item_jokefragment_cai_Image;
	// 赞的
	private LinearLayout item_jokefragment_zan_Linear;
	private ImageView item_jokefragment_zan_Image;
	// 分享的
	private LinearLayout item_jokefragment_share_Linear;

	// 主要控件 评论数量
	private TextView item_jokefragment_zan;
	private TextView item_jokefragment_cai;
	private TextView item_jokefragment_say;

	/** 下面添加一个评论内容列表 **/
	private XListView activity_review_listView;
	/** 适配器 **/
	private ReviewAdapter mReviewAdapter;

	/** 记录列表的页 **/
	private int pageNo = 1;
	/**
	 * Sent as text inside the review list URL; pageNo starts at 1, onLoadMore raises it, onRefresh
	 * resets it, and a failed load lowers it again.
	 */
	private String pageSize = "3";
	/**
	 * Reviews collected across pages; it stays null until the first successful load and is handed
	 * to mReviewAdapter after each reply.
	 */
	private JSONArray jsonArray;

	/** 申明图片 **/
	private TextView item_jokefragment_shouc_Itext;
	private ImageView item_jokefragment_shouc_Image;

	private dialogFenXiang dlg;
	/**
	 * Clipboard text: joke content for types "0" and "2", with the image's absolute URL appended
	 * by initImageView when there is an image. getShareBundle also tests it for emptiness.
	 */
	private String copy = "";

	/** QQ sdk **/
	Tencent mTencent;
	/**
	 * Both are created only in the QQ share click, before onClickShareToQQ runs; showResult posts
	 * to mHandler.
	 */
	Handler mHandler;

	/** 申明空数据的显示TextView **/
	private TextView activit_review_text_nulllist;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//hide title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		zd = (ZDApplciation) getApplication();
		jInterf = zd.getJokeInterf();

		// 获取屏幕的宽度与高度
		DisplayMetrics dm = new DisplayMetrics();
		getSelf().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// All JSON reads share this try; a missing key throws JSONException, which skips every
		// step after it, so later listeners and the review load may never be set up.
		try
		{
			// 取8%
			float perSiz = 0.08F * screenHeight;

			jsonObject = new JSONObject(getIntent().getStringExtra("jsonObject"));
			// 获得 baseUrl 用于拼接图片地址
			baseUrl = getIntent().getStringExtra("baseUrl");
			// 加载布局
			setContentView(R.layout.activity_review);

			activity_review_edit = (EditText) findViewById(R.id.activity_review_edit);

			// Each tap makes the field focusable again and takes focus, so the keyboard can open.
			activity_review_edit.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					activity_review_edit.setFocusable(true);
					activity_review_edit.setFocusableInTouchMode(true);
					activity_review_edit.requestFocus();
				}

			});

			activity_review_submit = (ImageView) findViewById(R.id.activity_review_submit);

			jokeFragmentAdapter = (JokeFragmentAdapter) getIntent().getSerializableExtra("AbstractFragmentJoke");

			activity_review_layout_height = (LinearLayout) findViewById(R.id.activity_review_layout_height);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) perSiz);
			activity_review_layout_height.setLayoutParams(layout);

			activity_review_layout_heightbut = (LinearLayout) findViewById(R.id.activity_review_layout_heightbut);
			LinearLayout.LayoutParams layoutbut = new LinearLayout.LayoutParams((int) perSiz, (int) perSiz);
			activity_review_layout_heightbut.setLayoutParams(layoutbut);

			item_jokefragment_title = (TextView) findViewById(R.id.item_jokefragment_title);

			item_jokefragment_image = (ImageView) findViewById(R.id.item_jokefragment_image);
			// gif 显示
			item_jokefragment_gif = (WebView) findViewById(R.id.item_jokefragment_gif);

			item_jokefragment_zan_Linear = (LinearLayout) findViewById(R.id.item_jokefragment_zan_Linear);
			item_jokefragment_zan_Image = (ImageView) findViewById(R.id.item_jokefragment_zan_Image);

			item_jokefragment_cai_Image = (ImageView) findViewById(R.id.item_jokefragment_cai_Image);
			item_jokefragment_cai_Linear = (LinearLayout) findViewById(R.id.item_jokefragment_cai_Linear);

			item_jokefragment_share_Linear = (LinearLayout) findViewById(R.id.item_jokefragment_share_Linear);

			item_jokefragment_zan = (TextView) findViewById(R.id.item_jokefragment_zan);
			item_jokefragment_cai = (TextView) findViewById(R.id.item_jokefragment_cai);
			item_jokefragment_say = (TextView) findViewById(R.id.item_jokefragment_say);

			activity_review_listView = (XListView) findViewById(R.id.activity_review_listView);

			item_jokefragment_shouc_Itext = (TextView) findViewById(R.id.item_jokefragment_shouc_Itext);
			item_jokefragment_shouc_Image = (ImageView) findViewById(R.id.item_jokefragment_shouc_Image);

			activit_review_text_nulllist = (TextView) findViewById(R.id.activit_review_text_nulllist);

			/** listview 一些设置 **/
			// 设置上提刷新是否可用
			activity_review_listView.setPullRefreshEnable(false);
			activity_review_listView.setPullLoadEnable(true);
			// 设置监听器
			activity_review_listView.setXListViewListener(this);

			item_jokefragment_image_gifprobressb = (ProgressBar) findViewById(R.id.item_jokefragment_gifprobressb);
			//show loading page
			item_jokefragment_image_gifprobressb.setVisibility(View.VISIBLE);

			//微博分享
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
			mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.funny-app.example",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			mSsoHandler = new SsoHandler(this, mAuthInfo);

			/** 加载数据 **/
			final String jokeId = jsonObject.getString("jokeId");
			//jokeId 用于评论的提交
			jokid = jsonObject.getString("jokeId");
			String contentType = jsonObject.getString("contentType");
			// "0" is text only, "1" is image only with the title hidden, "2" is text plus image;
			// any other value leaves the views as the layout set them.
			if (contentType.equals("0"))
			{
				// 文字
				item_jokefragment_image.setVisibility(View.GONE);
				item_jokefragment_image_gifprobressb.setVisibility(View.GONE);
				item_jokefragment_title.setText(jsonObject.getString("jokeContent"));
				copy = copy + item_jokefragment_title.getText();
			}
			else if (contentType.equals("1"))
			{
				// 当图片存在的时候，显示内容；
				item_jokefragment_title.setVisibility(View.GONE); // 隐藏笑话

				item_jokefragment_image.setVisibility(View.GONE);
				// 加载图片
				initImageView(item_jokefragment_image, item_jokefragment_gif, jsonObject);
			}
			else if (contentType.equals("2"))
			{
				item_jokefragment_title.setText(jsonObject.getString("jokeContent"));
				copy = copy + item_jokefragment_title.getText();
				// 当图片存在的时候，显示内容；
				item_jokefragment_image.setVisibility(View.GONE);
				// 加载图片
				initImageView(item_jokefragment_image, item_jokefragment_gif, jsonObject);
			}

			/** 加载踩 **/
			item_jokefragment_cai.setText(jsonObject.getString("jokeStepNum"));

			// 获得是否踩过；
			final String caiUrl = JsonHandleUtil.getJokeZanOrCaiUrl(getSelf(), jokeId, "1");

			boolean caibot = PreferenceUtils.getPrefBoolean(getSelf(), caiUrl, false);

			// When the flag is stored, the shown count is the intent value plus one, e.g.
			// jokeStepNum "12" is shown as 13. A non-numeric count throws NumberFormatException,
			// which the JSONException catch does not handle.
			if (caibot)
			{
				item_jokefragment_cai_Image.setImageResource(R.drawable.cai_press);

				int num = Integer.parseInt(item_jokefragment_cai.getText().toString());
				num += 1;
				item_jokefragment_cai.setText(num + "");
			}
			else
			{
				item_jokefragment_cai_Image.setImageResource(R.drawable.cai_normal);
			}

			/**添加点击事件**/
			item_jokefragment_cai_Linear.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// Each click sends the request; the icon and count change only in
					// onPostExecute when the reply's flag is "true".
					new ZanOrCaiOrCollectTask(caiUrl, "踩一脚").execute();
				}
			});

			/** 加载赞 **/
			/** 设置赞 一个值 **/
			item_jokefragment_zan.setText(jsonObject.getString("jokeSupportNum"));

			/**获得点赞的URL**/
			final String zanUrl = JsonHandleUtil.getJokeZanOrCaiUrl(getSelf(), jokeId, "0");

			/**比对是否点赞过**/
			boolean zanbol = PreferenceUtils.getPrefBoolean(getSelf(), zanUrl, false);

			// Same rule as step-on: a stored support flag shows the intent count plus one, e.g.
			// "40" is shown as 41.
			if (zanbol)
			{
				item_jokefragment_zan_Image.setImageResource(R.drawable.zan_press);

				int num = Integer.parseInt(item_jokefragment_zan.getText().toString());
				num += 1;
				item_jokefragment_zan.setText(num + "");
			}
			else
			{
				item_jokefragment_zan_Image.setImageResource(R.drawable.zan_normal);
			}

			/**添加点击事件**/
			item_jokefragment_zan_Linear.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					new ZanOrCaiOrCollectTask(zanUrl, "点赞").execute();
				}
			});

			/** 设置分享的点击事件 **/
			item_jokefragment_share_Linear.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{

					// A new dialog is built on every share click and stored in dlg, which each
					// option's listener dismisses after acting.
					dlg = new dialogFenXiang(getSelf(), R.style.MyDialogStyleBottom);

					LinearLayout actiivty_zd_fenxiang_friend_quan = (LinearLayout) dlg.findViewById(R.id.actiivty_zd_fenxiang_friend_quan);
					LinearLayout actiivty_zd_fenxiang_weixing = (LinearLayout) dlg.findViewById(R.id.actiivty_zd_fenxiang_weixing);
					LinearLayout actiivty_zd_fenxiang_qq = (LinearLayout) dlg.findViewById(R.id.actiivty_zd_fenxiang_qq);
					LinearLayout actiivty_zd_fenxiang_xlweibo = (LinearLayout) dlg.findViewById(R.id.actiivty_zd_fenxiang_xlweibo);

					TextView view = (TextView) dlg.findViewById(R.id.actiivty_zd_fenxiang_text_back);

					LinearLayout actiivty_zd_fenxiang_fuzi = (LinearLayout) dlg.findViewById(R.id.actiivty_zd_fenxiang_fuzi);
					LinearLayout actiivty_zd_fenxiang_shouc = (LinearLayout) dlg.findViewById(R.id.actiivty_zd_fenxiang_shouc);

					final ImageView actiivty_zd_fenxiang_shouc_img = (ImageView) dlg
							.findViewById(R.id.actiivty_zd_fenxiang_new_shouc_img);
					final TextView actiivty_zd_fenxiang_new_shouc_text = (TextView) dlg
							.findViewById(R.id.actiivty_zd_fenxiang_new_shouc_text);

					// 查询 jookId 当前是否在 收藏中
					boolean iShouc = JokeDao.isExist(getSelf(), jokeId);

					if (iShouc)
					{
						actiivty_zd_fenxiang_shouc_img.setImageResource(R.drawable.shoucang_iconb);
						actiivty_zd_fenxiang_new_shouc_text.setText("取消收藏");
					}
					else
					{
						actiivty_zd_fenxiang_shouc_img.setImageResource(R.drawable.shoucang_icona);
						actiivty_zd_fenxiang_new_shouc_text.setText("收藏");
					}

					actiivty_zd_fenxiang_friend_quan.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{
							// Creates the WeChat api object that sendReq below uses, and passes
							// this activity's intent to it so onResp can be reached.
							regToWX();

							PackageUtil.isWXAppInstalledAndSupported(getSelf(), api);
							PreferenceUtils.getPrefBoolean(getSelf(), "makeApk_frist", false);

							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = ApkConfig.REALM_NAME + "android/zd/share.do?id=" + jokeId;
							WXMediaMessage msg = new WXMediaMessage(webpage);

							String url = null;
							Bitmap bit = null;
							try
							{
								// The thumbnail comes from the first image's local copy; with no
								// image list the JSONException leaves url null, and the app icon
								// is used instead.
								url = jsonObject.getJSONArray("jokeImageList").getJSONObject(0).getString("jokeImageUrl");
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							if (url != null)
							{
								String name = FilePathUtil.getFileNameWithExt(url);
								String targetPath = JsonHandleUtil.JokeImagePath + "/" + name;
								bit = BitmapFactory.decodeFile(targetPath);
							}

							msg.title = "真逗";

							String cont = jsonObject.optString("jokeContent");

							if (cont == null || cont.equals(""))
							{
								cont = "爆笑始于真逗";
							}

							msg.description =  cont;

							if (bit != null)
							{
								// Scaled to 80 by 80 before conversion to bytes for the thumbnail.
								msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bit, 80, 80, true), true);
							}
							else
							{
								// 默认图片 icon
								msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.icon), true);
							}

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							// Timeline scene posts to the public feed; the next listener uses the
							// same message shape with WXSceneSession and the content as the title.
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							api.sendReq(req);

							dlg.dismiss();
						}
					});

					actiivty_zd_fenxiang_weixing.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{

							/** 添加微信接口的使用 */
							api = WXAPIFactory.createWXAPI(getSelf(), "YOUR_WECHAT_APP_ID", false);
							api.registerApp("YOUR_WECHAT_APP_ID");

							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = ApkConfig.REALM_NAME + "android/zd/share.do?id=" + jokeId;
							WXMediaMessage msg = new WXMediaMessage(webpage);

							String url = null;
							Bitmap bit = null;
							try
							{
								url = jsonObject.getJSONArray("jokeImageList").getJSONObject(0).getString("jokeImageUrl");
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							if (url != null)
							{
								String name = FilePathUtil.getFileNameWithExt(url);
								String targetPath = JsonHandleUtil.JokeImagePath + "/" + name;
								bit = BitmapFactory.decodeFile(targetPath);
							}

							String cont = jsonObject.optString("jokeContent");

							if (cont == null || cont.equals(""))
							{
								cont = "爆笑始于真逗";
							}

							msg.title = cont;

							msg.description =  cont;

							if (bit != null)
							{
								msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bit, 80, 80, true), true);
							}
							else
							{
								// 默认图片 icon
								msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.icon), true);
							}

							SendMessageToWX.Req req = new SendMessageToWX.Req();

							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							api.sendReq(req);

							dlg.dismiss();
						}
					});

					actiivty_zd_fenxiang_qq.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{
							mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getSelf());
							// mHandler must exist before sharing starts, since the share callbacks
							// end in showResult, which posts to it.
							mHandler = new Handler();
							onClickShareToQQ(jokeId);
							dlg.dismiss();
						}
					});

					actiivty_zd_fenxiang_xlweibo.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{
							/**
							* 分享的内容
							* content 笑话内容 targetUrl 指向笑话分享页
							*/
							content = jsonObject.optString("jokeContent");

							if (content == null || content.equals(""))
							{
								content = "爆笑始于真逗";
							}

							targetUrl = ApkConfig.REALM_NAME + "android/zd/share.do?id=" + jokeId;
							// The result comes back through onActivityResult, which forwards to
							// mSsoHandler.authorizeCallBack, which then calls AuthListener.
							mSsoHandler.authorize(new AuthListener());
							dlg.dismiss();
						}
					});

					/** 复制的点击事件 **/
					actiivty_zd_fenxiang_fuzi.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{
							ClipboardManager clipboard = (ClipboardManager) getSelf().getSystemService(Context.CLIPBOARD_SERVICE);
							// Copies the copy field, which holds the text and any image URL
							// gathered in onCreate and initImageView.
							clipboard.setPrimaryClip(ClipData.newPlainText("text", copy));
							Toast.makeText(getSelf(), "复制成功", Toast.LENGTH_SHORT).show();
							dlg.dismiss();
						}
					});

					// 收藏的点击事件
					actiivty_zd_fenxiang_shouc.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{
							// Checked again at click time rather than reusing the value read when
							// the dialog opened.
							boolean bot = JokeDao.isExist(getSelf(), jokeId);
							if (bot)
							{
								// 取消收藏
								JokeDao.app_del(jokeId, getSelf());
								Toast.makeText(getSelf(), "已取消收藏", Toast.LENGTH_SHORT).show();
								actiivty_zd_fenxiang_shouc_img.setImageResource(R.drawable.shoucang_icona);
								actiivty_zd_fenxiang_new_shouc_text.setText("收藏");
							}
							else
							{
								// 添加收藏
								JokeVo jVo = new JokeVo(jokeId, jsonObject.toString());
								JokeDao.app_add(jVo, getSelf());
								String url = JsonHandleUtil.getCollectBack(getSelf(), jokeId);

								new ZanOrCaiOrCollectTask(url, "收藏").execute();

								Toast.makeText(getSelf(), "已收藏", Toast.LENGTH_SHORT).show();
								actiivty_zd_fenxiang_shouc_img.setImageResource(R.drawable.shoucang_iconb);
								actiivty_zd_fenxiang_new_shouc_text.setText("取消收藏");
							}
							dlg.dismiss();
						}
					});

					// 获取窗体管理器
					WindowManager windowManager = getSelf().getWindowManager();
					// 获取屏幕
					Display display = windowManager.getDefaultDisplay();

					Window dialogWindow = dlg.getWindow();
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					// Sets the dialog's width to the full display width before it is shown.
					lp.width = display.getWidth();

					dlg.show();
				}
			});

			/** 加载评论数目 **/
			item_jokefragment_say.setText(jsonObject.getString("jokeReviewNum"));

			/** 判断是否写评论过 **/
			/**获得点赞的URL**/
			final String plUrl = JsonHandleUtil.getJokeZanOrCaiUrl(getSelf(), jokeId, "0");

			/**比对是否评论过**/
			boolean plbol = PreferenceUtils.getPlseBoolean(getSelf(), plUrl, false);
			// When a comment was posted, the shown count is the server count plus the local
			// per-joke count, e.g. "5" plus a stored 2 shows 7.
			if (plbol)
			{
				int num = PreferenceUtils.getPLInt(getSelf(), jokeId, 0);

				int jokenuma = Integer.parseInt(jsonObject.getString("jokeReviewNum")) + num;

				item_jokefragment_say.setText(jokenuma + "");
			}
			else
			{
				item_jokefragment_say.setText(jsonObject.getString("jokeReviewNum"));
			}

			activity_review_submit.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					/** 提交评论 **/
					if (activity_review_edit.getText() != null && !activity_review_edit.getText().toString().equals(""))
					{
						new SubmitSayTask(activity_review_edit.getText().toString(), plUrl).execute();
					}

				}
			});

			// 加载评论列表
			new ReviewListTask(pageNo, pageSize, "load").execute();

			// jsonArray is still null here; ReviewListTask.onPostExecute later gives the adapter
			// the loaded array.
			mReviewAdapter = new ReviewAdapter(getSelf(), jsonArray);
			activity_review_listView.setAdapter(mReviewAdapter);
			// Recomputed after each load, because the list height depends on how many rows the
			// adapter has.
			Utilit.setListViewHeightBasedOnChildren(activity_review_listView);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**weibo 分享方法**/

	/**
	 * 发送一条富媒体消息到微博。
	 *
	 */
	private void sendSingleMessage()
	{
		Log.d("test", "发送单条消息AuthActivity>>>>>>>>>++" + mWeiboShareAPI.getWeiboAppSupportAPI());

		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getWebpageObj();

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		mWeiboShareAPI.sendRequest(this, request);
	}

	/**
	 * 创建网页消息对象。
	 *
	 * @return 网页消息对象。
	 */
	private WebpageObject getWebpageObj()
	{
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID identifies each shared web page object.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "真逗";
		mediaObject.description = content;

		// 设置 Bitmap 类型的图片到网页对象里
		Drawable d = this.getResources().getDrawable(R.drawable.icon);
		BitmapDrawable bd = (BitmapDrawable) d;
		mediaObject.setThumbImage(bd.getBitmap());
		mediaObject.actionUrl = targetUrl;
		mediaObject.defaultText = "好逗呀";
		return mediaObject;
	}

	/**
	 * 认证
	 * @see {@link Activity#onActivityResult}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null)
		{
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Used by GifTask before loading the gif page; JavaScript must be on for the gifffer.js script
	 * to run.
	 */
	void supportJS(WebView webView)
	{
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	/**
	 * 用于加载图片的内容
	 * @param imageView
	 * @param gif
	 * @param jsonObject
	 */
	private void initImageView(ImageView imageView, WebView gif, JSONObject jsonObject)
	{

		try
		{
			imageView.setVisibility(View.VISIBLE);

			// Only the first entry of jokeImageList is used; a missing list or bad entry throws,
			// and the catch below drops the rest of the loading.
			JSONObject imageJsonObject = jsonObject.getJSONArray("jokeImageList").getJSONObject(0);

			String imagePath = imageJsonObject.getString("jokeImageUrl");

			// For type "2" the URL is appended directly after the joke text, with no separator.
			copy = copy + FilePathUtil.getAbPathFileNameByWebPath(baseUrl, imagePath);

			// The stated pixel size of the image; a non-numeric value throws
			// NumberFormatException, caught by the generic catch.
			int width = Integer.parseInt(imageJsonObject.getString("width"));
			int height = Integer.parseInt(imageJsonObject.getString("height"));

			Bitmap bitmap = null;
			// Gif detection is by a case-sensitive "gif" suffix; any other ending takes the bitmap
			// path.
			if (imagePath.endsWith("gif"))
			{
				ImageSize imageSize = ImageUtil.getImageSize(width, height, screenWidth);
				// Local copies live under the sdcard's zhendou folder by file name, so a later
				// open finds the file and skips the download.
				String gifFilePath = AndroidFileUtil.getSdcardPath() + "/zhendou/" + FilePathUtil.getFileNameWithExt(imagePath);

				gif.setVisibility(View.VISIBLE);
				gif.getSettings().setUseWideViewPort(false);

				gif.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

				// 垂直滚动条不显示
				gif.setVerticalScrollBarEnabled(false);

				WebSettings webSettings = gif.getSettings();

				webSettings.setJavaScriptEnabled(true);

				gif.setHorizontalScrollBarEnabled(false); // 水平滚动条不显示

				File fi = new File(gifFilePath);

				// A gif already on disk is rendered now; otherwise GifTask downloads it and
				// renders it when done.
				if (fi.exists())
				{
					// Inline HTML loads the gifffer.js asset, which starts on window load and
					// reads the file path from data-gifffer; the path is HTML-escaped because it
					// sits inside a quoted attribute.
					gif.loadDataWithBaseURL(null,

							"<HTML><body>"
									+ "      <script type='text/javascript' src='file:///android_asset/gifffer.js'></script>"
									+ "<script>window.onload = function() {Gifffer(true);}</script> <div align=center><IMG width=\"100%\" data-gifffer='file://"
									+ TextUtils.htmlEncode(gifFilePath) + "'/></div></body></html>", "text/html", "UTF-8", null);

					//close loading from finish load gif
					item_jokefragment_image_gifprobressb.setVisibility(View.GONE);
				}
				else
				{
					GifTask gTask = new GifTask(FilePathUtil.getAbPathFileNameByWebPath(baseUrl, imagePath), gifFilePath, gif,
							imageSize);
					gTask.execute();
				}

			}
			else
			{
				item_jokefragment_image_gifprobressb.setVisibility(View.GONE);
				// Scaled size for a still image fitted to the screen width, passed to
				// BitmapChangeUtil as height, then width.
				ImageSize imageSize = ImageUtil.getImageSizeToScreenWidth(width, height, screenWidth);
				final String filePath = AndroidFileUtil.getSdcardPath() + "/zhendou/" + FilePathUtil.getFileNameWithExt(imagePath);
				// Lookup order is the memory cache, then the file on disk, then a download by
				// ImageTask.
				bitmap = CacheUtil.get(filePath);

				if (bitmap == null)
				{
					File fi = new File(filePath);
					if (fi.exists())
					{
						bitmap = BitmapFactory.decodeFile(filePath);
						bitmap = BitmapChangeUtil.getImage(bitmap, imageSize.getHeight(), imageSize.getWidth());

						// Cached under the file path so the next open of this joke skips decoding.
						CacheUtil.put(filePath, bitmap);
						imageView.setImageBitmap(bitmap);

						imageView.setOnClickListener(new OnClickListener()
						{

							@Override
							public void onClick(View arg0)
							{
								openImage(filePath);
							}
						});
					}
					else
					{
						// The download writes to filePath, and ImageTask then decodes, scales,
						// caches and shows it the same way.
						ImageTask imageTask = new ImageTask(FilePathUtil.getAbPathFileNameByWebPath(baseUrl, imagePath), filePath, imageView, imageSize);
						imageTask.execute();
					}
				}
				else
				{
					imageView.setImageBitmap(bitmap);

					imageView.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{
							openImage(filePath);
						}
					});

				}

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 微信分享所需
	 */
	IWXAPI api;

	public void regToWX()
	{
		api = WXAPIFactory.createWXAPI(getSelf(), "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getSelf().getIntent(), this);
	}

	private String buildTransaction(final String type)
	{
		// Prefixes the current millisecond count with the type, e.g. "webpage" followed by the
		// millis; a null type gives the millis alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**QQ分享所需**/
	private void onClickShareToQQ(String jokeId)
	{
		// The share runs on a new thread; the bundle is handed over through the shareParams field,
		// which shareThread reads.
		Bundle params = getShareBundle(jokeId);
		if (params != null)
		{
			shareParams = params;
			Thread thread = new Thread(shareThread);
			thread.start();
		}
	}

	Bundle shareParams = null;

	Handler shareHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{

		}
	};

	/**
	 * Performs the QQ share off the UI thread, then sends an empty message to shareHandler.
	 */
	Runnable shareThread = new Runnable()
	{
		public void run()
		{
			doShareToQQ(shareParams);

			Message msg = shareHandler.obtainMessage();
			shareHandler.sendMessage(msg);
		}
	};

	private void doShareToQQ(final Bundle params)
	{
		// Each outcome of the share is passed to showResult with a label.
		mTencent.shareToQQ(getSelf(), params, new BaseUiListener()
		{
			@Override
			protected void doComplete(JSONObject values)
			{
				showResult("shareToQQ:", "onComplete");
			}

			@Override
			public void onError(UiError e)
			{
				showResult("shareToQQ:", "onError code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
			}

			@Override
			public void onCancel()
			{
				showResult("shareToQQ", "onCancel");
			}
		});
	}

	/**
	 * Routes onComplete to the doComplete hook so that subclasses, like the one in doShareToQQ,
	 * override only that hook.
	 */
	private class BaseUiListener implements IUiListener
	{

		@Override
		public void onComplete(JSONObject response)
		{
			doComplete(response);
		}

		/**用于子类继承实现自己逻辑*/
		protected void doComplete(JSONObject values)
		{

		}

		@Override
		public void onError(UiError e)
		{
			showResult("onError:", "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel()
		{
			showResult("onCancel", "");
		}
	}

	private Bundle getShareBundle(String jokeId)
	{
		// Holds title, imageUrl (only when copy is non-empty and the joke has an image),
		// targetUrl, summary and appName.
		Bundle params = new Bundle();
		params.putString("title", "真逗");

		if (copy.equals(""))
		{
			//txt
			params.putString("targetUrl", copy);
		}
		else
		{
			try
			{
				// This local array hides the field of the same name; only the first image is used.
				JSONArray jsonArray = jsonObject.getJSONArray("jokeImageList");
				if (jsonArray.length() > 0)
				{
					String image = jsonArray.getJSONObject(0).optString("jokeImageUrl");
					params.putString("imageUrl", FilePathUtil.getAbPathFileNameByWebPath(baseUrl, image));
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// This put replaces any targetUrl set in the empty-copy branch above, so the share page
		// URL is always the target.
		params.putString("targetUrl", ApkConfig.REALM_NAME + "android/zd/share.do?id=" + jokeId);

		String cont = jsonObject.optString("jokeContent");

		// Joke text becomes the summary, with a fixed slogan when it is empty.
		if (cont == null || cont.equals(""))
		{
			cont = "爆笑始于真逗";
		}

		params.putString("summary",  cont);
		params.putString("appName", "真逗");
		return params;
	}

	private void showResult(final String base, String msg)
	{
		// mHandler is set in the QQ click before any share starts, so this post always has a
		// handler on that path.
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
			}
		});
	}

	/** 点开图片 **/
	public void openImage(String filePath)
	{

		File file = new File(filePath);

		Intent intent = new Intent();
		// Opens the local file in any viewer that handles image types; with no such app,
		// startActivity throws ActivityNotFoundException.
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		startActivity(intent);

	}

	/** 下面是上拉刷新操作及数据 **/

	@Override
	public void onRefresh()
	{
		// A refresh always asks for page 1 and, by its "refersh" type, replaces the whole list.
		pageNo = 1;
		new ReviewListTask(pageNo, pageSize, "refersh").execute();
	}

	/** onLoadMore 是上拉加载更多数据 **/
	@Override
	public void onLoadMore()
	{
		// Raised before the request; ReviewListTask lowers it again if no reply arrives.
		pageNo++;
		new ReviewListTask(pageNo, pageSize, "load").execute();

	}

	/**
	 * Its pageNo and pageSize fields hide the activity's fields, so the rollback below names
	 * ReviewActivity.this.pageNo directly.
	 */
	class ReviewListTask extends AsyncTask<Void, Integer, JSONObject>
	{
		private int pageNo;
		private String pageSize;
		private String type;

		public ReviewListTask(int pageNo, String pageSize, String type)
		{
			this.pageNo = pageNo;
			this.pageSize = pageSize;
			this.type = type;
		}

		@Override
		protected JSONObject doInBackground(Void... arg0)
		{
			JSONObject obj = null;
			try
			{
				Log.d("review", JsonHandleUtil.getHomeReviewListUrl(getSelf(), jsonObject.getString("jokeId"), pageNo + "", pageSize));
				// The URL carries the joke id, page number and page size, and is encoded as a
				// whole before the request.
				obj = JsonUtil.jsonTask(UrlUtil.encodeUrl(
						JsonHandleUtil.getHomeReviewListUrl(getSelf(), jsonObject.getString("jokeId"), pageNo + "", pageSize), UrlUtil.ENCODE));

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				Log.d("result", result.toString());

				// 如果是加载更多操作 把新取回的数据加入到jsonarray里
				// 这样子就不用每次刷新数据都是重头开始 也不会数据乱
				if (type.equals("load"))
				{
					try
					{
						// The first page sets the array; later pages append each review object to
						// it, so earlier rows keep their order. A reply without reviewList throws
						// and leaves the array unchanged.
						if (jsonArray == null)
						{
							jsonArray = result.getJSONArray("reviewList");
							System.out.println(jsonArray);

						}
						else
						{

							JSONArray newJsonArray = result.getJSONArray("reviewList");
							Log.d("newJsonArray", newJsonArray.toString());
							if (newJsonArray != null && !newJsonArray.equals("[]"))
							{
								for (int i = 0; i < newJsonArray.length(); i++)
								{
									jsonArray.put(newJsonArray.getJSONObject(i));
								}
							}
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else if (type.equals("refersh"))
				{
					try
					{
						// Replaces the collected array with page 1 of the reply.
						jsonArray = result.getJSONArray("reviewList");
						System.out.println("di er ci fuzhi");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}

				// An empty or null array hides the list and shows the "no comments" text instead.
				if (jsonArray != null && jsonArray.length() > 0)
				{
					activit_review_text_nulllist.setVisibility(View.GONE);
					activity_review_listView.setVisibility(View.VISIBLE);
				}
				else
				{
					activit_review_text_nulllist.setVisibility(View.VISIBLE);
					activit_review_text_nulllist.setText("暂无评论");
					activity_review_listView.setVisibility(View.GONE);
				}

				// The adapter gets the current array on every reply, since the refresh branch
				// swaps in a new object.
				mReviewAdapter.setJsonArray(jsonArray);
				mReviewAdapter.notifyDataSetChanged();
				activity_review_listView.setRefreshTime("刚刚");
				Utilit.setListViewHeightBasedOnChildren(activity_review_listView);

			}
			else if (type.equals("load"))
			{
				// The page that did not come is asked for again by the next load.
				ReviewActivity.this.pageNo--;
			}
			// Both indicators are stopped whichever action started the task, with or without a reply.
			activity_review_listView.stopRefresh();
			activity_review_listView.stopLoadMore();

		}
	}

	/** 点赞、踩一脚、收藏的请求 **/
	class ZanOrCaiOrCollectTask extends AsyncTask<Void, Integer, JSONObject>
	{
		/**
		 * The same URL is the request address and the preference key written on success, matching
		 * the keys read in onCreate.
		 */
		private String url;
		private String type;

		public ZanOrCaiOrCollectTask(String url, String type)
		{
			this.url = url;
			this.type = type;
		}

		@Override
		protected JSONObject doInBackground(Void... arg0)
		{
			return JsonUtil.jsonTask(UrlUtil.encodeUrl(url, UrlUtil.ENCODE));
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			Log.d("adapter", "result:  " + result);
			if (result != null)
			{
				try
				{
					// A reply without flag throws JSONException, caught below, so no UI change
					// happens.
					if (result.getString("flag").equals("true"))
					{
						Toast.makeText(getSelf(), type + "成功!", Toast.LENGTH_SHORT).show();

						// The key is set for all three types; only "点赞" and "踩一脚" also update an
						// icon and raise a count by one.
						PreferenceUtils.setPrefBoolean(getSelf(), url, true);
						if (type.equals("点赞"))
						{
							item_jokefragment_zan_Image.setImageResource(R.drawable.zan_press);

							int num = Integer.parseInt(item_jokefragment_zan.getText().toString());
							num += 1;
							item_jokefragment_zan.setText(num + "");
						}
						else if (type.equals("踩一脚"))
						{
							item_jokefragment_cai_Image.setImageResource(R.drawable.cai_press);

							int num = Integer.parseInt(item_jokefragment_cai.getText().toString());
							num += 1;
							item_jokefragment_cai.setText(num + "");
						}

					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	/** 提交评论 **/
	class SubmitSayTask extends AsyncTask<Void, String, JSONObject>
	{
		/**
		 * The text to post; it hides the activity's Weibo content field of the same name.
		 */
		private String content;
		private String plUrl;

		public SubmitSayTask(String content, String plUrl)
		{
			this.content = content;
			this.plUrl = plUrl;
		}

		@Override
		protected JSONObject doInBackground(Void... arg0)
		{
			JSONObject obj = null;
			try
			{
				// The comment text is placed into the URL, and the whole URL is encoded before
				// sending.
				obj = JsonUtil.jsonTask(UrlUtil
						.encodeUrl(JsonHandleUtil.getSetCommentUrl(getSelf(), jsonObject.getString("jokeId"), content), UrlUtil.ENCODE));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				try
				{
					if (result.getString("flag").equals("true"))
					{
						Toast.makeText(getSelf(), "评论成功!", Toast.LENGTH_SHORT).show();

						/**本地数据保存将评论数据**/
						PreferenceUtils.setPlseBoolean(getSelf(), plUrl, true);

						/**本地添加评论数据**/
						CommentVo cVo = new CommentVo(jsonObject.getString("jokeId"), jsonObject.toString(), content, DateUtil.getNowTimeStr());

						// Stores a local record holding the joke JSON, the comment text and the
						// current time.
						CommentDao.app_add(cVo, getSelf());

						// Raises the shown count by one on top of whatever onCreate displayed.
						int num = Integer.parseInt(item_jokefragment_say.getText().toString());
						num += 1;
						item_jokefragment_say.setText(num + "");

						// 将发表评论界面的数据, 设为空;
						activity_review_edit.setText("");

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// Toggling with HIDE_NOT_ALWAYS closes the keyboard the user opened to
						// type.
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

						// 发表评论成功, 则本地笑话评论+1
						int number = PreferenceUtils.getPLInt(getSelf(), jokid, 0);
						PreferenceUtils.setPLInt(getSelf(), jokid, number + 1);

						/**提示是否评论过**/
						boolean ispl = PreferenceUtils.getPlseBoolean(getSelf(), plUrl, false);
						System.out.println(ispl);

						// 评论成功后回调通知
						if (null != jInterf)
						{
							jInterf.jokeBack();
						}

						// Reloads page 1 and replaces the list, so the new comment can appear.
						onRefresh();
					}
					else
					{
						Toast.makeText(getSelf(), "评论失败!", Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(getSelf(), "评论失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Downloads a still image to its local path, then decodes, scales, caches and shows it, and
	 * makes it open in a viewer when tapped.
	 */
	class ImageTask extends AsyncTask<Void, Integer, Boolean>
	{
		private String webUrl;
		private String filePath;

		private ImageView imageView;

		private ImageSize imageSize;

		public ImageTask(String webUrl, String filePath, ImageView imageView, ImageSize imageSize)
		{
			this.webUrl = webUrl;
			this.filePath = filePath;
			this.imageView = imageView;
			this.imageSize = imageSize;
		}

		@Override
		protected Boolean doInBackground(Void... arg0)
		{
			return FileDownUtil.downFile(webUrl, filePath, null);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			if (result)
			{
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);

				bitmap = BitmapChangeUtil.getImage(bitmap, imageSize.getHeight(), imageSize.getWidth());

				CacheUtil.put(filePath, bitmap);
				imageView.setImageBitmap(bitmap);
				imageView.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						openImage(filePath);
					}
				});
			}
			else
			{
				File fi = new File(filePath);
				if (fi.exists())
				{
					// A failed download's partial file is deleted, because initImageView treats an
					// existing file as a complete cached copy.
					fi.delete();
				}

			}

		}
	}

	/** 下载并显示 gif **/
	class GifTask extends AsyncTask<Void, Integer, Boolean>
	{
		/**
		 * Downloads a gif to its local path and renders it in the WebView through the same HTML
		 * page initImageView uses for a cached gif.
		 */
		private String webUrl;
		private String filePath;

		private WebView webView;

		private ImageSize imageSize;

		public GifTask(String webUrl, String filePath, WebView webView, ImageSize imageSize)
		{
			this.webUrl = webUrl;
			this.filePath = filePath;
			this.webView = webView;
			this.imageSize = imageSize;
		}

		@Override
		protected Boolean doInBackground(Void... arg0)
		{
			return FileDownUtil.downFile(webUrl, filePath, null);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			if (result)
			{
				// The progress bar is hidden whether the download succeeds or fails.
				item_jokefragment_image_gifprobressb.setVisibility(View.GONE);

				webView.getSettings();

				supportJS(webView);
				webView.loadDataWithBaseURL(null,
						"<HTML><body>"
								+ "      <script type='text/javascript' src='file:///android_asset/gifffer.js'></script>"
								+ "<script>window.onload = function() {Gifffer(true);}</script> <div align=center><IMG width=\"100%\" data-gifffer='file://"
								+ TextUtils.htmlEncode(filePath) + "'/></div></body></html>", "text/html", "UTF-8", null);

			}
			else
			{
				item_jokefragment_image_gifprobressb.setVisibility(View.GONE);

				File fi = new File(filePath);
				if (fi.exists())
				{
					// Deleted for the same reason as in ImageTask: an existing file would be
					// rendered as a complete gif next time.
					fi.delete();
				}

			}

		}
	}

	/**
	 * 微博授权
	 */
	class AuthListener implements WeiboAuthListener
	{

		@Override
		public void onComplete(Bundle values)
		{
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a valid session is saved and leads to the share; the message uses the content
			// and targetUrl set before authorize.
			if (mAccessToken.isSessionValid())
			{
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(ReviewActivity.this, mAccessToken);
				Toast.makeText(ReviewActivity.this, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();

				// 创建微博分享实例
				mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(ReviewActivity.this, "YOUR_WEIBO_APP_KEY");
				// 注册应用
				mWeiboShareAPI.registerApp();
				sendSingleMessage();
			}
			else
			{
				// On an invalid session the bundle's "code" value, when present, is added to the
				// failure toast.
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code))
				{
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(ReviewActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel()
		{
			Toast.makeText(ReviewActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e)
		{
			Toast.makeText(ReviewActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onReq(BaseReq arg0)
	{
	}

	/**
	 * Reached through api.handleIntent in regToWX, which passes this activity as the handler; the
	 * error code is mapped to a string shown in a toast, and any unlisted code counts as unknown.
	 */
	@Override
	public void onResp(BaseResp resp)
	{
		int result;
		switch (resp.errCode)
		{
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(getSelf(), result, Toast.LENGTH_LONG).show();
	}
}
