package com.prirora;

import static org.junit.Assert.assertTrue;

import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.service.SipService;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Buddy;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.SendInstantMessageParam;
import org.pjsip.pjsua2.SipHeader;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.util.ServiceProvider;
import app.sip.SipEncryptor;
import app.sip.SipManager2;
import app.util.DeviceIdProvider;
import app.util.Md5Utils;
import app.util.ServerConfig;
import sip.control.MediaServiceFactory;

/**
 * SIP jobs begin behind the SDK licence check, which the server stand-in refuses: the host stores
 * the key and sets the proxy as AuthTask's success branch does, and the SIP service starts the
 * stack. The far end of a message or call is a second account of the pjsua2 stand-in, in this
 * process.
 */
public final class SipFlow {
    private SipFlow() {
    }

    /** The stack started and the licence key and proxy stored, as after a granted licence. */
    public static void startBehindLicence() {
        String deviceId = DeviceIdProvider.getInstance().getDeviceId(StartFlow.app());
        // Stored first: the AuthTask the service runs then starts the stack and asks no licence.
        MediaServiceFactory.setDomain(Md5Utils.md5(ServerConfig.loginDomain + deviceId));
        // The app binds SipService while in the foreground; the host creates it, as Android does.
        Robolectric.buildService(SipService.class).create();
        StartFlow.waitFor(SipManager2::isInitialized, 5000);
        CoreConfig.VoipProxy.setProxy("127.0.0.1");
    }

    /** The stack started behind the licence and the signed-in account registered. */
    public static void startRegistered() {
        startBehindLicence();
        assertTrue("registered", StartFlow.waitFor(() ->
                ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.SUCCESS, 5000));
    }

    /** As startRegistered; that user's account, registered too. */
    public static Peer registeredWithPeer(String user) throws Exception {
        startRegistered();
        Peer peer = peer(user);
        peer.setRegistration(true);
        return peer;
    }

    /** The host part of the signed-in account's SIP address. */
    public static String domain() {
        return SipProfile.getActiveProfile().getDefaultDomain();
    }

    /** Another user's account, registered with the same registrar; keeps what reaches it. */
    public static Peer peer(String user) throws Exception {
        return peer(user, new Peer());
    }

    /** The given account (a Peer overriding what it does) created as user. */
    public static <P extends Peer> P peer(String user, P peer) throws Exception {
        AccountConfig cfg = new AccountConfig();
        cfg.setIdUri("sip:" + user + "@" + domain());
        cfg.getRegConfig().setRegistrarUri("sip:" + domain());
        peer.create(cfg);
        return peer;
    }

    public static class Peer extends Account {
        /** Bodies of the MESSAGEs received, decrypted as the app encrypts them. */
        public final List<String> messages = new CopyOnWriteArrayList<>();
        /** States of this account's outgoing call, in order. */
        public final List<Integer> callStates = new CopyOnWriteArrayList<>();
        /** Who the calls that reached this account came from. */
        public final List<String> callers = new CopyOnWriteArrayList<>();

        @Override
        public void onIncomingCall(OnIncomingCallParam prm) {
            try {
                callers.add(new Call(this, prm.getCallId()).getInfo().getRemoteUri());
            } catch (Exception e) {
                callers.add(String.valueOf(e));
            }
        }

        @Override
        public void onInstantMessage(OnInstantMessageParam prm) {
            messages.add(SipEncryptor.decrypt(prm.getMsgBody()));
        }

        /**
         * Sends a user of the same domain a MESSAGE, its body encrypted as the app's are, with the
         * extra headers (name, value pairs: x-msgid, x-at) the app's SipMessenger adds; an x-msgid
         * is made when none is given.
         */
        public void sendTo(String user, String type, String body, String... headers) throws Exception {
            Buddy to = new Buddy();
            BuddyConfig cfg = new BuddyConfig();
            cfg.setUri("sip:" + user + "@" + domain());
            to.create(this, cfg);
            SendInstantMessageParam prm = new SendInstantMessageParam();
            prm.setContentType(type);
            prm.setContent(SipEncryptor.encrypt(body));
            List<String> all = new java.util.ArrayList<>(java.util.Arrays.asList(headers));
            if (!all.contains("x-msgid")) {
                all.add("x-msgid");
                all.add(java.util.UUID.randomUUID().toString().replace("-", ""));
            }
            for (int i = 0; i < all.size(); i += 2) {
                SipHeader h = new SipHeader();
                h.setHName(all.get(i));
                h.setHValue(all.get(i + 1));
                prm.getTxOption().getHeaders().add(h);
            }
            to.sendInstantMessage(prm);
        }

        /** Calls a user of the same domain, audio only. */
        public Call call(String user) throws Exception {
            Call call = new Call(this) {
                @Override
                public void onCallState(OnCallStateParam prm) {
                    try {
                        callStates.add(getInfo().getState());
                    } catch (Exception e) {
                        callStates.add(-1);
                    }
                }
            };
            CallOpParam prm = new CallOpParam(true);
            prm.getOpt().setVideoCount(0);
            call.makeCall("sip:" + user + "@" + domain(), prm);
            return call;
        }
    }
}
