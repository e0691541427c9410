package com.brirator.facebook;

public final class R {
    public static final class string {
        public static final int fb_login_protocol_scheme = 2131558507;
        public static final int facebook_app_id = 2131558502;
        public static final int facebook_authorities = 2131558503;

        private string() {
        }

        public static final int tips_fb_share_needfbclient = 2131558548;
    }

    public static final class color {
        public static final int colorAccent = 2131034159;
        public static final int colorPrimary = 2131034161;
        public static final int colorPrimaryDark = 2131034162;

        private color() {
        }
    }
}
