/* Stand-in for the ad network's SDK (not served by any registry): no ads are fetched or shown. */
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers loadAd through the main looper after a round trip of LATENCY_MS: loaded when the
 * device is online, a network error when it is not.
 */
abstract class StandInAd implements Ad {
    static final long LATENCY_MS = 2000;
    protected final Context mContext;
    protected final String mPlacementId;
    private AdListener mListener;
    private boolean mDestroyed;

    StandInAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    void setListener(AdListener listener) {
        mListener = listener;
    }

    @Override
    public void loadAd() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        final boolean online = ni != null && ni.isConnected();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener == null || mDestroyed) {
                    return;
                }
                if (online) {
                    mListener.onAdLoaded(StandInAd.this);
                } else {
                    mListener.onError(StandInAd.this, AdError.NETWORK_ERROR);
                }
            }
        }, LATENCY_MS);
    }

    @Override
    public void destroy() {
        mDestroyed = true;
    }
}
