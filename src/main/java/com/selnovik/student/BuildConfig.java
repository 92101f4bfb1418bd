package com.selnovik.student;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "com.selnovik.student";

  public static final String BUILD_TYPE = "debug";

  public static final String FLAVOR = "prod";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "0.7.0-sprint6";

  public static final String API_BASE_URL = "https://api.app.example/api/v1/";

  public static final boolean FCM_ENABLED = true;

  public static final boolean PAYMENTS_ENABLED = true;
}
