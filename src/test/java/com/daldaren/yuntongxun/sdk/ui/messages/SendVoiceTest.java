package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daldaren.component.commonlib.api.FileMessageEntity;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.utils.RecordButton;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Send a voice message: the voice switch shows the record button; holding it records (the test
 * plays the microphone, writing the sound into the file the recorder was given) and letting go
 * hands the recording to the SIP service as an audio message for bob.
 */
@RunWith(RobolectricTestRunner.class)
public class SendVoiceTest {

    @Test
    public void heldRecordButtonSendsVoice() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        chat.findViewById(R.id.multi_input_voice_imageview).performClick();
        RecordButton record = chat.findViewById(R.id.multi_input_general_record_btn);
        assertEquals("record button shown", View.VISIBLE, record.getVisibility());
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        Field path = RecordButton.class.getDeclaredField("savePath");
        path.setAccessible(true);
        File sound = new File((String) path.get(record));
        sound.getParentFile().mkdirs();
        Files.write(sound.toPath(), new byte[4096]);
        ChatFlow.idleFor(2500);
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
        StartFlow.waitFor(() -> false, 200);

        MessageEntity sent = ChatFlow.lastSent();
        assertTrue("voice handed to the SIP service: " + sent, sent instanceof FileMessageEntity);
        assertEquals("audio/basic", sent.getMimeType());
        assertEquals("bob", sent.getTo());
        assertEquals(sound.getPath(), ((FileMessageEntity) sent).getFilePath());

        // Held past the 60 s limit: the recording is sent when the limit stops it, and letting go
        // sends nothing more.
        int before = ChatFlow.handedToSip(com.daldaren.component.commonlib.sipapi.SipManager.ACTION_SEND_MESSAGE).size();
        Thread.sleep(1100);
        t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        Files.write(new File((String) path.get(record)).toPath(), new byte[4096]);
        ChatFlow.idleFor(62000);
        record.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
        StartFlow.waitFor(() -> false, 200);
        assertEquals("sent once", before + 1,
                ChatFlow.handedToSip(com.daldaren.component.commonlib.sipapi.SipManager.ACTION_SEND_MESSAGE).size());
    }
}
