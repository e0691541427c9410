package com.brirator.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brirator.GameRunner;
import com.brirator.Player;
import com.brirator.adjust.AdjustManager;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.stub.backend.BackendServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

/** The jobs of issue 4 (the SDK's own backend), each through MainActivity as the game calls it. */
@RunWith(GameRunner.class)
public class BackendTest {

    static JsonObject json(String message) {
        return JsonParser.parseString(message).getAsJsonObject();
    }

    /** Ready, init and guest login answered; returns the userId. */
    static String loggedIn(Player player) {
        player.call("init");
        player.call("login", "GUEST");
        // This reads only the first LoginCallBack. A second login is read at index 1.
        return json(player.messages("LoginCallBack").get(0)).get("userId").getAsString();
    }

    /** Logged in as a guest with a role of that user set, as pay and history need. */
    static void loggedInWithRole(Player player) {
        String userId = loggedIn(player);
        // platformUId must be the id of the user who just logged in. pay and history need this
        // role.
        player.call("onLoginServerSuc", "{\"platformUId\":\"" + userId + "\",\"serverId\":\"1\",\"serverName\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"hero\"}");
    }

    @Test
    public void initWithoutNetworkOffersRetryThatThenSucceeds() {
        Player player = new Player();
        player.network(false);
        player.open();
        player.press("positive");
        player.permission("grant");
        player.call("onGameReady");
        player.call("init");
        // Offline, the last output line is the dialog, with its buttons in brackets. No init
        // answer comes until Retry is pressed.
        assertTrue(player.output().get(player.output().size() - 1).endsWith("[Retry] [Network settings]"));
        assertTrue(player.messages("SdkInitCallBack").isEmpty());
        player.network(true);
        // Retry is pressed with the network back, so init answers exactly once, with "0".
        player.press("positive");
        assertEquals(Collections.singletonList("0"), player.messages("SdkInitCallBack"));
    }

    @Test
    public void guestLoginGivesTheSameUserAgainAfterLogout() {
        Player player = Player.ready();
        String userId = loggedIn(player);
        JsonObject first = json(player.messages("LoginCallBack").get(0));
        assertEquals("0", first.get("statusCode").getAsString());
        assertNotNull(first.get("token"));
        player.call("logout");
        assertEquals(Collections.singletonList("0"), player.messages("LogoutCallBack"));
        player.call("login", "GUEST");
        JsonObject again = json(player.messages("LoginCallBack").get(1));
        assertEquals(userId, again.get("userId").getAsString());
        // The same guest gets a fresh token on each login.
        assertFalse(again.get("token").getAsString().equals(first.get("token").getAsString()));
    }

    @Test
    public void historyOfANewAccountIsEmpty() {
        Player player = Player.ready();
        loggedInWithRole(player);
        player.call("queryHistoryOrders");
        assertEquals(Collections.singletonList("[]"), player.messages("QueryOrderCallBack"));
    }

    /** A backend that signs with another key refuses the request; the game hears of the failure. */
    @Test
    public void requestSignedWithAnotherKeyFails() {
        Player player = Player.ready();
        loggedInWithRole(player);
        BackendServer.stop();
        // The stub restarts on the same port, so the client's address is unchanged. Only the
        // signing key differs.
        BackendServer.start(BackendServer.PORT, "another-key");
        player.call("queryHistoryOrders");
        // A failure gives one empty-string answer, unlike the "[]" of an empty history.
        assertEquals(Collections.singletonList(""), player.messages("QueryOrderCallBack"));
    }

    /** A sync left pending by an earlier run (its ad id came after init) posts the Adjust ad id once. */
    @Test
    public void pendingAdIdSyncPostsTheAdjustAdIdOnce() {
        // The flag must be set before Player.ready, so the start finds the sync already pending.
        PreferenceUtil.setBoolean("needUpdateAdjustAdId", true);
        Player player = Player.ready();
        loggedIn(player);
        // The 10000 ms gives the pending sync time. A single-element adIds proves it posted once.
        player.pass(10000);
        assertEquals(Collections.singletonList(AdjustManager.getInstance().getAdjustAdId()), BackendServer.adIds());
        assertFalse(PreferenceUtil.getBoolean("needUpdateAdjustAdId"));
    }
}
