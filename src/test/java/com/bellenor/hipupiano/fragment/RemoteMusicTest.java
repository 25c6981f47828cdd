package com.bellenor.hipupiano.fragment;

import static com.bellenor.hipupiano.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.activity.MainActivity;
import com.bellenor.hipupiano.activity.SongDetailsActivity;
import com.bellenor.hipupiano.db.BookInfoDAO;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J5: the remote shelf from the content server stand-in, and downloading a book. */
@RunWith(RobolectricTestRunner.class)
public class RemoteMusicTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		clean();
		startServer();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		clean();
	}

	private GridView openRemoteTab() throws Exception {
		waitFor(() -> true);
		main.findViewById(R.id.remotebook).performClick();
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
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("BookK", name(grid, 0));
		assertEquals("BookQ", name(grid, 2));
		final ImageView cover = grid.getAdapter().getView(2, null, grid).findViewById(R.id.imgCover);
		waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 30);

		grid.performItemClick(null, 0, 0);
		waitFor(() -> new File(PIANO + "/kaoji/BookK/song.tt").exists()
				&& "更新曲谱".equals(String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getTitle()))
				&& !ShadowDialog.getLatestDialog().isShowing());
		// The progress dialog's maximum is the zip's length.
		assertEquals(new File(SERVER_DATA, "app/resource/piano_zip/kaoji/BookK.zip").length(),
				((ProgressDialog) ShadowDialog.getLatestDialog()).getMax());
		assertFalse(new File(PIANO + "/kaoji/BookK.zip").exists());
		assertNotNull(new BookInfoDAO(main).select(PIANO + "/kaoji/BookK"));

		// A zip missing on the server leaves nothing behind.
		grid.performItemClick(null, 1, 1);
		waitFor(() -> !new File(PIANO + "/kaoji/Missing").exists());
		assertFalse(new File(PIANO + "/kaoji/Missing.zip").exists());

		// A book already on the device opens its songs.
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SongDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(PIANO + "/kaoji/BookK", intent.getStringExtra("bookpath"));

		main.findViewById(R.id.localbook).performClick();
		waitFor(() -> name((GridView) main.findViewById(R.id.covergridview), 0).equals("BookK"));
	}

	@Test
	public void emptyListLeavesAnEmptyGrid() throws Exception {
		GridView grid = openRemoteTab();
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.getVisibility());
	}

	@Test
	public void offlineShowsNoContent() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		waitFor(() -> true);
		main.findViewById(R.id.remotebook).performClick();
		waitFor(() -> true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.nocontent).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.covergridview).getVisibility());
		assertEquals("请检查您的网络连接...", ShadowToast.getTextOfLatestToast());
	}
}
