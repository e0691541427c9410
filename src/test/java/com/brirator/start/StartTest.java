/*
 * Covers the start and MainActivity's device calls as the game makes them. It checks the SdkLife,
 * init and guest login answers, the role calls with order history, device getters and logging,
 * cutout insets, vibration, and outgoing intents. Each test makes its own ready Player, calls
 * entries by name, and reads answers by channel or from the recorded output. The json helper
 * parses one answer into a Gson object.
 */
package com.brirator.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Insets;
import android.os.Vibrator;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.brirator.GameRunner;
import com.brirator.Player;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;
import java.util.Collections;

/** The jobs of issue 10: the start and MainActivity's device calls, as the game calls them. */
@RunWith(GameRunner.class)
public class StartTest {

    static JsonObject json(String text) {
        // Throws if the text is malformed or is not a JSON object.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void startGivesSdkReadyInitAndGuestLogin() {
        Player player = Player.ready();
        // A ready Player has already sent exactly one SdkLife message.
        assertEquals(Collections.singletonList("onSdkReady"), player.messages("SdkLife"));
        player.call("init");
        assertEquals(Collections.singletonList("0"), player.messages("SdkInitCallBack"));
        player.call("login", "GUEST");
        JsonObject login = json(player.messages("LoginCallBack").get(0));
        assertEquals("0", login.get("statusCode").getAsString());
        assertFalse(login.get("userId").getAsString().isEmpty());
        assertFalse(login.get("token").getAsString().isEmpty());
    }

    @Test
    public void eachRoleCallSetsTheRoleHistoryNeeds() {
        Player player = Player.ready();
        player.call("init");
        for (String call : new String[]{"onCreateRoleSuc", "onLoginServerSuc", "updateRoleInfo"}) {
            player.call("login", "GUEST"); // a login clears the role
            // Takes the userId of the newest login answer so the role JSON names the user just
            // logged in.
            String uid = json(player.messages("LoginCallBack").get(player.messages("LoginCallBack").size() - 1)).get("userId").getAsString();
            // Only this round's history answer is compared: with before = 2 the sublist is [2, 3),
            // which is the third answer. The call name is the failure message.
            int before = player.messages("QueryOrderCallBack").size();
            player.call(call, "{\"platformUId\":\"" + uid + "\",\"serverId\":\"1\",\"serverName\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"hero\"}");
            player.call("queryHistoryOrders");
            assertEquals(call, Arrays.asList("[]"), player.messages("QueryOrderCallBack").subList(before, before + 1));
        }
        // The two failure calls are only made; nothing about them is asserted.
        player.call("onCreateRoleFail", "1", "taken");
        player.call("onLoginServerFail", "2", "full");
    }

    @Test
    public void deviceGettersAndLog() {
        Player player = Player.ready();
        JsonObject info = json((String) player.call("getBasicInfo"));
        assertEquals("com.brirator.game", info.get("packageName").getAsString());
        // In this setup the network reads as Wi-Fi and connected, and mobile as not connected,
        // until network(false) turns it off.
        assertEquals("WIFI", info.get("networkType").getAsString());
        assertFalse(info.get("uniqueId").getAsString().isEmpty());
        assertEquals(0, player.call("getNotchHeight"));
        // com.android.vending counts as installed under this runner, while an unknown package does
        // not.
        assertEquals(true, player.call("isAppInstalled", "com.android.vending"));
        assertEquals(false, player.call("isAppInstalled", "com.example.absent"));
        assertEquals(true, player.call("isNetworkConnected"));
        assertEquals(false, player.call("isMobileContected"));
        player.network(false);
        assertEquals(false, player.call("isNetworkConnected"));
        assertEquals(true, player.call("isEnableLog"));
        assertEquals(0, player.call("getFlavors"));
        assertEquals("local", player.call("getSdkEnvironment"));
        player.call("unityLog", "hello from the game");
        // unityLog must reach Android's log under the tag LyLog, read back through ShadowLog.
        assertTrue(ShadowLog.getLogsForTag("LyLog").stream().anyMatch(l -> "hello from the game".equals(l.msg)));
    }

    @Test
    public void cutoutChangeSendsTheSafeInsets() {
        Player player = Player.ready();
        // Insets.of takes left, top, right, bottom, so a cutout of 80 at the top must reach the
        // game as [0,80,0,0] after settle.
        WindowInsets insets = new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null)).build();
        player.main.getWindow().getDecorView().dispatchApplyWindowInsets(insets);
        player.settle();
        assertEquals(Collections.singletonList("[0,80,0,0]"), player.messages("OnCutoutChange"));
    }

    @Test
    public void vibrateAndCancelReachTheVibrator() {
        Player player = Player.ready();
        player.pass(2000); // the vibrator is set up 3 s after the start
        // The pattern is in the form Android's Vibrator takes: off 0, on 100, off 50, on 100 ms.
        player.call("vibrate", new long[]{0, 100, 50, 100}, null, -1);
        ShadowVibrator vibrator = shadowOf((Vibrator) player.main.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        player.call("cancelVibrate");
        // cancelVibrate must reach the same system vibrator, seen as cancelled.
        assertTrue(vibrator.isCancelled());
    }

    @Test
    public void mailtoAndMarketPageStartTheirIntents() {
        Player player = Player.ready();
        player.call("mailto", "help@brirator.example", "Bug", "It broke");
        player.call("openMarketDetailPage");
        // Output lines are joined so one contains check spans them all, and the failure message
        // shows the whole record.
        String out = String.join("\n", player.output());
        assertTrue(out, out.contains("intent: android.intent.action.SENDTO mailto:help@brirator.example"));
        // Subject and body must travel as the standard SUBJECT and TEXT extras.
        assertTrue(out, out.contains("android.intent.extra.SUBJECT=Bug") && out.contains("android.intent.extra.TEXT=It broke"));
        assertTrue(out, out.contains("intent: android.intent.action.VIEW market://details?id=com.brirator.game"));
    }
}
