package com.bellenor.hipupiano.bean;

/**
 * The timing of a MIDI song: its tempo and its resolution in ticks per quarter note.
 */
public class TimeSignature {

    private final int tempo;
    private final int quarter;

    /**
     * @param tempo   microseconds per quarter note
     * @param quarter ticks per quarter note
     */
    public TimeSignature(int tempo, int quarter) {
        this.tempo = tempo;
        this.quarter = quarter;
    }

    /** Returns the tempo in microseconds per quarter note. */
    public int getTempo() {
        return tempo;
    }

    /** Returns the number of ticks per quarter note. */
    public int getQuarter() {
        return quarter;
    }
}
