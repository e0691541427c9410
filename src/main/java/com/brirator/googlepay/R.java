package com.brirator.googlepay;

public final class R {
    public static final class string{
    public static final int tips_notsupport_googlepay = 0x7f0d009b;
    private string(){

    }
    }
}
