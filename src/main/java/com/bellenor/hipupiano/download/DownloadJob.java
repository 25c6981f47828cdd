/*
 * Tracks one download of a book's cover or zip: start() runs a DownloadTask on this job, and the
 * task reports the total size, the running byte count and the start, end and failure events back
 * through it. Each report reaches the listener only when one is set. setFileType must be called
 * before start(), because the task reads the type when it runs; an unset type is 0, the same value
 * TYPE_COVER starts with.
 */
package com.bellenor.hipupiano.download;

import android.content.Context;

import com.bellenor.hipupiano.bean.Book;

public class DownloadJob {
	private String TAG = "DownloadJob";
	private DownloadJobListener mListener;
	private Book mBookEntry;
	/**
	 * mProgress is only ever set to 0 or 100; the byte count lives in mDownloadedSize, which
	 * start() does not reset, so a second run adds to the first run's total.
	 */
	private int mProgress, mTotalSize, mDownloadedSize;
	private DownloadTask mDownloadTask;
	private Context mContext;
	private int mfileType;
	
	public static int TYPE_COVER = 0;
	public static int TYPE_FILES = 1;

	public DownloadJob(Book bookEntry, Context _context) {
		mBookEntry = bookEntry;
		mProgress = 0;
		mContext = _context;
	}
	
	public int getFileType() {
		return mfileType;
	}

	public void setFileType(int fileType) {
		this.mfileType = fileType;
	}

	public Book getBookEntry() {
		return mBookEntry;
	}

	public void setBookEntry(Book bookEntry) {
		this.mBookEntry = bookEntry;
	}

	public void start() {
		mDownloadTask = new DownloadTask(this, mContext);
		mDownloadTask.execute();
	}

	public void pause() {

	}

	public void resume() {

	}

	/**
	 * Failure is reported even when start() was never called and no task exists.
	 */
	public void cancel() {
		if (mDownloadTask != null)
			mDownloadTask.cancel(true);
		notifyDownloadFailed();
	}

	public void setListener(DownloadJobListener listener) {
		mListener = listener;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		this.mProgress = progress;
	}

	public void setTotalSize(int totalSize) {
		this.mTotalSize = totalSize;
	}

	public int getTotalSize() {
		return mTotalSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		mDownloadedSize = downloadedSize;
		if (mListener != null) {
			// The listener receives the cumulative byte count, not a percentage.
			mListener.downloadPercent(mDownloadedSize);
		}
	}

	public int getDownloadedSize() {
		return mDownloadedSize;
	}

	public void notifyDownloadStarted() {
		if (mListener != null) {
			mListener.downloadStarted(this);
		}
		mProgress = 0;
	}

	public void notifyDownloadEnded() {
		// Only the task calls this, so mDownloadTask is set by then; a cancelled task leaves
		// progress and the listener untouched.
		if (!this.mDownloadTask.isCancelled()) {
			if (mListener != null) {
				mListener.downloadEnded(this);
			}
			mProgress = 100;
		}
	}

	public void notifyDownloadFailed() {
		if (mListener != null) {
			mListener.downloadFailed(this);
		}
	}
}
