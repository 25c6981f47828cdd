package com.bellenor.hipupiano.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bellenor.hipupiano.Engine.AudioRecordEngine;
import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.bean.MidiFile;
import com.bellenor.hipupiano.bean.MidiOptions;
import com.bellenor.hipupiano.bean.NoteInfo;
import com.bellenor.hipupiano.bean.TimeSignature;
import com.bellenor.hipupiano.controller.DrawLayerEngine;
import com.bellenor.hipupiano.controller.MediaPlayerEngine;
import com.bellenor.hipupiano.controller.MidiFileEngine;
import com.bellenor.hipupiano.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 曲谱播放界面: shows the pages of the song loaded into MmApplication, plays its MIDI and
 * highlights the notes being played, with tempo, hand, metronome, A-B repeat and record controls.
 */
public class PlayActivity extends Activity implements View.OnClickListener, Constants {
	private MmApplication myApp;
	private MidiFileEngine midiEngine;
	private MediaPlayerEngine mediaPlayerEngine;
	private DrawLayerEngine drawEngine;
	private Button btnPlay, btnRightHand, btnLeftHand, btnMeter, btnRepeat, btnRecord;
	private int playState = MediaPlayerEngine.STATE_STOP;
	/** 0 no repeat, 1 A is set, 2 A and B are set. */
	private int repeatState = 0;
	private volatile boolean recording = false;
	private Thread recordThread;

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_DRAW_INVALIDATE)
				drawEngine.getNoteView().invalidate();
		}
	};

	/**
	 * Message 0 comes when the last note group has ended: from A again when repeating, else back
	 * to the stopped state.
	 */
	private Handler audioHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != MSG_STOP)
				return;
			if (drawEngine.isRepeatab()) {
				drawEngine.start();
			} else {
				stopPlaying();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉Activity上面的状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_play);
		setTitle(getIntent().getStringExtra("name"));
		myApp = (MmApplication) getApplication();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		myApp.setScreenWidth(dm.widthPixels);
		myApp.setScreenHeight(dm.heightPixels);

		// Pages are stacked with no gap, page N from N * 1754 * scalePic, as NoteView assumes.
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		RelativeLayout pageLayout = (RelativeLayout) findViewById(R.id.pageLayout);
		float pageHeight = PAGE_HEIGHT * myApp.getScalePic();
		List<Bitmap> pages = myApp.getBitmaplist();
		for (int i = 0; i < pages.size(); i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageBitmap(pages.get(i));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dm.widthPixels,
					Math.round(pageHeight));
			lp.topMargin = Math.round(i * pageHeight);
			pageLayout.addView(page, lp);
		}

		MidiFile midi = myApp.getMidiFile();
		midiEngine = new MidiFileEngine(myApp, midi, new MidiOptions(midi));
		mediaPlayerEngine = new MediaPlayerEngine(myApp, midiEngine.getMidiFileUrl());
		drawEngine = new DrawLayerEngine(myApp);
		drawEngine.setMidiInstance(midiEngine);
		drawEngine.setAllNotelist(groupByOn(myApp.getScoreXmlInfo().getList()));
		TimeSignature time = midi.getTime();
		drawEngine.setMsPerPulse(time.getTempo() / 1000f / time.getQuarter());
		drawEngine.setUiHandler(uiHandler);
		drawEngine.setAudioHandler(audioHandler);
		drawEngine.setParentLayout(pageLayout);
		drawEngine.getNoteView().setScrollView(scrollView);
		myApp.setMediaPlayerInstance(mediaPlayerEngine);
		myApp.setDrawLayerInstance(drawEngine);
		myApp.setAudioHandler(audioHandler);
		// The two layers take the page layout's height, which is known after its first layout.
		pageLayout.post(new Runnable() {
			public void run() {
				drawEngine.getNoteView().requestLayout();
				drawEngine.getRepeatView().requestLayout();
			}
		});

		btnPlay = initButton(R.id.btnPlay);
		btnRightHand = initButton(R.id.btnRightHand);
		btnLeftHand = initButton(R.id.btnLeftHand);
		btnMeter = initButton(R.id.btnMeter);
		btnRepeat = initButton(R.id.btnRepeat);
		btnRecord = initButton(R.id.btnRecord);
		initButton(R.id.btnSlower);
		initButton(R.id.btnFaster);
		showTrackStates();
	}

	private Button initButton(int id) {
		Button button = (Button) findViewById(id);
		button.setOnClickListener(this);
		return button;
	}

	/**
	 * Notes sounding together (equal on) form one group; groups are in the order they sound.
	 */
	static List<List<NoteInfo>> groupByOn(List<NoteInfo> notes) {
		Map<Integer, List<NoteInfo>> groups = new TreeMap<Integer, List<NoteInfo>>();
		for (NoteInfo note : notes) {
			if (!groups.containsKey(note.getOn()))
				groups.put(note.getOn(), new ArrayList<NoteInfo>());
			groups.get(note.getOn()).add(note);
		}
		return new ArrayList<List<NoteInfo>>(groups.values());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			if (playState == MediaPlayerEngine.STATE_RUNNING) {
				drawEngine.pause();
				mediaPlayerEngine.pause();
				playState = MediaPlayerEngine.STATE_PAUSE;
				btnPlay.setText("播放");
			} else {
				if (playState == MediaPlayerEngine.STATE_PAUSE) {
					drawEngine.resume();
				} else {
					// The MIDI is written anew from the current options before it plays.
					drawEngine.setUpdateMidiFile(true);
					drawEngine.start();
				}
				playState = MediaPlayerEngine.STATE_RUNNING;
				btnPlay.setText("暂停");
			}
			break;
		case R.id.btnSlower:
			changeTempo(-10);
			break;
		case R.id.btnFaster:
			changeTempo(10);
			break;
		case R.id.btnRightHand:
			midiEngine.setHighTrack(!midiEngine.isHighTrack());
			reloadMidi();
			break;
		case R.id.btnLeftHand:
			midiEngine.setLowTrack(!midiEngine.isLowTrack());
			reloadMidi();
			break;
		case R.id.btnMeter:
			midiEngine.setMeterOnOrOff(!midiEngine.isMeterOnOrOff());
			reloadMidi();
			break;
		case R.id.btnRepeat:
			repeatAB();
			break;
		case R.id.btnRecord:
			if (recording)
				stopRecording();
			else
				startRecording();
			break;
		}
	}

	/**
	 * The tempo scale is a percentage of the song's tempo, from 50 to 200 in steps of 10.
	 */
	private void changeTempo(int step) {
		double scale = midiEngine.getTempoScale() == 0 ? 100 : midiEngine.getTempoScale();
		midiEngine.setTempoScale(Math.max(50, Math.min(200, scale + step)));
		reloadMidi();
	}

	/**
	 * The draw task writes the MIDI again and plays on from the current note.
	 */
	private void reloadMidi() {
		showTrackStates();
		drawEngine.setUpdateMidiFile(true);
	}

	private void showTrackStates() {
		btnRightHand.setText(midiEngine.isHighTrack() ? "右手开" : "右手关");
		btnLeftHand.setText(midiEngine.isLowTrack() ? "左手开" : "左手关");
		btnMeter.setText(midiEngine.isMeterOnOrOff() ? "节拍开" : "节拍关");
	}

	/**
	 * First press sets A at the note being shown, the second B, the third ends the repeat.
	 */
	private void repeatAB() {
		int current = Math.max(0, drawEngine.getCurrentNoteIdx() - 1);
		if (repeatState == 0) {
			drawEngine.getRepeatView().setStartNote(current);
			drawEngine.getRepeatView().setEndNote(current);
			drawEngine.getRepeatView().setAOrB(1);
			btnRepeat.setText("B");
			repeatState = 1;
		} else if (repeatState == 1) {
			int start = drawEngine.getRepeatView().getStartNote();
			int end = Math.max(start, current);
			drawEngine.getRepeatView().setEndNote(end);
			drawEngine.getRepeatView().setAOrB(3);
			drawEngine.setStartNoteIdx(start);
			drawEngine.setEndNoteIdx(end);
			drawEngine.setRepeatab(true);
			btnRepeat.setText("取消");
			repeatState = 2;
		} else {
			drawEngine.getRepeatView().setAOrB(0);
			drawEngine.setRepeatab(false);
			drawEngine.setEndNoteIdx(drawEngine.getAllNotelist().size() - 1);
			btnRepeat.setText("A");
			repeatState = 0;
		}
		drawEngine.getRepeatView().invalidate();
	}

	private void stopPlaying() {
		drawEngine.pause();
		mediaPlayerEngine.stop();
		drawEngine.setCurrentNoteIdx(0);
		drawEngine.getNoteView().setNoteList(null);
		drawEngine.getNoteView().invalidate();
		playState = MediaPlayerEngine.STATE_STOP;
		btnPlay.setText("播放");
	}

	/**
	 * The capture loop reads the microphone block by block into the engine's ring buffer and
	 * writes each block to tmp.pcm.
	 */
	private void startRecording() {
		final AudioRecordEngine engine = myApp.getAudioRecordEngine();
		engine.setNeedToSave(true);
		engine.start();
		recording = true;
		btnRecord.setText("停止");
		recordThread = new Thread() {
			public void run() {
				AudioRecord record = engine.getAudioRecord();
				int len = engine.getAudioRecordBufLen();
				while (recording) {
					int offset = engine.getCurrentIdx() * len;
					int count = record.read(engine.getBuffer(), offset, len);
					if (count > 0) {
						engine.write(Arrays.copyOfRange(engine.getBuffer(), offset, offset + count));
						engine.idxIncrease();
					}
				}
			}
		};
		recordThread.start();
	}

	/**
	 * Leaves tmp.pcm and tmp.wav in the record folder.
	 */
	private void stopRecording() {
		recording = false;
		try {
			recordThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		myApp.getAudioRecordEngine().stop();
		btnRecord.setText("录音");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		drawEngine.stop();
		mediaPlayerEngine.stopAndRelease();
		if (recording)
			stopRecording();
	}
}
