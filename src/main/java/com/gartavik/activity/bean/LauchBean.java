package com.gartavik.activity.bean;

import java.io.Serializable;

/**
 * 段子列表缓存：保存最近一次加载到的页码和累积的段子列表，由 ZDApplciation 写入文件，
 * 下拉刷新时换成新对象。四种段子各有其子类(LauchBeanB/J/T/M)。
 */
public abstract class LauchBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String flag;
	private String baseUrl;
	/**
	 * 最近加载的页码，加载更多时取其值加一
	 */
	private String pageNo;
	private String pageSize;
	private String jokeType;
	/**
	 * 各页 jokeList 依次追加后的 JSONArray 文本，尚未加载时为 null
	 */
	private String jokeList;
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	public String getPageNo() {
		return pageNo;
	}
	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public void setJokeType(String jokeType) {
		this.jokeType = jokeType;
	}
	public String getJokeList() {
		return jokeList;
	}
	public void setJokeList(String jokeList) {
		this.jokeList = jokeList;
	}
}
