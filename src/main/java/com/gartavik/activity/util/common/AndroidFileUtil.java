/*
 * Resolves file paths under external storage when it is mounted, or under the app's internal files
 * directory otherwise, creating directories along the way. The Name variants create the whole path
 * as a directory, while the FileName variants create only its parent so the caller can create the
 * file itself. Every path is joined by FilePathUtil.getAbPathFileNameByWebPath from a base
 * directory and the given relative path.
 */
package com.gartavik.activity.util.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AndroidFileUtil {
	private static final String tag = AndroidFileUtil.class.getSimpleName();
	
	/**
	 * Public, and set only by the first getSdcardPath call; later calls return this cached value.
	 */
	public static String sdcardPath = null;
	
	public static boolean canReadSdcard(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//判断是否装载 
			return true;
		}else{
			return false;
		}
	}
	
	public static String getSdcardPath(){
		if(sdcardPath == null){
			sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
		}
		return sdcardPath;		
	}
	
	public static String getStorageFileAbPath(Context context,String filePath){
		String fileNamePath = null;
		// With external storage mounted, the SD card path is used; otherwise the app files
		// directory is used. In both cases the parent directory is created before returning.
		if(canReadSdcard()){
			fileNamePath = getSdcardPathFileName(filePath);
		}else{
			File contextFile=context.getFilesDir();
			fileNamePath=FilePathUtil.getAbPathFileNameByWebPath(contextFile.getAbsolutePath(), filePath); 
			File f=new File(FilePathUtil.getFatherDir(fileNamePath));
			f.mkdirs();         
		}
		return fileNamePath;
	}
	
	public static String getSdcardPathName(String filePath){
		File SdcardFile = Environment.getExternalStorageDirectory(); // 获得扩展存储卡，就是我们所说的sd卡，实质上返回的是sd卡的目录
		String basePath=SdcardFile.getAbsolutePath();
		String abPath = FilePathUtil.getAbPathFileNameByWebPath(basePath, filePath);
		File file =new File(abPath);
		// mkdirs on the full path turns the last segment into a directory too, so this suits
		// directory paths, not file names.
		file.mkdirs();// 创建文件夹
		return abPath;
	}
	
	public static String getSdcardPathFileName(String fileName){
		File SdcardFile = Environment.getExternalStorageDirectory(); // 获得扩展存储卡，就是我们所说的sd卡，实质上返回的是sd卡的目录
		String basePath=SdcardFile.getAbsolutePath();
		String abPath = FilePathUtil.getAbPathFileNameByWebPath(basePath, fileName);
		File fatherDirFile = new File(FilePathUtil.getFatherDir(abPath));
		fatherDirFile.mkdirs();// 创建文件夹
		return abPath;
	}
	
	public static String getContextPathName(Context context,String filePath){
		File contextFile=context.getFilesDir();
		String abPath = FilePathUtil.getAbPathFileNameByWebPath(contextFile.getAbsolutePath(), filePath);
		File file =new File(abPath);
		file.mkdirs();// 创建文件夹
		return abPath;
	}
	
	public static String getContextPathFileName(Context context,String fileName){
		File contextFile=context.getFilesDir();
		String abPath = FilePathUtil.getAbPathFileNameByWebPath(contextFile.getAbsolutePath(), fileName);
		File fatherDirFile = new File(FilePathUtil.getFatherDir(abPath));
		fatherDirFile.mkdirs();// 创建文件夹
		return abPath;
	}
}
