/*
 * Holds a mutable color string and an Android download URL as a panel item tag; getUrl and setUrl
 * read and write the androidUrl field.
 */
package com.prirora.api;

import app.panel.PanelItemTag;

public class SkinInfo implements PanelItemTag {
	/**
	 * 颜色
	 */
	public String color;

	/**
	 * 下载链接
	 */
	public String androidUrl;

	public SkinInfo(String color, String url) {
		this.color = color;
		this.androidUrl = url;
	}

	public String getColor() {
		return color;
	}

	public String getUrl() {
		return androidUrl;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setUrl(String url) {
		this.androidUrl = url;
	}
}
