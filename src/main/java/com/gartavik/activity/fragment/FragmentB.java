/*
 * Defines the joke tab titled "别逗", with a plain and a colored drawable id. Its initJoke passes
 * list type "0" to AbstractFragmentJoke through setJokeListType.
 */
package com.gartavik.activity.fragment;

import com.gartavik.activity.R;

/**
 * 
 * 
 * 别逗的Fragment
 * 
 */

public class FragmentB extends AbstractFragmentJoke
{
	public static final String tag = FragmentB.class.getSimpleName();

	/**
	 * 跟fragment有各一一对应的title
	 */
	public static String TITLE = "别逗";
	/**
	 * 跟fragment有各一一对应的RESID
	 */
	public static int RESID = R.drawable.biedou;

	/**
	 * 跟fragment有各一一对应的RESID2
	 */
	public static int RESID2 = R.drawable.biedou_color;

	/**
	 * 段子列表的类型
	 */
	private String jokeListType = "0";

	@Override
	public void initJoke()
	{
		// The type string passed here is the only thing that sets this tab's list apart from the
		// other joke tabs.
		super.setJokeListType(jokeListType);
	}

}
