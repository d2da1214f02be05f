/*
 * Draws a ten-white, seven-black piano keyboard on a SurfaceView and turns multi-touch pointers
 * into key presses. surfaceCreated lays out one rect per key across the view and starts a render
 * thread that repeatedly locks the canvas and calls draw while holding the holder's lock.
 * onTouchEvent keeps, per pointer id, which key that pointer holds in mCurrentIndex (white keys 0
 * to 9, black keys 10 to 16, -1 for none). It switches key images with setIndex and reports the
 * new key's note name to the listener. Skin changes take the same holder lock as drawing.
 */
package com.velrarex.animalscalepiano.views.theme.keys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velrarex.animalscalepiano.R;
import com.velrarex.animalscalepiano.views.object.PluralGraphicObject;

import java.util.ArrayList;

public class PianoView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Note names passed to the listener, indexed by white key from left to right; white key j is
     * stored in mCurrentIndex as j.
     */
    private String[] WHITE_KEY_VALUE = {"c", "d", "e", "f", "g", "a", "b", "2c", "2d", "2e"};
    /**
     * Note names for black keys in layout order; black key j is stored in mCurrentIndex as j +
     * WHITE_KEY_COUNT, so as 10 to 16.
     */
    private String[] BLACK_KEY_VALUE = {"cs", "ds", "fs", "gs", "as", "2cs", "2ds"};
    private final int WHITE_KEY_COUNT = 10;
    private final int BLACK_KEY_COUNT = 7;
    /**
     * Caps how many pointers onTouchEvent reads, and sets the size of mCurrentIndex, which is
     * indexed by pointer id.
     */
    private final int MULTI_TOUCH_MAX_COUNT = 10;

    private Context mContext;

    // Thread that handles what's happening on the SurfaceView
    private MainThread mMainThread;

    // Piano Key Objects
    private PluralGraphicObject mWhiteKeyObject;
    private PluralGraphicObject mBlackKeyObject;

    /**
     * Receives the note name of each newly pressed key; while it is null, touching a key changes
     * nothing.
     */
    private onPlayListener mListener;

    // Multi Touch 상태, 처리 리스트
    ArrayList<Integer> mCurrentIndex = new ArrayList<>();

    public PianoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // Add the callback to the surfaceholder to intercept events
        getHolder().addCallback(this);

        // The render thread is only created here; surfaceCreated starts it once the surface exists
        // and the view has a size.
        mMainThread = new MainThread(getHolder(), this);

        // Dynamic array(가변 배열) 리스트 초기화
        for (int i = 0; i < MULTI_TOUCH_MAX_COUNT; i++) {
            // Each slot starts at -1, meaning that pointer id holds no key; touch handling uses
            // get and set on these slots, so the list must already hold every entry.
            mCurrentIndex.add(-1);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Thread can run only once. On the first creation it is still NEW, so the keys are laid
        // out and the thread is started; later creations take the else branch and keep the
        // existing key rects.
        if (mMainThread.getState() == Thread.State.NEW) {
            getX();
            getY();

            float displayWidth = getWidth();
            float displayHeight = getHeight();

            // White Key Image Obj
            mWhiteKeyObject = new PluralGraphicObject(mContext, R.drawable.img_white_key, 2);

            // White keys split the width evenly: on a 1000 px wide view each is 100 px wide and as
            // tall as the view.
            float originWhiteKeyWidth = displayWidth / WHITE_KEY_COUNT;

            for (int i = 0; i < WHITE_KEY_COUNT; i++) {
                float left = i * originWhiteKeyWidth;

                RectF rf = new RectF(left, 0, left + originWhiteKeyWidth, displayHeight);
                mWhiteKeyObject.addPosition(rf);
            }

            // Black Key Image Obj
            mBlackKeyObject = new PluralGraphicObject(mContext, R.drawable.img_black_key, 2);
            // Black keys are 3/5 of a white key's width and 3/5 of the view height, e.g. 60 px
            // wide beside 100 px white keys.
            float blackKeyWidth = originWhiteKeyWidth * 3 / 5;
            float blackKeyHeight = displayHeight * 3 / 5;

            // keyIndex is the white-key boundary each black key is centred on. Skipping the e–f
            // and b–2c gaps turns i = 1..7 into boundaries 1, 2, 4, 5, 6, 8, 9, which match cs,
            // ds, fs, gs, as, 2cs, 2ds.
            for (int i = 1; i <= BLACK_KEY_COUNT; i++) {
                int keyIndex = i;
                if (i >= 6) {
                    keyIndex+=2;
                } else if (i >= 3) {
                    keyIndex+=1;
                }

                // With 100 px white keys, i = 3 gives keyIndex 4, centre 400 and a rect from 370
                // to 430.
                float centerPosition = keyIndex * originWhiteKeyWidth;

                float left = centerPosition - (blackKeyWidth / 2f);
                float right = centerPosition + (blackKeyWidth / 2f);
                RectF rf = new RectF(left, 0f, right, blackKeyHeight);
                mBlackKeyObject.addPosition(rf);
            }

            start();
        } else {
            // Reached only after surfaceDestroyed has joined the previous thread; a fresh thread
            // with its running flag set resumes drawing.
            mMainThread = null;
            mMainThread = new MainThread(getHolder(), this);

            mMainThread.setRunning(true);
            mMainThread.start();
        }
    }

    /**
     * Per-frame hook the render thread calls before drawing while not paused; it does nothing
     * here.
     */
    public void Update() {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Blocks until the render thread exits, so nothing draws to the surface after this
        // callback returns.
        stop();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // The opaque grey fill covers the previous frame; white keys are drawn before black keys
        // so the shorter black keys sit on top.
        canvas.drawColor(0xFFCCCCCC);

        mWhiteKeyObject.draw(canvas);
        mBlackKeyObject.draw(canvas);
    }

    public void stop() {
        // Clearing the flag lets run() finish its current frame and leave the loop; the join below
        // waits until the thread has ended.
        mMainThread.setRunning(false);

        boolean retry = true;

        while (retry) {
            try {
                mMainThread.join();
                retry = false;
            } catch (InterruptedException e) {
                // try again and again
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        // While paused, the thread still locks and posts the canvas but skips Update and draw, and
        // onTouchEvent ignores touches.
        mMainThread.setPause(true);
    }

    public void resume() {
        mMainThread.setPause(false);
    }

    public void start() {
        Log.i("FLOW_LOG", "in start()");

        // surfaceCreated calls this only while the thread is still NEW, because a thread cannot be
        // started twice.
        mMainThread.setRunning(true);
        mMainThread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while paused declines the gesture, so no key changes and no note plays.
        if (mMainThread.isPaused()) {
            return false;
        }

        int pointerCount = event.getPointerCount();

        if (pointerCount > MULTI_TOUCH_MAX_COUNT) {
            pointerCount = MULTI_TOUCH_MAX_COUNT;
        }

        int[] pointerIndex = new int[pointerCount];
        float[] pointerX = new float[pointerCount];
        float[] pointerY = new float[pointerCount];

        // get x, y touch positions of each touch in array
        for (int i = 0; i < pointerCount; i++) {
            // findPointerIndex of the id at index i maps back to i, so slot i holds pointer i's
            // position.
            pointerIndex[i] = event.findPointerIndex(event.getPointerId(i));
            pointerX[i] = event.getX(pointerIndex[i]);
            pointerY[i] = event.getY(pointerIndex[i]);
        }

        // Down, move and pointer-down share one path: every pointer is checked on each event, and
        // a key is pressed only when a pointer has entered a key that no pointer holds.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN: {
                for (int i = 0; i < pointerCount; i++) {
                    // 현재 터치의 좌표
                    int nowPositionX = (int) pointerX[i];
                    int nowPositionY = (int) pointerY[i];

                    // 현재 터치가 누르고 있는 건반
                    int nowPlayingIndex = mCurrentIndex.get(event.getPointerId(i));

                    boolean isPlayedBlackKey = false;

                    // black key first
                    for (int j = 0; j < mBlackKeyObject.drawCount(); j++) {
                        // 이미 해당 키가 눌려진 경우 Skip
                        if (mCurrentIndex.contains(j + WHITE_KEY_COUNT)) {
                            continue;
                        }

                        RectF rf = mBlackKeyObject.getItemRectF(j);
                        if (rf.contains(nowPositionX, nowPositionY)) {
                            // Without a listener the scan stops before any state changes.
                            if (mListener == null) {
                                break;
                            }

                            // 기존에 누르고 있는 건반이 있다면 건반을 기본 상태로 되돌린다.
                            if (nowPlayingIndex >= 0) {
                                if (nowPlayingIndex >= WHITE_KEY_COUNT) {
                                    mBlackKeyObject.setIndex(nowPlayingIndex - WHITE_KEY_COUNT, 0);
                                } else {
                                    mWhiteKeyObject.setIndex(nowPlayingIndex, 0);
                                }
                            }

                            // Draw Background
                            mBlackKeyObject.setIndex(j, 1);

                            // set current play key index
                            mCurrentIndex.set(event.getPointerId(i), j + WHITE_KEY_COUNT);

                            // play sound
                            mListener.onPlay(BLACK_KEY_VALUE[j]);

                            // Marks the hit so the white-key scan is skipped for this pointer.
                            isPlayedBlackKey = true;
                        }
                    }

                    if (!isPlayedBlackKey) {
                        for (int j = 0; j < mWhiteKeyObject.drawCount(); j++) {
                            // 이미 해당 키가 눌려있다면 이동 못함
                            if (mCurrentIndex.contains(j)) {
                                continue;
                            }

                            RectF rf = mWhiteKeyObject.getItemRectF(j);
                            if (rf.contains(nowPositionX, nowPositionY)) {
                                // 기존에 검은색 건반을 누르고 있는지 여부 판단(만약 누르고 있다면 Skip)
                                if (nowPlayingIndex >= WHITE_KEY_COUNT) {
                                    // The held black key was skipped above as taken, so a pointer
                                    // still inside it also lies on the white key beneath;
                                    // continuing here keeps that white key from being pressed.
                                    RectF nowRf = mBlackKeyObject.getItemRectF(nowPlayingIndex - WHITE_KEY_COUNT);
                                    if (nowRf.contains(nowPositionX, nowPositionY)) {
                                        continue;
                                    }
                                }

                                if (mListener == null) {
                                    break;
                                }

                                // 기존에 누르고 있는 건반이 있다면 건반을 기본 상태로 되돌린다.
                                if (nowPlayingIndex >= 0) {
                                    if (nowPlayingIndex >= WHITE_KEY_COUNT) {
                                        mBlackKeyObject.setIndex(nowPlayingIndex - WHITE_KEY_COUNT, 0);
                                    } else {
                                        mWhiteKeyObject.setIndex(nowPlayingIndex, 0);
                                    }
                                }

                                // Draw Background
                                mWhiteKeyObject.setIndex(j, 1);

                                // set current play key index
                                mCurrentIndex.set(event.getPointerId(i), j);

                                // play sound
                                mListener.onPlay(WHITE_KEY_VALUE[j]);
                            }
                        }
                    }
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // ACTION_UP or ACTION_CANCEL ends the gesture, so every remaining pointer releases
                // its key.
                for (int i = 0; i < pointerCount; i++) {
                    int nowPlayingIndex = mCurrentIndex.get(event.getPointerId(i));

                    if (nowPlayingIndex >= 0) {
                        if (nowPlayingIndex >= WHITE_KEY_COUNT) {
                            mBlackKeyObject.setIndex(nowPlayingIndex - WHITE_KEY_COUNT, 0);
                        } else {
                            mWhiteKeyObject.setIndex(nowPlayingIndex, 0);
                        }
                    }
                    // Resetting to -1 frees the slot, so the contains checks treat the key as free
                    // again.
                    mCurrentIndex.set(event.getPointerId(i), -1);
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                // The bits under ACTION_POINTER_ID_MASK give the index of the pointer going up;
                // that index is turned into its id to find its slot, and only that pointer's key
                // is released.
                int position = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                int nowPlayingIndex = mCurrentIndex.get(event.getPointerId(position));

                if (nowPlayingIndex >= 0) {
                    if (nowPlayingIndex >= WHITE_KEY_COUNT) {
                        mBlackKeyObject.setIndex(nowPlayingIndex - WHITE_KEY_COUNT, 0);
                    } else {
                        mWhiteKeyObject.setIndex(nowPlayingIndex, 0);
                    }
                }
                mCurrentIndex.set(event.getPointerId(position), -1);
            }
            break;
        }
        // Returning true claims the gesture, so the view keeps receiving the move and up events
        // that follow.
        return true;
    }

    public void cleanKeySkin() {
        // Skins change only on the white keys; black keys keep img_black_key. The swap holds the
        // lock that the render thread draws under, so no frame draws a bitmap being recycled.
        synchronized (getHolder()) {
            mWhiteKeyObject.cleanObjects();
        }
    }

    /**
     * Takes the same holder lock as the render loop, so white-key skins are swapped only between
     * frames.
     */
    public void setKeySkin(int[] keySkins) {
        synchronized (getHolder()) {
            mWhiteKeyObject.setObjects(mContext, keySkins);
        }
    }

    public void setPlayListener(onPlayListener listener) {
        mListener = listener;
    }



    /**
     * Render loop driven by two flags that the view sets from other threads: mIsRun ends the loop,
     * and mIsPause skips Update and drawing.
     */
    private class MainThread extends Thread {
        private SurfaceHolder mSurfaceHolder;
        private volatile boolean mIsRun = false;
        private boolean mIsPause = false;
        private PianoView mView;

        public MainThread(SurfaceHolder surfaceHolder, PianoView view) {
            mSurfaceHolder = surfaceHolder;
            mView = view;
        }

        public boolean isRunning() {
            return mIsRun;
        }

        public void setRunning(boolean run) {
            mIsRun = run;
        }

        public boolean isPaused() {
            return mIsPause;
        }

        public void setPause(boolean isPause) {
            mIsPause = isPause;
        }

        @Override
        public void run() {
            Canvas canvas;

            // The loop ends when the flag is cleared, when lockCanvas returns null, or when any
            // exception is thrown.
            while (isRunning()) {
                canvas = null;

                try {
                    if (!isPaused()) {
                        mView.Update();
                    }
                    canvas = this.mSurfaceHolder.lockCanvas(null);

                    if (canvas != null) {
                        // Drawing holds the holder's lock, the same lock that setKeySkin and
                        // cleanKeySkin take.
                        synchronized (mSurfaceHolder) {
                            // draws the canvas on the panel
                            if (!isPaused()) {
                                mView.draw(canvas);
                            }
                        }
                    } else {
                        setRunning(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    setRunning(false);
                } finally {
                    // Posting in finally releases the canvas even if drawing threw, so the surface
                    // is not left locked.
                    if (canvas != null) {
                        // Draw all the info on the screen
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }

            }
        }
    }


    /**
     * Called with the note name from WHITE_KEY_VALUE or BLACK_KEY_VALUE each time a pointer
     * presses a new key.
     */
    public interface onPlayListener {
        void onPlay(String notePitch);
    }
}
