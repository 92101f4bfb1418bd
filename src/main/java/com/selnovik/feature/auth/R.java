package com.selnovik.feature.auth;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_github = 0x7f07006d;

    public static int ic_google = 0x7f07006e;

    private drawable() {}
  }
}
