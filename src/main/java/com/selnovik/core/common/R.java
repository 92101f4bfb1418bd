package com.selnovik.core.common;

public final class R {
    private R() {}
}
