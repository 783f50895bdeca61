/*
 * Option page whose layout holds a horizontal RecyclerView filled by Util.createCrossPromoAdapter.
 * It keeps no reference to that view, so there is nothing to refresh later.
 */
package com.cylatra.application.selector.options;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylatra.application.Util;
import com.cylatra.lib.CenterLayoutManager;
import com.cylatra.template.R;

public class OptionMore implements OptionDefinition {
    private String mDescriptor;

    public OptionMore(String descriptor) {
        this.mDescriptor = descriptor;
    }

    @Override
    public ViewGroup createLayoutOptions(final ViewGroup container, LayoutInflater inflater) {
        ViewGroup layout = (ViewGroup) inflater
                .inflate(R.layout.option_more_layout, container, false);

        TextView tvOption = (TextView) layout.findViewById(R.id.text_option);
        // The font and the layout manager take the container's context, since this option holds
        // none of its own.
        tvOption.setTypeface(Util.getAppTypeface(container.getContext()));

        RecyclerView recycler = (RecyclerView) layout.findViewById(R.id.recycler_more);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new CenterLayoutManager(container.getContext(), LinearLayoutManager.HORIZONTAL, false));
        Util.createCrossPromoAdapter(container.getContext(), recycler);
        return layout;
    }

    /**
     * Left empty because the RecyclerView built above isn't stored, so there is no list to notify.
     */
    @Override
    public void updateRecycler() {

    }

    @Override
    public String getDescriptor() {
        return mDescriptor;
    }
}
