/*
 * Lists the user's comments read through CommentDao in a CommentAdapter. Tapping a row opens
 * ReviewActivity with that row's stored joke JSON string and the login bean's base URL. With no
 * rows, an empty-state layout replaces the list. It reuses the favorites layout and header sizing,
 * 8% of the screen tall, with a back button that closes the screen.
 */
package com.gartavik.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartavik.activity.R;
import com.gartavik.activity.ReviewActivity;
import com.gartavik.activity.adapter.CommentAdapter;
import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.sqlite.dao.CommentDao;
import com.gartavik.activity.sqlite.vo.CommentVo;

import java.util.List;

public class ActivityComment extends Activity {

	/**
	 * Activity的标题title
	 */
	public static final String TITLE = "我的评论";

	/**
	 * 当前的activity
	 * 
	 * @return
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
	 * 评论列表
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
	 * 查询到的数据
	 */
	private List<CommentVo> list;

	private ZDApplciation zd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		zd = (ZDApplciation) getApplication();
		list = CommentDao.app_selectAll(getSelf());

		// 去除系统的title
		getSelf().requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The favorites layout is reused here; only the title text differs.
		setContentView(R.layout.activity_my_shouc);

		DisplayMetrics dm = new DisplayMetrics();
		getSelf().getWindowManager().getDefaultDisplay().getMetrics(dm);

		float height = dm.heightPixels * 0.08f;

		activity_my_include_height = (LinearLayout) findViewById(R.id.activity_my_include_height);
		activity_my_include_height.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) height));

		activity_my_include_left = (LinearLayout) findViewById(R.id.activity_my_include_left);
		activity_my_include_left.setLayoutParams(new LinearLayout.LayoutParams(
				(int) height, (int) height));

		activity_my_shouc_layoutnull = (LinearLayout) findViewById(R.id.activity_my_shouc_layoutnull);
		activity_my_include_Title = (TextView) findViewById(R.id.activity_my_include_Title);

		activity_my_include_Title.setText(TITLE);
		activity_my_shouc_ListView = (ListView) findViewById(R.id.activity_my_shouc_ListView);

		activity_my_include_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
			}
		});

		if (!list.isEmpty()) {
			activity_my_shouc_ListView.setAdapter(new CommentAdapter(getSelf(),
					list));
			// The click listener is attached only when rows exist, so position always indexes the
			// same list the adapter was built from.
			activity_my_shouc_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent(getSelf(),
							ReviewActivity.class);
					// Two extras go to ReviewActivity: "jsonObject" holds the raw stored string
					// and "baseUrl" holds the login bean's base URL, which must be non-null.
					intent.putExtra("jsonObject", list.get(position)
							.getJokeJsonStr());
					intent.putExtra("baseUrl", zd.getLoginBean().getBaseUrl());
					startActivity(intent);
				}

			});
		} else {
			// An empty list hides the ListView and shows the empty layout; no click handling is
			// set up.
			activity_my_shouc_layoutnull.setVisibility(View.VISIBLE);
			activity_my_shouc_ListView.setVisibility(View.GONE);
		}

	}

}
