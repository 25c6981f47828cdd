/*
 * Drives DrawNoteTask.run by hand over a DrawLayerEngine holding two one-note groups. The
 * MidiFileEngine's tempo scale is set to 50, and the player's start method only records the
 * millisecond offset it is asked for. Both handlers post to the main looper, so the end message
 * the audio handler records arrives only when the test idles that looper. The check covers the
 * computed start offset, the advance of the current index and a single end message.
 */
package com.bellenor.hipupiano.timer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bellenor.hipupiano.Fixtures;
import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.bean.MidiFile;
import com.bellenor.hipupiano.bean.MidiOptions;
import com.bellenor.hipupiano.bean.NoteInfo;
import com.bellenor.hipupiano.controller.DrawLayerEngine;
import com.bellenor.hipupiano.controller.MediaPlayerEngine;
import com.bellenor.hipupiano.controller.MidiFileEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where playback starts from a later note, and the one end message. */
@RunWith(RobolectricTestRunner.class)
public class DrawNoteTaskTest {
	private MmApplication app = (MmApplication) RuntimeEnvironment.getApplication();
	private final List<Integer> starts = new ArrayList<Integer>();
	private DrawLayerEngine draw = new DrawLayerEngine(app);
	private DrawNoteTask task = new DrawNoteTask(app);

	private static List<NoteInfo> group(int on, int off) {
		NoteInfo note = new NoteInfo();
		note.setOn(on);
		note.setOff(off);
		return Arrays.asList(note);
	}

	@Test
	public void startsFromTheCurrentNoteAndEndsOnce() throws Exception {
		MidiFile midi = new MidiFile(Fixtures.SONG_MIDI, "song");
		MidiFileEngine midiEngine = new MidiFileEngine(app, midi, new MidiOptions(midi));
		midiEngine.setTempoScale(50);
		app.setMediaPlayerInstance(new MediaPlayerEngine(app) {
			public void start(int startFromTimeInMS) {
				starts.add(startFromTimeInMS);
			}
		});
		final List<Integer> ends = new ArrayList<Integer>();
		draw.setMidiInstance(midiEngine);
		// One millisecond per pulse makes the on and off values milliseconds before the tempo
		// scale is applied.
		draw.setMsPerPulse(1);
		draw.setAllNotelist(Arrays.asList(group(0, 100), group(200, 300)));
		draw.setUiHandler(new Handler(Looper.getMainLooper()));
		draw.setAudioHandler(new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				ends.add(msg.what);
			}
		});
		task.setDrawLayerInstance(draw);
		// Setting both the end index and the current index to 1 makes the first run start from the
		// last group.
		draw.setEndNoteIdx(1);
		draw.setCurrentNoteIdx(1);
		draw.resume();
		task.run();
		// At half speed, note 1 starts 2 * 200 ms in; the sound starts 30 ms before it.
		assertEquals(Arrays.asList(370), starts);
		// One run moves the current index past the end note, from 1 to 2.
		assertEquals(2, draw.getCurrentNoteIdx());
		// Its end (600 ms) is signalled 100 ms early, once.
		Thread.sleep(250);
		task.run();
		// The second run must not send the end message again.
		task.run();
		// Idling the main looper delivers the queued messages to the recording handler.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(0), ends);
	}
}
