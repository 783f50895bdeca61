/*
 * Helpers for Robolectric tests where real threads run alongside the paused main looper: run and
 * waitFor advance looper time in 33 ms frames and sleep between them so other threads get wall
 * time. field reads private state by reflection for assertions. RecordingCanvas captures
 * drawBitmap calls, with copies of their rects and the current matrix, for later lookup by bitmap.
 */
package com.cylatra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared helpers: running the main looper against real worker threads, and recording draws. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper (and lets worker threads run) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Fifteen seconds of wall time, not looper time, bound the wait, and the condition is
        // checked after every 33 ms frame.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** Advances the main looper clock by the given time, frame by frame, letting workers run. */
    public static void run(long millis) {
        // Steps are whole 33 ms frames, so the time rounds up: run(100) advances four frames, 132
        // ms.
        for (long t = 0; t < millis; t += 33) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            sleep(5);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Wraps the checked exception so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // Walks up the class chain so superclass fields are found; if a subclass hides a name, its
        // own field wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** One drawBitmap call: the bitmap, its source and target rects, and the canvas matrix then. */
    public static class Draw {
        public final Bitmap bitmap;
        public final Rect src;
        public final RectF dst;
        public final Matrix matrix;

        Draw(Bitmap bitmap, Rect src, RectF dst, Matrix matrix) {
            this.bitmap = bitmap;
            // Copies keep each record fixed even if the caller reuses the same Rect, RectF or
            // Matrix for its next draw; src may be null.
            this.src = src == null ? null : new Rect(src);
            this.dst = new RectF(dst);
            this.matrix = new Matrix(matrix);
        }
    }

    /** A canvas that records its bitmap draws. */
    public static class RecordingCanvas extends Canvas {
        public final List<Draw> draws = new ArrayList<>();
        /**
         * Holds only what setMatrix sets; translate, scale and other transforms are not tracked,
         * so Draw.matrix reflects the last setMatrix alone.
         */
        private final Matrix mMatrix = new Matrix();

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, android.graphics.Paint paint) {
            draws.add(new Draw(bitmap, src, dst, mMatrix));
        }

        @Override
        public void setMatrix(Matrix matrix) {
            mMatrix.set(matrix);
        }

        /**
         * Matches by identity, so only draws of that exact Bitmap object are returned.
         */
        public List<Draw> of(Bitmap bitmap) {
            List<Draw> found = new ArrayList<>();
            for (Draw d : draws) {
                if (d.bitmap == bitmap) {
                    found.add(d);
                }
            }
            return found;
        }
    }
}
