/*
 * Shows a grid of bundled head images, one HeadImg per cell, each drawn from its image resource id
 * with a check-mark overlay whose visibility follows the item's status. Clicking a cell sets that
 * item's status to 1 and every other item's to 0. notifyDataSetChanged then rebinds the grid, so
 * only the chosen cell shows the overlay.
 */
package com.gartavik.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gartavik.activity.R;
import com.gartavik.activity.bean.HeadImg;

import java.util.List;

public class HeadImgAdapter extends BaseAdapter {
	private Activity activity;
	private List<HeadImg> list;

	public HeadImgAdapter(Activity activity, List<HeadImg> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null && !list.isEmpty() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HeadImgViewHolder holder = null;
		// Recycled cells reuse the holder in their tag; new cells are inflated from gridview_item
		// and cache their two image views.
		if (convertView != null && convertView.getTag() != null) {
			holder = (HeadImgViewHolder) convertView.getTag();
		} else {
			holder = new HeadImgViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.gridview_item, null);

			holder.gridview_item_img1 = (ImageView) convertView
					.findViewById(R.id.gridview_item_img1);

			holder.gridview_item_duiimg1 = (ImageView) convertView
					.findViewById(R.id.gridview_item_duiimg1);
			convertView.setTag(holder);
		}

		HeadImg item = (HeadImg) getItem(position);
		Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), list.get(position).getImgId());
		holder.gridview_item_img1.setImageBitmap(bm);

		Bitmap bm1 = BitmapFactory.decodeResource(activity.getResources(),R.drawable.activity_my_head_duiimg);
		holder.gridview_item_duiimg1.setImageBitmap(bm1);
		
		// selecting an item marks only that one as chosen
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ImageView view = (ImageView) v.findViewById(R.id.gridview_item_duiimg1);
				for(int i = 0;i<list.size();i++){
					list.get(i).setStatus(0);
					if(i==position){
						list.get(i).setStatus(1);
					}
				}
				notifyDataSetChanged();
				// This toggle shows the change at once. The rebinding started above then sets each
				// overlay from its status, so only the chosen cell is visible.
				if(view.getVisibility()==View.VISIBLE){
						view.setVisibility(View.GONE);
				}else if(view.getVisibility()==View.GONE){
						view.setVisibility(View.VISIBLE);
				}
			}
			
		});
		// Visibility is set in both branches because a recycled cell may still carry the state of
		// its last item.
		if (list.get(position).getStatus() == 1) {
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.gridview_item_duiimg1);
			iv.setVisibility(View.VISIBLE);
		} else {
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.gridview_item_duiimg1);
			iv.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

	class HeadImgViewHolder {

		ImageView gridview_item_img1;
		ImageView gridview_item_duiimg1;
	}
	
}
