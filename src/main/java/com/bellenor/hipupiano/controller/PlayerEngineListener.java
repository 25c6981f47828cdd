/*
 * Playback events an engine reports; MediaPlayerEngine calls six of them, but never onTrackChanged
 * or onTrackScoreProgress.
 */
package com.bellenor.hipupiano.controller;

public interface PlayerEngineListener {
    public void onTrackChanged(String id);

    public boolean onTrackStart(int msecDuration);

    public void onTrackBuffering(int percent);

    public void onTrackPause();

    public void onTrackStop();

    public void onTrackProgress(int sec);

    public void onTrackStreamError();

    public void onTrackScoreProgress(int mscSeek);
}
