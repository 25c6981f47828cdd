/*
 * Records mono 16-bit microphone audio at 44100 Hz into a temporary PCM file under ROOT and, on
 * stop, copies it into a WAV file with a 44-byte header. A caller starts the engine, feeds
 * captured bytes through write, and may pause and resume in between. mState allows start only from
 * STATE_STOP, pause only from STATE_RECORDING and resume only from STATE_PAUSE. Alongside the
 * file, the engine exposes a byte array of mCachedBlockSize blocks with a wrapping block index,
 * and mAbortAndNeedToDel makes stop discard the PCM file.
 */
package com.bellenor.hipupiano.Engine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.bellenor.hipupiano.util.CommonUtils;
import com.bellenor.hipupiano.util.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 音频录制引擎 主要作用是将录制的音频保存到文件中
 * 里面包括方法方法录制文件start,stop,pause,resume,stopAndRelease
 */
public class AudioRecordEngine {

	/**
	 * Points at ROOT + PCMNAME; set in start and deleted by stop when the recording is aborted.
	 */
	File mAudioRecordFile;// pcm 录音文件
	
	public static final int STATE_RECORDING = 0;// 录音中
	public static final int STATE_PAUSE = 1;    // 已暂停
	public static final int STATE_STOP = 2;    // 已停止

	private final String TAG = AudioRecordEngine.class.getSimpleName();

	private String ROOT = "/mnt/sdcard/VelveDex/RecordFiles/";
	private String PCMNAME = "tmp.pcm";
	private String WAVNAME = "tmp.wav";

	// recordParam
	private int mAudioRecordBufLen = Constants.AUDIO_RECORD_LEN;
	/**
	 * Number of blocks in mbyteArray; idxIncrease wraps the block index modulo this value.
	 */
	private int mCachedBlockSize = Constants.MAX_CACHEDBLOCKSIZE;
	private final int SAMPLE_RATE = 44100; 

	/**
	 * 录音对象
	 */
	private AudioRecord mAudioRecord;

	private File mRecordFile;

	private byte[] mbyteArray;

	private int mCurrentBlockIdx = 0;
	private String mRecordName;
	private String mRecordFilePath;

	private Boolean mNeedToSave = false;
	/**
	 * True after start has opened fos; stop only flushes and closes fos while this is set, then
	 * clears it.
	 */
	private Boolean mIsFileCreated = false;
	/**
	 * Cleared by each start; when true at stop, the PCM file is deleted before the WAV conversion
	 * runs.
	 */
	private Boolean mAbortAndNeedToDel = false;

	private int mState = STATE_STOP;
	
	public static final int MODE_COMMAND = 0;
	public static final int MODE_RECOGNIZE = 1;
	private int mMode = MODE_COMMAND;

	public Boolean getNeedToSave() {
		return mNeedToSave;
	}

	public void setNeedToSave(Boolean b) {
		mNeedToSave = b;
	}

	public Boolean getAbortAndNeedToDel() {
		return mAbortAndNeedToDel;
	}

	public void setAbortAndNeedToDel(Boolean b) {
		mAbortAndNeedToDel = b;
	}

	public AudioRecord getAudioRecord() {
		return mAudioRecord;
	}

	/**
	 * Reads the rate from the AudioRecord itself, so it reflects the rate the recorder was built
	 * with.
	 */
	public int getSampleRate() {
		return mAudioRecord.getSampleRate();
	}

	public int getState() {
		return mState;
	}

	public int getMode() {
		return mMode;
	}

	public void setMode(int m) {
		mMode = m;
	}

	public int getAudioRecordBufLen() {
		return mAudioRecordBufLen;
	}

	public byte[] getBuffer() {
		return mbyteArray;
	}

	public int getCurrentIdx() {
		return mCurrentBlockIdx;
	}

	/**
	 * Advances the block index and wraps it, e.g. with mCachedBlockSize 4 index 3 becomes 0,
	 * keeping it in 0..mCachedBlockSize-1.
	 */
	public void idxIncrease() {
		mCurrentBlockIdx = (++mCurrentBlockIdx) % mCachedBlockSize;
	}

	public int getCachedBlockSize() {
		return mCachedBlockSize;
	}

	// 构造时候初始化录音参数
	public AudioRecordEngine() {
		initRecord();
	}

	private void initRecord() {
		CommonUtils.i("andy", "startRecord initRecord ");
		// getMinBufferSize gives bytes; dividing by 2 turns it into 16-bit samples, and the
		// AudioRecord below gets mAudioRecordBufLen * 2 bytes, so its buffer never falls below the
		// platform minimum.
		int minbufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT)
				/ 2;
		if (minbufferSize > mAudioRecordBufLen)
			mAudioRecordBufLen = minbufferSize;

		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, mAudioRecordBufLen * 2);

		// Sized as mCachedBlockSize blocks of mAudioRecordBufLen bytes each, matching the index
		// range of idxIncrease.
		mbyteArray = new byte[mAudioRecordBufLen * mCachedBlockSize];
	}

	public void start() {// 开始录音
		if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED
				&& getState() == STATE_STOP) {
			// Recording starts and mState becomes STATE_RECORDING before the file is prepared; if
			// file setup throws, the state stays recording while mIsFileCreated stays false.
			mAudioRecord.startRecording();
			mState = STATE_RECORDING;
			try {
				mAbortAndNeedToDel= false;
				File dir = new File(ROOT);

				if (!dir.exists() && !dir.isDirectory()) {
					dir.mkdirs();
				}

				// Any earlier tmp.pcm is removed first, so each recording starts from an empty
				// file.
				mAudioRecordFile = new File(ROOT + PCMNAME);
				if (mAudioRecordFile.exists() == true)
					mAudioRecordFile.delete();
				mAudioRecordFile.createNewFile();
				// fos stays open across pause and resume and is closed only by stop.
				fos = new FileOutputStream(mAudioRecordFile);
				mIsFileCreated = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public Boolean isFileCreate() {
		return mIsFileCreated;
	}

	/**
	 * Assigned only in start; it is null until the first successful start, and write uses it
	 * without a check.
	 */
	FileOutputStream fos = null;

	/**
	 * Appends raw PCM bytes to the open file; an IOException is only printed, so the bytes of a
	 * failed write are lost and recording goes on.
	 */
	public void write(byte[] byteArray) {
		try {
			fos.write(byteArray);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops a running or paused recording. fos is closed whenever the file was created. The WAV
	 * conversion runs on every stop, and a missing PCM file only prints an exception.
	 */
	public void stop() {// 停止录音
		if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED
				&& (getState() == STATE_RECORDING || getState() == STATE_PAUSE)) {
			CommonUtils.i("andy", "stopRecord");
			// The recorder is stopped before the file is flushed and closed.
			mAudioRecord.stop();
			if (mIsFileCreated) {
				try {
					fos.flush();
					fos.close();
					mIsFileCreated = false;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (mAbortAndNeedToDel) {
				if (mAudioRecordFile.exists() == true)
					mAudioRecordFile.delete();
			}
			// Set before copyWaveFile, which reads the PCM file that has just been closed.
			mState = STATE_STOP;
			copyWaveFile(ROOT+PCMNAME, ROOT+WAVNAME);
		}
		
	}

	/**
	 * Only resume and stop accept a paused engine. The PCM file stays open.
	 */
	public void pause() {// 暂停录音
		if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED
				&& getState() == STATE_RECORDING) {
			CommonUtils.i("andy", "pauseRecord");
			// The AudioRecord is stopped, not released, so resume can call startRecording on the
			// same object.
			mAudioRecord.stop();
			mState = STATE_PAUSE;
			
		}
	}

	public void resume() {// 重新开始录音
		if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED
				&& getState() == STATE_PAUSE) {
			CommonUtils.i("andy", "resumeRecord");
			mAudioRecord.startRecording();
			mState = STATE_RECORDING;
		}
	}

	/**
	 * Stops the recorder only if it is recording, then always releases it; mState is left as it
	 * was.
	 */
	public void stopAndRelease() {// 结束录音后释放内存
		if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED
				&& getState() == STATE_RECORDING)
			mAudioRecord.stop();
		mAudioRecord.release();
	}

	/**
	 * pcm 转 wav
	 * @param inFilename
	 * @param outFilename
	 */
	public void copyWaveFile(String inFilename, String outFilename) {
		FileInputStream in;
		FileOutputStream out;
		// These defaults are overwritten once the input file is opened.
		long totaldataLen = 0;
		long longSampleRate = SAMPLE_RATE; // 采样率
		int channels = 1; // 单声道
		long totalAudioLen = 0;
		long totalDataLen = totaldataLen + 36;
		// 16 bits × 44100 samples × 1 channel / 8 = 88200 bytes per second.
		long byteRate = 16 * longSampleRate * channels / 8; // wav的基本数据速率

		byte[] data = new byte[2048];

		try {
			in = new FileInputStream(inFilename);
			out = new FileOutputStream(outFilename);
			// The PCM file size is the audio length; the RIFF size adds 36 for the header bytes
			// after its first 8, e.g. one second of 88200 bytes gives 88236.
			totalAudioLen = in.getChannel().size();
			totalDataLen = totalAudioLen + 36;
			WriteWaveFileHeader(out, totalAudioLen, totalDataLen,
					longSampleRate, channels, byteRate);
			int len;
			// Copies the PCM bytes after the header in 2048-byte chunks; the streams are closed
			// only when no exception occurs.
			while ((len = in.read(data)) != -1) {
				out.write(data, 0, len);
			}
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen,
			long totalDataLen, long longSampleRate, int channels, long byteRate)
			throws IOException {
		// Each multi-byte field is written little-endian, lowest byte first, and cut to 32 bits.
		byte[] header = new byte[44];
		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		header[4] = (byte) (totalDataLen & 0xff); // 数据大小
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);
		header[8] = 'W';// WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		// 'fmt ' 块
		header[12] = 'f';
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';
		// 4 bytes: 块长度
		header[16] = 16;
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		// 2 bytes: 格式 (PCM).
		header[20] = 1;
		header[21] = 0;
		// 2 bytes: 单声道或立体声
		header[22] = (byte) channels;
		header[23] = 0;
		// 4 bytes: 采样率
		header[24] = (byte) (longSampleRate & 0xff);
		header[25] = (byte) ((longSampleRate >> 8) & 0xff);
		header[26] = (byte) ((longSampleRate >> 16) & 0xff);
		header[27] = (byte) ((longSampleRate >> 24) & 0xff);
		// 4 bytes: 每秒的数据量
		header[28] = (byte) (byteRate & 0xff);
		header[29] = (byte) ((byteRate >> 8) & 0xff);
		header[30] = (byte) ((byteRate >> 16) & 0xff);
		header[31] = (byte) ((byteRate >> 24) & 0xff);
		// 2 bytes: 块对齐
		header[32] = (byte) (channels * 16 / 8);
		header[33] = 0;
		// 2 bytes: 每个采样点的BIT数
		header[34] = 16;
		header[35] = 0;
		// 'data' 块
		header[36] = 'd';// data
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		// 4 bytes: 数据大小
		header[40] = (byte) (totalAudioLen & 0xff);
		header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
		header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
		header[43] = (byte) ((totalAudioLen >> 24) & 0xff);

		out.write(header, 0, 44);
	}
}
