/*
 * Background worker for a DownloadJob. It chooses the cover or book-zip URLs by the job's file
 * type and streams the file, feeding size and byte counts to the job from the worker thread, so
 * those listener callbacks run off the UI thread. A downloaded book zip is unpacked into its own
 * folder and deleted, and the songs and the book are then stored through the DAOs. On failure, the
 * partial file and any folder named after the zip are removed. onPostExecute reports the end
 * result through the job on the UI thread.
 */
package com.bellenor.hipupiano.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bellenor.hipupiano.bean.Book;
import com.bellenor.hipupiano.db.BookInfoDAO;
import com.bellenor.hipupiano.db.SongInfoDAO;
import com.bellenor.hipupiano.util.CommonUtils;
import com.bellenor.hipupiano.util.MusicFilter;
import com.bellenor.hipupiano.util.Zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
	private String TAG = "DownloadTask";
	DownloadJob mJob;
	private Context mContext;
	private SongInfoDAO songInfoDAO;
	private BookInfoDAO bookInfoDAO;

	public DownloadTask(DownloadJob job, Context _mContext) {
		mJob = job;
		mContext = _mContext;
		songInfoDAO = new SongInfoDAO(mContext);
		bookInfoDAO = new BookInfoDAO(mContext);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public Boolean doInBackground(Void... params) {
		Boolean ret = true;
		String src = null;
		String des = null;
		try {
			Book bookEntry = mJob.getBookEntry();
			// A file type matching neither constant leaves src and des null, which counts as
			// failure.
			if (mJob.getFileType() == DownloadJob.TYPE_COVER) {
				src = bookEntry.getCoverRemoteUrl();
				des = bookEntry.getCoverLocalUrl();
			} else if (mJob.getFileType() == DownloadJob.TYPE_FILES) {
				src = bookEntry.getBookRemoteUrl();
				des = bookEntry.getBookLocalUrl();
			}

			if (src == null || des == null) {
				ret = false;
			} else {
				try {
					ret = downloadFile(src, des);
				} catch (IOException e) {
					// A failed download, such as a zip missing on the server, is cleaned up below.
					CommonUtils.e(TAG, "Download file faild reason-> " + e.getMessage());
					ret = false;
				}
				if (!ret) {
					File flocal = new File(des);
					if (flocal.exists()) {
						flocal.delete();
					}
					// For des "a/b/book.zip" this gives "a/b/book"; a des without ".zip" makes
					// lastIndexOf return -1, substring throws, and the outer catch returns false.
					String fName = des.substring(0, des.lastIndexOf(".zip"));
					File fzip = new File(fName);
					if (fzip.exists() && fzip.isDirectory()) {
						int j;
						// Only direct entries are deleted, and File.delete does not remove a
						// directory that still has contents.
						File[] files = fzip.listFiles();
						for (j = 0; j < files.length; j++) {
							files[j].delete();
						}
						fzip.delete();
					}
				} else if (mJob.getFileType() == DownloadJob.TYPE_FILES) {
					// Only a book's zip is unpacked and recorded; a cover is kept as it is.
					String foldName = des.substring(0, des.lastIndexOf("/"));
					File f = new File(des);
					
					Zip.upZipFile(f, foldName); 				//对.zip文件进行解压缩
					f.delete();									//解压完毕后，删除相应的.zip文件

					FilenameFilter filter = new MusicFilter();
					// Song records come from the folder listing filtered by MusicFilter.
					songInfoDAO.insertAll(CommonUtils.getlist(foldName + "/", filter));
					bookInfoDAO.insert(bookEntry);
					Log.i("andy", "book path is " + bookEntry.getBookLocalPath() + " book name is " + bookEntry.getName());
				}
			}
		} catch (IOException e) {
			CommonUtils.e(TAG, "Download file faild reason-> " + e.getMessage());
			ret = false;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (result) {
			mJob.notifyDownloadEnded();
		} else {
			mJob.notifyDownloadFailed();
		}
		super.onPostExecute(result);
	}

	public Boolean downloadFile(String src, String des) throws IOException {
		URL u = new URL(src);
		HttpURLConnection c = (HttpURLConnection) u.openConnection();
		c.setRequestMethod("GET");
		c.connect();
		// getContentLength is -1 when the server sends no length; the total is set before the
		// start event so the listener can read it there.
		mJob.setTotalSize(c.getContentLength());
		mJob.notifyDownloadStarted();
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
				// Adds each chunk to the job's running total, which is what the listener receives.
				mJob.setDownloadedSize(mJob.getDownloadedSize() + length);
			}
		} else {
			f.close();
			return false;
		}
		f.close();
		return true;
	}
}
