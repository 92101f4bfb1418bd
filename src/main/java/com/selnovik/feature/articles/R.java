package com.selnovik.feature.articles;

public final class R {
    private R() {}
}
