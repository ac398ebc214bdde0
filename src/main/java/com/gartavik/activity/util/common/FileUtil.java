package com.gartavik.activity.util.common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 文件读写工具类
 */
public class FileUtil {

	/*
	 * 判断文件或目录是否存在
	 */
	public static boolean exits(String fileNamePath) {
		return new File(fileNamePath).exists();
	}

	/*
	 * 读取序列化保存的对象，文件不存在或读取失败时返回null
	 */
	public static Object loadFileToObject(String fileNamePath) {
		Object rsc = null;
		if (!exits(fileNamePath)) {
			return rsc;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(fileNamePath));
			rsc = in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		return rsc;
	}

	/*
	 * 将对象序列化保存到文件(覆盖)，对象须实现Serializable
	 */
	public static void saveObjectToFile(Object obj, String fileNamePath) {
		FilePathUtil.makeFatherDir(fileNamePath);
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(fileNamePath));
			out.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/*
	 * 按编码读取整个文件内容，失败时返回null
	 */
	public static String readFileToString(String fileNamePath, String encoding) {
		String rsc = null;
		InputStream in = null;
		try {
			in = new FileInputStream(fileNamePath);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			rsc = new String(bos.toByteArray(), encoding);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		return rsc;
	}

	/*
	 * 按编码将字符串写入文件(覆盖)，父目录不存在时创建
	 */
	public static void write(String fileNamePath, String content, String encoding) {
		FilePathUtil.makeFatherDir(fileNamePath);
		OutputStream out = null;
		try {
			out = new FileOutputStream(fileNamePath);
			out.write(content.getBytes(encoding));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
