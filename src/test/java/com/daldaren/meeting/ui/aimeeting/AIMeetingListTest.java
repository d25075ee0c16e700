/*
 * Signs alice in, fills the AI meeting form for group g-ai with a title and one topic, and sends
 * it. It then routes to the AI meeting list and checks that the list holds exactly one row, titled
 * as typed. Robolectric only records the intents the app starts, so each screen is built by the
 * test from the intent the app started.
 */
package com.daldaren.meeting.ui.aimeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.meeting.R;
import com.daldaren.yuntongxun.sdk.ui.aimeeting.CreateAIMeetingActivity;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** My AI meetings: one created from a group's panel is listed, by name, on the Mine item's screen. */
@RunWith(RobolectricTestRunner.class)
public class AIMeetingListTest {

    @Test
    public void createdAIMeetingIsListed() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        Intent create = new Intent(home, CreateAIMeetingActivity.class).putExtra("key_group_id", "g-ai");
        // setup() takes the form through create, start, resume and visible, so its views exist
        // before the test fills them.
        CreateAIMeetingActivity form = Robolectric.buildActivity(CreateAIMeetingActivity.class, create).setup().get();
        ((EditText) form.findViewById(com.daldaren.yuntongxun.sdk.R.id.et_meeting_title)).setText("AI sync");
        // Child 0 of the topic container is the first topic row; the topic field is looked up
        // inside that row.
        android.view.ViewGroup topics = form.findViewById(com.daldaren.yuntongxun.sdk.R.id.ll_meeting_topic);
        ((EditText) topics.getChildAt(0).findViewById(com.daldaren.yuntongxun.sdk.R.id.et_meeting_topic)).setText("plans");
        form.findViewById(com.daldaren.yuntongxun.sdk.R.id.btn_right).performClick();
        // The form finishing within 5000 ms is taken as the meeting having been created.
        assertTrue("created and closed", StartFlow.waitFor(form::isFinishing, 5000));

        // The result is not used; the call is made right before the route whose started intent is
        // awaited next.
        StartFlow.startedIntents();
        ARouter.getInstance().build("/meeting/AIMeetingListActivity").navigation();
        Intent open = StartFlow.awaitStarted(AIMeetingListActivity.class, 5000, new ArrayList<>());
        assertNotNull("list opened", open);
        AIMeetingListActivity list = Robolectric.buildActivity(AIMeetingListActivity.class, open).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView_meeting_online_member);
        assertTrue("rows loaded", StartFlow.waitFor(() -> rv.getAdapter() != null, 5000));
        // A count of exactly 1 also fails if the one meeting is listed twice.
        assertEquals(1, rv.getAdapter().getItemCount());
        // Until the RecyclerView is measured and laid out it attaches no row views, so
        // getChildAt(0) would be null. An exact 1080 by 1920 pixel size gives it room to lay out
        // the first row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        TextView title = rv.getChildAt(0).findViewById(R.id.tv_ai_meeting_title);
        assertEquals("AI sync", title.getText().toString());
    }
}
