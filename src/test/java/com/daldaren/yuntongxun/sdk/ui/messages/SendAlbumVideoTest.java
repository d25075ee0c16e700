/*
 * A 4096-byte .mp4 is written under the app's external DCIM directory. MediaStoreRows is emptied,
 * given that one video and registered as the MediaStore provider, and the storage permissions are
 * granted. In the chat the photo picker is opened, its only cell ticked and submitted, and the
 * picker's intent is handed back to the chat as the result. The last sent entity must be a
 * video/mpeg VideoMessageEntity to bob whose file path is the written file.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.MediaStore;

import com.daldaren.component.commonlib.api.VideoMessageEntity;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.gallery.ImageChooserActivity;
import com.daldaren.yuntongxun.sdk.ui.gallery.ImageChooserTest;
import com.daldaren.yuntongxun.sdk.ui.gallery.MediaStoreRows;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Send a video from the album: "+" -> photo opens the picker, its "all videos" album lists the
 * phone's video; ticked and submitted, it goes to bob as a video message of its length.
 */
@RunWith(RobolectricTestRunner.class)
public class SendAlbumVideoTest {

    @Test
    public void albumVideoIsSent() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        // The nanoTime in the name gives each run a new file.
        File video = new File(StartFlow.app().getExternalFilesDir("DCIM"), "clip-" + System.nanoTime() + ".mp4");
        Files.write(video.toPath(), new byte[4096]);
        // Clearing first leaves this video as the only row, which onlyPhotoCell depends on.
        MediaStoreRows.clear();
        MediaStoreRows.addVideo(video.getPath());
        // The provider is registered under MediaStore.AUTHORITY, so the picker's media queries
        // read these rows.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        // Both permissions are granted before the picker opens.
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        ImageChooserActivity picker = ChatFlow.openPhotoPicker(chat);
        ImageChooserTest.onlyPhotoCell(picker).findViewById(R.id.image_chooser_image_checkbox).performClick();
        picker.findViewById(R.id.btn_right).performClick();
        // The picker's own intent is delivered to the chat as the activity result.
        ChatFlow.returnResult(picker, chat, picker.getIntent());

        MessageEntity sent = ChatFlow.lastSent();
        assertNotNull("handed to the SIP service", sent);
        assertEquals("video/mpeg", sent.getMimeType());
        assertEquals("bob", sent.getTo());
        assertTrue("a video file: " + sent, sent instanceof VideoMessageEntity);
        // The sent entity must point at the exact path that was written and listed.
        assertEquals(video.getPath(), ((VideoMessageEntity) sent).getFilePath());
    }
}
