/*
 * Android Application subclass that configures the shared ImageLoader when the process starts and
 * holds process-wide state for the rest of the app. The login, user, package-list and four
 * LauchBean objects all follow one pattern: the getter returns the cached field and reads it from
 * a file on first use, and the setter replaces the cache and writes a non-null value back to that
 * file. Each object has one fixed file name from ApkConfig, resolved through getAbObjectFileName,
 * so a getter and its setter always share a file. The JokeInterf and the joke list view are kept
 * only in memory.
 */
package com.gartavik.activity.application;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.gartavik.activity.bean.AppInfo;
import com.gartavik.activity.bean.LauchBeanB;
import com.gartavik.activity.bean.LauchBeanJ;
import com.gartavik.activity.bean.LauchBeanM;
import com.gartavik.activity.bean.LauchBeanT;
import com.gartavik.activity.bean.LoginBean;
import com.gartavik.activity.bean.UserBean;
import com.gartavik.activity.config.ApkConfig;
import com.gartavik.activity.interf.JokeInterf;
import com.gartavik.activity.util.common.FileUtil;
import com.gartavik.activity.view.XListView;

import java.util.List;

public class ZDApplciation extends Application {
	
	/**
	 * Cached copies of persisted objects; null means not yet loaded in this process, and the
	 * matching getter reads the file whenever it sees null.
	 */
	private LoginBean loginBean;
	private UserBean  userBean;
	private JokeInterf   jokeInterf;
	private LauchBeanB   lauchBeanB;
	private LauchBeanJ   lauchBeanJ;
	private LauchBeanT   lauchBeanT;
	private LauchBeanM   lauchBeanM;
	
	/**
	 * These two are never written to disk, so after a process restart their getters return null
	 * until they are set again.
	 */
	private XListView fragment_joke_ListView;
	private List<AppInfo> packages;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs before any activity is created, so the ImageLoader singleton is configured
		// before the first image request.
		this.initImageLoader(getApplicationContext());
	}
	
	
	public void setFragment_joke_ListView(XListView fragment_joke_ListView) {
		this.fragment_joke_ListView = fragment_joke_ListView;
	}
	
	
	/**
	 * Static so any Context can be passed in. Loader threads run at priority 3 (NORM_PRIORITY 5
	 * minus 2), which is below normal priority. Queued tasks run newest first (LIFO), each image
	 * is held in the memory cache at one size only, and disk cache files are named by an MD5 hash.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public XListView getFragment_joke_ListView() {
		return fragment_joke_ListView;
	}


	public List<AppInfo> getPackages() {
		// The file is read only while the field is null, so if the load yields null, the next call
		// reads the file again.
		if(packages==null){
			String fileName=ApkConfig.getAbObjectFileName(this, ApkConfig.CURR_PACKAGE_NAME_FILE_NAME);
			this.packages=(List<AppInfo>) FileUtil.loadFileToObject(fileName);
		}
		return packages;
	}


	public void setPackages(List<AppInfo> packages) {
		this.packages = packages;
		// Passing null clears only the cached list and leaves the file untouched, so the next
		// getPackages call reloads the last saved list.
		if(packages!=null){
			String fileName=ApkConfig.getAbObjectFileName(this, ApkConfig.CURR_PACKAGE_NAME_FILE_NAME);
			FileUtil.saveObjectToFile(packages, fileName);
		}
	}


	public UserBean getUserBean() {
		if(userBean==null){
			String fileName=ApkConfig.getAbObjectFileName(this, ApkConfig.CURR_USER_BEAN_FILE_NAME);
			// The loaded object is cast to UserBean, so the file must hold an object of that type
			// or the cast throws ClassCastException.
			this.userBean=(UserBean) FileUtil.loadFileToObject(fileName);
		}
		return userBean;
	}


	public JokeInterf getJokeInterf() {
		return jokeInterf;
	}


	public void setJokeInterf(JokeInterf jokeInterf) {
		this.jokeInterf = jokeInterf;
	}


	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
		// This is the same write-through rule as setPackages: a non-null user replaces the file,
		// while null only empties the cache.
		if(userBean!=null){
			String fileName=ApkConfig.getAbObjectFileName(this, ApkConfig.CURR_USER_BEAN_FILE_NAME);
			FileUtil.saveObjectToFile(userBean, fileName);
		}
	}


	public LoginBean getLoginBean() {
		if(loginBean==null){
			String fileName=ApkConfig.getAbObjectFileName(this, ApkConfig.CURR_LOGIN_BEAN_FILE_NAME);
			// The loaded object is kept in the cache, so later calls skip the file until the cache
			// is set to null.
			this.loginBean=(LoginBean) FileUtil.loadFileToObject(fileName);
		}
		return loginBean;
	}


	public void setLoginBean(LoginBean loginBean) {
		this.loginBean = loginBean;
		// Saving happens on the calling thread, so calling this from the UI thread does file I/O
		// there.
		if(loginBean!=null){
			String fileName=ApkConfig.getAbObjectFileName(this, ApkConfig.CURR_LOGIN_BEAN_FILE_NAME);
			FileUtil.saveObjectToFile(loginBean, fileName);
		}
	}


	public LauchBeanB getLauchBeanB() {
		if(lauchBeanB==null){
			String fileName=ApkConfig.getAbObjectFileName(this, ApkConfig.CURR_LAUCH_BEAN_B_FILE_NAME);
			// Each LauchBean type has its own file name, so the four beans never overwrite one
			// another.
			this.lauchBeanB=(LauchBeanB) FileUtil.loadFileToObject(fileName);
		}
		return lauchBeanB;
	}


	public void setLauchBeanB(LauchBeanB lauchBeanB) {
		this.lauchBeanB = lauchBeanB;
		if(lauchBeanB!=null){
			String fileName=ApkConfig.getAbObjectFileName(this, ApkConfig.CURR_LAUCH_BEAN_B_FILE_NAME);
			FileUtil.saveObjectToFile(lauchBeanB, fileName);
		}
	}


	public LauchBeanJ getLauchBeanJ() {
		if(lauchBeanJ==null){
			String fileName=ApkConfig.getAbObjectFileName(this, ApkConfig.CURR_LAUCH_BEAN_J_FILE_NAME);
			this.lauchBeanJ=(LauchBeanJ) FileUtil.loadFileToObject(fileName);
		}
		return lauchBeanJ;
	}


	public void setLauchBeanJ(LauchBeanJ lauchBeanJ) {
		this.lauchBeanJ = lauchBeanJ;
		if(lauchBeanJ!=null){
			String fileName=ApkConfig.getAbObjectFileName(this, ApkConfig.CURR_LAUCH_BEAN_J_FILE_NAME);
			FileUtil.saveObjectToFile(lauchBeanJ, fileName);
		}
	}


	public LauchBeanT getLauchBeanT() {
		if(lauchBeanT==null){
			String fileName=ApkConfig.getAbObjectFileName(this, ApkConfig.CURR_LAUCH_BEAN_T_FILE_NAME);
			this.lauchBeanT=(LauchBeanT) FileUtil.loadFileToObject(fileName);
		}
		return lauchBeanT;
	}


	public void setLauchBeanT(LauchBeanT lauchBeanT) {
		this.lauchBeanT = lauchBeanT;
		if(lauchBeanT!=null){
			String fileName=ApkConfig.getAbObjectFileName(this, ApkConfig.CURR_LAUCH_BEAN_T_FILE_NAME);
			FileUtil.saveObjectToFile(lauchBeanT, fileName);
		}
	}


	public LauchBeanM getLauchBeanM() {
		if(lauchBeanM==null){
			String fileName=ApkConfig.getAbObjectFileName(this, ApkConfig.CURR_LAUCH_BEAN_M_FILE_NAME);
			this.lauchBeanM=(LauchBeanM) FileUtil.loadFileToObject(fileName);
		}
		return lauchBeanM;
	}


	/**
	 * This follows the same rule as the other setters: a non-null value replaces the file, and
	 * null leaves it as it was.
	 */
	public void setLauchBeanM(LauchBeanM lauchBeanM) {
		this.lauchBeanM = lauchBeanM;
		if(lauchBeanM!=null){
			String fileName=ApkConfig.getAbObjectFileName(this, ApkConfig.CURR_LAUCH_BEAN_M_FILE_NAME);
			FileUtil.saveObjectToFile(lauchBeanM, fileName);
		}
	}
}
