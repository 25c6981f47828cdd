package com.bellenor.hipupiano.util;

import static org.junit.Assert.*;

import com.bellenor.hipupiano.Fixtures;
import com.bellenor.hipupiano.bean.NoteInfo;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The score XML: notes in id order with their hand, page and system; each system's extent. */
@RunWith(RobolectricTestRunner.class)
public class PullXmlTest {

	@Test
	public void readsNotesInIdOrderAndTheSystemsMap() throws Exception {
		PullXml pullXml = new PullXml();
		List<NoteInfo> notes = pullXml.readXml(new ByteArrayInputStream(Fixtures.scoreXml().getBytes("UTF-8"))).getList();
		assertEquals(6, notes.size());
		for (int i = 0; i < notes.size(); i++)
			assertEquals(i + 1, notes.get(i).getIdN());
		NoteInfo left = notes.get(2);
		assertEquals(NoteInfo.LEFTHAND, left.getHandType());
		assertEquals(NoteInfo.RIGHTHAND, notes.get(0).getHandType());
		assertEquals("0", left.getPage().getId());
		assertEquals(100.0, left.getPos().getX(), 0);
		assertEquals(30.0, left.getBbox().getRight(), 0);
		assertEquals("1", notes.get(5).getSystem().getId());
		// Top and bottom of the notes of each system, the page id times 2631 added.
		assertEquals(0.0, pullXml.map.get(0).getMinTop(), 0);
		assertEquals(320.0, pullXml.map.get(0).getMinBottom(), 0);
		assertEquals(20.0 + 2631, pullXml.map.get(1).getMinTop(), 0);
		assertEquals(340.0 + 2631, pullXml.map.get(1).getMinBottom(), 0);
	}
}
