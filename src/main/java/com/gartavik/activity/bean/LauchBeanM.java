package com.gartavik.activity.bean;

/**
 * 段子列表缓存(jokeType "3", JsonHandleUtil.MAN_DOU)
 */
public class LauchBeanM extends LauchBean {
	private static final long serialVersionUID = 1L;
}
