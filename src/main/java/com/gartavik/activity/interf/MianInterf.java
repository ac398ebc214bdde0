/*
 * A contract for handing an Activity to an implementer and reading it back.
 */
package com.gartavik.activity.interf;

import android.app.Activity;

/**
 * 传递Main给个每个fragment用
 * 
 * 
 */
public interface MianInterf
{

	public void setMian(Activity activity);

	public Activity getmain();

}
