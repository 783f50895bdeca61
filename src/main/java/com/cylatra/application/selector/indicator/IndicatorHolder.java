/*
 * Looks up the number text and hint image once, at construction, so binding reuses them. If either
 * id is missing from the indicator layout, findViewById leaves that field null.
 */
package com.cylatra.application.selector.indicator;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.template.R;

/**
 * One indicator: the card's number and its icon.
 */
public class IndicatorHolder extends RecyclerView.ViewHolder {

    public TextView text;
    public ImageView imageHint;

    public IndicatorHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.text_indicator);
        imageHint = (ImageView) itemView.findViewById(R.id.image_hint);
    }
}
