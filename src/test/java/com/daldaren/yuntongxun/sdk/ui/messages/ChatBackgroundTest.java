/*
 * Walks alice from home through Mine, Settings and chat background, taps the custom background and
 * picks from the menu of the dialog that opens. A 64x48 JPEG written into the app's files
 * directory is clicked in the chooser, and the crop screen then runs. Results go back by hand,
 * crop to chooser first and chooser to background screen second, because each screen finishes only
 * after it gets its own result. The test then checks that the preference flag is set and that a
 * non-empty file sits at the kept path. Last, a chat with bob opened afterwards must have a bitmap
 * background.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.daldaren.component.commonlib.api.LocalAlbum;
import com.daldaren.yuntongxun.sdk.ui.gallery.ImageChooserActivity;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;
import com.prirora.ui.prefs.user.UserSettingActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import app.config5.CommonConfig;

/**
 * Chat background: Settings -> chat background -> custom -> from the gallery: the picked photo,
 * cropped, is kept as the custom background, and a chat opened afterwards shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBackgroundTest {

    @Test
    public void pickedBackgroundKeptAndShown() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        // Storage permissions are granted up front, since the chooser and the cropped file both
        // use shared storage.
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class,
                MineFlow.press(MineFlow.openMine(home), "Settings")).setup().get();
        ChatMsgBackgroundActivity background = MineFlow.pressAndStart(
                settings.findViewById(com.prirora.R.id.lin_setting_chat_bg), ChatMsgBackgroundActivity.class).get();

        background.findViewById(com.daldaren.yuntongxun.sdk.R.id.rel_chat_msg_custom_bg).performClick();
        View menu = background.getMPickUpAvatarImageDialog().getWindow().getDecorView();
        StartFlow.startedIntents();
        ((View) ChatFlow.findText(menu, background.getString(com.daldaren.yuntongxun.sdk.R.string.pick_form_camera)).getParent()).performClick();
        Intent pick = StartFlow.awaitStarted(ImageChooserActivity.class, 5000, new ArrayList<>());
        assertNotNull("gallery opened", pick);
        ImageChooserActivity picker = Robolectric.buildActivity(ImageChooserActivity.class, pick).setup().get();
        File photo = new File(StartFlow.app().getFilesDir(), "meadow.jpg");
        // A real decodable file is needed because the crop screen loads the picked image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ArrayList<LocalAlbum> photos = new ArrayList<>();
        photos.add(new LocalAlbum(photo.getPath()));
        // Position 0 of a one-entry list, passed with a throwaway view, stands in for the tap.
        picker.onImageClicked(0, photos, new View(picker));
        Intent crop = StartFlow.awaitStarted(CropImageActivity.class, 5000, new ArrayList<>());
        assertNotNull("crop started", crop);
        ChatFlow.returnResult(Robolectric.buildActivity(CropImageActivity.class, crop).setup().get(), picker, crop);
        // The background screen gets the chooser's result under the pick intent it started the
        // chooser with.
        ChatFlow.returnResult(picker, background, pick);

        assertTrue("custom background kept", StartFlow.waitFor(() -> CommonConfig.ImPrefs.INSTANCE.isCustomChatBg()
                && new File(CommonConfig.ImPrefs.INSTANCE.getCustomChatBgPath()).length() > 0, 5000));
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        View content = chat.findViewById(android.R.id.content);
        // The background lands on the content view asynchronously, so this polls for up to 5
        // seconds.
        assertTrue("chat shows the background", StartFlow.waitFor(() -> content.getBackground() instanceof BitmapDrawable, 5000));
    }
}
