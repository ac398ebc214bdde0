/*
 * A Dialog whose content is the activity_dig_integer layout, inflated without a parent and themed
 * by the passed theme resource id.
 */
package com.gartavik.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.gartavik.activity.R;

public class dialogInte extends Dialog{

	public dialogInte(Context context, int id) {

		super(context, id);

		View view=LayoutInflater.from(context).inflate(

			R.layout.activity_dig_integer, null);

		setContentView(view);

	}

}
