package com.brirator.task;

public final class R {

    public static final class bool {

        private bool() {
        }

        public static final int firebase_performance_logcat_enabled = 0x7f040006;
    }

    public static final class color {

        private color() {
        }

        public static final int color_notification = 0x7f050034;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static final int ic_notification = 0x7f0c0006;
    }

    public static final class string {

        private string() {
        }

        public static final int default_notification_channel_id = 0x7f0d0055;
        public static final int default_web_client_id = 0x7f0d0056;
        public static final int fcm_fallback_notification_channel_label = 0x7f0d006c;
        public static final int firebase_database_url = 0x7f0d006d;
        public static final int gcm_defaultSenderId = 0x7f0d0070;
        public static final int google_api_key = 0x7f0d0071;
        public static final int google_app_id = 0x7f0d0072;
        public static final int google_crash_reporting_api_key = 0x7f0d0073;
        public static final int google_storage_bucket = 0x7f0d0075;
        public static final int project_id = 0x7f0d0083;
    }

    public static final class xml {

        private xml() {
        }

        public static final int remote_config_defaults = 0x7f100002;
    }

}
