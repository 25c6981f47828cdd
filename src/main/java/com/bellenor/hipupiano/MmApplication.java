/*
 * Application subclass used as a process-wide holder of shared objects. The score and audio
 * recording engines, the API object and the FinalBitmap loader are created lazily on first access
 * and then reused; only getAudioRecordEngine is synchronized. Media player, draw layer, bitmaps,
 * screen size, scale factor, score event info and MIDI file are plain fields that stay null or
 * zero until another part of the app sets them.
 */
package com.bellenor.hipupiano;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;

import com.bellenor.hipupiano.Engine.AudioRecordEngine;
import com.bellenor.hipupiano.Engine.ScoreRecordEngine;
import com.bellenor.hipupiano.bean.Category;
import com.bellenor.hipupiano.bean.MidiEventInfo;
import com.bellenor.hipupiano.bean.MidiFile;
import com.bellenor.hipupiano.controller.DrawLayerEngine;
import com.bellenor.hipupiano.controller.MediaPlayerEngine;
import com.bellenor.hipupiano.download.Get2ApiImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class MmApplication extends Application {
	/**
	 * 存放缓存
	 */
	public static final String CACHE = "/mnt/sdcard/tanqinba/piano/Cache/";
	/** 存放分类标签 */
	private Map<Integer, Category> categoryMap = new HashMap<Integer, Category>();

	/**
	 * Built with this Application as context on the first getmCoverBitmap call; setting it to null
	 * makes the next get create a new one.
	 */
	private FinalBitmap mCoverBitmap = null;

	private MediaPlayerEngine mediaPlayerInstance;
	private DrawLayerEngine drawLayerInstance;

	private List<Bitmap> bitmaplist = null;
	/**
	 * Stored and returned as set; 0 until setScalePic is called.
	 */
	private float scalePic;// 缩放比例
	private MidiEventInfo scoreXmlInfo = null;

	private Get2ApiImpl fullApi = null;
	
	private Handler audioHandler = null;
	
	private int screenWidth;
	private int screenHeight;

	private ScoreRecordEngine srEngine = null;
	private AudioRecordEngine arEngine = null;
	
	private MidiFile midifile = null;

	public ScoreRecordEngine getScoreRecordEngine() {
		if (srEngine == null) {
			srEngine = new ScoreRecordEngine();
		}
		return srEngine;
	}

	/**
	 * Synchronized so two threads calling at once still share one engine and therefore one
	 * AudioRecord.
	 */
	public synchronized AudioRecordEngine getAudioRecordEngine() {
		if (arEngine == null) {
			arEngine = new AudioRecordEngine();
		}
		return arEngine;
	}
	
	public Handler getAudioHandler() {
		return audioHandler;
	}

	public void setAudioHandler(Handler audioHandler) {
		this.audioHandler = audioHandler;
	}

	/**
	 * Returns null for a cid that was never set; setCategory replaces any earlier entry for the
	 * same cid.
	 */
	public Category getCategory(int cid) {
		return categoryMap.get(cid);
	}

	public void setCategory(int cid, Category ca) {
		categoryMap.put(cid, ca);
	}

	public Get2ApiImpl getFullApi() {
		if (fullApi == null) {
			fullApi = new Get2ApiImpl();
		}
		return fullApi;
	}

	/**
	 * 获取 FinalBitmap 实例，首次调用时创建
	 */
	public FinalBitmap getmCoverBitmap() {
		if (mCoverBitmap == null) {
			mCoverBitmap = FinalBitmap.create(this);
		}
		return mCoverBitmap;
	}

	public MediaPlayerEngine getMediaPlayerInstance() {
		return mediaPlayerInstance;
	}

	public void setMediaPlayerInstance(MediaPlayerEngine mediaPlayerInstance) {
		this.mediaPlayerInstance = mediaPlayerInstance;
	}

	public DrawLayerEngine getDrawLayerInstance() {
		return drawLayerInstance;
	}

	public void setDrawLayerInstance(DrawLayerEngine drawLayerInstance) {
		this.drawLayerInstance = drawLayerInstance;
	}

	public void setmCoverBitmap(FinalBitmap mCoverBitmap) {
		this.mCoverBitmap = mCoverBitmap;
	}

	public void setScalePic(float scalePic) {
		this.scalePic = scalePic;
	}

	public float getScalePic() {
		return scalePic;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public List<Bitmap> getBitmaplist() {
		return bitmaplist;
	}

	public void setBitmaplist(List<Bitmap> bitmaplist) {
		this.bitmaplist = bitmaplist;
	}

	public MidiEventInfo getScoreXmlInfo() {
		return scoreXmlInfo;
	}

	public void setScoreXmlInfo(MidiEventInfo scoreXmlInfo) {
		this.scoreXmlInfo = scoreXmlInfo;
	}
	public MidiFile getMidiFile() {
		return midifile;
	}

	public void setMidiFile(MidiFile midifile) {
		this.midifile = midifile;
	}

}
