/*
 * Signs in as alice, opens the Mine page through MineFlow, and checks that the user's name from
 * the server appears and that the menu holds the entries the server's config gives.
 */
package com.prirora.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mine page: the signed-in user's name and the menu the server's config gives. */
@RunWith(RobolectricTestRunner.class)
public class MinePageTest {

    @Test
    public void showsNameAndConfiguredMenu() throws Exception {
        MineFragment mine = MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get());
        TextView name = mine.getView().findViewById(R.id.nameTextView);
        // The name arrives asynchronously, so the text is polled for up to 5 s.
        assertTrue("name shown", StartFlow.waitFor(() -> name.getText().toString().contains("Alice"), 5000));
        ListView list = mine.getView().findViewById(R.id.my_list_view);
        // Four is the number of Mine entries in the server's config.
        assertEquals("entries of the config's Mine page", 4, list.getAdapter().getCount());
    }
}
