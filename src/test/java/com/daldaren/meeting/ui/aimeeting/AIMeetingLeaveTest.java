/*
 * An AI meeting from creation to its ended detail. alice creates a group with five other members
 * and opens the AI meeting form from the chat's "+" under a TRTC app id, giving it a title and a
 * first topic. The meeting id is read from the chat message sent on creation. The test joins
 * through a hand-built bubble, leaves the room and expects two join-or-leave POSTs. It then ends
 * the meeting and adds one recording through the server API. The detail screen must show the ended
 * section and the leave row, and it opens a member list of six, one recording and the minutes. The
 * minutes must load non-empty, and the saved text is read back from the server.
 */
package com.daldaren.meeting.ui.aimeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean;
import com.daldaren.meeting.R;
import com.daldaren.meeting.ui.MeetingMainActivity;
import com.daldaren.meeting.ui.MeetingTest;
import com.daldaren.yuntongxun.sdk.ui.aimeeting.CreateAIMeetingActivity;
import com.daldaren.yuntongxun.sdk.ui.meeting.MeetingInfoTest;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.util.ApiUrls;

/**
 * Leaving an AI meeting: its owner creates it from the group chat's "+" (its members are the
 * group's), joins from the meeting's bubble and leaves the room, which the server is told; once
 * the meeting has ended, the detail shows it with the owner's leave time, and its members,
 * minutes (written and saved by the minutes writer) and voice recordings open from it.
 */
@RunWith(RobolectricTestRunner.class)
public class AIMeetingLeaveTest {

    /** A POST of the signed-in account to the server; the answer's data. */
    private static JsonObject post(String path, String json) throws Exception {
        // If the answer has no "data" member, this gives null and the caller's next call fails.
        return JsonParser.parseString(MeetingInfoTest.post(path, json)).getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * Waits for the screen to start and builds it from that Intent, so its extras reach the
     * activity.
     */
    private static <T extends android.app.Activity> T open(Class<T> cls) {
        Intent i = StartFlow.awaitStarted(cls, 5000, new ArrayList<>());
        assertNotNull(cls.getSimpleName() + " opened", i);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    @Test
    public void ownerLeavesAndEndedMeetingShowsMinutesRecordsMembers() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        // Five members plus alice as owner gives the six members checked later.
        String group = post("/api/createGroup", "{\"name\":\"Retro team\",\"members\":[\"bob\",\"carol\",\"dave\",\"erin\",\"frank\"]}").get("id").getAsString();
        // Only the menu tap runs under the TRTC configuration; the form is opened after it is
        // cleared.
        MeetingTest.withTrtcAppId(() -> {
            MessageActivity chat = ChatFlow.openChat(home, group);
            StartFlow.startedIntents();
            ChatFlow.tapPlusMenu(chat, com.daldaren.yuntongxun.sdk.R.string.message_menu_create_ai_meeting_text);
        });
        CreateAIMeetingActivity form = open(CreateAIMeetingActivity.class);
        ((EditText) form.findViewById(com.daldaren.yuntongxun.sdk.R.id.et_meeting_title)).setText("Retro");
        // Topic rows are children of this layout, and only the first row's field is filled.
        ViewGroup topics = form.findViewById(com.daldaren.yuntongxun.sdk.R.id.ll_meeting_topic);
        ((EditText) topics.getChildAt(0).findViewById(com.daldaren.yuntongxun.sdk.R.id.et_meeting_topic)).setText("plans");
        form.findViewById(com.daldaren.yuntongxun.sdk.R.id.btn_right).performClick();
        assertTrue("created", StartFlow.waitFor(form::isFinishing, 5000));
        // The id comes from the JSON body of the last message sent to the chat, which the form's
        // submit sends.
        String id = JsonParser.parseString(ChatFlow.lastSent().getBody()).getAsJsonObject().get("id").getAsString();

        // The meeting bubble's join, then the room's leave.
        MeetingRequestBean bubble = new MeetingRequestBean();
        // The bubble's data is built here with the id, name and group, not read from the chat's
        // bubble view.
        bubble.setId(id);
        bubble.setName("Retro");
        bubble.setTeamId(group);
        StartFlow.startedIntents();
        // The bubble data is passed as a parcelable under the same key the join screen reads.
        ARouter.getInstance().build("/meeting/JoinAIMeetingActivity").withParcelable("key_join_meeting_data", bubble).navigation();
        open(JoinAIMeetingActivity.class).findViewById(R.id.btn_join_meeting).performClick();
        MeetingMainActivity room = open(MeetingMainActivity.class);
        room.findViewById(R.id.btn_meeting_leave).performClick();
        // Checked without waiting, so the leave click must finish the room straight away.
        assertTrue("left", room.isFinishing());
        appserver.AppServer server = StartFlow.server();
        assertTrue("server told of the leave", StartFlow.waitFor(() ->
                server.requestLog().stream().filter(r -> r.contains("POST /api/joinOrLeaveAIMeeting")).count() == 2, 5000));
        // The meeting ends on the server.
        post("/api/updateAIMeetingStatus", "{\"id\":\"" + id + "\",\"status\":\"end\"}");
        // One recording on the test server, at index 0 with duration 12, which the recording list
        // must show as its single row.
        post("/api/updateMeetingRecording", "{\"id\":\"" + id + "\",\"records\":[{\"url\":\""
                + StartFlow.server().baseUrl() + "/media/retro-1.aac\",\"duration\":12,\"index\":0}]}");

        // The detail takes the meeting id as a string under the same key name the join screen used
        // for its parcelable.
        ARouter.getInstance().build("/meeting/AIMeetingDetailActivity").withString("key_join_meeting_data", id).navigation();
        AIMeetingDetailActivity detail = open(AIMeetingDetailActivity.class);
        View ended = detail.findViewById(R.id.lin_meting_end);
        assertTrue("ended meeting shown", StartFlow.waitFor(() -> ended.getVisibility() == View.VISIBLE, 5000));
        // The leave-time row is checked only after the ended section shows, since both come from
        // the same loaded detail.
        assertEquals("own leave time shown", View.VISIBLE, detail.findViewById(R.id.rel_ai_meeting_leave).getVisibility());

        // The detail screen stays built, so its rows can be clicked after each opened screen is
        // checked.
        detail.findViewById(R.id.rel_ai_meeting_join_member).performClick();
        RecyclerView members = open(AIMeetingMembersActivity.class).findViewById(R.id.recyclerView_meeting_online_member);
        assertEquals("the group's members", 6, members.getAdapter().getItemCount());

        detail.findViewById(R.id.rel_ai_meeting_voice_record).performClick();
        RecyclerView records = open(AIMeetingVoiceRecordActivity.class).findViewById(R.id.recyclerview_list);
        // The adapter may not be set until the recordings load, hence the null check inside the
        // wait.
        assertTrue("recording listed", StartFlow.waitFor(() -> records.getAdapter() != null
                && records.getAdapter().getItemCount() == 1, 5000));

        detail.findViewById(R.id.rel_ai_meeting_minutes).performClick();
        AIMeetingMinutesActivity minutes = open(AIMeetingMinutesActivity.class);
        EditText text = minutes.findViewById(R.id.et_meeting_minutes);
        // The minutes writer's template must load before the field is overwritten, so the save
        // follows the load.
        assertTrue("writer's template loaded", StartFlow.waitFor(() -> text.getText().length() > 0, 5000));
        text.setText("Decided: ship on Friday");
        minutes.findViewById(R.id.tv_submit).performClick();
        assertTrue("saved and closed", StartFlow.waitFor(minutes::isFinishing, 5000));
        // Reading the minutes back from the server confirms the submit saved the new text, not
        // just closed the screen.
        assertTrue(ChatFlow.serverGet(ApiUrls.getAIMeetingMinutesUrl() + "/" + id).contains("Decided: ship on Friday"));
    }
}
