/*
 * Holds one page's list of options, its icon and the index of the option currently chosen. Options
 * are added through the chained setters. onOptionChange records a new index and tells the
 * registered change listener. getCurrentOption reads the index back, falling back to the first
 * option when it is out of range.
 */
package com.cylatra.application.selector.options;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class Card {

    private String mDescriptor;
    private List<OptionDefinition> mOptions;
    private Bitmap mIcon;
    private int mIconResource;
    private int mCurrentOption = 0;

    private CurrentOptionChangeListener mCurrentOptionListener;
    private View.OnClickListener mListener;


    public Card() {
        mOptions = new ArrayList<>();
    }

    public Card setIconBitmap(Bitmap image) {
        mIcon = image;
        return this;
    }

    public Card setIconResource(int res) {
        this.mIconResource = res;
        return this;
    }

    public Card addCardSub(OptionDefinition card) {
        mOptions.add(card);
        return this;
    }

    public Card registerListener(View.OnClickListener listener) {
        mListener = listener;
        return this;
    }


    public View.OnClickListener getListener() {
        return mListener;
    }


    /**
     * An index outside the list returns the first option instead of throwing; for example,
     * position 4 on a three-item list gives item 0. An empty list gives null.
     */
    public OptionDefinition getOption(int position) {
        if (mOptions == null || mOptions.size() == 0)
            return null;

        if (position < 0 || position >= mOptions.size()) {
            position = 0;
        }

        return mOptions.get(position);
    }

    public OptionDefinition getCurrentOption() {

        if (mOptions == null || mOptions.size() == 0)
            return null;

        // Unlike getOption, this also resets the stored index, so getCurrentOptionIndex reads 0
        // afterwards. With three options and an index of 5, the first option is returned and the
        // index becomes 0.
        if (mCurrentOption < 0 || mCurrentOption >= mOptions.size()) {
            mCurrentOption = 0;
        }

        return mOptions.get(mCurrentOption);
    }

    private void setCurrentOption(int currentOption) {
        this.mCurrentOption = currentOption;
    }

    public void setCurrentOptionListener(CurrentOptionChangeListener listener) {
        mCurrentOptionListener = listener;
    }

    /**
     * The index is stored unchecked and passed to the listener as given. Range handling happens
     * later, in getCurrentOption.
     */
    public void onOptionChange(int currentOption) {
        setCurrentOption(currentOption);
        if (mCurrentOptionListener != null) {
            mCurrentOptionListener.onChange(currentOption);
        }
    }

    public int getCurrentOptionIndex() {
        return mCurrentOption;
    }

    public List<OptionDefinition> getOptions() {
        return mOptions;
    }

    public void setOptions(List<OptionDefinition> options) {
        mOptions = options;
    }

    public String getDescriptor() {
        return mDescriptor;
    }

    public Card setDescriptor(String descriptor) {
        this.mDescriptor = descriptor;
        return this;
    }

    /**
     * A bitmap takes priority over a resource id. With neither set, the ImageView keeps whatever
     * image it had.
     */
    public void updateImageView(ImageView iv) {
        if (mIcon != null)
            iv.setImageBitmap(mIcon);
        else if (mIconResource != 0)
            iv.setImageResource(mIconResource);
    }

    public interface CurrentOptionChangeListener {
        void onChange(int currentOption);
    }
}
