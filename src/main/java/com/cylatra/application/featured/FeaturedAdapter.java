/*
 * Supplies RecyclerView rows for cross-promoted apps. The list comes either from resource arrays
 * (offline) or from a list passed in (online). In both cases the list is marked installed or not,
 * sorted so uninstalled apps come first, and stripped of the entry for this app's own package.
 * Online rows load preview and icon images from Net.URL_FEATURED with Fresco; offline rows look up
 * drawables by name. A click on a row or its button goes through StoreListener, which launches the
 * app if it is installed or opens its store page otherwise.
 */
package com.cylatra.application.featured;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylatra.application.AnalyticsExceptionApplication;
import com.cylatra.application.Util;
import com.cylatra.net.AppDescription;
import com.cylatra.net.Net;
import com.cylatra.template.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeaturedAdapter extends RecyclerView.Adapter {

    /**
     * This app's package name, used in searchCurrentApp to drop its own entry from the list.
     */
    private final String mAppName;
    private Context mContext;
    private List<AppDescription> mApps;
    /**
     * Chooses the image source in onBindViewHolder. It ends true only through the two-argument
     * constructor.
     */
    private boolean isOnline=true;
    //Campaign for inside application featured
    private static final String    CAMPAIGN="&referrer=utm_source%3Dfeatured_apps_local";

    public FeaturedAdapter(Context context) {
        this.mContext = context;
        this.mAppName= context.getPackageName();
        //Initialize if not online
        String[] appNames = context.getResources().getStringArray(R.array.featured_names);
        String[] appPackages = context.getResources().getStringArray(R.array.featured_packages);
        String[] icons= context.getResources().getStringArray(R.array.featured_icons);
        String[] images= context.getResources().getStringArray(R.array.featured_images);

        mApps=new ArrayList<>();
        for(int i = 0;i<appNames.length;i++) {
            // All four arrays must have equal length. If any differ, nothing is added and the
            // offline list stays empty. The check repeats on each iteration.
            if(icons.length == appPackages.length && appNames.length == images.length && icons.length == appNames.length) {
                    // The link is the package name with CAMPAIGN appended, so a package "a.b"
                    // gives the link "a.b&referrer=utm_source%3Dfeatured_apps_local".
                    mApps.add(new AppDescription(appNames[i], appPackages[i] + CAMPAIGN, icons[i], images[i]));
            }
        }

        searchCurrentApp();
        isOnline=false;
    }

    public FeaturedAdapter(Context context, List<AppDescription> apps) {
        // The resource list is built and processed first, then replaced. The passed list itself is
        // then sorted and may lose an element, since mApps refers to it. A null list makes
        // getItemCount return 0.
        this(context);
        this.mApps=apps;
        searchCurrentApp();
        isOnline=true;
    }

    private void searchCurrentApp(){
        if(mApps!=null){
            for(AppDescription app: mApps){
                // Each flag is refreshed on every call, so a list processed twice reflects the
                // current install state.
                if(Util.isLinkInstalled(app.link, mContext)){
                    app.isInstalled=true;
                }else{
                    app.isInstalled=false;
                }
            }

            // Uninstalled apps sort before installed ones, and all other pairs compare equal.
            // Collections.sort is stable, so the original order holds within each group. For
            // example, [A installed, B not, C not] becomes [B, C, A].
            Collections.sort(mApps, new Comparator<AppDescription>() {
                @Override
                public int compare(AppDescription o1, AppDescription o2) {
                    int returnVal = 0;

                    if (o1.isInstalled != o2.isInstalled) {
                        if(o1.isInstalled){
                            returnVal = 1;
                        } else if(o2.isInstalled) {
                            returnVal = -1;
                        }
                    }

                    return returnVal;
                }
            });

            int appPos = -1;

            for(int i =0;i<mApps.size();i++){
                // Compares the package taken from the link against this app's package, ignoring
                // case and surrounding spaces. Only the first match is removed.
                if(Util.getPackageNameFromLink(mApps.get(i).link.toLowerCase().trim()).equalsIgnoreCase(mAppName.toLowerCase().trim())) {
                    appPos=i;
                    break;
                }
            }

            if(appPos!=-1){
                mApps.remove(appPos);
            }

        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.

                View itemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_featured, parent, false);
                return new MoreHolder(itemLayoutView);



    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof MoreHolder) {
            MoreHolder holder = (MoreHolder) viewHolder;

                // Uses the holder's current adapter position to index mApps, instead of the
                // position argument.
                int actualPosition = holder.getAdapterPosition();

            if(isOnline){
                Log.d("TAG", "retrofit: " + Net.URL_FEATURED + mApps.get(actualPosition).icon);
                // Image URLs are built by plain concatenation of Net.URL_FEATURED and the stored
                // file names.
                Uri uriPreview =Uri.parse(Net.URL_FEATURED+mApps.get(actualPosition).preview);
                Uri uriIcon =Uri.parse(Net.URL_FEATURED+mApps.get(actualPosition).icon);

                //Load image using fresco
                Util.loadImage(uriPreview,holder.imageFeaturedFresco);
                //Load image using fresco
                Util.loadImage(uriIcon, holder.iconFresco);

            } else {
                // getIdentifier returns 0 when no drawable in this package has the given name.
                int featuredId = mContext.getResources().getIdentifier(mApps.get(actualPosition).preview, "drawable", mContext.getPackageName());
                holder.imageFeatured.setImageResource(featuredId);

                int iconId = mContext.getResources().getIdentifier(mApps.get(actualPosition).icon, "drawable", mContext.getPackageName());
                holder.icon.setImageResource(iconId);
            }

            // The title and button always get the app typeface, whichever image source was used.
            holder.textTitle.setText(mApps.get(actualPosition).name);
            holder.textTitle.setTypeface(Util.getAppTypeface(mContext));
            // custom font
            holder.buttonInstall.setTypeface(Util.getAppTypeface(mContext));

                // The listener captures the link at bind time, so a recycled holder gets a new
                // listener on each bind.
                StoreListener listener = new StoreListener(mApps.get(actualPosition).link);

                //Add to trigger
                holder.itemView.setOnClickListener(listener);
                holder.buttonInstall.setOnClickListener(listener);

                //Open if it is installed
                if(Util.isLinkInstalled(mApps.get(actualPosition).link,mContext)){
                    holder.buttonInstall.setText("Open");
                } else {
                    holder.buttonInstall.setText("Install");
                }
        }

    }

    private class StoreListener implements View.OnClickListener {

        private String mLink;

        public StoreListener(String link){
            this.mLink=link;
        }

        @Override
        public void onClick(View v) {
            // The install check is repeated at click time, because the app may have been installed
            // or removed since the row was bound.
            if(Util.isLinkInstalled(mLink,mContext)){
                AnalyticsExceptionApplication.track("Cross Featured", "Click", "Start " + mLink);
                if (mLink != null) {
                    String packageName = Util.getPackageNameFromLink(mLink);
                    // Launches only when a launch intent exists for the package. Otherwise the
                    // click does nothing beyond the tracking call.
                    if (packageName != null && mContext.getPackageManager() != null
                            && mContext.getPackageManager().getLaunchIntentForPackage(packageName) != null) {

                        mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(packageName));
                    }
                }

            } else{
                AnalyticsExceptionApplication.track("Cross Featured", "Click", "Open " + mLink);
                // For an app that is not installed, Util opens its store entry using the full
                // link, including any campaign suffix.
                Util.openMarketApp(mContext, mLink);
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list, possible through the two-argument constructor, gives an empty list view
        // instead of an exception.
        if(mApps==null){
            return 0;
        }
        return mApps.size();
    }

}
