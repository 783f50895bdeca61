/*
 * Supplies ViewPager pages, one for each Card, each built from that card's current option layout.
 * instantiateItem inflates the page, tags it with its position and adds it to the container.
 * destroyItem removes it again. Because the page view itself is returned as the key,
 * isViewFromObject is a plain identity check. A close button inside a page forwards clicks to the
 * listener set through setListener, and updateCardOption asks a matching option to refresh its
 * recycler.
 */
package com.cylatra.application.selector;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylatra.application.selector.options.Card;
import com.cylatra.application.selector.options.OptionDefinition;
import com.cylatra.template.R;

import java.util.List;

public class CardsPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Card> mCards;
    /**
     * Read when the click happens, so a listener set after pages already exist still receives
     * close clicks; while it is null, close clicks do nothing.
     */
    private View.OnClickListener mListener;

    public CardsPagerAdapter(Context context, List<Card> cards) {
        mContext = context;
        mCards = cards;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Null comes back for an empty list or an out-of-range position; nothing is added to the
        // container and null is handed to the pager.
        ViewGroup layout = updateAndGetLayout(container, position);
        if (layout != null) {
            // The pager measures a page found by this tag (WrapContentHeightViewPager).
            layout.setTag(position);
            container.addView(layout);
        }
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is just the position as text, for example "3" for the fourth page.
        return "" + position;
    }

    @Override
    public int getCount() {
        // A null card list counts as zero pages.
        return (mCards != null) ? mCards.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /******************** вспомогательные ********************/

    private ViewGroup updateAndGetLayout(ViewGroup container, int position) {
        ViewGroup viewGroup = null;
        // For example, with 5 cards, position 5 fails the bounds check and yields null instead of
        // calling get with a bad index.
        if (mCards != null && mCards.size() != 0 && position >= 0 && position < mCards.size()) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            viewGroup = mCards.get(position).getCurrentOption().createLayoutOptions(container, inflater);
            // The close button is optional; a layout without R.id.button_close gets no listener.
            final ImageView imageClose = (ImageView) viewGroup.findViewById(R.id.button_close);
            if (imageClose != null) {
                imageClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onClick(view);
                        }
                    }
                });
            }
        }
        return viewGroup;
    }

    public Card getCard(int position) {
        return mCards.get(position);
    }

    // Updates only the first option with the given descriptor
    public void updateCardOption(String optionDescriptor) {
        // The labelled break leaves both loops after the first match. A null optionDescriptor
        // matches nothing.
        cards:
        for (Card card : mCards) {
            for (OptionDefinition option : card.getOptions()) {
                if (option.getDescriptor().equals(optionDescriptor)) {
                    option.updateRecycler();
                    break cards;
                }
            }
        }
    }

    public void setListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
