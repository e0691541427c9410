package com.brirator.ironsource;

public final class R {
    public static final class bool {
        private bool() {}

        public static final int debug_is = 2130968581;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131558434;
        public static final int appkey_admob = 2131558435;
        public static final int appkey_is = 2131558437;
    }
}
