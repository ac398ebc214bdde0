/*
 * Plain holder that pairs an image id with a status code; both ints default to 0.
 */
package com.gartavik.activity.bean;

public class HeadImg {
	private int imgId;
	private int  status;
	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	
}
