package com.bellenor.hipupiano.bean;

import com.bellenor.hipupiano.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes a News item from one entry of the server's news list. Its picture and text are kept on the
 * device as news/category2/description/1.png and 1.txt, where the local news list reads them.
 */
public class NewsBuilder {

	public News build(JSONObject item) throws JSONException {
		News news = new News();
		news.setDescription(item.getString("description"));
		news.setCategory1(item.optString("category1"));
		news.setCategory2(item.getString("category2"));
		news.setIconRemoteUrl(Constants.ROOT_REMOTE + "/" + item.getString("icon"));
		news.setContentRemoteUrl(Constants.ROOT_REMOTE + "/" + item.getString("content"));
		String folder = Constants.ROOT_LOCAL_NEWS + "/" + news.getCategory2() + "/" + news.getDescription();
		news.setIconLocalUrl(folder + "/1.png");
		news.setContentLocalUrl(folder + "/1.txt");
		return news;
	}
}
