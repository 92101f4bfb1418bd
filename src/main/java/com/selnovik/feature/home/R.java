package com.selnovik.feature.home;

public final class R {
  private R() {
  }
}
