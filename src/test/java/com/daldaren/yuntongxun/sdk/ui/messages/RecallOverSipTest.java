/*
 * Runs alice's app against the SIP stack double with bob as a registered peer whose Bob subclass
 * records each incoming MESSAGE. Alice types and sends a text, the test reads the x-msgid bob
 * received, waits until the row's delivered spinner hides, then picks menu entry 7 and compares
 * the recall's body with that id.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.yuntongxun.sdk.R;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.util.ServiceProvider;
import app.sip.SipEncryptor;

/**
 * A text alice sent bob over SIP, then recalled: the recall bob gets names the message by the
 * x-msgid bob got it with, so bob's copy can be withdrawn.
 */
@RunWith(RobolectricTestRunner.class)
public class RecallOverSipTest {

    /** bob's account of the pjsua2 stand-in, keeping each MESSAGE: its type, x-msgid and body. */
    static class Bob extends SipFlow.Peer {
        /**
         * CopyOnWriteArrayList because the stack's callback adds entries while the test thread
         * iterates in first.
         */
        final List<String[]> got = new CopyOnWriteArrayList<>();

        /** The first MESSAGE of that type: {type, x-msgid, body}, or null. */
        String[] first(String type) {
            for (String[] m : got) {
                if (type.equals(m[0])) {
                    return m;
                }
            }
            return null;
        }

        @Override
        public void onInstantMessage(OnInstantMessageParam prm) {
            // (?im) makes the match case-insensitive and lets ^ match at each line start, so an
            // x-msgid header anywhere in the raw message is found; the id is the first run of
            // non-space characters after it.
            Matcher id = Pattern.compile("(?im)^x-msgid:\\s*(\\S+)").matcher(prm.getRdata().getWholeMsg());
            // The id entry is null when no such header exists; the body is stored decrypted so it
            // can be compared as plain text.
            got.add(new String[]{prm.getContentType(), id.find() ? id.group(1) : null, SipEncryptor.decrypt(prm.getMsgBody())});
        }
    }

    @Test
    public void recallNamesTheMessageBobGot() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SipFlow.startBehindLicence();
        assertTrue("registered", StartFlow.waitFor(() ->
                ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.SUCCESS, 5000));
        Bob bob = SipFlow.peer("bob", new Bob());
        bob.setRegistration(true);

        MessageActivity chat = ChatFlow.openChat(home, "bob");
        ((EditText) chat.findViewById(R.id.embedded_text_editor)).setText("meet at nine");
        chat.findViewById(R.id.multi_input_send_btn).performClick();
        assertTrue("bob got it", StartFlow.waitFor(() -> bob.first("text/plain") != null, 5000));
        String bobsId = bob.first("text/plain")[1];
        assertTrue("shown delivered", StartFlow.waitFor(() -> {
            View row = ChatFlow.findRow(chat, "meet at nine");
            // The delivered progress bar hiding is taken as delivery, and the recall is only
            // requested after that.
            return row != null && row.findViewById(R.id.delivered_pb).getVisibility() != View.VISIBLE;
        }, 5000));

        // Index 7 is the same menu position RecallTest uses for recall.
        ChatFlow.pickFromMenu(chat, "meet at nine", 7);
        assertTrue("recall reached bob", StartFlow.waitFor(() -> bob.first("text/cancel") != null, 5000));
        // Index 2 is the decrypted body of the cancel, which must equal index 1 of the text bob
        // got, its x-msgid.
        assertEquals(bobsId, bob.first("text/cancel")[2]);
    }
}
