/*
 * Each getSurface call builds a new ActorSurface on the application context for the service.
 */
package com.cylatra;

import com.cylatra.wallpaperengine.MyWallpaperService;

public class WallpaperImplementation extends MyWallpaperService
{
    @Override
    public Surfaceable getSurface() {
        return new ActorSurface(getApplicationContext());
    }

}
