/*
 * Option page showing five stars for the user's rating, restored from and saved to the "rate"
 * shared preferences under "key_rate". Tapping a star tracks the tap, records the rating and
 * redraws the stars. For four or five stars it also opens a RateDialog whose yes button calls
 * Util.openMarketApp with this app's package name.
 */
package com.cylatra.application.selector.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.AnalyticsExceptionApplication;
import com.cylatra.application.Util;
import com.cylatra.application.selector.cards.rate.RateDialog;
import com.cylatra.template.R;

public class OptionRate implements OptionDefinition {

    private String mDescriptor;

    public OptionRate(String descriptor) {
        this.mDescriptor = descriptor;
    }

    @Override
    public ViewGroup createLayoutOptions(ViewGroup container, LayoutInflater inflater) {
        final Context context = container.getContext();
        ViewGroup layout = (ViewGroup) inflater
                .inflate(R.layout.option_rate_layout, container, false);

        TextView tvOption = (TextView) layout.findViewById(R.id.text_option);
        tvOption.setTypeface(Util.getAppTypeface(context));

        final ImageView[] stars = new ImageView[5];
        stars[0] = ((ImageView) layout.findViewById(R.id.star1));
        stars[1] = ((ImageView) layout.findViewById(R.id.star2));
        stars[2] = ((ImageView) layout.findViewById(R.id.star3));
        stars[3] = ((ImageView) layout.findViewById(R.id.star4));
        stars[4] = ((ImageView) layout.findViewById(R.id.star5));

        // The stored value must stay between 0 and 5, since it indexes stars. The click handler
        // below only writes 1 to 5, and the default 0 lights no stars.
        int rating = context.getSharedPreferences("rate", Context.MODE_PRIVATE).getInt("key_rate", 0);
        int i;

        for (i = 0; i < rating; i++) {
            stars[i].setSelected(true);
        }

        for (i = rating; i < stars.length; i++) {
            stars[i].setSelected(false);
        }

        for (i = 0; i < stars.length; i++) {
            // A final copy of i is needed because the listener captures it. pos is zero-based, so
            // the rating saved is pos + 1.
            final int pos = i;
            stars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsExceptionApplication.track("Rate", "Click", "Stars " + (pos + 1));
                    // apply() updates the in-memory preferences at once, so the next read sees the
                    // new rating, but the write to disk may happen later.
                    context.getSharedPreferences("rate", Context.MODE_PRIVATE).edit().putInt("key_rate", pos + 1).apply();
                    int i;

                    for (i = 0; i < pos + 1; i++) {
                        stars[i].setSelected(true);
                    }

                    for (i = pos + 1; i < stars.length; i++) {
                        stars[i].setSelected(false);
                    }

                    // For example, the third star (pos 2) saves 3 and shows no dialog. The fourth
                    // star (pos 3) saves 4, lights stars one to four and shows the dialog.
                    if (pos >= 3) {
                        RateDialog dialog = new RateDialog(context);
                        dialog.setAction(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Util.openMarketApp(context, context.getPackageName());
                            }
                        });

                        dialog.show();
                    }
                }
            });
        }

        return layout;
    }

    @Override
    public void updateRecycler() {}

    @Override
    public String getDescriptor() {
        return mDescriptor;
    }
}
