/*
 * Runs WallpaperImplementation's engine against a 720 x 1280 BitmapHolder surface the way a host
 * would, then inspects the engine's layers by drawing them onto a RecordingCanvas. Tests change
 * stored options through TornadoSharedPreferences while the wallpaper runs and check what the next
 * render shows, along with touches, accelerometer parallax and the clock. The engine draws on its
 * own threads, so checks wait on frame counts or sleep briefly before reading layer state.
 * assertRect is shared with SurfaceRulesTest.
 */
package com.cylatra.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.cylatra.BitmapHolder;
import com.cylatra.SettingsActivity;
import com.cylatra.TestSupport;
import com.cylatra.TestSupport.Draw;
import com.cylatra.TestSupport.RecordingCanvas;
import com.cylatra.WallpaperImplementation;
import com.cylatra.actor.ActorDefinition;
import com.cylatra.application.LoaderImage;
import com.cylatra.application.TornadoSharedPreferences;
import com.cylatra.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Calendar;
import java.util.List;

import static com.cylatra.TestSupport.run;
import static com.cylatra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallpaper run as the host runs it, through WallpaperImplementation's engine. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The shorter side, 720, is what the percentage sizes below are taken of: 15 % gives 108 px.
     */
    private static final int W = 720;
    private static final int H = 1280;

    private WallpaperService.Engine engine;
    private BitmapHolder holder;
    private ActorSurfaceDefinition surface;

    private void startWallpaper() {
        // Creates the service and calls its onCreate before the engine is asked for.
        WallpaperImplementation service = Robolectric.setupService(WallpaperImplementation.class);
        engine = service.onCreateEngine();
        holder = new BitmapHolder(W, H);
        // The calls follow the host's order (create, surface created, size known, visible); frames
        // are only expected once it is visible.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, W, H);
        engine.onVisibilityChanged(true);
        // The engine's private surface definition, read by field name so its layers can be drawn
        // directly.
        surface = TestSupport.field(engine, "mSurface");
        // Two frames show the drawing loop is running and not just a single first draw.
        waitFor("first frames", () -> holder.frames() >= 2);
        // the layers' own workers finish their first runs
        TestSupport.sleep(200);
    }

    private RecordingCanvas renderLayers() {
        // Draws the layers' current state in the engine's stacking order, with the clock between
        // the two halves of the actors, independently of the frames the engine draws itself.
        RecordingCanvas canvas = new RecordingCanvas();
        surface.mBackground.render(canvas);
        surface.mActors.renderFirst(canvas);
        surface.mClock.render(canvas);
        surface.mActors.renderSecond(canvas);
        surface.mSettings.render(canvas);
        surface.mMagicTouch.render(canvas);
        return canvas;
    }

    private List<Draw> actorDraws(RecordingCanvas canvas) {
        List<Draw> draws = new java.util.ArrayList<>();
        for (Draw draw : canvas.draws) {
            // Actors are picked out by bitmap identity, matching either facing direction.
            if (draw.bitmap == LoaderImage.getBitmapActor() || draw.bitmap == LoaderImage.getBitmapActorReverse()) {
                draws.add(draw);
            }
        }
        return draws;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0.
        engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void liveWallpaper() {
        startWallpaper();
        RecordingCanvas frame = renderLayers();
        Draw background = frame.of(LoaderImage.getBitmapBackground("background0.jpg")).get(0);
        assertEquals(new RectF(0, 0, W, H), background.dst);
        List<Draw> actors = actorDraws(frame);
        // The default number state gives four actors.
        assertEquals(4, actors.size());
        for (Draw actor : actors) {
            // 15 % of the shorter side, times the actor's own factor of 0.75 to 1.25
            assertTrue(actor.dst.width() >= 81 && actor.dst.width() <= 135);
        }

        // After hiding, at most one frame that was already under way may still arrive.
        engine.onVisibilityChanged(false);
        int hidden = holder.frames();
        run(300);
        assertTrue(holder.frames() <= hidden + 1);
        engine.onVisibilityChanged(true);
        int shown = holder.frames();
        waitFor("frames after shown again", () -> holder.frames() > shown + 2);

        // Destroying the surface stops the frames the same way hiding does.
        engine.onSurfaceDestroyed(holder);
        int destroyed = holder.frames();
        run(300);
        assertTrue(holder.frames() <= destroyed + 1);
    }

    @Test
    public void storedChangesShowInTheRunningWallpaper() {
        startWallpaper();
        List<ActorDefinition> before = surface.mActors.getActors();
        float width = actorDraws(renderLayers()).get(0).dst.width();

        TornadoSharedPreferences.setSizeState(0);
        // Size state 0 is 18 % against the default 15 %, so widths grow by 18 / 15, within 2 px.
        assertEquals(width * 18 / 15, actorDraws(renderLayers()).get(0).dst.width(), 2);

        TornadoSharedPreferences.setActorState(1);
        for (Draw actor : actorDraws(renderLayers())) {
            // Actor state 1 takes its sprites from the row starting 64 px down the sheet.
            assertEquals(64, actor.src.top);
        }

        TornadoSharedPreferences.setSpeedState(0);
        for (ActorDefinition actor : surface.mActors.getActors()) {
            // Speed state 0 sets every actor's private speed scale to 0, matching speeds[0] in
            // SurfaceRulesTest.
            assertEquals(0f, (float) TestSupport.<Float>field(actor, "mSpeedScale"), 0);
        }

        TornadoSharedPreferences.setNumberState(3);
        // Number state 3 gives eight actors.
        assertEquals(8, actorDraws(renderLayers()).size());

        TornadoSharedPreferences.setBackgroundState(2);
        assertEquals(1, renderLayers().of(LoaderImage.getBitmapBackground("background2.jpg")).size());

        TornadoSharedPreferences.setClockStyle(1);
        // Clock style 1 draws element 3 of set 0, the hour hand checked in the clock test.
        assertEquals(1, renderLayers().of(LoaderImage.getClockElements(0)[3]).size());

        TornadoSharedPreferences.setSettingsState(false);
        assertTrue(renderLayers().of(LoaderImage.getSettingsIcon()).isEmpty());
        TornadoSharedPreferences.setSettingsState(true);
        assertEquals(1, renderLayers().of(LoaderImage.getSettingsIcon()).size());

        TornadoSharedPreferences.setMagicTouchState(2);
        touch(MotionEvent.ACTION_DOWN, 100, 1000);
        waitFor("particles", () -> !renderLayers().of(LoaderImage.getBitmapMagicTouch()).isEmpty());
        // Frames keep coming while particles are alive.
        waitFor("frames go on", () -> holder.frames() > 10);
    }

    @Test
    public void touchOnTheWallpaper() {
        startWallpaper();
        // the settings icon: a tenth of the width, at (612, 72) to (684, 144) on 720 px
        touch(MotionEvent.ACTION_DOWN, 650, 100);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // The settings screen is told it came from the wallpaper and is started in a new task.
        assertTrue(started.getBooleanExtra("start_from_wallpaper", false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        touch(MotionEvent.ACTION_UP, 650, 100);

        TornadoSharedPreferences.setSettingsState(false);
        touch(MotionEvent.ACTION_DOWN, 650, 100);
        touch(MotionEvent.ACTION_UP, 650, 100);
        // With the icon hidden, the same touch starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // magic touch off (the default): a touch leaves nothing
        touch(MotionEvent.ACTION_DOWN, 300, 900);
        run(200);
        touch(MotionEvent.ACTION_UP, 300, 900);
        assertTrue(renderLayers().of(LoaderImage.getBitmapMagicTouch()).isEmpty());

        // item 3 of the magic touch row: particle state 1
        TornadoSharedPreferences.setMagicTouchState(3);
        touch(MotionEvent.ACTION_DOWN, 300, 900);
        waitFor("particles", () -> renderLayers().of(LoaderImage.getBitmapMagicTouch()).size() >= 8);
        touch(MotionEvent.ACTION_UP, 300, 900);
        // Hiding the wallpaper stops its frames, so the particles stay still while they are
        // checked; runMagicTouch then moves them one step per call.
        engine.onVisibilityChanged(false);
        run(100);
        List<Draw> particles = renderLayers().of(LoaderImage.getBitmapMagicTouch());
        for (Draw particle : particles) {
            // spawned at the finger; a particle is 5 % of the shorter side (36 px) times its factor
            assertTrue(particle.dst.contains(300, 900) || Math.hypot(particle.dst.centerX() - 300, particle.dst.centerY() - 900) < 100);
            // Particle state 1 takes its sprites from the row 32 px down.
            assertEquals(32, particle.src.top);
        }
        surface.runMagicTouch();
        Draw moved = renderLayers().of(LoaderImage.getBitmapMagicTouch()).get(0);
        assertFalse(moved.dst.equals(particles.get(0).dst));
        // Four hundred more steps outlast every particle, so none is left drawn.
        for (int i = 0; i < 400; i++) {
            surface.runMagicTouch();
        }
        assertTrue(renderLayers().of(LoaderImage.getBitmapMagicTouch()).isEmpty());
    }

    @Test
    public void parallax() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The accelerometer must be registered before the wallpaper starts.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Speed 0 keeps actors still, so their bounds can be compared with where they are drawn.
        TornadoSharedPreferences.setSpeedState(0);
        startWallpaper();
        // 0, "2D": off
        assertFalse(shadowSensors.hasListener(surface.mParallax.mSensorListener));
        assertEquals(new RectF(0, 0, W, H), renderLayers().of(LoaderImage.getBitmapBackground("background0.jpg")).get(0).dst);

        // 1, "3D": the tilt shifts background and actors, the front half more than the back half
        TornadoSharedPreferences.setParallaxState(1);
        assertTrue(shadowSensors.hasListener(surface.mParallax.mSensorListener));
        // held still, lying flat: the position the sensors start in is no tilt
        tilt(shadowSensors, 0, 0, 9.8f);
        // A flat reading of (0, 0, 9.8) is taken as no tilt.
        assertEquals(0, surface.mParallax.getDX(), 0);
        assertEquals(0, surface.mParallax.getDY(), 0);
        tilt(shadowSensors, 4, 0, 4);
        float dx = surface.mParallax.getDX();
        float dy = surface.mParallax.getDY();
        // The tilt (4, 0, 4) gives a horizontal shift of a tenth of the width, 72 px.
        assertEquals(W / 10f, dx, 0.01);
        RecordingCanvas frame = renderLayers();
        RectF background = frame.of(LoaderImage.getBitmapBackground("background0.jpg")).get(0).dst;
        // The background is drawn a tenth larger on every side and moved by the offset, so its
        // left edge is −72 + dx.
        assertRect(new RectF(-W / 10f + dx, -H / 10f + dy, W + W / 10f + dx, H + H / 10f + dy), background);
        List<ActorDefinition> actors = surface.mActors.getActors();
        float[] widths = new float[actors.size()];
        for (int i = 0; i < actors.size(); i++) {
            Draw draw = actorDraws(frame).get(i);
            // shift is the actor's drawn offset from its own bounds as a fraction of dx.
            float shift = (draw.dst.left - actors.get(i).getBounds().left) / dx;
            // 0.7 (front) or 0.3 (back) of the offset, times the actor's factor of 0.75 to 1.25
            if (i <= actors.size() / 2) {
                // The first half of the actors, with the middle one, are front: 0.7 times 0.75 to
                // 1.25 gives 0.525 to 0.875; back actors get 0.3 times that, 0.225 to 0.375.
                assertTrue(shift > 0.52 && shift < 0.88);
            } else {
                assertTrue(shift > 0.22 && shift < 0.38);
            }
            widths[i] = draw.dst.width();
        }

        // 2, "4D": the tilt also scales the actors: (1 + 0.8) / 4 + 0.75 = 1.2 times
        TornadoSharedPreferences.setParallaxState(2);
        tilt(shadowSensors, 4, 0, 4);
        // Two readings in turn; the scale is checked after the stronger one.
        tilt(shadowSensors, 8, 0, 8);
        frame = renderLayers();
        for (int i = 0; i < actors.size(); i++) {
            assertEquals(widths[i] * 1.2f, actorDraws(frame).get(i).dst.width(), 2);
        }

        TornadoSharedPreferences.setParallaxState(0);
        // Turning parallax off removes the sensor listener again.
        assertFalse(shadowSensors.hasListener(surface.mParallax.mSensorListener));
    }

    private void tilt(ShadowSensorManager shadowSensors, float x, float y, float z) {
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, z}).build());
        // the low-pass filter settles within three seconds of frames; then no frame is let run
        run(3000);
        // The extra wall-clock wait lets the layers' own workers take up the settled value before
        // it is read.
        TestSupport.sleep(200);
    }

    @Test
    public void clock() {
        startWallpaper();
        // The default clock style draws no clock at all.
        assertTrue(renderLayers().of(LoaderImage.getClockElements(0)[0]).isEmpty());

        TornadoSharedPreferences.setClockStyle(1);
        // the hands turn at the next tick of the clock
        run(1100);
        // size 1 is 60 % of the width, position 0 the centre
        RecordingCanvas frame = renderLayers();
        // 60 % of 720 is 432 px, centred on (360, 640): 144 to 576 across and 424 to 856 down.
        RectF face = new RectF(144, 424, 576, 856);
        android.graphics.Bitmap[] elements = LoaderImage.getClockElements(0);
        for (int i = 0; i < 3; i++) {
            assertRect(face, frame.of(elements[i]).get(0).dst);
        }
        Calendar now = Calendar.getInstance();
        // Seconds into the hour for the minute hand, and minutes into the half-day for the hour
        // hand.
        float minutes = now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        float hours = now.get(Calendar.HOUR) * 60 + now.get(Calendar.MINUTE);
        // The hour hand turns 0.5° a minute and the minute hand 0.1° a second; at 3:30 the hour
        // hand is at 210 × 0.5 = 105°.
        assertAngle((hours * 0.5f) % 360, frame.of(elements[3]).get(0), 0.6f);
        assertAngle((minutes * 0.1f) % 360, frame.of(elements[4]).get(0), 0.3f);
        // each hand spans the face height, centred: the hour hand is 12 x 200 px
        assertRect(new RectF(360 - 12.96f, 424, 360 + 12.96f, 856), frame.of(elements[3]).get(0).dst);

        TornadoSharedPreferences.setClockSize(3);
        TornadoSharedPreferences.setClockPosition(8);
        // Size 3 is 20 % of 720, 144 px; position 8 is the bottom-right corner inside the 5 %
        // margin, ending at (684, 1216).
        assertRect(new RectF(W * 0.95f - 144, H * 0.95f - 144, W * 0.95f, H * 0.95f),
                renderLayers().of(elements[0]).get(0).dst);

        TornadoSharedPreferences.setClockStyle(2);
        // Style 2 draws from the second set of clock elements, and style 0 removes it again.
        assertEquals(1, renderLayers().of(LoaderImage.getClockElements(1)[0]).size());
        TornadoSharedPreferences.setClockStyle(0);
        assertTrue(renderLayers().of(LoaderImage.getClockElements(1)[0]).isEmpty());
    }

    static void assertRect(RectF expected, RectF actual) {
        // Each edge must match within 0.01, and the message prints both rects.
        assertTrue("expected " + expected + " but was " + actual, Math.abs(expected.left - actual.left) < 0.01
                && Math.abs(expected.top - actual.top) < 0.01 && Math.abs(expected.right - actual.right) < 0.01
                && Math.abs(expected.bottom - actual.bottom) < 0.01);
    }

    private static void assertAngle(float expected, Draw hand, float tolerance) {
        float[] v = new float[9];
        hand.matrix.getValues(v);
        // For a rotating matrix, atan2 of its skew-Y and scale-X entries gives the rotation angle.
        double angle = Math.toDegrees(Math.atan2(v[android.graphics.Matrix.MSKEW_Y], v[android.graphics.Matrix.MSCALE_X]));
        // Folds the difference into −180 to 180 so angles either side of 0° compare: 359.8 against
        // 0.1 gives −0.3.
        double diff = ((angle - expected) % 360 + 540) % 360 - 180;
        assertTrue("angle " + angle + " expected " + expected, Math.abs(diff) <= tolerance);
        // turned about the face's centre
        float[] centre = {360, 640};
        // Mapping the face's centre through the hand's matrix must leave it in place, which shows
        // the hand turns about that centre.
        hand.matrix.mapPoints(centre);
        assertEquals(360, centre[0], 0.5);
        assertEquals(640, centre[1], 0.5);
    }
}
