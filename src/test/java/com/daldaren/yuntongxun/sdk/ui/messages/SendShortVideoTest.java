/*
 * Records and sends a short video. The test opens the recorder from the "+" menu and builds it
 * from the captured intent. It waits for the camera preview, then sets a file as the recording
 * source. Three clicks follow in order: video mode, start recording, and after 5 s stop. Sending
 * from the preview screen returns results in turn, from preview to recorder and from recorder to
 * chat. The sent VideoMessageEntity's file must hold exactly the bytes of that source.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.camera.core.VideoCapture;
import androidx.camera.view.PreviewView;

import com.daldaren.component.commonlib.api.VideoMessageEntity;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.camera.ShootingActivity;
import com.daldaren.yuntongxun.sdk.ui.camera.ShootingPreviewActivity;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

/**
 * Send a short video: "+" -> short video opens the recorder; it shows the camera's preview, records
 * in video mode, and the clip it recorded, sent from its preview, is handed to the SIP service as a
 * video message for bob.
 */
@RunWith(RobolectricTestRunner.class)
public class SendShortVideoTest {

    @Test
    public void recordedClipIsSent() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        ChatFlow.tapPlusMenu(chat, R.string.little_video);
        Intent shoot = StartFlow.awaitStarted(ShootingActivity.class, 5000, new ArrayList<>());
        assertNotNull("recorder opened", shoot);
        ShootingActivity recorder = Robolectric.buildActivity(ShootingActivity.class, shoot).setup().get();
        PreviewView finder = recorder.findViewById(R.id.viewFinder);
        // A preview counts as shown once the PreviewView has any child view; the wait allows 3 s.
        assertTrue("camera preview shown", StartFlow.waitFor(() -> finder.getChildCount() > 0, 3000));
        assertFalse("recorder stays open", recorder.isFinishing());

        // What the camera films: the clip of this file.
        byte[] filmed = new byte[4096];
        // The fixed seed gives the same 4096 bytes on every run. Random content lets the byte
        // comparison at the end tell the recorded clip apart from an empty or zero-filled file.
        new Random(7).nextBytes(filmed);
        File clip = new File(StartFlow.app().getFilesDir(), "filmed.mp4");
        Files.write(clip.toPath(), filmed);
        VideoCapture.setRecordingSource(clip);
        // The mode switch comes first so that the capture button records video; the same button is
        // then pressed twice, to start and to stop.
        recorder.findViewById(R.id.tv_camera_video).performClick();
        ChatFlow.idleFor(300);
        recorder.findViewById(R.id.iv_camera_pic).performClick();
        ChatFlow.idleFor(5000);
        recorder.findViewById(R.id.iv_camera_pic).performClick();

        Intent previewIntent = StartFlow.awaitStarted(ShootingPreviewActivity.class, 5000, new ArrayList<>());
        assertNotNull("recorded clip previewed", previewIntent);
        ShootingPreviewActivity preview = Robolectric.buildActivity(ShootingPreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.btn_send).performClick();
        // Results are handed back innermost first: the preview's result goes to the recorder, and
        // only then the recorder's result goes to the chat.
        ChatFlow.returnResult(preview, recorder, previewIntent);
        ChatFlow.returnResult(recorder, chat, shoot);

        MessageEntity sent = ChatFlow.lastSent();
        assertTrue("video handed to the SIP service: " + sent, sent instanceof VideoMessageEntity);
        assertEquals("video/mpeg", sent.getMimeType());
        assertEquals("bob", sent.getTo());
        String recorded = ((VideoMessageEntity) sent).getFilePath();
        assertArrayEquals("the recorded clip is sent", filmed, Files.readAllBytes(new File(recorded).toPath()));
    }
}
