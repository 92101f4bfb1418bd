package com.selnovik.core.network;

public final class R {
    private R() {}
}
