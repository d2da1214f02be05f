/*
 * Draws a fixed sky, land and tree scene on a transparent surface placed above the window.
 * surfaceCreated computes each image's rect from the view size and starts a thread that locks the
 * canvas, calls draw, which reaches the overridden onDraw, and posts the result under the holder's
 * lock. surfaceDestroyed stops and joins that thread, and a later surfaceCreated replaces it with
 * a fresh one. pause and resume toggle a flag that makes the thread skip drawing.
 */
package com.velrarex.animalscalepiano.views.theme.screen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velrarex.animalscalepiano.R;
import com.velrarex.animalscalepiano.views.object.GraphicObject;

import java.util.ArrayList;

public class SeaView extends SurfaceView implements SurfaceHolder.Callback {
    private Context mContext;
    // Thread that handles what's happening on the SurfaceView
    private MainThread mMainThread;

    // Background Objects
    private GraphicObject mCloud;
    private GraphicObject mSand;
    private GraphicObject mCoConutTree;

    // 원래 이미지의 세로와 가로 대비 비율 비율 정의
    private static float IMAGE_RATE_CLOUD_WIDTH = 1.00f;
    /**
     * Fractions of the view size for each image: on a 1000x600 view the sky spans x 0..1000 and y
     * 0..162, the land y 432..600 across the full width, and the tree x 765..1000 at full height.
     */
    private static float IMAGE_RATE_CLOUD_HEIGHT = 0.27f;
    private static float IMAGE_RATE_SAND_WIDTH = 1.00f;
    private static float IMAGE_RATE_SAND_HEIGHT = 0.28f;
    private static float IMAGE_RATE_COCONUT_TREE_WIDTH = 0.235f;
    private static float IMAGE_RATE_COCONUT_TREE_HEIGHT = 1.00f;

    ArrayList<Integer> mCurrentIndex = new ArrayList<>();

    public SeaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // Placing the surface on top with a transparent pixel format lets it composite over the
        // window's other content, which shows through wherever no image is drawn.
        setZOrderOnTop(true);
        // Add the callback to the surfaceholder to intercept events
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSPARENT);

        // The thread is only created here; surfaceCreated starts it once the surface exists.
        mMainThread = new MainThread(getHolder(), this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Thread can run only once: the first creation lays out the images and starts it, and
        // later creations take the else branch and keep the existing rects.
        if (mMainThread.getState() == Thread.State.NEW) {
            getX();
            getY();

            float displayWidth = getWidth();
            float displayHeight = getHeight();

            // Cloud Image Obj
            mCloud = new GraphicObject(mContext, R.drawable.img_view_bg_sky);
            // Subtracting the full width puts the sky's left edge at 0; the same form anchors the
            // tree to the right edge with 23.5% of the width.
            RectF cloudRF = new RectF(displayWidth - (displayWidth * IMAGE_RATE_CLOUD_WIDTH), 0, displayWidth, IMAGE_RATE_CLOUD_HEIGHT * displayHeight);
            mCloud.addPosition(cloudRF);

            // Sand Image Obj
            mSand = new GraphicObject(mContext, R.drawable.img_view_bg_land);
            // Bottom-anchored: the top is the view height minus 28% of it.
            RectF sandRF = new RectF(0, displayHeight - IMAGE_RATE_SAND_HEIGHT * displayHeight, displayWidth * IMAGE_RATE_SAND_WIDTH, displayHeight);
            mSand.addPosition(sandRF);

            // CoConutTree Image Obj
            mCoConutTree = new GraphicObject(mContext, R.drawable.img_view_bg_tree);
            RectF coConutRF = new RectF(displayWidth - (displayWidth * IMAGE_RATE_COCONUT_TREE_WIDTH), 0, displayWidth, displayHeight * IMAGE_RATE_COCONUT_TREE_HEIGHT);
            mCoConutTree.addPosition(coConutRF);

            start();
        } else {
            // Reached only after surfaceDestroyed has joined the old thread; a fresh thread with
            // its running flag set resumes drawing.
            mMainThread = null;
            mMainThread = new MainThread(getHolder(), this);

            mMainThread.setRunning(true);
            mMainThread.start();
        }
    }

    /**
     * Per-frame hook the thread calls before drawing while not paused; it does nothing here.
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
    public void onDraw(Canvas canvas) {
        // Reached through View.draw, which the render thread calls; the tree is drawn last, so it
        // overlaps the sand and sky.
        mCloud.draw(canvas);
        mSand.draw(canvas);
        mCoConutTree.draw(canvas);
    }

    public void stop() {
        // Clearing the flag ends the loop after the current frame; join then waits for the thread
        // to finish, retrying after interruptions.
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
        // While paused, the thread still locks and posts the canvas on each pass but skips Update
        // and draw.
        mMainThread.setPause(true);
    }

    public void resume() {
        mMainThread.setPause(false);
    }

    public void start() {
        Log.i("FLOW_LOG", "in start()");

        mMainThread.setRunning(true);
        mMainThread.start();
    }

    /**
     * Render loop controlled by two flags: mIsRun ends the loop, and mIsPause skips Update and
     * drawing.
     */
    private class MainThread extends Thread {
        private SurfaceHolder mSurfaceHolder;
        private volatile boolean mIsRun = false;
        private boolean mIsPause = false;
        private SeaView mView;

        public MainThread(SurfaceHolder surfaceHolder, SeaView view) {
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

            while (isRunning()) {
                canvas = null;

                try {
                    if (!isPaused()) {
                        mView.Update();
                    }
                    // A null canvas means the surface cannot be drawn on, and it ends the loop.
                    canvas = this.mSurfaceHolder.lockCanvas(null);

                    if (canvas != null) {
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
                    // Posting in finally releases the canvas even if drawing threw.
                    if (canvas != null) {
                        // Draw all the info on the screen
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }
}
