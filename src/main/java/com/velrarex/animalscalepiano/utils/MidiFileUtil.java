/*
 * Writes short .mid files by copying one fixed byte template and patching three positions per
 * file. createMidiFiles writes 72 files with note numbers 24 to 95 into the getDir directory.
 * createChildMidiFiles writes 17 files with note numbers 60 to 76 into a ChildPiano folder in the
 * cache directory. Both methods patch the shared static template in place, so it keeps the last
 * values written until the next call changes them.
 */
package com.velrarex.animalscalepiano.utils;

import android.content.Context;

import com.velrarex.animalscalepiano.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MidiFileUtil {

    /**
     * Octaves written by createMidiFiles: with 12 pitches each, that gives 6 x 12 = 72 files, with
     * note numbers from 24 up to 24 + 71 = 95.
     */
    public static final int OCTAVE_COUNT = 6;

    /**
     * Holds 128 string ids in numeric order, so position i holds title number i + 1; for example,
     * position 127 is midi_title_128.
     */
    public static final int[] GM_PROGRAMS = {
            R.string.midi_title_001,
            R.string.midi_title_002,
            R.string.midi_title_003,
            R.string.midi_title_004,
            R.string.midi_title_005,
            R.string.midi_title_006,
            R.string.midi_title_007,
            R.string.midi_title_008,
            R.string.midi_title_009,
            R.string.midi_title_010,
            R.string.midi_title_011,
            R.string.midi_title_012,
            R.string.midi_title_013,
            R.string.midi_title_014,
            R.string.midi_title_015,
            R.string.midi_title_016,
            R.string.midi_title_017,
            R.string.midi_title_018,
            R.string.midi_title_019,
            R.string.midi_title_020,
            R.string.midi_title_021,
            R.string.midi_title_022,
            R.string.midi_title_023,
            R.string.midi_title_024,
            R.string.midi_title_025,
            R.string.midi_title_026,
            R.string.midi_title_027,
            R.string.midi_title_028,
            R.string.midi_title_029,
            R.string.midi_title_030,
            R.string.midi_title_031,
            R.string.midi_title_032,
            R.string.midi_title_033,
            R.string.midi_title_034,
            R.string.midi_title_035,
            R.string.midi_title_036,
            R.string.midi_title_037,
            R.string.midi_title_038,
            R.string.midi_title_039,
            R.string.midi_title_040,
            R.string.midi_title_041,
            R.string.midi_title_042,
            R.string.midi_title_043,
            R.string.midi_title_044,
            R.string.midi_title_045,
            R.string.midi_title_046,
            R.string.midi_title_047,
            R.string.midi_title_048,
            R.string.midi_title_049,
            R.string.midi_title_050,
            R.string.midi_title_051,
            R.string.midi_title_052,
            R.string.midi_title_053,
            R.string.midi_title_054,
            R.string.midi_title_055,
            R.string.midi_title_056,
            R.string.midi_title_057,
            R.string.midi_title_058,
            R.string.midi_title_059,
            R.string.midi_title_060,
            R.string.midi_title_061,
            R.string.midi_title_062,
            R.string.midi_title_063,
            R.string.midi_title_064,
            R.string.midi_title_065,
            R.string.midi_title_066,
            R.string.midi_title_067,
            R.string.midi_title_068,
            R.string.midi_title_069,
            R.string.midi_title_070,
            R.string.midi_title_071,
            R.string.midi_title_072,
            R.string.midi_title_073,
            R.string.midi_title_074,
            R.string.midi_title_075,
            R.string.midi_title_076,
            R.string.midi_title_077,
            R.string.midi_title_078,
            R.string.midi_title_079,
            R.string.midi_title_080,
            R.string.midi_title_081,
            R.string.midi_title_082,
            R.string.midi_title_083,
            R.string.midi_title_084,
            R.string.midi_title_085,
            R.string.midi_title_086,
            R.string.midi_title_087,
            R.string.midi_title_088,
            R.string.midi_title_089,
            R.string.midi_title_090,
            R.string.midi_title_091,
            R.string.midi_title_092,
            R.string.midi_title_093,
            R.string.midi_title_094,
            R.string.midi_title_095,
            R.string.midi_title_096,
            R.string.midi_title_097,
            R.string.midi_title_098,
            R.string.midi_title_099,
            R.string.midi_title_100,
            R.string.midi_title_101,
            R.string.midi_title_102,
            R.string.midi_title_103,
            R.string.midi_title_104,
            R.string.midi_title_105,
            R.string.midi_title_106,
            R.string.midi_title_107,
            R.string.midi_title_108,
            R.string.midi_title_109,
            R.string.midi_title_110,
            R.string.midi_title_111,
            R.string.midi_title_112,
            R.string.midi_title_113,
            R.string.midi_title_114,
            R.string.midi_title_115,
            R.string.midi_title_116,
            R.string.midi_title_117,
            R.string.midi_title_118,
            R.string.midi_title_119,
            R.string.midi_title_120,
            R.string.midi_title_121,
            R.string.midi_title_122,
            R.string.midi_title_123,
            R.string.midi_title_124,
            R.string.midi_title_125,
            R.string.midi_title_126,
            R.string.midi_title_127,
            R.string.midi_title_128
    };

    /**
     * Twelve file-name pitch names. createMidiFiles adds one to the note number per entry, so this
     * order decides each file's note; for example, "e" in octave 1 gets 24 + 4 = 28.
     */
    public static final String[] PITCHES = {
            "c",
            "cs",
            "d",
            "ds",
            "e",
            "f",
            "fs",
            "g",
            "gs",
            "a",
            "as",
            "b"
    };

    /**
     * Byte template shared by every written file, stored as ints from 0 to 0xFF. Positions 89, 100
     * and 104 are overwritten before each write, so those positions must stay where the patch code
     * expects them.
     */
    private static final int[] DUMMY_BYTES = {
            0x4D, 0x54, 0x68, 0x64, 0x00, 0x00, 0x00, 0x06,
            0x00, 0x01, 0x00, 0x02, 0x00, 0xC0, 0x4D, 0x54,
            0x72, 0x6B, 0x00, 0x00, 0x00, 0x2E, 0x00, 0xFF,
            0x03, 0x02, 0x61, 0x31, 0x00, 0xFF, 0x01, 0x20,
            0x47, 0x65, 0x6E, 0x65, 0x72, 0x61, 0x74, 0x65,
            0x64, 0x20, 0x62, 0x79, 0x20, 0x4E, 0x6F, 0x74,
            0x65, 0x57, 0x6F, 0x72, 0x74, 0x68, 0x79, 0x20,
            0x43, 0x6F, 0x6D, 0x70, 0x6F, 0x73, 0x65, 0x72,
            0x00, 0xFF, 0x2F, 0x00, 0x4D, 0x54, 0x72, 0x6B,
            0x00, 0x00, 0x00, 0x22, 0x00, 0xFF, 0x21, 0x01,
            0x00, 0x00, 0xFF, 0x03, 0x02, 0x61, 0x31, 0x00,
            0xC4, 0x01, 0x00, 0xB4, 0x07, 0x7F, 0x00, 0xB4,
            0x0A, 0x40, 0x00, 0x94, 0x39, 0x6E, 0x5E, 0x94,
            0x39, 0x00, 0x00, 0xFF, 0x2F, 0x00
    };

    /**
     * Walks octaves 1 to OCTAVE_COUNT and, within each, the PITCHES order, so note numbers rise by
     * one per file: c1.mid gets 24, a2.mid gets 24 + 12 + 9 = 45, and b6.mid gets 95. Existing
     * files are overwritten. An IOException stops the loop and reaches the caller, leaving the
     * earlier files written.
     */
    public static void createMidiFiles(Context context, int program) throws IOException {
        // This is the static array itself, not a copy, so the patches below stay in DUMMY_BYTES
        // after the method returns.
        int[] bytes = DUMMY_BYTES;
        String rootPath = context.getDir("", Context.MODE_PRIVATE).getAbsolutePath();
        int noteNumber = 24;
        for (int n = 1; n <= OCTAVE_COUNT; n++) {
            for (int p = 0; p < PITCHES.length; p++) {
                File file = new File(rootPath + File.separator + PITCHES[p] + n + ".mid");
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                bytes[100] = bytes[104] = noteNumber;     // note-on / note-off 이벤트의 음 번호
                // write(int) keeps only the low eight bits, so a program or note value above 255
                // wraps; for example, 256 is written as 0.
                bytes[89] = program;
                for (int b = 0; b < bytes.length; b++) {
                    fos.write(bytes[b]);
                }
                fos.close();
                // The note number is never reset between octaves, which is why each octave starts
                // 12 notes above the previous one.
                noteNumber++;
            }
        }
    }

    /**
     * Writes one file per childPitches suffix, named child_<suffix>.mid: child_c.mid gets note 60,
     * child_2c.mid (position 12) gets 72, and child_2e.mid gets 76. Like createMidiFiles, it
     * patches the shared template and overwrites existing files.
     */
    public static void createChildMidiFiles(Context context, int program) throws IOException {
        int[] bytes = DUMMY_BYTES;

        File rootDir = new File(context.getCacheDir().getAbsolutePath(), "ChildPiano");
        // If the folder cannot be created, the first createNewFile call below throws IOException
        // to the caller.
        if (!rootDir.exists()) rootDir.mkdirs();

        String rootPath = context.getDir("", Context.MODE_PRIVATE).getAbsolutePath();
        int noteNumber = 60;
        // The twelve PITCHES names followed by 2c to 2e, the same order as the animal sound
        // tables, so position k here and position k in those tables share a suffix.
        String[] childPitches = {
                "c",
                "cs",
                "d",
                "ds",
                "e",
                "f",
                "fs",
                "g",
                "gs",
                "a",
                "as",
                "b",
                "2c",
                "2cs",
                "2d",
                "2ds",
                "2e"
        };

        for (int p = 0; p < childPitches.length; p++) {
            File file = new File(rootDir + File.separator + "child_" + childPitches[p] + ".mid");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bytes[100] = bytes[104] = noteNumber;     // note-on / note-off 이벤트의 음 번호
            bytes[89] = program;
            for (int b = 0; b < bytes.length; b++) {
                fos.write(bytes[b]);
            }
            fos.close();
            noteNumber++;
        }
    }

}
