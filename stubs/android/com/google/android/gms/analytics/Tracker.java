/* Stand-in for the analytics SDK (not served by any registry): hits are logged, not sent. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Logs every hit under the tag "Tracker" instead of sending it. */
public class Tracker {
    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /**
     * Does nothing here; the SDK installs an ExceptionReporter as the default handler.
     */
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        sent.put("tid", mTrackingId);
        if (mScreenName != null) {
            sent.put("cd", mScreenName);
        }
        Log.i("Tracker", sent.toString());
    }
}
