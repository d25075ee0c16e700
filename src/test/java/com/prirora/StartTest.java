/*
 * Drives the app in Robolectric from the launcher to a signed-in home screen and checks what the
 * server's config puts there. startsToHomeScreen goes through StartFlow.startToHome, then looks up
 * each tab's fragment, prints the view tree and can write a PNG. walksFirstScreensByTouch reaches
 * each screen by tapping real views instead: it agrees in the privacy dialog, builds the home
 * activity so the login screen gets started, signs in, taps every tab and then Settings in the Me
 * menu. Started intents are collected in one list that StartFlow.awaitStarted reads, and a server
 * this test started itself is stopped at the end.
 */
package com.prirora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.prirora.home.HomeActivity;
import com.prirora.home.HomeTabView;
import com.prirora.ui.prefs.user.UserSettingActivity;
import com.prirora.wizards.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: CloudApplication -> LauncherUI (product config from the server stand-in,
 * privacy dialog agreed) -> login as alice -> HomeActivity; prints the home screen's view tree.
 * -Dstart.png=FILE also writes the screen as a PNG (blank unless Robolectric draws natively).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsToHomeScreen() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        assertFalse("home screen closed", home.isFinishing());
        // The count of five is fixed by the config the local app server returns, so changing that
        // config means changing this number.
        assertEquals("tabs the server's config names", 5, home.getTabs().size());
        for (int i = 0; i < home.getTabs().size(); i++) {
            home.selectTab(i);
            // The tag is built from the tab's index, so after selectTab(2) the fragment is found
            // as "home_tab_2".
            Fragment f = home.getSupportFragmentManager().findFragmentByTag("home_tab_" + i);
            assertNotNull("fragment of tab " + home.getTabs().get(i).route, f);
            System.out.println("tab " + i + " " + home.getTabs().get(i).route + " -> " + f.getClass().getName());
        }
        home.selectTab(0);
        // Used as a pause: the condition never holds, so only the 300 ms limit ends the wait,
        // giving the reselected first tab time to settle before the tree is printed.
        StartFlow.waitFor(() -> false, 300);
        View root = home.getWindow().getDecorView();
        System.out.println("=== home screen view tree ===");
        System.out.print(StartFlow.viewTree(root));
        String png = System.getProperty("start.png");
        // The PNG is written only when the property is set and the decor view has been laid out,
        // because Bitmap.createBitmap rejects a width or height of 0.
        if (png != null && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png);
        }
    }

    /**
     * The first screens on a 360x740 dp phone, each reached by a touch on the real view: agree in
     * the privacy dialog, sign in, every home tab, then Settings in the Me menu. A control that is
     * 0 px, off the screen or covered where it is touched fails.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h740dp")
    public void walksFirstScreensByTouch() throws Exception {
        StartFlow.forgetEarlierTests();
        // own stays null when another server already holds the port, so the finally block stops
        // only a server this test started.
        appserver.AppServer own = null;
        try {
            own = StartFlow.server();
        } catch (java.net.BindException e) {
            // The stand-in that startsToHome started in its own sandbox of this JVM answers on the port.
        }
        try {
            // Every intent awaitStarted sees is added here, so each failure message lists all
            // screens started so far.
            List<Intent> seen = new ArrayList<>();
            AlertDialog dialog = StartFlow.awaitPrivacyDialog(StartFlow.launch());
            assertNotNull("privacy dialog", dialog);
            StartFlow.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            assertFalse("privacy dialog still showing", dialog.isShowing());
            // The launcher's next screen after agreeing is the home screen; only once that
            // activity is set up is the login intent awaited.
            Intent first = StartFlow.awaitStarted(HomeActivity.class, 15000, seen);
            assertNotNull("home screen after agreeing; started: " + seen, first);
            Robolectric.buildActivity(HomeActivity.class, first).setup();
            Intent loginIntent = StartFlow.awaitStarted(LoginActivity.class, 5000, seen);
            assertNotNull("login screen; started: " + seen, loginIntent);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
            StartFlow.waitFor(() -> false, 200);
            EditText user = login.findViewById(R.id.et_username);
            // Each field is tapped first so the touch checks its size and visibility; the text
            // itself is then set directly.
            StartFlow.tap(user);
            user.setText("alice");
            EditText password = login.findViewById(R.id.et_password);
            StartFlow.tap(password);
            password.setText("alice1");
            CheckBox policy = login.findViewById(R.id.cb_service_policy);
            // The policy box is tapped only when visible; when hidden, sign-in goes ahead without
            // it.
            if (policy.isShown()) {
                StartFlow.tap(policy);
                assertTrue("policy box checked by touch", policy.isChecked());
            }
            StartFlow.tap(login.findViewById(R.id.btn_login));
            // The long limit covers the sign-in round trip to the server before the second home
            // screen starts.
            Intent signedIn = StartFlow.awaitStarted(HomeActivity.class, 20000, seen);
            assertNotNull("home screen after sign-in; started: " + seen, signedIn);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, signedIn).setup().get();
            StartFlow.waitFor(() -> false, 300);
            List<View> tabs = new ArrayList<>();
            collectTabs(home.getWindow().getDecorView(), tabs);
            assertEquals("tab bar", home.getTabs().size(), tabs.size());
            // Going from the last tab down to 0 makes every tap change the selection, since the
            // home screen opens on tab 0.
            for (int i = tabs.size() - 1; i >= 0; i--) {
                StartFlow.tap(tabs.get(i));
                StartFlow.waitFor(() -> false, 300);
                assertEquals("tab selected by touch", i, home.getCurrentTab());
            }
            int mine = 0;
            // No bound is checked: if no tab has the route "/common/mine", getTabs().get throws
            // IndexOutOfBoundsException.
            while (!"/common/mine".equals(home.getTabs().get(mine).route)) {
                mine++;
            }
            StartFlow.tap(tabs.get(mine));
            ListView menu = home.findViewById(R.id.my_list_view);
            // The ListView only has child rows once its adapter is filled and laid out, so the
            // search below waits for at least one.
            StartFlow.waitFor(() -> menu.getChildCount() > 0, 3000);
            View settings = null;
            for (int i = 0; i < menu.getChildCount(); i++) {
                TextView name = menu.getChildAt(i).findViewById(R.id.item_name_tv);
                // If several rows read "Settings", the last one is kept.
                if ("Settings".contentEquals(name.getText())) {
                    settings = menu.getChildAt(i);
                }
            }
            assertNotNull("Settings in the Me menu", settings);
            StartFlow.tap(settings);
            assertNotNull("settings opened by touch; started: " + seen,
                    StartFlow.awaitStarted(UserSettingActivity.class, 3000, seen));
        } finally {
            if (own != null) {
                own.stop(); // frees the port for a test of another sandbox that runs after this one
            }
        }
    }

    /**
     * Walks the tree depth first in child order and stops at each HomeTabView, so views inside a
     * tab are not searched and tabs come out in bar order.
     */
    private static void collectTabs(View v, List<View> tabs) {
        if (v instanceof HomeTabView) {
            tabs.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTabs(((ViewGroup) v).getChildAt(i), tabs);
            }
        }
    }
}
