package com.gartavik.activity.bean;

import java.io.Serializable;

/**
 * 设备信息，作为请求参数拼进各接口的 url
 */
public class UserBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imei;
	private String packageName;
	private String m; // 本机号码
	private String d; // 手机型号
	private String location;
	private String channelId; // 渠道号
	private String net; // 网络类型，如 wifi、3g
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getM() {
		return m;
	}
	public void setM(String m) {
		this.m = m;
	}
	public String getD() {
		return d;
	}
	public void setD(String d) {
		this.d = d;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getNet() {
		return net;
	}
	public void setNet(String net) {
		this.net = net;
	}
}
