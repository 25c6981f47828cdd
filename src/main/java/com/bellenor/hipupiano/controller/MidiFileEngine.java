/*
 * Applies user choices to a MidiOptions object and writes the MIDI file it describes to a fixed
 * path. The track flags and tempoScale are set first through the setters. updateMidiFile then
 * copies the flags into options.tracks, scales the tempo taken from the file's time signature, and
 * passes an output stream to midifile.ChangeSound.
 */
package com.bellenor.hipupiano.controller;

import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.bean.MidiFile;
import com.bellenor.hipupiano.bean.MidiOptions;
import com.bellenor.hipupiano.bean.TimeSignature;

import java.io.FileOutputStream;
import java.io.IOException;

public class MidiFileEngine {

    private MmApplication myApp;
    private MidiFile midifile = null;
    private MidiOptions options = null;
    private String fileUrl = "/mnt/sdcard/tanqinba/piano/xxx.mid";

    private boolean highTrack = true;
    private boolean lowTrack = false;
    private boolean meterOnOrOff = true;
    /**
     * A percentage, where 100 keeps the file's own tempo; it starts at 0.0 and has to be set
     * before updateMidiFile.
     */
    private double tempoScale;

    public MidiFileEngine(MmApplication _myApp, MidiFile _midifile, MidiOptions _options) {
        this.myApp = _myApp;
        this.midifile = _midifile;
        this.options = _options;
    }

    public void setTempoScale(double _tempoScale) {
        this.tempoScale = _tempoScale;
    }

    public double getTempoScale() {
        return this.tempoScale;
    }

    public String getMidiFileUrl() {
        return this.fileUrl;
    }

    public boolean isHighTrack() {
        return highTrack;
    }

    public void setHighTrack(boolean _highTrack) {
        this.highTrack = _highTrack;
    }

    public boolean isLowTrack() {
        return lowTrack;
    }

    public void setLowTrack(boolean _lowTrack) {
        this.lowTrack = _lowTrack;
    }

    public boolean isMeterOnOrOff() {
        return meterOnOrOff;
    }

    public void setMeterOnOrOff(boolean meterOnOrOff) {
        this.meterOnOrOff = meterOnOrOff;
    }

    public void updateMidiFile() {
        // Which flag goes into which slot depends on the track count: one track gets highTrack;
        // two get highTrack and the meter flag; three get high, low and meter; any other count
        // gets high and low in the first two slots.
        if (options.tracks.length == 1) {
            options.tracks[0] = highTrack;
        } else if (options.tracks.length == 2) {
            options.tracks[0] = highTrack;
            options.tracks[1] = meterOnOrOff;
        } else if (options.tracks.length == 3) {
            options.tracks[0] = highTrack;
            options.tracks[1] = lowTrack;
            options.tracks[2] = meterOnOrOff;
        } else {
            options.tracks[0] = highTrack;
            options.tracks[1] = lowTrack;
        }
        // tempoScale 为百分比，值越大节拍周期越短
        TimeSignature _ts = midifile.getTime();
        int _tempo = _ts.getTempo();
        double inverse_tempo = 1.0 / _tempo;
        double inverse_tempo_scaled = tempoScale * inverse_tempo / 100.0;
        // This works out to tempo * 100 / tempoScale: a tempo of 500000 at a scale of 200 gives
        // 250000.
        options.tempo = (int) (1.0 / inverse_tempo_scaled);

        // The stream is closed even when writing fails; an IOException is only printed and not
        // passed on, so callers get no sign of failure.
        try (FileOutputStream dest = new FileOutputStream(fileUrl)) {
            midifile.ChangeSound(dest, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
