/*
 * Tests reading and rewriting MIDI data. Each rewrite test builds a MidiFile from fixture bytes,
 * edits a MidiOptions made from it, and writes through ChangeSound into memory. It then reads the
 * result back both as a MidiFile and as a javax.sound.midi Sequence. shortMessages turns a track's
 * channel messages into strings, so whole tracks can be compared with one assertEquals.
 */
package com.bellenor.hipupiano.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Test;

import com.bellenor.hipupiano.Fixtures;

public class MidiFileTest {

    private static final byte[] SONG = Fixtures.SONG_MIDI;

    @Test(expected = IllegalArgumentException.class)
    public void rejectsDataThatIsNotMidi() {
        // Plain text bytes must make the constructor throw IllegalArgumentException; the second
        // argument is only a label.
        new MidiFile("not a midi file at all".getBytes(), "text");
    }

    @Test
    public void disabledTrackLosesOnlyItsNotesAndTempoFollowsOptions() throws Exception {
        Sequence in = sequence(SONG);
        byte[] written = leftOffTempoDoubled(new MidiFile(SONG, "song"));
        // Tempo is in microseconds per quarter note, so this passes only if doubling the starting
        // option gives 1000000, that is, the song starts at 500000.
        assertEquals(1000000, new MidiFile(written, "out").getTime().getTempo());
        Sequence out = sequence(written);
        // A switched-off track is still written, just without its notes, so the output keeps four
        // tracks.
        assertEquals(4, out.getTracks().length);
        assertEquals(shortMessages(in, 1, true), shortMessages(out, 1, true));
        // Index 1 of options.tracks is Sequence track 2 here: the input's non-note messages must
        // equal everything left in output track 2, while tracks 1 and 3 keep their notes.
        assertEquals(shortMessages(in, 2, false), shortMessages(out, 2, true));
        assertEquals(shortMessages(in, 3, true), shortMessages(out, 3, true));
    }

    @Test
    public void tempoIsAddedWhenMissing() throws Exception {
        // The test expects this fixture to carry no tempo event, so any tempo in the output was
        // added by the rewrite.
        MidiFile midi = new MidiFile(Fixtures.midi(0, Fixtures.RIGHT), "no tempo");
        MidiOptions options = new MidiOptions(midi);
        options.tempo = 250000;
        byte[] written = write(midi, options);
        assertEquals(250000, new MidiFile(written, "out").getTime().getTempo());
        // The added tempo must be the very first event of track 0, at tick 0.
        MidiEvent first = sequence(written).getTracks()[0].get(0);
        assertEquals(0, first.getTick());
        assertTrue(first.getMessage() instanceof MetaMessage);
        // 0x51 is the standard MIDI Set Tempo meta-event type.
        assertEquals(0x51, ((MetaMessage) first.getMessage()).getType());
    }

    private static byte[] leftOffTempoDoubled(MidiFile midi) throws Exception {
        MidiOptions options = new MidiOptions(midi);
        options.tracks[1] = false;
        options.tempo = 2 * options.tempo;
        return write(midi, options);
    }

    private static byte[] write(MidiFile midi, MidiOptions options) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ChangeSound writes the whole rewritten file to the stream, so the bytes are complete
        // once it returns.
        midi.ChangeSound(out, options);
        return out.toByteArray();
    }

    private static Sequence sequence(byte[] data) throws Exception {
        return MidiSystem.getSequence(new ByteArrayInputStream(data));
    }

    /** Lists a track's channel messages as "tick:status:data1", with or without its notes. */
    private static List<String> shortMessages(Sequence sequence, int track, boolean withNotes) {
        List<String> result = new ArrayList<>();
        Track t = sequence.getTracks()[track];
        for (int i = 0; i < t.size(); i++) {
            if (t.get(i).getMessage() instanceof ShortMessage) {
                ShortMessage m = (ShortMessage) t.get(i).getMessage();
                // getCommand drops the channel bits, so notes on any channel are filtered out.
                boolean note = m.getCommand() == ShortMessage.NOTE_ON
                        || m.getCommand() == ShortMessage.NOTE_OFF;
                if (withNotes || !note) {
                    // The status keeps the channel, so a message moved to another channel changes
                    // its string; for example, a program change on channel 2 with program 5 at
                    // tick 0 becomes "0:193:5".
                    result.add(t.get(i).getTick() + ":" + m.getStatus() + ":" + m.getData1());
                }
            }
        }
        return result;
    }
}
