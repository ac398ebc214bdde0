/*
 * Shows a list of comments, binding each CommentVo's time and text into an inflated item_comment
 * row. The avatar and name in every row come from the logged-in user's LoginBean, held by the
 * application object, not from the comment. getView reuses rows through a CommentViewHolder stored
 * as the view tag. A numeric profile is drawn from a bundled bitmap scaled to the screen width.
 * Any other profile is fetched by ImageLoader, using getOption and a listener that fades an image
 * in only the first time its URI loads.
 */
package com.gartavik.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gartavik.activity.R;
import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.bean.LoginBean;
import com.gartavik.activity.sqlite.vo.CommentVo;
import com.gartavik.activity.util.Images;
import com.gartavik.activity.util.Number;
import com.gartavik.activity.util.RoundBimtmp;
import com.gartavik.activity.util.common.FilePathUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Activity activity;
	private List<CommentVo> list;

	public CommentAdapter(Activity activity, List<CommentVo> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, the same as an empty one.
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public CommentVo getItem(int position) {
		return list != null && !list.isEmpty() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		// A recycled row carries its holder in the tag, so later binds skip findViewById; a new
		// row is inflated once and its four views are looked up and cached in the holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (CommentViewHolder) convertView.getTag();
		} else {
			holder = new CommentViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_comment, null);

			holder.item_comment_time = (TextView) convertView
					.findViewById(R.id.item_comment_time);

			holder.item_comment_content = (TextView) convertView
					.findViewById(R.id.item_comment_content);
			holder.item_comment_user_titleimg = (ImageView) convertView.findViewById(R.id.item_comment_user_titleimg);
			holder.item_comment_usetid = (TextView) convertView.findViewById(R.id.item_comment_usetid);
			convertView.setTag(holder);
		}
		ZDApplciation zd = (ZDApplciation) activity.getApplication();
	
		CommentVo vo = getItem(position);

		holder.item_comment_time.setText(vo.getJokeMyCommentTime());
		holder.item_comment_content.setText(vo.getJokeMyComment());			
		// Every row shows the same user because both values come from the login bean. With no
		// login bean or no profile, neither view is set, so a recycled row keeps what it showed
		// before.
		LoginBean loginBean = zd.getLoginBean();
		RoundBimtmp mp = new RoundBimtmp();
		if(loginBean!=null){
			if(loginBean.getProfile()!=null){
				// A numeric profile is an index into the bundled Images.imageIds; any other value
				// is treated as a web path and loaded by ImageLoader.
				if (Number.isNumeric(loginBean.getProfile())) {
					int num =Integer.parseInt(loginBean.getProfile());
					// This background bitmap is decoded only for its width, which cancels out in
					// the scale below.
					Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.activity_my_pl_headmb);
					// An index outside the Images.imageIds range throws here.
					Bitmap bm1 = BitmapFactory.decodeResource(activity.getResources(), Images.imageIds[num]);
					bm1 = mp.toRoundBitmap(bm1);
					int imagewidth = bm1.getWidth();
					DisplayMetrics dm = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenwidth = dm.widthPixels;
					int bgwidth = bm.getWidth();
					// scale the avatar to a sixth of the screen width
					float bwidth = (float)screenwidth/bgwidth/6;
					float headbl=bgwidth*bwidth;
					float head=headbl/imagewidth;
					Matrix matrix = new Matrix();
					matrix.postScale(head, head);
					// Only the top-left square with sides of imagewidth is copied, scaled by the
					// matrix, with filtering on.
					Bitmap bitm = Bitmap.createBitmap(bm1, 0, 0, imagewidth, imagewidth,
							matrix, true);
					holder.item_comment_user_titleimg.setImageBitmap(bitm);
				}else{
					ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
					ImageLoader.getInstance().displayImage(FilePathUtil.getAbPathFileNameByWebPath(loginBean.getBaseUrl(), loginBean.getProfile()), holder.item_comment_user_titleimg,
							getOption(), animateFirstListener);
				}
				// A missing or empty username falls back to the user id.
				if (loginBean.getUsername() != null
						&& loginBean.getUsername().length() > 0) {
					holder.item_comment_usetid.setText(loginBean.getUsername());
				} else {
					holder.item_comment_usetid.setText(loginBean.getUserId());
				}
			}
		}
	
		return convertView;
		
	}
	/**
	 * Builds new options on each call: the headimg stub shows while loading, results are cached in
	 * memory and on disk, and corners are rounded with radius 105.
	 */
	public DisplayImageOptions getOption() {
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.headimg).cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(105)).build();
	}	
	
	
	class CommentViewHolder {

		TextView item_comment_time;
		TextView item_comment_content;
		ImageView item_comment_user_titleimg;
		TextView item_comment_usetid;
	
		
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Shared by every listener of this class and never cleared, so each URI fades in once
		 * while the class stays loaded; later loads of the same URI appear at once.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	
}
