package com.gartavik.activity.bean;

import java.io.Serializable;

/**
 * 已安装应用的名称与包名，列表由 ZDApplciation 写入文件
 */
public class AppInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appName;
	private String pkgName;
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
}
