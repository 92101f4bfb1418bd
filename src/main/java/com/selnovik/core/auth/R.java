package com.selnovik.core.auth;

public final class R {
  private R() {}
}
