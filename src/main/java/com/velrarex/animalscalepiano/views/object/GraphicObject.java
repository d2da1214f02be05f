/*
 * Draws one decoded bitmap at any number of destination rectangles on a canvas. Callers add
 * rectangles with addPosition, draw them all each frame, and clear them with cleanPosition.
 */
package com.velrarex.animalscalepiano.views.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class GraphicObject {

    protected Bitmap mBitmap;
    protected Rect mRect;
    protected ArrayList<RectF> mRectFs = new ArrayList<RectF>();

    public GraphicObject(Context context, int resId) {
        mBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // The source rectangle covers the whole bitmap, so each draw scales the full image into
        // its target.
        mRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
    }

    /**
     * Every stored rectangle gets one copy of the bitmap, drawn in insertion order, so later
     * entries paint over earlier ones.
     */
    public void draw(Canvas canvas) {
        if (mRectFs.size() > 0) {
            for (int i = 0; i < mRectFs.size(); ++i) {
                canvas.drawBitmap(mBitmap, mRect, mRectFs.get(i), null);
            }
        }
    }

    /**
     * The RectF itself is stored, not a copy, so changing it later moves what draw renders.
     */
    public void addPosition(RectF rectF) {
        mRectFs.add(rectF);
    }

    public void cleanPosition() {
        mRectFs.clear();
    }

    public int drawCount() {
        return mRectFs.size();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Rect getRect() {
        return mRect;
    }

    public RectF getItemRectF(int index) {
        return mRectFs.get(index);
    }

}
