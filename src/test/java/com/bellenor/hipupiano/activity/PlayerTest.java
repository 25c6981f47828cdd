/*
 * Plays the two-page fixture song through PlayActivity and the app's shared engines, and also
 * checks recording and score results. setUp writes the song under kaoji/Book, opens that book from
 * a fresh MainActivity, taps its first song and builds PlayActivity from the intent that tap
 * starts. The draw engine comes from the application, so the test shares its state with the
 * activity. Because the draw task keeps real time, the tests sleep for real while idling the main
 * looper.
 */
package com.bellenor.hipupiano.activity;

import static com.bellenor.hipupiano.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.bean.MidiFile;
import com.bellenor.hipupiano.bean.ScoreResult;
import com.bellenor.hipupiano.controller.DrawLayerEngine;
import com.bellenor.hipupiano.controller.MediaPlayerEngine;
import com.bellenor.hipupiano.controller.PlayerEngineListener;
import com.bellenor.hipupiano.Engine.AudioRecordEngine;
import com.bellenor.hipupiano.Engine.ScoreRecordEngine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The player, recording, and the score results file. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * This is where the app writes the MIDI it plays; the tests read it back to see what the
	 * controls changed.
	 */
	private static final File MIDI = new File(PIANO + "/xxx.mid");
	private MmApplication app = (MmApplication) RuntimeEnvironment.getApplication();
	private ActivityController<PlayActivity> controller;
	private PlayActivity play;
	private DrawLayerEngine draw;

	@Before
	public void setUp() throws Exception {
		clean();
		// Every media source reports being one second long and ready at once, so playback ends on
		// its own.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		writeSong(PIANO + "/kaoji/Book/song.tt");
		SongDetailsActivity details = openBook(Robolectric.buildActivity(MainActivity.class).setup().get());
		songList(details).performItemClick(null, 0, 0);
		// The tap may start PlayActivity only after background work, so the test waits for the
		// intent before building the activity.
		waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		controller = Robolectric.buildActivity(PlayActivity.class, shadowOf(details).getNextStartedActivity()).setup();
		play = controller.get();
		draw = app.getDrawLayerInstance();
	}

	@After
	public void tearDown() {
		// Destroying the activity first stops its work before clean deletes the files it uses.
		controller.destroy();
		clean();
	}

	private void press(int id) {
		play.findViewById(id).performClick();
	}

	/** The draw task keeps real time: waits until it has drawn up to the given note group. */
	private void waitForNote(int index) throws Exception {
		// The draw engine's current index counts note groups and advances as the song plays.
		waitFor(() -> draw.getCurrentNoteIdx() == index);
	}

	private static List<RectF> drawnRects(View view) {
		final List<RectF> rects = new ArrayList<RectF>();
		// Only drawRect(RectF, Paint) is overridden, so other shapes and overloads draw into the
		// throwaway bitmap and are not counted.
		view.draw(new Canvas(Bitmap.createBitmap(400, 2000, Bitmap.Config.ARGB_8888)) {
			public void drawRect(RectF rect, Paint paint) {
				rects.add(rect);
			}
		});
		return rects;
	}

	@Test
	public void playsThroughTheNotesPausesAndStops() throws Exception {
		// Before any note, an empty list draws nothing and scrolls nowhere.
		draw.getNoteView().setNoteList(new ArrayList<com.bellenor.hipupiano.bean.NoteInfo>());
		assertEquals(0, drawnRects(draw.getNoteView()).size());
		RelativeLayout pages = play.findViewById(R.id.pageLayout);
		// Two pages stacked with no gap, then the note and repeat layers.
		assertEquals(4, pages.getChildCount());
		// 1754 scaled by the app's picture scale gives one page's height on screen; the second
		// page's top margin must equal it.
		int pageHeight = Math.round(1754 * app.getScalePic());
		assertEquals(pageHeight, ((RelativeLayout.LayoutParams) pages.getChildAt(1).getLayoutParams()).topMargin);
		// Notes sounding together form one group, in the order they sound.
		List<List<com.bellenor.hipupiano.bean.NoteInfo>> groups = draw.getAllNotelist();
		// From the fixture, the ons 0 (both hands), 240, 480 and 720 (both hands) give four
		// groups, and the first and last hold two notes each.
		assertEquals(4, groups.size());
		assertEquals(2, groups.get(0).size());
		assertEquals(240, groups.get(1).get(0).getOn());
		assertEquals(2, groups.get(3).size());

		press(R.id.btnPlay);
		// After play is pressed, xxx.mid exists and index 1 means the first group has been drawn.
		waitFor(() -> MIDI.exists() && draw.getCurrentNoteIdx() == 1);
		assertEquals(MediaPlayerEngine.STATE_RUNNING, app.getMediaPlayerInstance().getState());
		assertEquals("暂停", ((Button) play.findViewById(R.id.btnPlay)).getText().toString());
		// A rectangle a hand: the first group has both.
		assertEquals(2, drawnRects(draw.getNoteView()).size());
		waitForNote(3);
		// The next system is on the second page, so drawing it scrolls the score there.
		drawnRects(draw.getNoteView());
		// Page two starts at pageHeight, so a scroll past half of it shows the score moved toward
		// that page.
		assertTrue(((ScrollView) play.findViewById(R.id.scrollView)).getScrollY() > pageHeight / 2);

		press(R.id.btnPlay);
		// At 500000 µs and 480 ticks a quarter, a group comes every 240 ticks, which is a quarter
		// second. In half a second a running task would have moved past 3, so an unchanged index
		// proves the pause held.
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(3, draw.getCurrentNoteIdx());
		press(R.id.btnPlay);
		waitForNote(4);
		// At the end, without repeat, the player stops.
		waitFor(() -> "播放".equals(((Button) play.findViewById(R.id.btnPlay)).getText().toString()));
		// At the end the index goes back to 0.
		assertEquals(0, draw.getCurrentNoteIdx());
		assertEquals(MediaPlayerEngine.STATE_STOP, app.getMediaPlayerInstance().getState());
		// Stopped, the engine starts again from the first note.
		draw.stop();
		draw.start();
		waitForNote(1);
	}

	@Test
	public void soundEngineReportsAFailedStartAndNoProgressAfterTheEnd() throws Exception {
		final List<String> calls = new ArrayList<String>();
		// A proxy listener records each callback's name and answers false where a boolean is asked
		// for, and null otherwise.
		PlayerEngineListener listener = (PlayerEngineListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {PlayerEngineListener.class}, (proxy, method, args) -> {
					calls.add(method.getName());
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		MediaPlayerEngine missing = new MediaPlayerEngine(app, PIANO + "/missing.mid");
		missing.setListener(listener);
		// With no file at that path, the only callback is the stream error.
		missing.start(0);
		assertEquals(Arrays.asList("onTrackStreamError"), calls);

		Files.write(MIDI.toPath(), SONG_MIDI);
		MediaPlayerEngine engine = new MediaPlayerEngine(app, MIDI.getPath());
		engine.setListener(listener);
		engine.start(0);
		// The one-second sound ends within three seconds; after it, progress is no longer reported.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(calls.contains("onTrackStop"));
		int reported = calls.size();
		// Three more seconds with no new calls shows that reporting stopped along with the sound.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(reported, calls.size());
	}

	/**
	 * Counts note-on messages with a velocity above zero; a note-on with velocity 0 ends a note
	 * and is not counted.
	 */
	private static int notes(byte[] midi, int track) throws Exception {
		Track t = MidiSystem.getSequence(new ByteArrayInputStream(midi)).getTracks()[track];
		int count = 0;
		for (int i = 0; i < t.size(); i++)
			if (t.get(i).getMessage() instanceof ShortMessage
					&& ((ShortMessage) t.get(i).getMessage()).getCommand() == ShortMessage.NOTE_ON
					&& ((ShortMessage) t.get(i).getMessage()).getData2() > 0)
				count++;
		return count;
	}

	/** Waits for the draw task to write the MIDI with the given note counts of the three tracks. */
	private void waitForMidi(int right, int left, int meter, int tempo) throws Exception {
		waitFor(() -> {
			try {
				byte[] midi = Files.readAllBytes(MIDI.toPath());
				// After the tempo track, tracks 1 to 3 are the right hand, left hand and
				// metronome, which hold 2, 1 and 2 notes in the fixture.
				return notes(midi, 1) == right && notes(midi, 2) == left && notes(midi, 3) == meter
						&& new MidiFile(midi, "xxx").getTime().getTempo() == tempo;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void controlsRewriteTheMidi() throws Exception {
		press(R.id.btnPlay);
		// The left hand starts off: 0 notes instead of the fixture's 1.
		waitForMidi(2, 0, 2, 500000);
		press(R.id.btnLeftHand);
		waitForMidi(2, 1, 2, 500000);
		press(R.id.btnSlower);
		// 500000 / 0.9 = 555555 and 500000 / 1.1 = 454545 with the fraction dropped. So one slower
		// press, then two faster ones, are expected to move the speed a tenth at a time.
		waitForMidi(2, 1, 2, 555555);
		press(R.id.btnFaster);
		press(R.id.btnFaster);
		waitForMidi(2, 1, 2, 454545);
		press(R.id.btnMeter);
		// With the metronome off, track 3 has no notes and the tempo is unchanged.
		waitForMidi(2, 1, 0, 454545);
		press(R.id.btnRightHand);
		waitForMidi(0, 1, 0, 454545);
		assertEquals("右手关", ((Button) play.findViewById(R.id.btnRightHand)).getText().toString());
	}

	@Test
	public void repeatsFromAAfterB() throws Exception {
		press(R.id.btnPlay);
		waitForNote(2);
		press(R.id.btnRepeat);
		waitForNote(3);
		press(R.id.btnRepeat);
		assertTrue(draw.isRepeatab());
		// Each mark is stored one below the index at which it was pressed: 2 gives a start of 1
		// and 3 gives an end of 2.
		assertEquals(1, draw.getRepeatView().getStartNote());
		assertEquals(2, draw.getRepeatView().getEndNote());
		// One shaded rectangle a system, as A and B are on two systems.
		assertEquals(2, drawnRects(draw.getRepeatView()).size());
		// Past B's end, play goes on from A.
		waitForNote(2);
		// Back at index 2 after B, the song is still playing rather than stopped.
		assertEquals("暂停", ((Button) play.findViewById(R.id.btnPlay)).getText().toString());
		press(R.id.btnRepeat);
		// A third press clears the repeat.
		assertFalse(draw.isRepeatab());
	}

	@Test
	public void recordingLeavesAWaveOfTheCapturedSamples() throws Exception {
		// Byte i holds i modulo 256, so the WAV body can be compared with the samples byte for
		// byte.
		final byte[] samples = new byte[10000];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (byte) i;
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int read = 0;

			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Hands out at most what is left and 0 once all 10000 bytes are out, so the PCM
				// file stops growing at exactly that size.
				int count = Math.min(size, samples.length - read);
				System.arraycopy(samples, read, data, offset, count);
				read += count;
				return count;
			}
		});
		press(R.id.btnRecord);
		File pcm = new File("/mnt/sdcard/VelveDex/RecordFiles/tmp.pcm");
		waitFor(() -> pcm.length() == samples.length);
		press(R.id.btnRecord);
		byte[] wav = Files.readAllBytes(new File("/mnt/sdcard/VelveDex/RecordFiles/tmp.wav").toPath());
		ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(wav, 0, 4));
		// The RIFF size is the data plus the 36 header bytes that follow that field: 10000 + 36 =
		// 10036. The data itself starts at byte 44.
		assertEquals(samples.length + 36, header.getInt(4));
		assertEquals(44100, header.getInt(24));
		// Mono 16-bit: two bytes a sample frame.
		assertEquals(2, header.getShort(32));
		assertEquals(samples.length, header.getInt(40));
		assertArrayEquals(samples, java.util.Arrays.copyOfRange(wav, 44, wav.length));
	}

	@Test
	public void aPausedRecordingStillStopsIntoAWave() {
		AudioRecordEngine engine = app.getAudioRecordEngine();
		engine.start();
		// Stopping from a pause must still finish the WAV.
		engine.pause();
		engine.stop();
		assertTrue(new File("/mnt/sdcard/VelveDex/RecordFiles/tmp.wav").exists());
	}

	@Test
	public void scoreResultsAreWrittenAndReadBack() throws Exception {
		ScoreRecordEngine engine = app.getScoreRecordEngine();
		engine.start("song");
		for (String id : new String[] {"1", "2"}) {
			ScoreResult result = new ScoreResult();
			result.setId(id);
			result.setLeft(ScoreRecordEngine.CORRECT);
			result.setRight(ScoreRecordEngine.WRONG);
			engine.add(result);
		}
		engine.stop();
		// The results file name starts with the argument given to start, followed by a dash.
		File[] files = new File("/mnt/sdcard/VelveDex/RecordFiles/").listFiles((dir, name) -> name.startsWith("song-"));
		assertEquals(1, files.length);
		// A well-formed document, with one root.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(files[0]);
		// Reading back must give both results in order, with the constants stored as correct and
		// wrong.
		List<ScoreResult> read = engine.getParse().loadDataFromXML(new FileInputStream(files[0]));
		assertEquals(2, read.size());
		assertEquals("2", read.get(1).getId());
		assertEquals("correct", read.get(1).getLeft());
		assertEquals("wrong", read.get(1).getRight());
	}
}
