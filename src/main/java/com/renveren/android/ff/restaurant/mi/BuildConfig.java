package com.renveren.android.ff.restaurant.mi;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.renveren.android.ff.onsen.mi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gm025_Onsen";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
