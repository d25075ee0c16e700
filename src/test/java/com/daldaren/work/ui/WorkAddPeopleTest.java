package com.daldaren.work.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daldaren.work.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/** The publisher of a work adds people from its detail page: a copy, or an approver; the server's work lists bob. */
@RunWith(RobolectricTestRunner.class)
public class WorkAddPeopleTest {

    /** Signs alice in, opens the detail of her work with that text, presses the button and picks bob. */
    private static void pressAndPickBob(String text, int button) throws Exception {
        NewWorkDetailFragment detail = WorkDetailTest.openDetail(text);
        assertTrue("button shown", StartFlow.waitFor(() -> detail.getView().findViewById(button).isShown(), 8000));
        StartFlow.startedIntents();
        detail.getView().findViewById(button).performClick();
        Intent write = StartFlow.awaitStarted(WriteWorkActivity.class, 3000, new ArrayList<>());
        assertNotNull("add screen opened", write);
        WriteWorkActivity writer = Robolectric.buildActivity(WriteWorkActivity.class, write).setup().get();
        Intent pick = StartFlow.awaitStarted(PickContactGroupActivity.class, 3000, new ArrayList<>());
        assertNotNull("contact picker opened", pick);
        // The picker's answer: bob chosen.
        HashMap<String, String> bob = new HashMap<>();
        bob.put("bob", "Bob");
        shadowOf(writer).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_contacts", bob));
    }

    /** Waits until the server's copy of alice's work with that text holds the part. */
    private static boolean serverWorkHas(String text, String part) {
        return StartFlow.waitFor(() -> {
            try {
                return ContactsTabTest.asUser("alice", "alice1", "/api/workList", "{\"keyword\":\"" + text + "\"}").contains(part);
            } catch (Exception e) {
                return false;
            }
        }, 5000);
    }

    @Test
    public void addCopyToPerson() throws Exception {
        String text = "Alice instructs: order paper " + System.nanoTime();
        ContactsTabTest.asUser("alice", "alice1", "/api/publishWork", "{\"type\":2,\"content\":\"" + text + "\"}");
        pressAndPickBob(text, R.id.rel_copy_to_person);
        assertTrue("bob copied on the server", serverWorkHas(text, "\"carbonCopy\":[{\"userName\":\"bob\""));
    }

    @Test
    public void addApprover() throws Exception {
        String text = "Alice asks for a new desk " + System.nanoTime();
        String id = ContactsTabTest.asUser("alice", "alice1", "/api/publishWork", "{\"type\":3,\"subType\":0,\"content\":\"" + text
                + "\",\"toApprovers\":[\"alice\"]}").replaceAll("^\\{\"id\":\"([^\"]+)\".*", "$1");
        // A first approver has agreed, so the publisher may add another.
        ContactsTabTest.asUser("alice", "alice1", "/api/addOpinion", "{\"flowId\":\"" + id + "\",\"content\":\"Fine\",\"type\":2}");
        pressAndPickBob(text, R.id.rel_add_approve_person);
        assertTrue("bob an approver on the server", serverWorkHas(text, "\"approvers\":[\"alice\",\"bob\"]"));
    }
}
