/*
 * Plain holder for one song book. BookBuilder fills the name, description, version, both server
 * addresses, the device folder and the local zip path. The cover grid reads the name and both
 * cover fields.
 */
package com.bellenor.hipupiano.bean;

/**
 * A song book: a folder of songs on the device, and where its zip and cover are on the server.
 */
public class Book {
	private String name;
	/**
	 * Folder of the book's songs on the device, localRoot/category/name as BookBuilder forms it.
	 */
	private String bookLocalPath;
	private String coverRemoteUrl;
	/**
	 * BookBuilder leaves this null; the cover grid then falls back to coverRemoteUrl, and it also
	 * does so when the file is absent.
	 */
	private String coverLocalUrl;
	private String bookRemoteUrl;
	/**
	 * The downloaded zip: bookLocalPath plus ".zip", so it sits beside the folder, not inside it.
	 */
	private String bookLocalUrl;
	/**
	 * A string, not a boolean; BookBuilder does not set it, so it stays null until something else
	 * does.
	 */
	private String isCollection;
	private String description;
	private String version;
	private String reserved1;
	private String reserved2;
	private String reserved3;
	/**
	 * The only field with a starting value, so a Book not marked otherwise reads "0" here while
	 * every other field reads null.
	 */
	private String invalid = "0";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBookLocalPath() {
		return bookLocalPath;
	}

	public void setBookLocalPath(String bookLocalPath) {
		this.bookLocalPath = bookLocalPath;
	}

	public String getCoverRemoteUrl() {
		return coverRemoteUrl;
	}

	public void setCoverRemoteUrl(String coverRemoteUrl) {
		this.coverRemoteUrl = coverRemoteUrl;
	}

	public String getCoverLocalUrl() {
		return coverLocalUrl;
	}

	public void setCoverLocalUrl(String coverLocalUrl) {
		this.coverLocalUrl = coverLocalUrl;
	}

	public String getBookRemoteUrl() {
		return bookRemoteUrl;
	}

	public void setBookRemoteUrl(String bookRemoteUrl) {
		this.bookRemoteUrl = bookRemoteUrl;
	}

	public String getBookLocalUrl() {
		return bookLocalUrl;
	}

	public void setBookLocalUrl(String bookLocalUrl) {
		this.bookLocalUrl = bookLocalUrl;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getReserved1() {
		return reserved1;
	}

	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}

	public String getReserved2() {
		return reserved2;
	}

	public void setReserved2(String reserved2) {
		this.reserved2 = reserved2;
	}

	public String getReserved3() {
		return reserved3;
	}

	public void setReserved3(String reserved3) {
		this.reserved3 = reserved3;
	}

	public String getInvalid() {
		return invalid;
	}

	public void setInvalid(String invalid) {
		this.invalid = invalid;
	}
}
