/*
 * Creates a SurfaceEngine for each wallpaper instance, and each engine asks the subclass for a
 * Surfaceable through getSurface and relays every system callback to it. The holder is registered
 * in onCreate, before any surface callback, and release runs in onDestroy. Visibility changes
 * reuse surfaceCreated and surfaceDestroyed, so a Surfaceable receives those calls both for real
 * surface changes and for showing and hiding.
 */
package com.cylatra.wallpaperengine;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.cylatra.Surfaceable;

/**
 * Live wallpaper whose engine draws through the surface that getSurface builds.
 */
public abstract class MyWallpaperService extends WallpaperService {

    public abstract Surfaceable getSurface();

    @Override
    public Engine onCreateEngine() {
        return new SurfaceEngine();
    }

    /**
     * Hands the engine's holder to the surface and forwards the surface's life and touches to it.
     */
    public class SurfaceEngine extends Engine {

        private Surfaceable mSurface;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            // mSurface is set only here, so every later callback relies on onCreate having run
            // first; a callback before it would throw NullPointerException.
            mSurface = getSurface();
            mSurface.registerHolder(surfaceHolder);
        }

        @Override
        public void onDestroy() {
            mSurface.release();
            super.onDestroy();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            mSurface.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mSurface.surfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The surface is told first, so it can stop drawing while the holder's surface is
            // still valid.
            mSurface.surfaceDestroyed(holder);
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // Becoming visible is treated like a new surface, so drawing resumes; hiding is
                // treated like destruction.
                mSurface.surfaceCreated(getSurfaceHolder());
            } else {
                mSurface.surfaceDestroyed(getSurfaceHolder());
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // A wallpaper engine has no view, so null is passed as the view, and onTouch's return
            // value is ignored.
            mSurface.onTouch(null, event);
            super.onTouchEvent(event);
        }
    }
}
