package com.galnetor.yinghun;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.galnetor.yinghun";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1908161537;
  public static final String VERSION_NAME = "2.3.22592";
}
