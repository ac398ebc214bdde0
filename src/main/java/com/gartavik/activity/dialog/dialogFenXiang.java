/*
 * A Dialog that shows the actiivty_zd_fenxiang layout, inflated with no parent, and styled by the
 * theme resource id passed as id.
 */
package com.gartavik.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.gartavik.activity.R;

public class dialogFenXiang extends Dialog{

	public dialogFenXiang(Context context, int id) {

		super(context, id);

		View view=LayoutInflater.from(context).inflate(

			R.layout.actiivty_zd_fenxiang, null);

		setContentView(view);

	}

}
