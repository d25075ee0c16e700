/*
 * Signs in, creates a group with a meeting through the server, opens its chat and waits until the
 * meeting is stored locally. It then stores a received message, which gives the group a row in the
 * conversation list. Tapping that row must start MeetingConversationsListActivity, whose
 * ConversationsListFragment must then list the same group. The wait on MeetingInfoRepository comes
 * before the tap, so the row is tapped only once the meeting is known.
 */
package com.daldaren.yuntongxun.sdk.ui.meeting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.ConversationMenuTest;
import com.daldaren.yuntongxun.sdk.ui.messages.ConversationsListFragment;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.cache.manager.MeetingInfoRepository;

/**
 * The conversation of a group with a booked meeting: a tap on its row in the messages tab opens
 * the meeting conversations, which list it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingConversationsTest {

    @Test
    public void meetingRowOpensMeetingConversations() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        String group = MeetingInfoTest.groupWithMeeting("alice");
        ChatFlow.openChat(home, group);
        assertTrue("meeting known", StartFlow.waitFor(() -> MeetingInfoRepository.getMeetingInfo(group) != null, 5000));
        ChatFlow.storeReceived(group, "agenda attached");

        ListView list = ConversationMenuTest.conversationList(home);
        View row = ConversationMenuTest.awaitRow(list, group);
        StartFlow.startedIntents();
        // performItemClick needs the row's adapter position and item id; these are read from the
        // list because the group's row need not be first.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent open = StartFlow.awaitStarted(MeetingConversationsListActivity.class, 5000, new ArrayList<>());
        assertNotNull("meeting conversations opened", open);

        // Robolectric does not launch started activities, so the activity is built from the
        // captured intent to see what it lists.
        MeetingConversationsListActivity meetings = Robolectric.buildActivity(MeetingConversationsListActivity.class, open).setup().get();
        ConversationsListFragment f = ChatFlow.findFragment(meetings, ConversationsListFragment.class);
        assertNotNull("meeting list shown", f);
        ConversationMenuTest.awaitRow(f.getListView(), group);
    }
}
