package com.valrivel.module_video;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valrivel.module_video";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_teacher";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Field from the project(s)
  public static final String SERVER_URL = "https://www.portal.example";
}
