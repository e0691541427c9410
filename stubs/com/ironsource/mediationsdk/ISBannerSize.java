// Stand-in for the ironSource SDK's banner size (ironSource is not served): a width and height in
// dp; SMART takes the full width at height 50.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize(0, 50);

    /** 0 means the banner takes the full width of its container. */
    final int width;
    final int height;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
