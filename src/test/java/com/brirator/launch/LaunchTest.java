/*
 * Runs the launch gate from a fresh Player.open and follows it through the permission page, the
 * Android request and the start of MainActivity. Tests fix which permissions are granted before
 * open through the Robolectric application shadow, then read the Player's output lines to see
 * which dialog or request appeared. The last test calls PermissionChecker directly with a results
 * array aligned by index to the permission array.
 */
package com.brirator.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import com.brirator.GameRunner;
import com.brirator.Player;
import com.brirator.core.common.util.permission.PermissionChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;

/** The jobs of issue 3: the launch gate and its permission page, through the launch as the manifest joins it. */
@RunWith(GameRunner.class)
public class LaunchTest {

    /**
     * By the last test, STORAGE is the permission whose refusal makes assertResults false, while
     * refusing PHONE does not.
     */
    static final String PHONE = "android.permission.READ_PHONE_STATE", STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Test
    public void pageListsWhatIsAskedOkAsksAndGrantReachesMain() {
        Player player = new Player().open();
        assertNull(player.main);
        // The page is a dialog line naming both permissions with an OK button.
        assertTrue(player.output().toString(), player.output().stream().anyMatch(l -> l.startsWith("dialog:") && l.contains("Phone") && l.contains("Storage") && l.contains("[OK]")));
        player.press("positive");
        // Pressing OK makes one Android request for both, comma-joined with PHONE first.
        assertTrue(player.output().contains("android asks: " + PHONE + "," + STORAGE));
        player.permission("grant");
        assertNotNull(player.main);
        assertTrue(player.output().contains("started MainActivity (com.brirator.action.main)"));
        // After the grant the launch activity finishes itself once MainActivity has started.
        assertTrue(player.launch.isFinishing());
    }

    @Test
    public void refusedForceAgreePermissionEndsTheGame() {
        Player player = new Player().open();
        player.press("positive");
        player.permission("deny");
        assertNull(player.main);
        assertTrue(player.launch.isFinishing());
        // Refusing ends the game: no main screen, and the process killed as recorded by
        // ShadowProcess.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** In landscape the main screen opens 360 ms after the launch resumed, and only once. */
    @Test
    @Config(qualifiers = "land")
    public void grantedBeforeLaunchGoesOnWithoutThePage() {
        // Both granted before open, so there is no page and no Android request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE, STORAGE);
        Player player = new Player().open();
        // Just past the delay, so the main screen must be up by now.
        player.pass(400);
        assertNotNull(player.main);
        assertFalse(player.output().toString(), player.output().stream().anyMatch(l -> l.startsWith("dialog:") || l.startsWith("android asks")));
        // No "brought MainActivity" line means the main screen was started once and not brought
        // forward again.
        assertFalse(player.output().toString(), player.output().stream().anyMatch(l -> l.startsWith("brought MainActivity")));
    }

    /** Only the force-agree permission granted: the launch goes on, and init asks for the rest, which may be refused. */
    @Test
    public void initAsksForThePermissionsTheLaunchDidNotNeed() {
        // Only STORAGE is granted, so the launch reaches the main screen at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Player player = new Player().open();
        assertNotNull(player.main);
        // The page asks for PHONE alone, already with the main screen up.
        assertTrue(player.output().toString(), player.output().stream().anyMatch(l -> l.startsWith("dialog:") && l.contains("Phone")));
        player.press("positive");
        assertTrue(player.output().contains("android asks: " + PHONE));
        player.permission("deny");
        player.call("onGameReady");
        player.call("init");
        // Init still answers "0" after PHONE was refused.
        assertEquals(Collections.singletonList("0"), player.messages("SdkInitCallBack"));
    }

    @Test
    public void assertResultsIsFalseOnlyWhenAForceAgreePermissionIsRefused() {
        PermissionChecker checker = PermissionChecker.getInstance();
        String[] both = {PHONE, STORAGE};
        // Results follow the order of both: refusing STORAGE gives false, while refusing PHONE or
        // refusing nothing gives true.
        assertFalse(checker.assertResults(both, new boolean[]{true, false}));
        assertTrue(checker.assertResults(both, new boolean[]{false, true}));
        assertTrue(checker.assertResults(both, new boolean[]{true, true}));
    }
}
