/*
 * Builds one numbered indicator per page of the pager. It reads the pager's adapter for the count
 * and for each page's icon, and the options_array string resources for how each page is styled. A
 * tap on the number or on the icon passes the holder's adapter position to the registered
 * listener. Highlight state is read from the pager's current item only when an item is bound, so
 * the list must be rebound before a page change shows.
 */
package com.cylatra.application.selector.indicator;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylatra.application.Util;
import com.cylatra.application.selector.CardsPagerAdapter;
import com.cylatra.lib.WrapContentHeightViewPager;
import com.cylatra.template.R;

import java.util.Arrays;
import java.util.List;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorHolder> {

    private WrapContentHeightViewPager mPager;
    private Context mContext;
    private IndicatorAdapterListener mItemClickListener;

    public IndicatorAdapter(Context context, WrapContentHeightViewPager pager) {
        this.mContext = context;
        this.mPager = pager;
    }

    @Override
    public IndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_indicator, parent, false);
        return new IndicatorHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final IndicatorHolder holder, int position) {
        // Labels are one-based: position 0 shows "1".
        holder.text.setText((position + 1) + "");
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    // The position is read at click time rather than captured from the bind, so
                    // the index stays right after the item moves.
                    mItemClickListener.onClick(holder.getAdapterPosition());
                }
            }
        });

        holder.imageHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(holder.getAdapterPosition());
                }
            }
        });
        // The array is looked up on every bind and indexed by page position. It needs at least as
        // many entries as the pager has pages, or get throws.
        List<String> options = Arrays.asList(mContext.getResources().getStringArray(R.array.options_array));

        if (options.get(position).equals(mContext.getResources().getString(R.string.options_native_ad))) {
            holder.text.setBackgroundResource(R.drawable.indicator_background_text_special);
            holder.imageHint.setBackgroundResource(R.drawable.indicator_background_special);
        } else {
            holder.text.setBackgroundResource(R.drawable.indicator_background_text);
            holder.imageHint.setBackgroundResource(R.drawable.indicator_background);
        }
        holder.text.setTypeface(Util.getAppTypeface(mContext));

        // Selected state on both views marks the page the pager currently shows.
        holder.text.setSelected(position == mPager.getCurrentItem());
        holder.imageHint.setSelected(position == mPager.getCurrentItem());


        // For the text colour, the current page wins over the native ad colour. Every other page
        // falls back to the accent colour.
        if (position == mPager.getCurrentItem()) {
            holder.text.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else if (options.get(position).equals(mContext.getResources().getString(R.string.options_native_ad))) {
            holder.text.setTextColor(mContext.getResources().getColor(R.color.button_ad_normal));
        } else {
            holder.text.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        }


        ((CardsPagerAdapter) mPager.getAdapter()).getCard(position).updateImageView(holder.imageHint);

        // After the card has set the icon, the tint depends on the kind of page. A native ad page
        // is untinted unless it is current, in which case it takes the primary colour. More and
        // rate pages always have their filter cleared. Any other page is tinted accent, or primary
        // when it is current.
        if (options.get(position).equals(mContext.getResources().getString(R.string.options_native_ad))) {
            if (holder.getAdapterPosition() != mPager.getCurrentItem()) {
                holder.imageHint.setColorFilter(null);
            } else {
                holder.imageHint.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            }
        } else if (options.get(position).equals(mContext.getResources().getString(R.string.options_more)) || options.get(position).equals(mContext.getResources().getString(R.string.options_rate))) {
            holder.imageHint.clearColorFilter();
        } else {
            if (holder.getAdapterPosition() != mPager.getCurrentItem()) {
                holder.imageHint.setColorFilter(mContext.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.imageHint.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            }
        }


    }

    @Override
    public int getItemCount() {
        // Counts pages from the pager's adapter, so the indicator list and the pages stay the same
        // length.
        return mPager.getAdapter().getCount();
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops click forwarding.
     */
    public void registerOnItemClickListener(IndicatorAdapterListener listener) {
        mItemClickListener = listener;

    }

    public interface IndicatorAdapterListener {
        void onClick(int position);
    }
}
