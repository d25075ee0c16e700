package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.daldaren.clouddisk.ui.CloudAllActivity;
import com.daldaren.clouddisk.ui.CloudFileManager;
import com.daldaren.clouddisk.ui.CloudFileManagerFragment;
import com.daldaren.clouddisk.ui.CloudPickFiles;
import com.daldaren.clouddisk.ui.CloudRecentActivity;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import app.util.JsonUtils;
import appserver.DiskHandlers;

/**
 * Send a file from the cloud disk: "+" -> file -> cloud file, the disk's file ticked and
 * confirmed; once the disk has sent it on to bob, the file message is handed to the SIP service.
 * Or a local file, through the system's file chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class SendFileTest {

    private static <T extends android.app.Activity> T opened(Class<T> screen) {
        Intent intent = StartFlow.awaitStarted(screen, 5000, new ArrayList<>());
        assertNotNull(screen.getSimpleName() + " started", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** "+" -> file, then the entry of the choose-file dialog with that label. */
    private static void chooseFile(MessageActivity chat, int labelRes) {
        chooseFile(chat, R.string.net_disk_menu_file, labelRes);
    }

    /** "+" -> the item of that label, then the entry of the choose-file dialog with that label. */
    public static void chooseFile(MessageActivity chat, int menuRes, int labelRes) {
        ChatFlow.tapPlusMenu(chat, menuRes);
        Dialog choose = ShadowDialog.getLatestDialog();
        View label = ChatFlow.findText(choose.getWindow().getDecorView(), chat.getString(labelRes));
        assertNotNull(chat.getString(labelRes) + " offered", label);
        View item = label;
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    /** The file list of the disk screen, once one of its rows shows the name; null if none does. */
    private static ListView listing(CloudFileManager disk, String name) {
        ListView[] list = new ListView[1];
        StartFlow.waitFor(() -> {
            for (Fragment f : disk.getSupportFragmentManager().getFragments()) {
                ListView l = f instanceof CloudFileManagerFragment ? ((CloudFileManagerFragment<?>) f).listView : null;
                if (l != null && RowFlow.position(l, name) >= 0) {
                    list[0] = l;
                    return true;
                }
            }
            return false;
        }, 8000);
        return list[0];
    }

    /** In the file sources the caller started: the cloud disk, the file of that name ticked and confirmed; the results go back. */
    public static void pickFromDisk(Activity caller, String name) {
        CloudPickFiles sources = opened(CloudPickFiles.class);
        sources.findViewById(com.daldaren.clouddisk.R.id.cloud).performClick();
        CloudAllActivity disk = opened(CloudAllActivity.class);
        ListView list = listing(disk, name);
        assertNotNull("file listed", list);
        assertTrue(RowFlow.press(list, name));
        assertTrue("OK on screen", disk.rightButton.isShown());
        disk.rightButton.performClick();
        ChatFlow.returnResult(disk, sources, disk.getIntent());
        ChatFlow.returnResult(sources, caller, sources.getIntent());
    }

    @Test
    public void cloudFileSent() throws Exception {
        StartFlow.server();
        String name = "budget-" + System.nanoTime() + ".txt";
        DiskHandlers.instance.addFile("alice", name, "numbers");
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");

        chooseFile(chat, R.string.txt_choose_cloud_file);
        pickFromDisk(chat, name);

        assertTrue("file message handed to the SIP service", StartFlow.waitFor(() ->
                ChatFlow.lastSent() != null && "text/netdisk".equals(ChatFlow.lastSent().getMimeType()), 5000));
        MessageEntity sent = ChatFlow.lastSent();
        assertEquals("bob", sent.getTo());
        assertEquals(name, JsonUtils.fromJson(sent.getBody(), NetDiskMessage.class).fileName);
    }

    /** Recent files are the files sent: the disk file sent to bob is offered under "recent", one not sent is not. */
    @Test
    public void sentFileListedInRecent() throws Exception {
        StartFlow.server();
        String sent = "agenda-" + System.nanoTime() + ".txt";
        String kept = "draft-" + System.nanoTime() + ".txt";
        DiskHandlers.instance.addFile("alice", sent, "agenda");
        DiskHandlers.instance.addFile("alice", kept, "draft");
        MessageActivity chat = ChatFlow.openChat(StartFlow.startToHome("alice", "alice1").get(), "bob");
        chooseFile(chat, R.string.txt_choose_cloud_file);
        pickFromDisk(chat, sent);
        assertTrue("file message handed to the SIP service", StartFlow.waitFor(() ->
                ChatFlow.lastSent() != null && "text/netdisk".equals(ChatFlow.lastSent().getMimeType()), 5000));

        chooseFile(chat, R.string.txt_choose_cloud_file);
        CloudPickFiles sources = opened(CloudPickFiles.class);
        sources.findViewById(com.daldaren.clouddisk.R.id.recent).performClick();
        CloudRecentActivity recent = opened(CloudRecentActivity.class);
        ListView list = listing(recent, sent);
        assertNotNull("sent file in recent", list);
        assertTrue("a file not sent is not", RowFlow.position(list, kept) < 0);
    }

    /**
     * A local file: "+" -> file -> local file opens the system's file chooser; the document it
     * returns is uploaded and the file message handed to the SIP service links the uploaded copy.
     */
    @Test
    public void localFileSent() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        MessageActivity chat = ChatFlow.openChat(home, "bob");
        chooseFile(chat, R.string.txt_choose_local_file);
        Intent chooser = null;
        for (Intent i : StartFlow.startedIntents()) {
            if (Intent.ACTION_GET_CONTENT.equals(i.getAction())) {
                chooser = i;
            }
        }
        assertNotNull("file chooser opened", chooser);

        // The host's part: the chooser answers with a document of a provider (here the app's own).
        File doc = new File(StartFlow.app().getCacheDir(), "minutes.txt");
        Files.write(doc.toPath(), "minutes of monday".getBytes(StandardCharsets.UTF_8));
        Uri uri = FileProvider.getUriForFile(StartFlow.app(), "com.prirora.fileprovider", doc);
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));

        assertTrue("file message handed to the SIP service", StartFlow.waitFor(() ->
                ChatFlow.lastSent() != null && "text/netdisk".equals(ChatFlow.lastSent().getMimeType()), 8000));
        MessageEntity sent = ChatFlow.lastSent();
        assertEquals("bob", sent.getTo());
        NetDiskMessage file = JsonUtils.fromJson(sent.getBody(), NetDiskMessage.class);
        assertEquals("minutes.txt", file.fileName);
        assertEquals("minutes of monday", ChatFlow.serverGet(file.url));
    }
}
