/*
 * Lays out a SeaView at 1000x600 under Robolectric and renders it to a bitmap through
 * MainActivityTest's helpers. It then checks colours at points that should fall in the sky band,
 * the unpainted middle, the land strip and the tree.
 */
package com.velrarex.animalscalepiano.views.theme.screen;

import static com.velrarex.animalscalepiano.MainActivityTest.createSurface;
import static com.velrarex.animalscalepiano.MainActivityTest.drawn;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeaViewTest {

    @Test
    public void drawsSkyLandAndTreeWhereTheViewSizePlacesThem() {
        SeaView sea = new SeaView(RuntimeEnvironment.getApplication(), null);
        sea.layout(0, 0, 1000, 600);
        createSurface(sea);

        Bitmap scene = drawn(sea);

        // In 1000x600: sky 0..162 high, land from 432 down, tree over x 765..1000.
        assertEquals(0xFF81D4FA, scene.getPixel(100, 150));
        // A zero pixel is fully transparent, so nothing is painted between the sky and the land.
        assertEquals(0, scene.getPixel(100, 300));
        assertEquals(0xFFD7B377, scene.getPixel(100, 440));
        assertEquals(0xFF2E7D32, scene.getPixel(770, 100));
        assertEquals(0xFF2E7D32, scene.getPixel(900, 590));
        // x 760 lies just left of the tree's 765 edge, so this point stays unpainted.
        assertEquals(0, scene.getPixel(760, 300));
    }
}
