package com.prirora;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.daldaren.collect.ui.MyCollectActivity;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.appdata.PageMenuConfig;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;
import com.prirora.ui.mine.MineFragment;
import com.prirora.ui.prefs.user.UserSettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/** The Mine tab of a started app, and its menu entries pressed as a user does. */
public final class MineFlow {
    private MineFlow() {
    }

    /** Signs in as alice, shows the tab whose route is /common/mine and returns its fragment. */
    public static MineFragment openMine(HomeActivity home) {
        for (int i = 0; i < home.getTabs().size(); i++) {
            if ("/common/mine".equals(home.getTabs().get(i).route)) {
                home.selectTab(i);
                Fragment f = home.getSupportFragmentManager().findFragmentByTag("home_tab_" + i);
                StartFlow.waitFor(() -> f != null && f.getView() != null, 3000);
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no Mine tab in the config");
    }

    /** Presses the Mine list entry of that name and returns the screen it starts. */
    public static Intent press(MineFragment mine, String name) {
        ListView list = mine.getView().findViewById(R.id.my_list_view);
        StartFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 3000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PageMenuConfig && name.equals(((PageMenuConfig) item).getName())) {
                StartFlow.startedIntents();
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                List<Intent> seen = new ArrayList<>();
                StartFlow.waitFor(() -> {
                    seen.addAll(StartFlow.startedIntents());
                    return !seen.isEmpty();
                }, 3000);
                return seen.isEmpty() ? null : seen.get(0);
            }
        }
        throw new AssertionError("no Mine entry " + name);
    }

    /** Signs in as alice and opens Mine -> Settings. */
    public static UserSettingActivity openSettings() throws IOException {
        Intent intent = press(openMine(StartFlow.startToHome("alice", "alice1").get()), "Settings");
        if (intent == null) {
            throw new AssertionError("settings not started");
        }
        return Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
    }

    /** Presses the view and creates the screen of that class it starts. */
    public static <T extends Activity> ActivityController<T> pressAndStart(View view, Class<T> cls) {
        StartFlow.startedIntents();
        view.performClick();
        Intent intent = StartFlow.awaitStarted(cls, 3000, new ArrayList<>());
        if (intent == null) {
            throw new AssertionError(cls.getSimpleName() + " not started");
        }
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Alice's text collect put on the server, then Mine -> My collection opened until it lists it. */
    public static MyCollectActivity openCollects(String text) throws Exception {
        return openCollects("{\"collectContent\":\"" + text + "\",\"msgType\":\"text/plain\",\"account\":\"bob\"}", text);
    }

    /** Alice's collect (a SoltaViaRequest) put on the server, then My collection opened until a row shows that text. */
    public static MyCollectActivity openCollects(String collect, String text) throws Exception {
        AppServer server = StartFlow.server();
        ContactsTabTest.asUser("alice", "alice1", "/api/soltaVia", collect);
        server.setExtraMineItems("My collection", "/collect/myCollectActivity");
        try {
            Intent open = press(openMine(StartFlow.startToHome("alice", "alice1").get()), "My collection");
            if (open == null) {
                throw new AssertionError("collection not opened");
            }
            MyCollectActivity collects = Robolectric.buildActivity(MyCollectActivity.class, open).setup().get();
            ListView list = collects.findViewById(com.daldaren.collect.R.id.my_collect_lv);
            if (!StartFlow.waitFor(() -> RowFlow.position(list, text) >= 0, 8000)) {
                throw new AssertionError("collect not listed");
            }
            return collects;
        } finally {
            server.setExtraMineItems();
        }
    }

    /**
     * The host's part for location users (clock-in, sending a place): location allowed and a fix
     * at 31.2305,121.4702, "1 Office Road", on the context the app's code holds (set once per JVM,
     * so an earlier test's application when tests share one).
     */
    public static void fixLocation() {
        Application app = (Application) MyApplication.getApp().getContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2305);
        here.setLongitude(121.4702);
        here.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("address", "1 Office Road");
        here.setExtras(extras);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
    }
}
