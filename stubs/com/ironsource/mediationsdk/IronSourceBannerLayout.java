// Stand-in for the ironSource SDK's banner view (ironSource is not served): a FrameLayout that shows
// a plain grey block of the banner's size once a load has answered loaded.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private BannerListener bannerListener;
    private boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    BannerListener getBannerListener() {
        return bannerListener;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    void showAd() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        View ad = new View(getContext());
        ad.setBackgroundColor(Color.LTGRAY);
        int width = size.width > 0 ? (int) (size.width * density) : ViewGroup.LayoutParams.MATCH_PARENT;
        addView(ad, new FrameLayout.LayoutParams(width, (int) (size.height * density)));
    }

    void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
