package com.bellenor.hipupiano.bean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A Standard MIDI File (format 0 or 1) parsed into its tracks, which can be written again with
 * some note tracks silenced and the tempo changed.
 */
public class MidiFile {

    private static final int DEFAULT_TEMPO = 500000;
    private static final int META = 0xFF;
    private static final int META_TEMPO = 0x51;

    /** One event with its absolute tick and its full bytes, status byte included. */
    private static final class Event {
        final long tick;
        final byte[] data;

        Event(long tick, byte[] data) {
            this.tick = tick;
            this.data = data;
        }
    }

    private final String name;
    private final int format;
    private final int division;
    private final List<List<Event>> tracks = new ArrayList<>();
    private final boolean hasTempo;
    private final TimeSignature time;

    // Read position in the data being parsed; only used by the constructor.
    private byte[] buf;
    private int pos;

    /**
     * Parses a Standard MIDI File.
     *
     * @param data the file contents
     * @param name a name for the file, used in error messages
     * @throws IllegalArgumentException if the data is not a format 0 or 1 MIDI file
     */
    public MidiFile(byte[] data, String name) {
        this.name = name;
        this.buf = data;
        this.pos = 0;
        if (data == null || data.length < 14 || readInt(4) != 0x4D546864) { // "MThd"
            throw error("no MThd header");
        }
        int headerLength = readInt(4);
        if (headerLength < 6) {
            throw error("bad header length");
        }
        format = readInt(2);
        int trackCount = readInt(2);
        division = readInt(2);
        if (format > 1) {
            throw error("unsupported format " + format);
        }
        pos = 8;
        skip(headerLength);

        while (tracks.size() < trackCount) {
            int id = readInt(4);
            int length = readInt(4);
            if (length < 0 || length > data.length - pos) {
                throw error("truncated chunk");
            }
            int end = pos + length;
            if (id == 0x4D54726B) { // "MTrk"; other chunk types are skipped
                tracks.add(readTrack(end));
            }
            pos = end;
        }
        buf = null;

        // The first tempo is the earliest one in any track.
        int tempo = DEFAULT_TEMPO;
        long tempoTick = Long.MAX_VALUE;
        for (List<Event> track : tracks) {
            for (Event e : track) {
                if (isTempo(e) && e.tick < tempoTick) {
                    tempo = tempoValue(e);
                    tempoTick = e.tick;
                }
            }
        }
        hasTempo = tempoTick != Long.MAX_VALUE;
        time = new TimeSignature(tempo, division);
    }

    /**
     * Returns the first tempo of the song (500000 if it has none) and the ticks per quarter note.
     */
    public TimeSignature getTime() {
        return time;
    }

    /**
     * Writes this file to {@code out} with the note tracks that are off in {@code options}
     * silenced and every tempo scaled to {@code options.tempo}. This file is not changed and
     * {@code out} is not closed.
     */
    public void ChangeSound(OutputStream out, MidiOptions options) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6});
        writeInt(file, format, 2);
        writeInt(file, tracks.size(), 2);
        writeInt(file, division, 2);

        int newTempo = clampTempo(options.tempo);
        int noteTrack = 0;
        for (int t = 0; t < tracks.size(); t++) {
            List<Event> track = tracks.get(t);
            boolean mute = false;
            if (isNoteTrack(track)) {
                mute = noteTrack < options.tracks.length && !options.tracks[noteTrack];
                noteTrack++;
            }

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            long last = 0;
            if (t == 0 && !hasTempo) {
                writeVarLen(body, 0);
                body.write(tempoEvent(newTempo));
            }
            for (Event e : track) {
                int command = e.data[0] & 0xF0;
                if (mute && (command == 0x80 || command == 0x90)) {
                    continue; // its delta time goes to the next kept event
                }
                byte[] bytes = e.data;
                if (isTempo(e)) {
                    long scaled = (2L * tempoValue(e) * newTempo + time.getTempo())
                            / (2L * time.getTempo());
                    bytes = tempoEvent(clampTempo(scaled));
                }
                writeVarLen(body, e.tick - last);
                body.write(bytes);
                last = e.tick;
            }

            file.write(new byte[] {'M', 'T', 'r', 'k'});
            writeInt(file, body.size(), 4);
            body.writeTo(file);
        }
        file.writeTo(out);
    }

    /** Returns the number of tracks that contain at least one note-on event. */
    int noteTrackCount() {
        int count = 0;
        for (List<Event> track : tracks) {
            if (isNoteTrack(track)) {
                count++;
            }
        }
        return count;
    }

    private List<Event> readTrack(int end) {
        List<Event> events = new ArrayList<>();
        long tick = 0;
        int running = 0;
        while (pos < end) {
            tick += readVarLen();
            int start = pos;
            int status = readByte();
            if (status < 0x80) {
                if (running == 0) {
                    throw error("data byte without status");
                }
                status = running;
                pos = start; // the byte read is the first data byte
            }
            byte[] data;
            if (status == META || status == 0xF0 || status == 0xF7) {
                if (status == META) {
                    readByte(); // meta type
                }
                int length = (int) readVarLen();
                skip(length);
                data = copy(start, pos);
            } else if (status >= 0x80 && status < 0xF0) {
                running = status;
                int command = status & 0xF0;
                int length = command == 0xC0 || command == 0xD0 ? 1 : 2;
                data = new byte[1 + length];
                data[0] = (byte) status;
                for (int i = 1; i <= length; i++) {
                    data[i] = (byte) readByte();
                }
            } else {
                throw error("bad status byte " + status);
            }
            if (pos > end) {
                throw error("event past end of track");
            }
            events.add(new Event(tick, data));
        }
        return events;
    }

    private static boolean isNoteTrack(List<Event> track) {
        for (Event e : track) {
            if ((e.data[0] & 0xF0) == 0x90 && (e.data[2] & 0xFF) > 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean isTempo(Event e) {
        return (e.data[0] & 0xFF) == META && e.data[1] == META_TEMPO && e.data.length == 6;
    }

    private static int tempoValue(Event e) {
        return (e.data[3] & 0xFF) << 16 | (e.data[4] & 0xFF) << 8 | (e.data[5] & 0xFF);
    }

    /** Keeps a tempo within the three bytes of a tempo event. */
    private static int clampTempo(long tempo) {
        return (int) Math.max(1, Math.min(0xFFFFFF, tempo));
    }

    private static byte[] tempoEvent(int tempo) {
        return new byte[] {(byte) META, META_TEMPO, 3,
                (byte) (tempo >> 16), (byte) (tempo >> 8), (byte) tempo};
    }

    private int readByte() {
        if (pos >= buf.length) {
            throw error("unexpected end of data");
        }
        return buf[pos++] & 0xFF;
    }

    private int readInt(int bytes) {
        int value = 0;
        for (int i = 0; i < bytes; i++) {
            value = value << 8 | readByte();
        }
        return value;
    }

    private long readVarLen() {
        long value = 0;
        int b;
        do {
            b = readByte();
            value = value << 7 | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }

    private void skip(int length) {
        if (length < 0 || pos + length > buf.length) {
            throw error("unexpected end of data");
        }
        pos += length;
    }

    private byte[] copy(int from, int to) {
        byte[] result = new byte[to - from];
        System.arraycopy(buf, from, result, 0, result.length);
        return result;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(name + ": not a valid MIDI file: " + message);
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write(value >> (8 * i));
        }
    }

    private static void writeVarLen(ByteArrayOutputStream out, long value) {
        int shift = 0;
        while (shift < 56 && value >> (shift + 7) != 0) {
            shift += 7;
        }
        for (; shift > 0; shift -= 7) {
            out.write((int) (value >> shift) & 0x7F | 0x80);
        }
        out.write((int) value & 0x7F);
    }
}
