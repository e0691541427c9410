/*
 * Defines a closed set of platform constants as static instances, each holding a name and a
 * numeric id. Lookups by either key fall back to UNDEFINED (id 0) for anything unrecognized.
 */
package com.brirator.core.common.constant;

/**
 * 平台的定义
 *
 * @ClassName Platform
 */
public class Platform {
    protected String name;
    protected int id;

    protected Platform(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getPlatformName() {
        return this.name;
    }

    public int getPlatformId() {
        return this.id;
    }

    public static Platform UNDEFINED = new Platform("UNDEFINED", 0);
    public static Platform GP = new Platform("GP", 1);
    public static Platform FB = new Platform("FB", 2);
    public static Platform GUEST = new Platform("GUEST", 3);
    public static Platform PT = new Platform("PT", 4);

    /**
     * Upper-cases the argument before comparing, so "gp" and "Gp" both yield GP. A name matching
     * none of the four, such as "XY", returns UNDEFINED. A null name throws NullPointerException
     * from toUpperCase.
     */
    public static Platform getPlatformDefByName(String platformName) {
        if (platformName.toUpperCase().equals(GP.getPlatformName())) {
            return GP;
        }
        if (platformName.toUpperCase().equals(FB.getPlatformName())) {
            return FB;
        }
        if (platformName.toUpperCase().equals(GUEST.getPlatformName())) {
            return GUEST;
        }
        if (platformName.toUpperCase().equals(PT.getPlatformName())) {
            return PT;
        }
        return UNDEFINED;
    }

    /**
     * Matches ids 1 to 4; 0 or any other id returns UNDEFINED.
     */
    public static Platform getPlatformDefById(int id) {
        if (id == GP.getPlatformId()) {
            return GP;
        }
        if (id == FB.getPlatformId()) {
            return FB;
        }
        if (id == GUEST.getPlatformId()) {
            return GUEST;
        }
        if (id == PT.getPlatformId()) {
            return PT;
        }
        return UNDEFINED;
    }
}
