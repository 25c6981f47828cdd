/*
 * Plain holder for one exam news item, with a remote and a local location for both its picture and
 * its text. Because it is Serializable and every field is a String, the whole item can be written
 * by Java serialization. The news list shows description as the title and takes the icon from the
 * local file when it exists, else from the remote address.
 */
package com.bellenor.hipupiano.bean;

import java.io.Serializable;

/**
 * One exam news item: its title, its categories, and where its picture and text are.
 */
public class News implements Serializable {
	/**
	 * Shown as the row title in the news list.
	 */
	private String description;
	private String category1;
	private String category2;
	private String iconRemoteUrl;
	/**
	 * Used only when it is non-null and the file exists; otherwise iconRemoteUrl is loaded
	 * instead.
	 */
	private String iconLocalUrl;
	private String contentRemoteUrl;
	private String contentLocalUrl;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategory1() {
		return category1;
	}

	public void setCategory1(String category1) {
		this.category1 = category1;
	}

	public String getCategory2() {
		return category2;
	}

	public void setCategory2(String category2) {
		this.category2 = category2;
	}

	public String getIconRemoteUrl() {
		return iconRemoteUrl;
	}

	public void setIconRemoteUrl(String iconRemoteUrl) {
		this.iconRemoteUrl = iconRemoteUrl;
	}

	public String getIconLocalUrl() {
		return iconLocalUrl;
	}

	public void setIconLocalUrl(String iconLocalUrl) {
		this.iconLocalUrl = iconLocalUrl;
	}

	public String getContentRemoteUrl() {
		return contentRemoteUrl;
	}

	public void setContentRemoteUrl(String contentRemoteUrl) {
		this.contentRemoteUrl = contentRemoteUrl;
	}

	public String getContentLocalUrl() {
		return contentLocalUrl;
	}

	public void setContentLocalUrl(String contentLocalUrl) {
		this.contentLocalUrl = contentLocalUrl;
	}
}
