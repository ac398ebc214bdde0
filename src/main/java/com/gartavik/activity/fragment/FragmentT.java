/*
 * Defines the joke tab titled "挑逗", with a plain and a colored drawable id. Its initJoke passes
 * list type "2" to AbstractFragmentJoke through setJokeListType.
 */
package com.gartavik.activity.fragment;

import com.gartavik.activity.R;

/**
 * 挑逗fragment
 * 
 */

public class FragmentT extends AbstractFragmentJoke
{
	public static final String tag = FragmentT.class.getSimpleName();

	/**
	 * 跟fragment有各一一对应的title
	 */
	public static String TITLE = "挑逗";
	/**
	 * 跟fragment有各一一对应的RESID
	 */
	public static int RESID = R.drawable.tiaodou;

	/**
	 * 跟fragment有各一一对应的RESID2
	 */
	public static int RESID2 = R.drawable.tiaodou_color;

	/**
	 * 段子列表的类型
	 */
	private String jokeListType = "2";

	@Override
	public void initJoke()
	{
		// The type string passed here is the only thing that sets this tab's list apart from the
		// other joke tabs.
		super.setJokeListType(jokeListType);
	}
}
