package com.xf.guaji;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yoyo.sqdl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "3D_google";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.6";
}
