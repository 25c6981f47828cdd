/*
 * Robolectric tests of the remote book shelf, loaded from the fixture server, and of DownloadJob.
 * setUp clears state, starts the server and keeps the ActivityController so a test can pause and
 * resume the activity. serverBook registers a book by category and name; its last argument decides
 * whether the book's zip exists on the server. openRemoteTab opens the remote shelf and returns
 * its grid once the loading dialog has closed.
 */
package com.bellenor.hipupiano.fragment;

import static com.bellenor.hipupiano.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.activity.MainActivity;
import com.bellenor.hipupiano.activity.SongDetailsActivity;
import com.bellenor.hipupiano.bean.Book;
import com.bellenor.hipupiano.db.BookInfoDAO;
import com.bellenor.hipupiano.download.DownloadJob;
import com.bellenor.hipupiano.download.DownloadJobListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The remote shelf from the content server stand-in, and downloading a book. */
@RunWith(RobolectricTestRunner.class)
public class RemoteMusicTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		clean();
		startServer();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@After
	public void tearDown() {
		clean();
	}

	private GridView openRemoteTab() throws Exception {
		waitFor(() -> true);
		main.findViewById(R.id.remotebook).performClick();
		// A dialog that exists and is no longer showing means the remote listing has finished.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		return (GridView) main.findViewById(R.id.covergridview);
	}

	private static String name(GridView grid, int pos) {
		return ((TextView) grid.getAdapter().getView(pos, null, grid).findViewById(R.id.txtBookName)).getText().toString();
	}

	@Test
	public void booksAreListedDownloadedAndOpened() throws Exception {
		serverBook("kaoji", "BookK", true);
		serverBook("kaoji", "Missing", false);
		serverBook("qimeng", "BookQ", true);
		GridView grid = openRemoteTab();
		// All three registered books are listed, including the one without a zip, in registration
		// order: BookK at 0, Missing at 1 and BookQ at 2.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("BookK", name(grid, 0));
		assertEquals("BookQ", name(grid, 2));
		final ImageView cover = grid.getAdapter().getView(2, null, grid).findViewById(R.id.imgCover);
		// Covers load in the background, so the test waits until the image view holds a bitmap of
		// the width the served cover has.
		waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 30);

		grid.performItemClick(null, 0, 0);
		// The download is done when the song is unpacked, the progress dialog carries its update
		// title and that dialog has closed.
		waitFor(() -> new File(PIANO + "/kaoji/BookK/song.tt").exists()
				&& "更新曲谱".equals(String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getTitle()))
				&& !ShadowDialog.getLatestDialog().isShowing());
		// The progress dialog's maximum is the zip's length.
		assertEquals(new File(SERVER_DATA, "app/resource/piano_zip/kaoji/BookK.zip").length(),
				((ProgressDialog) ShadowDialog.getLatestDialog()).getMax());
		// After unpacking, the zip is removed and the book is recorded in BookInfoDAO under its
		// local folder path.
		assertFalse(new File(PIANO + "/kaoji/BookK.zip").exists());
		assertNotNull(new BookInfoDAO(main).select(PIANO + "/kaoji/BookK"));

		// A zip missing on the server leaves nothing behind.
		grid.performItemClick(null, 1, 1);
		// A failed download must remove both the book folder and its zip.
		waitFor(() -> !new File(PIANO + "/kaoji/Missing").exists());
		assertFalse(new File(PIANO + "/kaoji/Missing.zip").exists());

		// A book already on the device opens its songs.
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SongDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// The song list receives the book's local folder as the "bookpath" extra.
		assertEquals(PIANO + "/kaoji/BookK", intent.getStringExtra("bookpath"));

		main.findViewById(R.id.localbook).performClick();
		// The local shelf then lists the downloaded book first.
		waitFor(() -> name((GridView) main.findViewById(R.id.covergridview), 0).equals("BookK"));
	}

	@Test
	public void leavingWhileTheListLoadsClosesItsDialog() throws Exception {
		// The music fragment is taken before the click, so its child fragment manager can be
		// flushed.
		Fragment music = content(main);
		main.findViewById(R.id.remotebook).performClick();
		// Running the pending child transaction now creates the remote fragment and shows its
		// loading dialog at once.
		music.getChildFragmentManager().executePendingTransactions();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Pausing must close the loading dialog; the final wait checks that no later dialog is
		// left showing either.
		controller.pause().resume();
		assertFalse(loading.isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void downloadJobsReportTheirEnd() throws Exception {
		serverBook("kaoji", "BookK", false);
		final List<String> reports = new ArrayList<String>();
		DownloadJobListener listener = new DownloadJobListener() {
			public void downloadPercent(int downloadedSize) {
			}

			public void downloadStarted(DownloadJob job) {
			}

			public void downloadEnded(DownloadJob job) {
				reports.add("ended");
			}

			public void downloadFailed(DownloadJob job) {
				reports.add("failed");
			}
		};
		// Only BookK is registered, so it is the first book in the parsed list.
		Book book = ((MmApplication) main.getApplication()).getFullApi().getBook().get(0);
		new File(PIANO + "/kaoji").mkdirs();
		// The cover is pointed at a local file before any job runs, and the test checks at the end
		// that this file holds data.
		book.setCoverLocalUrl(PIANO + "/kaoji/BookK.png");
		// A cover is kept as it is; a zip missing on the server fails; a job never started cancels.
		int[] types = {DownloadJob.TYPE_COVER, DownloadJob.TYPE_FILES, -1};
		for (int i = 0; i < types.length; i++) {
			DownloadJob job = new DownloadJob(book, main);
			job.setFileType(types[i]);
			job.setListener(listener);
			// -1 is not a file type: the job is cancelled without being started, and the listener
			// must still hear "failed".
			if (types[i] < 0)
				job.cancel();
			else
				job.start();
			// Each job is awaited before the next is made, so the report order follows the types
			// array.
			final int reported = i + 1;
			waitFor(() -> reports.size() == reported);
		}
		assertEquals(Arrays.asList("ended", "failed", "failed"), reports);
		assertTrue(new File(PIANO + "/kaoji/BookK.png").length() > 0);
	}

	@Test
	public void emptyListLeavesAnEmptyGrid() throws Exception {
		GridView grid = openRemoteTab();
		assertEquals(0, grid.getAdapter().getCount());
		// An empty listing still shows the grid, unlike the offline case, which hides it.
		assertEquals(View.VISIBLE, grid.getVisibility());
	}

	@Test
	public void offlineShowsNoContent() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		waitFor(() -> true);
		main.findViewById(R.id.remotebook).performClick();
		waitFor(() -> true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.nocontent).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.covergridview).getVisibility());
		assertEquals("请检查您的网络连接...", ShadowToast.getTextOfLatestToast());
	}
}
