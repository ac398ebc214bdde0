/*
 * Lists the jokes saved as favorites. onCreate reads every row through JokeDao and parses each
 * row's stored JSON string into a JSONArray. It passes that array to JokeFragmentAdapter along
 * with the login bean's base URL, the screen width and the density. With no rows, an empty-state
 * layout replaces the list. The header, 8% of the screen tall, holds a back button that closes the
 * screen with a slide animation.
 */
package com.gartavik.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartavik.activity.R;
import com.gartavik.activity.adapter.JokeFragmentAdapter;
import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.sqlite.dao.JokeDao;
import com.gartavik.activity.sqlite.vo.JokeVo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCollection extends Activity {

	/**
	 * Activity的标题title
	 */
	public static final String TITLE = "我的收藏";

	/**
	 * 当前的activity
	 * 
	 * @return
	 */
	private Activity getSlef() {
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
	 * 收藏列表
	 */
	private ListView activity_my_shouc_ListView;

	/**
	 * Title
	 */
	private TextView activity_my_include_Title;

	/**
	 * 空布局
	 */
	private LinearLayout activity_my_shouc_layoutnull;

	/**
	 * 空布局内容
	 */
	private TextView activity_my_shouc_textnull;

	/**
	 * app
	 */
	private ZDApplciation zd;

	/**
	 * 查询的段子数据
	 */
	private List<JokeVo> list;

	/**
	 * 段子列表
	 */
	private JSONArray jsonArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		getSlef().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		zd = (ZDApplciation) getApplication();
		// The query runs before any view exists; its result is first used after the layout is set.
		list = JokeDao.app_selectAll(getSlef());

		// 去除系统的title
		getSlef().requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature is called just above because Android requires it before content is
		// set.
		setContentView(R.layout.activity_my_shouc);

		float height = dm.heightPixels * 0.08f;

		activity_my_include_height = (LinearLayout) findViewById(R.id.activity_my_include_height);
		activity_my_include_height.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) height));

		activity_my_include_left = (LinearLayout) findViewById(R.id.activity_my_include_left);
		activity_my_include_left.setLayoutParams(new LinearLayout.LayoutParams(
				(int) height, (int) height));

		activity_my_shouc_ListView = (ListView) findViewById(R.id.activity_my_shouc_ListView);
		activity_my_include_Title = (TextView) findViewById(R.id.activity_my_include_Title);

		activity_my_shouc_layoutnull = (LinearLayout) findViewById(R.id.activity_my_shouc_layoutnull);
		activity_my_shouc_textnull = (TextView) findViewById(R.id.activity_my_shouc_textnull);

		activity_my_shouc_textnull.setText("还没有相关的收藏...");
		activity_my_include_Title.setText(TITLE);

		// jsonArray is only created when rows exist; otherwise it stays null and no adapter is
		// set.
		if (!list.isEmpty()) {

			jsonArray = new JSONArray();

			for (int i = 0; i < list.size(); i++) {

				try {
					// A row whose stored string is not valid JSON is skipped after its trace is
					// printed, so the array can be shorter than list.
					JSONObject jsonObject = new JSONObject(list.get(i)
							.getJokeJsonStr());
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// zd.getLoginBean() must be non-null here, or this call throws a NullPointerException.
			activity_my_shouc_ListView
					.setAdapter(new JokeFragmentAdapter(getSlef(), zd
							.getLoginBean().getBaseUrl(), jsonArray,
							screenWidth, 0, dm.density)

					);

		} else {
			// The empty layout carries the "还没有相关的收藏..." text set above, and the list is removed
			// from the layout.
			activity_my_shouc_layoutnull.setVisibility(View.VISIBLE);
			activity_my_shouc_ListView.setVisibility(View.GONE);
		}

		activity_my_include_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
			}
		});

	}

}
