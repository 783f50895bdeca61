/* Stand-in for the ad network's SDK (not served by any registry): no ads are fetched or shown. */
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
