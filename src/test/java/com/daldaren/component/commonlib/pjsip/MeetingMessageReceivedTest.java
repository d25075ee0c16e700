/*
 * Sends a text/meeting message into a group that has a meeting, then checks that the meeting's
 * info reaches the local store. The group starts out not marked as a meeting group; after the
 * message arrives it is marked, and the stored title is the message's topic. The state change is
 * polled rather than read at once.
 */
package com.daldaren.component.commonlib.pjsip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.yuntongxun.sdk.ui.meeting.MeetingInfoTest;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache.manager.MeetingInfoRepository;

/**
 * A meeting message arriving in a group over SIP brings the meeting's info into the local store,
 * so the group becomes a meeting group.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingMessageReceivedTest {

    @Test
    public void meetingMessageStoresMeetingInfo() throws Exception {
        StartFlow.startToHome("alice", "alice1");
        String group = MeetingInfoTest.groupWithMeeting("bob");
        // This precondition shows that the later true result comes from the received message and
        // not from setting up the group.
        assertFalse(EduContacts.isMeetingGroup(group));

        // The body is the sender's SIP URI, a colon, and the meeting JSON. Its id equals the group
        // id, which ties the meeting to this group.
        ChatFlow.receive(group, "text/meeting", "<sip:bob@" + ChatFlow.DOMAIN + ">:{\"topic\":\"Weekly\",\"action\":\"created\",\"id\":\""
                + group + "\",\"owner\":\"bob\"}", "rx-meeting");
        assertTrue("meeting info stored", StartFlow.waitFor(() -> EduContacts.isMeetingGroup(group), 5000));
        // The title is taken from the message's topic field.
        assertEquals("Weekly", MeetingInfoRepository.getMeetingInfo(group).getTitle());
    }
}
