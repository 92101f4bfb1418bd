package com.selnovik.student;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 0x7f05001a;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_stat_chat = 0x7f07006f;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_foreground = 0x7f0c0001;
        public static int ic_launcher_round = 0x7f0c0002;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0f0001;
        public static int gcm_defaultSenderId = 0x7f0f0059;
        public static int google_api_key = 0x7f0f005a;
        public static int google_app_id = 0x7f0f005b;
        public static int google_crash_reporting_api_key = 0x7f0f005c;
        public static int google_storage_bucket = 0x7f0f005d;
        public static int project_id = 0x7f0f009b;
    }

    public static final class style {
        private style() {}

        public static int Theme_SelnoVikStudent = 0x7f10002f;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 0x7f120001;
    }
}
