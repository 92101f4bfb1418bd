package com.selnovik.core.design;

public final class R {
    private R() {}

    public static final class drawable {
        public static int selnovik_logo = 2131165309;

        private drawable() {}
    }
}
