/*
 * Checks that game calls and pushes reach Adjust, Firebase Analytics, Remote Config, Sensors Data
 * and the notification manager. withRole builds the common start for user-bound tests: a ready
 * Player, init, guest login, then onLoginServerSuc with a role whose platformUId is the userId
 * from the first LoginCallBack. adjustTokens and firebaseEvents read back what those library
 * singletons recorded, so assertions compare tokens and event names rather than full payloads.
 * Push tests start from Player.started and inspect the notification manager through its
 * Robolectric shadow.
 */
package com.brirator.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.brirator.GameRunner;
import com.brirator.Player;
import com.brirator.adjust.AdjustManager;
import com.brirator.core.app.SdkLaunchActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The jobs of issue 8, each through the program as the game (or Firebase, for a push) calls it. */
@RunWith(GameRunner.class)
public class EventsTest {

    /**
     * Format with %s the userId and %d the level; roleLevel is a bare JSON number, so
     * String.format(ROLE, "u1", 1) ends in "roleLevel":1}.
     */
    static final String ROLE = "{\"platformUId\":\"%s\",\"serverId\":\"1\",\"serverName\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":%d}";

    /** Ready, guest logged in, and the role the game names after joining its server. */
    static Player withRole(int level) throws Exception {
        Player player = Player.ready();
        player.call("init");
        player.call("login", "GUEST");
        // Only the first LoginCallBack is read, as the login is the first one this player made.
        String uid = new JSONObject(player.messages("LoginCallBack").get(0)).getString("userId");
        player.call("onLoginServerSuc", String.format(ROLE, uid, level));
        return player;
    }

    static List<String> adjustTokens() {
        List<String> tokens = new ArrayList<>();
        // Keeps each recorded event's token, in the order Adjust recorded them.
        for (AdjustManager.TrackedEvent e : AdjustManager.getInstance().getTrackedEvents()) tokens.add(e.eventToken);
        return tokens;
    }

    static List<String> firebaseEvents() {
        List<String> names = new ArrayList<>();
        // Keeps only each logged event's name, the pair's first element, in logged order.
        for (android.util.Pair<String, ?> e : FirebaseAnalytics.getInstance(null).getLoggedEvents()) names.add(e.first);
        return names;
    }

    @Test
    public void getConfigGivesTheRemoteValueElseTheDefault() {
        Player player = Player.ready();
        // With no remote value set, getConfig returns the default passed by the game.
        assertEquals("https://x", player.call("getConfig", "sdk_shareurl", "https://x"));
        FirebaseRemoteConfig.getInstance().setRemoteValues(Collections.singletonMap("sdk_shareurl", "https://remote/share"));
        // Once a remote value exists for the key, it wins over the same default.
        assertEquals("https://remote/share", player.call("getConfig", "sdk_shareurl", "https://x"));
    }

    @Test
    public void pushBecomesANotificationThatOpensTheLaunchActivity() {
        Player player = Player.started();
        player.push("Gift", "Your daily gift is ready");
        Context app = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Gift", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your daily gift is ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent is unwrapped through its shadow to check it targets
        // SdkLaunchActivity.
        assertEquals(SdkLaunchActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyPushMarksConfigStaleAndShowsNothing() {
        Player player = Player.started();
        // A push with neither title nor body counts as data only.
        player.push(null, null);
        Context app = RuntimeEnvironment.getApplication();
        // getBoolean defaults to false here, so the key must have been written as true for the
        // test to pass.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("CONFIG_STALE", false));
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void trackEventReachesAdjustAndFirebase() {
        Player player = Player.ready();
        player.call("trackEvent", "tutorial_done", "tutdone1");
        // The newest tracked event is the one this trackEvent call added; the same call must log
        // the event name to Firebase.
        AdjustManager.TrackedEvent last = AdjustManager.getInstance().getTrackedEvents().get(AdjustManager.getInstance().getTrackedEvents().size() - 1);
        assertEquals("tutdone1", last.eventToken);
        assertTrue(firebaseEvents().contains("tutorial_done"));
    }

    @Test
    public void loginGivesRegistrationOnFirstJoinAndTheFirebaseLoginEvent() throws Exception {
        Player player = withRole(1);
        String uid = new JSONObject(player.messages("LoginCallBack").get(0)).getString("userId");
        // containsAll ignores order and any other tokens; the message prints the full token list
        // when it fails.
        assertTrue(adjustTokens().toString(), adjustTokens().containsAll(java.util.Arrays.asList("evregistr", "evguestlg")));
        assertTrue(firebaseEvents().contains("login"));
        assertEquals(uid, FirebaseAnalytics.getInstance(null).getUserId());
        // roleId "r1" is the one set by ROLE in withRole.
        assertEquals("r1", FirebaseAnalytics.getInstance(null).getUserProperties().get("roleId"));
    }

    @Test
    public void paidOrderGivesRevenue() throws Exception {
        Player player = withRole(1);
        // The paid switch is set before startPay so the store reports the purchase as paid.
        com.android.billingclient.api.BillingClient.setPaidForTesting(true);
        player.call("startPay", "gold_1", "0.99", "USD", "o-1", "ext-1");
        assertEquals("0", new JSONObject(player.messages("PayCallBack").get(0)).getString("statusCode"));
        AdjustManager.TrackedEvent revenue = null;
        for (AdjustManager.TrackedEvent e : AdjustManager.getInstance().getTrackedEvents()) {
            // The loop keeps the last evkrypton event if there are several.
            if ("evkrypton".equals(e.eventToken)) revenue = e;
        }
        // The null checks come first, so the field reads below never see a missing event.
        assertTrue(adjustTokens().toString(), revenue != null && revenue.orderId != null && !revenue.orderId.isEmpty());
        // Revenue is a float, compared with a tolerance of 0.0001 to allow for float rounding.
        assertEquals(0.99f, revenue.revenue, 0.0001f);
        assertEquals("USD", revenue.currency);
        assertTrue(firebaseEvents().contains("krypton_gold"));
    }

    @Test
    public void rewardedVideoGivesAdEvents() {
        Player player = Player.ready();
        player.call("showRewardedVideo", "p1");
        // Checked right after the call, with no pass, so all three tokens must already be
        // recorded.
        assertTrue(adjustTokens().toString(), adjustTokens().containsAll(java.util.Arrays.asList("evrvreqst", "evrvopend", "evrvrewrd")));
    }

    @Test
    public void sensorsTrackAddsRoleUserAndPlatform() throws Exception {
        Player player = withRole(1);
        String uid = new JSONObject(player.messages("LoginCallBack").get(0)).getString("userId");
        // The game sends eventId and its own properties; the expected event adds role, user and
        // server fields to them.
        player.call("sensorsTrack", "{\"eventId\":\"e1\",\"properties\":{\"stage\":\"3\"}}");
        List<SensorsDataAPI.TrackedEvent> events = SensorsDataAPI.sharedInstance().getTrackedEvents();
        SensorsDataAPI.TrackedEvent e = events.get(events.size() - 1);
        assertEquals("e1", e.eventName);
        assertEquals("3", e.properties.getString("stage"));
        assertEquals(uid, e.properties.getString("platformUId"));
        assertEquals("r1", e.properties.getString("roleId"));
        assertEquals("1", e.properties.getString("serverId"));
        // thirdId "3" is expected alongside the game's own "stage" of "3".
        assertEquals("3", e.properties.getString("thirdId"));
    }

    @Test
    public void setUserPropertySetsFirebaseUserProperties() {
        Player player = Player.ready();
        player.call("setUserProperty", "{\"vip\":\"gold\",\"cohort\":\"a\"}");
        java.util.Map<String, String> props = FirebaseAnalytics.getInstance(null).getUserProperties();
        // Each key of the JSON becomes a Firebase user property with its string value.
        assertEquals("gold", props.get("vip"));
        assertEquals("a", props.get("cohort"));
    }
}
