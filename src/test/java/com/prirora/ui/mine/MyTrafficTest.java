/*
 * Signs in as alice, opens the Mine page and presses its "My traffic" entry. It then checks that
 * the intent names MyTrafficActivity, that the started screen asks the test server for the
 * balance, and that the balance text view fills in.
 */
package com.prirora.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** Traffic: the Mine entry opens the balance screen, which shows what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class MyTrafficTest {

    @Test
    public void balanceComesFromServer() throws Exception {
        MineFragment mine = MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get());
        Intent intent = MineFlow.press(mine, "My traffic");
        assertNotNull("traffic screen started", intent);
        assertEquals(MyTrafficActivity.class.getName(), intent.getComponent().getClassName());
        MyTrafficActivity traffic = Robolectric.buildActivity(MyTrafficActivity.class, intent).setup().get();
        AppServer server = StartFlow.server();
        // The request log is checked as well as the text, so a value filled in without asking the
        // server would not be enough to pass.
        assertTrue("balance asked", StartFlow.waitFor(
                () -> server.requestLog().contains("GET /api/trafficInfo"), 5000));
        TextView value = traffic.findViewById(R.id.traffic_value_tv);
        assertTrue("balance shown", StartFlow.waitFor(() -> value.getText().length() > 0, 5000));
    }
}
