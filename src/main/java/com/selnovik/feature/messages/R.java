package com.selnovik.feature.messages;

public final class R {
    private R() {}
}
