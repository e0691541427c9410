/*
 * Drives the game's ad calls through a ready Player and checks what reaches the game and the
 * screen. ads flattens each AdCallBack message into one comparable string, and banners walks the
 * window's view tree to collect every banner layout on it. Tests that play the SDK's side call the
 * IronSourceManager singleton's callbacks directly and then settle the player before reading
 * messages.
 */
package com.brirator.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirator.GameRunner;
import com.brirator.Player;
import com.brirator.ironsource.IronSourceManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.IronSourceSegment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs of issue 7: ads and the ad user segment, as the game calls them. */
@RunWith(GameRunner.class)
public class AdsTest {

    /** Each AdCallBack as "adType/placement/callbackType/rewarded". */
    static List<String> ads(Player player) throws Exception {
        List<String> result = new ArrayList<>();
        for (String m : player.messages("AdCallBack")) {
            JSONObject o = new JSONObject(m);
            // optString gives an empty string when placementName is absent, so such a message
            // still yields a key such as "3//1/0"; getInt throws on a missing adType, callbackType
            // or rewarded, which fails the test.
            result.add(o.getInt("adType") + "/" + o.optString("placementName") + "/" + o.getInt("callbackType") + "/" + o.getInt("rewarded"));
        }
        return result;
    }

    /**
     * Depth-first walk that appends each IronSourceBannerLayout at or below view to the caller's
     * list and returns that same list; the type check and the recursion are independent, so a
     * banner nested inside another is collected too.
     */
    static List<IronSourceBannerLayout> banners(View view, List<IronSourceBannerLayout> found) {
        if (view instanceof IronSourceBannerLayout) found.add((IronSourceBannerLayout) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) banners(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void eachAdShowsOpenedThenClosedAndTheVideoRewards() throws Exception {
        Player player = Player.ready();
        player.call("showRewardedVideo", "p1");
        player.call("showInterstitial", "i1");
        player.call("showOfferwall", "o1");
        player.pass(3000);
        // Two entries per show, in call order, with callbackType 1 then 3; rewarded is 1 only on
        // the video's second entry.
        assertEquals(Arrays.asList("1/p1/1/0", "1/p1/3/1", "2/i1/1/0", "2/i1/3/0", "4/o1/1/0", "4/o1/3/0"), ads(player));
    }

    /** The SDK may reward after the close: that video is still rewarded, and the next one is not. */
    @Test
    public void aRewardAfterTheCloseRewardsThatVideoOnly() throws Exception {
        Player player = Player.ready();
        player.call("showRewardedVideo", "p1");
        IronSourceManager sdkListener = IronSourceManager.getInstance();
        // The first show already gave its own pair; from here, opened, closed, rewarded, opened,
        // closed add "1/p1/1/0", "1/p1/3/0", "1/p1/3/1", "1/p1/1/0", "1/p1/3/0", so the late
        // reward carries the flag and the following close does not.
        sdkListener.onRewardedVideoAdOpened();
        sdkListener.onRewardedVideoAdClosed();
        sdkListener.onRewardedVideoAdRewarded(null);
        sdkListener.onRewardedVideoAdOpened();
        sdkListener.onRewardedVideoAdClosed();
        player.settle();
        assertEquals(Arrays.asList("1/p1/1/0", "1/p1/3/1", "1/p1/1/0", "1/p1/3/0", "1/p1/3/1", "1/p1/1/0", "1/p1/3/0"), ads(player));
    }

    @Test
    public void anEmptyPlacementShowsTheDefaultPlacement() throws Exception {
        Player player = Player.ready();
        for (String show : new String[]{"showRewardedVideo", "showInterstitial", "showOfferwall"}) {
            player.call(show, "");
            player.pass(1000);
            // The message names the show method, so a failure says which of the three calls missed
            // the fallback.
            assertEquals(show, "DefaultPlacement", IronSource.getLastPlacement());
        }
        // Three shows with two messages each make six.
        assertEquals(6, ads(player).size());
    }

    @Test
    public void aBannerIsOnScreenUntilDestroyedAndANewOneReplacesIt() throws Exception {
        Player player = Player.ready();
        // The decor view is the window's root, so banners searches everything on screen.
        View window = player.main.getWindow().getDecorView();
        player.call("createBanner", "b0", Gravity.TOP);
        player.call("createBanner", "b1", Gravity.BOTTOM);
        List<IronSourceBannerLayout> shown = banners(window, new ArrayList<>());
        // The second createBanner left only one banner on screen, and its layout gravity is the
        // one passed with b1.
        assertEquals(1, shown.size());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) shown.get(0).getLayoutParams()).gravity);
        assertEquals(1, shown.get(0).getChildCount());
        // Both creates are reported to the game even though only b1 stays on screen.
        assertEquals(Arrays.asList("3/b0/1/0", "3/b1/1/0"), ads(player));
        player.call("destroyBanner");
        assertTrue(banners(window, new ArrayList<>()).isEmpty());
    }

    @Test
    public void setUserPropertyReachesTheIronSourceSegmentWithItsKnownKeysTyped() {
        Player player = Player.ready();
        player.call("setUserProperty", "{\"age\":\"20\",\"level\":\"3\"}");
        IronSourceSegment segment = IronSource.getSegment();
        // "age" is read into the typed age as 20, while "level" stays a custom string "3";
        // packageName is added without being passed.
        assertEquals(20, segment.getAge());
        assertEquals("3", segment.getCustoms().get("level"));
        assertEquals(player.main.getPackageName(), segment.getCustoms().get("packageName"));
        // "lvl" goes to the typed level as 7, and "vip" with an empty value is left out of the
        // customs.
        player.call("setUserProperty", "{\"lvl\":\"7\",\"vip\":\"\"}");
        assertEquals(7, IronSource.getSegment().getLevel());
        assertFalse(IronSource.getSegment().getCustoms().containsKey("vip"));
    }
}
