package com.gartavik.activity.bean;

/**
 * 段子列表缓存(jokeType "1", JsonHandleUtil.JIONG_DOU)
 */
public class LauchBeanJ extends LauchBean {
	private static final long serialVersionUID = 1L;
}
