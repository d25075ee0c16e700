/*
 * Opens alice's chat with the _pa_news account, waits for the switch to action menus, opens the
 * menu panel and checks it lists the server's item; clicking the first item must start
 * EduWebActivity with the account's page URL under key_url.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.acionmenu.ActionMenuView;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A public account's chat shows the account's menu from the server; its page item opens the page. */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountMenuTest {

    @Test
    public void menuShownAndItemOpensPage() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "_pa_news");

        View toMenus = chat.findViewById(R.id.multi_input_general_switch_to_action_menus_btn);
        // Visibility is polled for up to 5000 ms rather than read once after opening the chat.
        assertTrue("menus offered", StartFlow.waitFor(() -> toMenus.getVisibility() == View.VISIBLE, 5000));
        toMenus.performClick();
        // Lets pending main-thread work run for 500 ms so the panel's visibility is read after the
        // click has taken effect.
        ChatFlow.idleFor(500);
        LinearLayout menus = chat.findViewById(R.id.multi_input_action_menus_container_panel);
        assertEquals("menu panel shown", View.VISIBLE, ((View) chat.findViewById(R.id.multi_input_action_menus_panel)).getVisibility());
        assertNotNull("account's menu item shown", ChatFlow.findText(menus, "Company News"));

        StartFlow.startedIntents();
        // The first child is taken as the Company News item; the cast fails if the container holds
        // another view type first.
        ActionMenuView item = (ActionMenuView) menus.getChildAt(0);
        item.performClick();
        Intent page = StartFlow.awaitStarted(EduWebActivity.class, 3000, new ArrayList<>());
        assertNotNull("menu page opened", page);
        // The expected URL is the server's base URL plus /page/ and the account's spcode plus
        // .html, here /page/_pa_news.html.
        assertEquals(StartFlow.server().baseUrl() + "/page/_pa_news.html", page.getStringExtra("key_url"));
    }
}
