package com.gartavik.activity.util;

import java.util.regex.Pattern;

public class Number {

	private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

	/**
	 * 判断字符串是否为数字(头像编号)
	 * Only ASCII digits, at least one, so a true result can be handed to Integer.parseInt.
	 */
	public static boolean isNumeric(String str) {
		return NUMERIC.matcher(str).matches();
	}
}
