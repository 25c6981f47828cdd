package com.velvedex.pianobeibei.app;

import static org.junit.Assert.*;

import com.bellenor.hipupiano.Fixtures;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The song container: its entries in order, their check, and a container cut short. Run in
 * Robolectric's sandbox, as the other tests that load the native library are: a JVM loads it
 * into one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleTest {
	private static final byte[] XML = "<score/>".getBytes();
	private static final byte[] MIDI = {'M', 'T', 'h', 'd'};

	@Test
	public void readsEntriesInOrderAndDropsEmptyPages() throws Exception {
		byte[] data = Fixtures.container(XML, new byte[0], MIDI, new byte[] {1, 2}, new byte[0], new byte[] {3});
		Scale scale = new Scale();
		scale.load(new ByteArrayInputStream(data));
		assertArrayEquals(XML, scale.getXML().readAllBytes());
		assertArrayEquals(MIDI, scale.getMidiData());
		assertEquals(2, scale.getNumPng());
		assertEquals(3, scale.getPng(1).read());
		assertTrue(scale.verify());
		CRC32 crc = new CRC32();
		crc.update(data);
		assertEquals(crc.getValue(), scale.getcrc());
	}

	@Test
	public void readsAStreamThatComesInParts() throws Exception {
		byte[] data = Fixtures.container(XML, new byte[0], MIDI);
		Scale scale = new Scale();
		scale.load(new SequenceInputStream(new ByteArrayInputStream(data, 0, 5),
				new ByteArrayInputStream(data, 5, data.length - 5)));
		assertArrayEquals(MIDI, scale.getMidiData());
	}

	@Test
	public void verifyFailsOnAChangedPayload() throws Exception {
		byte[] data = Fixtures.container(XML, new byte[0], MIDI);
		data[9] ^= 1;
		Scale scale = new Scale();
		scale.load(data);
		assertFalse(scale.verify());
	}

	@Test(expected = IOException.class)
	public void rejectsAnEntryLongerThanTheData() throws Exception {
		byte[] data = Fixtures.container(XML, new byte[0], MIDI);
		new Scale().load(Arrays.copyOf(data, data.length - 1));
	}
}
