/*
 * Holds a single fixed list of seven key-skin drawable ids, indexed 0 to 6.
 */
package com.velrarex.animalscalepiano.utils;

import com.velrarex.animalscalepiano.R;

public class KeySkinUtil {
    public static final int[] KEY_SKIN_1 = {
            R.drawable.key_skin_on_l1,
            R.drawable.key_skin_on_l2,
            R.drawable.key_skin_on_l3,
            R.drawable.key_skin_on_l4,
            R.drawable.key_skin_on_l5,
            R.drawable.key_skin_on_l6,
            R.drawable.key_skin_on_l7
    };
}
