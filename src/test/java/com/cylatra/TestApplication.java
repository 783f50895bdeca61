/*
 * Sets SoLoader's test mode and a recording default handler before ContextCarrier's onCreate, so
 * both are in place for any code the superclass runs.
 */
package com.cylatra;

import com.cylatra.application.ContextCarrier;
import com.facebook.soloader.SoLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The manifest's application, with Fresco's native loader in test mode (Robolectric has no native
 * library dir), and a recording stand-in for the platform's crash handler, which the app chains to.
 */
public class TestApplication extends ContextCarrier {
    /** What reached the handler that was there before the app's own. */
    public static final List<Throwable> PREVIOUS_HANDLER_GOT = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // Cleared on each onCreate because the list is static and outlives a single test in the
        // same JVM.
        PREVIOUS_HANDLER_GOT.clear();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            PREVIOUS_HANDLER_GOT.add(e);
            e.printStackTrace();
        });
        super.onCreate();
    }
}
