/*
 * Builds the view for one option of a Card: a titled header plus a horizontal RecyclerView driven
 * by a BaseAdapterDefinition. The adapter may be set before or after createLayoutOptions, because
 * registerAdapter only attaches it once both the adapter and the inflated RecyclerView exist. The
 * owning Card decides whether the header offers an options button, and the card receives its
 * clicks. updateRecycler refreshes the list in place.
 */
package com.cylatra.application.selector.options;

import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.Util;
import com.cylatra.application.selector.cards.BaseAdapterDefinition;
import com.cylatra.lib.CenterLayoutManager;
import com.cylatra.template.R;

public class OptionCard implements OptionDefinition {

    private String mDescriptor;
    private String mTitle;
    private Bitmap mIcon;
    private int mIconResource;
    private BaseAdapterDefinition mAdapter;
    private RecyclerView mRecycler;
    /**
     * The Card this option belongs to. Its option count is read when the layout is built, and its
     * click listener when a click happens.
     */
    private Card mCardObserver;

    public OptionCard(Card card) {
        this.mCardObserver = card;
    }

    public OptionCard setIconBitmap(Bitmap image) {
        mIcon = image;
        return this;
    }

    public OptionCard setIconResource(int res) {
        this.mIconResource = res;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public OptionCard setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    @Override
    public String getDescriptor() {
        return mDescriptor;
    }

    public OptionCard setDescriptor(String descriptor) {
        this.mDescriptor = descriptor;
        return this;
    }

    /**
     * If the layout is already built, the adapter is attached at once; otherwise
     * createLayoutOptions attaches it later.
     */
    public OptionCard setAdapter(BaseAdapterDefinition adapter) {
        this.mAdapter = adapter;
        registerAdapter();
        return this;
    }

    @Override
    public ViewGroup createLayoutOptions(ViewGroup container, LayoutInflater inflater) {

        ViewGroup layout = (ViewGroup) inflater
                .inflate(R.layout.option_card_layout, container, false);

        // Each call replaces the stored RecyclerView, so updateRecycler and later setAdapter calls
        // act on the most recently inflated layout.
        mRecycler = (RecyclerView) layout.findViewById(R.id.recylcer_option);

        registerAdapter();
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(new CenterLayoutManager(mRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false));

        TextView tvOption = (TextView) layout.findViewById(R.id.text_option);
        tvOption.setText(mTitle);
        tvOption.setTypeface(Util.getAppTypeface(mRecycler.getContext()));

        ImageButton bOptions = (ImageButton) layout.findViewById(R.id.button_options);
        final View pHeader = layout.findViewById(R.id.card_header);

        // With no card, or with one option or fewer, there is nothing to switch to. The button is
        // hidden and old listeners are cleared from both the button and the header.
        if (mCardObserver == null || mCardObserver.getOptions() == null || mCardObserver.getOptions().size() <= 1) {

            bOptions.setVisibility(View.GONE);
            bOptions.setOnClickListener(null);
            pHeader.setOnClickListener(null);
        } else {
            bOptions.setVisibility(View.VISIBLE);
            bOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The card's listener is looked up at click time, so a listener registered
                    // after the layout was built is still used.
                    if (mCardObserver.getListener() != null)
                        mCardObserver.getListener().onClick(view);
                }
            });

            pHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (mCardObserver.getListener() != null)
                        mCardObserver.getListener().onClick(view);
                }
            });
        }

        return layout;
    }

    @Override
    public void updateRecycler() {
        if (mRecycler != null && mRecycler.getAdapter() != null)
            mRecycler.getAdapter().notifyDataSetChanged();
    }

    /**
     * Attaching the adapter and then calling registerRecycler hands the adapter the view it now
     * feeds. Nothing happens until both exist.
     */
    private void registerAdapter() {
        if (mRecycler != null && mAdapter != null) {
            mRecycler.setAdapter(mAdapter);
            mRecycler.getAdapter().notifyDataSetChanged();
            mAdapter.registerRecycler(mRecycler);
        }
    }

    public void updateImageView(ImageView iv) {
        if (mIcon != null)
            iv.setImageBitmap(mIcon);
        else if (mIconResource != 0)
            iv.setImageResource(mIconResource);
    }
}
