package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.daldaren.yuntongxun.sdk.R;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** A photo bob sent, tapped in the chat, opens full screen and shows the picture. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFullScreenTest {

    private static View findImage(MessageActivity chat) {
        ChatFlow.findRow(chat, "\u0000"); // lays the rows out
        ListView list = ChatFlow.list(chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            View image = list.getChildAt(i).findViewById(R.id.imageview);
            if (image != null && image.getVisibility() == View.VISIBLE) {
                return image;
            }
        }
        return null;
    }

    private static ImageView shownImage(View v) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            return (ImageView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView found = shownImage(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void chatPhotoOpensFullScreen() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(StartFlow.app().getExternalFilesDir("images"), "sunset-" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The photo bob sent, already downloaded to its local path.
        ChatFlow.storeReceived("bob", StartFlow.server().baseUrl() + "/media/" + photo.getName(),
                "mime_type", "image/jpeg", "file_path", photo.getPath(), "x_msgid", "img-" + System.nanoTime());
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        View[] image = new View[1];
        assertTrue("photo shown in the chat", StartFlow.waitFor(() -> (image[0] = findImage(chat)) != null, 5000));

        StartFlow.startedIntents();
        image[0].performClick();
        Intent open = StartFlow.awaitStarted(PreviewPhotosActivity.class, 3000, new ArrayList<>());
        assertNotNull("photo viewer started", open);
        PreviewPhotosActivity viewer = Robolectric.buildActivity(PreviewPhotosActivity.class, open).setup().get();
        ImageView[] full = new ImageView[1];
        assertTrue("photo shown full screen", StartFlow.waitFor(() ->
                (full[0] = shownImage(viewer.getWindow().getDecorView())) != null, 5000));
        Bitmap shown = ((BitmapDrawable) full[0].getDrawable()).getBitmap();
        assertEquals(24, shown.getWidth());
        assertEquals(16, shown.getHeight());
    }
}
