/*
 * Walks a picked photo through preview and editing. A page's JS bridge opens the album for a
 * single choice; the one photo is checked and previewed, and the preview opens the editor on its
 * path. In the editor, a quarter turn followed by both done buttons writes the turned picture to
 * the save path given in the intent. The editor's result is then handed back to the preview, whose
 * confirm must return the saved file as the selected image.
 */
package com.daldaren.imagepicker.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity;
import com.daldaren.yuntongxun.sdk.ui.edu.WebFlow;
import com.daldaren.yuntongxun.sdk.ui.gallery.ImageChooserActivity;
import com.daldaren.yuntongxun.sdk.ui.gallery.ImageChooserTest;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.PhotoViewActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.PhotoViewFragment;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * A photo picked in the album is previewed and edited: the editor opens on it, a turn and "done"
 * write the turned picture, and the preview then hands the edited file back as the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditTest {

    @Test
    public void pickedPhotoEditedAndChosen() throws Exception {
        // A 24x16 camera photo, so a quarter turn shows up as a swapped size.
        File photo = ImageChooserTest.cameraPhoto("garden", 24, 16);
        EduWebActivity page = WebFlow.openPage("/page/homework.html");
        // Asks the page's image bridge for a single picture, which starts the album for a result.
        WebFlow.callAsync(WebFlow.webView(page), "image", "choosePictures", "{\"single\":true}");
        // The condition is always false, so this simply waits the full 300 ms for the chooser to
        // be started.
        StartFlow.waitFor(() -> false, 300);
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        // Checks the only photo's box, which is required before preview will act on it.
        ImageChooserTest.onlyPhotoCell(chooser).findViewById(R.id.image_chooser_image_checkbox).performClick();

        // Preview the chosen photo, then edit it.
        chooser.findViewById(R.id.image_chooser_preview_button).performClick();
        Intent previewIntent = StartFlow.awaitStarted(PhotoViewActivity.class, 3000, new ArrayList<>());
        assertNotNull("preview started", previewIntent);
        PhotoViewActivity preview = Robolectric.buildActivity(PhotoViewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.tv_edit_photo).performClick();
        ShadowActivity.IntentForResult[] edit = new ShadowActivity.IntentForResult[1];
        assertTrue("editor started", StartFlow.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            // Drains every intent started for a result and keeps the editor's. Other intents are
            // discarded, and the polling continues until the editor's intent appears or 3 seconds
            // pass.
            while ((next = shadowOf(preview).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null
                        && IMGEditActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    edit[0] = next;
                }
            }
            return edit[0] != null;
        }, 3000));
        assertEquals(IMGEditActivity.class.getName(), edit[0].intent.getComponent().getClassName());
        // The editor receives the picked file's own path.
        assertEquals(photo.getPath(), edit[0].intent.getStringExtra("IMAGE_PATH"));

        // Turn the photo a quarter in the clip tool, then done.
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit[0].intent).setup().get();
        // The order matters: enter the clip tool, rotate, confirm the clip, then finish the edit,
        // which writes the file.
        editor.findViewById(com.daldaren.imagepicker.R.id.btn_clip).performClick();
        editor.findViewById(com.daldaren.imagepicker.R.id.ib_clip_rotate).performClick();
        editor.findViewById(com.daldaren.imagepicker.R.id.ib_clip_done).performClick();
        editor.findViewById(com.daldaren.imagepicker.R.id.tv_done).performClick();
        // The output path comes from the same intent the preview started the editor with.
        String saved = edit[0].intent.getStringExtra("IMAGE_SAVE_PATH");
        Bitmap edited = BitmapFactory.decodeFile(saved);
        assertNotNull("edited picture written", edited);
        // The width and height swap under a quarter turn: 24x16 becomes 16x24.
        assertEquals("turned: 24x16 became 16x24", 16 + "x" + 24, edited.getWidth() + "x" + edited.getHeight());
        // Delivers the editor's result to the preview as its activity result, which replaces the
        // chosen file with the saved one.
        ChatFlow.returnResult(editor, preview, edit[0].intent);

        // The condition is always false, so this is a fixed 300 ms pause that lets the preview
        // handle the result before it is confirmed.
        StartFlow.waitFor(() -> false, 300);
        preview.btnRight.performClick();
        assertTrue("preview closed", preview.isFinishing());
        // The first selected path must be the edited file, not the original photo.
        ArrayList<String> chosen = shadowOf(preview).getResultIntent().getStringArrayListExtra(PhotoViewFragment.IMAGE_SELECTED_LIST);
        assertEquals("the edited picture is the chosen one", saved, chosen.get(0));
    }
}
