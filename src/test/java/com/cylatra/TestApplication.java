package com.cylatra;

import com.cylatra.application.ContextCarrier;
import com.facebook.soloader.SoLoader;

/** The manifest's application, with Fresco's native loader in test mode (Robolectric has no native library dir). */
public class TestApplication extends ContextCarrier {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
