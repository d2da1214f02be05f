package com.velrarex.animalscalepiano;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.velrarex.animalscalepiano.views.theme.keys.PianoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Launches the app, creates the piano's and score screen's surfaces as the system would, and
     * waits for the first sound set to load.
     */
    static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        createSurface(activity.findViewById(R.id.view_piano));
        createSurface(activity.findViewById(R.id.view_score));
        joinAppThreads();
        return activity;
    }

    static void createSurface(View view) {
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * Waits for the app's plain threads: the sound loaders and the render loops.
     */
    static void joinAppThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().matches("Thread-\\d+")) thread.join(10000);
        }
    }

    static SoundPool pool(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("mTargetSoundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(activity);
    }

    /**
     * Sends one touch event at (x, y) of the piano and runs what the app posts.
     */
    static void touch(PianoView piano, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        piano.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startsAndPlaysTheDogOnKeyC() throws Exception {
        MainActivity activity = start();
        PianoView piano = activity.findViewById(R.id.view_piano);

        touch(piano, MotionEvent.ACTION_DOWN, 2, piano.getHeight() - 2);

        assertTrue(shadowOf(pool(activity)).wasResourcePlayed(R.raw.dog1_c));
    }
}
