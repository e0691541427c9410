/*
 * Drives the game's screens through a Player under Robolectric and asserts what each one shows and
 * answers. Covered are the splash, web dialogs and their JavaScript bridge, the privacy and terms
 * pages, the exit confirmation, a popup widget, and the store, toast and close calls. Each test
 * builds its own Player, calls MainActivity entries by name with player.call, and advances time
 * with pass or settle so posted work runs before it asserts. The static helpers search a view tree
 * depth-first, so page finds the WebView inside whichever dialog the player reports as showing.
 */
package com.brirator.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Process;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brirator.GameRunner;
import com.brirator.Player;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.widget.ConfirmDialog;
import com.brirator.core.widget.PopupHelper;
import com.brirator.core.widget.SplashView;
import com.brirator.core.widget.view.LyImageEditText;
import com.brirator.core.widget.webview.CustomizeWebViewLayout;
import com.brirator.core.widget.webview.JavascriptBridge;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;

/** The jobs of issue 9: the screens the game asks for, through MainActivity as the game calls it. */
@RunWith(GameRunner.class)
public class ScreensTest {

    /**
     * Pre-order search: the view itself is tested first, then each child in index order, and the
     * first match wins. A leaf of the wrong type gives null. The loop condition re-tests
     * instanceof on each pass, so a non-group view is never cast.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Needs a dialog to be showing: if showing() gives null, getWindow() throws
     * NullPointerException.
     */
    static WebView page(Player player) {
        return find(player.showing().getWindow().getDecorView(), WebView.class);
    }

    /**
     * Sends only the key-down event of back straight to MainActivity.onKeyDown. True means the
     * activity reported the key as handled.
     */
    static boolean backTaken(Player player) {
        return player.main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void splashCoversTheGameAndHoldsInputUntilSdkReady() {
        Player player = Player.started();
        View decor = player.main.getWindow().getDecorView();
        assertNotNull(find(decor, SplashView.class));
        // While the splash covers the game, back is not handled, which is how held input shows up
        // here.
        assertFalse(backTaken(player));
        // Time alone does not end the start: after 1.5 s no SdkLife message has gone out yet.
        player.pass(1500);
        assertTrue(player.messages("SdkLife").isEmpty());
        player.call("onGameReady");
        // onSdkReady arrives exactly once, and only after the game's ready call plus another
        // second; by then the splash is removed from the tree and back is handled.
        player.pass(1000);
        assertEquals(Collections.singletonList("onSdkReady"), player.messages("SdkLife"));
        assertNull(find(decor, SplashView.class));
        assertTrue(backTaken(player));
    }

    @Test
    public void webDialogOpensTheUrlAndItsBridgeGivesInfoAndCloses() {
        Player player = Player.ready();
        player.call("showWebDialog", "Help", "https://help.example/faq");
        Dialog dialog = player.showing();
        assertEquals("https://help.example/faq", shadowOf(page(player)).getLastLoadedUrl());
        // The bridge is registered under the script name lyWebApi, and calling its methods
        // directly acts as the page's script would.
        JavascriptBridge bridge = (JavascriptBridge) shadowOf(page(player)).getJavascriptInterface("lyWebApi");
        assertEquals(player.call("getBasicInfo"), bridge.getBasicInfo());
        bridge.closeWindow();
        // The dialog is checked only after settle, so closeWindow's dismissal may be posted rather
        // than done at once.
        player.settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyPageFallsBackToTheBundledPageWhenLoadingFails() {
        Player player = Player.ready();
        // The remote value sdk_url_privacypolicy picks the URL the privacy page loads first.
        FirebaseRemoteConfig.getInstance().setRemoteValues(Collections.singletonMap("sdk_url_privacypolicy", "https://pp.example/"));
        player.call("showPrivacyPolicy");
        WebView web = page(player);
        assertEquals("https://pp.example/", shadowOf(web).getLastLoadedUrl());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, reported for that very URL. After settle the same
        // WebView must have switched to the bundled privacy asset.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "https://pp.example/");
        player.settle();
        assertEquals("file:///android_asset/privacyPolicy.html", shadowOf(web).getLastLoadedUrl());
        // Negative closes the privacy dialog so that page() next finds the terms page. With no
        // remote terms URL set, terms is expected to load its bundled asset directly.
        player.press("negative");
        player.call("showTermsOfService");
        assertEquals("file:///android_asset/termsOfService.html", shadowOf(page(player)).getLastLoadedUrl());
    }

    /** Also restored from its saved state once the process was killed, as an empty parcel gives back no listener. */
    @Test
    public void exitDialogExitOnlyOnExitAndNeverTwice() {
        Player player = Player.ready();
        player.call("showExitDialog");
        Bundle state = new Bundle();
        // The showing ConfirmDialog's state goes through a real Parcel, as after a process kill,
        // and a fresh ConfirmDialog must accept that bundle in onCreate without throwing.
        player.main.getFragmentManager().findFragmentByTag("ConfirmDialog").onSaveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        new ConfirmDialog().onCreate(parcel.readBundle(getClass().getClassLoader()));
        parcel.recycle();
        player.press("negative");
        assertNull(player.showing());
        player.call("showExitDialog");
        // Counts shown dialogs so that a second showExitDialog while one is open is proven to add
        // none.
        int shown = ShadowDialog.getShownDialogs().size();
        player.call("showExitDialog");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Neither negative nor the repeated call may send OnExitCallBack; only positive sends it,
        // once, with "0".
        assertTrue(player.messages("OnExitCallBack").isEmpty());
        player.press("positive");
        assertEquals(Collections.singletonList("0"), player.messages("OnExitCallBack"));
    }

    /** The widgets and lookups the screens are built from, on the paths the screens do not take yet. */
    @Test
    public void widgetsWorkFromEachOfTheirEntries() {
        Player player = Player.ready();
        assertNull(AppResourceUtil.getActivityMetaData(player.main, "none"));
        // Masking with TYPE_MASK_CLASS compares only the input class, so any flag bits the widget
        // adds do not matter.
        assertEquals(InputType.TYPE_CLASS_TEXT, new LyImageEditText(player.main).getInputType() & InputType.TYPE_MASK_CLASS);
        assertNotNull(new CustomizeWebViewLayout.CustomizeWebView(player.main, null));
        View decor = player.main.getWindow().getDecorView();
        PopupHelper.CustomPopupWindow popup = PopupHelper.newInstance(player.main, new View(player.main), 10, 10);
        popup.showAtLocation(decor, Gravity.CENTER, 0, 0);
        popup.fourceDismiss();
        // The first showAtLocation after fourceDismiss is swallowed and the popup stays hidden;
        // only the next call shows it again.
        popup.showAtLocation(decor, Gravity.CENTER, 0, 0);
        assertFalse(popup.isShowing());
        popup.showAtLocation(decor, Gravity.CENTER, 0, 0);
        assertTrue(popup.isShowing());
        popup.fourceDismiss();
    }

    @Test
    public void rateUsOpensTheStoreToastShowsAndCloseGameExits() {
        Player player = Player.ready();
        player.call("rateUs");
        player.press("positive");
        // The store page must be opened with a VIEW intent for the game's package, as recorded in
        // the player's output. The whole output is the failure message.
        assertTrue(player.output().toString(), player.output().contains("intent: android.intent.action.VIEW market://details?id=com.brirator.game"));
        player.call("showToast", "hi");
        assertTrue(player.output().contains("toast: hi"));
        player.call("closeGame");
        // 200 ms of time must pass before the activity is finishing and the process is recorded as
        // killed.
        player.pass(200);
        assertTrue(player.main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
