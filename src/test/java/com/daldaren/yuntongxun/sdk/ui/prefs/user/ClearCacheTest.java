/*
 * Robolectric test of clearing cached files from Settings. It writes a 4096-byte file into the
 * app's file cache directory and opens the clear-cache screen. It presses the clear-files row and
 * finds the confirmation dialog among the screen's fragments. After pressing that dialog's
 * negative button, it polls until the file is gone and the size label shows zero formatted.
 */
package com.daldaren.yuntongxun.sdk.ui.prefs.user;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.ui.prefs.user.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.util.AppConstants;
import app.util.FileUtils;

/** Settings -> clear cache -> clear files, confirmed: the measured cached file is gone and its size shows 0. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    @Test
    public void clearFilesDeletesCachedFiles() throws Exception {
        UserSettingActivity settings = MineFlow.openSettings();
        File cached = new File(AppConstants.FILE_CACHE_DIR, "cached.bin");
        // The cache directory may not exist yet, so it is created before the write.
        cached.getParentFile().mkdirs();
        // Four kilobytes of zero bytes give the cache a non-zero size to clear.
        Files.write(cached.toPath(), new byte[4096]);
        ClearCacheActivity clear = MineFlow.pressAndStart(settings.findViewById(R.id.clearCacheLayout),
                ClearCacheActivity.class).get();
        clear.findViewById(R.id.clear_file).performClick();
        // A one-element array lets the lambda below hand the found dialog out.
        BasicDialog[] dialog = new BasicDialog[1];
        assertTrue("confirmation shown", StartFlow.waitFor(() -> {
            List<Fragment> list = clear.getSupportFragmentManager().getFragments();
            for (Fragment f : list) {
                // Only a BasicDialog whose negativeButton is set counts. If several match, the
                // last one in the fragment list is kept.
                if (f instanceof BasicDialog && ((BasicDialog) f).negativeButton != null) {
                    dialog[0] = (BasicDialog) f;
                }
            }
            return dialog[0] != null;
        }, 3000));
        // The clear is confirmed through the dialog's negative button.
        dialog[0].negativeButton.performClick();
        assertTrue("cached file deleted", StartFlow.waitFor(() -> !cached.exists(), 5000));
        TextView size = clear.findViewById(R.id.clear_file_num);
        // The label is compared with FileUtils' own formatting of 0 bytes, so the expected text is
        // not written out here.
        assertTrue("size shows 0", StartFlow.waitFor(() -> FileUtils.formatFileSize(0L).contentEquals(size.getText()), 5000));
    }
}
