package com.bellenor.hipupiano;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.bellenor.hipupiano.activity.MainActivity;
import com.bellenor.hipupiano.activity.SongDetailsActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import contentserver.ContentServer;

import org.robolectric.Robolectric;

/**
 * What the tests share: a small song (MIDI, score XML, page pictures) in the app's own container
 * format, the folders the app uses, and waiting for its background work.
 */
public class Fixtures {
	public static final String PIANO = "/mnt/sdcard/tanqinba/piano";

	// 480 ticks a quarter, 500000 us a quarter. Right hand on channel 0 with running status,
	// left hand on channel 1 with a program change and a controller, metronome on channel 9.
	public static final int[] TEMPO = {0, 0xFF, 0x51, 3, 0x07, 0xA1, 0x20, 0, 0xFF, 0x2F, 0};
	public static final int[] RIGHT = {0, 0x90, 60, 64, 0x83, 0x60, 60, 0, 0, 62, 64,
			0x83, 0x60, 62, 0, 0, 0xFF, 0x2F, 0};
	public static final int[] LEFT = {0, 0xC1, 0, 0, 0x91, 48, 64, 0x87, 0x40, 0x81, 48, 64,
			0x87, 0x40, 0xB1, 7, 100, 0, 0xFF, 0x2F, 0};
	public static final int[] METRONOME = {0, 0x99, 37, 100, 0x78, 0x89, 37, 0,
			0x82, 0x68, 0x99, 37, 100, 0x78, 0x89, 37, 0, 0, 0xFF, 0x2F, 0};
	public static final byte[] SONG_MIDI = midi(1, TEMPO, RIGHT, LEFT, METRONOME);

	/** Builds a MIDI file with 480 ticks per quarter note from the given track bodies. */
	public static byte[] midi(int format, int[]... tracks) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int[] header = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, format, 0, tracks.length, 480 >> 8, 480 & 0xFF};
		for (int b : header)
			out.write(b);
		for (int[] track : tracks) {
			int[] chunk = {'M', 'T', 'r', 'k', 0, 0, 0, track.length};
			for (int b : chunk)
				out.write(b);
			for (int b : track)
				out.write(b);
		}
		return out.toByteArray();
	}

	/**
	 * Two pages with a system each; groups at on 0 (both hands), 240, 480 (page 1) and 720 (both
	 * hands). Notes are listed out of id order. Track 1 is the right hand, track 5 the left.
	 */
	public static String scoreXml() {
		return "<score>\n<page>\n<id>0</id>\n<system>\n<id>0</id>\n"
				+ note(2, 240, 1, 10) + note(1, 0, 1, 0) + note(3, 0, 5, 300)
				+ "</system>\n</page>\n<page>\n<id>1</id>\n<system>\n<id>1</id>\n"
				+ note(4, 480, 1, 20) + note(5, 720, 1, 40) + note(6, 720, 5, 320)
				+ "</system>\n</page>\n<tempos>\n<tempo>\n<tick>0</tick>\n<tempo>500000</tempo>\n</tempo>\n</tempos>\n</score>\n";
	}

	private static String note(int id, int on, int track, int top) {
		return "<note>\n<id>" + id + "</id>\n<pitch>60</pitch>\n<on>" + on + "</on>\n<off>" + (on + 240)
				+ "</off>\n<track>" + track + "</track>\n<pos><x>100</x><y>" + top + "</y></pos>\n"
				+ "<bbox><left>0</left><top>0</top><right>30</right><bottom>20</bottom></bbox>\n"
				+ "<pageBoundingRect><left>100</left><top>" + top + "</top><right>130</right><bottom>"
				+ (top + 20) + "</bottom></pageBoundingRect>\n</note>\n";
	}

	/** A solid grey PNG. */
	public static byte[] png(int width, int height) throws IOException {
		byte[] raw = new byte[(width * 3 + 1) * height];
		for (int i = 0; i < raw.length; i++)
			raw[i] = (byte) (i % (width * 3 + 1) == 0 ? 0 : 0x80);
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buffer = new byte[raw.length + 64];
		byte[] idat = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(width);
		h.writeInt(height);
		h.write(new byte[] {8, 2, 0, 0, 0});
		chunk(data, "IHDR", header.toByteArray());
		chunk(data, "IDAT", idat);
		chunk(data, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes());
		crc.update(body);
		out.writeInt(body.length);
		out.write(type.getBytes());
		out.write(body);
		out.writeInt((int) crc.getValue());
	}

	/** The song container: entries of size, CRC-32 and payload; score XML, binary XML, MIDI, pages. */
	public static byte[] container(byte[]... entries) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		for (byte[] entry : entries) {
			CRC32 crc = new CRC32();
			crc.update(entry);
			data.writeInt(entry.length);
			data.writeInt(entry.length == 0 ? 0 : (int) crc.getValue());
			data.write(entry);
		}
		return out.toByteArray();
	}

	/** Writes the two-page test song to path. */
	public static File writeSong(String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(container(scoreXml().getBytes("UTF-8"), new byte[0], SONG_MIDI, png(124, 175), png(124, 175)));
		out.close();
		return file;
	}

	/** The content server stand-in's data folder. */
	public static final File SERVER_DATA = new File("target/server-data");

	/**
	 * Starts the content server stand-in once for all tests and points the app at it, before the
	 * app first reads the setting.
	 */
	public static synchronized void startServer() throws IOException {
		if (System.getProperty("hipupiano.server") == null) {
			ContentServer server = ContentServer.start(0, SERVER_DATA);
			System.setProperty("hipupiano.server", "http://127.0.0.1:" + server.getPort());
		}
	}

	/** A book on the server: its cover, and a zip holding name/song.tt unless withZip is false. */
	public static void serverBook(String category, String name, boolean withZip) throws IOException {
		File folder = new File(SERVER_DATA, "app/resource/piano_zip/" + category);
		folder.mkdirs();
		FileOutputStream cover = new FileOutputStream(new File(folder, name + ".png"));
		cover.write(png(30, 40));
		cover.close();
		if (!withZip)
			return;
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, name + ".zip")));
		zip.putNextEntry(new ZipEntry(name + "/song.tt"));
		zip.write(container(scoreXml().getBytes("UTF-8"), new byte[0], SONG_MIDI, png(124, 175)));
		zip.close();
	}

	/** Removes what the app and the tests wrote under /mnt/sdcard and on the server. */
	public static void clean() {
		delete(new File("/mnt/sdcard/tanqinba"));
		delete(new File("/mnt/sdcard/VelveDex"));
		delete(SERVER_DATA);
	}

	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	public static Fragment content(FragmentActivity activity) throws Exception {
		waitFor(() -> true);
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** The song list of the favourites tab or of a book. */
	public static ListView songList(FragmentActivity activity) throws Exception {
		return (ListView) content(activity).getView().findViewById(R.id.musiclistview);
	}

	/** Taps the first book of the local shelf and opens its song list as the app does. */
	public static SongDetailsActivity openBook(MainActivity main) throws Exception {
		waitFor(() -> true);
		GridView grid = (GridView) main.findViewById(R.id.covergridview);
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SongDetailsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SongDetailsActivity.class, intent).setup().get();
	}

	/**
	 * Runs the main looper, its clock keeping pace with real time, until done holds, for at most
	 * ten seconds.
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}
