package com.gartavik.activity.util.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络下载工具类
 */
public class FileDownUtil {
	private static final String tag = FileDownUtil.class.getSimpleName();

	/**
	 * 下载文件到本地路径(覆盖)，父目录不存在时创建。
	 * 成功返回true；失败返回false，写了一半的文件会被删除，调用者可以用文件是否存在判断是否已下载。
	 * @param urlStr 下载地址
	 * @param fileNamePath 本地文件完整路径
	 * @param referer 不为null时作为请求的Referer头
	 */
	public static boolean downFile(String urlStr, String fileNamePath, String referer) {
		boolean rsc = false;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		boolean written = false; // 本地文件已被打开写入
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			if (referer != null) {
				conn.setRequestProperty("Referer", referer);
			}
			// HTTP错误码(4xx/5xx)时getInputStream抛出IOException
			in = conn.getInputStream();
			FilePathUtil.makeFatherDir(fileNamePath);
			out = new FileOutputStream(fileNamePath);
			written = true;
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			rsc = true;
		} catch (Exception e) {
			Mylog.e(tag, "downFile error: " + urlStr + " " + e);
		} finally {
			FileUtil.close(in);
			FileUtil.close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
		// 连接失败时文件未被动过，不删除
		if (!rsc && written) {
			File file = new File(fileNamePath);
			if (file.exists()) {
				file.delete();
			}
		}
		return rsc;
	}

	/**
	 * 读取网址返回的内容(UTF-8)，失败时返回null
	 */
	public static String getHttpContent(String urlStr) {
		String rsc = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			rsc = new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Mylog.e(tag, "getHttpContent error: " + urlStr + " " + e);
		} finally {
			FileUtil.close(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return rsc;
	}
}
