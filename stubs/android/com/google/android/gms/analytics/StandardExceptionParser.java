/* Stand-in for the analytics SDK (not served by any registry): hits are logged, not sent. */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser implements ExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    @Override
    public String getDescription(String threadName, Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        // Uses t's top frame; the SDK uses the root cause's app-package frame.
        return getDescription(t, trace.length > 0 ? trace[0] : null, threadName);
    }

    protected String getDescription(Throwable cause, StackTraceElement element, String threadName) {
        return cause.getClass().getSimpleName() + " (@" + element + ") {" + threadName + "}";
    }
}
