/*
 * Drives MainActivity through Robolectric the way a user would, and checks the results. start()
 * builds and resumes the activity, fires the surface callbacks of the piano and score views, and
 * waits for the app's worker threads, so every test calls it first. The helpers then feed in
 * touches, clicks, list rows and key events, and each one idles the main looper afterwards.
 * Results are read back from the shadow SoundPool, from bitmaps the views draw, and from toasts,
 * dialogs and started intents. The key colours, NOTES, createSurface, touch, pointer and drawn are
 * shared with the other test classes.
 */
package com.velrarex.animalscalepiano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrarex.animalscalepiano.views.dialog.LoadingDialog;
import com.velrarex.animalscalepiano.views.theme.keys.PianoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opaque ARGB colours expected at a key's pixel in a drawn bitmap, plain and pressed. The
     * plain ones are public because the piano and graphic-object tests import them.
     */
    public static final int WHITE_KEY = 0xFFFFFFFF;
    static final int WHITE_KEY_PRESSED = 0xFFFFE082;
    public static final int BLACK_KEY = 0xFF212121;
    static final int BLACK_KEY_PRESSED = 0xFF5C6BC0;

    /** The 17 note names of the keys, from c up to 2e. */
    public static final String[] NOTES = {"c", "cs", "d", "ds", "e", "f", "fs", "g", "gs", "a",
            "as", "b", "2c", "2cs", "2d", "2ds", "2e"};

    /**
     * Launches the app, creates the piano's and score screen's surfaces as the system would, and
     * waits for the first sound set to load.
     */
    static ActivityController<MainActivity> start() throws Exception {
        // setup() takes the activity through create, start, resume and becoming visible, so the
        // views are laid out and have a size before their surfaces are created.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric's surface views never report a created surface by themselves, so the
        // callbacks are fired here, piano first and then score.
        createSurface(controller.get().findViewById(R.id.view_piano));
        createSurface(controller.get().findViewById(R.id.view_score));
        // Called only after both surfaces exist, because the thread list is taken at call time; a
        // thread that their callbacks start later would not be waited for.
        joinAppThreads();
        return controller;
    }

    /**
     * Public so PianoViewTest can give a bare PianoView its surface. It calls surfaceCreated on
     * every callback registered on the shadow's fake holder, on the calling thread; surfaceChanged
     * is never sent.
     */
    public static void createSurface(View view) {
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
            // Only threads with the default "Thread-<n>" name are joined, which skips the main
            // thread and other named threads. The list holds only threads alive at this moment,
            // and each join gives up after 10 s, so a thread that never ends delays the test by at
            // most that much.
            if (thread.getName().matches("Thread-\\d+")) thread.join(10000);
        }
    }

    /**
     * Reads the private mTargetSoundPool by reflection on every call, so after a sound set change
     * it returns whatever pool the activity holds at that moment, not the one from start.
     */
    static SoundPool pool(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("mTargetSoundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(activity);
    }

    /**
     * Sends one touch event whose pointers, ids 0, 1, ..., stand at the given x, y pairs, and runs
     * what the app posts.
     */
    public static void touch(PianoView piano, int action, float... xy) {
        // The values come in x, y pairs; an odd trailing value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids equal indexes, so pointer(action, i) and the i-th x, y pair refer to the same
            // finger.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // All pointers go into one event, with down time and event time both now, meta and button
        // state 0, precision 1, and device id, edge flags, source and flags 0.
        piano.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
        // Runs whatever the view posted to the main looper, such as playing a note, before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The pointer-down or pointer-up action of the pointer at index. */
    public static int pointer(int action, int index) {
        // Puts the pointer index into the action's index bits. For example, ACTION_POINTER_DOWN
        // (5) for index 1 gives 5 | (1 << 8) = 261.
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    /** The centre of white key j, low enough to miss the black keys. */
    static float whiteX(View piano, int j) {
        // Treats the view as ten equal white keys. On a 1000 px piano, key 1 (d) has its centre at
        // 1.5 * 100 = 150.
        return (j + 0.5f) * piano.getWidth() / 10;
    }

    static float lowY(View piano) {
        // Four pixels above the bottom edge, below the black keys, which in PianoViewTest's
        // 1000x500 layout fill only the top 300 px.
        return piano.getHeight() - 4;
    }

    public static Bitmap drawn(View view) {
        // A bitmap of the view's size in ARGB_8888, filled through View.draw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How many pixels of the score screen differ from its background. */
    static int pictures(View score) {
        Bitmap bitmap = drawn(score);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            // Counts every pixel that is not the background colour, so 0 means the score shows
            // nothing.
            if (pixel != 0xFFFFF8E1) count++;
        }
        return count;
    }

    static void click(MainActivity activity, int id) {
        // performClick runs the view's click listener directly, with no touch; idling then runs
        // what the listener posted.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void clickRow(MainActivity activity, int listId, int position) {
        AbsListView list = activity.findViewById(listId);
        // The row's view is built fresh from the adapter, and the position doubles as the id, so
        // the list's item click listener runs as if the row had been tapped.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    static void pressKey(MainActivity activity, int keyCode) {
        // A full press, down then up, both through the activity's dispatchKeyEvent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper();
    }

    static String toastText() {
        // Reads the latest toast's custom view, which must hold a TextView with id text_toast.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast);
        return text.getText().toString();
    }

    static int lockIcon(MainActivity activity) {
        ImageView lock = activity.findViewById(R.id.btn_lock);
        // Returns the resource id the drawable was created from, so tests can compare the lock
        // icon with R.drawable ids.
        return shadowOf(lock.getDrawable()).getCreatedFromResId();
    }

    static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL of the most recently shown
        // alert dialog.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Intent nextStarted(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls give the
        // started intents in order, and null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the menu, clicks its row and returns the intent that the row started. */
    static Intent startedByMenuRow(MainActivity activity, int row) {
        click(activity, R.id.btn_menu);
        clickRow(activity, R.id.list_menu, row);
        return nextStarted(activity);
    }

    @Test
    public void startsAndPlaysTheDogOnKeyC() throws Exception {
        MainActivity activity = start().get();
        PianoView piano = activity.findViewById(R.id.view_piano);

        // Dog sounds are the set loaded at start, so the lowest white key plays dog1_c.
        touch(piano, MotionEvent.ACTION_DOWN, whiteX(piano, 0), lowY(piano));

        assertTrue(shadowOf(pool(activity)).wasResourcePlayed(R.raw.dog1_c));
    }

    @Test
    public void loadingProgressClosesWhenTheLastSampleLoads() throws Exception {
        MainActivity activity = start().get();
        // Right after start, the latest dialog is the loading progress.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The next-to-last sample reporting loaded leaves the progress open.
        shadowOf(pool(activity)).notifyResourceLoaded(R.raw.dog1_2d, true);
        ShadowLooper.idleMainLooper();
        assertTrue(progress.isShowing());

        // The progress closes only once the last sample in NOTES order, 2e, reports loaded.
        shadowOf(pool(activity)).notifyResourceLoaded(R.raw.dog1_2e, true);
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());
    }

    @Test
    public void twoFingersPlayTwoKeysAndTheScoreScreenShowsAPicture() throws Exception {
        MainActivity activity = start().get();
        PianoView piano = activity.findViewById(R.id.view_piano);
        View score = activity.findViewById(R.id.view_score);
        // dX is the centre of key d. csX = width / 10 is the border between c and d, which lies
        // under cs, and y = 4 at the top of the view hits that black key.
        float dX = whiteX(piano, 1), csX = piano.getWidth() / 10f;
        // Nothing is on the score before any key is played.
        assertEquals(0, pictures(score));

        touch(piano, MotionEvent.ACTION_DOWN, dX, lowY(piano));
        // Pointer 0 stays on d while pointer 1 lands on cs, both in one event.
        touch(piano, pointer(MotionEvent.ACTION_POINTER_DOWN, 1), dX, lowY(piano), csX, 4);

        assertTrue(shadowOf(pool(activity)).wasResourcePlayed(R.raw.dog1_d));
        assertTrue(shadowOf(pool(activity)).wasResourcePlayed(R.raw.dog1_cs));
        // Both keys show their pressed colours while both fingers are down.
        assertEquals(WHITE_KEY_PRESSED, drawn(piano).getPixel((int) dX, (int) lowY(piano)));
        assertEquals(BLACK_KEY_PRESSED, drawn(piano).getPixel((int) csX, 4));

        // Lifting pointer 1 releases only cs; d, still under pointer 0, stays pressed.
        touch(piano, pointer(MotionEvent.ACTION_POINTER_UP, 1), dX, lowY(piano), csX, 4);
        assertEquals(WHITE_KEY_PRESSED, drawn(piano).getPixel((int) dX, (int) lowY(piano)));
        assertEquals(BLACK_KEY, drawn(piano).getPixel((int) csX, 4));

        // Each picture fades in over 0.2 s and is gone 2 s after its note, by the wall clock.
        Thread.sleep(300);
        // 0.3 s is past the 0.2 s fade-in.
        assertTrue(pictures(score) > 0);
        // 2.1 s in total is past the 2 s lifetime, so both pictures are gone.
        Thread.sleep(1800);
        assertEquals(0, pictures(score));
    }

    @Test
    public void catRowLoadsTheCatSounds() throws Exception {
        MainActivity activity = start().get();
        PianoView piano = activity.findViewById(R.id.view_piano);

        click(activity, R.id.btn_animal_sound);
        // Row 1 of the animal list is the cat, the second set in AnimalSoundUtil's index order.
        clickRow(activity, R.id.list_animal_sound, 1);
        // Waits for the cat loader before touching, so the key plays from the new set.
        joinAppThreads();
        touch(piano, MotionEvent.ACTION_DOWN, whiteX(piano, 0), lowY(piano));

        // Choosing a row closes the panel.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_menu_view).getVisibility());
        assertTrue(shadowOf(pool(activity)).wasResourcePlayed(R.raw.cat_c));
        assertFalse(shadowOf(pool(activity)).wasResourcePlayed(R.raw.dog1_c));
    }

    @Test
    public void instrumentRowWritesAndPlaysItsMidiFiles() throws Exception {
        MainActivity activity = start().get();
        PianoView piano = activity.findViewById(R.id.view_piano);

        click(activity, R.id.btn_piano_sound);
        // The row's position, 40, becomes the program written into each generated MIDI file.
        clickRow(activity, R.id.list_default_sound, 40);
        joinAppThreads();
        touch(piano, MotionEvent.ACTION_DOWN, whiteX(piano, 0), lowY(piano));

        File dir = new File(activity.getCacheDir(), "ChildPiano");
        for (int i = 0; i < NOTES.length; i++) {
            byte[] bytes = Files.readAllBytes(new File(dir, "child_" + NOTES[i] + ".mid").toPath());
            // Byte 89 holds the program, 40, and bytes 100 and 104 hold the note, 60 + i, so c is
            // 60 and 2e is 76.
            assertEquals(40, bytes[89]);
            assertEquals(60 + i, bytes[100]);
            assertEquals(60 + i, bytes[104]);
        }
        // The key then plays its generated file by path rather than by resource.
        assertTrue(shadowOf(pool(activity)).wasPathPlayed(new File(dir, "child_c.mid").getAbsolutePath()));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_menu_view).getVisibility());
    }

    @Test
    public void aKeyPressedAsTheSoundSetIsDroppedPlaysNothing() throws Exception {
        MainActivity activity = start().get();
        PianoView piano = activity.findViewById(R.id.view_piano);
        AbsListView instruments = activity.findViewById(R.id.list_default_sound);
        // A file where the instrument folder goes: the next set drops the dog's and fails to load.
        assertTrue(new File(activity.getCacheDir(), "ChildPiano").createNewFile());

        // The key's sound is posted, and the set changes before it runs.
        piano.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, whiteX(piano, 0), lowY(piano), 0));
        // The row click runs with no row view, at position 40, while the touched key's sound is
        // still posted and has not run.
        instruments.performItemClick(null, 40, 40);
        // Waiting for the loader before idling lets the failed load finish first, so the posted
        // sound runs only after the dog's set has been dropped.
        joinAppThreads();
        ShadowLooper.idleMainLooper();

        assertFalse(shadowOf(pool(activity)).wasResourcePlayed(R.raw.dog1_c));
    }

    @Test
    public void rainbowSkinColoursTheWhiteKeysAndPianoBringsThemBack() throws Exception {
        MainActivity activity = start().get();
        PianoView piano = activity.findViewById(R.id.view_piano);
        // Ten colours, one per white key from the left; the last three repeat the first three.
        int[] rainbow = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5,
                0xFF3949AB, 0xFF8E24AA, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835};
        int[] colours = new int[10];

        click(activity, R.id.btn_skin);
        // Row 1 of the skin list is the rainbow skin.
        clickRow(activity, R.id.list_skin, 1);
        for (int j = 0; j < 10; j++) colours[j] = drawn(piano).getPixel((int) whiteX(piano, j), (int) lowY(piano));
        assertArrayEquals(rainbow, colours);

        click(activity, R.id.btn_skin);
        // Row 0 restores plain white keys; key 3 is sampled to check it.
        clickRow(activity, R.id.list_skin, 0);
        assertEquals(WHITE_KEY, drawn(piano).getPixel((int) whiteX(piano, 3), (int) lowY(piano)));
    }

    @Test
    public void eachMenuButtonOpensItsOwnPanelAndClosesItAgain() throws Exception {
        MainActivity activity = start().get();
        // Buttons, lists and titles line up by index: button b opens list b under title b.
        int[] buttons = {R.id.btn_menu, R.id.btn_animal_sound, R.id.btn_piano_sound, R.id.btn_skin};
        int[] lists = {R.id.list_menu, R.id.list_animal_sound, R.id.list_default_sound, R.id.list_skin};
        int[] titles = {R.string.menu, R.string.animal_sound, R.string.instrument_sound, R.string.key_skin};
        View panel = activity.findViewById(R.id.layout_menu_view);
        TextView title = activity.findViewById(R.id.text_title);
        assertEquals(View.GONE, panel.getVisibility());

        for (int b = 0; b < buttons.length; b++) {
            click(activity, buttons[b]);
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals(activity.getString(titles[b]), title.getText().toString());
            for (int l = 0; l < lists.length; l++) {
                // Only the clicked button's list is visible, and only that button is selected.
                assertEquals(l == b, activity.findViewById(lists[l]).getVisibility() == View.VISIBLE);
                assertEquals(l == b, activity.findViewById(buttons[l]).isSelected());
            }
        }
        // btn_skin, the last button clicked, is clicked again, which closes the panel instead of
        // reopening it.
        click(activity, R.id.btn_skin);
        assertEquals(View.GONE, panel.getVisibility());

        // Menu rows 0 to 2 open the animal, instrument and skin panels.
        for (int row = 0; row < 3; row++) {
            click(activity, R.id.btn_menu);
            clickRow(activity, R.id.list_menu, row);
            // Menu row r opens the panel of buttons[r + 1], and the menu button is no longer
            // selected.
            assertEquals(activity.getString(titles[row + 1]), title.getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(lists[row + 1]).getVisibility());
            assertFalse(activity.findViewById(R.id.btn_menu).isSelected());
        }
    }

    @Test
    public void shareRowAndButtonOfferTheStoreLink() throws Exception {
        MainActivity activity = start().get();
        Intent byRow = startedByMenuRow(activity, 3);
        // nextStarted runs after this click, and the row's intent was already taken off the queue,
        // so the second chooser is the button's.
        click(activity, R.id.btn_share);

        for (Intent chooser : new Intent[]{byRow, nextStarted(activity)}) {
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // Each chooser wraps a plain-text send that holds the app's store page link.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.velrarex.animalscalepiano"));
        }
    }

    @Test
    public void privacyPolicyRowOpensThePolicy() throws Exception {
        // Row 4 opens the privacy policy's web page with ACTION_VIEW.
        Intent view = startedByMenuRow(start().get(), 4);

        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://policy.example/privacy", view.getDataString());
    }

    @Test
    public void sendEmailRowWritesAMailWithASubject() throws Exception {
        MainActivity activity = start().get();
        // Row 5 starts an ACTION_SENDTO mail to the contact address, with the email_title string
        // as its subject.
        Intent email = startedByMenuRow(activity, 5);

        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:contact@mail.example", email.getDataString());
        assertEquals(activity.getString(R.string.email_title), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void firstLockGoesThroughTheVideoAndALongPressUnlocks() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        View menuBar = activity.findViewById(R.id.layout_menu);

        click(activity, R.id.btn_lock);
        // The first lock asks with ask_screen_lock_show_add before locking.
        assertEquals(activity.getString(R.string.ask_screen_lock_show_add),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Declining leaves the app unlocked: the menu bar stays shown and the unlock icon stays.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, menuBar.getVisibility());
        assertEquals(R.drawable.ic_unlock, lockIcon(activity));

        click(activity, R.id.btn_lock);
        // Accepting opens a LoadingDialog for the video.
        answer(AlertDialog.BUTTON_POSITIVE);
        // The stand-in's video fails to load, so the app locks by itself.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertFalse(loading.isShowing());
        // Being locked means the menu bar is hidden, the lock icon shows and app_lock_mode is
        // toasted.
        assertEquals(View.GONE, menuBar.getVisibility());
        assertEquals(R.drawable.ic_lock, lockIcon(activity));
        assertEquals(activity.getString(R.string.app_lock_mode), toastText());

        // While locked, a short click on the lock only explains how to unlock.
        click(activity, R.id.btn_lock);
        assertEquals(activity.getString(R.string.app_unlock_description), toastText());
        // Back while locked toasts a hint, opens no dialog and does not finish the activity.
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(activity.getString(R.string.app_lock_mode_description), toastText());
        assertEquals(loading, ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        // The activity manager now reports one task, with this activity on top.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        // Home while locked keeps bringing the task back to the front.
        controller.userLeaving();
        // One second of looper time, so work the app delays after the user leaves gets to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.app_lock_mode_description), toastText());

        // Only a long click unlocks.
        activity.findViewById(R.id.btn_lock).performLongClick();
        assertEquals(View.VISIBLE, menuBar.getVisibility());
        assertEquals(R.drawable.ic_unlock, lockIcon(activity));
        assertEquals(activity.getString(R.string.app_unlock_mode), toastText());
    }

    @Test
    public void rewardedVideoLocksOnReturnAndLaterLocksSkipIt() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        click(activity, R.id.btn_lock);
        answer(AlertDialog.BUTTON_POSITIVE);
        // After the first, video-backed lock, a long click unlocks again.
        activity.findViewById(R.id.btn_lock).performLongClick();

        // As the ads library would call back around a video that was watched to the end.
        activity.onRewarded(null);
        activity.onRewardedVideoAdClosed();
        // The lock is checked only after a pause and resume, as they happen around a full-screen
        // video.
        controller.pause().resume();
        assertEquals(R.drawable.ic_lock, lockIcon(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_menu).getVisibility());

        // Unlocks, then locks a second time.
        activity.findViewById(R.id.btn_lock).performLongClick();
        click(activity, R.id.btn_lock);
        // This time the question is ask_screen_lock, without the video part.
        assertEquals(activity.getString(R.string.ask_screen_lock),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        // Accepting locks at once, with no LoadingDialog opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertEquals(R.drawable.ic_lock, lockIcon(activity));
        assertEquals(activity.getString(R.string.app_lock_mode), toastText());
    }

    @Test
    public void backClosesThePanelThenAsksBeforeQuitting() throws Exception {
        MainActivity activity = start().get();
        // The latest alert dialog after start is the loading progress, so later checks can tell
        // whether a new dialog opened.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();

        click(activity, R.id.btn_skin);
        // Back with a panel open closes the panel and opens no dialog.
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_menu_view).getVisibility());
        assertEquals(progress, ShadowAlertDialog.getLatestAlertDialog());

        // Back with no panel open asks before quitting.
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(activity.getString(R.string.ask_app_quit),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The neutral button opens the app's store page and keeps the app running.
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("https://play.google.com/store/apps/details?id=com.velrarex.animalscalepiano",
                nextStarted(activity).getDataString());
        assertFalse(activity.isFinishing());

        pressKey(activity, KeyEvent.KEYCODE_BACK);
        // The negative button is the one that quits.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeKeysMoveTheMusicStream() throws Exception {
        MainActivity activity = start().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 keeps both steps within the stream's range.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        // Each press moves STREAM_MUSIC by one step: from 5 up to 6, then down twice to 4.
        pressKey(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        pressKey(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        pressKey(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void topBannerShowsEveryMinuteForFiveSeconds() throws Exception {
        MainActivity activity = start().get();
        // The banner is the first child of layout_top_ad.
        View banner = ((LinearLayout) activity.findViewById(R.id.layout_top_ad)).getChildAt(0);

        long started = SystemClock.uptimeMillis();

        // Three seconds in, the banner is still hidden.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, banner.getVisibility());
        // idleWhile returns absolute uptime, so started is subtracted. If the banner never shows,
        // the time at the limit comes back, over 70 s, and the range check fails.
        long shown = idleWhile(banner, View.GONE, 70000) - started;
        long hidden = idleWhile(banner, View.VISIBLE, 20000) - started;

        // The banner first shows within a few seconds of the one-minute mark and stays up for 5 to
        // 8 s.
        assertTrue(shown >= 58000 && shown <= 63000);
        assertTrue(hidden - shown >= 5000 && hidden - shown <= 8000);
    }

    /** Runs the main looper in small steps while view keeps visibility; returns the time it changed. */
    static long idleWhile(View view, int visibility, long limit) {
        // Advances looper time in 100 ms steps, so the returned time is at most 100 ms after the
        // change. It stops at the limit even if the visibility never changes.
        long until = SystemClock.uptimeMillis() + limit;
        while (view.getVisibility() == visibility && SystemClock.uptimeMillis() < until) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return SystemClock.uptimeMillis();
    }
}
