/*
 * Runs one chained flow in a group chat whose meeting starts now. The vote button opens the vote
 * form; creating a vote posts it to the server and broadcasts a text/vote message to the group.
 * The bubble's agree and vote buttons record a choice, and a second record posted directly checks
 * that the server counts both. Then the write-minutes button and the first item of the bottom
 * button bar open the minutes editor, whose saved text must reach the server and be announced by a
 * text/meeting message. Each step depends on the one before it.
 */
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirora.SipFlow;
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
 * sends it to the group, whose bubble takes a choice that the server keeps and counts; "write
 * minutes" opens the minutes editor from the choice bar, and saving stores the minutes on the
 * server and tells the group.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingMinutesVoteTest {

    /**
     * Scans every broadcast the app has sent, in order, and keeps the last one whose message
     * entity has the given MIME type; returns null when none matches. Broadcasts without the extra
     * give a null entity and are skipped.
     */
    private static MessageEntity lastBroadcast(String mimeType) {
        MessageEntity sent = null;
        for (Intent i : shadowOf(StartFlow.app()).getBroadcastIntents()) {
            MessageEntity e = i.getParcelableExtra(HttpMessageUtils.EXTRA_MESSAGE_ENTITY);
            // The kept entity is replaced only on a match, so the result is the latest matching
            // message, not the first.
            sent = e != null && mimeType.equals(e.getMimeType()) ? e : sent;
        }
        return sent;
    }

    @Test
    public void meetingBarVoteAndMinutes() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.startBehindLicence();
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
        // Polled for up to 5 s rather than checked once, so the create request has time to
        // complete before the form is judged.
        assertTrue("vote created", StartFlow.waitFor(form::isFinishing, 5000));
        // The request log shows the vote reached the server, separately from the broadcast checked
        // next.
        assertTrue(StartFlow.server().requestLog().contains("POST /api/meetingVote"));
        MessageEntity sentVote = lastBroadcast("text/vote");
        assertNotNull("vote sent to the group", sentVote);
        assertEquals(group, sentVote.getTo());
        // The body is JSON holding the title and, as read below, the vote's id.
        assertTrue(sentVote.getBody(), sentVote.getBody().contains("Approve the budget?"));

        // The vote's bubble: choosing "agree" and voting records the choice with the server.
        View bubble = ChatFlow.awaitRow(chat, "Approve the budget?");
        ChatFlow.findText(bubble, chat.getString(R.string.meeting_vote_agree)).performClick();
        ChatFlow.findText(bubble, chat.getString(R.string.messge_meeting_immediately_vote)).performClick();
        // The appearance of a row with the already-voted text is taken as the sign that the choice
        // was recorded.
        assertTrue("voted", StartFlow.waitFor(() -> ChatFlow.findRow(chat, chat.getString(R.string.messag_meeting_have_to_vote)) != null, 5000));
        // A second choice ("disagree"), as another member's, is answered with the result so far:
        // the bubble's "agree" is kept in it.
        String voteId = JsonParser.parseString(sentVote.getBody()).getAsJsonObject().get("id").getAsString();
        // This record picks option index 1. The answer's actualTotal of 2 counts both records, and
        // option 0's total of 1 is the bubble's earlier choice.
        JsonObject result = JsonParser.parseString(MeetingInfoTest.post("/api/meetingVoteRecord",
                "{\"voteId\":\"" + voteId + "\",\"voteResult\":[1]}")).getAsJsonObject().getAsJsonObject("data");
        assertEquals(result.toString(), 2, result.get("actualTotal").getAsInt());
        assertEquals(result.toString(), 1, result.getAsJsonArray("vote").get(0).getAsJsonObject().get("total").getAsInt());

        chat.findViewById(R.id.tv_message_meeting_write_minutes).performClick();
        MessageBottomButtonsFragment bar = ChatFlow.findFragment(chat, MessageBottomButtonsFragment.class);
        // The minutes entry is item 0 of the bottom buttons fragment's RecyclerView, shown after
        // the write-minutes click.
        ChatFlow.clickItem((RecyclerView) bar.getView(), 0);
        Intent minutesIntent = StartFlow.awaitStarted(MeetingMinutesActivity.class, 5000, new ArrayList<>());
        assertNotNull("minutes editor opened", minutesIntent);
        MeetingMinutesActivity minutes = Robolectric.buildActivity(MeetingMinutesActivity.class, minutesIntent).setup().get();
        EditText text = minutes.findViewById(R.id.et_meeting_minutes);
        // The editor fills itself from a template, so the test waits for non-empty text before
        // replacing it.
        assertTrue("template loaded", StartFlow.waitFor(() -> text.getText().length() > 0, 5000));
        text.setText("Budget approved");
        minutes.findViewById(R.id.btn_right).performClick();
        assertTrue("saved and closed", StartFlow.waitFor(minutes::isFinishing, 5000));
        // Reads the minutes back from the server by group id to confirm the save reached it.
        assertTrue(ChatFlow.serverGet(ApiUrls.getMeetingMinutesUrl() + "/" + group).contains("Budget approved"));
        MessageEntity told = lastBroadcast("text/meeting");
        assertNotNull("group told of the minutes", told);
        // The announcement's body is checked only for the substring "minute".
        assertTrue(told.getBody(), told.getBody().contains("minute"));
    }
}
