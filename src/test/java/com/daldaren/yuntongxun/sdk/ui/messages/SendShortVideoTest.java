package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.daldaren.component.commonlib.api.VideoMessage;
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

/**
 * Send a short video: "+" -> short video opens the recorder; the clip it recorded, sent from its
 * preview, is handed to the SIP service as a video message for bob.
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
        // The camera's part: the recorder wrote the clip and opens its preview with it.
        File clip = new File(StartFlow.app().getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[4096]);
        Intent previewIntent = new Intent(StartFlow.app(), ShootingPreviewActivity.class)
                .putExtra(ShootingPreviewActivity.KEY_IMAGE_PATH, new VideoMessage().setVideo(clip.getPath()).setSeconds(5))
                .putExtra(ShootingPreviewActivity.KEY_IS_VIDEO, true);
        ShootingPreviewActivity preview = Robolectric.buildActivity(ShootingPreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.btn_send).performClick();
        // The recorder passes its preview's result on unchanged.
        ChatFlow.returnResult(preview, chat, shoot);

        MessageEntity sent = ChatFlow.lastSent();
        assertTrue("video handed to the SIP service: " + sent, sent instanceof VideoMessageEntity);
        assertEquals("video/mpeg", sent.getMimeType());
        assertEquals("bob", sent.getTo());
        assertEquals(clip.getPath(), ((VideoMessageEntity) sent).getFilePath());
    }
}
