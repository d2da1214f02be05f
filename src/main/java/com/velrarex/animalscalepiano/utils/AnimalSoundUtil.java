/*
 * Maps eight animal choices to Android resource ids. An index from 0 to 7 picks the same position
 * in the image and label tables, and getSoundResIds uses it to pick one of eight sound tables of
 * 17 raw clip ids each. The tables are kept in parallel order, so adding or reordering an animal
 * means changing the index constants, both display tables, one sound table and the switch
 * together.
 */
package com.velrarex.animalscalepiano.utils;

import com.velrarex.animalscalepiano.R;

public class AnimalSoundUtil {

    ///////////////////////////////////////////////////////////////////////
    // 동물 사운드 관련
    ///////////////////////////////////////////////////////////////////////
    public static final int SOUND_INDEX_DOG = 0;
    public static final int SOUND_INDEX_CAT = 1;
    public static final int SOUND_INDEX_CHICKEN = 2;
    public static final int SOUND_INDEX_COW = 3;
    public static final int SOUND_INDEX_PIG = 4;
    public static final int SOUND_INDEX_SHEEP = 5;
    public static final int SOUND_INDEX_FROG = 6;
    public static final int SOUND_INDEX_DUCK = 7;

    /**
     * Drawable ids in the order of the index constants, so an index can be used directly as a
     * position: SOUND_INDEX_COW (3) finds the cow icon. There are eight entries, and any index
     * outside 0 to 7 throws ArrayIndexOutOfBoundsException here.
     */
    public static int[] ANIMAL_SOUND_IMAGE_ITEMS = {
            R.drawable.ic_animal_dog,
            R.drawable.ic_animal_cat,
            R.drawable.ic_animal_chicken,
            R.drawable.ic_animal_cow,
            R.drawable.ic_animal_pig,
            R.drawable.ic_animal_sheep,
            R.drawable.ic_animal_frog,
            R.drawable.ic_animal_duck
    };

    /**
     * Label string ids in the same order as the drawable table, so one index picks a matching icon
     * and label.
     */
    public static int[] ANIMAL_SOUND_TEXT_ITEMS = {
            R.string.dog,
            R.string.cat,
            R.string.chicken,
            R.string.cow,
            R.string.pig,
            R.string.sheep,
            R.string.frog,
            R.string.duck
    };


    /**
     * Seventeen clip ids ordered by file suffix: the twelve names c to b, then 2c, 2cs, 2d, 2ds
     * and 2e. For example, position 9 holds the clip with suffix a and position 12 the one with
     * suffix 2c. The other seven tables follow this layout, which is also the order of
     * childPitches in MidiFileUtil.createChildMidiFiles.
     */
    public static final int[] SOUND_DOG = {
            R.raw.dog1_c,
            R.raw.dog1_cs,
            R.raw.dog1_d,
            R.raw.dog1_ds,
            R.raw.dog1_e,
            R.raw.dog1_f,
            R.raw.dog1_fs,
            R.raw.dog1_g,
            R.raw.dog1_gs,
            R.raw.dog1_a,
            R.raw.dog1_as,
            R.raw.dog1_b,
            R.raw.dog1_2c,
            R.raw.dog1_2cs,
            R.raw.dog1_2d,
            R.raw.dog1_2ds,
            R.raw.dog1_2e
    };

    public static final int[] SOUND_CAT = {
            R.raw.cat_c,
            R.raw.cat_cs,
            R.raw.cat_d,
            R.raw.cat_ds,
            R.raw.cat_e,
            R.raw.cat_f,
            R.raw.cat_fs,
            R.raw.cat_g,
            R.raw.cat_gs,
            R.raw.cat_a,
            R.raw.cat_as,
            R.raw.cat_b,
            R.raw.cat_2c,
            R.raw.cat_2cs,
            R.raw.cat_2d,
            R.raw.cat_2ds,
            R.raw.cat_2e
    };

    public static final int[] SOUND_CHICKEN = {
            R.raw.chicken_c,
            R.raw.chicken_cs,
            R.raw.chicken_d,
            R.raw.chicken_ds,
            R.raw.chicken_e,
            R.raw.chicken_f,
            R.raw.chicken_fs,
            R.raw.chicken_g,
            R.raw.chicken_gs,
            R.raw.chicken_a,
            R.raw.chicken_as,
            R.raw.chicken_b,
            R.raw.chicken_2c,
            R.raw.chicken_2cs,
            R.raw.chicken_2d,
            R.raw.chicken_2ds,
            R.raw.chicken_2e
    };

    public static final int[] SOUND_COW = {
            R.raw.cow_c,
            R.raw.cow_cs,
            R.raw.cow_d,
            R.raw.cow_ds,
            R.raw.cow_e,
            R.raw.cow_f,
            R.raw.cow_fs,
            R.raw.cow_g,
            R.raw.cow_gs,
            R.raw.cow_a,
            R.raw.cow_as,
            R.raw.cow_b,
            R.raw.cow_2c,
            R.raw.cow_2cs,
            R.raw.cow_2d,
            R.raw.cow_2ds,
            R.raw.cow_2e
    };

    public static final int[] SOUND_PIG = {
            R.raw.pig_c,
            R.raw.pig_cs,
            R.raw.pig_d,
            R.raw.pig_ds,
            R.raw.pig_e,
            R.raw.pig_f,
            R.raw.pig_fs,
            R.raw.pig_g,
            R.raw.pig_gs,
            R.raw.pig_a,
            R.raw.pig_as,
            R.raw.pig_b,
            R.raw.pig_2c,
            R.raw.pig_2cs,
            R.raw.pig_2d,
            R.raw.pig_2ds,
            R.raw.pig_2e
    };

    public static final int[] SOUND_SHEEP = {
            R.raw.sheep_c,
            R.raw.sheep_cs,
            R.raw.sheep_d,
            R.raw.sheep_ds,
            R.raw.sheep_e,
            R.raw.sheep_f,
            R.raw.sheep_fs,
            R.raw.sheep_g,
            R.raw.sheep_gs,
            R.raw.sheep_a,
            R.raw.sheep_as,
            R.raw.sheep_b,
            R.raw.sheep_2c,
            R.raw.sheep_2cs,
            R.raw.sheep_2d,
            R.raw.sheep_2ds,
            R.raw.sheep_2e
    };

    public static final int[] SOUND_FROG = {
            R.raw.frog_c,
            R.raw.frog_cs,
            R.raw.frog_d,
            R.raw.frog_ds,
            R.raw.frog_e,
            R.raw.frog_f,
            R.raw.frog_fs,
            R.raw.frog_g,
            R.raw.frog_gs,
            R.raw.frog_a,
            R.raw.frog_as,
            R.raw.frog_b,
            R.raw.frog_2c,
            R.raw.frog_2cs,
            R.raw.frog_2d,
            R.raw.frog_2ds,
            R.raw.frog_2e
    };

    /**
     * Like the other seven tables, this one must keep exactly 17 entries in the shared suffix
     * order, so that one position names the same suffix in every table.
     */
    public static final int[] SOUND_DUCK = {
            R.raw.duck_c,
            R.raw.duck_cs,
            R.raw.duck_d,
            R.raw.duck_ds,
            R.raw.duck_e,
            R.raw.duck_f,
            R.raw.duck_fs,
            R.raw.duck_g,
            R.raw.duck_gs,
            R.raw.duck_a,
            R.raw.duck_as,
            R.raw.duck_b,
            R.raw.duck_2c,
            R.raw.duck_2cs,
            R.raw.duck_2d,
            R.raw.duck_2ds,
            R.raw.duck_2e
    };



    /**
     * Matches the index against the SOUND_INDEX constants and returns that animal's table; for
     * example, 4 yields SOUND_PIG. The result is the static array itself, not a copy, so writing
     * into it changes the table for every later caller.
     */
    public static int[] getSoundResIds(int animalSoundNum) {
         int[] resIds;
        switch (animalSoundNum) {
            case SOUND_INDEX_DOG:
                resIds = SOUND_DOG;
                break;
            case SOUND_INDEX_CAT:
                resIds = SOUND_CAT;
                break;
            case SOUND_INDEX_CHICKEN:
                resIds = SOUND_CHICKEN;
                break;
            case SOUND_INDEX_COW:
                resIds = SOUND_COW;
                break;
            case SOUND_INDEX_PIG:
                resIds = SOUND_PIG;
                break;
            case SOUND_INDEX_SHEEP:
                resIds = SOUND_SHEEP;
                break;
            case SOUND_INDEX_FROG:
                resIds = SOUND_FROG;
                break;
            case SOUND_INDEX_DUCK:
                resIds = SOUND_DUCK;
                break;
            // Any other value, such as -1 or 8, falls back to the dog table instead of failing, so
            // the method never returns null.
            default:
                resIds = SOUND_DOG;
        }
        return resIds;
    }

}
