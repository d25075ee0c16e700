/*
 * Drives one incoming call from bob through every in-call control on a single InCallActivity, in a
 * fixed order. The call must be answered before the card's controls are pressed, and the
 * conference must end before hold and transfer. pickMore opens the card's "more" popup and picks
 * an entry by its text resource. pickCarol serves the contact picker that both add call and
 * transfer open. Both of carol's incoming calls land in her peer, which records each caller's URI
 * in carol.callers, so the later steps can tell whether alice or bob is calling her.
 */
package com.daldaren.call.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daldaren.call.R;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.service.SipNotifications;
import com.daldaren.yuntongxun.sdk.ui.contacts.ContactsFlow;
import com.daldaren.yuntongxun.sdk.ui.messages.PickupSipUri;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.ui.contacts.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnDtmfDigitParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.util.ServiceProvider;
import app.sip.SipCall;
import app.sip.SipCallManager;

/**
 * An incoming SIP call rings and shows the ongoing-call notification; once answered, the in-call
 * card's controls act on the call: mute and speaker route the audio, the keypad's digit and star
 * reach the caller as DTMF, record starts a recording, add call to a contact picked in PickupSipUri
 * joins that contact to a conference, hold puts the caller on hold and transfer to a picked contact
 * makes the caller call that contact.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest {
    /** Opens the card's "more" popup and picks the entry of that text. */
    private static void pickMore(InCallActivity screen, int textRes) {
        // The popup is looked up as the application's latest popup window, so this click must be
        // the one that shows it.
        screen.findViewById(R.id.call_down_more_image).performClick();
        PopupWindow popup = shadowOf(StartFlow.app()).getLatestPopupWindow();
        assertNotNull("more shown", popup);
        ListView list = popup.getContentView().findViewById(R.id.call_pop_group);
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are matched by text resource id rather than shown text; the first match is
            // clicked, with its position passed as both position and row id.
            if (((InCallCard.CallPopWindowEntry) items.getItem(i)).getTextRes() == textRes) {
                list.performItemClick(items.getView(i, null, list), i, i);
                return;
            }
        }
        // No entry with that text resource makes the test fail, with the entry's resolved text in
        // the message.
        throw new AssertionError("no " + screen.getString(textRes) + " under more");
    }

    /** Picks carol in the PickupSipUri the screen opened and hands her back to the screen. */
    private static void pickCarol(InCallActivity screen) {
        // getNextStartedActivityForResult takes the pending request, so a second call sees the
        // next picker opened (the transfer's), not the add call's again.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PickupSipUri.class.getName(), pick.getComponent().getClassName());
        // Typing "carol" into the digits field filters the picker; the wait requires exactly one
        // offered row before row 0 is clicked.
        PickupSipUri picker = Robolectric.buildActivity(PickupSipUri.class, pick).setup().get();
        ((EditText) picker.findViewById(com.daldaren.yuntongxun.sdk.R.id.digitsText)).setText("carol");
        ListView contacts = picker.findViewById(com.daldaren.yuntongxun.sdk.R.id.contacts_list);
        assertTrue("carol offered", StartFlow.waitFor(() -> contacts.getAdapter().getCount() == 1, 3000));
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        // The picker's result intent is delivered back to the screen against the same request
        // intent, as Android would on return.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void ringsThenControlsActOnTheCall() throws Exception {
        // carol, a friend of alice's, is the transfer's target.
        StartFlow.server().addUser("carol", "carol1", "Carol");
        // carol adds alice as a friend through the friend API, then the contacts are synced with
        // carol, so the picker can later find her by name.
        ContactsTabTest.asUser("carol", "carol1", "/api/friend/add", "{\"usernames\":[\"alice\"]}");
        ContactsFlow.syncFriends(ContactsFlow.openContacts(), "carol");
        SipFlow.startBehindLicence();
        // Calls are only made once the account manager reports a successful login, waiting up to 5
        // s.
        assertTrue("registered", StartFlow.waitFor(() ->
                ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.SUCCESS, 5000));
        SipFlow.Peer bob = SipFlow.peer("bob");
        // carol answers each call: the added call of the conference, then bob's after the transfer.
        List<Call> carolCalls = new CopyOnWriteArrayList<>();
        // carol answers every incoming call with 200 and no video; a failure to read the call info
        // or to answer is recorded as the exception's text instead, so the assertion messages show
        // it.
        SipFlow.Peer carol = SipFlow.peer("carol", new SipFlow.Peer() {
            @Override
            public void onIncomingCall(OnIncomingCallParam prm) {
                Call call = new Call(this, prm.getCallId());
                carolCalls.add(call);
                try {
                    callers.add(call.getInfo().getRemoteUri());
                    CallOpParam ok = new CallOpParam(true);
                    ok.setStatusCode(200);
                    ok.getOpt().setVideoCount(0);
                    call.answer(ok);
                } catch (Exception e) {
                    callers.add(String.valueOf(e));
                }
            }
        });
        List<String> digits = new CopyOnWriteArrayList<>();
        // bob's outgoing call records each DTMF digit it receives, in arrival order.
        Call fromBob = new Call(bob) {
            @Override
            public void onDtmfDigit(OnDtmfDigitParam prm) {
                digits.add(prm.getDigit());
            }
        };
        // An audio-only call: video count 0.
        CallOpParam prm = new CallOpParam(true);
        prm.getOpt().setVideoCount(0);
        StartFlow.startedIntents();
        fromBob.makeCall("sip:alice@" + SipFlow.domain(), prm);

        Intent open = StartFlow.awaitStarted(InCallActivity.class, 5000, new ArrayList<>());
        assertNotNull("in-call screen opened", open);
        Vibrator vibrator = StartFlow.app().getSystemService(Vibrator.class);
        // Ringing is observed as the vibrator running; it must stop again once the call is
        // answered.
        assertTrue("rings", StartFlow.waitFor(() -> shadowOf(vibrator).isVibrating(), 3000));
        NotificationManager nm = StartFlow.app().getSystemService(NotificationManager.class);
        assertTrue("call notified", StartFlow.waitFor(() ->
                shadowOf(nm).getNotification(SipNotifications.ID_ONGOING_CALL) != null, 3000));
        InCallActivity screen = Robolectric.buildActivity(InCallActivity.class, open).setup().get();
        // The answer button is pressed only after the answer panel is visible.
        assertTrue("answer offered", StartFlow.waitFor(() -> screen.findViewById(R.id.incall_answer_panel).isShown(), 3000));
        screen.findViewById(R.id.img_answer_incoming).performClick();
        // state returns -1 when the call info can't be read, which keeps this wait polling instead
        // of throwing.
        assertTrue("connected", StartFlow.waitFor(() -> fromBob.isActive() && state(fromBob) == 5, 5000));
        assertTrue("stops ringing", StartFlow.waitFor(() -> !shadowOf(vibrator).isVibrating(), 3000));
        // The condition is never true, so this is a plain 300 ms pause whose result is ignored.
        StartFlow.waitFor(() -> false, 300);

        AudioManager audio = StartFlow.app().getSystemService(AudioManager.class);
        // Mute and speaker are asserted at once, without a wait, so each click must apply its
        // AudioManager change before it returns.
        screen.findViewById(R.id.mute_image).performClick();
        assertTrue("muted", audio.isMicrophoneMute());
        screen.findViewById(R.id.speaker_image).performClick();
        assertTrue("on speaker", audio.isSpeakerphoneOn());

        // The keypad is opened first; the list must equal exactly ["5", "*"], so any extra or
        // reordered digit fails.
        screen.findViewById(R.id.dialpad_image).performClick();
        screen.findViewById(R.id.button5).performClick();
        screen.findViewById(R.id.buttonstar).performClick();
        assertTrue("bob hears 5 then *: " + digits, StartFlow.waitFor(() ->
                digits.equals(Arrays.asList("5", "*")), 3000));

        // bob's call id is kept here so that, after the conference ends, the test can check that
        // the current call is bob's again.
        int callId = SipCallManager.getInstance().getCurrentCallId();
        screen.findViewById(R.id.call_down_record_image).performClick();
        assertTrue("recording", StartFlow.waitFor(() -> SipCallManager.getInstance().getCallSession(callId).isRecording(), 3000));

        // Add call: carol answers and the two calls are bridged into a conference; she then leaves.
        SipCallManager calls = SipCallManager.getInstance();
        screen.findViewById(R.id.add_call_image).performClick();
        pickCarol(screen);
        assertTrue("alice calls carol: " + carol.callers, StartFlow.waitFor(() ->
                carol.callers.size() == 1 && carol.callers.get(0).contains("sip:alice@"), 5000));
        // The && stops before bridged when fewer than two calls exist, which bridged needs, since
        // it reads entries 0 and 1.
        assertTrue("conference", StartFlow.waitFor(() -> calls.getCallCount() == 2 && bridged(calls.getCallList()), 5000));
        // carol hangs up her first call (the conference leg), which should leave alice with bob's
        // call alone.
        carolCalls.get(0).hangup(new CallOpParam(true));
        assertTrue("back to bob", StartFlow.waitFor(() -> calls.getCallCount() == 1 && calls.getCurrentCallId() == callId, 5000));

        pickMore(screen, R.string.hold_call);
        assertTrue("bob held", StartFlow.waitFor(() -> mediaStatus(fromBob) == 3, 3000));

        // The transfer reuses pickCarol; success shows as carol's second incoming call coming from
        // bob, not from alice.
        pickMore(screen, R.string.txt_transfer);
        pickCarol(screen);
        assertTrue("bob calls carol: " + carol.callers, StartFlow.waitFor(() ->
                carol.callers.size() == 2 && carol.callers.get(1).contains("sip:bob@"), 5000));
    }

    /**
     * Any exception from reading the call info becomes -1, a value no polled condition here waits
     * for.
     */
    private static int state(Call call) {
        try {
            return call.getInfo().getState();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Alice's two calls send their audio to each other. */
    private static boolean bridged(List<SipCall> calls) {
        // Media 0 of each of the first two calls is cast to audio; a failed cast gives null, and
        // the calls count as bridged only if each one transmits to the other.
        AudioMedia a = AudioMedia.typecastFromMedia(calls.get(0).getMedia(0));
        AudioMedia b = AudioMedia.typecastFromMedia(calls.get(1).getMedia(0));
        return a != null && b != null && a.isTransmittingTo(b) && b.isTransmittingTo(a);
    }

    /**
     * Reads the status of the call's first media entry; any exception, such as a call without
     * media, gives -1.
     */
    private static int mediaStatus(Call call) {
        try {
            return call.getInfo().getMedia().get(0).getStatus();
        } catch (Exception e) {
            return -1;
        }
    }
}
