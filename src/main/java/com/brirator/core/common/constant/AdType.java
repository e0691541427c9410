/*
 * Enumerates the four ad kinds, each pairing an integer code with a display name; toString renders
 * both, so BANNER prints "type:3 typeName:BANNER " with a trailing space.
 */
package com.brirator.core.common.constant;

/**
 * ad的类型 1:激励视频 2:插页 3:banner 4:积分墙
 *
 * @ClassName AdType
 */
public enum AdType {
    REWARDEDVIDEO(1, "REWARDEDVIDEO"), INTERSTITIAL(2, "INTERSTITIAL"), BANNER(3, "BANNER"), OFFERWALL(4,
            "OFFERWALL");

    public int type;
    public String typeName;

    AdType(int type, final String typeName) {
        this.type = type;
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return "type:" + type + " typeName:" + typeName
                + " ";
    }
}
