/*
 * Defines the joke tab titled "漫逗", with a plain and a colored drawable id. Its initJoke passes
 * list type "3" to AbstractFragmentJoke through setJokeListType.
 */
package com.gartavik.activity.fragment;

import com.gartavik.activity.R;

/**
 * 漫逗fragment
 * 
 */

public class FragmentM extends AbstractFragmentJoke
{

	public static final String tag = FragmentM.class.getSimpleName();

	/**
	 * 跟fragment有各一一对应的title
	 */
	public static String TITLE = "漫逗";
	/**
	 * 跟fragment有各一一对应的RESID
	 */
	public static int RESID = R.drawable.mandou;

	/**
	 * 跟fragment有各一一对应的RESID2
	 */
	public static int RESID2 = R.drawable.mandou_color;

	/**
	 * 段子列表的类型
	 */
	private String jokeListType = "3";

	@Override
	public void initJoke()
	{
		// The type is "3", not "2"; "2" belongs to FragmentT, so each tab keeps a distinct type.
		super.setJokeListType(jokeListType);
	}

}
