/*
 * Holds the Weibo SDK settings used by the share code: the app key, the OAuth redirect page, and
 * the comma-separated permission scopes requested at authorization.
 */
package com.gartavik.activity.share;

public interface Constants {
	/** 当前应用的 APP_KEY */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	/** 当前应用的回调页 */
	public static final String REDIRECT_URL = "http://www.joke-app.example";
	/**
	 * 授权使用的授权范围
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,invitation_write";
}
