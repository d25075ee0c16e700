/*
 * Drives the My traffic screen against the test server. A shared helper opens the screen and waits
 * for the balance. One test gives 30 to a number and recharges another with a chosen package. It
 * also shows that a package chosen for one number is not sent for a number that has none, then
 * reads alice's expenditure list to see what the server recorded. The other test checks that the
 * rule and buy entries start the web page screen with the server's addresses.
 */
package com.prirora.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity;
import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import appserver.AppServer;
import appserver.MineHandlers;

/** Mine -> My traffic: give traffic to a number, recharge a phone, and the rule and buy pages. */
@RunWith(RobolectricTestRunner.class)
public class TrafficSendRechargeTest {

    /**
     * Waiting for the balance here means each test starts from a screen that has finished its
     * first round trip to the server.
     */
    private static MyTrafficActivity openTraffic() throws Exception {
        Intent intent = MineFlow.press(MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get()), "My traffic");
        assertNotNull("traffic screen started", intent);
        MyTrafficActivity traffic = Robolectric.buildActivity(MyTrafficActivity.class, intent).setup().get();
        TextView value = traffic.findViewById(R.id.traffic_value_tv);
        assertTrue("balance shown", StartFlow.waitFor(() -> value.getText().length() > 0, 5000));
        return traffic;
    }

    @Test
    public void sendAndRechargeReachServer() throws Exception {
        MyTrafficActivity traffic = openTraffic();

        TrafficSendOrRechargeActivity send = MineFlow.pressAndStart(
                traffic.findViewById(R.id.traffic_send_llty), TrafficSendOrRechargeActivity.class).get();
        ((EditText) send.findViewById(R.id.phone_num_ed)).setText("13800138000");
        ((EditText) send.findViewById(R.id.type_size_edit)).setText("30");
        send.findViewById(R.id.ok_btn).performClick();
        // The send screen finishing marks the end of the give step; what actually reached the
        // server is checked later from the expenditure list.
        assertTrue("send screen closed", StartFlow.waitFor(send::isFinishing, 8000));

        TrafficSendOrRechargeActivity recharge = MineFlow.pressAndStart(
                traffic.findViewById(R.id.traffic_recharge_llty), TrafficSendOrRechargeActivity.class).get();
        GridView grid = recharge.findViewById(R.id.product_gv);
        // A package chosen for one number is not recharged to a number that has none.
        MineHandlers.instance.phonePackages.put("13600136000", "[]");
        ((EditText) recharge.findViewById(R.id.phone_num_ed)).setText("13700137000");
        // Typing a number loads its packages; the test waits for the grid to be both shown and
        // filled with the two packages the test server lists for such a number.
        assertTrue("packages listed", StartFlow.waitFor(() -> grid.isShown() && grid.getAdapter().getCount() == 2, 8000));
        // Package 0 is chosen while the number is 13700137000, and only then is the number
        // changed, which sets up the case checked next.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.getAdapter().getView(0, null, grid);
        ((EditText) recharge.findViewById(R.id.phone_num_ed)).setText("13600136000");
        TextView none = recharge.findViewById(R.id.tv_no_product);
        assertTrue("no packages", StartFlow.waitFor(() -> none.getVisibility() == android.view.View.VISIBLE, 8000));
        recharge.findViewById(R.id.ok_btn).performClick();
        // The condition never holds, so this call serves as a one-second pause in which a recharge
        // sent by mistake would have time to finish the screen.
        StartFlow.waitFor(() -> false, 1000);
        assertTrue("nothing recharged", !recharge.isFinishing());

        ((EditText) recharge.findViewById(R.id.phone_num_ed)).setText("13900139000");
        assertTrue("packages listed", StartFlow.waitFor(() -> grid.isShown() && grid.getAdapter().getCount() == 2, 8000));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The grid redraws its cells; the chosen one is drawn as selected.
        grid.getAdapter().getView(0, null, grid);
        recharge.findViewById(R.id.ok_btn).performClick();
        assertTrue("recharge screen closed", StartFlow.waitFor(recharge::isFinishing, 8000));

        // Reads page 1 of alice's expenditure list from the server as raw response text, which the
        // three checks below search.
        String spent = ContactsTabTest.asUser("alice", "alice1", "/apis/expendList", "{\"page\":1}");
        assertTrue(spent, spent.contains("give 13800138000") && spent.contains("\"size\":30"));
        // The first listed package is recorded with size 100, and the number that had no packages
        // must not appear at all.
        assertTrue(spent, spent.contains("recharge 13900139000") && spent.contains("\"size\":100"));
        assertTrue(spent, !spent.contains("recharge 13600136000"));
    }

    @Test
    public void ruleAndBuyOpenTheirPages() throws Exception {
        AppServer server = StartFlow.server();
        MyTrafficActivity traffic = openTraffic();
        assertTrue("buy entry shown", StartFlow.waitFor(() -> traffic.findViewById(R.id.traffic_buy_llty).isShown(), 5000));

        // Drops the intents recorded so far, so the wait below only sees what the rule entry
        // starts.
        StartFlow.startedIntents();
        traffic.findViewById(R.id.my_traffic_rule).performClick();
        Intent rule = StartFlow.awaitStarted(EduWebActivity.class, 3000, new ArrayList<>());
        assertNotNull("rule page started", rule);
        String ruleUrl = rule.getStringExtra("key_url");
        // The rule page address only has to end with the rule path, while the buy page address is
        // compared in full against the server's base address.
        assertTrue(ruleUrl, ruleUrl != null && ruleUrl.endsWith("/api/trafficRule"));

        traffic.findViewById(R.id.traffic_buy_llty).performClick();
        Intent buy = StartFlow.awaitStarted(EduWebActivity.class, 3000, new ArrayList<>());
        assertNotNull("buy page started", buy);
        assertEquals(server.baseUrl() + "/page/trafficBuy.html", buy.getStringExtra("key_url"));
    }
}
