/*
 * Builds and edits strings of items in the form "(a),(b)": each item is wrapped in "(" and ")",
 * and items are joined by ",". The merge methods build such strings, and addPrefix and
 * removePrefix wrap and unwrap one item. The split, add, exists and remove methods work on the
 * joined form by splitting on "," and unwrapping, so an item containing "," does not round-trip.
 */
package com.gartavik.activity.util.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分割字符串(拼凑)工具类
 * 
 */
public class SplitUtil {
	private static final String START_PREFIX = "(";
	private static final String END_PREFIX = ")";
	private static final String SEPARATOR = ",";

	public static String mergeListToPrefixStr(List strList) {
		String rsc = null;

		// Null or empty input gives null. Null and "" items are skipped, so ["a", null, "b"] gives
		// "(a),(b)", and a list of only empty items gives "".
		if (strList == null || strList.size() <= 0) {
			rsc = null;
		} else {
			rsc = "";

			Iterator iterator = strList.iterator();
			while (iterator.hasNext()) {
				String str = (String) iterator.next();

				if (str == null || "".equals(str)) {
					continue;
				}

				// The empty accumulator marks the first kept item, so no separator is placed
				// before it.
				if (rsc.equals("")) {
					rsc = rsc + START_PREFIX + str + END_PREFIX;
				} else {
					rsc = rsc + SEPARATOR + START_PREFIX + str + END_PREFIX;
				}
			}
		}

		return rsc;
	}

	/**
	 * Same rules without brackets: ["a", "", "b"] gives "a,b".
	 */
	public static String mergeListToStr(List strList) {
		String rsc = null;

		if (strList == null || strList.size() <= 0) {
			rsc = null;
		} else {
			rsc = "";

			Iterator iterator = strList.iterator();
			while (iterator.hasNext()) {
				String str = (String) iterator.next();

				if (str == null || "".equals(str)) {
					continue;
				}

				if (rsc.equals("")) {
					rsc = rsc + str;
				} else {
					rsc = rsc + SEPARATOR + str;
				}
			}
		}

		return rsc;
	}

	public static String mergeArrayToStr(String[] strArray) {
		String rsc = null;

		if (strArray == null || strArray.length == 0) {
			rsc = null;
		} else {
			rsc = "";

			for (int i = 0; i < strArray.length; i++) {
				String str = strArray[i];

				if (str == null || "".equals(str)) {
					continue;
				}

				if (rsc.equals("")) {
					rsc = rsc + START_PREFIX + str + END_PREFIX;
				} else {
					rsc = rsc + SEPARATOR + START_PREFIX + str + END_PREFIX;
				}
			}
		}

		return rsc;
	}

	public static String addPrefix(String source) {
		String rsc = source;

		// Each side is checked on the original source, so "(a" becomes "(a)" and "a" becomes
		// "(a)"; source must be non-null.
		if (!source.startsWith(START_PREFIX)) {
			rsc = START_PREFIX + source;
		}

		if (!source.endsWith(END_PREFIX)) {
			rsc = rsc + END_PREFIX;
		}

		return rsc;
	}

	public static String removePrefix(String source) {
		String rsc = source;

		if (source.startsWith(START_PREFIX)) {
			rsc = source.substring(START_PREFIX.length());
		}

		if (rsc.endsWith(END_PREFIX)) {
			rsc = rsc.substring(0, rsc.length() - END_PREFIX.length());
		}

		return rsc;
	}
	
	/*
	 * 去除从起始前缀到结束前缀之间的内容（含前后缀本身）
	 */
	public static String removePrefix(String source,String sPrefix,String ePrefix) {
		String rsc = source;
		
		int sInd = source.indexOf(sPrefix);
		int eInd = source.indexOf(ePrefix);
		
		if(sInd >= 0 && eInd > 0){
			// Cuts from the first sPrefix through one character past the first ePrefix: "ab[cd]ef"
			// with "[" and "]" gives "abef". The end marker must occur after index 0; otherwise
			// source is returned unchanged.
			rsc = source.substring(0,sInd) + source.substring(eInd+1);
		}

		return rsc;
	}

	public static String[] splitPrefixStrToArray(String prefixStr) {
		String[] rsc = null;

		if (prefixStr == null || "".equals(prefixStr.trim())) {
		} else {
			// "(a),(b)" splits into "(a)" and "(b)", which unwrap to "a" and "b"; null or blank
			// input returns null.
			String[] strs = prefixStr.split(SEPARATOR);

			if (strs != null) {
				rsc = new String[strs.length];
				for (int i = 0; i < strs.length; i++) {
					rsc[i] = SplitUtil.removePrefix(strs[i]);
				}
			}
		}

		return rsc;
	}

	public static List<String> splitPrefixStrToList(String prefixStr) {
		List<String> rsc = null;

		if (prefixStr == null || "".equals(prefixStr.trim())) {
		} else {
			rsc = new ArrayList<String>();
			String[] strs = prefixStr.split(SEPARATOR);

			if (strs == null) {
				rsc = null;
			} else {
				for (int i = 0; i < strs.length; i++) {
					rsc.add(SplitUtil.removePrefix(strs[i]));
				}
			}
		}

		return rsc;
	}

	public static String addStrToPrefixStr(String prefixStr, String str) {
		String rsc = prefixStr;
		String realAddData = SplitUtil.addPrefix(str);

		if (rsc == null || rsc.length() == 0) {
			rsc = realAddData;
		}

		// 判断是否存在
		else if (rsc.indexOf(realAddData) == -1) {
			if (rsc.endsWith(SEPARATOR)) {
				rsc = rsc + realAddData;
			} else {
				rsc = rsc + SEPARATOR + realAddData;
			}
		}

		return rsc;
	}

	public static boolean isExistsInPrefixStr(String prefixStr, String str) {
		boolean rsc = false;

		if (prefixStr == null || prefixStr.length() == 0) {
			rsc = false;
		} else {
			String realStr = SplitUtil.addPrefix(str);

			// Substring search for "(str)": "(ab),(c)" contains "(c)" but not "(a)".
			int ind = prefixStr.indexOf(realStr);

			if (ind == -1) {
				rsc = false;
			} else {
				rsc = true;
			}
		}

		return rsc;
	}

	public static String removeSubStrInPrefixStr(String prefixStr, String str) {
		String rsc = prefixStr;

		if (prefixStr == null || "".equals(prefixStr.trim())) {
			rsc = null;
		} else {
			if (str == null) {
				rsc = prefixStr;
			} else {
				// Every item whose unwrapped value equals str is dropped, and the rest keep their
				// original text. Removing "a" from "(a),(b),(a)" gives "(b)", and removing the
				// only item gives "". Blank input gives null, and a null str returns the input.
				String[] strs = prefixStr.split(SEPARATOR);

				if (strs == null) {
					rsc = null;
				} else {
					rsc = "";

					for (int i = 0; i < strs.length; i++) {
						if (!str.equals(SplitUtil.removePrefix(strs[i]))) {
							if (rsc.equals("")) {
								rsc = rsc + strs[i];
							} else {
								rsc = rsc + SEPARATOR + strs[i];
							}
						}
					}
				}
			}
		}

		return rsc;
	}
}
