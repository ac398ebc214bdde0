package com.gartavik.activity.bean;

import java.io.Serializable;

/**
 * 登录返回的用户信息，由 ZDApplciation 写入文件
 */
public class LoginBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String flag;
	private String baseUrl; // 图片等资源的基础地址
	private String userId;
	/**
	 * 四个段子栏目(jokeType 0-3)的更新标记，由服务器下发
	 */
	private String isRenew0;
	private String isRenew1;
	private String isRenew2;
	private String isRenew3;
	/**
	 * 服务器上保存的头像：数字为 Images.imageIds 的下标，否则为图片路径
	 */
	private String profile;
	/**
	 * 本地新选的头像(格式同 profile)，与 profile 不同时表示尚未保存
	 */
	private String prfile;
	/**
	 * 1 表示新选了头像，0 表示没有
	 */
	private int btnNum;
	private String username; // 昵称
	private String sex;
	private String brith; // 生日
	private String xz; // 星座(显示在生日一栏的文字)
	private String autograph; // 签名
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getBaseUrl() {
		return baseUrl;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getIsRenew0() {
		return isRenew0;
	}
	public void setIsRenew0(String isRenew0) {
		this.isRenew0 = isRenew0;
	}
	public String getIsRenew1() {
		return isRenew1;
	}
	public void setIsRenew1(String isRenew1) {
		this.isRenew1 = isRenew1;
	}
	public String getIsRenew2() {
		return isRenew2;
	}
	public void setIsRenew2(String isRenew2) {
		this.isRenew2 = isRenew2;
	}
	public String getIsRenew3() {
		return isRenew3;
	}
	public void setIsRenew3(String isRenew3) {
		this.isRenew3 = isRenew3;
	}
	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	public String getPrfile() {
		return prfile;
	}
	public void setPrfile(String prfile) {
		this.prfile = prfile;
	}
	public int getBtnNum() {
		return btnNum;
	}
	public void setBtnNum(int btnNum) {
		this.btnNum = btnNum;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBrith() {
		return brith;
	}
	public void setBrith(String brith) {
		this.brith = brith;
	}
	public String getXz() {
		return xz;
	}
	public void setXz(String xz) {
		this.xz = xz;
	}
	public String getAutograph() {
		return autograph;
	}
	public void setAutograph(String autograph) {
		this.autograph = autograph;
	}
}
