package com.selnovik.feature.courses;

public final class R {
    private R() {}
}
