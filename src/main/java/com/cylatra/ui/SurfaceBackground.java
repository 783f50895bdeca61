/*
 * Loads the bitmap for the chosen background type and fits it to the surface size as a target
 * rectangle. When parallax is on, run widens that rectangle by a tenth of its width and height on
 * each side and shifts it by the sensor offsets. render then stretches the bitmap into the result.
 * A missing or recycled bitmap is reloaded at the next render.
 */
package com.cylatra.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cylatra.application.LoaderImage;
import com.cylatra.util.Util;

public class SurfaceBackground {

    private Bitmap mBackground;
    private String mBackgroundType;
    /**
     * Replaced on each setBackgroundType and null before the first call.
     */
    private RectF mTargetRectBackground;
    /**
     * Written by run on the movement thread and read by render on the render thread.
     */
    private RectF mRenderBackground = new RectF();

    /**
     * A tenth of the target width and height, added as a margin on each side so the parallax shift
     * does not show the surface edges.
     */
    private float mScaleX;
    private float mScaleY;
    private float mDX;
    private float mDY;
    private int mWidth;
    private int mHeight;
    private int mParallaxState;
    /**
     * Guards the bitmap and rectangle swap against render drawing at the same moment.
     */
    private final Object mLock = new Object();

    public SurfaceBackground setWidth(int width) {
        mWidth = width;
        return this;
    }

    public SurfaceBackground setHeight(int height) {
        mHeight = height;
        return this;
    }

    public SurfaceBackground setParallaxState(int backgroundParallaxState) {
        mParallaxState = backgroundParallaxState;
        return this;
    }

    public SurfaceBackground updateSensorData(float dx, float dy) {
        mDX = dx;
        mDY = dy;
        return this;
    }

    public RectF getTargetRectBackground() {
        return mTargetRectBackground;
    }

    /**
     * A null type gives a rectangle covering the surface and loads no bitmap. For a 1000 x 2000
     * target rectangle, the margins are 100 and 200.
     */
    public void setBackgroundType(String backgroundType) {
        mBackgroundType = backgroundType;
        synchronized (mLock) {
            if (mBackgroundType != null) {
                mBackground = LoaderImage.getBitmapBackground(mBackgroundType);
                mTargetRectBackground = Util.getDrawingRect(mBackground, mWidth, mHeight);
            } else {
                mTargetRectBackground = new RectF(0, 0, mWidth, mHeight);
            }
        }
        mScaleX = mTargetRectBackground.width() / 10;
        mScaleY = mTargetRectBackground.height() / 10;
    }

    public void run() {
        //move the image background
        if (mParallaxState != 0) {
            mRenderBackground.set(
                    mTargetRectBackground.left - mScaleX + mDX,
                    mTargetRectBackground.top - mScaleY + mDY,
                    mTargetRectBackground.right + mScaleX + mDX,
                    mTargetRectBackground.bottom + mScaleY + mDY
            );
        } else {
            mRenderBackground.set(mTargetRectBackground);
        }
    }

    public void render(Canvas canvas) {
        // The reload happens on the render thread; with a null type no bitmap is loaded, so
        // nothing is drawn.
        if (mBackground == null || mBackground.isRecycled()) {
            setBackgroundType(mBackgroundType);
        }
        synchronized (mLock) {
            if (mBackground != null && !mBackground.isRecycled()) {
                try {
                    // Any error while drawing is swallowed, and that frame is left without a
                    // background.
                    canvas.drawBitmap(mBackground, null, mRenderBackground, null);
                } catch (RuntimeException e) {
                    //frame is skipped
                }
            }
        }
    }

}
