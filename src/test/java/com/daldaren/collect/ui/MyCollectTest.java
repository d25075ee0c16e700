/*
 * Runs the collection screen end to end against the app server. A collect is posted to the server
 * as alice's before she signs in, and the list opened through its route must show it. A note is
 * then added through the add screen, and it must appear both in the list and in the server's own
 * collect query. Each screen is built from the intent the app started, and the list is paused and
 * resumed so it loads again after the add screen closes.
 */
package com.daldaren.collect.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.collect.R;
import com.daldaren.share.ui.CircleTest;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

/** My collection (Mine's /collect/myCollectActivity): the server's collects, and adding a note. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectTest {

    @Test
    public void listsServerCollectsAndAddsNote() throws Exception {
        // The server has to be up before the seed post, which goes straight to it rather than
        // through the app.
        StartFlow.server();
        CircleTest.postAs("alice", "alice1", "/api/soltaVia",
                "{\"collectId\":\"c1\",\"collectContent\":\"Saved from Bob\",\"msgType\":\"text/plain\",\"account\":\"bob\"}");
        StartFlow.startToHome("alice", "alice1");
        // The result is dropped: this clears the intents that sign-in started, so the wait below
        // can only match the one that navigating the route starts.
        StartFlow.startedIntents();
        // The route the Mine entry "my collection" opens.
        ARouter.getInstance().build("/collect/myCollectActivity").navigation(StartFlow.app());
        Intent open = StartFlow.awaitStarted(MyCollectActivity.class, 3000, new ArrayList<>());
        assertNotNull("collect list opened", open);
        ActivityController<MyCollectActivity> c = Robolectric.buildActivity(MyCollectActivity.class, open).setup();
        ListView list = c.get().findViewById(R.id.my_collect_lv);
        // The list fills from a server reply, so the check polls for up to 8 seconds instead of
        // reading the view once.
        assertTrue("server's collect shown", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("Saved from Bob"), 8000));

        // Selecting the add item the way a tap on the menu would, without inflating a real menu.
        c.get().onOptionsItemSelected(new RoboMenuItem(MyCollectActivity.ADD_MENU_ID));
        Intent add = StartFlow.awaitStarted(AddCollectActivity.class, 3000, new ArrayList<>());
        assertNotNull("add screen opened", add);
        AddCollectActivity adder = Robolectric.buildActivity(AddCollectActivity.class, add).setup().get();
        ((EditText) adder.findViewById(R.id.et_collect_text)).setText("My own note");
        adder.findViewById(R.id.btn_right).performClick();
        assertTrue("add screen closed", StartFlow.waitFor(adder::isFinishing, 8000));
        // Pausing and resuming the list screen gives it the point at which it reloads; without
        // this the new note would only be on the server.
        c.pause().resume();
        assertTrue("new note listed", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("My own note"), 8000));
        // Checked on the server as well, so the note counts as saved there and not only as a local
        // list entry.
        assertTrue("note on the server", CircleTest.postAs("alice", "alice1", "/api/queryAllCollects", "").contains("My own note"));
    }
}
