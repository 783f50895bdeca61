/*
 * Lets the actor card choose a state and read that state's bitmap.
 */
package com.cylatra;

import android.graphics.Bitmap;

/**
 * An actor as the actor card shows it: one state at a time.
 */
public interface Actable {
    Bitmap getBitmapState();

    void setCurrentState(int state);
}
