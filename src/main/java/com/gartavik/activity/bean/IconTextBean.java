/*
 * Holds one entry made of display text, an icon given either as a file name or a resource id, an
 * optional description and tint colour, and a target Class. Each of the five constructors fills a
 * different subset of fields. Fields a constructor skips stay null, and the two int fields stay at
 * -1, so a reader can tell which kind of icon was supplied.
 */
package com.gartavik.activity.bean;

/**
 * 图标与文本条目
 */
public class IconTextBean {
	private String iconFileName; 
	/**
	 * -1 means no resource id was given; the file-name and text-only constructors leave it at this
	 * value.
	 */
	private int iconResId=-1; // 图片资源
	private String text; // 文本
	private Class<?> clazz; // 目标类
	private String instro; // 描述
	/**
	 * This field is set only by the third constructor or by the setter; everywhere else it stays
	 * -1, meaning no tint.
	 */
	private int iconResIdColor=-1; // 图片着色的颜色
	/**
	 * This is the only constructor that sets iconFileName; iconResId stays -1 here.
	 */
	public IconTextBean(String iconFileName, String text, Class<?> clazz) {
		super();
		this.iconFileName = iconFileName;
		this.text = text;
		this.clazz = clazz;
	}

	public IconTextBean(int iconResId, String text,String instro, Class<?> clazz) {
		super();
		this.iconResId = iconResId;
		this.text = text;
		this.instro=instro;
		this.clazz = clazz;
	}
	
	public IconTextBean(int iconResId, int iconResIdColor, String text, Class<?> clazz) {
		super();
		this.iconResId = iconResId;
		this.iconResIdColor=iconResIdColor;
		this.text = text;
		this.clazz = clazz;
	}

	
	/**
	 * With no icon at all, both icon fields keep their defaults: a null file name and -1.
	 */
	public IconTextBean(String text, Class<?> clazz) {
		super();
		this.text = text;
		this.clazz = clazz;
	}
	
	/**
	 * clazz stays null here, so this entry carries no target class.
	 */
	public IconTextBean(int iconResId, String text) {
		super();
		this.iconResId = iconResId;
		this.text = text;
	}
	
	public int getIconResIdColor() {
		return iconResIdColor;
	}

	public void setIconResIdColor(int iconResIdColor) {
		this.iconResIdColor = iconResIdColor;
	}

	public String getInstro() {
		return instro;
	}

	public void setInstro(String instro) {
		this.instro = instro;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}
}
