/*
 * Robolectric UI tests of the local book shelf, a book's song list, the favourites tab and loading
 * a song into the player. setUp clears all state, starts the fixture server, writes two .tt songs
 * into a "Book" folder plus an empty "Empty" category, and builds MainActivity; tearDown clears
 * everything again. Favourite saves and song loading run off the main thread, so tests poll with
 * waitFor. loadersEnded checks that no FragmentCollection loading thread outlives a test step.
 */
package com.bellenor.hipupiano.fragment;

import static com.bellenor.hipupiano.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.activity.MainActivity;
import com.bellenor.hipupiano.activity.PlayActivity;
import com.bellenor.hipupiano.activity.SongDetailsActivity;
import com.bellenor.hipupiano.bean.NoteInfo;
import com.bellenor.hipupiano.db.SongInfoDAO;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The local shelf, a book's songs, favourites, and loading a song for the player. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private static final String BOOK = PIANO + "/kaoji/Book";
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		clean();
		startServer();
		writeSong(BOOK + "/one.tt");
		writeSong(BOOK + "/two.tt");
		// The shelf scan is expected to remove this empty folder rather than list it.
		new File(PIANO + "/kaoji/Empty").mkdirs();
		// setup() drives the activity through create, start and resume, so the shelf is built from
		// the folders written above.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		clean();
	}

	/** The favourite button saves in the background. */
	private void waitForFavourites(int count) throws Exception {
		// A fresh DAO reads the database on each poll, so the count reflects what the background
		// save has stored.
		waitFor(() -> new SongInfoDAO(main).getCollectionlist().size() == count);
	}

	/** No song-loading thread of FragmentCollection is left. */
	private static boolean loadersEnded() {
		// Any live thread with a frame in a nested or anonymous class of FragmentCollection (class
		// name prefixed by its name and "$") counts as a running loader.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			for (StackTraceElement frame : thread.getStackTrace())
				if (frame.getClassName().startsWith(FragmentCollection.class.getName() + "$"))
					return false;
		return true;
	}

	private static String rowName(ListView list, int pos) {
		// A new row view is built for the position with no view to recycle, and its song-name text
		// is read.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.txtSongName)).getText().toString();
	}

	@Test
	public void localShelfListsBooksThenTheMoreTile() throws Exception {
		waitFor(() -> true);
		GridView grid = (GridView) main.findViewById(R.id.covergridview);
		// Only the non-empty book and the trailing tile are listed, so there are two entries.
		assertEquals(2, grid.getAdapter().getCount());
		TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.txtBookName);
		TextView last = grid.getAdapter().getView(1, null, grid).findViewById(R.id.txtBookName);
		assertEquals("Book", first.getText().toString());
		assertEquals("更多曲谱", last.getText().toString());
		assertFalse(new File(PIANO + "/kaoji/Empty").exists());
		// Building the shelf also writes the tile's image file under the piano folder.
		assertTrue(new File(PIANO + "/more.png").length() > 0);
		// The tile, online, opens the remote shelf.
		grid.performItemClick(null, 1, 1);
		Fragment music = content(main);
		// The remote shelf is placed inside the music fragment's child fragment manager, not the
		// activity's.
		assertTrue(music.getChildFragmentManager().findFragmentById(R.id.content) instanceof FragmentRemoteMusic);
	}

	@Test
	public void aBookNamedLikeTheTileTakesItsPlace() throws Exception {
		// A book folder with the same name as the tile replaces it: the count stays two and both
		// positions open SongDetailsActivity.
		writeSong(PIANO + "/kaoji/更多曲谱/one.tt");
		// The activity is rebuilt so the shelf scan sees the new folder.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> true);
		GridView grid = (GridView) main.findViewById(R.id.covergridview);
		assertEquals(2, grid.getAdapter().getCount());
		for (int pos = 0; pos < 2; pos++) {
			grid.performItemClick(null, pos, pos);
			assertEquals(SongDetailsActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void bookSongsBecomeFavouritesAndOpenThePlayer() throws Exception {
		SongDetailsActivity details = openBook(main);
		assertEquals("Book", ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
		ListView songs = songList(details);
		assertEquals(2, songs.getAdapter().getCount());
		// The row order is not fixed, so the row showing "one" is found by its name.
		int one = rowName(songs, 0).equals("one") ? 0 : 1;
		songs.getAdapter().getView(one, null, songs).findViewById(R.id.btnFollow).performClick();
		waitForFavourites(1);

		// Switching to the favourites tab loads its list in the background, hence the wait on its
		// count.
		main.findViewById(R.id.rb_collection).performClick();
		waitFor(() -> songList(main).getAdapter().getCount() == 1);
		ListView favourites = songList(main);
		assertEquals("one", rowName(favourites, 0));

		// Tapping the favourite loads the song and opens the player.
		favourites.performItemClick(null, 0, 0);
		// The player starts only after the background load finishes, so the test polls for the
		// started intent.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(BOOK + "/one.tt", play.getStringExtra("path"));
		assertEquals("one", play.getStringExtra("name"));
		MmApplication app = (MmApplication) RuntimeEnvironment.getApplication();
		// The loaded score is kept on MmApplication: six notes whose ids run 1 to 6 in order, two
		// bitmaps and 480 pulses per quarter note.
		List<NoteInfo> notes = app.getScoreXmlInfo().getList();
		assertEquals(6, notes.size());
		for (int i = 0; i < notes.size(); i++)
			assertEquals(i + 1, notes.get(i).getIdN());
		assertEquals(2, app.getBitmaplist().size());
		assertEquals(480, app.getMidiFile().getTime().getQuarter());
		// The loader thread must be gone before the favourite is unmarked.
		waitFor(LibraryTest::loadersEnded);

		// Un-marked there, it is gone the next time the tab starts.
		favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.btnFollow).performClick();
		waitForFavourites(0);
		// Leaving the tab and coming back restarts it, and it reads the favourites from the
		// database again.
		main.findViewById(R.id.rb_music).performClick();
		waitFor(() -> true);
		main.findViewById(R.id.rb_collection).performClick();
		waitFor(() -> songList(main).getAdapter().getCount() == 0);
	}

	@Test
	public void missingFavouriteShowsTheErrorAndNoPlayer() throws Exception {
		SongDetailsActivity details = openBook(main);
		ListView songs = songList(details);
		songs.getAdapter().getView(0, null, songs).findViewById(R.id.btnFollow).performClick();
		waitForFavourites(1);
		// Both songs are deleted because row 0, the one marked, may be either of them.
		new File(BOOK + "/one.tt").delete();
		new File(BOOK + "/two.tt").delete();
		main.findViewById(R.id.rb_collection).performClick();
		waitFor(() -> songList(main).getAdapter().getCount() == 1);
		songList(main).performItemClick(null, 0, 0);
		waitFor(() -> "FileNotFoundException!".equals(String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The pause, then the pass over queued work, gives a late player start time to show up
		// before the test checks that none happened.
		Thread.sleep(300);
		waitFor(() -> true);
		assertNull(shadowOf(main).getNextStartedActivity());
		// Closing the message ends the loading thread.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		waitFor(LibraryTest::loadersEnded);
	}
}
