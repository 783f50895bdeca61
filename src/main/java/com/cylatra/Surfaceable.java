/*
 * Callbacks a drawing surface receives. MyWallpaperService's engine registers the holder at
 * creation, forwards lifecycle and touch events, and calls release when destroyed.
 */
package com.cylatra;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * What the wallpaper engine and the settings screen call on the drawing surface.
 */
public interface Surfaceable {
    SurfaceHolder getHolder();

    void surfaceCreated(SurfaceHolder holder);

    void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void surfaceDestroyed(SurfaceHolder holder);

    boolean onTouch(View view, MotionEvent event);

    void registerHolder(SurfaceHolder holder);

    void release();
}
