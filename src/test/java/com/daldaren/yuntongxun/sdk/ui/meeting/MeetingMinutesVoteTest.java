package com.daldaren.yuntongxun.sdk.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.multi.MessageBottomButtonsFragment;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.util.ApiUrls;

/**
 * Votes and minutes from the meeting bar of a group chat: "vote" creates a vote on the server and
 * sends it to the group; "write minutes" opens the minutes editor from the choice bar, and saving
 * stores the minutes on the server and tells the group.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingMinutesVoteTest {

    private static MessageEntity lastBroadcast(String mimeType) {
        MessageEntity sent = null;
        for (Intent i : shadowOf(StartFlow.app()).getBroadcastIntents()) {
            MessageEntity e = i.getParcelableExtra(HttpMessageUtils.EXTRA_MESSAGE_ENTITY);
            sent = e != null && mimeType.equals(e.getMimeType()) ? e : sent;
        }
        return sent;
    }

    @Test
    public void meetingBarVoteAndMinutes() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        String group = MeetingInfoTest.groupWithMeeting("alice");
        MessageActivity chat = ChatFlow.openChat(home, group);
        View vote = chat.findViewById(R.id.tv_message_meeting_vote);
        assertTrue("vote offered", StartFlow.waitFor(() -> vote.getVisibility() == View.VISIBLE, 5000));

        StartFlow.startedIntents();
        vote.performClick();
        Intent voteIntent = StartFlow.awaitStarted(MeetingCreateVoteActivity.class, 5000, new ArrayList<>());
        assertNotNull("vote form opened", voteIntent);
        MeetingCreateVoteActivity form = Robolectric.buildActivity(MeetingCreateVoteActivity.class, voteIntent).setup().get();
        ((EditText) form.findViewById(R.id.et_meeting_vote_title)).setText("Approve the budget?");
        form.findViewById(R.id.bt_create_vote).performClick();
        assertTrue("vote created", StartFlow.waitFor(form::isFinishing, 5000));
        assertTrue(StartFlow.server().requestLog().contains("POST /api/meetingVote"));
        MessageEntity sentVote = lastBroadcast("text/vote");
        assertNotNull("vote sent to the group", sentVote);
        assertEquals(group, sentVote.getTo());
        assertTrue(sentVote.getBody(), sentVote.getBody().contains("Approve the budget?"));

        chat.findViewById(R.id.tv_message_meeting_write_minutes).performClick();
        MessageBottomButtonsFragment bar = ChatFlow.findFragment(chat, MessageBottomButtonsFragment.class);
        ChatFlow.clickItem((RecyclerView) bar.getView(), 0);
        Intent minutesIntent = StartFlow.awaitStarted(MeetingMinutesActivity.class, 5000, new ArrayList<>());
        assertNotNull("minutes editor opened", minutesIntent);
        MeetingMinutesActivity minutes = Robolectric.buildActivity(MeetingMinutesActivity.class, minutesIntent).setup().get();
        EditText text = minutes.findViewById(R.id.et_meeting_minutes);
        assertTrue("template loaded", StartFlow.waitFor(() -> text.getText().length() > 0, 5000));
        text.setText("Budget approved");
        minutes.findViewById(R.id.btn_right).performClick();
        assertTrue("saved and closed", StartFlow.waitFor(minutes::isFinishing, 5000));
        assertTrue(ChatFlow.serverGet(ApiUrls.getMeetingMinutesUrl() + "/" + group).contains("Budget approved"));
        MessageEntity told = lastBroadcast("text/meeting");
        assertNotNull("group told of the minutes", told);
        assertTrue(told.getBody(), told.getBody().contains("minute"));
    }
}
