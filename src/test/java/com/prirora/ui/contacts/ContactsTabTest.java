package com.prirora.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.yuntongxun.sdk.ui.contacts.MyContactsActivity;
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity;
import com.daldaren.yuntongxun.sdk.ui.edu.WebFlow;
import com.prirora.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import appserver.AppServer;

/** The Contacts tab of a signed-in app: the friends the stand-in keeps show in its list; its title switches its pages. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    /** Shows the home tab of that route and returns its fragment, with its view. */
    public static Fragment openTab(HomeActivity home, String route) {
        for (int i = 0; i < home.getTabs().size(); i++) {
            if (route.equals(home.getTabs().get(i).route)) {
                home.selectTab(i);
                Fragment f = home.getSupportFragmentManager().findFragmentByTag("home_tab_" + i);
                StartFlow.waitFor(() -> f != null && f.getView() != null, 3000);
                return f;
            }
        }
        throw new AssertionError("no tab " + route);
    }

    /** Another account's request to the stand-in (signed in as that user), as its own app would send it. */
    public static String asUser(String user, String password, String path, String json) throws Exception {
        StartFlow.server();
        byte[] md5 = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) hex.append(String.format("%02x", b));
        String login = send("/api/oauth2", "Basic " + Base64.getEncoder().encodeToString((user + ":" + hex).getBytes()), "{}");
        String token = login.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        return send(path, "Bearer " + token, json);
    }

    private static String send(String path, String auth, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StartFlow.PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", auth);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** The contacts list's row showing that text (a child row once its group is expanded), or null. */
    public static View row(ExpandableListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null && text.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Alice, a friend of bob's on the stand-in, opens the Contacts tab and its friends group, bob's row shown. */
    public static ExpandableListView friendsList() throws Exception {
        asUser("bob", "bob123", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        Fragment tab = openTab(home, "/home/contactList");
        assertTrue("contacts tab", tab instanceof ContactManagerFragment);
        ExpandableListView list = tab.getView().findViewById(R.id.pull_refresh_expandablelist);
        // Pulled down, as a user does: the app syncs only once a day by itself.
        ((SwipeRefreshView) tab.getView().findViewById(R.id.swiperefreshLayout)).refreshListener.onRefresh();
        assertTrue("friends group shown", StartFlow.waitFor(() -> row(list, "friends") != null, 5000));
        list.expandGroup(0);
        assertTrue("bob listed under friends", StartFlow.waitFor(() -> row(list, "Bob") != null, 5000));
        return list;
    }

    @Test
    public void showsFriendsFromServer() throws Exception {
        friendsList();
        assertTrue("contactGroups asked", StartFlow.server().requestLog().contains("POST /api/contactGroups"));
    }

    @Test
    public void titleMenuSwitchesToPhoneContacts() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        Fragment tab = openTab(home, "/home/contactList");
        // The tab puts its title, with the pages' menu, in the home screen's toolbar.
        View[] title = new View[1];
        assertTrue("title in the toolbar", StartFlow.waitFor(
                () -> (title[0] = home.getToolBar().findViewById(R.id.center_llyt_view)) != null, 3000));
        title[0].performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertNotNull("pages offered", popup);
        // The popup is not drawn here: its item listener gets the tap on the second page's row.
        AdapterView.OnItemClickListener pick = ReflectionHelpers.getField(popup, "mItemClickListener");
        pick.onItemClick(null, null, 1, 1);
        assertTrue("phone contacts shown", StartFlow.waitFor(
                () -> ((ViewPager) tab.getView().findViewById(R.id.viewpager)).getCurrentItem() == 1, 3000));
        assertTrue("title follows", StartFlow.viewTree(title[0]).contains("Phone contacts"));
        // The phone book (none here: a null cursor) is still indexed for the page's alphabet bar.
        ListView phoneBook = tab.getView().findViewById(R.id.autoCompleteList);
        assertTrue("alphabet bar indexed", StartFlow.waitFor(() -> phoneBook.getAdapter() != null
                && ((SectionIndexer) phoneBook.getAdapter()).getSections() != null, 3000));
    }

    /** The contacts list a page opens, pulled down with the server down and left at once: the failed sync does not crash. */
    @Test
    public void pageContactsListSyncFailsAfterLeaving() throws Exception {
        EduWebActivity page = WebFlow.openPage("/page/portal.html");
        StartFlow.startedIntents();
        WebFlow.callSync(WebFlow.webView(page), "route", "navigateToContactsList", "{}");
        Intent open = StartFlow.awaitStarted(MyContactsActivity.class, 5000, new ArrayList<>());
        assertNotNull("contacts list opened", open);
        MyContactsActivity contacts = Robolectric.buildActivity(MyContactsActivity.class, open).setup().get();
        // The list's own first sync ends while the server is still up.
        StartFlow.waitFor(() -> false, 500);
        AppServer server = StartFlow.server();
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        server.stop();
        try {
            ((SwipeRefreshView) contacts.findViewById(R.id.swiperefreshLayout)).refreshListener.onRefresh();
            contacts.onBackPressed();
            // The system takes the finished screen down before the sync's failure is delivered.
            Instrumentation system = InstrumentationRegistry.getInstrumentation();
            system.callActivityOnPause(contacts);
            system.callActivityOnStop(contacts);
            system.callActivityOnDestroy(contacts);
            StartFlow.waitFor(() -> !uncaught.isEmpty(), 1500);
            assertEquals("no crash", "[]", uncaught.toString());
        } finally {
            server.start();
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
