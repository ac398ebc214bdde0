/*
 * Builds the server request URLs for the app's version, login, list, vote, comment and profile
 * calls, and folds the JSON replies into beans kept on the ZDApplciation object. initUserBean
 * fills the UserBean from which every URL builder here reads imei, with no null check, so it has
 * to run before them; builders that add uid also read LoginBean, which jokeLoginDeal stores.
 * jokeVersionDeal either starts DownApkTask to fetch, signature-check and install a forced update,
 * or records the check day and hands control to the LoginInterf callback. jokeLoginDeal stores the
 * login reply, then opens MainActivity at once or after ImageXTask has fetched the avatar.
 * jokeListDeal appends each page of list items to the bean picked by the reply's jokeType.
 */
package com.gartavik.activity.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.gartavik.activity.LoginActivity;
import com.gartavik.activity.MainActivity;
import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.bean.LauchBeanB;
import com.gartavik.activity.bean.LauchBeanJ;
import com.gartavik.activity.bean.LauchBeanM;
import com.gartavik.activity.bean.LauchBeanT;
import com.gartavik.activity.bean.LoginBean;
import com.gartavik.activity.bean.UserBean;
import com.gartavik.activity.config.ApkConfig;
import com.gartavik.activity.interf.LoginInterf;
import com.gartavik.activity.util.common.AndroidFileUtil;
import com.gartavik.activity.util.common.AndroidManifestUtil;
import com.gartavik.activity.util.common.AndroidUtil;
import com.gartavik.activity.util.common.FileDownUtil;
import com.gartavik.activity.util.common.FilePathUtil;
import com.gartavik.activity.util.common.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandleUtil {

    /**
     * Preference key under which jokeVersionDeal stores today's date string whenever no forced
     * update is started.
     */
    public static String CHECK_DATE = "check_JokeVersion";
    /**
     * Avatar path from the latest login reply, written by jokeLoginDeal and used there to name and
     * locate the downloaded image.
     */
    private static String TouUrl;
    /**
     * These four values are matched against the reply's jokeType in jokeListDeal; each selects one
     * of the four list beans on the application object.
     */
    public static String BIE_DOU = "0";
    public static String JIONG_DOU = "1";
    public static String TIAO_DOU = "2";
    public static String MAN_DOU = "3";
    private static String ECODEING = "UTF-8";
    /**
     * Cached channel id file: once it exists, initUserBean reads the id from it and no longer
     * consults the manifest meta-data.
     */
    private static String filePath = AndroidFileUtil.getSdcardPath() + "/zd/version.ini";
    /**
     * Directory that holds avatar images; jokeLoginDeal looks here before deciding whether a
     * download is needed.
     */
    public static String Path = AndroidFileUtil.getSdcardPath() + "/.zdImg/";
    public static String JokeImagePath = AndroidFileUtil.getSdcardPath() + "/zhendou/";

    /**
     * 初始化用户信息
     *
     * @param activity
     */
    public static void initUserBean(Activity activity) {
        // An existing UserBean is reused so its other fields survive; device, network and channel
        // fields are refreshed on every call.
        ZDApplciation zd = (ZDApplciation) activity.getApplication();
        UserBean userBean = zd.getUserBean();
        if (userBean == null) {
            userBean = new UserBean();
        }
        userBean.setImei(AndroidUtil.getIMEI(activity));
        userBean.setPackageName(VersionUtil.getPackageName(activity));
        userBean.setM(AndroidUtil.getNativePhoneNumber(activity));
        userBean.setD(AndroidUtil.getModel(activity));
        userBean.setLocation("北京市");
        // Channel id lookup order: the cached file first, else the "channel_id" meta-data of this
        // activity, which is then written to the file so later calls take the file branch.
        String channel_id = "";
        if (FileUtil.exits(filePath)) {
            channel_id = FileUtil.readFileToString(filePath, ECODEING);
        } else {
            try {
                PackageManager packageManager = activity.getPackageManager();
                ActivityInfo activityInfo = null;
                // GET_META_DATA is needed here, otherwise the returned ActivityInfo carries no
                // metaData bundle to read.
                activityInfo = packageManager.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                channel_id = activityInfo.metaData.get("channel_id").toString();
                // An empty id shows a toast and writes no file, so the next call reads the
                // manifest again and the channel id stays "".
                if (channel_id == null || "".equals(channel_id)) {
                    Toast.makeText(activity, "初始文件丢失，请下载官方版本", Toast.LENGTH_SHORT).show();
                } else {
                    FileUtil.write(filePath, channel_id, ECODEING);
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        userBean.setChannelId(channel_id);
        userBean.setNet(AndroidUtil.getNetWorkTypeString(activity));
        // Stored back so the URL builders, which read the bean from the application object, see
        // the refreshed values.
        zd.setUserBean(userBean);
    }


    /**
     * 获取查询版本信息url
     */
    public static String getJokeVersionUrl(Activity activity) {
        ZDApplciation zd = (ZDApplciation) activity.getApplication();
        UserBean ub = zd.getUserBean();
        // Values are appended as given, with no encoding here; for imei "123" and package "a.b"
        // the result is REALM_NAME + "android/zd/jokeVersion.do?imei=123&packageName=a.b".
        return ApkConfig.REALM_NAME
                + "android/zd/jokeVersion.do?imei=" + ub.getImei()
                + "&packageName=" + ub.getPackageName();
    }

    /**
     * 版本信息处理，更新或下一步.
     *
     * @param result
     * @param loginInterf
     */
    public static void jokeVersionDeal(Activity activity, JSONObject result, LoginInterf loginInterf) {
        try {
            // The installed version name is compared as a string with the reply's vCode, so any
            // textual difference counts as a new version.
            String vCode = AndroidManifestUtil.getLocalVersionName(activity);
            Log.d("version", "------version-------" + vCode);
            // An update starts only when both hold: the versions differ and force is "1". Example:
            // local "1.2", reply vCode "1.3", force "0" takes the else branch and login continues.
            // A missing vCode or force key throws, lands in the catch, and neither branch runs.
            if (!vCode.equals(result.getString("vCode")) && result.getString("force").equals("1")) {///判断是强制更新，就下载
                // On this path the login callback is not called; the flow continues with
                // DownApkTask's install step.
                new DownApkTask(result, activity).execute();
            } else {
                // The day is recorded before login is triggered, so the date is saved even if the
                // callback later fails.
                PreferenceUtils.setPrefString(activity, JsonHandleUtil.CHECK_DATE, DateUtil.getNowDayStr());
                loginInterf.login(LoginActivity.LOGIN);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取登录信息url
     */

    public static String getJokeLoginUrl(Activity activity) {
        ZDApplciation zd = (ZDApplciation) activity.getApplication();
        UserBean ub = zd.getUserBean();
        // All fields come from the UserBean filled by initUserBean; location is always the fixed
        // value set there.
        return ApkConfig.REALM_NAME
                + "android/zd/jokeLogin.do?imei=" + ub.getImei()
                + "&m=" + ub.getM() + "&d=" + ub.getD() + "&location="
                + ub.getLocation() + "&channelId=" + ub.getChannelId()
                + "&net=" + ub.getNet();
    }


    /**
     * 登录信息处理
     *
     * @param result
     */
    public static void jokeLoginDeal(Activity activity, JSONObject result) {
        ZDApplciation zd = (ZDApplciation) activity.getApplication();
        // An existing LoginBean is reused and overwritten field by field rather than replaced.
        LoginBean loginBean = zd.getLoginBean();
        if (loginBean == null) {
            loginBean = new LoginBean();
        }
        try {
            // The first nine fields use getString and must be present: a missing one throws, jumps
            // to the catch, and leaves later fields unset while the bean is still stored below.
            loginBean.setFlag(result.getString("flag"));
            loginBean.setBaseUrl(result.getString("baseUrl"));
            loginBean.setUserId(result.getString("userId"));
            loginBean.setIsRenew0(result.getString("isRenew0"));
            loginBean.setIsRenew1(result.getString("isRenew1"));
            loginBean.setIsRenew2(result.getString("isRenew2"));
            loginBean.setIsRenew3(result.getString("isRenew3"));
            loginBean.setProfile(result.getString("profile"));
            // Both profile setters receive the same reply value.
            loginBean.setPrfile(result.getString("profile"));
            // The button count is reset to 0 on every login.
            loginBean.setBtnNum(0);
            // optString yields "" for a missing key, so each optional field ends up as either the
            // reply's text or "".
            String nike = result.optString("nike");
            if (nike != null && !nike.isEmpty()) {
                loginBean.setUsername(nike);
            } else {
                loginBean.setUsername("");
            }
            String sex = result.optString("sex");
            if (sex != null && !sex.isEmpty()) {
                loginBean.setSex(sex);
            } else {
                loginBean.setSex("");
            }
            String birth = result.optString("birth");
            if (birth != null && !birth.isEmpty()) {
                loginBean.setBrith(birth);
            } else {
                loginBean.setBrith("");
            }
            String xz = result.optString("xz");
            if (xz != null && !xz.isEmpty()) {
                loginBean.setXz(xz);
            } else {
                loginBean.setXz("");
            }
            String motto = result.optString("motto");
            if (motto != null && !motto.isEmpty()) {
                loginBean.setAutograph(motto);
            } else {
                loginBean.setAutograph("");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored even when parsing stopped part way, so the next steps run on whatever fields were
        // set.
        zd.setLoginBean(loginBean);
        //登录流程结束后 调转主页面

        boolean isnumber = Number.isNumeric(loginBean.getProfile());
        TouUrl = loginBean.getProfile();
        if (isnumber == false) {
            String name = FilePathUtil.getFileNameWithExt(loginBean.getProfile());
            // The local file name is derived the same way as in the download branch, so a
            // successful download makes later logins take this existing-file branch.
            File file = new File(Path + "/" + name);
            if (file.exists()) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                // Finishing the login activity takes it off the back stack, so Back from
                // MainActivity does not return to it.
                activity.finish();
            } else {
                String avatarFileName = FilePathUtil.getFileNameWithExt(TouUrl);
                // The download target under Path matches the file checked above; ImageXTask opens
                // MainActivity only after the fetch finishes.
                new ImageXTask(FilePathUtil.getAbPathFileNameByWebPath(loginBean.getBaseUrl(), TouUrl),
                        Path + "/" + avatarFileName, activity).execute();
            }
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }


    /**
     * 获取段子信息url
     */
    public static String getJokeListUrl(Activity activity, String jokeType, String pageNo, String pageSize) {
        ZDApplciation zd = (ZDApplciation) activity.getApplication();
        UserBean ub = zd.getUserBean();
        LoginBean lb = zd.getLoginBean();
        // uid comes from LoginBean, so this URL can only be built after jokeLoginDeal has stored
        // one.
        return ApkConfig.REALM_NAME
                + "android/zd/getJokeList2.do?imei=" + ub.getImei()
                + "&jokeType=" + jokeType + "&pageNo=" + pageNo
                + "&pageSize=" + pageSize + "&uid=" + lb.getUserId()
                + "&channelId=" + ub.getChannelId();
    }

    /**
     * 获取段子信息url
     */
    public static String getJokeListUrl(Activity activity, String jokeType, String pageNo, String pageSize, String pageTime) {
        ZDApplciation zd = (ZDApplciation) activity.getApplication();
        UserBean ub = zd.getUserBean();
        LoginBean lb = zd.getLoginBean();
        return ApkConfig.REALM_NAME
                + "android/zd/getJokeList2.do?imei=" + ub.getImei()
                + "&jokeType=" + jokeType + "&pageNo=" + pageNo
                + "&pageSize=" + pageSize + "&uid=" + lb.getUserId()
                + "&channelId=" + ub.getChannelId();
    }

    /**
     * 段子信息处理，按类型追加到对应的列表
     */
    public static void jokeListDeal(Activity activity, JSONObject result) {
        ZDApplciation zd = (ZDApplciation) activity.getApplication();
        try {
            // The reply's jokeType selects the branch; a value matching none of the four constants
            // leaves every list bean untouched.
            String jokeType = result.getString("jokeType");
            if (BIE_DOU.equals(jokeType)) {
                LauchBeanB lauchBeanB = zd.getLauchBeanB();
                if (lauchBeanB == null) {
                    lauchBeanB = new LauchBeanB();
                }
                lauchBeanB.setFlag(result.getString("flag"));
                lauchBeanB.setBaseUrl(result.getString("baseUrl"));
                lauchBeanB.setPageNo(result.getString("pageNo"));
                lauchBeanB.setPageSize(result.getString("pageSize"));
                lauchBeanB.setJokeType(jokeType);
                // New items are appended after those already stored: stored [a, b] plus reply [c]
                // gives [a, b, c]. A null or empty stored list is replaced by the reply array as
                // is. pageNo and pageSize are overwritten, so the bean reflects the last page
                // merged.
                String jokeList = lauchBeanB.getJokeList();
                JSONArray newJsonArray = result.getJSONArray("jokeList");
                if (jokeList != null && !jokeList.equals("")) {
                    JSONArray jsonArray = new JSONArray(jokeList);
                    for (int i = 0; i < newJsonArray.length(); i++) {
                        jsonArray.put(newJsonArray.getJSONObject(i));
                    }
                    lauchBeanB.setJokeList(jsonArray.toString());
                } else {
                    lauchBeanB.setJokeList(newJsonArray.toString());
                }

                // Written back only after a complete merge; any exception above skips this call.
                zd.setLauchBeanB(lauchBeanB);
            } else if (JIONG_DOU.equals(jokeType)) {
                // Same merge as the first branch, applied to LauchBeanJ.
                LauchBeanJ lauchBeanJ = zd.getLauchBeanJ();
                if (lauchBeanJ == null) {
                    lauchBeanJ = new LauchBeanJ();
                }
                lauchBeanJ.setFlag(result.getString("flag"));
                lauchBeanJ.setBaseUrl(result.getString("baseUrl"));
                lauchBeanJ.setPageNo(result.getString("pageNo"));
                lauchBeanJ.setPageSize(result.getString("pageSize"));
                lauchBeanJ.setJokeType(jokeType);
                String jokeList = lauchBeanJ.getJokeList();
                JSONArray newJsonArray = result.getJSONArray("jokeList");
                if (jokeList != null && !jokeList.equals("")) {
                    JSONArray jsonArray = new JSONArray(jokeList);
                    for (int i = 0; i < newJsonArray.length(); i++) {
                        jsonArray.put(newJsonArray.getJSONObject(i));
                    }
                    lauchBeanJ.setJokeList(jsonArray.toString());
                } else {
                    lauchBeanJ.setJokeList(newJsonArray.toString());
                }

                zd.setLauchBeanJ(lauchBeanJ);
            } else if (TIAO_DOU.equals(jokeType)) {
                // Same merge as the first branch, applied to LauchBeanT.
                LauchBeanT lauchBeanT = zd.getLauchBeanT();
                if (lauchBeanT == null) {
                    lauchBeanT = new LauchBeanT();
                }
                lauchBeanT.setFlag(result.getString("flag"));
                lauchBeanT.setBaseUrl(result.getString("baseUrl"));
                lauchBeanT.setPageNo(result.getString("pageNo"));
                lauchBeanT.setPageSize(result.getString("pageSize"));
                lauchBeanT.setJokeType(jokeType);
                String jokeList = lauchBeanT.getJokeList();
                JSONArray newJsonArray = result.getJSONArray("jokeList");
                if (jokeList != null && !jokeList.equals("")) {
                    JSONArray jsonArray = new JSONArray(jokeList);
                    for (int i = 0; i < newJsonArray.length(); i++) {
                        jsonArray.put(newJsonArray.getJSONObject(i));
                    }
                    lauchBeanT.setJokeList(jsonArray.toString());
                } else {
                    lauchBeanT.setJokeList(newJsonArray.toString());
                }

                zd.setLauchBeanT(lauchBeanT);
            } else if (MAN_DOU.equals(jokeType)) {
                // Same merge as the first branch, applied to LauchBeanM.
                LauchBeanM lauchBeanM = zd.getLauchBeanM();
                if (lauchBeanM == null) {
                    lauchBeanM = new LauchBeanM();
                }
                lauchBeanM.setFlag(result.getString("flag"));
                lauchBeanM.setBaseUrl(result.getString("baseUrl"));
                lauchBeanM.setPageNo(result.getString("pageNo"));
                lauchBeanM.setPageSize(result.getString("pageSize"));
                lauchBeanM.setJokeType(jokeType);
                String jokeList = lauchBeanM.getJokeList();
                JSONArray newJsonArray = result.getJSONArray("jokeList");
                if (jokeList != null && !jokeList.equals("")) {
                    JSONArray jsonArray = new JSONArray(jokeList);
                    for (int i = 0; i < newJsonArray.length(); i++) {
                        jsonArray.put(newJsonArray.getJSONObject(i));
                    }
                    lauchBeanM.setJokeList(jsonArray.toString());
                } else {
                    lauchBeanM.setJokeList(newJsonArray.toString());
                }

                zd.setLauchBeanM(lauchBeanM);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 段子点赞顶踩的URL
     * <p>
     * jokeId:段子id
     * type:顶或踩
     */
    public static String getJokeZanOrCaiUrl(Activity activity, String jokeId, String type) {
        ZDApplciation zd = (ZDApplciation) activity.getApplication();
        UserBean ub = zd.getUserBean();
        LoginBean lb = zd.getLoginBean();
        // type is passed through unchanged; this method puts no limit on its values.
        return ApkConfig.REALM_NAME
                + "android/zd/jokeZanOrCai.do?imei=" + ub.getImei()
                + "&uid=" + lb.getUserId() + "&jokeId=" + jokeId + "&type=" + type;
    }

    /**
     * 获取评论列表URL
     * <p>
     * jokeId：段子id
     * pageNo：当前页码
     * pageSize ：每页显示条数
     */
    public static String getHomeReviewListUrl(Activity activity, String jokeId, String pageNo, String pageSize) {
        ZDApplciation zd = (ZDApplciation) activity.getApplication();
        UserBean ub = zd.getUserBean();
        // Reads only UserBean, unlike the vote and comment builders, which also need LoginBean.
        return ApkConfig.REALM_NAME
                + "android/zd/getHomeReviewList.do?imei=" + ub.getImei()
                + "&jokeId=" + jokeId + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
    }

    /**
     * 顶踩评论的URL
     * <p>
     * reviewId:评论id
     * type:顶或踩
     */
    public static String getReviewZanOrCaiUrl(Activity activity, String reviewId, String type) {
        ZDApplciation zd = (ZDApplciation) activity.getApplication();
        UserBean ub = zd.getUserBean();
        LoginBean lb = zd.getLoginBean();
        return ApkConfig.REALM_NAME
                + "android/zd/reviewZanOrCai.do?imei=" + ub.getImei()
                + "&uid=" + lb.getUserId() + "&reviewId=" + reviewId + "&type=" + type;
    }

    /**
     * 添加评论的URL
     * <p>
     * content：评论内容
     * jokeId ：段子id
     */
    public static String getSetCommentUrl(Activity activity, String jokeId, String content) {
        ZDApplciation zd = (ZDApplciation) activity.getApplication();
        UserBean ub = zd.getUserBean();
        LoginBean lb = zd.getLoginBean();
        // content goes into the query exactly as given, with no encoding done in this method.
        return ApkConfig.REALM_NAME
                + "android/zd/setComment.do?imei=" + ub.getImei()
                + "&uid=" + lb.getUserId() + "&jokeId=" + jokeId + "&content=" + content;
    }

    /**
     * 意见反馈的URL
     * <p>
     * content：反馈内容
     */
    public static String getGiveFeedbackUrl(Activity activity, String content) {
        ZDApplciation zd = (ZDApplciation) activity.getApplication();
        UserBean ub = zd.getUserBean();
        LoginBean lb = zd.getLoginBean();
        // phoneNum is the m field that initUserBean fills from the device's phone number.
        return ApkConfig.REALM_NAME
                + "android/zd/giveFeedback.do?imei=" + ub.getImei()
                + "&uid=" + lb.getUserId() + "&content=" + content + "&phoneNum=" + ub.getM();
    }

    /**
     * 看段子请求URL
     *
     * @param context
     * @param jokeId
     * @return
     */
    public static String getLookJokeUrl(Context context, String jokeId) {
        // Uses the application context, so any Context whose application is ZDApplciation works,
        // not only an Activity.
        ZDApplciation zd = (ZDApplciation) context.getApplicationContext();
        UserBean ub = zd.getUserBean();
        LoginBean lb = zd.getLoginBean();
        String uid = lb.getUserId();
        // With no uid, null is returned instead of a URL; JsonUtil.jsonTask returns null for a
        // null URL, so that pairing also yields null.
        if (uid != null) {
            return ApkConfig.REALM_NAME
                    + "android/zd/lookJoke.do?imei=" + ub.getImei()
                    + "&uid=" + uid + "&jokeId=" + jokeId;
        }
        return null;
    }

    /**
     * 检查是否激活的链接
     *
     * @param context
     * @return
     */
    public static String getCheckIsActiveUrl(Context context) {
        ZDApplciation zd = (ZDApplciation) context.getApplicationContext();
        UserBean ub = zd.getUserBean();
        LoginBean lb = zd.getLoginBean();
        return ApkConfig.REALM_NAME
                + "android/zd/checkIsActive.do?imei=" + ub.getImei()
                + "&uid=" + lb.getUserId() + "&channelId=" + ub.getChannelId();
    }

    /**
     * 收藏链接
     *
     * @param activity
     * @param jokeId   段子id
     * @return
     */
    public static String getCollectBack(Activity activity, String jokeId) {
        ZDApplciation zd = (ZDApplciation) activity.getApplication();
        UserBean ub = zd.getUserBean();
        LoginBean lb = zd.getLoginBean();
        return ApkConfig.REALM_NAME
                + "android/zd/collectBack.do?imei=" + ub.getImei()
                + "&uid=" + lb.getUserId() + "&jokeId=" + jokeId;
    }

    /**
     * 修改个人信息的链接
     *
     * @param activity
     * @return
     */
    public static String getCustomMessage(Activity activity, String path, String name, String sex, String birth, String xz, String motto) {
        ZDApplciation zd = (ZDApplciation) activity.getApplication();
        UserBean ub = zd.getUserBean();
        LoginBean lb = zd.getLoginBean();
        // The query keys (profile, nike, sex, birth, xz, motto) are the same keys jokeLoginDeal
        // reads back from the login reply.
        return ApkConfig.REALM_NAME
                + "android/zd/modifyUserInfo.do?imei=" + ub.getImei()
                + "&uid=" + lb.getUserId() + "&profile=" + path + "&nike=" + name + "&sex=" + sex + "&birth=" + birth + "&xz=" + xz + "&motto=" + motto;
    }

    /**
     * 登录流程中，版本不一致，后台下载最新apk并安装
     */
    static class DownApkTask extends AsyncTask<Void, Integer, Boolean> {
        private JSONObject result;
        private Context context;
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs on the main thread
         * after the background work completes.
         */
        private File file;
        private String fileName;

        public DownApkTask(JSONObject result, Context context) {
            this.result = result;
            this.context = context;
        }

        protected Boolean doInBackground(Void... arg0) {
            boolean success = false;
            try {
                // Local path is the external storage directory plus apkUrl as given; for apkUrl
                // "/zd/app.apk" it is "<external>/zd/app.apk". A file already there is reused
                // without downloading.
                fileName = Environment.getExternalStorageDirectory()
                        + result.getString("apkUrl");
                file = new File(fileName);
                if (file.exists()) {
                    success = true;
                } else {
                    // The signature check and the install intent both use the file at fileName, so
                    // they depend on this download writing to that same path.
                    success = FileDownUtil.downFile(FilePathUtil.getAbPathFileNameByWebPath(
                            result.getString("baseUrl"),
                            result.getString("apkUrl")),
                            AndroidFileUtil.getSdcardPathFileName(result
                                    .getString("apkUrl")), null);
                }
                // The signer check runs on both reused and freshly downloaded files; a mismatch
                // makes the result false, and onPostExecute then deletes the file.
                if (success) {
                    success = hasSameSigner(file);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A toast needs the main thread's looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "下载异常", Toast.LENGTH_SHORT).show();
                    }
                });
                // A partial file is removed so the next attempt does not reuse it.
                if (file != null && file.exists()) {
                    file.delete();
                }
            }

            return success;
        }

        /**
         * Compares signer sets, ignoring order and duplicates: archive {A} against installed {A}
         * gives true, while {A, B} against {A} gives false. An empty list on either side gives
         * false.
         */
        private boolean hasSameSigner(File apk) {
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo returns null when the file cannot be parsed as an APK, which
            // is treated as a failed check.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            try {
                // Failing to look up this app's own package info is also treated as a mismatch.
                PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (installed.signatures == null || installed.signatures.length == 0) {
                    return false;
                }
                return new HashSet<Signature>(Arrays.asList(archive.signatures))
                        .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                // The install screen is opened with the file's Uri and the standard APK MIME type.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                // Deleting on failure forces a fresh download on the next forced update instead of
                // reusing a rejected file.
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }

    }

    /**
     * 登录流程中，下载头像图片，成功后进入主页面
     */
    static class ImageXTask extends AsyncTask<Void, Integer, Boolean> {
        private String url;
        private String filepath;
        private Activity activity;

        public ImageXTask(String url, String filepath, Activity activity) {
            this.url = url;
            this.filepath = filepath;
            this.activity = activity;
        }

        protected Boolean doInBackground(Void... arg0) {
            // The result is simply whether FileDownUtil reports the file as downloaded.
            return FileDownUtil.downFile(url, filepath, null);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Success opens MainActivity; failure still finishes the login activity and only shows
            // a toast, so the user is not left on the login screen either way.
            if (result) {
                Log.d("JsonHandleUtil", "成功");
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                activity.finish();
                Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                Log.d("JsonHandleUtil", "失败");
            }
        }
    }
}
