/*
 * Checks that AnimalSoundUtil.getSoundResIds maps each animal index from 0 to 7 to seventeen raw
 * resources named animal_note in NOTES order. It also checks that indexes outside that range, on
 * either side, fall back to the dog's set.
 */
package com.velrarex.animalscalepiano.utils;

import static com.velrarex.animalscalepiano.MainActivityTest.NOTES;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimalSoundUtilTest {

    @Test
    public void eachIndexGivesItsOwnAnimalsSeventeenNotesAndAnyOtherTheDogs() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // The animal sets in index order, compared through resource entry names rather than id
        // values.
        String[] animals = {"dog1", "cat", "chicken", "cow", "pig", "sheep", "frog", "duck"};

        for (int index = 0; index < animals.length; index++) {
            String[] names = new String[NOTES.length];
            String[] expected = new String[NOTES.length];
            int[] ids = AnimalSoundUtil.getSoundResIds(index);
            assertEquals(NOTES.length, ids.length);
            for (int k = 0; k < NOTES.length; k++) {
                names[k] = resources.getResourceEntryName(ids[k]);
                expected[k] = animals[index] + "_" + NOTES[k];
            }
            assertArrayEquals(expected, names);
        }
        // -1 and 8 lie just outside the two ends of the range.
        assertArrayEquals(AnimalSoundUtil.SOUND_DOG, AnimalSoundUtil.getSoundResIds(-1));
        assertArrayEquals(AnimalSoundUtil.SOUND_DOG, AnimalSoundUtil.getSoundResIds(8));
    }
}
