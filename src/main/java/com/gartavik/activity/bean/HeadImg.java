package com.gartavik.activity.bean;

/**
 * Imgurl is an int, not a URL string.
 */
public class HeadImg {
	private int Imgurl;
	private int  status;
	public int getImgurl() {
		return Imgurl;
	}
	public void setImgurl(int imgurl) {
		Imgurl = imgurl;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	
}
