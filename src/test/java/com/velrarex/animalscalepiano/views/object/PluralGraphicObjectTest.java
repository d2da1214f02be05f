/*
 * Checks that cleanPosition resets frame choice. A position moved to frame 1 and then cleared must
 * not pass that frame on to a position added afterwards, which has to draw frame 0 of the
 * two-frame white-key image.
 */
package com.velrarex.animalscalepiano.views.object;

import static com.velrarex.animalscalepiano.MainActivityTest.WHITE_KEY;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.velrarex.animalscalepiano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluralGraphicObjectTest {

    @Test
    public void aPositionAddedAfterCleaningStartsAtTheFirstFrame() {
        PluralGraphicObject keys = new PluralGraphicObject(RuntimeEnvironment.getApplication(), R.drawable.img_white_key, 2);
        keys.addPosition(new RectF(0, 0, 100, 200));
        keys.setIndex(0, 1);

        keys.cleanPosition();
        keys.addPosition(new RectF(0, 0, 100, 200));

        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        keys.draw(new Canvas(bitmap));
        // The centre of frame 0 is the plain white key colour.
        assertEquals(WHITE_KEY, bitmap.getPixel(50, 100));
    }
}
