/*
 * Mutable pair of a joke id and its JSON text, matching one joke table row without the
 * autoincrement key; the no-argument constructor leaves both null.
 */
package com.gartavik.activity.sqlite.vo;

public class JokeVo {
	private String jokeId;
	private String jokeJsonStr;
	
	
	public JokeVo() {
		
	}
	public JokeVo(String jokeId, String jokeJsonStr) {
		this.jokeId = jokeId;
		this.jokeJsonStr = jokeJsonStr;
	}
	
	public String getJokeId() {
		return jokeId;
	}
	public void setJokeId(String jokeId) {
		this.jokeId = jokeId;
	}
	public String getJokeJsonStr() {
		return jokeJsonStr;
	}
	public void setJokeJsonStr(String jokeJsonStr) {
		this.jokeJsonStr = jokeJsonStr;
	}
	
	
}
