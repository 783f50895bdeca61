/*
 * Option page that only inflates its layout. It has no list, so updateRecycler does nothing, and
 * the descriptor is the one given to the constructor.
 */
package com.cylatra.application.selector.options;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cylatra.template.R;

public class OptionNativeAd implements OptionDefinition {
    private String mDescriptor;

    public OptionNativeAd(String descriptor) {
        this.mDescriptor = descriptor;
    }

    @Override
    public ViewGroup createLayoutOptions(final ViewGroup container, LayoutInflater inflater) {
        // Inflated without attaching, which leaves the caller to add it to the container.
        ViewGroup layout = (ViewGroup) inflater
                .inflate(R.layout.option_native_main, container, false);

        return layout;
    }

    @Override
    public void updateRecycler() {

    }

    @Override
    public String getDescriptor() {
        return mDescriptor;
    }
}
