/*
 * Extends the interstitial flow by loading two native ads on creation. The main ad is rendered
 * into the ad_unit container; the pager ad goes into ad_option, but only if that view exists in
 * the current layout. Each listener fills the icon, title, media and call-to-action views, pulses
 * the button, applies the app typeface, adds one AdChoices view, and registers the views for
 * clicks. A main-ad error hides ad_unit, while pager errors are ignored. Both ads are destroyed in
 * onDestroy. The lookups depend on a content view containing these ids being set by the time an ad
 * loads.
 */
package com.cylatra.application.ads;

import android.os.Bundle;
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
import com.cylatra.application.Util;
import com.cylatra.template.R;

import java.util.Arrays;

/**
 * Shows an ad layout while the application loads.
 */
public class NativeAdActivity extends InterstitialAdActivity {

    //Facebook Native Ad
    private NativeAd nativeAd;
    /**
     * A second native ad, independent of nativeAd, with its own placement id and target container.
     */
    private NativeAd nativeAdPager;
    /**
     * Created at most once, so a repeated load for the same ad does not stack several AdChoices
     * views in ad_unit.
     */
    private AdChoicesView adChoicesView;
    /**
     * Kept separate from adChoicesView, so each container gets its own AdChoices view.
     */
    private AdChoicesView adChoicesViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called first, so the interstitial request starts before either native ad is requested.
        super.onCreate(savedInstanceState);
        // Each ad has its own try block, so a failure setting up the main ad does not stop the
        // pager ad from loading.
        try{
            showNativeAd(getString(R.string.facebook_ad_native_main));
        }catch (Exception e){}
        try{
            showNativeAdPager(getString(R.string.facebook_ad_native_pager));
        }catch (Exception e){}
    }

    @Override
    protected void onDestroy() {
        // Releases both native ads, so their listeners no longer hold this activity.
        if (nativeAd != null)
            nativeAd.destroy();
        if (nativeAdPager != null)
            nativeAdPager.destroy();
        super.onDestroy();
    }

    protected void showNativeAd(String adtype) {
        try{
            // If the constructor throws, nativeAd stays null. setAdListener and loadAd then throw
            // inside their try blocks and nothing is shown.
            nativeAd = new NativeAd(this, adtype);
        }catch (Exception e){}
        try{
            nativeAd.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    // Hides the whole container, so the layout shows no empty ad slot when the
                    // main ad cannot be served.
                    findViewById(R.id.ad_unit).setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(final Ad ad) {
                    // Any exception while building the view, such as a missing child id giving
                    // null, is swallowed. The ad may then stay partly filled and not clickable.
                    try {
                        // The identity check ignores callbacks for any ad object other than the
                        // current main ad.
                        if (ad == nativeAd) {
                            // Create native UI using the ad metadata.
                            RelativeLayout adView = (RelativeLayout) findViewById(R.id.ad_unit);
                            ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                            // The pulse animation is loaded per callback and started on the
                            // call-to-action button to draw attention to it.
                            Animation animation = AnimationUtils.loadAnimation(NativeAdActivity.this, R.anim.pulse);
                            nativeAdCallToAction.startAnimation(animation);
                            // Setting the Text
                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                            nativeAdTitle.setText(nativeAd.getAdTitle());
                            // Downloading and setting the ad icon.
                            NativeAd.Image adIcon = nativeAd.getAdIcon();
                            // The icon is fetched asynchronously by the SDK straight into the
                            // image view.
                            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
                            // Download and setting the cover image.
                            nativeAdMedia.setNativeAd(nativeAd);
                            // custom font
                            nativeAdTitle.setTypeface(Util.getAppTypeface(getApplicationContext()));
                            // Both text views use the shared app typeface from Util, which gets
                            // the application context.
                            nativeAdCallToAction.setTypeface(Util.getAppTypeface(getApplicationContext()));
                            // Show the ad choices icon
                            if (adChoicesView == null) {
                                adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                                adChoicesView.setBackgroundColor(getResources().getColor(R.color.ad_choice_background));
                                // The AdChoices view is added as an extra child of the ad
                                // container. It is built with the application context rather than
                                // the activity.
                                adView.addView(adChoicesView);
                            }

                            // Register the Title and Icon views for the ad to be clickable.
                            nativeAd.registerViewForInteraction(adView, Arrays.asList(nativeAdIcon, nativeAdCallToAction, nativeAdMedia));
                        }
                    }catch(Exception e){
                        //Nothing
                    }
                }

                @Override
                public void onAdClicked(final Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
        }catch (Exception e){}
        try{
            // The load is asynchronous. onAdLoaded or onError on the listener above fires later on
            // success or failure.
            nativeAd.loadAd();
        }catch (Exception e){}
    }

    protected void showNativeAdPager(String adtype) {
        try{
            nativeAdPager = new NativeAd(this, adtype);
        }catch (Exception e){}
        try{
            nativeAdPager.setAdListener(new AdListener() {

                // Unlike the main ad, a pager error changes nothing, so ad_option keeps whatever
                // content it already has.
                @Override
                public void onError(Ad ad, AdError error) {
                    //do nothing
                }

                @Override
                public void onAdLoaded(final Ad ad) {
                    try {
                        // The same identity check as the main ad, here against nativeAdPager.
                        if (ad == nativeAdPager) {
                            // Create native UI using the ad metadata.
                            RelativeLayout adView2 = (RelativeLayout) findViewById(R.id.ad_option);
                            // ad_option may be absent from the current layout. In that case the
                            // loaded pager ad is silently not shown.
                            if (adView2 != null) {
                                ImageView nativeAdIcon2 = (ImageView) adView2.findViewById(R.id.native_ad_icon);
                                TextView nativeAdTitle2 = (TextView) adView2.findViewById(R.id.native_ad_title);
                                MediaView nativeAdMedia2 = (MediaView) adView2.findViewById(R.id.native_ad_media);
                                Button nativeAdCallToAction2 = (Button) adView2.findViewById(R.id.native_ad_call_to_action);
                                Animation animation = AnimationUtils.loadAnimation(NativeAdActivity.this, R.anim.pulse);
                                // Rendering mirrors the main ad, but uses the children found under
                                // ad_option and the data from nativeAdPager.
                                nativeAdCallToAction2.startAnimation(animation);
                                // Setting the Text
                                nativeAdCallToAction2.setText(nativeAdPager.getAdCallToAction());
                                nativeAdTitle2.setText(nativeAdPager.getAdTitle());
                                // Downloading and setting the ad icon.
                                NativeAd.Image adIcon2 = nativeAdPager.getAdIcon();
                                NativeAd.downloadAndDisplayImage(adIcon2, nativeAdIcon2);
                                // Download and setting the cover image.
                                nativeAdMedia2.setNativeAd(nativeAdPager);
                                // custom font
                                nativeAdTitle2.setTypeface(Util.getAppTypeface(getApplicationContext()));
                                nativeAdCallToAction2.setTypeface(Util.getAppTypeface(getApplicationContext()));
                                // Show the ad choices icon
                                if (adChoicesViewPager == null) {
                                    // Created only once, so repeated loads add a single AdChoices
                                    // view to ad_option.
                                    adChoicesViewPager = new AdChoicesView(getApplicationContext(), nativeAdPager, true);
                                    adChoicesViewPager.setBackgroundColor(getResources().getColor(R.color.ad_choice_background));
                                    adView2.addView(adChoicesViewPager);
                                }

                                // Register the Title and Icon views for the ad to be clickable.
                                nativeAdPager.registerViewForInteraction(adView2, Arrays.asList(nativeAdIcon2, nativeAdCallToAction2, nativeAdMedia2));
                            }
                        }
                    }catch(Exception e){
                        //nothing
                    }
                }

                @Override
                public void onAdClicked(final Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
        }catch (Exception e){}
        try{
            // The load is asynchronous. The listener above renders the result only if ad_option is
            // found.
            nativeAdPager.loadAd();
        }catch (Exception e){}
    }



}
