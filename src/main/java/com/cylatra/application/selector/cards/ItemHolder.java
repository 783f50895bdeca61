/*
 * Casts the item view itself to ImageView, so the item_actor layout's root must be an ImageView or
 * construction throws ClassCastException.
 */
package com.cylatra.application.selector.cards;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

/**
 * Holds one item_actor view, whose root is the image.
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    public ImageView image;

    public ItemHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView;
    }
}
