package com.norvalia.ebook;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norvalia.ebook";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_91";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.2.1";
  /**
   * The backend's base address, over https because the calls carry the reader's password; the system property
   * ebook.server points the app at another server.
   */
  public static final String SERVER = System.getProperty("ebook.server", "https://203.0.113.10");
}
