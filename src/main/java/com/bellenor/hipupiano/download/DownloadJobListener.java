/*
 * Callbacks a DownloadJob sends: bytes so far, start, success and failure.
 */
package com.bellenor.hipupiano.download;

public interface DownloadJobListener {
	public void downloadPercent(int downloadedSize);
	public void downloadStarted(DownloadJob job);
	public void downloadEnded(DownloadJob job);
	public void downloadFailed(DownloadJob job);
}
