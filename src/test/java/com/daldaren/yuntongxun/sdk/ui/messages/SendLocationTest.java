/*
 * Sends the current location from the chat's "+" menu. The test pins the device location, catches
 * the intent that would start the map screen and builds that activity itself. It waits for the
 * map's send button to appear, presses it and returns the result to the chat. The last message
 * must be text/loc for bob, with a JSON body that parses to a LocationMessage.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.location.ui.MapLocationActivity;
import com.daldaren.location.ui.NewMapLocationActivity;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.util.JsonUtils;

/**
 * Send a location: "+" -> location opens the map on the current place; confirming it hands the
 * place to the SIP service as a text/loc for bob.
 */
@RunWith(RobolectricTestRunner.class)
public class SendLocationTest {

    @Test
    public void currentPlaceSent() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MineFlow.fixLocation();
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        ChatFlow.tapPlusMenu(chat, R.string.take_location);
        // The start request is captured rather than run; the test builds the map activity itself
        // from the captured intent.
        Intent open = StartFlow.awaitStarted(NewMapLocationActivity.class, 5000, new ArrayList<>());
        assertNotNull("map opened", open);
        MapLocationActivity map = Robolectric.buildActivity(NewMapLocationActivity.class, open).setup().get();
        // The location is pinned again after the map activity is set up, and the wait below allows
        // up to 8 s for the send button to become visible.
        MineFlow.fixLocation();
        View send = map.findViewById(R.id.btn_right);
        assertTrue("place found", StartFlow.waitFor(() -> send.getVisibility() == View.VISIBLE, 8000));
        send.performClick();
        ChatFlow.returnResult(map, chat, open);

        MessageEntity sent = ChatFlow.lastSent();
        assertNotNull("location handed to the SIP service", sent);
        assertEquals("text/loc", sent.getMimeType());
        assertEquals("bob", sent.getTo());
        // The body is JSON. The latitude passes anywhere within 0.001 of 31.2305, so 31.2305 ±
        // 0.001.
        LocationMessage place = JsonUtils.fromJson(sent.getBody(), LocationMessage.class);
        assertEquals(31.2305, place.getLat(), 0.001);
        assertEquals("1 Office Road", place.getAddress());
        // The static map of the place comes from the map service (unreachable here).
        assertTrue(place.getUrl(), place.getUrl().startsWith("http://api.map.baidu.com/staticimage/v2?"));
    }
}
