/*
 * Stand-in for the Weibo SDK class of this name (the SDK is not served by any registry):
 * the error a sign-in answer carries.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
