/*
 * Base fragment for one joke list, chosen by jokeListType "0" to "3". Each type has its own cached
 * bean (LauchBeanB, J, T or M) held in the ZDApplciation. onCreateView shows the list cached in
 * that bean when there is one, and otherwise starts a JokeListTask for page 1. Pull-to-refresh and
 * load-more start further tasks through the XListView listener methods. Each finished task parses
 * its response through JsonHandleUtil, reads the list back from the application's bean into
 * jsonArray, and hands it to the one shared adapter. setJokeListType must be called before
 * onCreateView, and subclasses do their own setup in initJoke.
 */
package com.gartavik.activity.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.gartavik.activity.R;
import com.gartavik.activity.adapter.JokeFragmentAdapter;
import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.bean.LauchBeanB;
import com.gartavik.activity.bean.LauchBeanJ;
import com.gartavik.activity.bean.LauchBeanM;
import com.gartavik.activity.bean.LauchBeanT;
import com.gartavik.activity.bean.LoginBean;
import com.gartavik.activity.interf.JokeInterf;
import com.gartavik.activity.util.JsonHandleUtil;
import com.gartavik.activity.util.JsonUtil;
import com.gartavik.activity.util.common.UrlUtil;
import com.gartavik.activity.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该Fragment为只包含一个ListView的Fragment,for Internet Connection
 * 
 */
public abstract class AbstractFragmentJoke extends Fragment implements XListView.IXListViewListener,JokeInterf {

	private static final long serialVersionUID = -3290178312420654513L;
	public static final String tag = AbstractFragmentJoke.class
			.getSimpleName();
	public static String check_PL = "check_Pl";
	private View rootView;
	private DisplayMetrics dm;
	private ZDApplciation zd;
	private int screenWidth;
	private LoginBean loginBean;
	private PopupWindow popupWindow;
	private XListView fragment_joke_ListView;
	private JokeFragmentAdapter mJokeFragmentAdapter;
	/**
	 * Joke data the adapter shows. It stays as it was while a download is running, until a
	 * JokeListTask sets it from the cached bean.
	 */
	private JSONArray jsonArray;
	private View fragment_joke_view_tag;
	/**
	 * List selector from "0" to "3". Any other value means no cache lookup and no download in
	 * onCreateView, and a request for page 0 in onLoadMore, because pageNo keeps its starting
	 * value.
	 */
	private String jokeListType;

	/**
	 * Must run before onCreateView, which calls equals on this value and throws a
	 * NullPointerException while it is null.
	 */
	public void setJokeListType(String type) {
		this.jokeListType = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Screen width in pixels and density are read once here and passed to the adapter when the
		// view is built.
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// The login bean is fetched once; onRefresh changes this same reference and stores it back
		// in the application.
		zd = (ZDApplciation) getActivity().getApplication();
		loginBean = zd.getLoginBean();
		
		// Runs during onCreate, so it always comes before onCreateView reads jokeListType.
		initJoke();
	}
	
	
	
	/**
	 * Subclass hook, called once per onCreate after the screen metrics and application beans are
	 * loaded.
	 */
	public abstract void initJoke();
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_joke, null);

		fragment_joke_view_tag = rootView.findViewById(R.id.fragment_joke_view_tag);

		fragment_joke_ListView = (XListView) rootView.findViewById(R.id.fragment_joke_ListView);
		// Both pull-down refresh and pull-up load-more are on, and their callbacks are onRefresh
		// and onLoadMore below.
		fragment_joke_ListView.setPullRefreshEnable(true);
		fragment_joke_ListView.setPullLoadEnable(true);
		fragment_joke_ListView.setXListViewListener(this);

		// Every branch works the same way for its own bean. With no bean, or a bean with no stored
		// list, page 1 with 10 items is downloaded and jsonArray waits for the task. Otherwise the
		// stored JSON string is parsed into jsonArray right away.
		if (jokeListType.equals("0")) {

			// 1)保存FragmentJokeListView的引用,
			zd.setFragment_joke_ListView(fragment_joke_ListView);

			// 2)取出最新的最近浏览的段子数据
			LauchBeanB lauchBeanB = zd.getLauchBeanB();
			if (lauchBeanB == null) {
				// 下载最近浏览数据
				String url = JsonHandleUtil.getJokeListUrl(
						getActivity(), jokeListType, "1", "10");
				new JokeListTask(url, "load")
						.execute();
			} else {

				if (loginBean.getIsRenew0().equals("1")) {
				}

				try {
					// 获得最近浏览的段子数据
					if (lauchBeanB.getJokeList() != null) {
						jsonArray = new JSONArray(lauchBeanB.getJokeList());
					} else {
						String url = JsonHandleUtil.getJokeListUrl(
								getActivity(), jokeListType, "1", "10");
						new JokeListTask(url, "load")
								.execute();

					}
				} catch (Exception e) {
					// Any exception here, such as a malformed stored string, is only logged:
					// jsonArray keeps its earlier value and no download starts.
					e.printStackTrace();
				}

			}
		} else if (jokeListType.equals("1")) {

			// 取出最新的最近浏览的数据
			LauchBeanJ lauchBeanJ = zd.getLauchBeanJ();
			if (lauchBeanJ == null) {
				// 下载最近浏览数据
				String url = JsonHandleUtil.getJokeListUrl(
						getActivity(), jokeListType, "1", "10");
				new JokeListTask(url, "load")
						.execute();
			} else {

				if (loginBean.getIsRenew1().equals("1")) {
				}

				try {
					// 获得最近的段子浏览数据
					if (lauchBeanJ.getJokeList() != null) {
						jsonArray = new JSONArray(lauchBeanJ.getJokeList());
					} else {
						String url = JsonHandleUtil.getJokeListUrl(
								getActivity(), jokeListType, "1", "10");
						new JokeListTask(url, "load")
								.execute();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} else if (jokeListType.equals("2")) {

			// 取出最新的最近浏览的段子数据
			LauchBeanT lauchBeanT = zd.getLauchBeanT();
			if (lauchBeanT == null) {
				// 下载最近浏览数据
				String url = JsonHandleUtil.getJokeListUrl(
						getActivity(), jokeListType, "1", "10");
				new JokeListTask(url, "load")
						.execute();
			} else {

				if (loginBean.getIsRenew2().equals("2")) {
				}

				try {
					// 获得最近的段子浏览数据
					if (lauchBeanT.getJokeList() != null) {
						jsonArray = new JSONArray(lauchBeanT.getJokeList());
					} else {
						String url = JsonHandleUtil.getJokeListUrl(
								getActivity(), jokeListType, "1", "10");
						new JokeListTask(url, "load")
								.execute();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} else if (jokeListType.equals("3")) {

			// 取出最新的最近浏览的段子数据
			LauchBeanM lauchBeanM = zd.getLauchBeanM();
			if (lauchBeanM == null) {
				// 下载最近浏览数据
				String url = JsonHandleUtil.getJokeListUrl(
						getActivity(), jokeListType, "1", "10");
				new JokeListTask(url, "load")
						.execute();
			} else {

				if (loginBean.getIsRenew3().equals("3")) {
				}

				try {
					// 获得最近的段子浏览数据
					if (lauchBeanM.getJokeList() != null) {
						jsonArray = new JSONArray(lauchBeanM.getJokeList());
					} else {
						String url = JsonHandleUtil.getJokeListUrl(
								getActivity(), jokeListType, "1", "10");
						new JokeListTask(url, "load")
								.execute();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		// The adapter is built even when jsonArray is still null; a finished JokeListTask later
		// gives it data through setJsonArray. The base URL comes from the login bean.
		mJokeFragmentAdapter = new JokeFragmentAdapter(getActivity(),
				zd.getLoginBean().getBaseUrl(), jsonArray, screenWidth, 1,
				dm.density);

		fragment_joke_ListView.setAdapter(mJokeFragmentAdapter);
		
		// Registers this fragment with the application, which can then call jokeBack to redraw the
		// list.
		zd.setJokeInterf(this);


		return rootView;

	}

	// 通过实例化布局文件的方式创建View对象

	private void showPopupWindow() {
		View myView = getActivity().getLayoutInflater().inflate(
				R.layout.pop_window, null);

		// Tapping the banner asks for page 1 again as a "refersh" task, which replaces the cached
		// bean, and then closes the banner.
		myView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = JsonHandleUtil.getJokeListUrl(
						getActivity(), jokeListType, "1", "10");
				new JokeListTask(url, "refersh")
						.execute();

				popupWindow.dismiss();
			}
		});

		// Full width and 50 pixels high, shown just below the tag view with a transparent
		// background.
		popupWindow = new PopupWindow(myView, WindowManager.LayoutParams.MATCH_PARENT, 50, true);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.showAsDropDown(fragment_joke_view_tag, 0, 0);
		popupWindow.setFocusable(true);

		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();

		// Closes the banner after 10000 ms, that is 10 seconds, unless a tap closed it first. The
		// Handler posts to the looper of the thread calling this method.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				popupWindow.dismiss();
			}
		}, 10000);

	}

	/**
	 * One network request for this fragment's list. Type "load" keeps the cached bean, while
	 * "refersh" puts a new bean in its place before the response is parsed.
	 */
	class JokeListTask extends AsyncTask<Void, Integer, JSONObject> {

		private String url;
		private String type;

		public JokeListTask(String url, String type) {

			this.url = url;
			this.type = type;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {

			// Runs off the UI thread: the URL is encoded with UrlUtil.ENCODE and fetched as JSON
			// by JsonUtil.jsonTask. The result then reaches onPostExecute on the UI thread.
			return JsonUtil.jsonTask(UrlUtil.encodeUrl(url, UrlUtil.ENCODE));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// A null result changes nothing but stops the refresh and load-more headers below.
			if (result != null) {
				Log.d(url, result.toString());

				// On a refresh, the application gets a new bean for this list type first, so
				// jokeListDeal handles the response with a new bean rather than the old one.
				if (type.equals("refersh")) {
					if (jokeListType.equals("0")) {
						LauchBeanB lauchBeanB = new LauchBeanB();
						zd.setLauchBeanB(lauchBeanB);
					} else if (jokeListType.equals("1")) {
						LauchBeanJ lauchBeanJ = new LauchBeanJ();
						zd.setLauchBeanJ(lauchBeanJ);
					} else if (jokeListType.equals("2")) {
						LauchBeanT lauchBeanT = new LauchBeanT();
						zd.setLauchBeanT(lauchBeanT);
					} else if (jokeListType.equals("3")) {
						LauchBeanM lauchBeanM = new LauchBeanM();
						zd.setLauchBeanM(lauchBeanM);
					}
				}

				// 调用JsonHandleUtil将json分解成对应数据
				JsonHandleUtil
						.jokeListDeal(getActivity(), result);

				// The list is read back from the application's bean after jokeListDeal runs, not
				// from result directly. A string that fails to parse is only logged and leaves
				// jsonArray as it was.
				if (jokeListType.equals("0")) {
					// 获得最近浏览的段子数据
					LauchBeanB lauchBeanB = zd.getLauchBeanB();
					try {
						jsonArray = new JSONArray(lauchBeanB.getJokeList());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (jokeListType.equals("1")) {
					// 获得最近浏览的段子数据
					LauchBeanJ lauchBeanJ = zd.getLauchBeanJ();
					try {
						jsonArray = new JSONArray(lauchBeanJ.getJokeList());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (jokeListType.equals("2")) {
					// 获得最近浏览的段子数据
					LauchBeanT lauchBeanT = zd.getLauchBeanT();
					try {
						jsonArray = new JSONArray(lauchBeanT.getJokeList());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (jokeListType.equals("3")) {
					// 获得最近浏览的段子数据
					LauchBeanM lauchBeanM = zd.getLauchBeanM();
					try {
						jsonArray = new JSONArray(lauchBeanM.getJokeList());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// 将adapter中的数据进行更新
				mJokeFragmentAdapter.setJsonArray(jsonArray);
				// The adapter receives the whole list again and redraws all rows.
				mJokeFragmentAdapter.notifyDataSetChanged();
				fragment_joke_ListView.setRefreshTime("刚刚");

			}
			// Both stop calls run on every outcome, so the list leaves its refreshing and loading
			// states even when the request returned nothing.
			fragment_joke_ListView.stopRefresh();
			fragment_joke_ListView.stopLoadMore();

		}
	}

	/**
	 * Always fetches page 1 with 10 items as a "refersh" task. Before that, an isRenew0 flag of
	 * "1" is set to "0" and the login bean is stored back in the application, whichever list type
	 * this fragment shows.
	 */
	@Override
	public void onRefresh() {

		if (loginBean.getIsRenew0().equals("1")) {
			loginBean.setIsRenew0("0");
			zd.setLoginBean(loginBean);
		}

		String url = JsonHandleUtil.getJokeListUrl(getActivity(),
				jokeListType, "1", "10");
		Log.d("url", url);
		new JokeListTask(url, "refersh").execute();

	}

	@Override
	public void onLoadMore() {

		// The next page is the cached bean's pageNo plus one, for example "2" gives page 3. With
		// no bean yet (the first page never came) it is page 1. A non-numeric pageNo throws.
		int pageNo = 0;
		if (jokeListType.equals("0")) {
			LauchBeanB lauchBeanB = zd.getLauchBeanB();// 最近的页数(LauchBeanB)的
			pageNo = (lauchBeanB == null ? 0 : Integer.parseInt(lauchBeanB.getPageNo())) + 1;

		} else if (jokeListType.equals("1")) {
			LauchBeanJ lauchBeanJ = zd.getLauchBeanJ();// 最近的页数(LauchBeanJ)的
			pageNo = (lauchBeanJ == null ? 0 : Integer.parseInt(lauchBeanJ.getPageNo())) + 1;

		} else if (jokeListType.equals("2")) {
			LauchBeanT lauchBeanT = zd.getLauchBeanT();// 最近的页数(LauchBeanT)的
			pageNo = (lauchBeanT == null ? 0 : Integer.parseInt(lauchBeanT.getPageNo())) + 1;
		} else if (jokeListType.equals("3")) {
			LauchBeanM lauchBeanM = zd.getLauchBeanM();// 最近的页数(LauchBeanM)的
			pageNo = (lauchBeanM == null ? 0 : Integer.parseInt(lauchBeanM.getPageNo())) + 1;
		}

		// The page number goes in as a string, so 3 becomes "3". The page size stays 10, as in
		// every other request here.
		String url = JsonHandleUtil.getJokeListUrl(getActivity(),
				jokeListType, pageNo + "", "10");
		Log.d("url", url);
		// A "load" task keeps the cached bean, so it is not replaced before jokeListDeal handles
		// the new page.
		new JokeListTask(url, "load").execute();

	}

	@Override
	public void onResume() {
		super.onResume();
		
	
		// The adapter is null until the first onCreateView. After that, each resume calls
		// setPlayMode and then redraws the list.
		if(mJokeFragmentAdapter != null) {
			mJokeFragmentAdapter.setPlayMode();
			mJokeFragmentAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void jokeBack() {
		
		// Called through the JokeInterf registered in onCreateView, and does nothing before the
		// adapter exists.
		if(mJokeFragmentAdapter != null) {
			mJokeFragmentAdapter.notifyDataSetChanged();
		}
	}

}
