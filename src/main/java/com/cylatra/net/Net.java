/*
 * Builds the base HTTP address and the featured and promo addresses under it.
 */
package com.cylatra.net;

public interface Net {

    String DOMAIN = "wallpaper-studio.example";

    String URL = "http://" + DOMAIN + "/";
    String URL_FEATURED = URL + "featured/";
    String URL_PROMO = URL + "promo/";

}
