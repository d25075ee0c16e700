package com.daldaren.clouddisk.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirora.MineFlow;
import com.prirora.RowFlow;
import com.prirora.StartFlow;
import com.prirora.ui.mine.MineFragment;

import org.robolectric.Robolectric;

import java.util.ArrayList;

import appserver.AppServer;

/** The cloud disk of a started app: opened from Mine, its rows and actions pressed as a user does. */
final class DiskFlow {
    private DiskFlow() {
    }

    /** Signs in as alice and opens "My cloud disk" from Mine. */
    static MyCloudDiskHomePageActivity openHome() throws Exception {
        AppServer server = StartFlow.server();
        server.setExtraMineItems("My cloud disk", "/clouddisk/myCloudDiskActivity");
        try {
            MineFragment mine = MineFlow.openMine(StartFlow.startToHome("alice", "alice1").get());
            Intent intent = MineFlow.press(mine, "My cloud disk");
            assertNotNull("disk home started", intent);
            return Robolectric.buildActivity(MyCloudDiskHomePageActivity.class, intent).setup().get();
        } finally {
            server.setExtraMineItems();
        }
    }

    /** Presses the view of that id and returns the screen it starts, created. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        StartFlow.startedIntents();
        from.findViewById(viewId).performClick();
        Intent intent = StartFlow.awaitStarted(screen, 5000, new ArrayList<>());
        assertNotNull(screen.getSimpleName() + " started", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The file list of the tab on screen, once one of its rows shows the text. */
    @SuppressWarnings("deprecation")
    static ListView list(CloudFileManager screen, String text) {
        ListView[] found = new ListView[1];
        StartFlow.waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                ListView list = f instanceof CloudFileManagerFragment ? ((CloudFileManagerFragment<?>) f).listView : null;
                if (list != null && f.getUserVisibleHint() && RowFlow.position(list, text) >= 0) {
                    found[0] = list;
                    return true;
                }
            }
            return false;
        }, 8000);
        assertNotNull("a row shows " + text, found[0]);
        return found[0];
    }

    /** Edit, select the file's row, and press the action of that title. */
    static void act(CloudFileManager screen, String file, int title) {
        assertTrue("Edit on screen", screen.rightButton.isShown());
        screen.rightButton.performClick();
        assertTrue("row selected", RowFlow.press(list(screen, file), file));
        String name = screen.getString(title);
        for (TextView action : screen.actionViews) {
            if (action.getVisibility() == View.VISIBLE && name.contentEquals(action.getText())) {
                action.performClick();
                return;
            }
        }
        throw new AssertionError("no action " + name);
    }
}
