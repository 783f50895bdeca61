/*
 * Contract for one option page: build its view, refresh its list, and report its descriptor.
 */
package com.cylatra.application.selector.options;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface OptionDefinition {
    ViewGroup createLayoutOptions(ViewGroup container, LayoutInflater inflater);
    void updateRecycler();
    String getDescriptor();
}
