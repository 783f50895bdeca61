/*
 * Lists a Card's options as tappable items, each showing the option's title and icon. A tap passes
 * the item's position to Card.onOptionChange, which stores it and notifies the card's change
 * listener.
 */
package com.cylatra.application.selector.options;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.Util;
import com.cylatra.template.R;

public class OptionsPagerAdapter extends RecyclerView.Adapter<OptionsPagerAdapter.OptionsHolder> {

    private Context mContext;
    private Card mCard;

    public OptionsPagerAdapter(Context context, Card card) {
        this.mContext = context;
        this.mCard = card;
    }

    @Override
    public OptionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_options, parent, false);
        return new OptionsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OptionsHolder holder, int position) {

        // Every option must be an OptionCard: the cast throws for other OptionDefinition kinds,
        // such as OptionRate.
        OptionCard option = (OptionCard) mCard.getOptions().get(holder.getAdapterPosition());
        holder.text.setText(option.getTitle());
        option.updateImageView(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it matches the item's current place in
                // the list.
                mCard.onOptionChange(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A missing card or option list yields an empty list rather than a crash.
        return mCard == null || mCard.getOptions() == null ? 0 : mCard.getOptions().size();
    }

    class OptionsHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView text;

        public OptionsHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_option);
            text = (TextView) itemView.findViewById(R.id.text_option);
            // The font is set once, when the holder is created, not on each bind.
            text.setTypeface(Util.getAppTypeface(text.getContext()));

        }
    }
}
