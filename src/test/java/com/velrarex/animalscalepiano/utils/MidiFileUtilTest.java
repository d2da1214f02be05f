/*
 * Checks MidiFileUtil.createMidiFiles against the byte layout of its output. It writes one
 * 110-byte file per pitch and octave, six octaves of twelve pitches, each named pitch + octave +
 * ".mid". Every file equals c1.mid except for the note at bytes 100 and 104, and byte 89 holds the
 * program passed in.
 */
package com.velrarex.animalscalepiano.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MidiFileUtilTest {

    private static byte[] read(File dir, String name) throws Exception {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    @Test
    public void writesSeventyTwoOctaveFilesWithTheirNoteAndProgram() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getDir("", Context.MODE_PRIVATE);

        // The second call writes over the first call's files.
        MidiFileUtil.createMidiFiles(context, 11);
        // The second call's program, 5, is found in every file, so no file from the first call
        // survives.
        MidiFileUtil.createMidiFiles(context, 5);

        byte[] first = read(dir, "c1.mid");
        assertEquals(110, first.length);
        assertArrayEquals("MThd".getBytes(), Arrays.copyOfRange(first, 0, 4));
        assertArrayEquals("MTrk".getBytes(), Arrays.copyOfRange(first, 14, 18));
        assertArrayEquals("MTrk".getBytes(), Arrays.copyOfRange(first, 68, 72));
        assertEquals((byte) 0xC4, first[88]);
        assertEquals((byte) 0x94, first[99]);
        // The note rises by one per file, pitch by pitch within each octave: octave o, pitch p
        // gets 24 + 12(o - 1) + p, so the first pitch of octave 1 is 24.
        int note = 24;
        for (int octave = 1; octave <= 6; octave++) {
            for (String pitch : MidiFileUtil.PITCHES) {
                byte[] bytes = read(dir, pitch + octave + ".mid");
                assertEquals(5, bytes[89]);
                assertEquals(note, bytes[100]);
                assertEquals(note, bytes[104]);
                // With the note copied over from c1, the rest of the file must match c1 byte for
                // byte.
                bytes[100] = bytes[104] = first[100];
                assertArrayEquals(first, bytes);
                note++;
            }
        }
        // 96 = 24 + 72 shows that all 72 files were read, so PITCHES has twelve entries.
        assertEquals(96, note);
    }
}
