/*
 * Holds the views of one featured row. It keeps both a plain ImageView and a Fresco
 * SimpleDraweeView for the preview and the icon, so the adapter can fill whichever pair matches
 * its online or offline mode. All four image views have their backgrounds cleared.
 */
package com.cylatra.application.featured;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylatra.template.R;

public class MoreHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView imageFeaturedFresco;
    public ImageView imageFeatured;
    public TextView textTitle;
    public SimpleDraweeView iconFresco;
    public ImageView icon;
    public Button buttonInstall;

    public MoreHolder(View itemView) {
        super(itemView);
        // Each id must exist in item_featured. A missing id gives null, and the setBackground call
        // that follows would throw.
        imageFeatured = (ImageView) itemView.findViewById(R.id.featured_img);
        //Remove background if exists
        imageFeatured.setBackground(null);
        //Fresco
        imageFeaturedFresco = (SimpleDraweeView) itemView.findViewById(R.id.featured_img_fresco);
        imageFeaturedFresco.setBackground(null);
        icon = (ImageView) itemView.findViewById(R.id.featured_icon);
        //Remove background if exists
        icon.setBackground(null);
        //Fresco
        iconFresco = (SimpleDraweeView) itemView.findViewById(R.id.featured_icon_fresco);
        iconFresco.setBackground(null);
        textTitle =(TextView)itemView.findViewById(R.id.featured_title);
        buttonInstall = (Button) itemView.findViewById(R.id.featured_call_to_action);
    }
}
