/*
 * Checks the arithmetic the wallpaper draws with, away from any running wallpaper. It covers how
 * stored option indices turn into actor count, speed, size and clock size, where each clock
 * position puts the face, and how bitmaps are made to cover or fit a target. Each test sets state
 * through TornadoSharedPreferences or setters and reads the results back from the objects or from
 * the draws on a RecordingCanvas.
 */
package com.cylatra.ui;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.cylatra.TestSupport.RecordingCanvas;
import com.cylatra.application.LoaderImage;
import com.cylatra.application.SettingsActivityTemplate;
import com.cylatra.application.TornadoSharedPreferences;
import com.cylatra.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cylatra.ui.WallpaperTest.assertRect;
import static org.junit.Assert.assertEquals;

/** The rules the wallpaper's drawing rests on. */
@RunWith(RobolectricTestRunner.class)
public class SurfaceRulesTest {

    @Test
    public void storedOptionsConvertToDrawingValues() {
        // number_of_actors is 4, scale 15
        int[] numbers = {0, 2, 4, 8, 4};
        // Only four size states exist, so state 4 is clamped to 3 when set and when looked up.
        int[] sizes = {18, 15, 12, 15};
        float[] speeds = {0, 0.5f, 1, 1.5f, 1};
        int[] clockSizes = {80, 60, 40, 20, 60};
        for (int state = 0; state < 5; state++) {
            TornadoSharedPreferences.setNumberState(state);
            TornadoSharedPreferences.setSpeedState(state);
            TornadoSharedPreferences.setClockSize(state);
            TornadoSharedPreferences.setSizeState(Math.min(state, 3));
            // Built after the setters so it reads the values just stored.
            SurfacePreferences preferences = new SurfacePreferences();
            assertEquals(numbers[state], preferences.getActorNumber());
            assertEquals(speeds[state], preferences.getActorSpeed(), 0);
            assertEquals(clockSizes[state], preferences.getClockSize());
            assertEquals(sizes[Math.min(state, 3)], preferences.getActorSize());
        }
    }

    @Test
    public void clockPlacement() {
        SurfaceClock clock = new SurfaceClock();
        clock.setTargetRectBackground(1000, 2000);
        clock.setPercentage(40);
        clock.setClockType(1);
        Bitmap face = LoaderImage.getClockElements(0)[0];
        // positions 1 2 3 / 4 0 5 / 6 7 8 with a 5 % margin; the face is 40 % of the width
        float[][] corners = {{300, 800}, {50, 100}, {300, 100}, {550, 100}, {50, 800}, {550, 800},
                {50, 1500}, {300, 1500}, {550, 1500}};
        // Position 9 is tested as well; the expected corner wraps through % 9 to the centre, the
        // same as position 0.
        for (int position = 0; position < 10; position++) {
            clock.setPosition(position);
            RecordingCanvas canvas = new RecordingCanvas();
            clock.render(canvas);
            // For the 1000 x 2000 target the face is 400 px, the margin 50 px and the centre
            // corner (1000 − 400) / 2 = 300 by (2000 − 400) / 2 = 800.
            float[] corner = corners[position % 9];
            assertRect(new RectF(corner[0], corner[1], corner[0] + 400, corner[1] + 400), canvas.of(face).get(0).dst);
        }
    }

    @Test
    public void drawingRects() {
        Bitmap wide = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // the background covers the surface, centred
        assertRect(new RectF(-100, 0, 300, 200), Util.getDrawingRect(wide, 200, 200));
        // A target width of 0 leaves the bitmap at its own size at the origin.
        assertRect(new RectF(0, 0, 100, 50), Util.getDrawingRect(wide, 0, 200));
        // previews fit inside, centred
        assertRect(new RectF(0, 25, 100, 75), Util.getScaledBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100, 100));
        // A target height of 0 keeps the bitmap's own height of 50.
        assertEquals(50, Util.getScaledBitmap(wide, 100, 0).height(), 0);
        // The settings template fits the 100 x 50 bitmap into 192 square as 192 x 96, starting
        // (192 − 96) / 2 = 48 down.
        assertRect(new RectF(0, 48, 192, 144), SettingsActivityTemplate.getDrawingRect(wide, 192, 192));

        // the settings icon: a tenth of the width, inset half its size from the right
        SurfaceSettings settings = new SurfaceSettings();
        settings.setTargetRectBackground(1000, 1600);
        settings.setIsDrawable(true);
        RecordingCanvas canvas = new RecordingCanvas();
        settings.render(canvas);
        // On 1000 px the icon is 100 px wide, and its right edge sits at 1000 − 50 = 950.
        assertRect(new RectF(850, 100, 950, 200), canvas.draws.get(0).dst);
    }
}
