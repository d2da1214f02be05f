/*
 * Checks PianoView's hit testing and pointer bookkeeping on a bare view with its own surface.
 * Touches go through the shared touch helper, each played note name is recorded in order, and key
 * colours are read from drawn bitmaps.
 */
package com.velrarex.animalscalepiano.views.theme.keys;

import static com.velrarex.animalscalepiano.MainActivityTest.BLACK_KEY;
import static com.velrarex.animalscalepiano.MainActivityTest.WHITE_KEY;
import static com.velrarex.animalscalepiano.MainActivityTest.createSurface;
import static com.velrarex.animalscalepiano.MainActivityTest.drawn;
import static com.velrarex.animalscalepiano.MainActivityTest.pointer;
import static com.velrarex.animalscalepiano.MainActivityTest.touch;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hit-testing on a 1000x500 piano: white keys are 100 wide, black keys 60x300, cs at 70..130.
 */
@RunWith(RobolectricTestRunner.class)
public class PianoViewTest {

    /**
     * JUnit makes a new instance per test, so the list starts empty each time.
     */
    private final List<String> mPlayed = new ArrayList<>();
    private PianoView mPiano;

    @Before
    public void layOut() {
        mPiano = new PianoView(RuntimeEnvironment.getApplication(), null);
        mPiano.layout(0, 0, 1000, 500);
        // The size is set before the surface callbacks run, in the same order as start().
        createSurface(mPiano);
        mPiano.setPlayListener(mPlayed::add);
    }

    private void assertPlayed(String... notes) {
        assertEquals(Arrays.asList(notes), mPlayed);
    }

    @Test
    public void blackKeyWinsOverTheWhiteKeyUnderIt() {
        // (120, 100) lies inside cs, which spans x 70 to 130 and the top 300 px, so cs wins over d
        // beneath it.
        touch(mPiano, MotionEvent.ACTION_DOWN, 120, 100);
        touch(mPiano, MotionEvent.ACTION_UP, 120, 100);
        // At y 400, below the black keys, x 120 is on d (100 to 200).
        touch(mPiano, MotionEvent.ACTION_DOWN, 120, 400);

        assertPlayed("cs", "d");
    }

    @Test
    public void movingWithinAHeldKeyDoesNotReplayItAndMovingOffReleasesIt() {
        touch(mPiano, MotionEvent.ACTION_DOWN, 120, 100);
        // Still on cs, over the white key d beneath it.
        touch(mPiano, MotionEvent.ACTION_MOVE, 110, 150);
        // Sliding onto c plays it, moving again within c plays nothing, and sliding to 250 plays e
        // (200 to 300).
        touch(mPiano, MotionEvent.ACTION_MOVE, 50, 400);
        touch(mPiano, MotionEvent.ACTION_MOVE, 60, 450);
        touch(mPiano, MotionEvent.ACTION_MOVE, 250, 400);

        assertPlayed("cs", "c", "e");
        // Both keys left behind are back to their unpressed colours.
        assertEquals(BLACK_KEY, drawn(mPiano).getPixel(100, 50));
        assertEquals(WHITE_KEY, drawn(mPiano).getPixel(50, 450));
    }

    @Test
    public void aKeyHeldByOnePointerIsNotTakenByAnother() {
        touch(mPiano, MotionEvent.ACTION_DOWN, 50, 400);
        // Pointer 1 lands on c, which pointer 0 already holds, and plays nothing.
        touch(mPiano, pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 50, 400, 60, 400);
        // Pointer 0 moves to d and plays it; pointer 1, still on c, does not take c up even though
        // c is now free.
        touch(mPiano, MotionEvent.ACTION_MOVE, 50, 400, 150, 400);

        assertPlayed("c", "d");
    }

    @Test
    public void upReleasesEveryKey() {
        touch(mPiano, MotionEvent.ACTION_DOWN, 50, 400);
        touch(mPiano, pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 50, 400, 100, 100);
        // ACTION_UP carrying two pointers releases both c and cs.
        touch(mPiano, MotionEvent.ACTION_UP, 50, 400, 100, 100);

        assertEquals(WHITE_KEY, drawn(mPiano).getPixel(50, 450));
        assertEquals(BLACK_KEY, drawn(mPiano).getPixel(100, 50));
        touch(mPiano, MotionEvent.ACTION_DOWN, 50, 400);
        touch(mPiano, pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 50, 400, 100, 100);
        // Both keys play again on a fresh press, so the release cleared them fully.
        assertPlayed("c", "cs", "c", "cs");
    }
}
