package com.brirator.sdk;

public final class R {

    public static final class string {

        private string() {
        }

        public static final int dl_btn_exit_cancel = 0x7f0d0057;
        public static final int dl_btn_exit_ok = 0x7f0d0058;
        public static final int dl_btn_rateus_cancel = 0x7f0d0059;
        public static final int dl_btn_rateus_ok = 0x7f0d005a;
        public static final int tips_exit = 0x7f0d0093;
        public static final int tips_init_failed = 0x7f0d0095;
        public static final int tips_init_failed_nonetwork = 0x7f0d0096;
        public static final int tips_init_towifi = 0x7f0d0097;
        public static final int tips_init_try = 0x7f0d0098;
        public static final int tips_login_failed = 0x7f0d0099;
        public static final int tips_rateus = 0x7f0d009d;
        public static final int url_privacypolicy = 0x7f0d00a2;
        public static final int url_termsofservice = 0x7f0d00a5;
    }

}
