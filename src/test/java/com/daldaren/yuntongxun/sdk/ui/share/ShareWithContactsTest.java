/*
 * Opens a text file in the app the way the system opens a file, then sends it to bob through the
 * share screen. The contact picker's answer is injected as an activity result, and SipFlow's peer
 * account records what reaches bob. The test passes once a decrypted message parses as a
 * NetDiskMessage with the file's name and its url serves the file's text from the server.
 */
package com.daldaren.yuntongxun.sdk.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatFlow;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.ui.ChooseOpenTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import app.util.JsonUtils;

/** A file opened with the app and sent to a contact: uploaded, then sent as a disk file message that reaches the contact. */
@RunWith(RobolectricTestRunner.class)
public class ShareWithContactsTest {

    @Test
    public void openedFileSentToContact() throws Exception {
        // Sign-in comes first, because the SIP registration below uses the signed-in account.
        StartFlow.startToHome("alice", "alice1");
        // Starts the stack, registers alice, and registers bob's account, which records decrypted
        // message bodies in bob.messages.
        SipFlow.Peer bob = SipFlow.registeredWithPeer("bob");
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The nanoTime suffix makes the name unique; the message is later recognised by this file
        // name.
        File file = new File(StartFlow.app().getExternalFilesDir(null), "agenda-" + System.nanoTime() + ".txt");
        Files.write(file.toPath(), "monday agenda".getBytes());
        // As the system opens a file with the app (the manifest's VIEW filter).
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(StartFlow.app(), ChooseOpenTypeActivity.class);
        ChooseOpenTypeActivity choose = Robolectric.buildActivity(ChooseOpenTypeActivity.class, view).setup().get();
        // Drains earlier intents so the waits below see only what the chooser and the share screen
        // start.
        StartFlow.startedIntents();
        choose.findViewById(com.prirora.R.id.tv_send_to_contact).performClick();
        Intent open = StartFlow.awaitStarted(ShareWithContactsActivity.class, 3000, new ArrayList<>());
        assertNotNull("share screen started", open);
        ShareWithContactsActivity share = Robolectric.buildActivity(ShareWithContactsActivity.class, open).setup().get();
        // The share screen starts the contact picker on its own as it is created.
        Intent pick = StartFlow.awaitStarted(PickContactGroupActivity.class, 3000, new ArrayList<>());
        assertNotNull("contact picker started", pick);
        // The picker's answer: bob chosen.
        HashMap<String, String> chosen = new HashMap<>();
        chosen.put("bob", "Bob");
        // Delivers RESULT_OK with a map from account to display name under "selected_contacts", as
        // a finished pick would.
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_contacts", chosen));
        share.findViewById(R.id.ok).performClick();

        // A one-element array lets the lambda record the match; a later matching message
        // overwrites an earlier one.
        NetDiskMessage[] got = new NetDiskMessage[1];
        assertTrue("bob got the file: " + bob.messages, StartFlow.waitFor(() -> {
            for (String m : bob.messages) {
                // Messages that parse to null or carry another file name are passed over.
                NetDiskMessage disk = JsonUtils.fromJson(m, NetDiskMessage.class);
                if (disk != null && file.getName().equals(disk.fileName)) {
                    got[0] = disk;
                }
            }
            return got[0] != null;
        }, 10000));
        // Fetches the message's url from the server and compares the result with the bytes written
        // at the start.
        assertEquals("the uploaded file", "monday agenda", ChatFlow.serverGet(got[0].url));
    }
}
