/*
 * Checks each ActorType by building an actor through ActorFactory with R.integer.movement
 * overridden, then stepping move thousands of times against a 500 by 800 box and testing position
 * and velocity rules. The override swaps ContextCarrier's static context for a wrapper whose
 * Resources report the chosen ordinal, restoring the application afterwards. The test therefore
 * relies on ActorFactory reading resources through ContextCarrier.get.
 */
package com.cylatra.actor;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.RectF;

import com.cylatra.TestSupport.RecordingCanvas;
import com.cylatra.actor.logics.ActorCrawlingLeftRight;
import com.cylatra.actor.logics.ActorDiagonalBox;
import com.cylatra.actor.logics.ActorDiagonalFall;
import com.cylatra.actor.logics.ActorRandomWalkBox;
import com.cylatra.actor.logics.ActorStill;
import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoSharedPreferences;
import com.cylatra.mechanic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Each movement type that ActorFactory builds for R.integer.movement moves by its rules. */
@RunWith(RobolectricTestRunner.class)
public class ActorMovementTest {
    /**
     * The origin is at 0,0, so the width and height are also the right and bottom edges that
     * assertInside checks.
     */
    private static final RectF BOX = new RectF(0, 0, 500, 800);

    /** Builds the actor as ActorFactory does when R.integer.movement names the given type. */
    private static ActorDefinition actor(ActorType type, int index) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Resources base = app.getResources();
        // Built from the base assets, metrics and configuration, so every other resource lookup is
        // unchanged.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getInteger(int id) {
                return id == R.integer.movement ? type.ordinal() : super.getInteger(id);
            }
        };
        // sContext is private, so reflection sets it; the finally block restores the application
        // even when building throws.
        Field context = ContextCarrier.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        });
        try {
            ActorDefinition actor = ActorFactory.getActor(index);
            // The actor is placed in the box and rendered once before the test moves it.
            actor.randomizeLocation(BOX.width(), BOX.height());
            actor.render(new RecordingCanvas(), 50, BOX, 0, 0);
            return actor;
        } finally {
            context.set(null, app);
        }
    }

    @Test
    public void movementTypes() throws Exception {
        // diagonal box: bounces off every edge and stays inside
        ActorDefinition box = actor(ActorType.DIAGONAL_BOX, 0);
        assertTrue(box instanceof ActorDiagonalBox);
        int bounces = 0;
        for (int i = 0; i < 3000; i++) {
            // A sign change in the horizontal velocity counts as one bounce off a side; more than
            // two over 3000 moves shows repeated bouncing.
            float vx = box.mVelocityX;
            box.move(BOX);
            bounces += Math.signum(vx) != Math.signum(box.mVelocityX) ? 1 : 0;
            assertInside(box, BOX);
        }
        assertTrue(bounces > 2);

        // diagonal fall: falls, swinging inside its band, and re-enters above the top
        ActorDefinition fall = actor(ActorType.DIAGONAL_FALL, 0);
        assertTrue(fall instanceof ActorDiagonalFall);
        boolean reentered = false;
        // Stops at the first upward jump, which must land exactly at minus the render height, just
        // above the top; every other step must move down.
        for (int i = 0; i < 3000 && !reentered; i++) {
            float y = fall.mY;
            fall.move(BOX);
            reentered = fall.mY < y;
            if (reentered) {
                assertEquals(-fall.mRenderHeight, fall.mY, 0);
            } else {
                assertTrue(fall.mY > y);
            }
        }
        assertTrue(reentered);

        // random walk: wanders inside the box
        ActorDefinition walk = actor(ActorType.RANDOM_WALK_BOX, 0);
        assertTrue(walk instanceof ActorRandomWalkBox);
        float startX = walk.mX;
        float startY = walk.mY;
        boolean moved = false;
        for (int i = 0; i < 3000; i++) {
            walk.move(BOX);
            assertInside(walk, BOX);
            // Any change from the start position over 3000 steps counts, and every step must stay
            // inside.
            moved |= walk.mX != startX || walk.mY != startY;
        }
        assertTrue(moved);

        // crawling: keeps its height, and once off screen comes back in from a side, heading in
        ActorDefinition crawl = actor(ActorType.CRAWLING_LEFTRIGHT, 0);
        assertTrue(crawl instanceof ActorCrawlingLeftRight);
        float height = crawl.mY;
        float x = crawl.mX;
        // One step moves by exactly the horizontal velocity and leaves the height unchanged.
        crawl.move(BOX);
        assertEquals(height, crawl.mY, 0);
        assertEquals(x + crawl.mVelocityX, crawl.mX, 0.001);
        // Three render widths past the right edge puts it off screen. The next move must land at
        // one of two entry points, both in mDimensions units: minus two widths heading right, or
        // the right edge plus one width heading left.
        crawl.mX = BOX.width() + 3 * crawl.mRenderWidth;
        crawl.move(BOX);
        assertTrue(crawl.mX == -2 * crawl.mDimensions.width && crawl.mVelocityX > 0
                || crawl.mX == BOX.width() + crawl.mDimensions.width && crawl.mVelocityX < 0);

        // still: stands at its location from R.array.locations, in percent of the background
        TornadoSharedPreferences.setBackgroundState(1);
        // Background 1 with index 7 selects location_b1_7.
        ActorDefinition still = actor(ActorType.STILL, 7);
        assertTrue(still instanceof ActorStill);
        RectF background = new RectF(100, 50, 900, 1650);
        // 500 moves must leave a still actor where it is, since the render below is checked
        // against its fixed location.
        for (int i = 0; i < 500; i++) {
            still.move(background);
        }
        // With this 0.8 scale and the render size of 100, the expected width is 80.
        still.mScaleFactor = 0.8f;
        RecordingCanvas canvas = new RecordingCanvas();
        still.render(canvas, 100, background, 0, 0);
        // location_b1_7 is (65, 84); the width is scaled like any actor's
        assertEquals(100 + 0.65f * 800, canvas.draws.get(0).dst.left, 0.01);
        // Percentages apply to the background rect: left 100 + 0.65 × 800 = 620, top 50 + 0.84 ×
        // 1600 = 1394.
        assertEquals(50 + 0.84f * 1600, canvas.draws.get(0).dst.top, 0.01);
        assertEquals(80, canvas.draws.get(0).dst.width(), 0.01);
        // a cell that R.array.locations lacks: no fixed position
        assertFalse(((ActorStill) actor(ActorType.STILL, 8)).hasFixedPosition());
    }

    /**
     * Compares against the box's width and height from zero, so it holds only for a box whose
     * origin is 0,0, as BOX's is.
     */
    private static void assertInside(ActorDefinition actor, RectF box) {
        assertTrue(actor.mX >= 0 && actor.mX + actor.mRenderWidth <= box.width());
        assertTrue(actor.mY >= 0 && actor.mY + actor.mRenderHeight <= box.height());
    }
}
