/*
 * URL helpers. encodeUrl percent-encodes characters above code 255 and spaces. isAbsoluteUrl and
 * getAbsoluteUrl resolve a file name against a base page URL, and the last two methods pull a file
 * name out of a URL's final segment. No state is kept besides the ENCODE charset name offered to
 * callers.
 */
package com.gartavik.activity.util.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL转编
 *
 */
public class UrlUtil {
	
	public static String ENCODE = "UTF-8";
	
	public static String encodeUrl(String urlStr, String encode) {
		StringBuilder sb = new StringBuilder();
		StringBuilder sbE = new StringBuilder();
		// Runs of characters above 255 are collected in sbE and encoded together when a lower
		// character or the end of the string arrives. Lower characters are copied as is except
		// space, which becomes "%20". An unsupported charset returns urlStr unchanged.
		for (int i = 0; i < urlStr.length(); i++) {
			char ch = urlStr.charAt(i);

			if (ch > 255) {
				sbE.append(ch);
			} else {
				if (sbE.length() != 0) {
					try {
						sb.append(URLEncoder.encode(sbE.toString(), encode));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
                        return urlStr;
					}
					sbE.delete(0, sbE.length());
				}

				if (ch == ' ') {
					sb.append("%20");
				} else {
					sb.append(ch);
				}
			}
		}

		if (sbE.length() != 0) {
			try {
				sb.append(URLEncoder.encode(sbE.toString(), encode));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
                return urlStr;
			}
			sbE.delete(0, sbE.length());
		}

		return sb.toString();
	}


	public static boolean isAbsoluteUrl(String url) {
		boolean rsc = false;

		// A case-sensitive check of the two schemes only.
		if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
			rsc = true;
		}

		return rsc;
	}

	public static String getAbsoluteUrl(String urlHead, String fileName) {
		String rsc = fileName;

		if (fileName == null || urlHead == null) {
		} else {
			rsc = fileName.trim();
			// 绝对地址直接返回
			if (rsc.startsWith("http://") || rsc.startsWith("https://")) {
			}
			// 以/开头，拼接域名
			else if (rsc.startsWith("/")) {
				// A base with no path after the host is the host itself.
				int hostEnd = urlHead.indexOf("/", 7);
				String preUrl = hostEnd == -1 ? urlHead : urlHead.substring(0, hostEnd);
				rsc = preUrl + rsc;
			}
			// 相对路径前缀替换
			else {
				String preUrl = urlHead.substring(0, urlHead.lastIndexOf("/"));

				if (rsc.startsWith("./")) {
					rsc = rsc.substring(2);
				}
				// 相对路径回溯
				else if (rsc.startsWith("../")) {
					// Drops the last "/", then each "../" cuts a segment; the host part, before
					// index 7, is never cut.
					preUrl = urlHead.substring(0, urlHead.lastIndexOf("/"));

					while (rsc.startsWith("../")) {
						if (preUrl.indexOf("/", 7) != -1) {
							preUrl = preUrl
									.substring(0, preUrl.lastIndexOf("/"));
						}
						rsc = rsc.substring(rsc.indexOf("/") + 1);
					}
				}

				if (preUrl.endsWith("/")) {
					rsc = preUrl + rsc;
				} else {
					rsc = preUrl + "/" + rsc;
				}
			}
		}

		return rsc;
	}
	
	
	public static String getReallyFileName(String url) {
		String name = url.substring(url.lastIndexOf("/") + 1);
		// ?后面的是参数，需要处理
		if (name != null) {
			int ind = name.indexOf("?");
			if (ind > 0) {
				name = name.substring(0, ind);
			}

			ind = name.indexOf("&");
			if (ind > 0) {
				name = name.substring(0, ind);
			}
		}

		return name;
	}

	public static String getFileNameWithParams(String url) {
		String name = url
				.substring(url.lastIndexOf("/") + 1);
		// ?后面的是参数，需要处理
		if (name != null) {
			// replaceAll takes a regular expression, so "?" and the backslash must be escaped;
			// "f.php?id=3&t=2" becomes "f.php_id_3_t_2".
			name = name.replaceAll("\\?", "_");

			name = name.replaceAll("=", "_");
			name = name.replaceAll("&", "_");
			name = name.replaceAll("/", "_");
			name = name.replaceAll("\\\\", "_");
		}

		return name;
	}
}
