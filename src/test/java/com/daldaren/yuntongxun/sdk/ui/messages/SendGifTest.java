/*
 * Sends a GIF from an installed expression package and checks what reaches the SIP service. The
 * test writes a one-entry zip named smile.gif, installs it as the "cats" package, then opens the
 * chat with bob and picks GIF from the "+" menu. It polls until the package's grid page has items,
 * then lays the grid out and clicks its first item. The last message handed over must be image/gif
 * for bob, with a body that names the GIF's server address.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.gif.GifGridFragment;
import com.daldaren.yuntongxun.sdk.ui.gif.GifsFragment;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.cache.manager.ExpressionManager;

/**
 * Send a GIF: with a downloaded expression package, "+" -> GIF shows the package's GIFs; the one
 * tapped is handed to the SIP service as a GIF message for bob.
 */
@RunWith(RobolectricTestRunner.class)
public class SendGifTest {

    /**
     * Forces a measure and layout pass at a fixed 1080×700 size. An AdapterView creates its child
     * views only during layout, so the grid's getChildAt(0) has something to return only after
     * this runs.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 700);
    }

    @Test
    public void tappedGifIsSent() throws Exception {
        // Both the install addresses and the expected message body are built from this prefix. The
        // body must contain base + "cats/smile.gif", which is the package's base address "cats/"
        // followed by the zip entry's name.
        String base = StartFlow.server().baseUrl() + "/expression/";
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        // Alice downloaded the "cats" package earlier (its zip unpacked and recorded as installed).
        File zip = new File(StartFlow.app().getFilesDir(), "cats.zip");
        // Try-with-resources closes the stream, and ZipOutputStream writes the zip's central
        // directory only on close. The archive is therefore complete before installExpression
        // reads it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("smile.gif"));
            out.write(Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7"));
            out.closeEntry();
        }
        Thread install = new Thread(() -> ExpressionManager.getInstance().installExpression("Cats", "cats",
                base + "cats.zip", zip.getPath(), base + "cats/coverImg", base + "cats/"));
        install.start();
        // join blocks until installExpression returns, so the package is recorded before the GIF
        // panel is opened.
        install.join();
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        ChatFlow.tapPlusMenu(chat, R.string.add_gif);
        ChatFlow.idleFor(300);
        GifsFragment panel = ChatFlow.findFragment(chat, GifsFragment.class);
        // A one-slot array lets the polling lambda store the grid it found, because a lambda
        // cannot assign a local variable. The grid is used after the wait.
        GridView[] grid = new GridView[1];
        assertTrue("package's GIFs shown", StartFlow.waitFor(() -> {
            // The panel is laid out again on each poll so that any page added since the last poll
            // gets a view. The grid counts as missing while the page has no view yet.
            layOut(panel.requireView());
            GifGridFragment page = ChatFlow.findFragment(chat, GifGridFragment.class);
            grid[0] = page.getView() == null ? null : page.getView().findViewById(R.id.gif_gridView);
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > 0;
        }, 5000));
        layOut(grid[0]);
        // Position 0 is smile.gif, the only entry in the zip.
        grid[0].performItemClick(grid[0].getChildAt(0), 0, 0);

        MessageEntity sent = ChatFlow.lastSent();
        assertNotNull("GIF handed to the SIP service", sent);
        assertEquals("image/gif", sent.getMimeType());
        assertEquals("bob", sent.getTo());
        assertTrue(sent.getBody(), sent.getBody().contains(base + "cats/smile.gif"));
    }
}
