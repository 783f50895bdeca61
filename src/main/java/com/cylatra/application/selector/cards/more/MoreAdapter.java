/*
 * Fills a RecyclerView with a "more" tile followed by one tile for each promoted app. The app list
 * comes either from the promo_packages and promo_icons resource arrays, with icons as drawable
 * names, or from a supplied list whose icons load from Net.URL_PROMO plus the icon path. In both
 * cases searchCurrentApp marks which apps are installed, moves installed apps to the end and drops
 * the entry for this app's own package. Tapping an app launches it if installed and opens its
 * store page otherwise; the first tile opens FeaturedActivity.
 */
package com.cylatra.application.selector.cards.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylatra.application.AnalyticsExceptionApplication;
import com.cylatra.application.Util;
import com.cylatra.application.featured.FeaturedActivity;
import com.cylatra.net.AppDescription;
import com.cylatra.net.Net;
import com.cylatra.template.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.MoreHolder> {

    /**
     * Suffix appended to every link taken from the resource arrays, so the store page receives a
     * referrer parameter.
     */
    private static final String CAMPAIGN = "&referrer=utm_source%3Dtop_apps_local";

    private List<AppDescription> mApps;
    private Context mContext;
    /**
     * Row layout; the constructors that take an itemId replace it after the rest of the setup.
     */
    private int mItemId = R.layout.item_more;
    private final String mAppName;
    /**
     * Chooses how icons load: true uses a network URI, false resolves a drawable by name.
     */
    private boolean isOnline = true;

    public MoreAdapter(Context context) {
        mContext = context;
        mAppName = mContext.getPackageName();
        String[] links = mContext.getResources().getStringArray(R.array.promo_packages);
        String[] icons = mContext.getResources().getStringArray(R.array.promo_icons);
        mApps = new ArrayList<>();
        // The two arrays pair up by index; if their lengths differ, no apps are added and only the
        // more tile shows.
        if (icons.length == links.length) {
            for (int i = 0; i < icons.length; i++) {
                mApps.add(new AppDescription(links[i] + CAMPAIGN, links[i] + CAMPAIGN, icons[i], icons[i]));
            }
        }
        searchCurrentApp();
        isOnline = false;
    }

    public MoreAdapter(Context context, List<AppDescription> apps) {
        // The resource-array setup runs first, then the supplied list replaces it, so
        // searchCurrentApp runs again on the new list and isOnline ends as true.
        this(context);
        mApps = apps;
        searchCurrentApp();
        isOnline = true;
    }

    public MoreAdapter(Context context, int itemId) {
        this(context);
        mItemId = itemId;
    }

    public MoreAdapter(Context context, List<AppDescription> apps, int itemId) {
        this(context, apps);
        mItemId = itemId;
    }

    private void searchCurrentApp() {
        if (mApps != null) {
            for (AppDescription app : mApps) {
                if (Util.isLinkInstalled(app.link, mContext)) {
                    app.isInstalled = true;
                } else {
                    app.isInstalled = false;
                }
            }
            // Collections.sort is stable, so apps that are not installed keep their order and
            // installed ones follow them; for example, [A installed, B, C] becomes [B, C, A].
            Collections.sort(mApps, new Comparator<AppDescription>() {
                @Override
                public int compare(AppDescription first, AppDescription second) {
                    return (first.isInstalled != second.isInstalled) ? (first.isInstalled ? 1 : (second.isInstalled ? -1 : 0)) : 0;
                }
            });
            int position = -1;
            for (int i = 0; i < mApps.size(); i++) {
                // Both sides are lowercased and trimmed, so a link whose package differs from this
                // app's only in case or surrounding spaces still matches; only the first match is
                // removed.
                if (Util.getPackageNameFromLink(mApps.get(i).link.toLowerCase().trim()).equalsIgnoreCase(mAppName.toLowerCase().trim())) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                mApps.remove(position);
            }
        }
    }

    @Override
    public MoreHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(mItemId, viewGroup, false);
        return new MoreHolder(root);
    }

    @Override
    public void onBindViewHolder(MoreHolder holder, int position) {
        // Position 0 is always the more tile; it hides the download badge and the network image
        // and shows the local ic_more icon.
        if (holder.getAdapterPosition() == 0) {
            holder.imageDownload.setVisibility(View.GONE);
            holder.imageFresco.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(R.drawable.ic_more);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, FeaturedActivity.class));
                }
            });
        } else {
            // App tiles are shifted by one because position 0 belongs to the more tile; for
            // example, adapter position 3 shows mApps[2].
            int pos = holder.getAdapterPosition() - 1;
            holder.imageDownload.setVisibility(View.VISIBLE);
            if (isOnline) {
                holder.imageFresco.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                Log.d("TAG", "retrofit: " + Net.URL_PROMO + mApps.get(pos).icon);
                Uri uri = Uri.parse(Net.URL_PROMO + mApps.get(pos).icon);
                holder.imageFresco.setImageURI(uri);
            } else {
                holder.imageFresco.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                int icon = mContext.getResources().getIdentifier(mApps.get(pos).icon, "drawable", mContext.getPackageName());
                holder.image.setImageResource(icon);
            }

            // All three views share one listener, so tapping the icon or the badge does the same
            // thing.
            StoreListener listener = new StoreListener(mApps.get(pos).link);
            holder.imageFresco.setOnClickListener(listener);
            holder.image.setOnClickListener(listener);
            holder.imageDownload.setOnClickListener(listener);

            // The badge reflects the install state from the last searchCurrentApp run, not from
            // the moment of binding.
            if (mApps.get(pos).isInstalled) {
                holder.imageDownload.setImageResource(R.drawable.ic_done);
            } else {
                holder.imageDownload.setImageResource(R.drawable.ic_download);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the more tile; with a null list only that tile appears.
        return (mApps != null) ? (mApps.size() + 1) : 1;
    }

    /******************** классы-обеспечения ********************/

    class MoreHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView imageFresco;
        public ImageView imageDownload;
        public String link;

        public MoreHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            image.setBackground(null);
            imageFresco = (ImageView) view.findViewById(R.id.image_fresco);
            imageDownload = (ImageView) view.findViewById(R.id.image_download);
            imageFresco.setBackground(null);
        }
    }

    private class StoreListener implements View.OnClickListener {

        private String mLink;

        public StoreListener(String link) {
            mLink = link;
        }

        @Override
        public void onClick(View view) {
            // Install state is checked again when the click happens, so an app installed after
            // binding is launched rather than sent to the store.
            if (Util.isLinkInstalled(mLink, mContext)) {
                AnalyticsExceptionApplication.track("Cross Promo",
                        "Click", "Start " + mLink);
                mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(Util.getPackageNameFromLink(mLink)));
            } else {
                AnalyticsExceptionApplication.track("Cross Promo",
                        "Click", "Open " + mLink);
                Util.openMarketApp(mContext, mLink);
            }
        }
    }
}
