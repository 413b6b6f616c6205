package com.brarenor.shipper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brarenor.shipper";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2016;
  public static final String VERSION_NAME = "2.0.16";
}
