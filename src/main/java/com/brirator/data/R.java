package com.brirator.data;

public final class R {

    public static final class string {

        public static final int url_datareport = 0x7f0d00a1;

        private string() {

        }

    }
}
