/*
 * Loads an interstitial ad when the activity is created and shows it as soon as it loads. After
 * showing it, or when loading fails, the listener calls onAdFinishOrError, which forwards to the
 * overridable overwriteAdFinish hook. Each SDK call sits in its own try block, so a failure leaves
 * the activity running without an ad. The ad is destroyed in onDestroy.
 */
package com.cylatra.application.ads;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.cylatra.template.R;

/**
 * Shows an ad layout while the application loads.
 * <p/>
 */
public class InterstitialAdActivity extends AppCompatActivity {

    /**
     * Stays null if construction fails. Later calls on it then throw inside their try blocks and
     * are ignored.
     */
    private InterstitialAd mInterstitialAd;
    //Facebook
    private Boolean FBadLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Facebook
        try {
            // The placement id comes from a string resource. Any exception is swallowed, so the
            // activity still starts without an interstitial.
            requestNewInterstitialFacebook(getString(R.string.facebook_ad_interstitial_open));
        }catch(Exception e){
            //nothing
        }

    }

    @Override
    protected void onDestroy() {
        //Release facebook advert
        if(mInterstitialAd!=null){
            try{
                // Destroying the ad releases the listener, which holds a reference to this
                // activity.
                mInterstitialAd.destroy();
            }catch(Exception e){
                //nothing
            }
        }
        super.onDestroy();
    }

    /**
     * Facebook get and load Interstitial Ad
     */
    protected void requestNewInterstitialFacebook( final String adType) {
        try{
            // If this throws on the first call, mInterstitialAd stays null. The setAdListener and
            // loadAd calls below then throw and are swallowed, and no finish callback ever
            // happens.
            mInterstitialAd = new InterstitialAd(this,adType );
        }catch (Exception e){}
        try {
            mInterstitialAd.setAdListener(new InterstitialAdListener(){
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    //do nothing
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    //do nothing
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    try {
                        FBadLoaded = false;
                        // Passing the non-null adType makes onAdFinishOrError call the hook, so
                        // subclasses are notified on failure as well as after a successful show.
                        onAdFinishOrError(adType);
                    }catch(Exception e){}
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        FBadLoaded = true;
                        // Show the ad as soon as it is loaded
                        if (FBadLoaded != null && FBadLoaded == true) {
                            // The flag is cleared before show, so it ends null after a load that
                            // was shown and false after an error.
                            FBadLoaded = null;
                            mInterstitialAd.show();
                        }
                        // Runs right after show() returns, so the hook fires while the
                        // interstitial is on screen rather than when it is dismissed.
                        onAdFinishOrError(adType);
                    }catch (Exception e ){}
                }

                @Override
                public void onAdClicked(Ad ad) {
                    //do nothing
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    //do nothing
                }
            });
        }catch(Exception e){}
        // The load is asynchronous, and the result arrives through the listener set above.
        try { mInterstitialAd.loadAd();}catch (Exception e ){}
    }

    /** Generic case */

    public void onAdFinishOrError( String ad) {
            // A null id skips the hook. Both listener callbacks pass the adType given to
            // requestNewInterstitialFacebook.
            if (ad != null) {
                try {
                    overwriteAdFinish();
                } catch (Exception e) {
                }
            }
    }

    /**
     * Empty by default. Subclasses override it to react once the interstitial has been shown or
     * has failed to load.
     */
    public void overwriteAdFinish() {
    }


}
