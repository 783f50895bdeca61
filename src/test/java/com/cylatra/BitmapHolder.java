/*
 * Lets tests read or save what drawing code paints: every lockCanvas returns a new Canvas over the
 * same ARGB bitmap, and unlockCanvasAndPost records that canvas, so frames counts posted draws.
 */
package com.cylatra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/** A SurfaceHolder whose canvas draws into a bitmap, standing in for the system's surface. */
public class BitmapHolder implements SurfaceHolder {
    public final Bitmap bitmap;
    public final List<Canvas> posted = new ArrayList<>();

    public BitmapHolder(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Synchronized with unlockCanvasAndPost, so a count read from the test thread sees posts made
     * from another thread.
     */
    public synchronized int frames() {
        return posted.size();
    }

    @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
    @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    @Override public synchronized void unlockCanvasAndPost(Canvas canvas) { posted.add(canvas); }
    /**
     * Callbacks are dropped, so the drawing code's surface callbacks must be called directly, as
     * StartApp does.
     */
    @Override public void addCallback(Callback callback) { }
    @Override public void removeCallback(Callback callback) { }
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) { }
    @Override public void setFixedSize(int width, int height) { }
    @Override public void setSizeFromLayout() { }
    @Override public void setFormat(int format) { }
    @Override public void setKeepScreenOn(boolean screenOn) { }
    /**
     * Always the bitmap's full size, taken from the constructor's width and height.
     */
    @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
    @Override public Surface getSurface() { return null; }
}
