package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.component.commonlib.pjsip.InstantMessageStatusTask;
import com.daldaren.component.commonlib.pjsip.UAStateReceiver;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.screenshotforward.MessageScreenShotPreviewActivity;
import com.daldaren.yuntongxun.sdk.ui.share.ShareWithContactsActivity;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/**
 * In a chat with bob: "urgent" on a message alice sent, confirmed, hands bob an urgent notice and,
 * once delivered, marks the row; multi-select -> screenshot previews the two ticked messages and
 * hands the saved picture to the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageActionsTest {

    @Test
    public void urgentMarkedAndScreenshotShared() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        ChatFlow.storeSent("bob", "text/plain", "sign the contract today", "tx-urgent");

        ChatFlow.pickFromMenu(chat, "sign the contract today", 13);
        ChatFlow.findFragment(chat, BasicDialog.class).negativeButton.performClick();
        MessageEntity urgent = ChatFlow.lastSent();
        assertNotNull("urgent notice handed to the SIP service", urgent);
        assertEquals("text/urgent", urgent.getMimeType());
        assertEquals("bob", urgent.getTo());
        assertTrue(urgent.getBody(), urgent.getBody().contains("tx-urgent"));
        // The 200 of the MESSAGE, as the stack reports it to the app's receiver.
        UAStateReceiver receiver = new UAStateReceiver();
        receiver.mContext = StartFlow.app();
        Thread status = new Thread(new InstantMessageStatusTask(receiver, "<sip:bob@" + ChatFlow.DOMAIN + ">", 200, 1L, urgent.getBody()));
        status.start();
        status.join();
        assertTrue("row marked urgent", StartFlow.waitFor(() -> {
            ImageView mark = ChatFlow.awaitRow(chat, "sign the contract today").findViewById(R.id.delivered_indicator);
            return mark.getDrawable() != null
                    && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.ic_urgent_message;
        }, 5000));

        ChatFlow.receive("bob", "text/plain", "route via north gate", "rx-shot-1");
        ChatFlow.receive("bob", "text/plain", "bring the badge", "rx-shot-2");
        ChatFlow.pickFromMenu(chat, "route via north gate", 14);
        ChatFlow.awaitRow(chat, "bring the badge").findViewById(R.id.mutli_cb).performClick();
        ViewGroup container = chat.findViewById(R.id.message_bottom_buttons_container);
        StartFlow.waitFor(() -> container.getChildCount() > 0, 2000);
        StartFlow.startedIntents();
        ChatFlow.clickItem((RecyclerView) container.getChildAt(0), 4);
        Intent open = StartFlow.awaitStarted(MessageScreenShotPreviewActivity.class, 5000, new ArrayList<>());
        assertNotNull("screenshot preview opened", open);
        MessageScreenShotPreviewActivity preview = Robolectric.buildActivity(MessageScreenShotPreviewActivity.class, open).setup().get();
        View root = preview.findViewById(android.R.id.content);
        assertNotNull("first message shown", ChatFlow.findText(root, "route via north gate"));
        assertNotNull("second message shown", ChatFlow.findText(root, "bring the badge"));
        ChatFlow.findText(root, preview.getString(android.R.string.ok)).performClick();
        Intent share = StartFlow.awaitStarted(ShareWithContactsActivity.class, 5000, new ArrayList<>());
        assertNotNull("picture handed to the share screen", share);
        assertTrue("picture saved", new File(share.getStringExtra("mye_key_file_path")).length() > 0);
    }
}
