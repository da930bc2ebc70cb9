package com.cyveria.hud;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyveria.hud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pixel";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.5";
  // Fields from build type: release
  public static final String REMOTE_CONF_URL = "http://remote-config.example/app/config-1.4.bs";
}
