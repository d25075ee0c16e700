/*
 * Writes a real JPEG to the app's external DCIM folder, makes it the only row of a MediaStoreRows
 * provider and grants storage permissions. It then drives a page's image.choosePictures call
 * through ImageChooserActivity: the album list, the single photo's checkbox, and the confirm
 * button. The chooser's result is handed back to the page by hand, and the page's answer must
 * contain the photo's path. cameraPhoto must run before the chooser is built, because
 * onlyPhotoCell expects exactly one album and one photo.
 */
package com.daldaren.yuntongxun.sdk.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebActivity;
import com.daldaren.yuntongxun.sdk.ui.edu.WebFlow;
import com.daldaren.yuntongxun.sdk.widgets.MyeWebView;
import com.prirora.StartFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** A page asks for a picture (image.choosePictures): the album, a photo ticked, its path back to the page. */
@RunWith(RobolectricTestRunner.class)
public class ImageChooserTest {

    /**
     * Depth-first search that checks the view itself, then each child in order, and returns the
     * first match of the given list type, or null if there is none. The instanceof check in the
     * loop condition ends the loop at once for a view that is not a ViewGroup.
     */
    private static <T extends AbsListView> T list(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = list(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A photo of that name in the device's "Camera" album of the media store, readable by the app. */
    public static File cameraPhoto(String name) throws Exception {
        return cameraPhoto(name, 16, 16);
    }

    /** The same, a photo of that size. */
    public static File cameraPhoto(String name, int width, int height) throws Exception {
        // The nanoTime suffix gives every call a new file, so repeated calls with the same name do
        // not overwrite each other.
        File photo = new File(StartFlow.app().getExternalFilesDir("DCIM"), name + "-" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Clearing first leaves this photo as the store's only row, which is what onlyPhotoCell's
        // count of exactly 1 requires.
        MediaStoreRows.clear();
        MediaStoreRows.addPhoto(photo.getPath(), "Camera", photo.length());
        // Registers the provider under the media authority so the chooser's queries reach it;
        // query reads the static lists at call time.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return photo;
    }

    /** Opens the chooser's one album and gives the view of its one photo. */
    public static View onlyPhotoCell(ImageChooserActivity chooser) {
        ListView albums = list(chooser.getWindow().getDecorView(), ListView.class);
        assertNotNull("album list shown", albums);
        // The count is polled for up to 5 s rather than read once, and it must be exactly 1.
        assertTrue("album listed", StartFlow.waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1, 5000));
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        // A one-element array lets the lambda hand out the grid it finds, since a lambda can only
        // capture effectively final locals.
        GridView[] grid = new GridView[1];
        assertTrue("photo listed", StartFlow.waitFor(() -> {
            grid[0] = list(chooser.getWindow().getDecorView(), GridView.class);
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 1;
        }, 5000));
        // A null convertView makes the adapter build a new cell for position 0 rather than reuse
        // one.
        return grid[0].getAdapter().getView(0, null, grid[0]);
    }

    @Test
    public void pagePicksPhotoFromAlbum() throws Exception {
        File photo = cameraPhoto("beach");
        EduWebActivity page = WebFlow.openPage("/page/homework.html");
        MyeWebView view = WebFlow.webView(page);
        String id = WebFlow.callAsync(view, "image", "choosePictures", "{\"single\":true}");
        // An unconditional 300 ms wait for the asynchronous call to start the chooser.
        StartFlow.waitFor(() -> false, 300);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ImageChooserActivity.class.getName(), pick.getComponent().getClassName());
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, pick).setup().get();
        onlyPhotoCell(chooser).findViewById(R.id.image_chooser_image_checkbox).performClick();
        chooser.findViewById(R.id.btn_right).performClick();
        assertTrue("chooser closed", chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // Robolectric does not pass results back by itself; receiveResult delivers the chooser's
        // result intent to the page, paired with the original request intent.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        String result = WebFlow.awaitResult(view, id, 3000);
        assertNotNull("picture handed to the page", result);
        assertTrue(result, result.contains("https://localhost" + photo.getPath()));
    }
}
