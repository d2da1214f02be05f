/*
 * Draws a full-size background and four kinds of scale sprites, and each onKeysPlay call places
 * one randomly chosen sprite at a random spot. setGraphicObject sizes everything from the view's
 * current width and height. It must run before onKeysPlay, which reads the sizes and placement
 * bounds it stores. update and objectDraw pass through to the sprite objects, and the background
 * is drawn first so the sprites appear over it.
 */
package com.velrarex.animalscalepiano.views.theme.screen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.velrarex.animalscalepiano.R;
import com.velrarex.animalscalepiano.views.object.GraphicObject;
import com.velrarex.animalscalepiano.views.object.ScalesObject;

import java.util.Random;

public class ScoreView extends ThemeView {
    private GraphicObject mBg;
    private ScalesObject mScale1;
    private ScalesObject mScale2;
    private ScalesObject mScale3;
    private ScalesObject mScale4;

    /**
     * Per-sprite draw size in pixels, set in setGraphicObject; each height keeps its bitmap's
     * aspect ratio.
     */
    private float mWidthScale1;
    private float mHeightScale1;

    private float mWidthScale2;
    private float mHeightScale2;

    private float mWidthScale3;
    private float mHeightScale3;

    private float mWidthScale4;
    private float mHeightScale4;

    /**
     * Placement bounds in pixels: the min values are offsets, and the max values are the span
     * added to them.
     */
    private float mRandomMaxWidth = 0;
    private float mRandomMinWidth = 0;
    private float mRandomMaxHeight = 0;
    private float mRandomMinHeight = 0;

    // 원래 이미지의 세로와 가로 대비 비율 비율 정의
    private static float IMAGE_RATE_SCALE_1_WIDTH = 0.06f; // 6%
    private static float IMAGE_RATE_SCALE_2_WIDTH = 0.07f; // 7%
    private static float IMAGE_RATE_SCALE_3_WIDTH = 0.09f; // 9%
    private static float IMAGE_RATE_SCALE_4_WIDTH = 0.06f; // 6%

    // Random Position 을 지정하기 위한, 범위를 지정하기 위한 정의
    private static float IMAGE_RATE_SCALE_DRAW_MAX_WIDTH = 0.70f;
    private static float IMAGE_RATE_SCALE_DRAW_MIN_WIDTH = 0.14f;
    private static float IMAGE_RATE_SCALE_DRAW_MAX_HEIGHT = 0.5f;
    private static float IMAGE_RATE_SCALE_DRAW_MIN_HEIGHT = 0.06f;

    public ScoreView(Context context) {
        super(context);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setGraphicObject() {
        float displayWidth = getWidth();
        float displayHeight = getHeight();

        mBg = new GraphicObject(mContext, R.drawable.img_theme_score_bg);
        mScale1 = new ScalesObject(mContext, R.drawable.img_theme_scale_1, 7);
        mScale2 = new ScalesObject(mContext, R.drawable.img_theme_scale_2, 7);
        mScale3 = new ScalesObject(mContext, R.drawable.img_theme_scale_3, 7);
        mScale4 = new ScalesObject(mContext, R.drawable.img_theme_scale_4, 7);

        RectF rf = new RectF(0.0f, 0.0f, displayWidth, displayHeight);
        mBg.addPosition(rf);

        // 그림 사이즈 지정
        mWidthScale1 = IMAGE_RATE_SCALE_1_WIDTH * displayWidth;
        // Height scales the bitmap height by the same factor as the width: a 120x200 bitmap drawn
        // 60 px wide (6% of 1000) gets height 200 * 0.5 = 100.
        mHeightScale1 = mScale1.getBitmap().getHeight() * (mWidthScale1 / mScale1.getBitmapWidth());

        mWidthScale2 = IMAGE_RATE_SCALE_2_WIDTH * displayWidth;
        mHeightScale2 = mScale2.getBitmap().getHeight() * (mWidthScale2 / mScale2.getBitmapWidth());

        mWidthScale3 = IMAGE_RATE_SCALE_3_WIDTH * displayWidth;
        mHeightScale3 = mScale3.getBitmap().getHeight() * (mWidthScale3 / mScale3.getBitmapWidth());

        mWidthScale4 = IMAGE_RATE_SCALE_4_WIDTH * displayWidth;
        mHeightScale4 = mScale4.getBitmap().getHeight() * (mWidthScale4 / mScale4.getBitmapWidth());

        // Random Position Define
        mRandomMaxWidth = IMAGE_RATE_SCALE_DRAW_MAX_WIDTH * displayWidth;
        // Left edges run from 14% of the width up to just under 84%, since the 70% span is added
        // to the 14% offset.
        mRandomMinWidth = IMAGE_RATE_SCALE_DRAW_MIN_WIDTH * displayWidth;
        mRandomMaxHeight = IMAGE_RATE_SCALE_DRAW_MAX_HEIGHT * displayHeight;
        mRandomMinHeight = IMAGE_RATE_SCALE_DRAW_MIN_HEIGHT * displayHeight;
    }

    @Override
    public void onKeysPlay() {
        Random random = new Random();

        int index = random.nextInt(4);
        // Random.nextInt needs a positive bound, so this relies on setGraphicObject having run on
        // a view with a size. With width 1000, left is 140 plus 0..699, so 140 to 839; with height
        // 800, top is 48 plus 0..399.
        float left = mRandomMinWidth + random.nextInt((int) mRandomMaxWidth);
        float top = mRandomMinHeight + random.nextInt((int) mRandomMaxHeight);

        // nextInt(4) yields 0 to 3, so each sprite kind is equally likely; the default branch adds
        // to mScale1 just as case 0 does.
        switch (index) {
            case 0: {
                mScale1.addPosition(new RectF(left, top, left + mWidthScale1, top + mHeightScale1));
            }
            break;
            case 1: {
                mScale2.addPosition(new RectF(left, top, left + mWidthScale2, top + mHeightScale2));
            }
            break;
            case 2: {
                mScale3.addPosition(new RectF(left, top, left + mWidthScale3, top + mHeightScale3));
            }
            break;
            case 3: {
                mScale4.addPosition(new RectF(left, top, left + mWidthScale4, top + mHeightScale4));
            }
            break;
            default: {
                mScale1.addPosition(new RectF(left, top, left + mWidthScale1, top + mHeightScale1));
            }
            break;
        }

    }

    @Override
    public void update() {
        mScale1.update();
        mScale2.update();
        mScale3.update();
        mScale4.update();
    }

    @Override
    public void objectDraw(Canvas canvas) {
        // The background goes first so the sprites land on top; sprites overlap one another in
        // mScale1 to mScale4 order.
        mBg.draw(canvas);

        mScale1.draw(canvas);
        mScale2.draw(canvas);
        mScale3.draw(canvas);
        mScale4.draw(canvas);
    }
}
