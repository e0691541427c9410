/*
 * Drives the app under Robolectric the way a game and its player would. The constructor prepares
 * the environment: backend server, two installed packages, network, and an empty Unity message
 * log. open launches the manifest's launcher activity, and play and call invoke MainActivity
 * methods or scripted actions. After each step, settle runs the main looper until it stays idle.
 * On every round, followForward turns started intents into a MainActivity or a log line, and
 * report prints the new Unity messages, dialogs, toasts, notifications and loading changes.
 */
package com.brirator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.firebase.service.LyFirebaseMessagingService;
import com.brirator.unitylib.MainActivity;
import com.brirator.stub.backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the game's and the player's part against the program as its manifest joins it: launches
 * SdkLaunchActivity, follows its forward to MainActivity, makes MainActivity's calls as the game
 * does, and prints each Unity message, dialog, toast, notification and started intent.
 */
public class Player {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> output = new ArrayList<>();
    /**
     * Each counts how many entries of its list report has already handled, so later rounds print
     * only what was added. The lists are read from the start each time and must only grow.
     */
    private int dialogsSeen;
    private int toastsSeen;
    private int notificationsSeen;
    private int messagesSeen;
    /**
     * Last LoadingDialog state seen, so report logs only its changes.
     */
    private boolean loading;
    /**
     * Null until followForward sees an intent resolving to MainActivity; call and play invoke
     * methods on it.
     */
    public MainActivity main;
    public Activity launch;

    public Player() {
        // Boolean.getBoolean reads a system property, so -Dsdk.log=true sends the app's log output
        // to stdout.
        if (Boolean.getBoolean("sdk.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        BackendServer.start(BackendServer.PORT);
        // Registers each package with the shadow package manager as an enabled install, so lookups
        // for it succeed.
        installPackage("com.google.android.gms");
        installPackage("com.android.vending");
        // Starts online; a script can switch with ["!network", "off"].
        network(true);
        // Emptied so that messagesSeen, starting at 0, lines up with this run's first message.
        UnityPlayer.clearMessages();
    }

    /** A fresh process: the launcher activity as the manifest declares it. */
    public Player open() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume; settle then lets its
        // forward and pages appear.
        launch = Robolectric.buildActivity(SdkLaunchActivity.class, intent).setup().get();
        settle();
        return this;
    }

    /** Launches and answers the permission page and Android's request as a player who agrees. */
    public static Player started() {
        Player player = new Player().open();
        // Each step runs only while MainActivity is still missing: first the explanation page is
        // accepted, then a recorded Android request is granted.
        if (player.main == null && player.pageShowing()) {
            player.press("positive");
        }
        if (player.main == null && shadowOf(player.launch).getLastRequestedPermission() != null) {
            player.permission("grant");
        }
        if (player.main == null) {
            throw new AssertionError("the launch did not reach MainActivity: " + player.output);
        }
        return player;
    }

    /** Started, the game ready, init and guest login done. */
    public static Player ready() {
        Player player = started();
        player.call("onGameReady");
        player.pass(1500);
        return player;
    }

    /** One line of a script: a JSON array, a MainActivity method or a "!" action and its arguments. */
    public Object play(String line) {
        // For example, ["!wait", 500] passes 500 ms. A name without ! is looked up on
        // MainActivity, with the remaining elements converted to its parameter types.
        JsonArray array = JsonParser.parseString(line).getAsJsonArray();
        String name = array.get(0).getAsString();
        List<JsonElement> args = new ArrayList<>();
        for (int i = 1; i < array.size(); i++) {
            args.add(array.get(i));
        }
        switch (name) {
            case "!press":
                press(args.get(0).getAsString());
                return null;
            case "!permission":
                permission(args.get(0).getAsString());
                return null;
            case "!wait":
                pass(args.get(0).getAsLong());
                return null;
            case "!network":
                // Any word other than on turns the network off.
                network("on".equals(args.get(0).getAsString()));
                return null;
            case "!push":
                push(args.get(0).getAsString(), args.get(1).getAsString());
                return null;
            default:
                for (Method method : MainActivity.class.getMethods()) {
                    // Matched by name and argument count only; the first such public method that
                    // getMethods returns is used.
                    if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                        Object[] values = new Object[args.size()];
                        Class<?>[] types = method.getParameterTypes();
                        for (int i = 0; i < values.length; i++) {
                            values[i] = convert(args.get(i), types[i]);
                        }
                        return invoke(method, values);
                    }
                }
                throw new IllegalArgumentException("no MainActivity method " + name + " with " + args.size() + " arguments");
        }
    }

    private static Object convert(JsonElement value, Class<?> type) {
        // Primitives come through as their text ("abc", or 5 as "5"); arrays and objects come
        // through as JSON text, e.g. {"a":1}.
        if (type == String.class || type == Object.class) {
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } else if (type == int.class) {
            return value.getAsInt();
        } else if (type == long[].class) {
            JsonArray array = value.getAsJsonArray();
            long[] result = new long[array.size()];
            for (int i = 0; i < result.length; i++) result[i] = array.get(i).getAsLong();
            return result;
        } else if (type == int[].class) {
            JsonArray array = value.getAsJsonArray();
            int[] result = new int[array.size()];
            for (int i = 0; i < result.length; i++) result[i] = array.get(i).getAsInt();
            return result;
        }
        // Unlisted parameter types fail here; GameStart catches the RuntimeException and goes on
        // with the next line.
        throw new IllegalArgumentException("argument type " + type);
    }

    /** Calls a MainActivity method as the game does, then lets the SDK settle. */
    public Object call(String name, Object... args) {
        // Unlike play, arguments are passed through unconverted, so they must already match the
        // parameter types.
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return invoke(method, args);
            }
        }
        throw new IllegalArgumentException("no MainActivity method " + name);
    }

    private Object invoke(Method method, Object[] args) {
        try {
            Object result = method.invoke(main, args);
            if (method.getReturnType() != void.class) {
                // Non-void results are logged so a run shows what the game would receive.
                out("return " + method.getName() + ": " + result);
            }
            settle();
            return result;
        } catch (ReflectiveOperationException e) {
            // The target's own exception is unwrapped from InvocationTargetException and rethrown
            // unchecked.
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }

    /** Lets the main looper and the SDK's threads run until nothing is left to do now. */
    public void settle() {
        // Stops after 15 idle checks in a row, each followed by a 20 ms sleep, which gives work on
        // other threads about 300 ms to post back. Any busy round resets the count, and 20 s of
        // wall time ends the loop regardless.
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 15 && System.currentTimeMillis() < deadline) {
            // idle runs only the tasks due now; device time does not move, which is what pass is
            // for.
            shadowOf(Looper.getMainLooper()).idle();
            // Runs after idling so that an activity started by those tasks is built before the
            // next round, which then idles its own posts.
            followForward();
            report();
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
                sleep(20);
            } else {
                quiet = 0;
            }
        }
    }

    /** Lets time pass on the device, in steps, settling after each. */
    public void pass(long ms) {
        // Steps of 100 ms: 250 runs as 100, 100 and 50, settling after each so delayed tasks fire
        // near their time. 0 does nothing.
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            settle();
        }
    }

    private void followForward() {
        Intent intent;
        // getNextStartedActivity removes each intent as it returns it, so every start is handled
        // once.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // Only the first MainActivity intent builds an activity; later ones are logged and the
            // existing instance is kept.
            if (info != null && MainActivity.class.getName().equals(info.activityInfo.name)) {
                if (main == null) {
                    out("started MainActivity (" + intent.getAction() + ")");
                    main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
                } else {
                    out("brought MainActivity to front (" + intent.getAction() + ")");
                }
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                out("android asks: " + String.join(",", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            } else {
                out("intent: " + describe(intent));
            }
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) text.append(' ').append(intent.getData());
        if (intent.getComponent() != null) text.append(' ').append(intent.getComponent().getClassName());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        return text.toString();
    }

    private void report() {
        List<UnityPlayer.Message> messages = UnityPlayer.getMessages();
        for (; messagesSeen < messages.size(); messagesSeen++) {
            // Unity messages go into output without being printed to stdout.
            output.add(messages.get(messagesSeen).toString());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            out("dialog: " + describe(dialogs.get(dialogsSeen)));
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            View view = toasts.get(toastsSeen).getView();
            // A toast without a TextView view falls back to the text of the latest toast.
            out("toast: " + (view instanceof TextView ? ((TextView) view).getText() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (; notificationsSeen < notifications.size(); notificationsSeen++) {
            Notification n = notifications.get(notificationsSeen);
            out("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (loading != LoadingDialog.isShowing()) {
            loading = !loading;
            out(loading ? "loading shown" : "loading hidden");
        }
    }

    private static String describe(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        // Alert dialogs are described by their message and their visible, non-empty positive and
        // negative buttons; other dialogs by walking their view tree.
        if (dialog instanceof AlertDialog) {
            CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
            texts.add(String.valueOf(message));
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0) {
                    texts.add("[" + button.getText() + "]");
                }
            }
        } else if (dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return String.join(" ", texts);
    }

    private static void collect(View view, List<String> texts) {
        // An invisible view hides its whole subtree, because the return comes before the
        // recursion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // WebViews appear as their last loaded URL and icon buttons as [x]. Buttons are shown in
        // brackets, and a TextView is listed only when it has text.
        if (view instanceof WebView) {
            texts.add("page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof Button) {
            texts.add("[" + ((Button) view).getText() + "]");
        } else if (view instanceof ImageButton) {
            texts.add("[x]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The dialog or page on screen, if any. */
    public Dialog showing() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searched from the newest, so a page shown over an older dialog is the one returned.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private boolean pageShowing() {
        return showing() != null;
    }

    /** Presses the positive or negative button of the dialog or page on screen. */
    public void press(String which) {
        Dialog dialog = showing();
        if (dialog == null) {
            throw new IllegalStateException("no dialog on screen");
        }
        boolean positive = "positive".equals(which);
        out("press " + which);
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(positive ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        } else {
            // Positive means the first visible Button, negative the first visible ImageButton,
            // such as a close icon. When none is found, the dialog is cancelled.
            View button = find(dialog.getWindow().getDecorView(), positive ? Button.class : ImageButton.class);
            if (button != null) {
                button.performClick();
            } else {
                dialog.cancel();
            }
        }
        settle();
    }

    private static View find(View view, Class<?> type) {
        // Depth-first. An invisible view is not matched itself, but its children are still
        // searched, unlike in collect.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Answers Android's last permission request, as the player does. */
    public void permission(String answer) {
        // Answered on MainActivity once it exists, otherwise on the launch activity that asked.
        Activity activity = main != null ? main : launch;
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("no permission request");
        }
        // Any answer but grant denies every requested permission.
        boolean grant = "grant".equals(answer);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting also updates the app's permission state, so later checks such as
            // PermissionChecker.isGranted see it.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        out("permission " + answer + " " + String.join(",", request.requestedPermissions));
        // Delivered with the original request code, which
        // PermissionChecker.onRequestPermissionsResult checks before acting.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    public void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On means a connected Wi-Fi network; off leaves no active network info at all.
        NetworkInfo info = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /** Delivers a push as Firebase would. */
    public void push(String title, String body) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        if (title != null) intent.putExtra("notification.title", title);
        if (body != null) intent.putExtra("notification.body", body);
        // With neither title nor body, only CONFIG_STATE=STALE is set.
        if (title == null && body == null) intent.putExtra("CONFIG_STATE", "STALE");
        out("push " + title + " | " + body);
        // After create, startCommand passes flags 0 and start id 1.
        Robolectric.buildService(LyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        settle();
    }

    private void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Each line goes both to stdout and to output, which tests can inspect.
     */
    private void out(String line) {
        System.out.println(line);
        output.add(line);
    }

    /** Everything printed so far, Unity messages as the Unity stand-in wrote them. */
    public List<String> output() {
        return output;
    }

    /** The messages sent to the game for one of its callback methods, in order. */
    public List<String> messages(String method) {
        // Reads the message list directly, so the result also includes messages report has not
        // handled yet.
        List<String> result = new ArrayList<>();
        for (UnityPlayer.Message message : UnityPlayer.getMessages()) {
            if (message.method.equals(method)) result.add(message.message);
        }
        return result;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the interruption is not lost.
            Thread.currentThread().interrupt();
        }
    }
}
