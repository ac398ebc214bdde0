/*
 * A Dialog whose content is the activity_my_select_sex layout, inflated without a parent and
 * themed by the passed theme resource id.
 */
package com.gartavik.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.gartavik.activity.R;

public class dialogSex extends Dialog{

	public dialogSex(Context context, int id) {

		super(context, id);

		View view=LayoutInflater.from(context).inflate(

			R.layout.activity_my_select_sex, null);

		setContentView(view);

	}

}
