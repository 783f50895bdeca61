/*
 * Registers each test device hash from resources with the ads SDK, then shows a loader dialog
 * before calling the parent onCreate, which starts the ad loads. The dialog is dismissed on
 * destroy, and the ad-finish hook is routed to its onFinish.
 */
package com.cylatra.application.ads;

import android.os.Bundle;

import com.facebook.ads.AdSettings;
import com.cylatra.application.LoaderDialog;
import com.cylatra.template.R;

/**
 * Shows an ad layout while the application loads.
 * <p/>
 */
public class AdActivity extends NativeAdActivity {

    LoaderDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (String deviceHash:getResources().getStringArray(R.array.test_devices)){
            AdSettings.addTestDevice(deviceHash);
        }
        myDialog= new LoaderDialog(this);
        myDialog.show();
        // The dialog must exist before this call, because the parent chain starts the interstitial
        // load whose callbacks reach overwriteAdFinish and therefore myDialog.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        myDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void overwriteAdFinish() {
        myDialog.onFinish();
    }

}
