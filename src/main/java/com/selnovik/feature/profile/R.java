package com.selnovik.feature.profile;

public final class R {
  private R() {
  }
}
