package com.gartavik.activity.bean;

/**
 * 段子列表缓存(jokeType "2", JsonHandleUtil.TIAO_DOU)
 */
public class LauchBeanT extends LauchBean {
	private static final long serialVersionUID = 1L;
}
