/*
 * Opens the traffic vouchers screen from the Mine page. It checks that the pager holds three pages
 * and that the usable page, once its view exists, lists at least one voucher.
 */
package com.prirora.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Mine -> traffic vouchers: three pages (usable, used, expired), the usable one listing vouchers. */
@RunWith(RobolectricTestRunner.class)
public class TrafficVolumeTest {

    @Test
    public void vouchersListed() throws Exception {
        MineFragment mine = MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get());
        Intent intent = MineFlow.press(mine, "Traffic vouchers");
        MyTrafficVolumeActivity vouchers = Robolectric.buildActivity(MyTrafficVolumeActivity.class, intent).setup().get();
        assertEquals(3, vouchers.viewPager.getAdapter().getCount());
        // The usable fragment and its view come into being after setup, so the test waits for both
        // before looking up the list.
        assertTrue("usable page shown", StartFlow.waitFor(
                () -> vouchers.canUseFragment != null && vouchers.canUseFragment.getView() != null, 3000));
        ListView list = vouchers.canUseFragment.getView().findViewById(R.id.traffic_volume_list);
        // Checked once, without waiting, so the list must already be filled by the time the
        // fragment's view exists.
        assertTrue("vouchers listed", list.getAdapter().getCount() > 0);
    }
}
