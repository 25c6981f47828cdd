/*
 * Wraps one Android MediaPlayer that plays a local file, tracks a three-value running state and
 * reports events to an optional PlayerEngineListener. start opens the file, prepares it
 * synchronously, optionally seeks and then plays. pause, resume and stop change the player and the
 * state, and stopAndRelease frees the player for good. While playing, a Runnable posted on a
 * Handler sends progress once a second, and each path that ends playback removes it. The Handler
 * binds to the Looper of the thread that builds the engine, so that thread needs one, and the
 * progress callbacks run on it.
 */
package com.bellenor.hipupiano.controller;

import android.media.MediaPlayer;
import android.os.Handler;

import com.bellenor.hipupiano.MmApplication;

import java.io.FileInputStream;

public class MediaPlayerEngine {

    // 三种状态
    public static final int STATE_STOP = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSE = 2;
    /**
     * Becomes null only in stopAndRelease; after that, start, resume, pause and stop do nothing.
     */
    private MediaPlayer mediaPlayer = null;

    private MmApplication myApp;
    private String fileURL = null;
    /**
     * Set to STATE_RUNNING by start or resume, to STATE_PAUSE only by pause, and to STATE_STOP by
     * stop, by completion, by a failed start or by stopAndRelease.
     */
    private int mRunningState = STATE_STOP;
    private PlayerEngineListener listener;
    private Handler mHandler;

    /**
     * Reposts itself every 1000 ms only while a listener is set, until playback pauses, stops or
     * ends. Progress is in whole seconds, so 2500 ms reports 2.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (listener != null) {
                if (mediaPlayer != null) {
                    listener.onTrackProgress(mediaPlayer.getCurrentPosition() / 1000);
                }
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public MediaPlayerEngine(MmApplication _myApp) {
        mediaPlayer = new MediaPlayer();
        this.myApp = _myApp;
        // Needs mediaPlayer already assigned, since it registers the player callbacks on that
        // object.
        setListener();
        mHandler = new Handler();
    }

    public MediaPlayerEngine(MmApplication _myApp, String _fileURL) {
        mediaPlayer = new MediaPlayer();
        this.fileURL = _fileURL;
        this.myApp = _myApp;
        setListener();
        mHandler = new Handler();
    }

    public int getState() {
        return this.mRunningState;
    }

    public void setListener(PlayerEngineListener listener) {
        this.listener = listener;
    }

    public void setFileUrl(String _fileURL) {
        this.fileURL = _fileURL;
    }

    /**
     * Acts only while playing, so on a paused player nothing changes: the state stays STATE_PAUSE
     * and no listener call is made.
     */
    public void stop() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mRunningState = STATE_STOP;
                mediaPlayer.stop();
                if (listener != null) {
                    listener.onTrackStop();
                }
                mHandler.removeCallbacks(mUpdateTimeTask);
            }
        }
    }

    public void stopAndRelease() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mRunningState = STATE_STOP;
                mediaPlayer.stop();
                if (listener != null) {
                    listener.onTrackStop();
                }
            }
        }
        // Removed whether or not the player was playing, so a paused player leaves no pending
        // progress post.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();   //播放停止后再release
            mediaPlayer = null;
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mRunningState = STATE_PAUSE;
                mediaPlayer.pause();
                if (listener != null) {
                    listener.onTrackPause();
                }
                mHandler.removeCallbacks(mUpdateTimeTask);
            }
        }
    }

    /**
     * Starts the player without checking its state and makes no listener call; the loop is removed
     * before it is posted, so only one copy runs.
     */
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            mRunningState = STATE_RUNNING;
            mHandler.removeCallbacks(mUpdateTimeTask);
            mHandler.postDelayed(mUpdateTimeTask, 1000);
        }
    }

    public void start(int startFromTimeInMS) {
        if (mediaPlayer != null) {
            try {
                FileInputStream fileis = new FileInputStream(fileURL);
                try {
                    // reset lets the same player load a file again after an earlier start, a stop
                    // or a completion.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(fileis.getFD());
                } finally {
                    // The player keeps its own handle to the descriptor, so the stream is closed
                    // once setDataSource returns, and also if it throws.
                    fileis.close();
                }
                mediaPlayer.prepare();
                // A freshly prepared player is already at 0 ms, so no seek is made for that value.
                if (startFromTimeInMS != 0) {
                    mediaPlayer.seekTo(startFromTimeInMS);
                }
                mediaPlayer.start();
                mRunningState = STATE_RUNNING;
                if (listener != null) {
                    // The duration is in milliseconds; the boolean the listener returns is not
                    // used.
                    listener.onTrackStart(mediaPlayer.getDuration());
                }
                mHandler.removeCallbacks(mUpdateTimeTask);
                mHandler.postDelayed(mUpdateTimeTask, 1000);
            } catch (Exception e) {
                // The file is missing or cannot be played: nothing plays.
                e.printStackTrace();
                mRunningState = STATE_STOP;
                if (listener != null) {
                    listener.onTrackStreamError();
                }
            }
        }
    }

    void setListener() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 播放完成后停止
                mediaPlayer.stop();
                mRunningState = STATE_STOP;
                if (listener != null) {
                    listener.onTrackStop();
                }
                mHandler.removeCallbacks(mUpdateTimeTask);
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (listener != null) {
                    listener.onTrackBuffering(percent);
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false marks the error as not handled, which leads MediaPlayer to call
                // the completion listener registered above.
                return false;
            }
        });

    }
}
