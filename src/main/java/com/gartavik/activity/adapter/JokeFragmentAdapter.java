/*
 * Binds a JSONArray of joke records to list rows and connects each row's controls to network
 * tasks, local favorites storage, a detail screen and WeChat, QQ and Weibo sharing. getView reuses
 * or inflates a row through JokeViewHolder, fills counts and text from the row's JSONObject, and
 * hands picture rows to initImageView. initImageView draws from the bitmap cache or a local file,
 * or else starts ImageTask or GifTask, which check the view's tag when they finish. Share handlers
 * write fields such as copy, content, targetUrl, mTencent and mHandler just before later code
 * reads them. ZanOrCaiOrCollectTask records success in preferences and calls notifyDataSetChanged,
 * so the next bind shows the pressed state.
 */
package com.gartavik.activity.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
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
import com.gartavik.activity.MainActivity;
import com.gartavik.activity.R;
import com.gartavik.activity.ReviewActivity;
import com.gartavik.activity.bean.ImageSize;
import com.gartavik.activity.config.ApkConfig;
import com.gartavik.activity.dialog.dialogFenXiang;
import com.gartavik.activity.image.ImageUtil;
import com.gartavik.activity.interf.MianInterf;
import com.gartavik.activity.share.AccessTokenKeeper;
import com.gartavik.activity.sqlite.dao.JokeDao;
import com.gartavik.activity.sqlite.vo.JokeVo;
import com.gartavik.activity.util.BitmapChangeUtil;
import com.gartavik.activity.util.CacheUtil;
import com.gartavik.activity.util.JsonHandleUtil;
import com.gartavik.activity.util.JsonUtil;
import com.gartavik.activity.util.PackageUtil;
import com.gartavik.activity.util.PreferenceUtils;
import com.gartavik.activity.util.Util;
import com.gartavik.activity.util.common.AndroidFileUtil;
import com.gartavik.activity.util.common.AndroidUtil;
import com.gartavik.activity.util.common.FileDownUtil;
import com.gartavik.activity.util.common.FilePathUtil;
import com.gartavik.activity.util.common.UrlUtil;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the WeChat event handler: the timeline share passes this adapter to handleIntent, so onReq
 * and onResp receive the callbacks.
 */
public class JokeFragmentAdapter extends BaseAdapter implements IWXAPIEventHandler {
    /** 微信 */
    public static IWXAPI api;

    /**
     * Used for inflation, preferences, the share dialog, toasts and starting ReviewActivity. The
     * Weibo code also casts it to MianInterf.
     */
    private Activity activity;
    /**
     * Row source for getCount and getItem. It is replaced by setJsonArray, and also by the
     * favorites removal in the share dialog when biaos is 0. A null array counts as zero rows.
     */
    private JSONArray jsonArray;
    /**
     * Prefix that FilePathUtil.getAbPathFileNameByWebPath combines with relative image paths from
     * the JSON to form download and share URLs.
     */
    private String baseUrl;
    /**
     * Row width in pixels. initImageView uses it to scale pictures and to derive a fallback GIF
     * size.
     */
    private int screenWidth;
    /**
     * Display density factor. Only GIF sizing multiplies the JSON width and height by it.
     */
    private float density;
    /**
     * The dialog opened most recently. Every handler inside it dismisses this field, not a local
     * copy.
     */
    private dialogFenXiang dlg;
    /**
     * Clipboard text for the copy entry. The share click builds it, and every getView call resets
     * it to an empty string, whichever row is bound.
     */
    private String copy;
    private SharedPreferences sp;
    /**
     * GIF mode read by setPlayMode. Until that runs it is 0, which both GIF render paths send to
     * their final else branch, the same as mode 2.
     */
    private int playmode;
    private List<JokeVo> list;
    /**
     * Chooses how removing a favorite behaves. With 0, the rows are rebuilt from the database so
     * the removed joke leaves the list.
     */
    private int biaos;
    private int conent = 0;
    /**
     * Weibo description, written by the Weibo click handler and read by getWebpageObj after
     * authorization, so it holds the text of the joke clicked last.
     */
    private String content;
    /**
     * Weibo action URL, written alongside content and read later in getWebpageObj.
     */
    private String targetUrl;
    /** 分享到QQ添加 */
    private Tencent mTencent;

    /**
     * Created on the UI thread by the QQ click. showResult posts through it from the background
     * share thread.
     */
    private Handler mHandler;

    /**
     * Stores the inputs and opens the private gif_view_set preferences. playmode is not read here,
     * so setPlayMode must be called before GIF rows are bound.
     */
    public JokeFragmentAdapter(Activity activity, String baseUrl, JSONArray jsonArray, int screenWidth, int biaos, float density) {
        this.activity = activity;
        this.baseUrl = baseUrl;
        this.jsonArray = jsonArray;
        this.screenWidth = screenWidth;
        this.biaos = biaos;
        this.density = density;
        sp = activity.getSharedPreferences("gif_view_set", Activity.MODE_PRIVATE);
    }

    /**
     * Only swaps the data. The caller still has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    /**
     * Reads gif_mode with a default of 2. Call it after the setting changes and before binding
     * rows, because GIF rendering reads playmode both during getView and when a download finishes.
     */
    public void setPlayMode() {
        playmode = sp.getInt("gif_mode", 2);
    }

    @Override
    public int getCount() {
        // A null array yields 0, which is how the favorites list empties after its last entry is
        // removed.
        return (jsonArray == null || jsonArray.equals("")) ? 0 : jsonArray.length();
    }

    @Override
    public JSONObject getItem(final int index) {
        // Returns null when the array is null or the index holds no JSONObject; the JSONException
        // is only printed.
        JSONObject object = null;
        if (jsonArray != null && !jsonArray.equals("")) {
            try {
                object = jsonArray.getJSONObject(index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    @Override
    public long getItemId(int index) {
        // The position is the id, so ids change whenever rows are inserted or removed.
        return index;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        copy = "";
        // view复用
        JokeViewHolder vh = null;
        // A recycled view without a holder tag is inflated again, so every row used below has a
        // complete holder.
        if (convertView == null || convertView.getTag() == null) {
            vh = new JokeViewHolder();
            // Inflated without a parent, so the root's XML layout params are not applied and the
            // ListView supplies its own.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_jokefragment, null);
            vh.item_jokefragment_title = (TextView) convertView.findViewById(R.id.item_jokefragment_title);
            vh.item_jokefragment_image = (ImageView) convertView.findViewById(R.id.item_jokefragment_image);
            vh.item_jokefragment_image_gif = (ImageView) convertView.findViewById(R.id.item_jokefragment_image_gif);
            vh.item_jokefragment_cai = (TextView) convertView.findViewById(R.id.item_jokefragment_cai);
            vh.item_jokefragment_zan = (TextView) convertView.findViewById(R.id.item_jokefragment_zan);
            vh.item_jokefragment_say = (TextView) convertView.findViewById(R.id.item_jokefragment_say);
            vh.item_jokefragment_zan_Image = (ImageView) convertView.findViewById(R.id.item_jokefragment_zan_Image);
            vh.item_jokefragment_image_morenicon = (ImageView) convertView.findViewById(R.id.item_jokefragment_image_morenicon);
            vh.item_jokefragment_cai_Image = (ImageView) convertView.findViewById(R.id.item_jokefragment_cai_Image);
            vh.item_jokefragment_cai_Linear = (LinearLayout) convertView.findViewById(R.id.item_jokefragment_cai_Linear);
            vh.item_jokefragment_zan_Linear = (LinearLayout) convertView.findViewById(R.id.item_jokefragment_zan_Linear);
            vh.item_jokefragment_say_Linear = (LinearLayout) convertView.findViewById(R.id.item_jokefragment_say_Linear);
            vh.item_jokefragment_share_Linear = (LinearLayout) convertView.findViewById(R.id.item_jokefragment_share_Linear);
            vh.item_jokefragment_shouc_Image = (ImageView) convertView.findViewById(R.id.item_jokefragment_shouc_Image);
            vh.item_jokefragment_shouc_Itext = (TextView) convertView.findViewById(R.id.item_jokefragment_shouc_Itext);
            vh.item_jokefragment_gif = (WebView) convertView.findViewById(R.id.item_jokefragment_gif);
            vh.item_jokefragment_image_gifprobressb = (ProgressBar) convertView.findViewById(R.id.item_jokefragment_gifprobressb);
            // Storing the holder on the row lets later binds skip all the findViewById lookups.
            convertView.setTag(vh);
        } else {
            vh = (JokeViewHolder) convertView.getTag();
        }
        try {
            // 得到item
            final JSONObject jsonObject = getItem(position);
            final String jokeId = jsonObject.optString("jokeId");
            vh.item_jokefragment_say.getText().toString();
            vh.item_jokefragment_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the view request in the background and opens the detail screen at
                    // once; the request's result is not used.
                    new lookJokeTask(jokeId).execute();
                    Intent intent = new Intent(activity, ReviewActivity.class);
                    // The detail screen receives the whole record as a JSON string plus baseUrl to
                    // resolve image paths.
                    intent.putExtra("jsonObject", jsonObject.toString());
                    intent.putExtra("baseUrl", baseUrl);
                    activity.startActivity(intent);
                }
            });
            vh.item_jokefragment_cai.setText(jsonObject.optString("jokeStepNum"));
            // The vote URL for type "1" doubles as a preference key. ZanOrCaiOrCollectTask stores
            // true under it after a successful vote, which is how later binds show the pressed
            // icon.
            final String caiUrl = JsonHandleUtil.getJokeZanOrCaiUrl(activity, jokeId, "1");
            if (PreferenceUtils.getPrefBoolean(activity, caiUrl, false)) {
                vh.item_jokefragment_cai_Image.setImageResource(R.drawable.cai_press);
                // Adds the user's recorded vote to the server count, so 12 is shown as 13. A
                // non-numeric count makes parseInt throw; the outer catch then leaves the rest of
                // this row unbound.
                int num = Integer.parseInt(vh.item_jokefragment_cai.getText().toString()) + 1;
                vh.item_jokefragment_cai.setText(num + "");
            } else {
                vh.item_jokefragment_cai_Image.setImageResource(R.drawable.cai_normal);
            }
            vh.item_jokefragment_cai_Linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon does not change on the click itself. It changes only after the task
                    // reports success, stores the key and triggers a rebind.
                    new ZanOrCaiOrCollectTask(caiUrl, "踩一脚").execute();
                }
            });
            vh.item_jokefragment_zan.setText(jsonObject.optString("jokeSupportNum"));
            // Same scheme as caiUrl, with type "0" for the support count.
            final String zanUrl = JsonHandleUtil.getJokeZanOrCaiUrl(activity, jokeId, "0");
            if (PreferenceUtils.getPrefBoolean(activity, zanUrl, false)) {
                vh.item_jokefragment_zan_Image.setImageResource(R.drawable.zan_press);
                int num = Integer.parseInt(vh.item_jokefragment_zan.getText().toString()) + 1;
                vh.item_jokefragment_zan.setText(num + "");
            } else {
                vh.item_jokefragment_zan_Image.setImageResource(R.drawable.zan_normal);
            }
            vh.item_jokefragment_zan_Linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the step vote, success is stored under zanUrl and shown on the next
                    // bind.
                    new ZanOrCaiOrCollectTask(zanUrl, "点赞").execute();
                }
            });
            vh.item_jokefragment_shouc_Itext.setText("分享");
            try {
                JSONArray imageJsonArray = jsonObject.getJSONArray("jokeImageList");
                if (imageJsonArray.length() > 0) {
                    JSONObject imageJsonObject = imageJsonArray.getJSONObject(0);
                    String jokeImageUrl = imageJsonObject.optString("jokeImageUrl");
                    // The tag is set only when an image exists, so a reused WebView can still hold
                    // the URL of an earlier row. A finished GIF download shows only where the tag
                    // still names its picture.
                    vh.item_jokefragment_gif.setTag(jokeImageUrl);
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            // Builds the copy text, then opens a bottom dialog whose entries share, copy or toggle
            // a favorite. All entries close over this row's jsonObject and jokeId.
            vh.item_jokefragment_share_Linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        System.out.println("jsonboject=============" + jsonObject.toString());
                        JSONArray imageJsonArray = jsonObject.getJSONArray("jokeImageList");
                        if (imageJsonArray.length() > 0) {
                            JSONObject imageJsonObject = imageJsonArray.getJSONObject(0);
                            String jokeImageUrl = imageJsonObject.optString("jokeImageUrl");
                            String title = jsonObject.optString("jokeContent");
                            if (title == null) {
                                title = "";
                            }
                            // Joke text followed directly by the absolute image URL, with no
                            // separator; a record without an image copies only the text.
                            copy = title + FilePathUtil.getAbPathFileNameByWebPath(baseUrl, jokeImageUrl);
                        } else {
                            String title = jsonObject.optString("jokeContent");
                            if (title == null) {
                                title = "";
                            }
                            copy = title;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A new dialog is made on every click, and dlg now points to it for the inner
                    // handlers.
                    dlg = new dialogFenXiang(activity, R.style.MyDialogStyleBottom);
                    LinearLayout actiivty_zd_fenxiang_friend_quan = (LinearLayout) dlg.findViewById(R.id.actiivty_zd_fenxiang_friend_quan);
                    LinearLayout actiivty_zd_fenxiang_weixing = (LinearLayout) dlg.findViewById(R.id.actiivty_zd_fenxiang_weixing);
                    LinearLayout actiivty_zd_fenxiang_qq = (LinearLayout) dlg.findViewById(R.id.actiivty_zd_fenxiang_qq);
                    LinearLayout actiivty_zd_fenxiang_xlweibo = (LinearLayout)
                            dlg.findViewById(R.id.actiivty_zd_fenxiang_xlweibo);
                    TextView actiivty_zd_fenxiang_text_back = (TextView) dlg.findViewById(R.id.actiivty_zd_fenxiang_text_back);
                    LinearLayout actiivty_zd_fenxiang_fuzi =
                            (LinearLayout) dlg.findViewById(R.id.actiivty_zd_fenxiang_fuzi);
                    LinearLayout actiivty_zd_fenxiang_shouc = (LinearLayout) dlg.findViewById(R.id.actiivty_zd_fenxiang_shouc);
                    final ImageView actiivty_zd_fenxiang_shouc_img = (ImageView) dlg.findViewById(R.id.actiivty_zd_fenxiang_new_shouc_img);
                    final TextView actiivty_zd_fenxiang_new_shouc_text =
                            (TextView) dlg.findViewById(R.id.actiivty_zd_fenxiang_new_shouc_text);
                    // The favorite state is read from the local database when the dialog opens, so
                    // icon and label match storage at that moment.
                    boolean isShouc = JokeDao.isExist(activity, jokeId);
                    if (isShouc) {
                        actiivty_zd_fenxiang_shouc_img.setImageResource(R.drawable.shoucang_iconb);
                        actiivty_zd_fenxiang_new_shouc_text.setText("取消收藏");
                    } else {
                        actiivty_zd_fenxiang_shouc_img.setImageResource(R.drawable.shoucang_icona);
                        actiivty_zd_fenxiang_new_shouc_text.setText("收藏");
                    }
                    actiivty_zd_fenxiang_friend_quan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click creates a new WeChat API object and stores it in the
                            // static api field.
                            api =
                                    WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
                            // Registers this adapter as the event handler, so WeChat results reach
                            // onResp.
                            api.handleIntent(activity.getIntent(), JokeFragmentAdapter.this);
                            PackageUtil.isWXAppInstalledAndSupported(activity, api);
                            PreferenceUtils.getPrefBoolean(activity, "makeApk_frist", false);
                            WXWebpageObject webpage = new WXWebpageObject();
                            String jokeImageUrl = null;
                            Bitmap bit = null;
                            try {
                                // Throws when jokeImageList is missing or empty. jokeImageUrl then
                                // stays null, decoding is skipped and the app icon becomes the
                                // thumbnail.
                                jokeImageUrl = jsonObject.getJSONArray("jokeImageList").getJSONObject(0).optString("jokeImageUrl");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jokeImageUrl != null) {
                                String name = FilePathUtil.getFileNameWithExt(jokeImageUrl);
                                // This reads the local copy from JsonHandleUtil.JokeImagePath, while
                                // initImageView saves images under the sdcard "zhendou" folder.
                                // The thumbnail is found only if both point to the same place.
                                bit = BitmapFactory.decodeFile(JsonHandleUtil.JokeImagePath + "/" + name);
                            }
                            System.out.println(jokeId);
                            webpage.webpageUrl = ApkConfig.REALM_NAME + "android/zd/share.do?id=" + jokeId; // 分享android跳转链接
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            String content = jsonObject.optString("jokeContent");
                            if (content == null || content.equals("")) {
                                content = "爆笑始于真逗";
                            }
                            msg.description = content;
                            msg.title = content;
                            // A local picture is scaled to an 80 by 80 thumbnail. If the file is
                            // absent, decodeFile returns null and the icon resource is encoded
                            // instead.
                            if (bit != null) {
                                msg.thumbData =
                                        Util.bmpToByteArray(Bitmap.createScaledBitmap(bit, 80, 80, true), true);
                            } else {
                                msg.thumbData =
                                        Util.bmpToByteArray(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon),
                                                true);
                            }
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The transaction is the tag followed by the millisecond clock value,
                            // giving a distinct id per request.
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline; // 分享到朋友圈
                            // 调用api接口发送数据到微信
                            api.sendReq(req);
                            dlg.dismiss();
                        }
                    });
                    actiivty_zd_fenxiang_weixing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            api =
                                    WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
                            // Unlike the timeline entry, this entry registers the app id and does
                            // not call handleIntent.
                            api.registerApp("YOUR_WX_APP_ID");
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = ApkConfig.REALM_NAME + "android/zd/share.do?id=" + jokeId; // 分享android跳转链接
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            String jokeImageUrl = null;
                            Bitmap bit = null;
                            try {
                                jokeImageUrl = jsonObject.getJSONArray("jokeImageList").getJSONObject(0).optString("jokeImageUrl");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jokeImageUrl != null) {
                                String name = FilePathUtil.getFileNameWithExt(jokeImageUrl);
                                bit = BitmapFactory.decodeFile(JsonHandleUtil.JokeImagePath + "/" + name);
                            }
                            String content = jsonObject.optString("jokeContent");
                            if (content == null || content.equals("")) {
                                content = "爆笑始于真逗";
                            }
                            msg.title = content;
                            msg.description = content;
                            if (bit != null) {
                                msg.thumbData =
                                        Util.bmpToByteArray(Bitmap.createScaledBitmap(bit, 80, 80, true), true);
                            } else {
                                msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(activity.getResources(),
                                        R.drawable.icon), true);
                            }
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // Tagged "webpage", while the timeline request uses "img"; both send a
                            // webpage object.
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession; // 分享给好友
                            // 调用api接口发送数据到微信
                            api.sendReq(req);
                            dlg.dismiss();
                        }
                    });
                    actiivty_zd_fenxiang_qq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The QQ client and the handler used by showResult are created here,
                            // before onClickShareToQQ starts the thread that uses them.
                            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
                            mHandler = new Handler();
                            onClickShareToQQ(jokeId, jsonObject);
                            dlg.dismiss();
                        }
                    });
                    actiivty_zd_fenxiang_xlweibo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // content and targetUrl are stored in fields because the Weibo message
                            // is built later, inside the authorization callback.
                            content = jsonObject.optString("jokeContent");
                            if (content == null || content.equals("")) {
                                content = "爆笑始于真逗";
                            }
                            targetUrl = ApkConfig.REALM_NAME + "android/zd/share.do?id=" + jokeId;
                            // Authorization goes through the SSO handler kept by MainActivity.
                            // AuthListener.onComplete sends the message only when the token is
                            // valid.
                            MainActivity.mSsoHandler.authorize(new AuthListener());
                            dlg.dismiss();
                        }
                    });
                    actiivty_zd_fenxiang_fuzi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager)
                                    activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                            // Copies whatever copy holds at tap time. The share click set it for
                            // this row, but any getView call in between resets it to empty.
                            clipboard.setPrimaryClip(ClipData.newPlainText("text", copy));
                            Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
                            dlg.dismiss();
                        }
                    });
                    actiivty_zd_fenxiang_shouc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggle: an existing favorite is removed locally, and a new one is
                            // stored locally and reported to the server.
                            if (JokeDao.isExist(activity, jokeId)) {
                                JokeDao.app_del(jokeId, activity);
                                Toast.makeText(activity, "已取消收藏", Toast.LENGTH_SHORT).show();
                                actiivty_zd_fenxiang_shouc_img.setImageResource(R.drawable.shoucang_icona);
                                actiivty_zd_fenxiang_new_shouc_text.setText("收藏");
                                // With biaos 0 the whole list is rebuilt from every stored
                                // favorite. Stored entries whose JSON fails to parse are skipped.
                                // The removed joke disappears once notifyDataSetChanged runs
                                // below.
                                if (biaos == 0) {
                                    list = JokeDao.app_selectAll(activity);
                                    if (!list.isEmpty()) {
                                        jsonArray = new JSONArray();
                                        for (int i = 0; i < list.size(); i++) {
                                            try {
                                                jsonArray.put(new JSONObject(list.get(i).getJokeJsonStr()));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // No favorites left: the null array makes getCount return
                                        // 0.
                                        jsonArray = null;
                                    }
                                } else if (biaos == 1) {
                                    JokeDao.app_del(jokeId, activity);
                                    Toast.makeText(activity, "已取消收藏", Toast.LENGTH_SHORT).show();
                                    actiivty_zd_fenxiang_shouc_img.setImageResource(R.drawable.shoucang_icona);
                                    actiivty_zd_fenxiang_new_shouc_text.setText("收藏");
                                }
                            } else {
                                // The full record is saved as JSON so the favorites list can show
                                // it later without the network. The toast and icon change without
                                // waiting for the server task.
                                JokeVo jokeVo = new JokeVo(jokeId, jsonObject.toString());
                                JokeDao.app_add(jokeVo, activity);
                                new ZanOrCaiOrCollectTask(JsonHandleUtil.getCollectBack(activity, jokeId), "收藏").execute();
                                Toast.makeText(activity, "已收藏", Toast.LENGTH_SHORT).show();
                                actiivty_zd_fenxiang_shouc_img.setImageResource(R.drawable.shoucang_iconb);
                                actiivty_zd_fenxiang_new_shouc_text.setText("取消收藏");
                            }
                            // Rebinds every row so the counts, icons and, in favorites mode, the
                            // rebuilt jsonArray are shown.
                            notifyDataSetChanged();
                            dlg.dismiss();
                        }
                    });
                    actiivty_zd_fenxiang_text_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });
                    // The dialog's window width is set to the display width before it is shown.
                    Display display = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽高
                    android.view.WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
                    lp.width = display.getWidth();
                    dlg.show();
                }
            });
            vh.item_jokefragment_say_Linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comments area also reports a view before opening the detail screen; the
                    // plain row click below skips that request.
                    new lookJokeTask(jokeId).execute();
                    Intent intent = new Intent(activity, ReviewActivity.class);
                    intent.putExtra("jsonObject", jsonObject.toString());
                    intent.putExtra("baseUrl", baseUrl);
                    activity.startActivity(intent);
                }
            });
            vh.item_jokefragment_say.setText(jsonObject.optString("jokeReviewNum"));
            String plUrl = JsonHandleUtil.getJokeZanOrCaiUrl(activity, jokeId, "0");
            // When the flag under plUrl is set, the integer stored for jokeId is added to the
            // server count. With 10 from the server and 2 stored, 12 is shown.
            if (PreferenceUtils.getPlseBoolean(activity, plUrl, false)) {
                int num = PreferenceUtils.getPLInt(activity, jokeId, 0);
                int jokenuma = Integer.parseInt(vh.item_jokefragment_say.getText().toString()) + num;
                vh.item_jokefragment_say.setText(jokenuma + "");
            } else {
                vh.item_jokefragment_say.setText(jsonObject.optString("jokeReviewNum"));
            }
            // "0" is text only, "1" a picture only, "2" text plus picture. Any other value changes
            // no visibilities, so a reused row keeps its previous layout.
            String contentType = jsonObject.optString("contentType");
            if (contentType.equals("0")) {
                vh.item_jokefragment_image.setVisibility(View.GONE);
                vh.item_jokefragment_image_gif.setVisibility(View.GONE);
                vh.item_jokefragment_image_morenicon.setVisibility(View.GONE);
                vh.item_jokefragment_title.setVisibility(View.VISIBLE);
                vh.item_jokefragment_title.setText(jsonObject.optString("jokeContent"));
                vh.item_jokefragment_gif.setVisibility(View.GONE);
                vh.item_jokefragment_image_gifprobressb.setVisibility(View.GONE);
            } else if (contentType.equals("1")) {
                vh.item_jokefragment_title.setVisibility(View.GONE);
                initImageView(vh.item_jokefragment_image, vh.item_jokefragment_image_gif,
                        vh.item_jokefragment_image_morenicon, jsonObject,
                        vh.item_jokefragment_gif, vh.item_jokefragment_image_gifprobressb, position);
            } else if (contentType.equals("2")) {
                vh.item_jokefragment_title.setVisibility(View.VISIBLE);
                vh.item_jokefragment_title.setText(jsonObject.optString("jokeContent"));
                initImageView(vh.item_jokefragment_image, vh.item_jokefragment_image_gif,
                        vh.item_jokefragment_image_morenicon, jsonObject,
                        vh.item_jokefragment_gif, vh.item_jokefragment_image_gifprobressb, position);
            }
            // A tap anywhere else on the row opens the detail screen without sending the view
            // request.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ReviewActivity.class);
                    intent.putExtra("jsonObject", jsonObject.toString());
                    intent.putExtra("baseUrl", baseUrl);
                    activity.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Downloads a GIF to filePath in the background. When the download succeeds and the WebView
     * still belongs to this image, it loads a small page that runs the bundled gifffer script on
     * the local file.
     */
    class GifTask extends AsyncTask<Void, Integer, Boolean> {

        private String webUrl;
        private String filePath;
        private WebView webView;
        private ImageSize imageSize;
        private ProgressBar item_jokefragment_image_gifprobressb;

        public GifTask(String webUrl, String filePath, WebView webView, ImageSize imageSize, ProgressBar item_jokefragment_image_gifprobressb) {
            super();
            this.webUrl = webUrl;
            this.filePath = filePath;
            this.webView = webView;
            this.imageSize = imageSize;
            this.item_jokefragment_image_gifprobressb = item_jokefragment_image_gifprobressb;
            // Runs in the constructor, on the calling UI thread, so the spinner appears before the
            // download starts.
            this.item_jokefragment_image_gifprobressb.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the UI thread. The boolean from downFile decides between showing the file
            // and deleting it.
            return FileDownUtil.downFile(webUrl, filePath, null);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // A WebView recycled for another joke meanwhile keeps that joke's content; the file
                // stays for this joke's next bind.
                if (!webUrl.equals(FilePathUtil.getAbPathFileNameByWebPath(baseUrl, (String) webView.getTag()))) {
                    return;
                }
                item_jokefragment_image_gifprobressb.setVisibility(View.GONE);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);

                // Modes 1, and 3 with an internet connection, pass true to Gifffer; mode 2 and
                // every other value pass false. The page matches initImageView's apart from that
                // flag.
                if (playmode == 1) {
                    // htmlEncode escapes the path before it goes into the single-quoted attribute.
                    webView.loadDataWithBaseURL(null, "<HTML><body>" +
                            "      <script type='text/javascript' src='file:///android_asset/gifffer.js'></script>" +
                            "<script>" +
                            "window.onload = function() {" +
                            "Gifffer(true);" +
                            "}" +
                            "</script> " +
                            "<div align=center><IMG width=\"100%\" data-gifffer='file://" + TextUtils.htmlEncode(filePath) + "'/>" +
                            "</div></body></html>", "text/html", "UTF-8", null);
                } else if (playmode == 3 && AndroidUtil.isConnectInternet(activity)) {
                    webView.loadDataWithBaseURL(null, "<HTML><body>" +
                            "      <script type='text/javascript' src='file:///android_asset/gifffer.js'></script>" +
                            "<script>" +
                            "window.onload = function() {" +
                            "Gifffer(true);" +
                            "}" +
                            "</script> " +
                            "<div align=center><IMG width=\"100%\" data-gifffer='file://" + TextUtils.htmlEncode(filePath) + "'/>" +
                            "</div></body></html>", "text/html", "UTF-8", null);
                } else if (playmode == 2) {
                    webView.loadDataWithBaseURL(null, "<HTML><body>" +
                            "      <script type='text/javascript' src='file:///android_asset/gifffer.js'></script>" +
                            "<script>" +
                            "window.onload = function() {" +
                            "Gifffer(false);" +
                            "}" +
                            "</script> " +
                            "<div align=center><IMG width=\"100%\" data-gifffer='file://" + TextUtils.htmlEncode(filePath) + "'/>" +
                            "</div></body></html>", "text/html", "UTF-8", null);
                } else {
                    webView.loadDataWithBaseURL(null, "<HTML><body>" +
                            "      <script type='text/javascript' src='file:///android_asset/gifffer.js'></script>" +
                            "<script>" +
                            "window.onload = function() {" +
                            "Gifffer(false);" +
                            "}" +
                            "</script> " +
                            "<div align=center><IMG width=\"100%\" data-gifffer='file://" + TextUtils.htmlEncode(filePath) + "'/>" +
                            "</div></body></html>", "text/html", "UTF-8", null);
                }
            } else {
                // Deleting the partial file matters because initImageView treats any existing file
                // as a finished GIF and would never download it again.
                item_jokefragment_image_gifprobressb.setVisibility(View.GONE);
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Downloads a still image, decodes it with the low-memory options, scales it to imageSize and
     * caches it by file path. It shows the image only if the ImageView is still tagged with that
     * path.
     */
    class ImageTask extends AsyncTask<Void, Integer, Boolean> {

        private String webUrl;
        private String filePath;
        private ImageView imageView;
        private ImageSize imageSize;

        private ImageView moren;

        public ImageTask(String webUrl, String filePath, ImageView imageView, ImageSize imageSize, ImageView moren) {
            super();
            this.webUrl = webUrl;
            this.filePath = filePath;
            this.imageView = imageView;
            this.imageSize = imageSize;

            // moren is the default-icon view, hidden once the real picture is set.
            this.moren = moren;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the UI thread. A false result sends onPostExecute to the deletion branch.
            return FileDownUtil.downFile(webUrl, filePath, null);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // 省内存的解码选项
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);
                if (bitmap != null) {
                    // Height is passed before width, in the same order as the calls in
                    // initImageView.
                    bitmap = BitmapChangeUtil.getImage(bitmap, imageSize.getHeight(), imageSize.getWidth());
                    // cache
                    CacheUtil.put(filePath, bitmap);
                    // A view recycled for another joke meanwhile keeps that joke's picture.
                    if (filePath.equals(imageView.getTag())) {
                        moren.setVisibility(View.GONE);
                        imageView.setImageBitmap(bitmap);
                    }
                }
            } else {
                // A failed download's partial file is removed so the exists() check in
                // initImageView does not decode a broken file later.
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

    }

    /**
     * Row views looked up once per inflated row and kept on the row's tag.
     */
    class JokeViewHolder {
        TextView item_jokefragment_title;
        ImageView item_jokefragment_image;
        ImageView item_jokefragment_image_gif;
        WebView item_jokefragment_gif;
        ProgressBar item_jokefragment_image_gifprobressb;
        TextView item_jokefragment_cai;
        TextView item_jokefragment_zan;
        TextView item_jokefragment_say;
        ImageView item_jokefragment_zan_Image;
        ImageView item_jokefragment_cai_Image;
        ImageView item_jokefragment_image_morenicon;
        LinearLayout item_jokefragment_cai_Linear;
        LinearLayout item_jokefragment_zan_Linear;
        LinearLayout item_jokefragment_say_Linear;
        LinearLayout item_jokefragment_share_Linear;
        ImageView item_jokefragment_shouc_Image;
        TextView item_jokefragment_shouc_Itext;
    }

    /**
     * Renders the first entry of jokeImageList. The branch is chosen by whether the local path
     * ends in "gif". A missing list, an empty list or a non-numeric width or height throws, and
     * the catch leaves the views as they were.
     */
    private void initImageView(final ImageView imageView, ImageView gifBadgeView, ImageView moren, final JSONObject jsonObject, final WebView gif, ProgressBar item_jokefragment_image_gifprobressb, int position) {
        try {
            JSONObject imageJsonObject = jsonObject.getJSONArray("jokeImageList").getJSONObject(0);
            String jokeImageUrl = imageJsonObject.optString("jokeImageUrl");
            // The local copy lives in a fixed sdcard subfolder under the image's file name, so
            // rows that share a name share one file.
            String filePath = AndroidFileUtil.getSdcardPath() + "/zhendou/" + FilePathUtil.getFileNameWithExt(jokeImageUrl);
            int imageWidth = Integer.parseInt(imageJsonObject.optString("width"));
            int imageHeight = Integer.parseInt(imageJsonObject.optString("height"));
            // The suffix test is case-sensitive, so a name ending in upper-case GIF takes the
            // still-image branch.
            if (filePath.endsWith("gif")) {
                ImageSize imageSize;
                moren.setVisibility(View.GONE);
                gifBadgeView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                // A zero dimension falls back to 4*screenWidth/5 and screenWidth/2. A 1080-pixel
                // screen gives 864 and 540.
                if (imageWidth == 0 || imageHeight == 0) {
                    imageSize = new ImageSize(4 * screenWidth / 5, screenWidth / 2);
                } else {
                    // JSON dimensions are scaled by density first. For example 200 by 100 at
                    // density 2 is passed as 400 and 200 together with the screen width.
                    imageSize = ImageUtil.getImageSize(imageWidth * density, imageHeight * density, screenWidth);
                }
                gif.setLayoutParams(new RelativeLayout.LayoutParams(imageSize.getWidth(), imageSize.getHeight()));
                // Shows the bundled placeholder image in the same Gifffer page until a real file
                // is loaded.
                gif.loadDataWithBaseURL(null, "<HTML><body>" +
                                "      <script type='text/javascript' src='file:///android_asset/gifffer.js'></script>" +
                                "<script>" +
                                "window.onload = function() {" +
                                "Gifffer(true);" +
                                "}" +
                                "</script> " +
                                "<div align=center><IMG width=\"100%\" data-gifffer='file:///android_asset/moren.png'/>" +
                                "</div></body></html>", "text/html", "UTF-8", null
                );
                gif.setVisibility(View.VISIBLE);
                gif.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                gif.getSettings().setUseWideViewPort(false);
                gif.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                gif.setVerticalScrollBarEnabled(false);
                WebSettings webSettings = gif.getSettings();
                webSettings.setJavaScriptEnabled(true);
                gif.setHorizontalScrollBarEnabled(false);
                File file = new File(filePath);
                // An existing file is treated as complete, because GifTask deletes the files of
                // failed downloads.
                if (file.exists()) {
                    item_jokefragment_image_gifprobressb.setVisibility(View.GONE);
                    if (playmode == 1) {
                        gif.loadDataWithBaseURL(null, "<HTML><body>" +
                                "      <script type='text/javascript' src='file:///android_asset/gifffer.js'></script>" +
                                "<script>" +
                                "window.onload = function() {" +
                                "Gifffer(true);" +
                                "}" +
                                "</script> " +
                                "<div align=center><IMG width=\"100%\" data-gifffer='file://" + TextUtils.htmlEncode(filePath) + "'/>" +
                                "</div></body></html>", "text/html", "UTF-8", null);
                    } else if (playmode == 3 && AndroidUtil.isConnectInternet(activity)) {
                        gif.loadDataWithBaseURL(null, "<HTML><body>" +
                                "      <script type='text/javascript' src='file:///android_asset/gifffer.js'></script>" +
                                "<script>" +
                                "window.onload = function() {" +
                                "Gifffer(true);" +
                                "}" +
                                "</script> " +
                                "<div align=center><IMG width=\"100%\" data-gifffer='file://" + TextUtils.htmlEncode(filePath) + "'/>" +
                                "</div></body></html>", "text/html", "UTF-8", null);
                    } else if (playmode == 2) {
                        gif.loadDataWithBaseURL(null, "<HTML><body>" +
                                "      <script type='text/javascript' src='file:///android_asset/gifffer.js'></script>" +
                                "<script>" +
                                "window.onload = function() {" +
                                "Gifffer(false);" +
                                "}" +
                                "</script> " +
                                "<div align=center><IMG width=\"100%\" data-gifffer='file://" + TextUtils.htmlEncode(filePath) + "'/>" +
                                "</div></body></html>", "text/html", "UTF-8", null);
                    } else {
                        gif.loadDataWithBaseURL(null, "<HTML><body>" +
                                "      <script type='text/javascript' src='file:///android_asset/gifffer.js'></script>" +
                                "<script>" +
                                "window.onload = function() {" +
                                "Gifffer(false);" +
                                "}" +
                                "</script> " +
                                "<div align=center><IMG width=\"100%\" data-gifffer='file://" + TextUtils.htmlEncode(filePath) + "'/>" +
                                "</div></body></html>", "text/html", "UTF-8", null);
                    }
                } else {
                    // The download URL is baseUrl combined with the relative image path; the
                    // spinner is shown by GifTask's constructor.
                    new GifTask(FilePathUtil.getAbPathFileNameByWebPath(baseUrl, jokeImageUrl), filePath, gif, imageSize, item_jokefragment_image_gifprobressb).execute();
                }
            } else {
                gifBadgeView.setVisibility(View.GONE);
                // The default icon stays visible until a real bitmap replaces the placeholder.
                moren.setVisibility(View.VISIBLE);
                gif.setVisibility(View.GONE);
                // Non-GIF images are sized with getImageSizeToScreenWidth, using the raw dimensions without
                // density.
                ImageSize imageSize = ImageUtil.getImageSizeToScreenWidth(imageWidth, imageHeight, screenWidth);
                Log.d("imageSize", "+" + imageSize.getWidth() + " +" + imageSize.getHeight());
                imageView.setVisibility(View.VISIBLE);
                // The placeholder is decoded from resources and scaled to the target size on every
                // bind of a still image.
                Bitmap bitmapmoren = BitmapFactory.decodeResource(activity.getResources(), R.drawable.moren);
                bitmapmoren = BitmapChangeUtil.getImage(bitmapmoren, imageSize.getHeight(), imageSize.getWidth());
                imageView.setImageBitmap(bitmapmoren);
                // The tag is set before any download starts, so ImageTask can tell whether this
                // view has since been rebound to another image.
                imageView.setTag(filePath);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageSize.getWidth(), imageSize.getHeight()));
                File file = new File(filePath);
                // Lookup order is the memory cache, then the file on disk, then a download.
                Bitmap bitmap = CacheUtil.get(filePath);
                if (bitmap == null) {
                    if (file.exists()) {
                        // 省内存的解码选项
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inPreferredConfig = Bitmap.Config.RGB_565;
                        opt.inPurgeable = true;
                        opt.inInputShareable = true;
                        bitmap = BitmapFactory.decodeFile(filePath, opt);
                        // A file present on disk but not decodable gives a null bitmap, which is
                        // passed on to getImage.
                        bitmap = BitmapChangeUtil.getImage(bitmap, imageSize.getHeight(), imageSize.getWidth());
                        // cache
                        CacheUtil.put(filePath, bitmap);
                        moren.setVisibility(View.GONE);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // When both dimensions are known, every "gif" in the URL becomes "jpg", so
                        // img/gif/a.png is fetched as img/jpg/a.png. The local filePath keeps the
                        // original name.
                        if (imageHeight != 0 && imageWidth != 0) {
                            jokeImageUrl = jokeImageUrl.replace("gif", "jpg");
                        }
                        new ImageTask(FilePathUtil.getAbPathFileNameByWebPath(baseUrl, jokeImageUrl), filePath,
                                imageView, imageSize, moren).execute();
                    }
                } else {
                    moren.setVisibility(View.GONE);
                    imageView.setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the view request for one joke. onPostExecute does nothing with the response.
     */
    class lookJokeTask extends AsyncTask<Void, Integer, JSONObject> {
        private String jokeId;

        public lookJokeTask(String jokeId) {
            this.jokeId = jokeId;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // The URL is built from jokeId and encoded with UrlUtil.ENCODE before
            // JsonUtil.jsonTask fetches it.
            return JsonUtil.jsonTask(UrlUtil.encodeUrl(
                    JsonHandleUtil.getLookJokeUrl(activity, jokeId), UrlUtil.ENCODE));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Sends a vote or favorite request. type is used only as the label in the success toast.
     */
    class ZanOrCaiOrCollectTask extends AsyncTask<Void, Integer, JSONObject> {
        private String url;
        private String type;

        public ZanOrCaiOrCollectTask(String url, String type) {
            this.url = url;
            this.type = type;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Runs off the UI thread. A null result skips all handling in onPostExecute.
            return JsonUtil.jsonTask(UrlUtil.encodeUrl(url, UrlUtil.ENCODE));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.d("adapter", "result:  " + result);
                try {
                    // Only the string "true" under flag counts as success. A missing flag throws
                    // and is caught below.
                    if (result.getString("flag").equals("true")) {
                        Toast.makeText(activity, type + "成功!", Toast.LENGTH_SHORT).show();
                        // The request URL itself is the preference key, which getView rebuilds for
                        // its pressed-icon check.
                        PreferenceUtils.setPrefBoolean(activity, url, true);
                        // Rebinds the rows so the stored flag turns the icon on and adds one to
                        // the count.
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With type "webpage" this returns "webpage" followed by the millisecond clock value; a null
     * type gives only the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /** 文件描述：sina weibo 代码 */
    private void sendSingleMessage() {
        // Called from AuthListener after a valid token. The activity must implement MianInterf, or
        // the cast below throws ClassCastException.
        Log.d("test", "发送单条消息AuthActivity>>>>>>>>>++" + MainActivity.mWeiboShareAPI.getWeiboAppSupportAPI());
        // 创建发送消息对象
        WeiboMessage weiboMessage = new WeiboMessage();
        // 设置分享的内容
        weiboMessage.mediaObject = this.getWebpageObj();
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The millisecond clock value serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        MianInterf mianInterf = (MianInterf) activity;
        MainActivity.mWeiboShareAPI.sendRequest(mianInterf.getmain(), request);
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        // The description and action URL come from the fields the Weibo click handler set before
        // authorization.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "真逗";
        mediaObject.description = content;
        // 设置 Bitmap 类型的图片到网页对象里
        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon);
        // The cast needs the icon resource to be a bitmap drawable; any other drawable type throws
        // ClassCastException.
        BitmapDrawable bDrawable = (BitmapDrawable) drawable;
        mediaObject.setThumbImage(bDrawable.getBitmap());
        mediaObject.actionUrl = targetUrl;
        mediaObject.defaultText = "好逗呀";
        return mediaObject;
    }

    /**
     * Weibo authorization callback. On success it stores the token, recreates and registers the
     * share API, then sends the message.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            MainActivity.mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A token without a valid session shows the failure text, plus the returned code when
            // there is one.
            if (MainActivity.mAccessToken.isSessionValid()) {
                MianInterf mianInterf = (MianInterf) activity;
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(mianInterf.getmain(), MainActivity.mAccessToken);
                Toast.makeText(activity, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
                // The share API is recreated and registered after each successful authorization
                // and before sendSingleMessage uses it.
                MainActivity.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mianInterf.getmain(), "YOUR_WEIBO_APP_KEY");
                MainActivity.mWeiboShareAPI.registerApp();
                sendSingleMessage();
            } else {
                String code = values.getString("code");
                String message = activity.getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(activity, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // 分享到QQ 代码
    Bundle shareParams = null;
    /**
     * Receives one message after each QQ share call; handleMessage does nothing with it.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Runs on a worker thread and reads shareParams when it starts, so it sends the bundle stored
     * by the latest click.
     */
    Runnable shareThread = new Runnable() {
        @Override
        public void run() {
            doShareToQQ(shareParams);
            Message msg = shareHandler.obtainMessage();
            shareHandler.sendMessage(msg);
        }
    };

    /**
     * getShareBundle returns a new Bundle on every call, so the null check always passes and a
     * thread starts for each click.
     */
    private void onClickShareToQQ(String jokeId, JSONObject jokeJson) {
        Bundle b = getShareBundle(jokeId, jokeJson);
        if (b != null) {
            shareParams = b;
            Thread thread = new Thread(shareThread);
            thread.start();
        }
    }

    /**
     * Default QQ listener. Subclasses override doComplete; errors and cancels go to showResult.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(JSONObject response) {
            doComplete(response);
        }

        /**
         * Hook that onComplete calls. doShareToQQ overrides it.
         */
        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            showResult("onError:", "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            showResult("onCancel", "");
        }
    }

    /**
     * 分享到QQ
     *
     * @return bundle
     */
    private Bundle getShareBundle(String jokeId, JSONObject jokeJson) {
        // imageUrl is added only when copy is non-empty and the joke has an image. targetUrl is
        // put again further down, and that later value is the one kept.
        Bundle bundle = new Bundle();
        // 分享的标题
        bundle.putString("title", "真逗");
        // 分享的图片URL
        if (copy.equals(""))
            bundle.putString("targetUrl", copy);
        else {
            try {
                JSONArray imageJsonArray = jokeJson.getJSONArray("jokeImageList");
                if (imageJsonArray.length() > 0) {
                    String jokeImageUrl = imageJsonArray.getJSONObject(0).optString("jokeImageUrl");
                    bundle.putString("imageUrl",
                            FilePathUtil.getAbPathFileNameByWebPath(baseUrl, jokeImageUrl));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 这条分享消息被好友点击后的跳转URL
        bundle.putString("targetUrl", ApkConfig.REALM_NAME + "android/zd/share.do?id=" + jokeId);
        String content = jokeJson.optString("jokeContent");
        if (content == null || content.equals(""))
            content = "爆笑始于真逗";
        // 分享的消息摘要
        bundle.putString("summary", content);
        // 应用名称
        bundle.putString("appName", "真逗");
        return bundle;
    }

    /**
     * Needs mTencent, which the QQ click creates just before starting the thread that calls this.
     */
    private void doShareToQQ(final Bundle params) {
        mTencent.shareToQQ(activity, params, new BaseUiListener() {
            @Override
            protected void doComplete(JSONObject values) {
                showResult("shareToQQ:", "onComplete");
            }

            @Override
            public void onError(UiError e) {
                showResult("shareToQQ:", "onError code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:"
                        + e.errorDetail);

            }

            @Override
            public void onCancel() {
                showResult("shareToQQ", "onCancel");
            }
        });
    }

    /**
     * Posts through mHandler, which exists only after a QQ click has created it.
     */
    private void showResult(String base, String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Incoming WeChat requests are ignored.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Maps the WeChat result code to a string resource: ERR_OK shows errcode_success, a cancel
     * shows errcode_cancel, a denial shows errcode_deny, and any other code shows errcode_unknown.
     */
    @Override
    public void onResp(BaseResp resp) {
        System.out.println(resp);
        int result = 0;

        switch (resp.errCode) {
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

        Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
    }

}
