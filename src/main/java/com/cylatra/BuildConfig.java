package com.cylatra;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "teddybear.live.wallpaper";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "teddybear_live_wallpaper";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "2.8.3";
}
