/*
 * Checks Facebook and Google sign-in, logout and share from the game's side. Each test starts from
 * a ready Player, calls entries by name, and reads JSON answers from the LoginCallBack,
 * LogoutCallBack and ShareCallBack channels. Logins are compared by userId: the same account must
 * map to the same backend user after a logout, and each platform must map to a different user. The
 * share tests vary whether a Facebook app package is installed and whether the image file exists.
 */
package com.brirator.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.brirator.GameRunner;
import com.brirator.Player;
import com.brirator.facebook.FacebookManager;
import com.facebook.AccessToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The jobs of issue 6: Facebook and Google sign-in, logout and share, as the game calls them. */
@RunWith(GameRunner.class)
public class SignInTest {

    /**
     * Whole expected share answers, status 0 for success and 2 for failure. They are compared as
     * exact strings, so key order and spacing matter.
     */
    static final String FB = "{\"statusCode\":\"0\",\"platform\":\"FB\"}";
    static final String FAILED = "{\"statusCode\":\"2\",\"platform\":\"FB\"}";

    /** Ready, guest logged in, then each login the game asks for. */
    static Player logins(String... platforms) {
        Player player = Player.ready();
        player.call("init");
        player.call("login", "GUEST");
        // Answer 0 is always the guest, so the platform given at index k answers at k+1.
        for (String platform : platforms) player.call("login", platform);
        return player;
    }

    static String uid(Player player, int i) throws Exception {
        // i is 0-based in call order, and an index past the answers throws. The answer must carry
        // status 0 and a non-empty token before its userId is returned.
        JSONObject login = new JSONObject(player.messages("LoginCallBack").get(i));
        assertEquals("0", login.getString("statusCode"));
        assertTrue(login.getString("token").length() > 0);
        return login.getString("userId");
    }

    @Test
    public void facebookLoginIsTheBackendUserOfThatAccountAndLogoutSignsOut() throws Exception {
        Player player = logins("FB");
        String fb = uid(player, 1);
        assertNotEquals(uid(player, 0), fb);
        // Logout must answer "0" and clear the Facebook access token, yet logging in with FB again
        // as answer 2 must give the same user.
        player.call("logout");
        assertEquals(Arrays.asList("0"), player.messages("LogoutCallBack"));
        assertNull(AccessToken.getCurrentAccessToken());
        player.call("login", "FB");
        assertEquals(fb, uid(player, 2));
    }

    @Test
    public void googleLoginIsAnotherBackendUserAndLogoutAnswers() throws Exception {
        // Answers: 0 guest, 1 FB, 2 GP. The Google user must differ from both of the others.
        Player player = logins("FB", "GP");
        String gp = uid(player, 2);
        assertNotEquals(uid(player, 0), gp);
        assertNotEquals(uid(player, 1), gp);
        player.call("logout");
        assertEquals(Arrays.asList("0"), player.messages("LogoutCallBack"));
        // Logging back into GP is answer 3 and must give the same user as answer 2.
        player.call("login", "GP");
        assertEquals(gp, uid(player, 3));
    }

    /** Also when an earlier share came from another activity, which is gone now. */
    @Test
    public void linkShareSucceeds() {
        Player player = Player.ready();
        ActivityController<Activity> earlier = Robolectric.buildActivity(Activity.class).setup();
        FacebookManager.getInstance().shareUrl(earlier.get(), "https://example.com/earlier");
        player.settle();
        earlier.pause().stop().destroy();
        player.call("share", "{\"sharePlatform\":\"FB\",\"shareUrl\":\"https://example.com\"}");
        // The earlier share's answer lands on ShareCallBack too, so two identical success answers
        // are expected.
        assertEquals(Arrays.asList(FB, FB), player.messages("ShareCallBack"));
    }

    @Test
    public void photoShareWithoutTheFacebookAppAsksToInstallItAndFails() {
        Player player = Player.ready();
        player.call("share", "{\"sharePlatform\":\"FB\",\"imgPath\":\"/sdcard/a.png\"}");
        Context app = RuntimeEnvironment.getApplication();
        // No Facebook app is installed here, so the share must show a dialog with the app's
        // tips_fb_share_needfbclient text and a Yes button, and send no answer until Yes is
        // pressed.
        String tip = app.getString(app.getResources().getIdentifier("tips_fb_share_needfbclient", "string", app.getPackageName()));
        assertTrue(player.output().toString(), player.output().contains("dialog: " + tip + " [Yes]"));
        assertTrue(player.messages("ShareCallBack").isEmpty());
        player.press("positive");
        // Pressing Yes ends the share with the failure answer.
        assertEquals(Arrays.asList(FAILED), player.messages("ShareCallBack"));
    }

    @Test
    public void withTheFacebookAppAPhotoIsPostedButAMissingPhotoOrNothingToShareFails() throws Exception {
        Player player = Player.ready();
        PackageInfo katana = new PackageInfo();
        katana.packageName = "com.facebook.katana";
        // Installing a package named com.facebook.katana is what makes the Facebook app count as
        // present for these shares.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(katana);
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 4x4 PNG, so the first share has a readable image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        player.call("share", "{\"sharePlatform\":\"FB\",\"imgPath\":\"" + png + "\"}");
        // Appending .none names a file that does not exist, and the next share has neither image
        // nor URL. Both must fail without leaving a dialog showing.
        player.call("share", "{\"sharePlatform\":\"FB\",\"imgPath\":\"" + png + ".none\"}");
        player.call("share", "{\"sharePlatform\":\"FB\"}");
        assertEquals(Arrays.asList(FB, FAILED, FAILED), player.messages("ShareCallBack"));
        assertNull(player.showing());
    }
}
