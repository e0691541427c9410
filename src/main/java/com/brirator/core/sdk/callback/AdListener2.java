/*
 * Callbacks reporting ad open failures, opens, clicks, closes and offerwall credits to the game;
 * all carry the placement id, and all but the offerwall credit carry the ad type.
 */
package com.brirator.core.sdk.callback;

import com.brirator.core.common.constant.AdType;

/**
 * 广告回调
 */

public interface AdListener2 {

    void onAdOpenFailed(AdType type, String placementId, int code, String msg);

    void onAdOpened(AdType type, String placementId);

    void onAdClicked(AdType type,String placementId);

    void onAdClosed(AdType type, String placementId, boolean complete);

    /**
     * @param pointAdded 获取的积分
     * @param totalCredits 总积分
     * @param complete 是否完成
     */
    void onOfferwallAdCredited(int pointAdded, int totalCredits, boolean complete, String placementId);

}
