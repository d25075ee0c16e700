package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.daldaren.clouddisk.ui.CloudAllActivity;
import com.daldaren.clouddisk.ui.CloudFileManagerFragment;
import com.daldaren.clouddisk.ui.CloudPickFiles;
import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.RowFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.util.JsonUtils;
import appserver.DiskHandlers;

/**
 * Send a file from the cloud disk: "+" -> file -> cloud file, the disk's file ticked and
 * confirmed; once the disk has sent it on to bob, the file message is handed to the SIP service.
 */
@RunWith(RobolectricTestRunner.class)
public class SendFileTest {

    private static <T extends android.app.Activity> T opened(Class<T> screen) {
        Intent intent = StartFlow.awaitStarted(screen, 5000, new ArrayList<>());
        assertNotNull(screen.getSimpleName() + " started", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void cloudFileSent() throws Exception {
        StartFlow.server();
        String name = "budget-" + System.nanoTime() + ".txt";
        DiskHandlers.instance.addFile("alice", name, "numbers");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        ChatFlow.tapPlusMenu(chat, R.string.net_disk_menu_file);
        Dialog choose = ShadowDialog.getLatestDialog();
        View label = ChatFlow.findText(choose.getWindow().getDecorView(), chat.getString(R.string.txt_choose_cloud_file));
        assertNotNull("cloud file offered", label);
        View item = label;
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        CloudPickFiles sources = opened(CloudPickFiles.class);
        sources.findViewById(com.daldaren.clouddisk.R.id.cloud).performClick();
        CloudAllActivity disk = opened(CloudAllActivity.class);
        ListView[] list = new ListView[1];
        assertTrue("file listed", StartFlow.waitFor(() -> {
            for (Fragment f : disk.getSupportFragmentManager().getFragments()) {
                ListView l = f instanceof CloudFileManagerFragment ? ((CloudFileManagerFragment<?>) f).listView : null;
                if (l != null && RowFlow.position(l, name) >= 0) {
                    list[0] = l;
                    return true;
                }
            }
            return false;
        }, 8000));
        assertTrue(RowFlow.press(list[0], name));
        disk.rightButton.performClick();
        ChatFlow.returnResult(disk, sources, disk.getIntent());
        ChatFlow.returnResult(sources, chat, sources.getIntent());

        assertTrue("file message handed to the SIP service", StartFlow.waitFor(() ->
                ChatFlow.lastSent() != null && "text/netdisk".equals(ChatFlow.lastSent().getMimeType()), 5000));
        MessageEntity sent = ChatFlow.lastSent();
        assertEquals("bob", sent.getTo());
        assertEquals(name, JsonUtils.fromJson(sent.getBody(), NetDiskMessage.class).fileName);
    }
}
