/*
 * Draws randomly chosen frames from a horizontal strip at stored rectangles, with a time-based
 * pop-in and fade-out per rectangle. Three parallel lists, rectangle, frame number and time added,
 * grow together in addPosition and are emptied together in cleanPosition. Each draw call computes
 * every entry's age from the system clock: the entry first shrinks from a large size while fading
 * in, then fades out, and after EFFECT_TIME_DISAPPEAR it is no longer drawn, although it stays in
 * the lists. When a replacement bitmap list is loaded and not being swapped, draw uses those
 * bitmaps without the effect.
 */
package com.velrarex.animalscalepiano.views.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Random;

public class ScalesObject {

    private static int EFFECT_TIME_APPEAR = 200; // 0.2sec
    private static int EFFECT_TIME_DISAPPEAR = 2000; // 2.0sec

    protected Bitmap mBitmap;
    protected ArrayList<Rect> mPluralRect = new ArrayList<Rect>();
    protected ArrayList<Integer> mRectIndex = new ArrayList<Integer>();
    protected ArrayList<RectF> mRectFs = new ArrayList<RectF>();
    /**
     * Wall-clock millisecond timestamp per position, and draw subtracts it from the current time
     * to get the entry's age.
     */
    protected ArrayList<Long> mAddedTimes = new ArrayList<Long>();
    protected ArrayList<Bitmap> mBitmaps = null;
    protected boolean mLoadingArrayImage = false;
    private int mBitmapOneWidth = 0;
    private Random random = new Random();
    private int mImageWidthCount = 0;
    /**
     * One Paint is shared by all entries, and draw sets its alpha again before each bitmap.
     */
    private Paint mPaint = new Paint();
    long mPrevTime = 0;

    /**
     * The strip is split into count frames; addPosition picks one at random per position.
     */
    public ScalesObject(Context context, int resId, int count) {
        mBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        mBitmapOneWidth = mBitmap.getWidth() / count;
        mImageWidthCount = count;
        for (int i = 0; i < count; ++i) {
            Rect rect = new Rect(mBitmapOneWidth * i, 0,
                    mBitmapOneWidth * (1 + i), mBitmap.getHeight());
            mPluralRect.add(rect);
        }
    }

    /**
     * Frames are measured from the first bitmap, so an empty list throws here. mBitmap stays null,
     * and draw relies on the bitmap list path.
     */
    public ScalesObject(Context context, ArrayList<Integer> resIds, int count) {
        mBitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < resIds.size(); ++i) {
            mBitmaps.add(BitmapFactory.decodeResource(context.getResources(), resIds.get(i)));
        }
        mBitmapOneWidth = mBitmaps.get(0).getWidth() / count;
        mImageWidthCount = count;
        for (int i = 0; i < count; ++i) {
            Rect rect = new Rect(mBitmapOneWidth * i, 0,
                    mBitmapOneWidth * (1 + i), mBitmaps.get(0).getHeight());
            mPluralRect.add(rect);
        }
    }

    public void draw(Canvas canvas) {
        if (mRectFs.size() > 0) {

            for (int i = 0; i < mRectFs.size(); ++i) {
                if (!mLoadingArrayImage && mBitmaps != null && mBitmaps.size() > 0) {
                    canvas.drawBitmap(mBitmaps.get(i % mBitmaps.size()),
                            mPluralRect.get(mRectIndex.get(i)), mRectFs.get(i), null);
                } else {
                    // Age in milliseconds; entries at or past 2000 ms skip both branches and are
                    // not drawn.
                    long diffTime = System.currentTimeMillis() - mAddedTimes.get(i);
                    if (diffTime < EFFECT_TIME_DISAPPEAR) {
                        if (diffTime >= EFFECT_TIME_APPEAR) {
                            canvas.save();
                            // Fade-out: alpha is 255 times (1 - age/2000), e.g. about 229 at 200
                            // ms and 127 at 1000 ms.
                            float ratio = (float) diffTime / (float) EFFECT_TIME_DISAPPEAR;
                            mPaint.setAlpha((int) (255 - 255 * ratio));
                            canvas.drawBitmap(mBitmap,
                                    mPluralRect.get(mRectIndex.get(i)), mRectFs.get(i), mPaint);
                            canvas.restore();
                        } else {
                            canvas.save();
                            // Fade-in: alpha rises linearly from 0 at age 0 to nearly 255 at 200
                            // ms.
                            float ratio = (float) diffTime / (float) EFFECT_TIME_APPEAR;
                            mPaint.setAlpha((int) (255 * ratio));
                            // The expansion per side goes from 1.5 to 0, e.g. 1.5 at 0 ms, 0.75 at
                            // 100 ms and 0 at 200 ms.
                            ratio *= 3;
                            ratio = (3 - ratio) / 2;
                            // Each side grows by that factor times the size, so the width is 4x at
                            // 0 ms and 2.5x at 100 ms, shrinking to 1x and staying centred on the
                            // original.
                            RectF target = new RectF(mRectFs.get(i).left - mRectFs.get(i).width() * ratio,
                                    mRectFs.get(i).top - mRectFs.get(i).height() * ratio,
                                    mRectFs.get(i).right + mRectFs.get(i).width() * ratio,
                                    mRectFs.get(i).bottom + mRectFs.get(i).height() * ratio);
                            canvas.drawBitmap(mBitmap,
                                    mPluralRect.get(mRectIndex.get(i)), target, mPaint);
                            canvas.restore();
                        }
                    }
                }
            }
        }
    }

    public void update() {
        System.currentTimeMillis();
    }

    public void addPosition(RectF rectF) {
        // Picks a frame in [0, count), which needs a count above 0.
        mRectIndex.add(random.nextInt(mImageWidthCount));
        mRectFs.add(rectF);
        mAddedTimes.add(System.currentTimeMillis());
    }

    public void setIndex(int rectFIndex, int frameIndex) {
        mRectIndex.set(rectFIndex, frameIndex);
    }

    /**
     * All three lists are cleared together so their indexes stay aligned.
     */
    public void cleanPosition() {
        mRectIndex.clear();
        mRectFs.clear();
        mAddedTimes.clear();
    }

    public int drawCount() {
        return mRectFs.size();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getBitmapWidth() {
        return mBitmapOneWidth;
    }

    public RectF getItemRectF(int index) {
        return mRectFs.get(index);
    }

    public void setObjects(Context context, int[] resIds) {
        // While the flag is true, draw uses the timed strip path; once the list is loaded, the
        // untimed path replaces it.
        mLoadingArrayImage = true;
        if (mBitmaps != null) {
            for (int i = mBitmaps.size() - 1; i >= 0; --i) {
                mBitmaps.get(i).recycle();
            }
            mBitmaps = null;
        }
        mBitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < resIds.length; ++i) {
            mBitmaps.add(BitmapFactory.decodeResource(context.getResources(), resIds[i]));
        }
        mLoadingArrayImage = false;
    }

    public void cleanObjects() {
        mLoadingArrayImage = true;
        if (mBitmaps != null) {
            for (int i = mBitmaps.size() - 1; i >= 0; --i) {
                mBitmaps.get(i).recycle();
            }
            mBitmaps = null;
        }
        mLoadingArrayImage = false;
    }
}
