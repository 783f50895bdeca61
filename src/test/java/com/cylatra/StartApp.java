/*
 * Renders the settings screen and the running wallpaper with Robolectric's native graphics and
 * writes each as a PNG under target for a person to look at; nothing is asserted. Each test drives
 * the real code with a BitmapHolder in place of a system surface. Real time passes alongside
 * looper time, so drawing threads produce frames. The settings shot draws the preview bitmap
 * beneath the window, matching how the window sits over the surface.
 */
package com.cylatra;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;

import com.cylatra.template.R;

import com.cylatra.application.TornadoSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn test -Pstart): the launcher's settings screen and the wallpaper engine, each run
 * for a few seconds in the host, saved as PNGs under target/. Native graphics: Linux x86_64 only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void settingsScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the launcher's intent, so the activity receives the same intent as a home-screen
        // launch.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // the preview surface shows through the window, as the system composes it
        activity.getWindow().setBackgroundDrawable(null);
        // Sized from the decor view after setup, so the preview fills the whole window.
        BitmapHolder preview = new BitmapHolder(root.getWidth(), root.getHeight());
        ActorSurface surface = activity.findViewById(R.id.surfaceview);
        // BitmapHolder ignores callbacks, so the surface gets its holder and size through direct
        // calls.
        surface.registerHolder(preview);
        surface.surfaceChanged(preview, 0, root.getWidth(), root.getHeight());
        run(3000);
        // The preview goes down first and the window on top, since the window background was
        // cleared to let the preview show through.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawBitmap(preview.bitmap, 0, 0, null);
        root.draw(canvas);
        save(shot, "settings.png");
    }

    @Test
    public void wallpaper() throws Exception {
        // Set before the service exists, so nothing that reads these preferences has run yet.
        TornadoSharedPreferences.setClockStyle(1);
        TornadoSharedPreferences.setMagicTouchState(2);
        WallpaperImplementation service = Robolectric.setupService(WallpaperImplementation.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        BitmapHolder holder = new BitmapHolder(720, 1280);
        // Follows the system's order of create, surface created, size, then visible; onCreate must
        // come first because it sets the engine's surface.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, 720, 1280);
        engine.onVisibilityChanged(true);
        long now = SystemClock.uptimeMillis();
        // One down touch at (300, 900) inside the 720 by 1280 surface, then two seconds for its
        // effect to draw.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 900, 0));
        run(2000);
        save(holder.bitmap, "wallpaper.png");
    }

    /**
     * Unlike TestSupport.run, sleeps the full 33 ms each step, so drawing threads keep pace with
     * the looper clock; 2000 ms takes 61 steps.
     */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 33) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            Thread.sleep(33);
        }
    }

    /**
     * The quality value of 100 is ignored for lossless PNG; if the target directory does not
     * exist, FileOutputStream throws.
     */
    private static void save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
