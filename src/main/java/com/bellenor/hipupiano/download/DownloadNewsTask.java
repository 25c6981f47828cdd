/*
 * Fetches a news item's icon and content file to their local paths in the background while a
 * non-cancellable spinner dialog is shown. When the work ends, it sends MSG_NEWS_REMOTE_FINISHED
 * to the given handler whatever the outcome. Each file is fetched only if nothing exists yet at
 * its local path, so a second run skips files already on disk.
 */
package com.bellenor.hipupiano.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bellenor.hipupiano.bean.News;
import com.bellenor.hipupiano.util.CommonUtils;
import com.bellenor.hipupiano.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadNewsTask extends AsyncTask<Void, Integer, Boolean>{
	
	private String TAG = "DownloadTask";
	private ProgressDialog mProgressDialog;
	private Context mContext;
	private News news;
	private Handler mHandler;
	public DownloadNewsTask(News _news, Context _mContext, Handler handler) {
		this.news = _news;
		mContext = _mContext;
		mHandler = handler;
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		String message = "刷新中，请稍候....";
		mProgressDialog = ProgressDialog.show(mContext, null, message, true, false);
	}

	@Override
	public Boolean doInBackground(Void... params) {
		Boolean ret = true;
		String src1, des1;
		String src2, des2;
		try {
			src1 = news.getIconRemoteUrl();
			des1 = news.getIconLocalUrl();

			src2 = news.getContentRemoteUrl();
			des2 = news.getContentLocalUrl();

			// Only the icon paths are checked for null; the content paths are used as they are.
			if (src1 == null || des1 == null) {
				ret = false;
			} else {
				File dir = new File("/mnt/sdcard/tanqinba/piano/news/"
						+ news.getCategory2() + "/" + news.getDescription());
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File des1File = new File(des1);
				if (!des1File.exists()) {
					ret = downloadFile(src1, des1);
				}
				File des2File = new File(des2);
				if (!des2File.exists()) {
					// ret takes the content result last, so an icon failure followed by a content
					// success returns true; when both files exist, ret stays true.
					ret = downloadFile(src2, des2);
				}

			}
		} catch (IOException e) {
			CommonUtils.e(TAG, "Download file faild reason-> " + e.getMessage());
			ret = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The result is not passed on: the handler gets the same message on success and on
		// failure.
		mProgressDialog.dismiss();
			Message msg = new Message();
			msg.what = Constants.MSG_NEWS_REMOTE_FINISHED;
			mHandler.sendMessage(msg);
	}

	/**
	 * Copies the HTTP body to des in 1 KB reads and returns false if the task is cancelled
	 * mid-copy or no stream is returned; URL, connection and file errors go to the caller as
	 * exceptions.
	 */
	public Boolean downloadFile(String src, String des) throws IOException {
		URL u = new URL(src);
		HttpURLConnection c = (HttpURLConnection) u.openConnection();
		c.setRequestMethod("GET");
		c.connect();
		FileOutputStream f = new FileOutputStream(new File(des));
		InputStream in = c.getInputStream();
		if (in != null) {
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = in.read(buffer)) > 0) {
				if (isCancelled()) {
					f.close();
					return false;
				}
				f.write(buffer, 0, length);
			}
		} else {
			f.close();
			return false;
		}
		f.close();
		return true;
	}
}
