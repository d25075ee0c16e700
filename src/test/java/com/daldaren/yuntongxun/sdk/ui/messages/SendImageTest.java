/*
 * Sends a photo through the gallery picker. The test grants storage access, opens the chat with
 * bob and then the picker. It ticks a file it wrote directly through onImageSelected and presses
 * the submit button. The picker's intent is returned to the chat, and the last message must be an
 * ImageMessageEntity for bob with type image/jpeg and the same file path.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.daldaren.component.commonlib.api.ImageMessageEntity;
import com.daldaren.component.commonlib.api.LocalAlbum;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.gallery.ImageChooserActivity;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Send an image: "+" -> photo opens the gallery picker; the photo ticked there and submitted is
 * handed to the SIP service as an image message for bob.
 */
@RunWith(RobolectricTestRunner.class)
public class SendImageTest {

    @Test
    public void pickedPhotoIsSent() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        // Storage permissions are granted before the chat and picker open, since the picker reads
        // files.
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        ImageChooserActivity picker = ChatFlow.openPhotoPicker(chat);
        File photo = new File(StartFlow.app().getFilesDir(), "beach.jpg");
        // The photo is 2048 zero bytes; only its path and length are used, and the length is
        // copied into album.size below.
        Files.write(photo.toPath(), new byte[2048]);
        LocalAlbum album = new LocalAlbum(photo.getPath());
        album.size = photo.length();
        picker.onImageSelected(album);
        picker.findViewById(R.id.btn_right).performClick();
        // Delivers the picker's result to the chat, which is what makes the chat send the image.
        ChatFlow.returnResult(picker, chat, picker.getIntent());

        MessageEntity sent = ChatFlow.lastSent();
        assertTrue("image handed to the SIP service: " + sent, sent instanceof ImageMessageEntity);
        assertEquals("bob", sent.getTo());
        assertEquals("image/jpeg", sent.getMimeType());
        // The same path shows that the message points at the picked file itself.
        assertEquals(photo.getPath(), ((ImageMessageEntity) sent).getFilePath());
    }
}
