/*
 * A callback contract whose single method, login, receives a type string.
 */
package com.gartavik.activity.interf;

/**
 * 登陆回调方法
 * 
 * 
 */
public interface LoginInterf
{
	public void login(String type);
}
