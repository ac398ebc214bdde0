/*
 * Lets the user pick a head image from a grid and stores the pick in the login data held by the
 * application object. onCreate sizes a title bar and two square buttons to 8% of screen height. It
 * then builds one HeadImg per entry of Images.imageIds, marking as selected the one whose index
 * equals the stored profile string. The confirm button scans those entries and writes the selected
 * index back before closing, while the back button closes without saving.
 */
package com.gartavik.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gartavik.activity.R;
import com.gartavik.activity.adapter.HeadImgAdapter;
import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.bean.HeadImg;
import com.gartavik.activity.bean.LoginBean;
import com.gartavik.activity.util.Images;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改头像
 * 
 */
public class ActivityHeadImg extends Activity {

	/**
	 * Login data fetched from zd in onCreate; the confirm handler updates it and hands it back to
	 * zd.
	 */
	private LoginBean loginBean;

	private List<HeadImg> list;
	private HeadImgAdapter adapter;

	private RelativeLayout activity_my_head_img_height;

	private LinearLayout activity_my_head_img_left;
	private LinearLayout activity_my_head_img_right;
	private GridView activity_my_head_img_gridview;// 展示头像选择列表
	private ZDApplciation zd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_my_head_imglist);
		zd = (ZDApplciation) this.getApplication();
		loginBean = zd.getLoginBean();
		DisplayMetrics dm = new DisplayMetrics();
		getSelf().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Bar height in pixels, e.g. a 1920-pixel-high screen gives 153.6, cast to 153; the left
		// and right buttons reuse it for both sides, so they are square.
		float height = 0.08f * dm.heightPixels;
		activity_my_head_img_height = (RelativeLayout) findViewById(R.id.activity_my_head_img_height);
		activity_my_head_img_height.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) height));
		activity_my_head_img_left = (LinearLayout) findViewById(R.id.activity_my_head_img_left);
		RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) activity_my_head_img_left
				.getLayoutParams(); // 取控件当前的布局参数
		leftParams.height = (int) height;
		leftParams.width = (int) height;
		activity_my_head_img_left.setLayoutParams(leftParams); // 使设置好的布局参数应用到控件
		activity_my_head_img_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});
		activity_my_head_img_right = (LinearLayout) findViewById(R.id.activity_my_head_img_right);
		RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) activity_my_head_img_right
				.getLayoutParams(); // 取控件当前的布局参数
		rightParams.height = (int) height;
		rightParams.width = (int) height;
		activity_my_head_img_right.setLayoutParams(rightParams); // 使设置好的布局参数应用到控件
		activity_my_head_img_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// If more than one entry has status 1, the last one wins; with none, nothing is
				// saved and the screen still closes.
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getStatus() == 1) {

							// The profile is stored as the decimal index into Images.imageIds,
							// e.g. "4" for the fifth image, which is the form the grid setup
							// parses back.
							loginBean.setPrfile("" + i);
							loginBean.setBtnNum(1);

							zd.setLoginBean(loginBean);
						}
					}

				}
				finish();
			}
		});
		activity_my_head_img_gridview = (GridView) findViewById(R.id.activity_my_head_img_gridview);
		list = new ArrayList<HeadImg>();
		for (int i = 0; i < Images.imageIds.length; i++) {
			HeadImg head = new HeadImg();
			head.setImgId(Images.imageIds[i]);

			// The selection is read from the running application object.
			ZDApplciation zd = (ZDApplciation) getApplication();

			LoginBean Bean = zd.getLoginBean();
			// A non-numeric profile leaves every entry unselected; a numeric one selects only the
			// entry at that index, if it lies in range.
			boolean isnumber = com.gartavik.activity.util.Number.isNumeric(Bean.getPrfile());
			if (isnumber) {
				if (i == Integer.parseInt(Bean.getPrfile())) {
					head.setStatus(1);
				} else {
					head.setStatus(0);
				}
			} else {
				head.setStatus(0);
			}
			list.add(head);
		}
		adapter = new HeadImgAdapter(getSelf(), list);
		activity_my_head_img_gridview.setAdapter(adapter);
	}

	private Activity getSelf() {
		return this;
	}
}
