/*
 * Turns the template's apply button into a request that the system show this app's live wallpaper,
 * falling back to the chooser when nothing resolves that request.
 */
package com.cylatra.application;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.cylatra.WallpaperImplementation;

/**
 * Settings screen whose apply button asks the system to set this app's live wallpaper.
 */
public abstract class SettingsActivityDefinition extends SettingsActivityTemplate {

    /**
     * Opens the system preview of this wallpaper, or the live wallpaper chooser where the preview
     * intent has no activity.
     */
    @Override
    protected void onApplyClickListener() {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The extra names WallpaperImplementation, so the preview opens on this app's wallpaper
        // rather than a generic list.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, WallpaperImplementation.class));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The chooser intent names no component, so the user must pick the wallpaper from the
            // list; if this intent also has no activity, the exception propagates.
            startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        }
    }
}
