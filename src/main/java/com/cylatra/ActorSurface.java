/*
 * Adapts ActorSurfaceDefinition to this app: each of the four constructors passes its arguments
 * straight to the base class, and getSettingsClass names SettingsActivity as the screen tied to
 * this surface.
 */
package com.cylatra;

import android.content.Context;
import android.util.AttributeSet;

import com.cylatra.ui.ActorSurfaceDefinition;

public class ActorSurface extends ActorSurfaceDefinition implements Surfaceable
{
    public ActorSurface( Context context)
    {
        super( context );
    }

    public ActorSurface( Context context, AttributeSet attrs)
    {
        super( context, attrs );
    }

    public ActorSurface( Context context, AttributeSet attrs, int defStyleAttr)
    {
        super( context, attrs, defStyleAttr );
    }

    public ActorSurface( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super( context, attrs, defStyleAttr, defStyleRes );
    }

    /**
     * Returns the class object, not an instance, so nothing is created here.
     */
    @Override
    public Class getSettingsClass()
    {
        return SettingsActivity.class;
    }



}
