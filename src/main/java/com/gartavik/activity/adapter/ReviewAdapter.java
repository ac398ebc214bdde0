/*
 * Shows reviews held in a JSONArray, binding each object's reviewContent, nike or else userId,
 * reviewSupportNum, reviewTime and userIcon into an item_review row through a ReviewViewHolcer
 * kept in the view tag. The like icon is tied to a per-review URL built from reviewId. If a
 * preference is stored for that URL, the row shows the pressed icon and adds one to the count.
 * Clicking the icon runs ReviewZanOrCaiTask, which calls the URL in the background and, on a true
 * flag, stores the preference and redraws the list. Avatars come from bundled bitmaps for numeric
 * userIcon values and from ImageLoader otherwise.
 */
package com.gartavik.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gartavik.activity.R;
import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.bean.LoginBean;
import com.gartavik.activity.util.Images;
import com.gartavik.activity.util.JsonHandleUtil;
import com.gartavik.activity.util.JsonUtil;
import com.gartavik.activity.util.Number;
import com.gartavik.activity.util.PreferenceUtils;
import com.gartavik.activity.util.RoundBimtmp;
import com.gartavik.activity.util.common.FilePathUtil;
import com.gartavik.activity.util.common.UrlUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewAdapter extends BaseAdapter {
	String[] imageUrls;
	private Activity activity;
	private JSONArray jsonArray;
	private JSONObject jsonObject;
	DisplayImageOptions options;
	
	public ReviewAdapter(Activity activity, JSONArray jsonArray) {
		super();
		this.activity = activity;
		this.jsonArray = jsonArray;

	}
	/**
	 * Only swaps the data; the list redraws only when the caller also calls notifyDataSetChanged.
	 */
	public void setJsonArray(JSONArray jsonArray){
		this.jsonArray =jsonArray;
	}

	@Override
	public int getCount() {
		// A null array gives zero rows; otherwise the count is the array length.
		return jsonArray != null && !jsonArray.equals("") ? jsonArray.length() : 0;
	}

	@Override
	public JSONObject getItem(int position) {
	    JSONObject jsonObject = null;
		// An index that is out of range or does not hold a JSON object is logged and yields null.
		if (jsonArray != null && !jsonArray.equals("")) {
			try {
				jsonObject=this.jsonArray.getJSONObject(position);
			} catch (JSONException e) {
				 e.printStackTrace();
			}
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReviewViewHolcer holder = null;
		// Rows are recycled through the holder in the tag; a new row is inflated once and caches
		// its six views.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ReviewViewHolcer) convertView.getTag();
		} else {
			holder = new ReviewViewHolcer();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_review, null);
			holder.item_review_Title = (TextView) convertView
					.findViewById(R.id.item_review_Title);
			holder.item_review_content = (TextView) convertView
					.findViewById(R.id.item_review_content);
			holder.item_review_zan = (TextView) convertView
					.findViewById(R.id.item_review_zan);

			holder.item_review_Time = (TextView) convertView
					.findViewById(R.id.item_review_Time);
			holder.item_review_head_image = (ImageView) convertView
					.findViewById(R.id.item_review_head_image);
			holder.item_review_zanimg=(ImageView)convertView.findViewById(R.id.item_review_zanimg);
			convertView.setTag(holder);
		}
		
		jsonObject=getItem(position);
		// Binding runs inside one try, so any failure, such as a null item, stops
		// midway and leaves the rest of the row with the recycled values.
		try {
			holder.item_review_content.setText(jsonObject.optString("reviewContent"));
			// optString returns an empty string for a missing key, so a missing or empty nickname
			// shows the userId.
			if(jsonObject.optString("nike")!=null&&jsonObject.optString("nike").length()>0){
				holder.item_review_Title.setText(jsonObject.optString("nike"));
			}else{
				holder.item_review_Title.setText(jsonObject.optString("userId"));
			}
			holder.item_review_zan.setText(jsonObject.optString("reviewSupportNum"));
			
			// The URL doubles as the preference key, so the liked state is remembered per review
			// and per type "0", independent of which row shows it.
			final String url = JsonHandleUtil
					.getReviewZanOrCaiUrl(activity, jsonObject.optString("reviewId"),
							"0");
			// an already liked review shows the pressed icon and counts the own like
			if(PreferenceUtils.getReviewBoolean(activity, url, false)){
				holder.item_review_zanimg.setImageResource(R.drawable.zan_press);
				// Example: a server count of 7 shows as 8 once liked. A count that isn't a number
				// is shown as it is, and the rest of the row is still bound.
				if (Number.isNumeric(holder.item_review_zan.getText().toString())) {
					int num = Integer.parseInt( holder.item_review_zan.getText().toString());								
					holder.item_review_zan.setText((++num)+"");
				}
			}else{
				holder.item_review_zanimg.setImageResource(R.drawable.zan_normal);
			}
			// Each bind replaces the listener, so a click sends this row's URL; the type name only
			// feeds the success toast.
			holder.item_review_zanimg.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					new ReviewZanOrCaiTask(url, "0","点赞").execute();
				}
				
			});
			holder.item_review_Time.setText(jsonObject.optString("reviewTime"));
			RoundBimtmp mp = new RoundBimtmp();
			// A numeric userIcon indexes the bundled Images.imageIds; any other value is a web
			// path relative to the login bean's base URL.
			if(Number.isNumeric(jsonObject.optString("userIcon"))){
						
				String numstr = jsonObject.optString("userIcon");
				System.out.println("jsonObject.getString(userIcon)="+jsonObject.optString("userIcon"));
				int num = Integer.parseInt(numstr);
				Bitmap bm1 = BitmapFactory.decodeResource(activity.getResources(), Images.imageIds[num]);
				bm1 = mp.toRoundBitmap(bm1);			
				// If rounding yields no bitmap, the avatar view keeps its previous image.
				if (bm1 != null) {
					int imagewidth = bm1.getWidth();
					DisplayMetrics dm = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenwidth = dm.widthPixels;
					// The background is decoded only for its width, which cancels out: the target
					// is screenwidth/6, e.g. 180 px on a 1080 px screen, so a 120 px avatar scales
					// by 1.5.
					int bgwidth = BitmapFactory.decodeResource(activity.getResources(), R.drawable.activity_my_pl_headmb).getWidth();
					// scale the avatar to a sixth of the screen width
					float bwidth = (float)screenwidth/bgwidth/6;
					float headbl=bgwidth*bwidth;
					float head=headbl/imagewidth;
					Matrix matrix = new Matrix();
					matrix.postScale(head, head);
					// Copies the top-left square with sides of imagewidth, scaled by the matrix,
					// with filtering on.
					Bitmap bitm = Bitmap.createBitmap(bm1, 0, 0, imagewidth, imagewidth,
							matrix, true);
					holder.item_review_head_image.setImageBitmap(bitm);
				}
			}else{
				  // The base URL comes from the logged-in user's bean held by the application
				  // object.
				  LoginBean loginBean = ((ZDApplciation) activity.getApplication()).getLoginBean();
				  ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
					// A missing userIcon asks for the base URL itself, so the stub image replaces the
					// recycled avatar.
					ImageLoader.getInstance().displayImage(FilePathUtil.getAbPathFileNameByWebPath(loginBean.getBaseUrl(), jsonObject.optString("userIcon")), holder.item_review_head_image,
									getOption(), animateFirstListener);
								
			}	
			
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		return convertView;
	}

	/**
	 * Builds new options on each call: the headimg stub shows while loading, results are cached in
	 * memory and on disk, and corners are rounded at radius 105.
	 */
	public DisplayImageOptions getOption() {
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.headimg).cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(105)).build();
	}

	class ReviewViewHolcer {
	
		TextView item_review_Title;
		TextView item_review_content;
		TextView item_review_zan;
		
		ImageView item_review_head_image;
		ImageView item_review_zanimg;
		TextView item_review_Time;

		

	}
	
	/**
	 * Sends one request for a review URL off the UI thread and handles the reply back on the UI
	 * thread in onPostExecute.
	 */
	class ReviewZanOrCaiTask extends AsyncTask<Void, Integer, JSONObject> {
		private String url;
		private String typeName;
		private String type;
		public ReviewZanOrCaiTask(String url, String type, String typeName) {
			this.url = url;
			this.type = type;
			this.typeName = typeName;
	
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			// The URL is encoded with UrlUtil.ENCODE before JsonUtil.jsonTask fetches it and
			// parses the reply.
			return JsonUtil.jsonTask(UrlUtil.encodeUrl(url, UrlUtil.ENCODE));
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			
			try {
				// A null result, a flag other than "true", or a missing flag (a JSONException,
				// which is logged) leaves the stored state and the icon unchanged.
				if (result != null) {
					if (result.getString("flag").equals("true")) {
						Toast.makeText(activity, typeName + "成功!",
								Toast.LENGTH_SHORT).show();
						// The URL is stored before the redraw, so the rebind finds it liked and
						// shows the pressed icon with the count plus one.
						PreferenceUtils.setReviewBoolean(activity, url, true);
						notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Shared by all listeners of this class and never cleared; each URI fades in for 500 ms
		 * only on its first completed load.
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
