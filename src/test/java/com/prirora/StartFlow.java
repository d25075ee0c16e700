package com.prirora;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prirora.home.HomeActivity;
import com.prirora.ui.LauncherUI;
import com.prirora.wizards.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/**
 * The host's part of a start under Robolectric: runs the app server stand-in, launches the app
 * as the launcher does and presses what a user presses (agree, sign in). The app does the rest.
 */
public final class StartFlow {
    /** The port the manifest meta-data httpDoamin names. */
    public static final int PORT = 8960;
    private static AppServer server;

    private StartFlow() {
    }

    /** The stand-in of this JVM, started on first use; its data lives as long as the JVM. */
    public static synchronized AppServer server() throws IOException {
        if (server == null) {
            server = new AppServer(AppServer.DEFAULT_HOST, PORT).start();
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds; false after the timeout. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Activities started since the last call, oldest first. */
    public static List<Intent> startedIntents() {
        List<Intent> list = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            list.add(i);
        }
        return list;
    }

    /** Waits for an activity of that class to be started and returns its intent. */
    public static Intent awaitStarted(Class<? extends Activity> cls, long millis, List<Intent> seen) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i : startedIntents()) {
                seen.add(i);
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, millis);
        return found[0];
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), LauncherUI.class.getName());
    }

    /** LauncherUI started as from the launcher icon, its config fetch answered or failed. */
    public static ActivityController<LauncherUI> launch() {
        return Robolectric.buildActivity(LauncherUI.class, launcherIntent()).setup();
    }

    /** Waits for the privacy dialog of the launcher and returns it, showing, or null. */
    public static AlertDialog awaitPrivacyDialog(ActivityController<LauncherUI> launcher) {
        LauncherUI ui = launcher.get();
        waitFor(() -> ui.getPrivacyPolicyAgreementDialog() != null || ui.isFinishing(), 15000);
        DialogFragment f = ui.getPrivacyPolicyAgreementDialog();
        if (f == null) {
            return null;
        }
        if (!f.isAdded()) {
            // Shown on the next resume when the app was not in the foreground.
            launcher.pause().resume();
        }
        waitFor(() -> f.getDialog() != null && f.getDialog().isShowing(), 5000);
        Dialog d = f.getDialog();
        return d instanceof AlertDialog ? (AlertDialog) d : null;
    }

    /** From launch through the privacy dialog (agreed) to the first screen the launcher opens. */
    public static Intent launchAndAgree(List<Intent> seen) {
        ActivityController<LauncherUI> launcher = launch();
        AlertDialog dialog = awaitPrivacyDialog(launcher);
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        return awaitStarted(HomeActivity.class, 15000, seen);
    }

    /** Types the account into the login form and presses the login button. */
    public static void signIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        View policyRow = login.findViewById(R.id.lin_service_policy);
        if (policyRow != null && policyRow.getVisibility() == View.VISIBLE) {
            ((CheckBox) login.findViewById(R.id.cb_service_policy)).setChecked(true);
        }
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * The whole start: launcher, privacy agreed, login when the home screen asks for it, and the
     * home screen the login opens. Returns the created home screen.
     */
    public static ActivityController<HomeActivity> startToHome(String user, String password) throws IOException {
        server();
        List<Intent> seen = new ArrayList<>();
        Intent home = launchAndAgree(seen);
        if (home == null) {
            throw new AssertionError("the launcher opened no home screen; started: " + seen);
        }
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, home).setup();
        if (!first.get().isFinishing()) {
            return first;
        }
        Intent loginIntent = awaitStarted(LoginActivity.class, 5000, seen);
        if (loginIntent == null) {
            throw new AssertionError("home screen closed without opening login; started: " + seen);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        signIn(login, user, password);
        Intent signedIn = awaitStarted(HomeActivity.class, 20000, seen);
        if (signedIn == null) {
            throw new AssertionError("no home screen after sign-in; started: " + seen);
        }
        return Robolectric.buildActivity(HomeActivity.class, signedIn).setup();
    }

    /**
     * Forgets what earlier tests of this JVM left in the app's statics (the open-screen list of
     * BasicAppComapctActivity, the offline receiver, the signed-in account), as on a fresh install.
     */
    public static void forgetEarlierTests() throws ReflectiveOperationException {
        java.lang.reflect.Field screens = com.daldaren.component.commonlib.app.BasicAppComapctActivity.class
                .getDeclaredField("activities");
        screens.setAccessible(true);
        ((java.util.Map<?, ?>) screens.get(null)).clear();
        java.lang.reflect.Field offline = com.daldaren.component.commonlib.ui.offline.OfflineBroadcastManager.class
                .getDeclaredField("receiver");
        offline.setAccessible(true);
        offline.set(null, null);
        app.common.util.ServiceProvider.getAccountManager().logout();
    }

    /**
     * Touches the view as a finger does: fails unless it is larger than 0 px and wholly on the
     * 360x740 screen, then dispatches ACTION_DOWN and ACTION_UP at its centre to its window's
     * decor view.
     */
    public static void tap(View v) {
        int[] screen = new int[2];
        v.getLocationOnScreen(screen);
        String what = viewTree(v).split("\n")[0] + " at " + screen[0] + "," + screen[1] + " " + v.getWidth() + "x" + v.getHeight();
        assertTrue("0 px: " + what, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue("off the screen: " + what, screen[0] >= 0 && screen[1] >= 0
                && screen[0] + v.getWidth() <= 360 && screen[1] + v.getHeight() <= 740);
        int[] window = new int[2];
        v.getLocationInWindow(window);
        float x = window[0] + v.getWidth() / 2f;
        float y = window[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.getRootView().dispatchTouchEvent(down);
        v.getRootView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // A list runs its item click after the pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 50));
    }

    /** The view tree: class, id, text and visibility of each view, one per line. */
    public static String viewTree(View root) {
        StringBuilder sb = new StringBuilder();
        appendTree(sb, root, 0);
        return sb.toString();
    }

    private static void appendTree(StringBuilder sb, View v, int depth) {
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                appendTree(sb, g.getChildAt(i), depth + 1);
            }
        }
    }
}
