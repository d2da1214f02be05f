/*
 * Treats one bitmap as a horizontal strip of equal-width frames and draws a chosen frame at each
 * stored rectangle. mRectFs and mRectIndex are parallel lists: addPosition appends to both, and
 * setIndex changes the frame of one entry. setObjects loads an optional list of replacement
 * bitmaps, and while that list is non-empty, draw takes its source image from it in rotation.
 * mLoadingArrayImage is true during setObjects and cleanObjects, and while it is true, draw uses
 * the strip bitmap.
 */
package com.velrarex.animalscalepiano.views.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class PluralGraphicObject {

    protected Bitmap mBitmap;
    protected ArrayList<Rect> mPluralRect = new ArrayList<Rect>();
    /**
     * Frame number per position, at the same index as mRectFs.
     */
    protected ArrayList<Integer> mRectIndex = new ArrayList<Integer>();
    protected ArrayList<RectF> mRectFs = new ArrayList<RectF>();
    protected ArrayList<Bitmap> mBitmaps = null;
    protected boolean mLoadingArrayImage = false;
    private int mBitmapOneWidth = 0;

    public PluralGraphicObject(Context context, int resId, int count) {
        mBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // Integer division: a 403 px strip with count 4 gives 100 px frames, and the last 3 px are
        // never drawn. A count of 0 throws ArithmeticException.
        mBitmapOneWidth = mBitmap.getWidth() / count;
        for (int i = 0; i < count; ++i) {
            // Frame i spans x from i*width to (i+1)*width over the full height, e.g. frame 2 of
            // 100 px frames is [200, 300).
            Rect rect = new Rect(mBitmapOneWidth * i, 0,
                    mBitmapOneWidth * (1 + i), mBitmap.getHeight());
            mPluralRect.add(rect);
        }
    }

    public void draw(Canvas canvas) {
        if (mRectFs.size() > 0) {
            for (int i = 0; i < mRectFs.size(); ++i) {
                // With replacement bitmaps, position i uses bitmap i % size, e.g. five positions
                // and two bitmaps give 0,1,0,1,0; the frame rectangle is still measured from the
                // strip.
                if (!mLoadingArrayImage && mBitmaps != null && mBitmaps.size() > 0) {
                    canvas.drawBitmap(mBitmaps.get(i % mBitmaps.size()),
                            mPluralRect.get(mRectIndex.get(i)), mRectFs.get(i), null);
                } else {
                    canvas.drawBitmap(mBitmap,
                            mPluralRect.get(mRectIndex.get(i)), mRectFs.get(i), null);
                }
            }
        }
    }

    public void addPosition(RectF rectF) {
        // Every new position starts at frame 0 until setIndex changes it.
        mRectIndex.add(0);
        mRectFs.add(rectF);
    }

    public void setIndex(int rectFIndex, int frameIndex) {
        // frameIndex must be below the frame count, or draw throws when it looks up the frame
        // rectangle.
        mRectIndex.set(rectFIndex, frameIndex);
    }

    public void cleanPosition() {
        mRectIndex.clear();
        mRectFs.clear();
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
        mLoadingArrayImage = true;
        if (mBitmaps != null) {
            // Old bitmaps are recycled before the list is replaced, which frees their pixel
            // memory.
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
