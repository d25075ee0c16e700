/*
 * Opens the work status list from the Mine page and sends a status to the test server in two ways.
 * A preset is chosen by its row and confirmed. A custom status goes through the custom editor,
 * which starts an emoji chooser; the chooser's result is handed back by hand before the text is
 * typed and sent. Each test then waits for alice's stored status on the server to carry what was
 * chosen.
 */
package com.prirora.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import appserver.AppServer;

/** Mine -> work status: a preset chosen, or a custom one with an emoji, reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class WorkStatusTest {

    /** Mine's work-status line pressed: the list of statuses, laid out. */
    private static RecyclerView openStatusList(ChangeWorkStatusActivity[] screen) throws Exception {
        // The started screen is passed back through the one-element array, because the method's
        // return value is the list.
        MineFragment mine = MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get());
        screen[0] = MineFlow.pressAndStart(mine.getView().findViewById(R.id.tv_work_status),
                ChangeWorkStatusActivity.class).get();
        RecyclerView list = screen[0].findViewById(R.id.recyclerView_workStatus);
        // Equal counts mean every row has a child view, so the tests can click rows by position.
        assertTrue("statuses listed", StartFlow.waitFor(() -> list.getChildCount() == list.getAdapter().getItemCount(), 3000));
        return list;
    }

    @Test
    public void presetReachesServer() throws Exception {
        AppServer server = StartFlow.server();
        ChangeWorkStatusActivity[] screen = new ChangeWorkStatusActivity[1];
        RecyclerView list = openStatusList(screen);
        // Row 1 is the preset that the server then stores as containing "Busy".
        list.getChildAt(1).performClick();
        screen[0].findViewById(R.id.btn_change_work_status).performClick();
        assertTrue("status sent", StartFlow.waitFor(() -> server.user("alice").workStatus.contains("Busy"), 5000));
        assertTrue("screen closed", StartFlow.waitFor(() -> screen[0].isFinishing(), 3000));
    }

    @Test
    public void customStatusWithEmojiReachesServer() throws Exception {
        AppServer server = StartFlow.server();
        ChangeWorkStatusActivity[] screen = new ChangeWorkStatusActivity[1];
        RecyclerView list = openStatusList(screen);
        StartFlow.startedIntents();
        // The last row opens the custom editor instead of choosing a preset.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent customIntent = StartFlow.awaitStarted(MyCustomWorkStatusActivity.class, 3000, new ArrayList<>());
        assertNotNull("custom editor opened", customIntent);
        MyCustomWorkStatusActivity custom = Robolectric.buildActivity(MyCustomWorkStatusActivity.class, customIntent).setup().get();

        StartFlow.startedIntents();
        custom.findViewById(R.id.iv_add_work_status_emoji).performClick();
        Intent chooserIntent = StartFlow.awaitStarted(ChooseWorkStatusEmojiActivity.class, 3000, new ArrayList<>());
        assertNotNull("emoji chooser opened", chooserIntent);
        ChooseWorkStatusEmojiActivity chooser = Robolectric.buildActivity(ChooseWorkStatusEmojiActivity.class, chooserIntent).setup().get();
        // The grid is reached as the first child of the content view rather than by an id.
        GridView grid = (GridView) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chooser and the editor were built separately, so the chooser's result intent is
        // handed to the editor by hand, followed by a short pause for it to be applied.
        shadowOf(custom).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        StartFlow.waitFor(() -> false, 200);

        ((EditText) custom.findViewById(R.id.et_work_status)).setText("at the dentist");
        custom.findViewById(R.id.btn_change_work_status).performClick();
        // The emoji is read after the send, so it holds the emoji the editor actually used.
        String emoji = String.valueOf(((android.widget.TextView) custom.findViewById(R.id.tv_work_status_emoji)).getText());
        assertTrue("emoji chosen", emoji.length() > 0);
        // The server keeps the status as JSON; its workStatus field must be the emoji, one space
        // and the typed text, so an emoji E gives "E at the dentist".
        assertTrue("custom status sent", StartFlow.waitFor(() -> !server.user("alice").workStatus.isEmpty()
                && (emoji + " at the dentist").equals(com.google.gson.JsonParser.parseString(server.user("alice").workStatus)
                .getAsJsonObject().get("workStatus").getAsString()), 5000));
    }
}
