/* Stand-in for the ad network's SDK (not served by any registry): no ads are fetched or shown. */
package com.facebook.ads;

public class AdSettings {

    /** Nothing to mark: the stand-in serves the same placeholder ad to every device. */
    public static void addTestDevice(String deviceIdHash) {
    }
}
