/*
 * Covers the image-text composer round trip. The chat's button starts ImageTextActivity, which the
 * test builds from the captured intent. It types the content and presses send, then feeds the
 * composer's result code and intent back into the chat by hand. Only after that result arrives is
 * a text/imagetext message for bob expected at the SIP service. Its JSON body is decoded with
 * ImageTextBean to check the first content entry.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.daldaren.component.commonlib.api.message.ImageTextBean;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Send an image-text message: the input's image-text button opens the composer; what is written
 * there is handed to the SIP service as a text/imagetext for bob, and the chat carries on.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageTextTest {

    @Test
    public void composedImageTextSent() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        chat.findViewById(R.id.iv_input_image_txt).performClick();
        Intent open = StartFlow.awaitStarted(ImageTextActivity.class, 5000, new ArrayList<>());
        assertNotNull("composer opened", open);
        ImageTextActivity composer = Robolectric.buildActivity(ImageTextActivity.class, open).setup().get();
        ((EditText) composer.findViewById(R.id.et_image_text)).setText("Agenda: budget, hiring");
        composer.findViewById(R.id.btn_image_text_send).performClick();
        // isFinishing right after the click shows the send button finishes the composer at once,
        // so its result code and intent are already set for the next line.
        assertTrue("composer closed", composer.isFinishing());
        // Robolectric does not deliver activity results on its own, so the composer's result is
        // replayed into the chat against the original start intent.
        shadowOf(chat).receiveResult(open, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
        StartFlow.waitFor(() -> false, 200);

        MessageEntity sent = ChatFlow.lastSent();
        assertNotNull("image-text handed to the SIP service", sent);
        assertEquals("text/imagetext", sent.getMimeType());
        assertEquals("bob", sent.getTo());
        // The body is JSON, and the typed text is expected as the content of the first entry of
        // its content list.
        assertEquals("Agenda: budget, hiring", ImageTextBean.Companion.fromJson(sent.getBody()).getContent().get(0).content);
        assertFalse("chat still open", chat.isFinishing());
    }
}
