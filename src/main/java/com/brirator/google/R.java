package com.brirator.google;

public final class R {

    public static final class string {
        private string() {}
        public static final int leaderboards_exception = 2131558518;
        public static final int players_exception = 2131558530;
        public static final int achievements_exception = 2131558427;
        public static final int games_app_id = 2131558511;
        public static final int google_login_web_client_id = 2131558516;
    }
}
