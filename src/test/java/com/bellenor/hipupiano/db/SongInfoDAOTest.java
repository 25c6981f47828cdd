/*
 * Robolectric tests of SongInfoDAO against the app's database. song() builds a row keyed by path,
 * with a favourite flag of "1" or "0" and a speed of "60". One test covers how insertAll merges a
 * listed batch with stored rows, and the other covers getCollectionlist returning only flagged
 * rows.
 */
package com.bellenor.hipupiano.db;

import static org.junit.Assert.*;

import com.bellenor.hipupiano.bean.SongInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Merging listed songs with the database, and the favourites query. */
@RunWith(RobolectricTestRunner.class)
public class SongInfoDAOTest {
	private SongInfoDAO dao = new SongInfoDAO(RuntimeEnvironment.getApplication());

	private static SongInfo song(String path, String isCollection) {
		SongInfo song = new SongInfo();
		song.setPath(path);
		song.setIsCollection(isCollection);
		song.setSpeed("60");
		return song;
	}

	@Test
	public void insertAllKeepsStoredRowsAndAddsNewOnes() {
		dao.insert(song("/a.tt", "1"));
		List<SongInfo> listed = dao.insertAll(Arrays.asList(song("/a.tt", "0"), song("/b.tt", "0"), song("/b.tt", "1")));
		// The stored row wins over the listed one, and a path listed twice is stored once.
		assertEquals("1", listed.get(0).getIsCollection());
		// The second "/b.tt" comes back with "0", the value of the first "/b.tt" in the same list,
		// so the earliest listing of a path decides its flag.
		assertEquals("0", listed.get(2).getIsCollection());
		assertEquals(2, dao.selectAll().size());
	}

	@Test
	public void collectionHasOnlyFavourites() {
		dao.insertAll(Arrays.asList(song("/a.tt", "0"), song("/b.tt", "0")));
		// The row is read back from the database, edited, and written with update, which finds the
		// row by its path.
		SongInfo b = dao.select("/b.tt");
		b.setIsCollection("1");
		dao.update(b);
		List<SongInfo> favourites = dao.getCollectionlist();
		assertEquals(1, favourites.size());
		assertEquals("/b.tt", favourites.get(0).getPath());
	}
}
