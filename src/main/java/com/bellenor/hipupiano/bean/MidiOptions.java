package com.bellenor.hipupiano.bean;

import java.util.Arrays;

/**
 * Playback options passed to {@link MidiFile#ChangeSound}: which note tracks sound and at what
 * tempo.
 */
public class MidiOptions {

    /** One entry per note track of the file, in file order; false silences that track. */
    public boolean[] tracks;

    /** Tempo to play at, in microseconds per quarter note. */
    public int tempo;

    /** Creates options that play every note track at the song's own tempo. */
    public MidiOptions(MidiFile midi) {
        tracks = new boolean[midi.noteTrackCount()];
        Arrays.fill(tracks, true);
        tempo = midi.getTime().getTempo();
    }
}
