/*
 * Plain mutable holder for one row of the comment table without its autoincrement key: joke id,
 * joke JSON, the user's comment and the comment time, all kept as strings.
 */
package com.gartavik.activity.sqlite.vo;

public class CommentVo {

	private String jokeId;
	private String jokeJsonStr;
	private String jokeMyComment;
	/**
	 * The time stays a string exactly as given, with no parsing or format check here.
	 */
	private String jokeMyCommentTime;
	
	
	public String getJokeMyCommentTime() {
		return jokeMyCommentTime;
	}
	public void setJokeMyCommentTime(String jokeMyCommentTime) {
		this.jokeMyCommentTime = jokeMyCommentTime;
	}
	/**
	 * Leaves every field null until the setters fill it.
	 */
	public CommentVo() {
		
	}
	public CommentVo(String jokeId, String jokeJsonStr,String jokeMyComment,String jokeMyCommentTime) {
		this.jokeId = jokeId;
		this.jokeJsonStr = jokeJsonStr;
		this.jokeMyComment = jokeMyComment;
		this.jokeMyCommentTime = jokeMyCommentTime;
	}
	public String getJokeMyComment() {
		return jokeMyComment;
	}
	public void setJokeMyComment(String jokeMyComment) {
		this.jokeMyComment = jokeMyComment;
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
