package com.solnovel.packh5;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solnovel.h5app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
  public static final String GAME_URL = "https://www.baidu.com/search/error.html";
  public static final String BASE_URL = "http://api.example:8080/h5pack/";
  public static final String LOGIN_TYPE = "1";
  public static final boolean useStart = true;
  public static final boolean LOG_DEBUG = false;
  public static final int projectCode = 100001;
}
