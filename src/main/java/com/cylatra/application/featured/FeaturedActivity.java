/*
 * Shows the list of featured apps in a vertical RecyclerView, whose adapter is attached by Util,
 * and records a "Featured" screen view. It also loads one native ad into the ad_unit container of
 * activity_featured, filling the icon, title, media and call-to-action views and registering them
 * for clicks. Unlike the ads activities, these SDK calls have no try blocks, so exceptions
 * propagate. The ad load starts before the list is set up, and its callbacks arrive later. The ad
 * is destroyed in onDestroy.
 */
package com.cylatra.application.featured;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.cylatra.application.AnalyticsExceptionApplication;
import com.cylatra.application.Util;
import com.cylatra.template.R;

import java.util.Arrays;

/**
 * Activity that shows the list of featured apps together with a native ad.
 *
 */
public class FeaturedActivity extends AppCompatActivity {

    /**
     * The list of featured apps. It is configured in onCreate after the content view is set.
     */
    private RecyclerView mRecyclerFeatured;

    //Facebook Native Ad
    private NativeAd nativeAd;


    /**
     * Created at most once, so a repeated load does not add a second AdChoices view to ad_unit.
     */
    private AdChoicesView adChoicesView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadNativeAd and findViewById, because the ad listener and the recycler
        // lookup both look for views inside this layout.
        setContentView(R.layout.activity_featured);
        AnalyticsExceptionApplication.trackScreen("Featured");
        // Only starts the asynchronous load. The ad views are filled later, in the listener
        // callback.
        loadNativeAd();
        mRecyclerFeatured =(RecyclerView) findViewById(R.id.recycler_featured);
        // Tells RecyclerView that its own size does not depend on adapter contents, so item
        // changes need not trigger a full relayout.
        mRecyclerFeatured.setHasFixedSize(true);
        mRecyclerFeatured.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // Attaching the adapter is left to Util, which receives this activity and the configured
        // recycler.
        Util.createCrossPromoFeatureAdapter(this,mRecyclerFeatured);
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad, so its listener no longer holds this activity.
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
    }

    /**
     * Facebook Native Ad
     */
    private void loadNativeAd() {
        // The placement id comes from a string resource. A failure here propagates out of
        // onCreate, since nothing catches it.
        nativeAd = new NativeAd(this, getString(R.string.facebook_ad_native_featured));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Hides the ad container on any load error, so no empty ad slot remains above the
                // list.
                findViewById(R.id.ad_unit).setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                            // The identity check ignores callbacks for any ad object other than
                            // the one created in loadNativeAd.
                            if (ad == nativeAd) {
                                // Create native UI using the ad metadata.
                                RelativeLayout adView = (RelativeLayout) findViewById(R.id.ad_unit);
                                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                                Animation animation = AnimationUtils.loadAnimation(FeaturedActivity.this, R.anim.pulse);
                                nativeAdCallToAction.startAnimation(animation);
                                // Setting the Text
                                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                                nativeAdTitle.setText(nativeAd.getAdTitle());

                                // Downloading and setting the ad icon.
                                NativeAd.Image adIcon = nativeAd.getAdIcon();
                                // The SDK downloads the icon asynchronously and sets it on the
                                // image view.
                                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
                                // Download and setting the cover image.
                                nativeAdMedia.setNativeAd(nativeAd);

                                // custom font
                                nativeAdTitle.setTypeface(Util.getAppTypeface(getApplicationContext()));
                                // Both text views use the shared app typeface from Util, built
                                // from the application context.
                                nativeAdCallToAction.setTypeface(Util.getAppTypeface(getApplicationContext()));

                                // Show the ad choices icon
                                if (adChoicesView == null) {
                                    adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                                    adChoicesView.setBackgroundColor(getResources().getColor(R.color.ad_choice_background));
                                    // The AdChoices view is added as an extra child of ad_unit,
                                    // with a background color from resources.
                                    adView.addView(adChoicesView);
                                }

                                // Register the Title and Icon views for the ad to be clickable.
                                nativeAd.registerViewForInteraction(adView, Arrays.asList(nativeAdIcon, nativeAdCallToAction, nativeAdMedia));

                            }


            }

            @Override
            public void onAdClicked(final Ad ad) {
                //Keep without changes
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Keep without changes
            }
        });
        // The load is asynchronous. Results arrive through onAdLoaded or onError above.
        nativeAd.loadAd();
    }



}
