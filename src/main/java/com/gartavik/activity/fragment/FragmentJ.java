/*
 * Defines the joke tab titled "囧逗", with a plain and a colored drawable id. Its initJoke passes
 * list type "1" to AbstractFragmentJoke through setJokeListType.
 */
package com.gartavik.activity.fragment;

import com.gartavik.activity.R;

/**
 * 囧逗的fragment
 * 
 */

public class FragmentJ extends AbstractFragmentJoke
{
	public static final String tag = FragmentJ.class.getSimpleName();

	/**
	 * 跟fragment有各一一对应的title
	 */
	public static String TITLE = "囧逗";
	/**
	 * 跟fragment有各一一对应的RESID
	 */
	public static int RESID = R.drawable.jiongdou;

	/**
	 * 跟fragment有各一一对应的RESID2
	 */
	public static int RESID2 = R.drawable.jiongdou_color;

	/**
	 * 段子列表的类型
	 */
	private String jokeListType = "1";

	@Override
	public void initJoke()
	{
		// The type string passed here is the only thing that sets this tab's list apart from the
		// other joke tabs.
		super.setJokeListType(jokeListType);
	}

}
