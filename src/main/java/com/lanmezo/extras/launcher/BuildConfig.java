package com.lanmezo.extras.launcher;

public final class BuildConfig {
  public static final String BUILD_DATE = "2022-12-19 14:37:19 UTC";

  public static final String FLAVOR = "installed";

  public static final String BUILD_TYPE = "release";

  public static final String GIT_SHA = "79e18c07";

  public static final boolean DEBUG = false;

  public static final int VERSION_MAJOR = 5;

  public static final int VERSION_MINOR = 3;

  public static final int VERSION_PATCH = 1;

  public static final int VERSION_BUILD = 2;

  public static final String LIBRARY_PACKAGE_NAME = "com.lanmezo.extras.launcher";
}
