package com.gartavik.activity.bean;

/**
 * 段子列表缓存(jokeType "0", JsonHandleUtil.BIE_DOU)
 */
public class LauchBeanB extends LauchBean {
	private static final long serialVersionUID = 1L;
}
