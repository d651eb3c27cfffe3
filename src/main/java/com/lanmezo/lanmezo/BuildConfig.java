package com.lanmezo.lanmezo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanmezo.lanmezo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "installed";
  public static final int VERSION_CODE = 503011002;
  public static final String VERSION_NAME = "5.3.1 Build 2";

  public static final String GIT_SHA = "79e18c07";
  public static final String BUILD_DATE = "2022-12-19 14:37:19 UTC";
}
