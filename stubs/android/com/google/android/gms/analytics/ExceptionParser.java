/* Stand-in for the analytics SDK (not served by any registry): hits are logged, not sent. */
package com.google.android.gms.analytics;

public interface ExceptionParser {
    String getDescription(String threadName, Throwable throwable);
}
