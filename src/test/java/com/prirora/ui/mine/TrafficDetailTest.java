package com.prirora.ui.mine;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.MineHandlers;

/** Mine -> traffic details: the income list shows the traffic bob gave to alice. */
@RunWith(RobolectricTestRunner.class)
public class TrafficDetailTest {

    @Test
    public void incomeListShowsServerEntries() throws Exception {
        StartFlow.server();
        MineHandlers.instance.give("bob", "alice", 30);
        MineFragment mine = MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get());
        android.content.Intent intent = MineFlow.press(mine, "Traffic details");
        TrafficDetailActivity detail = org.robolectric.Robolectric.buildActivity(TrafficDetailActivity.class, intent).setup().get();
        assertTrue("income page shown", StartFlow.waitFor(() -> detail.inFragment != null && detail.inFragment.getView() != null, 3000));
        RecyclerView list = detail.inFragment.getView().findViewById(R.id.traffic_detail_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertTrue("entries loaded", StartFlow.waitFor(() -> adapter.getItemCount() > 1, 5000));
        // The row as laid out on screen, not one bound by hand: the list must have room to show it.
        assertTrue("row laid out", StartFlow.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).isShown(), 3000));
        String shown = StartFlow.viewTree(list.getChildAt(0));
        assertTrue(shown, shown.contains("from bob") && shown.contains("30M"));
    }
}
