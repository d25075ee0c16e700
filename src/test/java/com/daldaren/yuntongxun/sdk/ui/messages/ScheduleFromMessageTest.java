/*
 * A received text with a per-run suffix is turned into a schedule by picking entry 20 of its row
 * menu. The test waits for the CreateScheduleActivity intent and builds that screen from it, then
 * checks that the title field holds the text. It reads alice's server schedule list, presses
 * create, and polls that list for an entry containing the text that also names bob.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.schedule.CreateScheduleActivity;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import appserver.DiskHandlers;

/** A text's long-press "calendar" item opens a schedule of the chat titled with the text; it is saved with bob in it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFromMessageTest {

    @Test
    public void textBecomesScheduleWithThePeer() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        // The suffix is nanoTime modulo 100000, a number from 0 to 99999 (1234567890 gives 67890).
        // It keeps the title from matching schedules saved earlier.
        String text = "Budget review " + System.nanoTime() % 100000;
        ChatFlow.receive("bob", "text/plain", text, "rx-sched");

        ChatFlow.pickFromMenu(chat, text, 20);
        Intent intent = StartFlow.awaitStarted(CreateScheduleActivity.class, 3000, new ArrayList<>());
        assertNotNull("create-schedule screen started", intent);
        CreateScheduleActivity create = Robolectric.buildActivity(CreateScheduleActivity.class, intent).setup().get();
        assertEquals("title from the message", text, ((EditText) create.findViewById(R.id.et_schedule_title)).getText().toString());

        // The list is taken before the save and polled afterwards, so waitFor has to see schedules
        // added after the tap.
        List<String> onServer = DiskHandlers.instance.schedules("alice");
        shadowOf(create).clickMenuItem(R.id.schedule_create);
        String[] saved = new String[1];
        assertTrue("schedule reached the server", StartFlow.waitFor(() -> onServer.stream()
                .filter(s -> s.contains(text)).peek(s -> saved[0] = s).findFirst().isPresent(), 5000));
        assertTrue("bob takes part: " + saved[0], saved[0].contains("bob"));
    }
}
