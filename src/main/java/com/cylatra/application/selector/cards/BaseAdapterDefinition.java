/*
 * RecyclerView adapter that inflates item_actor rows and keeps the row at getSelected()
 * highlighted and scrolled into view. Binding sets the image from getImage, attaches a click
 * listener, then applies selected or normal styling. A click scrolls to the item and calls
 * onClick, which subclasses override and which by default records analytics. registerRecycler must
 * be called for any scrolling to happen, since every scroll goes through the stored RecyclerView.
 */
package com.cylatra.application.selector.cards;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylatra.application.AnalyticsExceptionApplication;
import com.cylatra.application.Util;
import com.cylatra.template.R;

public abstract class BaseAdapterDefinition extends RecyclerView.Adapter<ItemHolder> {

    private RecyclerView mRecycler;

    public BaseAdapterDefinition() {
    }

    public void registerRecycler(RecyclerView recycler) {
        mRecycler = recycler;
        if (mRecycler.getLayoutManager() != null) {
            // Scrolls to the selected item at once if a layout manager is already attached;
            // otherwise scrolling waits until the selected row is bound.
            mRecycler.getLayoutManager().smoothScrollToPosition(mRecycler, null, getSelected());
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_actor, viewGroup, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        updateResource(holder);
        addListener(holder);
        updateSelected(holder);
    }

    protected void updateResource(ItemHolder holder) {
        // Uses the holder's current adapter position rather than the bind argument, so it reads
        // the same index as the click and selection code.
        holder.image.setImageBitmap(getImage(holder.getAdapterPosition()));
    }

    protected void addListener(final ItemHolder holder) {
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecycler != null) {
                    mRecycler.getLayoutManager().smoothScrollToPosition(mRecycler, null, holder.getAdapterPosition());
                }
                BaseAdapterDefinition.this.onClick(holder.getAdapterPosition());
            }
        });
    }

    protected void updateSelected(ItemHolder holder) {
        if (holder.getAdapterPosition() == getSelected()) {
            Util.makeItemSelected(holder.image);
            if (mRecycler != null) {
                mRecycler.getLayoutManager().smoothScrollToPosition(mRecycler, null, holder.getAdapterPosition());
            }
        } else {
            Util.makeItemNormal(holder.image);
        }
    }

    public Bitmap getImage(int position) {
        // The default gives no bitmap; subclasses override this.
        return null;
    }

    /******************** по сути переопределяемый метод ********************/

    public void onClick(int position) {
        // For position 2 of 10 items this records "3/10" under "Recycler Option" and "3" under
        // "Recycler Option General", both keyed by the subclass's simple name.
        AnalyticsExceptionApplication.track("Recycler Option", this.getClass().getSimpleName(),
                (position + 1) + "/" + getItemCount());
        AnalyticsExceptionApplication.track("Recycler Option General", this.getClass().getSimpleName(), String.valueOf(position + 1));
    }

    /******************** переопределяемый метод ********************/

    public abstract int getSelected();
}
