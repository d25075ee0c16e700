/*
 * Follows a circle post from the share module into a chat. Bob publishes a post through the API,
 * alice opens it from the circle tab, and a double tap on the detail text starts
 * MessageChoiceActivity. That screen starts PickContactGroupActivity after setup. The test answers
 * the picker with a selected_contacts map instead of running it. It then expects the post text to
 * reach bob's SIP peer and the forward screen to finish.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.share.ui.CircleTest;
import com.daldaren.share.ui.ShareInfoActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/** A circle post forwarded into a chat: double-tap its text on the detail page, choose the contact. */
@RunWith(RobolectricTestRunner.class)
public class MessageChoiceTest {

    /**
     * Builds one touch event at (10, 10) with the given down time and event time, dispatches it to
     * the view, and recycles it because MotionEvent instances are pooled.
     */
    private static void tap(View v, int action, long down, long at) {
        MotionEvent e = MotionEvent.obtain(down, at, action, 10f, 10f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void postTextForwardedToChat() throws Exception {
        StartFlow.server();
        // The post is published as bob before alice signs in, so it already exists when her circle
        // tab loads.
        CircleTest.postAs("bob", "bob123", "/api/publishCircle", "{\"content\":\"Bob's news to pass on\",\"type\":1,\"toOrg\":true}");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.Peer bob = SipFlow.registeredWithPeer("bob");
        Fragment circle = ContactsTabTest.openTab(home, "/share/myCircle");
        RecyclerView list = circle.getView().findViewById(com.daldaren.share.R.id.sns_artist_list);
        // The list fills asynchronously, so the wait of up to 8 s polls the whole view tree for
        // the post text.
        assertTrue("post shown", StartFlow.waitFor(() -> StartFlow.viewTree(list).contains("Bob's news to pass on"), 8000));
        StartFlow.startedIntents();
        // Every row whose view tree contains the post text is clicked, because the loop does not
        // stop at the first match.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartFlow.viewTree(list.getChildAt(i)).contains("Bob's news to pass on")) {
                list.getChildAt(i).performClick();
            }
        }
        Intent open = StartFlow.awaitStarted(ShareInfoActivity.class, 3000, new ArrayList<>());
        assertNotNull("post detail opened", open);
        ShareInfoActivity detail = Robolectric.buildActivity(ShareInfoActivity.class, open).setup().get();
        View text = detail.findViewById(com.daldaren.basicres.R.id.detail_content_text);
        assertTrue("post text shown", StartFlow.waitFor(() -> StartFlow.viewTree(text).contains("Bob's news to pass on"), 5000));
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs form the double tap. Each up comes 50 ms after its down, and the
        // second pair starts 150 ms after the first with its own down time (t + 150), making it a
        // separate gesture.
        tap(text, MotionEvent.ACTION_DOWN, t, t);
        tap(text, MotionEvent.ACTION_UP, t, t + 50);
        tap(text, MotionEvent.ACTION_DOWN, t + 150, t + 150);
        tap(text, MotionEvent.ACTION_UP, t + 150, t + 200);
        Intent choice = StartFlow.awaitStarted(MessageChoiceActivity.class, 3000, new ArrayList<>());
        assertNotNull("forward screen opened", choice);
        MessageChoiceActivity forward = Robolectric.buildActivity(MessageChoiceActivity.class, choice).setup().get();
        // The forward screen starts the picker itself, so the picker intent is awaited only after
        // that screen has been built.
        Intent pick = StartFlow.awaitStarted(PickContactGroupActivity.class, 3000, new ArrayList<>());
        assertNotNull("contact picker started", pick);
        // The picker's answer: bob chosen.
        HashMap<String, String> chosen = new HashMap<>();
        chosen.put("bob", "Bob");
        // The picker's result is a map from user name to display name under "selected_contacts",
        // here bob to Bob, delivered to the forward screen as RESULT_OK.
        shadowOf(forward).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_contacts", chosen));

        assertTrue("bob got it: " + bob.messages, StartFlow.waitFor(() -> bob.messages.contains("Bob's news to pass on"), 5000));
        // Finishing is checked after bob's delivery, so it covers the screen closing once the send
        // has gone out.
        assertTrue("forward screen closed", forward.isFinishing());
    }
}
