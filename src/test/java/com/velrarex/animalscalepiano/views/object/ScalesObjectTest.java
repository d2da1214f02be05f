/*
 * Checks ScalesObject's two constructors and its timing across cleanPosition. Each test adds a
 * position at SPOT, then reads the alpha at its centre after one draw.
 */
package com.velrarex.animalscalepiano.views.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.velrarex.animalscalepiano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The score pictures' strip: 7 frames of 40x60, each a dot in its middle.
 */
@RunWith(RobolectricTestRunner.class)
public class ScalesObjectTest {

    /**
     * One 40x60 frame in size, with its centre at (40, 50), where the frame's dot lies.
     */
    private static final RectF SPOT = new RectF(20, 20, 60, 80);

    /** The alpha of the middle of SPOT after one draw. */
    private static int alphaAtSpot(ScalesObject scales) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        scales.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel(40, 50));
    }

    @Test
    public void aPositionAddedAfterCleaningShowsThoughTheOldOnesHadFaded() throws Exception {
        ScalesObject scales = new ScalesObject(RuntimeEnvironment.getApplication(), R.drawable.img_theme_scale_1, 7);
        scales.addPosition(new RectF(SPOT));
        // Two seconds, a picture's lifetime, so the first position has fully faded before the
        // clean.
        Thread.sleep(2000);

        scales.cleanPosition();
        scales.addPosition(new RectF(SPOT));
        // 0.3 s is past the fade-in, so the new position must be drawn with nonzero alpha.
        Thread.sleep(300);

        assertTrue(alphaAtSpot(scales) > 0);
    }

    @Test
    public void framesCutFromAListOfImagesArePlaced() {
        ArrayList<Integer> images = new ArrayList<>(List.of(R.drawable.img_theme_scale_1));
        ScalesObject scales = new ScalesObject(RuntimeEnvironment.getApplication(), images, 7);

        scales.addPosition(new RectF(SPOT));

        // Cut from a list holding one strip image, the frame is drawn fully opaque right after it
        // is added, with no wait.
        assertEquals(255, alphaAtSpot(scales));
    }
}
