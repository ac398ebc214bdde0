/*
 * A callback contract with a single no-argument method, jokeBack.
 */
package com.gartavik.activity.interf;

/**
 * 回调方法
 * 
 * 
 */
public interface JokeInterf
{

	public void jokeBack();
}
