package com.bellenor.hipupiano.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes a Book from one entry of the server's book list. The zip and cover paths of the entry are
 * relative to the server root; the book's folder on the device is localRoot/category/name, and
 * its zip is downloaded beside that folder.
 */
public class BookBuilder {
	private String serverRootUrl;
	private String localRootUrl;

	public void setServerRootUrl(String serverRootUrl) {
		this.serverRootUrl = serverRootUrl;
	}

	public void setLocalRootUrl(String localRootUrl) {
		this.localRootUrl = localRootUrl;
	}

	public Book build(JSONObject item) throws JSONException {
		Book book = new Book();
		book.setName(item.getString("name"));
		book.setDescription(item.optString("description"));
		book.setVersion(item.optString("version"));
		book.setBookRemoteUrl(serverRootUrl + "/" + item.getString("zip"));
		book.setCoverRemoteUrl(serverRootUrl + "/" + item.getString("cover"));
		book.setBookLocalPath(localRootUrl + "/" + item.getString("category") + "/" + book.getName());
		book.setBookLocalUrl(book.getBookLocalPath() + ".zip");
		return book;
	}
}
