/*
 * Runs purchases end to end through a Player that has a role: withRole drives ready, init, guest
 * login and onLoginServerSuc with passes between them, and BillingClient test switches choose
 * whether the store pays or can't be reached. Results are read from PayCallBack messages, from the
 * backend's order history through queryHistoryOrders, from purchases the store still holds, and
 * from a Seen subscriber on the event bus. One test puts a local HttpServer on the backend's port,
 * and two tests start a new Player to see what a fresh start does with a purchase left behind.
 */
package com.brirator.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brirator.GameRunner;
import com.brirator.Player;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.event2.EventBusManager;
import com.brirator.core.common.payment.PayResultEvent;
import com.brirator.core.common.payment.PaymentState;
import com.brirator.core.common.util.CompressUtil;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.googlepay.util.IabTool;
import com.brirator.stub.backend.BackendServer;
import com.brirator.task.request.PurchaseVerifyRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs of issue 5 (pay through Play Billing), each through MainActivity as the game calls it. */
@RunWith(GameRunner.class)
public class PayTest {

    /** Ready, the game's init and guest login answered, and a role of the logged-in user set. */
    static Player withRole(Player player, String roleId) {
        player.call("onGameReady");
        player.pass(1500);
        player.call("init");
        player.call("login", "GUEST");
        String userId = json(player.messages("LoginCallBack").get(0)).get("userId").getAsString();
        // roleId is spliced into the JSON unescaped, so it must not contain a quote; platformUId
        // is the userId from this player's first LoginCallBack.
        player.call("onLoginServerSuc", "{\"platformUId\":\"" + userId + "\",\"serverId\":\"1\",\"serverName\":\"s1\",\"roleId\":\"" + roleId + "\",\"roleName\":\"hero\"}");
        player.pass(1000);
        return player;
    }

    /** Records what the bus carries to the backend and back: verify requests sent, pay results posted. */
    public static class Seen {
        /**
         * Both lists keep arrival order, so get(0) is the first event of its kind after register.
         */
        final List<PurchaseVerifyRequest> verifies = new ArrayList<>();
        final List<PayOrder> payResults = new ArrayList<>();

        @Subscribe
        public void onVerify(PaymentState<?> state) {
            // Subscribing to PaymentState<?> receives every payment state; only those carrying a
            // PurchaseVerifyRequest are kept.
            if (state.getData() instanceof PurchaseVerifyRequest) verifies.add((PurchaseVerifyRequest) state.getData());
        }

        @Subscribe
        public void onPayResult(PayResultEvent event) {
            payResults.add(event.getPaymentInfo());
        }
    }

    /** In place of the backend: answers every request with a success whose signature is not the server's. */
    static HttpServer unsignedBackend(String body) throws Exception {
        // The real backend is stopped first so its port is free for this server.
        BackendServer.stop();
        // Binding the backend's own port means the program reaches this server without being
        // reconfigured; a backlog of 0 lets the system choose its default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", BackendServer.PORT), 0);
        server.createContext("/", exchange -> {
            // The body is packed with CompressUtil.compressAndEncode and sent as US-ASCII bytes,
            // and the declared length is exactly that byte count.
            byte[] packed = CompressUtil.compressAndEncode(body, true).getBytes(StandardCharsets.US_ASCII);
            // The request body is read in full and discarded before the answer is written.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, packed.length);
            exchange.getResponseBody().write(packed);
            exchange.close();
        });
        server.start();
        return server;
    }

    static JsonObject json(String message) {
        return JsonParser.parseString(message).getAsJsonObject();
    }

    static List<?> held(String type) {
        // A fresh client with a listener that does nothing is built only to ask the store which
        // purchases of the given type it still holds.
        return BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener((r, p) -> { }).build()
                .queryPurchases(type).getPurchasesList();
    }

    /** The orders the backend lists for this account, as the game reads them. */
    static String history(Player player) {
        player.call("queryHistoryOrders");
        List<String> answers = player.messages("QueryOrderCallBack");
        // The last answer belongs to the query just made, since earlier calls may have answered
        // too.
        return answers.get(answers.size() - 1);
    }

    @Test
    public void unpaidFlowGivesAFailedPayResult() {
        Player player = withRole(Player.started(), "r1");
        player.call("startPay", "gold_1", "0.99", "USD", "o-1", "ext-1");
        JsonObject result = json(player.messages("PayCallBack").get(0));
        // With the store not set to pay, the game gets statusCode "10400" with its own gameExtra
        // back, the loading dialog has been shown and hidden, and the order stays created.
        assertEquals("10400", result.get("statusCode").getAsString());
        assertEquals("ext-1", result.get("gameExtra").getAsString());
        assertTrue(player.output().contains("loading shown"));
        assertFalse(LoadingDialog.isShowing());
        assertTrue(history(player).contains("\"status\":\"created\""));
    }

    @Test
    public void anOrderFailingItsSignatureLeavesTheGamesOrderAsItWas() throws Exception {
        Player player = withRole(Player.started(), "r1");
        Seen seen = new Seen();
        EventBusManager.register(seen);
        // The answer names another order id, product, amount and currency; none of them may be
        // copied onto the game's order.
        HttpServer server = unsignedBackend("{\"res\":{\"code\":200,\"msg\":\"success\"},\"platformOrderId\":\"PO9\","
                + "\"goodsId\":\"com.brirator.gold_2\",\"amount\":\"99.00\",\"currency\":\"EUR\",\"timestamp\":1,\"sign\":\"0\"}");
        try {
            player.call("startPay", "gold_1", "0.99", "USD", "o-1", "ext-1");
        } finally {
            // Stopping the server in finally frees the port even if startPay throws.
            server.stop(0);
        }
        assertEquals("10401", json(player.messages("PayCallBack").get(0)).get("statusCode").getAsString());
        PayOrder order = seen.payResults.get(0);
        // The pay result keeps the game's amount and currency and has no platform order id.
        assertNull(order.getPlatformOrderId());
        assertEquals("0.99", order.getAmount());
        assertEquals("USD", order.getCurrency());
    }

    @Test
    public void paidFlowIsVerifiedAndConsumed() {
        Player player = withRole(Player.started(), "r1");
        BillingClient.setPaidForTesting(true);
        player.call("startPay", "gold_1", "0.99", "USD", "o-1", "ext-1");
        // The whole message is compared, so field order, an empty des and the echoed gameExtra all
        // matter.
        assertEquals(Arrays.asList("{\"des\":\"\",\"statusCode\":\"0\",\"gameExtra\":\"ext-1\"}"), player.messages("PayCallBack"));
        JsonObject order = JsonParser.parseString(history(player)).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("paid", order.get("status").getAsString());
        assertEquals("o-1", order.get("gameOrderId").getAsString());
        // An empty list of held in-app purchases shows the purchase was consumed.
        assertTrue(held("inapp").isEmpty());
    }

    @Test
    public void noNetworkAndUnknownProductAreRefused() {
        Player player = withRole(Player.started(), "r1");
        player.network(false);
        player.call("startPay", "gold_1", "0.99", "USD", "o-1", "ext-1");
        // The network is off only for the first call, so the second fails on its product alone.
        player.network(true);
        player.call("startPay", "no_such", "0.99", "USD", "o-2", "ext-2");
        List<String> results = player.messages("PayCallBack");
        // The no-network refusal is statusCode "1" with des "No network!", while the unknown
        // product gets "10400" and its own gameExtra.
        assertEquals("{\"des\":\"No network!\",\"statusCode\":\"1\",\"gameExtra\":\"ext-1\"}", results.get(0));
        assertEquals("10400", json(results.get(1)).get("statusCode").getAsString());
        assertTrue(results.get(1).contains("unknown product"));
        assertEquals("ext-2", json(results.get(1)).get("gameExtra").getAsString());
    }

    @Test
    public void paidSubscriptionIsListedAsVerified() {
        Player player = withRole(Player.started(), "r1");
        BillingClient.setPaidForTesting(true);
        player.call("startPay", "vip_month", "4.99", "USD", "o-3", "ext-3");
        assertEquals("0", json(player.messages("PayCallBack").get(0)).get("statusCode").getAsString());
        // One subscription purchase gives exactly one OnSubsOrderUpdated message.
        assertEquals(1, player.messages("OnSubsOrderUpdated").size());
        // getVerifiedSubsOrders returns a JSON array as a String, hence the cast before parsing.
        JsonObject sub = JsonParser.parseString((String) player.call("getVerifiedSubsOrders")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("vip_month", sub.get("productCode").getAsString());
        assertTrue(sub.get("isEffect").getAsBoolean());
    }

    /** Paid, but the store could not be told to consume it: the next start verifies it without a pay result. */
    @Test
    public void purchaseLeftUnconsumedIsVerifiedAtTheNextStartWithoutAPayResult() {
        Player first = withRole(Player.started(), "r1");
        BillingClient.setPaidForTesting(true);
        // With the store unreachable the purchase can't be consumed, so it is still held.
        BillingClient.setStoreUnreachableForTesting(true);
        first.call("startPay", "gold_1", "0.99", "USD", "o-4", "ext-4");
        assertEquals(1, held("inapp").size());
        BillingClient.setStoreUnreachableForTesting(false);
        Player next = withRole(Player.started(), "r1");
        // The second start verifies and consumes the held purchase, and history shows it paid, yet
        // the game hears no pay result.
        assertTrue(next.messages("PayCallBack").isEmpty());
        assertTrue(held("inapp").isEmpty());
        assertTrue(history(next).contains("\"status\":\"paid\""));
    }

    /** Held by the store with no order on record and no payload, a purchase is sent to verify for the role known. */
    @Test
    public void purchaseReplayedWithNoOrderOnRecordIsSentForTheKnownRole() {
        Player first = withRole(Player.started(), "r1");
        String userId = json(first.messages("LoginCallBack").get(0)).get("userId").getAsString();
        BillingClient.setPaidForTesting(true);
        BillingClient.setStoreUnreachableForTesting(true);
        first.call("startPay", "gold_1", "0.99", "USD", "o-5", "ext-5");
        BillingClient.setStoreUnreachableForTesting(false);
        // Removing the purchase's record leaves the next start with only what the store holds.
        IabTool.getInstance().removeRecord((Purchase) held("inapp").get(0));
        Seen seen = new Seen();
        // Registered before the next start so it captures the verify request that start sends.
        EventBusManager.register(seen);
        withRole(Player.started(), "r1");
        assertTrue(held("inapp").isEmpty());
        PurchaseVerifyRequest sent = seen.verifies.get(0);
        // Every role field of the request matches the role set in withRole for the same guest
        // user.
        assertEquals(userId, sent.getPlatformUId());
        assertEquals("1", sent.getServerId());
        assertEquals("s1", sent.getServerName());
        assertEquals("r1", sent.getRoleId());
        assertEquals("hero", sent.getRoleName());
    }
}
