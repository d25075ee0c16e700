/*
 * Runs a secret file from chat to the secret file screens: two files go on alice's disk, one is
 * sent to bob as a secret file and must yield a message carrying a key and a copy on alice's
 * secret disk. The Mine entry then opens the secret file list, whose row opens the file decrypted
 * in the reader and lists alice as a reader; the chat row's menu reaches the same readers, and a
 * second send shows after a pull-to-refresh. sendSecretFile and opened hold the steps used more
 * than once.
 */
package com.daldaren.clouddisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.SendFileTest;
import com.prirora.MineFlow;
import com.prirora.RowFlow;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import app.util.JsonUtils;
import appserver.AppServer;
import appserver.DiskHandlers;

/**
 * Secret files: a disk file sent to bob as a secret file ("+" -> secret file -> cloud file) goes
 * to alice's secret disk, encrypted; Mine -> my secret files lists it, opens it decrypted and shows who read it,
 * as the chat row's "view secret file" does.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretFilesTest {

    @Test
    public void secretFileSentIsListed() throws Exception {
        AppServer server = StartFlow.server();
        String name = "salaries-" + System.nanoTime() + ".txt";
        // The second file is put on the disk up front but sent only near the end, where it drives
        // the refresh check.
        String later = "bonuses-" + System.nanoTime() + ".txt";
        DiskHandlers.instance.addFile("alice", name, "confidential");
        DiskHandlers.instance.addFile("alice", later, "confidential too");
        // The secret files entry is added to Mine only for this test, and the finally block clears
        // the extra items again whatever the outcome.
        server.setExtraMineItems("My secret files", "/clouddisk/mySecretCloudDiskActivity");
        try {
            HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
            SipFlow.registeredWithPeer("bob");
            MessageActivity chat = ChatFlow.openChat(home, "bob");
            NetDiskMessage sent = sendSecretFile(chat, name);
            assertNotNull("the message carries the key", sent.secretKey);
            assertTrue("kept on alice's secret disk", DiskHandlers.instance.secretFileNames("alice").contains(name));

            Intent open = MineFlow.press(MineFlow.openMine(home), "My secret files");
            assertNotNull("secret files opened", open);
            MySecretFileListActivity secrets = Robolectric.buildActivity(MySecretFileListActivity.class, open).setup().get();
            RecyclerView list = secrets.findViewById(R.id.recyclerview_list);
            assertTrue("secret file listed", StartFlow.waitFor(() -> RowFlow.rows(list).contains(name), 8000));

            // Opening it is a reading the server logs; the row's viewers screen then lists alice.
            View row = list.getChildAt(0);
            // The row used is the list's first child; at this point only one secret file has been
            // sent, so it is that file's row.
            NetDiskFileDetailActivity detail = MineFlow.pressAndStart(row.findViewById(R.id.view_list_ll), NetDiskFileDetailActivity.class).get();
            // Polls until the reader's first child is a WebView whose last loaded URL points at a
            // local file holding the plaintext put on the disk; an IOException while that file is
            // not yet readable just means another poll.
            assertTrue("the file shown decrypted", StartFlow.waitFor(() -> {
                View page = detail.getReaderView() == null ? null : detail.getReaderView().getChildAt(0);
                String url = page instanceof WebView ? shadowOf((WebView) page).getLastLoadedUrl() : null;
                try {
                    return url != null && "confidential".equals(new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()),
                            StandardCharsets.UTF_8));
                } catch (java.io.IOException e) {
                    return false;
                }
            }, 8000));
            MySecretFileViewListActivity viewers = MineFlow.pressAndStart(row.findViewById(R.id.view_detail_ll),
                    MySecretFileViewListActivity.class).get();
            RecyclerView readers = viewers.findViewById(R.id.recyclerview_list);
            // Readers are listed by display name, so alice's cnname from the server is what the
            // rows must contain.
            String alice = server.user("alice").cnname;
            assertTrue("alice's reading listed", StartFlow.waitFor(() -> RowFlow.rows(readers).contains(alice), 8000));

            // The chat's own row offers the same readers ("view secret file").
            StartFlow.startedIntents();
            // The chat row is found by the file name, and the chosen menu entry must start the
            // viewers screen, which opened awaits for up to five seconds.
            ChatFlow.pickFromMenu(chat, ChatFlow.awaitRow(chat, name).findViewById(com.daldaren.yuntongxun.sdk.R.id.net_disk_file_container), 19);
            RecyclerView fromChat = opened(MySecretFileViewListActivity.class).findViewById(R.id.recyclerview_list);
            assertTrue("readers listed from the chat", StartFlow.waitFor(() -> RowFlow.rows(fromChat).contains(alice), 8000));

            // A file sent while the list is open shows once the list is pulled down.
            sendSecretFile(chat, later);
            ((SwipeRefreshView) secrets.findViewById(R.id.swiperefreshlayout_list)).triggerRefresh();
            // list still refers to the secret list built earlier, so this check sees rows loaded
            // by the refresh on that same screen.
            assertTrue("refreshed list shows the later file", StartFlow.waitFor(() -> RowFlow.rows(list).contains(later), 8000));
        } finally {
            server.setExtraMineItems();
        }
    }

    /** "+" -> secret file -> cloud file -> the disk row of that name; the message handed to the SIP service. */
    private static NetDiskMessage sendSecretFile(MessageActivity chat, String name) {
        SendFileTest.chooseFile(chat, com.daldaren.yuntongxun.sdk.R.string.net_disk_menu_secret_file,
                com.daldaren.yuntongxun.sdk.R.string.txt_choose_cloud_file);
        // Each screen in the pick chain is started by the one before and built from its intent:
        // the chat starts the source picker, whose cloud entry starts the disk file screen.
        CloudPickFiles sources = opened(CloudPickFiles.class);
        CloudAllActivity disk = DiskFlow.open(sources, R.id.cloud, CloudAllActivity.class);
        // a single pick: the row pressed is the choice
        assertTrue(RowFlow.press(DiskFlow.list(disk, name), name));
        // Results are passed back by hand in reverse order, disk screen to source picker and then
        // source picker to chat, each using the returning screen's own intent as result data.
        ChatFlow.returnResult(disk, sources, disk.getIntent());
        ChatFlow.returnResult(sources, chat, sources.getIntent());
        // The send is seen only through the last message handed to the SIP service; its MIME type
        // and a body naming the file mark it as this secret file.
        assertTrue("secret file message handed to the SIP service", StartFlow.waitFor(() ->
                ChatFlow.lastSent() != null && "text/secretFile".equals(ChatFlow.lastSent().getMimeType())
                        && ChatFlow.lastSent().getBody().contains(name), 8000));
        // The body is JSON of a NetDiskMessage, so parsing it gives the file name and secret key
        // the caller checks.
        NetDiskMessage sent = JsonUtils.fromJson(ChatFlow.lastSent().getBody(), NetDiskMessage.class);
        assertEquals(name, sent.fileName);
        return sent;
    }

    /**
     * Awaits the start of the given screen for up to five seconds, fails the test if none came,
     * and builds and sets up that activity from the captured intent.
     */
    private static <T extends android.app.Activity> T opened(Class<T> screen) {
        Intent intent = StartFlow.awaitStarted(screen, 5000, new ArrayList<>());
        assertNotNull(screen.getSimpleName() + " started", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
