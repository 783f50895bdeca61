/*
 * Base for selector adapters that show one bitmap for each Actable, optionally preceded by a multi
 * image at position 0; subclasses supply the actors and decide whether that multi item exists.
 */
package com.cylatra.application.selector.cards;

import android.graphics.Bitmap;

import com.cylatra.Actable;

public abstract class ActorAdapterDefinition extends BaseAdapterDefinition {

    protected Actable[] mActors;

    public ActorAdapterDefinition() {
        mActors = getActors();
    }

    @Override
    public int getItemCount() {
        return mActors.length;
    }

    @Override
    public Bitmap getImage(int position) {
        return (hasMulti() && position == 0) ? getBitmapMulti() : mActors[position].getBitmapState();
    }

    /**
     * Returns 1 when the multi item takes position 0, and 0 otherwise.
     */
    public int getMultiFactor() {
        return hasMulti() ? 1 : 0;
    }

    /******************** переопределяемые методы ********************/

    public abstract boolean hasMulti();

    public abstract Bitmap getBitmapMulti();

    public abstract Actable[] getActors();
}
