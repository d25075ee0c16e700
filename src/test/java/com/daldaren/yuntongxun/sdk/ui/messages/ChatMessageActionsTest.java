package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.component.commonlib.api.ImageMessageEntity;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.pjsip.InstantMessageStatusTask;
import com.daldaren.component.commonlib.pjsip.UAStateReceiver;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.imagepicker.photoeditor.IMGEditActivity;
import com.daldaren.work.ui.SelectApproveTypeActivity;
import com.daldaren.work.ui.SelectLogTypeActivity;
import com.daldaren.work.ui.WriteWorkActivity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.screenshotforward.MessageScreenShotPreviewActivity;
import com.daldaren.yuntongxun.sdk.ui.messagethread.MessageThreadLaterProcessActivity;
import com.daldaren.yuntongxun.sdk.ui.messagethread.MessageThreadsTest;
import com.daldaren.yuntongxun.sdk.ui.share.ShareWithContactsActivity;
import com.daldaren.yuntongxun.sdk.widgets.MsgDetailDialog;
import com.prirora.RowFlow;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import appserver.DiskHandlers;
import appserver.WebHandlers;

/**
 * In a chat with bob: "urgent" on a message alice sent, confirmed, hands bob an urgent notice and,
 * once delivered, marks the row; multi-select -> screenshot previews the two ticked messages and
 * hands the saved picture to the share screen. On what bob sends over SIP: a text's words chosen
 * and copied, its details, kept for later until handled (the kept row names bob and opens his
 * chat at it), written as an instruction; a picture saved to the disk and edited, a voice played
 * on the earpiece or the speaker. "+" opens the work writer (or its type chooser) for the chat.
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

    /** The local file of the stored message whose body holds that text, or null. */
    private static File localFile(String bodyPart) {
        try (Cursor c = StartFlow.app().getContentResolver().query(SipMessage.MESSAGE_URI, new String[]{"file_path"},
                "body LIKE ?", new String[]{"%" + bodyPart + "%"}, null)) {
            return c != null && c.moveToFirst() && c.getString(0) != null ? new File(c.getString(0)) : null;
        }
    }

    /** Waits for the row whose body holds that text to be shown and its media fetched. */
    private static void awaitFetched(MessageActivity chat, String bodyPart) {
        assertTrue(bodyPart + " fetched", StartFlow.waitFor(() -> {
            ChatFlow.findRow(chat, "\u0000"); // lays the rows out
            return localFile(bodyPart) != null && localFile(bodyPart).length() > 0;
        }, 5000));
    }

    @Test
    public void receivedTextChosenDetailedKeptAndInstructed() throws Exception {
        // A finger's screen: out of touch mode the conversation list selects its header row, and
        // moving that selection clears the header icons' lit state.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.Peer bob = SipFlow.registeredWithPeer("bob");
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        String text = "gate code 4711, then the lift";
        bob.sendTo("alice", "text/plain", text);

        ChatFlow.pickFromMenu(chat, text, 6);
        Dialog whole = ShadowDialog.getLatestDialog();
        TextView words = ChatFlow.findText(whole.getWindow().getDecorView(), text);
        assertTrue("words can be chosen", words.isTextSelectable());
        Selection.setSelection((Spannable) words.getText(), 10, 14);
        words.onTextContextMenuItem(android.R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("4711", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        whole.dismiss();

        ChatFlow.pickFromMenu(chat, text, 9);
        View detail = ChatFlow.findFragment(chat, MsgDetailDialog.class).getView();
        assertEquals(StartFlow.server().user("bob").cnname, ((TextView) detail.findViewById(R.id.txt_sender)).getText().toString());
        assertFalse("sent at", ((TextView) detail.findViewById(R.id.txt_send_time)).getText().toString().isEmpty());

        // Kept for later: the later-process thread lists it until it is ticked as handled.
        ListView conversations = ConversationMenuTest.conversationList(home);
        ChatFlow.pickFromMenu(chat, text, 12);
        Activity later = MessageThreadsTest.openThread(conversations, R.id.iv_message_later, MessageThreadLaterProcessActivity.class);
        ListView kept = later.findViewById(R.id.lv_message_thread_at_me);
        assertTrue("listed for later", StartFlow.waitFor(() -> RowFlow.position(kept, text) >= 0, 5000));
        int row = RowFlow.position(kept, text);
        ((CheckBox) kept.getAdapter().getView(row, null, kept).findViewById(R.id.cb_select_message)).setChecked(true);
        ChatFlow.findFragment((FragmentActivity) later, BasicDialog.class).negativeButton.performClick();
        assertTrue("handled, no longer listed", StartFlow.waitFor(() -> RowFlow.position(kept, text) < 0, 5000));

        StartFlow.startedIntents();
        ChatFlow.pickFromMenu(chat, text, 17);
        Intent write = StartFlow.awaitStarted(WriteWorkActivity.class, 5000, new ArrayList<>());
        assertNotNull("work writer opened", write);
        assertEquals("as an instruction", 2, write.getIntExtra("circle_type", 0));
        assertEquals("bob", write.getStringExtra("key_contact"));
        WriteWorkActivity writer = Robolectric.buildActivity(WriteWorkActivity.class, write).setup().get();
        assertNotNull("the text in the writer", ChatFlow.findText(writer.getWindow().getDecorView(), text));
    }

    @Test
    public void receivedTextKeptForLaterOpensItsChatAtIt() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.Peer bob = SipFlow.registeredWithPeer("bob");
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        ListView conversations = ConversationMenuTest.conversationList(home);
        String text = "pallet 4 arrived damaged";
        bob.sendTo("alice", "text/plain", text);
        ChatFlow.pickFromMenu(chat, text, 12);
        for (int i = 1; i < 30; i++) {
            bob.sendTo("alice", "text/plain", "dock note " + i);
        }
        ChatFlow.awaitRow(chat, "dock note 29");

        ListView kept = MessageThreadsTest.openThread(conversations, R.id.iv_message_later, MessageThreadLaterProcessActivity.class)
                .findViewById(R.id.lv_message_thread_at_me);
        View item = MessageThreadsTest.firstRowShown(kept);
        assertEquals(StartFlow.server().user("bob").cnname, ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        MessageThreadsTest.pressOpensChatAt(kept, item, text);
    }

    @Test
    public void receivedPicturesSavedToDiskAndEdited() throws Exception {
        String base = StartFlow.server().baseUrl();
        String onDisk = DiskHandlers.instance.addFile("bob", "whiteboard.jpg", "pixels");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        WebHandlers.instance.putMedia("sketch.jpg", jpeg.toByteArray());
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.Peer bob = SipFlow.registeredWithPeer("bob");
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        bob.sendTo("alice", "image/jpeg", "data:{\"originalWidth\":24,\"originalHeight\":16}\nbody:" + base + "/disk/file/" + onDisk);
        ChatFlow.pickFromMenu(chat, ReceivedBubblesTest.awaitInRows(chat, R.id.imageview, "picture"), 5);
        assertTrue("picture on alice's disk", StartFlow.waitFor(
                () -> DiskHandlers.instance.fileNames("alice").contains("whiteboard.jpg"), 8000));

        bob.sendTo("alice", "image/jpeg", "data:{\"originalWidth\":24,\"originalHeight\":16}\nbody:" + base + "/media/sketch.jpg");
        awaitFetched(chat, "sketch.jpg");
        ChatFlow.pickFromMenu(chat, lastInRows(chat, R.id.imageview), 18);
        ShadowActivity.IntentForResult edit = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(IMGEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(localFile("sketch.jpg").getPath(), edit.intent.getStringExtra("IMAGE_PATH"));
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit.intent).setup().get();
        editor.findViewById(com.daldaren.imagepicker.R.id.tv_done).performClick();
        ChatFlow.returnResult(editor, chat, edit.intent);
        assertTrue("edited picture sent", StartFlow.waitFor(() -> ChatFlow.lastSent() instanceof ImageMessageEntity, 5000));
        String sent = ((ImageMessageEntity) ChatFlow.lastSent()).getFilePath();
        assertEquals(edit.intent.getStringExtra("IMAGE_SAVE_PATH"), sent);
        assertNotNull("a picture", BitmapFactory.decodeFile(sent));
    }

    /** The last shown view with that id in the chat's rows. */
    private static View lastInRows(MessageActivity chat, int id) {
        ChatFlow.findRow(chat, "\u0000"); // lays the rows out
        ListView list = ChatFlow.list(chat);
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        throw new AssertionError("no view " + id + " in the rows");
    }

    @Test
    public void receivedVoicePlaysOnEarpieceOrSpeaker() throws Exception {
        String base = StartFlow.server().baseUrl();
        WebHandlers.instance.putMedia("hello.amr", new byte[2048]);
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.Peer bob = SipFlow.registeredWithPeer("bob");
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        bob.sendTo("alice", "audio/basic", "data:3\nbody:" + base + "/media/hello.amr");
        awaitFetched(chat, "hello.amr");
        AudioManager audio = (AudioManager) chat.getSystemService(Context.AUDIO_SERVICE);

        ChatFlow.pickFromMenu(chat, ReceivedBubblesTest.awaitInRows(chat, R.id.text_audio_view, "voice"), 11);
        ReceivedBubblesTest.awaitInRows(chat, R.id.text_audio_view, "voice").performClick();
        assertFalse("played on the earpiece", audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        // The menu now offers the speaker.
        ChatFlow.pickFromMenu(chat, ReceivedBubblesTest.awaitInRows(chat, R.id.text_audio_view, "voice"), 10);
        ReceivedBubblesTest.awaitInRows(chat, R.id.text_audio_view, "voice").performClick();
        assertTrue("played on the speaker", audio.isSpeakerphoneOn());
    }

    @Test
    public void plusWorkItemsWriteToTheChat() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        ChatFlow.tapPlusMenu(chat, R.string.circle_type_name_instruction);
        Intent instruction = StartFlow.awaitStarted(WriteWorkActivity.class, 5000, new ArrayList<>());
        assertNotNull("work writer opened", instruction);
        assertEquals(2, instruction.getIntExtra("circle_type", 0));
        assertEquals("bob", instruction.getStringExtra("key_contact"));

        ChatFlow.tapPlusMenu(chat, R.string.circle_type_name_approve);
        Intent approval = StartFlow.awaitStarted(SelectApproveTypeActivity.class, 5000, new ArrayList<>());
        assertNotNull("approval types offered", approval);
        assertEquals(3, approval.getIntExtra("circle_type", 0));
        assertEquals("bob", approval.getStringExtra("key_contact"));

        ChatFlow.tapPlusMenu(chat, R.string.circle_type_name_log);
        Intent log = StartFlow.awaitStarted(SelectLogTypeActivity.class, 5000, new ArrayList<>());
        assertNotNull("log types offered", log);
        assertEquals(1, log.getIntExtra("circle_type", 0));
        assertEquals("bob", log.getStringExtra("key_contact"));
    }
}
