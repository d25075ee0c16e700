/*
 * Each test signs in, opens the chat options screen from settings and drives it by clicks. The two
 * checkboxes must leave IMPluginManager reporting earpiece playback and enter-to-send. The backup
 * button must write an injected message into message_backup.json in the download directory. The
 * clear-all row must empty the message content provider.
 */
package com.prirora.ui.prefs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.widget.CheckBox;

import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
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

    private static int messageCount(Context context) {
        try (Cursor c = context.getContentResolver().query(SipMessage.MESSAGE_URI, null, null, null, null)) {
            // try-with-resources skips close on a null cursor, so a provider that returns null
            // just counts as 0 messages.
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
        // The message is stored before the backup screen opens, so the backup has text to find.
        ChatFlow.storeReceived("bob", "keep this");
        MessageBackupActivity backup = MineFlow.pressAndStart(chat.findViewById(R.id.messageBackup),
                MessageBackupActivity.class).get();
        backup.findViewById(R.id.btn_message_backup).performClick();
        // The file is read straight after the click, with no waiting, so it must be complete by
        // the time performClick returns.
        String json = new String(Files.readAllBytes(new File(AppConstants.getDownloadDir(), "message_backup.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue("message in the backup", json.contains("keep this"));
    }

    @Test
    public void clearAllDeletesMessages() throws Exception {
        ChatOptionActivity chat = openChatOptions();
        ChatFlow.storeReceived("bob", "to be cleared");
        // This shows the store was not already empty, so the 0 below proves the clear deleted
        // something.
        assertTrue("message stored", messageCount(chat) > 0);
        chat.findViewById(R.id.clear_all_msg_record_llyt).performClick();
        assertEquals(0, messageCount(chat));
    }
}
