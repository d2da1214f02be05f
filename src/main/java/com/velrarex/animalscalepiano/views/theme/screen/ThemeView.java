/*
 * ThemeView is an abstract SurfaceView whose inner thread repeatedly calls the subclass's update()
 * and then draws a frame onto a transparent surface until stopped. Surface callbacks drive the
 * lifecycle: creation starts the thread and destruction stops it, blocking until the thread exits.
 * pause and resume only toggle a flag that the loop reads. While paused, the loop skips both
 * updating and drawing but still locks and posts the canvas on each pass.
 */
package com.velrarex.animalscalepiano.views.theme.screen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class ThemeView extends SurfaceView implements SurfaceHolder.Callback{

    protected MainThread mMainThread;
    protected Context mContext;

    public ThemeView(Context context){
        super(context);
        mContext = context;
        getHolder().addCallback(this);
        // A transparent format lets whatever lies beneath the surface show through wherever
        // nothing is drawn.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        mMainThread = new MainThread(getHolder(), this);
    }

    public ThemeView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        mContext = context;
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        mMainThread = new MainThread(getHolder(), this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder){
        // Only the first creation calls setGraphicObject. Later recreations reuse the objects
        // already set up.
        if(mMainThread.getState() == Thread.State.NEW) {
            setGraphicObject();
            start();
        } else {
            // A finished thread cannot be restarted, so a fresh one is created
            mMainThread = null;
            mMainThread = new MainThread(getHolder(), this);
            mMainThread.setRunning(true);
            mMainThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder){
        stop();
    }

    @Override
    public void draw(Canvas canvas){
        super.draw(canvas);
        // objectDraw runs after the default drawing, so subclass graphics paint on top of it.
        objectDraw(canvas);
    }

    public void stop(){
        // The loop repeats join until it succeeds, so an interrupt cannot return while the thread
        // is still drawing. Once this method returns, the thread has exited.
        boolean retry = true;
        mMainThread.setRunning(false);
        while(retry) {
            try {
                mMainThread.join();
                retry = false;
            } catch(InterruptedException e){
                e.printStackTrace();
            }
        }
    }

    public void pause(){
        mMainThread.setPause(true);
    }

    public void resume(){
        mMainThread.setPause(false);
    }

    public void start(){
        Log.i("FLOW_LOG", "in start()");
        mMainThread.setRunning(true);
        mMainThread.start();
    }

    abstract void setGraphicObject();
    abstract void objectDraw(Canvas canvas);
    public void Update() {}
    abstract void update();
    public abstract void onKeysPlay();

    private class MainThread extends Thread {
        private SurfaceHolder mSurfaceHolder;
        private ThemeView mView;
        /**
         * mIsRun is volatile so the loop sees a change made from the UI thread, such as stop()
         * clearing it.
         */
        private volatile boolean mIsRun = false;
        private boolean mIsPause = false;

        public MainThread(SurfaceHolder surfaceHolder, ThemeView view){
            mSurfaceHolder = surfaceHolder;
            mView = view;
        }

        public boolean isRunning(){
            return mIsRun;
        }

        public void setRunning(boolean isRun){
            mIsRun = isRun;
        }

        public boolean isPaused(){
            return mIsPause;
        }

        public void setPause(boolean isPause){
            mIsPause = isPause;
        }

        @Override
        public void run(){
            while(isRunning()) {
                Canvas canvas = null;
                try {
                    if(!isPaused()) {
                        mView.update();
                    }
                    canvas = mSurfaceHolder.lockCanvas(null);
                    // lockCanvas can return null when the surface is unavailable. The loop then
                    // ends instead of spinning.
                    if(canvas == null){
                        setRunning(false);
                    } else {
                        synchronized (mSurfaceHolder){
                            if(!isPaused()) {
                                mView.draw(canvas);
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    setRunning(false);
                } finally {
                    // Posting in finally releases the lock even when update or draw throws, so the
                    // surface is not left locked.
                    if(canvas != null) {
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }
}
