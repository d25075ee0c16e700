package com.prirora.ui.prefs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.CheckBox;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.util.AppConstants;

/** Settings -> chat: earpiece and enter-to-send switches, message backup, clear all messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatOptionTest {

    private static ChatOptionActivity openChatOptions() throws Exception {
        UserSettingActivity settings = MineFlow.openSettings();
        return MineFlow.pressAndStart(settings.findViewById(R.id.chat_llty), ChatOptionActivity.class).get();
    }

    /** A message from bob in the store, as the SIP layer leaves it. */
    private static void receive(Context context, String body) {
        long now = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put("sender", "bob");
        cv.put("full_sender", "<sip:bob@appserver.test>");
        cv.put("receiver", "alice");
        cv.put("contact", "bob");
        cv.put("body", body);
        cv.put("mime_type", "text/plain");
        cv.put("type", SipMessage.MESSAGE_TYPE_INBOX);
        cv.put("date", now);
        cv.put("send_date", String.valueOf(now));
        cv.put("read", false);
        cv.put("current_username", "alice");
        context.getContentResolver().insert(SipMessage.MESSAGE_URI, cv);
    }

    private static int messageCount(Context context) {
        try (Cursor c = context.getContentResolver().query(SipMessage.MESSAGE_URI, null, null, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void switchesAreStored() throws Exception {
        ChatOptionActivity chat = openChatOptions();
        ((CheckBox) chat.findViewById(R.id.audio_play_earpiece_chckbox)).performClick();
        ((CheckBox) chat.findViewById(R.id.enter_send_msg_cb)).performClick();
        IMPluginManager manager = IMPluginManager.getInstance(chat);
        assertTrue("earpiece playback, as the voice player reads it", manager.isEarpieceMode());
        assertTrue("enter sends", manager.isEnterSendEnabled());
    }

    @Test
    public void backupWritesMessages() throws Exception {
        ChatOptionActivity chat = openChatOptions();
        receive(chat, "keep this");
        MessageBackupActivity backup = MineFlow.pressAndStart(chat.findViewById(R.id.messageBackup),
                MessageBackupActivity.class).get();
        backup.findViewById(R.id.btn_message_backup).performClick();
        String json = new String(Files.readAllBytes(new File(AppConstants.getDownloadDir(), "message_backup.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue("message in the backup", json.contains("keep this"));
    }

    @Test
    public void clearAllDeletesMessages() throws Exception {
        ChatOptionActivity chat = openChatOptions();
        receive(chat, "to be cleared");
        assertTrue("message stored", messageCount(chat) > 0);
        chat.findViewById(R.id.clear_all_msg_record_llyt).performClick();
        assertEquals(0, messageCount(chat));
    }
}
