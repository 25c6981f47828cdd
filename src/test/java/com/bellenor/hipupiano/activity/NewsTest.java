package com.bellenor.hipupiano.activity;

import static com.bellenor.hipupiano.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.hipupiano.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Exam news, from the server stand-in and from the device. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// clean also empties the server data folder, so each test starts with no earlier downloads
		// and only the news it publishes itself.
		clean();
		startServer();
		serverNews("考级简章", "Item1", "text one");
		serverNews("考级简章", "Item2", "text two");
		serverNews("考级成绩", "Item3", "text three");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The exam news buttons are on the search tab's page.
		main.findViewById(R.id.rb_search).performClick();
		waitFor(() -> true);
	}

	@After
	public void tearDown() {
		clean();
	}

	private static void serverNews(String category, String item, String text) throws IOException {
		File folder = new File(SERVER_DATA, "app/news/" + category + "/" + item);
		folder.mkdirs();
		FileOutputStream png = new FileOutputStream(new File(folder, "1.png"));
		png.write(png(20, 10));
		png.close();
		FileOutputStream txt = new FileOutputStream(new File(folder, "1.txt"));
		txt.write(text.getBytes("UTF-8"));
		txt.close();
	}

	private NewsActivity openList(int button) throws Exception {
		main.findViewById(button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		// The list is ready once no dialog is showing, whether a loading dialog closed or none was
		// opened.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return news;
	}

	private static NewsItemActivity openItem(NewsActivity news, int pos) throws Exception {
		ListView list = news.findViewById(R.id.listContent);
		// The click starts NewsItemActivity by intent; the test builds that activity itself from
		// the captured intent.
		list.performItemClick(null, pos, pos);
		Intent intent = shadowOf(news).getNextStartedActivity();
		NewsItemActivity item = Robolectric.buildActivity(NewsItemActivity.class, intent).setup().get();
		final TextView text = item.findViewById(R.id.txtcontent);
		waitFor(() -> text.getText().length() > 0);
		final ImageView icon = item.findViewById(R.id.imgIcon);
		// Text and picture load separately, so the item only counts as shown once both have
		// arrived.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
		return item;
	}

	private static String title(ListView list, int pos) {
		// Builds a fresh row through the adapter, with no recycled view, to read the title the
		// adapter binds.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.txtNewsTitle)).getText().toString();
	}

	@Test
	public void serverNewsListsDownloadsAndShowsItems() throws Exception {
		NewsActivity news = openList(R.id.btnExam1);
		assertEquals("考级简章", ((TextView) news.findViewById(R.id.txtTitle)).getText().toString());
		ListView list = news.findViewById(R.id.listContent);
		// The first category holds Item1 and Item2 on the server; Item3 is under the other
		// category.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Item1", title(list, 0));
		final ImageView icon = list.getAdapter().getView(1, null, list).findViewById(R.id.imgNewsIcon);
		// A width of 20 shows the drawable is the served 20 by 10 PNG.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 20);

		NewsItemActivity item = openItem(news, 0);
		assertEquals("text one", ((TextView) item.findViewById(R.id.txtcontent)).getText().toString());
		String folder = PIANO + "/news/考级简章/Item1/";
		// Both downloaded files are kept on the device under news/category/item.
		assertTrue(new File(folder + "1.png").exists());
		assertTrue(new File(folder + "1.txt").exists());
		// Opened again, it shows the same.
		item = openItem(news, 0);
		assertEquals("text one", ((TextView) item.findViewById(R.id.txtcontent)).getText().toString());

		news.findViewById(R.id.layoutBack).performClick();
		assertTrue(news.isFinishing());

		// btnExam3 opens the category that holds only Item3.
		list = openList(R.id.btnExam3).findViewById(R.id.listContent);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Item3", title(list, 0));
	}

	@Test
	public void anyTitleIsFetchedAndShownOnlyFromTheMainThread() throws Exception {
		// The title holds a space and an ampersand. One row appearing later shows the fetch found
		// the server folder with exactly that name.
		serverNews("A & B", "Item", "text");
		final List<Runnable> background = new ArrayList<Runnable>();
		// Background work is queued here instead of being run, so the test decides when the fetch
		// happens and on which thread.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		Intent intent = new Intent(main, NewsActivity.class).putExtra("newsname", "A & B");
		ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, intent).create();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = controller.get().findViewById(R.id.listContent);
		// The fetch runs in the background; the shown list changes on the main thread alone.
		background.remove(0).run();
		// Right after the fetch runs on the test thread the list is unchanged, because the result
		// waits for the main looper.
		assertEquals(0, list.getAdapter().getCount());
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Closed once its fetch has ended, the list is left alone.
		controller = Robolectric.buildActivity(NewsActivity.class, intent).create();
		shadowOf(Looper.getMainLooper()).idle();
		background.remove(0).run();
		// The activity is destroyed before the main looper delivers the result, and idling
		// afterwards must not fail.
		controller.destroy();
		waitFor(() -> true);
	}

	@Test
	public void offlineNewsComeFromTheDevice() throws Exception {
		String category = PIANO + "/news/考级简章/";
		// Empty has no files and plain.txt is a file, not a folder, so only Local, with its text
		// and picture, should be listed.
		new File(category + "Empty").mkdirs();
		new File(category + "Local").mkdirs();
		new FileOutputStream(category + "plain.txt").close();
		FileOutputStream txt = new FileOutputStream(category + "Local/1.txt");
		txt.write("local text".getBytes("UTF-8"));
		txt.close();
		FileOutputStream png = new FileOutputStream(category + "Local/1.png");
		png.write(png(20, 10));
		png.close();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the device reads as offline, the case NetworkUtil checks
		// for.
		shadowOf(cm).setActiveNetworkInfo(null);

		NewsActivity news = openList(R.id.btnExam1);
		ListView list = news.findViewById(R.id.listContent);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Local", title(list, 0));
		NewsItemActivity item = openItem(news, 0);
		assertEquals("local text", ((TextView) item.findViewById(R.id.txtcontent)).getText().toString());

		// A title with no folder gives an empty list.
		list = openList(R.id.btnExam2).findViewById(R.id.listContent);
		assertEquals(0, list.getAdapter().getCount());
	}
}
