/*
 * Holds a lazily created singleton that builds the pjsua2 endpoint in a fixed order: create the
 * library, initialise it with the endpoint config, add UDP, TCP and TLS transports, and start it.
 * After that it enumerates codecs, applies per-network codec priorities and sets echo-cancel
 * options. A failure in any of the first four steps releases the endpoint and makes init return
 * false. The endpoint, codec list and initialised flag are static and shared, and
 * SipVideoCallSettings reads the endpoint directly. Static helpers forward calls and messages to
 * the call manager, the messenger and an ARouter CallService, and postToHandler runs work on the
 * Handler created during init.
 */
package app.sip;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.componentservice.CallService;
import com.daldaren.component.commonlib.utils.ConnectivityManagerWrap;

import app.commonlib.codec.NetworkTypes;
import app.util.AppLog;
import app.util.SettingsHelper;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

import org.pjsip.pjsua2.CodecInfo;
import org.pjsip.pjsua2.CodecInfoVector2;
import org.pjsip.pjsua2.pjsip_transport_type_e;

/**
 * Owns the pjsua2 endpoint and the SIP stack lifecycle.
 */
public class SipManager2 {
    private static final String TAG = "SipMain";
    /**
     * When this is false, init stops before any endpoint is created.
     */
    public static boolean libsLoaded = true;
    /**
     * volatile makes the instance published by the double-checked locking in getInstance visible
     * to other threads.
     */
    private static volatile SipManager2 instance;
    // The pjsua2 endpoint
    public static SipEndpoint endpoint;

    /**
     * Holds the codec ids reported by the endpoint, which loadCodecs fills once. It is also the
     * lock that guards codecsLoaded and the priority pass.
     */
    private static ArrayList<String> codecNames = new ArrayList<String>();
    private static ArrayList<String> reservedCodecs = new ArrayList<String>();
    private static boolean codecsLoaded = false;

    /**
     * init sets this to true only after every step succeeds, and deinit sets it to false before
     * tearing anything down.
     */
    private static boolean initialized = false;

    /**
     * postToHandler silently drops work until init has created this handler.
     */
    private Handler handler;

    public final SipConfig sipConfig = SipConfig.getInstance();
    public final SipAccountMgr accountManager = SipAccountMgr.getInstance();
    public SettingsHelper settings;

    /**
     * Passes false to CallService.handleCall, where answerCall passes true. Nothing happens if no
     * CallService is registered with ARouter.
     */
    public static void hangupCall(int remoteCallId) {
        CallService callService = ARouter.getInstance().navigation(CallService.class);
        if (callService != null) {
            callService.handleCall(remoteCallId,false);
        }
    }

    private SipManager2() {

    }

    /**
     * Appends only positive priorities, and only when the app log level is at least Log.INFO. For
     * example, codec opus/48000/2 with priority 128 appends "opus/48000/2 (128) - ".
     */
    private void appendCodecPriority(StringBuilder sb, String codecId, short priority) {
        if (priority > 0 && AppLog.getLevel() >= Log.INFO) {
            sb.append(codecId)
                    .append(" (")
                    .append(priority)
                    .append(") - ");
        }
    }

    /**
     * Double-checked locking means the lock is taken only while no instance exists yet.
     */
    public static SipManager2 getInstance() {
        if (instance == null) {
            synchronized (SipManager2.class) {
                if (instance == null) {
                    instance = new SipManager2();
                }
            }
        }
        return instance;
    }

    public static SipAccountMgr getAccountManager() {
        return SipAccountMgr.getInstance();
    }

    public static SipCallManager getCallManager() {
        return SipCallManager.getInstance();
    }

    public static SipConfig getSipConfig() {
        return SipConfig.getInstance();
    }

    public static SipMediaManager getMediaManager() {
        return SipMediaManager.getInstance();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isRegistered() {
        return SipAccountMgr.getInstance().hasAccount();
    }

    /**
     * Settings are fetched even on a repeated call. After that, an already initialised stack
     * returns true at once, so no second endpoint is built.
     */
    private boolean init(String appDir) {
        settings =SettingsHelper.getInstance(MyApplication.getApp().getContext());

        AppLog.d2(TAG, "init tid:" + android.os.Process.myTid() + " pid:" + android.os.Process.myPid());
        if (isInitialized()) {
            AppLog.d2(TAG, "initialized");
            return true; // We consider it is equals to a success init
        }
        // new Handler() binds to the calling thread's Looper, so init must run on a thread that
        // has one. Posted messages and delivery jobs later run on that thread.
        handler = new Handler();

        // Set storage directory.
        sipConfig.setAppDir(appDir);

        if (!libsLoaded) {
            AppLog.e2(TAG, "init load libs failed.");
            return false;
        }

        // The endpoint is stored in the static field before libCreate, so that releaseEndpoint can
        // free it after any later failure.
        endpoint = new SipEndpoint();

        try {
            endpoint.libCreate();
        } catch (Exception e) {
            AppLog.e2(TAG, "init libCreate e:" + e);
            // libCreate failed here, so only the wrapper is deleted and libDestroy is skipped.
            releaseEndpoint(false);
            return false;
        }

        try {
            endpoint.libInit(sipConfig.getEndpointConfig());
        } catch (Exception e) {
            AppLog.e2(TAG, "init libInit:" + e);
            releaseEndpoint(true);
            return false;
        }

        // Transports are created in the order UDP, TCP, then TLS, and TLS uses the alternate
        // transport config. If any one fails, the whole library is destroyed.
        try {
            // Create UDP transport
            endpoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP,
                    sipConfig.getTransportConfig());

            // Create TCP transport.
            endpoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP,
                    sipConfig.getTransportConfig());

            // Create TLS transport.
            endpoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS,
                    sipConfig.getAltTransportConfig());
        } catch (Exception e) {
            AppLog.e2(TAG, "init transportCreate:" + e);
            releaseEndpoint(true);
            return false;
        }

        try {
            endpoint.libStart();
        } catch (Exception e) {
            AppLog.e2(TAG, "init libStart:" + e);
            releaseEndpoint(true);
            return false;
        }

        AppLog.d2(TAG, "sip stack started");

        // These steps run only after libStart has succeeded. loadCodecs must come before
        // applyCodecPriorities, which does nothing until codecsLoaded is true.
        loadCodecs();
        applyCodecPriorities();
        configureEchoCanceller();

        // This is set last, so a failure in any earlier step leaves isInitialized false.
        setInitialized(true);
        return true;
    }

    /**
     * Destroys the library if it was created, then frees the native endpoint after a failed init.
     */
    private void releaseEndpoint(boolean libCreated) {
        try {
            if (libCreated) {
                endpoint.libDestroy();
            }
            endpoint.delete();
        } catch (Exception e) {
            AppLog.e2(TAG, "init release:" + e);
        }
        // The field is cleared even when cleanup threw, so later code finds no endpoint rather
        // than a deleted wrapper.
        endpoint = null;
    }

    /**
     * Runs once per process. codecsLoaded becomes true even if enumeration throws part way, so a
     * failed pass is not retried and codecNames keeps the entries added before the error.
     */
    private void loadCodecs() {
        synchronized (codecNames) {
            if (!codecsLoaded) {
                try {
                    CodecInfoVector2 codecIt = endpoint.codecEnum2();

                    for (int i = 0; i < codecIt.size(); i++) {
                        CodecInfo info = codecIt.get(i);
                        String codecId = info.getCodecId();
                        short prio = info.getPriority();
                        codecNames.add(codecId);
                        AppLog.d2(TAG, "codecId:"+codecId+" priority:"+prio);
                    }
                    settings.setCodecList(codecNames);
                } catch (Exception e) {
                    AppLog.errorWithTrace("", "", e);
                }
                codecsLoaded = true;
            }
        }
    }

    private void destroyWithoutUnregister() {
        try {
            AppLog.d2(TAG, "libDestroyNotUnregister start");
            // Passes the flag value 3 to libDestroy, unlike the plain libDestroy that deinit uses
            // on logout.
            endpoint.libDestroy(3);
            AppLog.d2(TAG, "libDestroyNotUnregister end");
        } catch (Exception e) {
            AppLog.d2(TAG, "libDestroyNotUnregister failed " + e.toString());
        }
    }

    public static boolean makeCall(final String uri, final boolean isVideoCall) {
        return SipCallManager.getInstance().placeCall(uri, isVideoCall);
    }

    public static void answerCall(int remoteCallId) {

        CallService callService = ARouter.getInstance().navigation(CallService.class);
        if (callService != null) {
            callService.handleCall(remoteCallId,true);
        }

    }

    /**
     * Queues the send on the handler through SipMessenger. The params value is parsed as a long
     * only later, when the queued job runs.
     */
    public static boolean sendMessage(String params, final String toUri, String x_msgid, final String mimeType, final String content, final long messageId, final String x_msgAt) {
        return SipMessenger.getInstance().sendMessage(params, toUri, x_msgid, mimeType, content, messageId, x_msgAt);
    }

    /**
     * Registers the current thread with pjsua2 under the given name. Any failure is only logged,
     * including the NullPointerException thrown before init has created the endpoint.
     */
    public static void registerThread(String name) {
        try {
            endpoint.libRegisterThread(name);
        } catch (Exception e) {
            AppLog.e2(TAG, "registerCurrentThread error. thread name:" + name);
        }
    }

    /**
     * Works like sendMessage, but uses the delivery path that records cancel ids and caches
     * certain message types before sending.
     */
    public static boolean sendMessageToUri(final String toUri, String x_msgid, final String mimeType, final String content, final long messageId, final String
            x_msgAt) {
        return SipMessenger.getInstance().sendMessageToUri(toUri, x_msgid, mimeType, content, messageId, x_msgAt);
    }

    private void configureEchoCanceller() {
        try {
            // Echo canceller algorithm and option flags
            endpoint.audDevManager().setEcOptions(endpoint.audDevManager().getEcTail(), 899);
        } catch (Exception e) {
            AppLog.e2(TAG, "setAEC failed:" + e);
        }
    }

    public static void addCallEventObserver(SipEventListener callEventObserver) {
        SipCallManager.getInstance().setCallEventObserver(callEventObserver);
    }

    /**
     * Finds the band configured for the active network, defaulting to "wb", and reads each codec's
     * priority for that band, defaulting to "-1". Values of 0 or more go to the endpoint and -1
     * leaves the endpoint's own value. For example, 0 is applied but not shown in the log line.
     * Nothing is applied when there is no active network.
     */
    private void applyCodecPriorities() {
        ConnectivityManagerWrap cm = new ConnectivityManagerWrap(MyApplication.getApp().getContext());
        synchronized (codecNames) {
            if (codecsLoaded) {
                NetworkInfo info = cm.getActiveNetworkInfo2();
                if (info != null) {
                    StringBuilder audCodecs = new StringBuilder();
                    StringBuilder vidCodecs = new StringBuilder();
                    audCodecs.append("Audio codecs : ");
                    vidCodecs.append("Video codecs : ");
                    // Apply the codec priorities configured for the current network
                    String network = NetworkTypes.getNetworkName(info.getType(), info.getSubtype());
                    String selectedWB = settings.getCodecBand(network, "wb");
                    // Java monitors are reentrant, so taking the codecNames lock again inside the
                    // outer block does not deadlock.
                    synchronized (codecNames) {
                        for (String codec : codecNames) {
                            short priority = settings.getCodecPriority(codec, selectedWB, "-1");
                            appendCodecPriority(audCodecs, codec, priority);
                            if (priority >= 0) {
                                try {
                                    endpoint.codecSetPriority(codec, priority);
                                } catch (Exception e) {
                                    AppLog.errorWithTrace("", "", e);
                                }
                            }
                        }
                    }

                    AppLog.d2(TAG, audCodecs.toString());
                    AppLog.d2(TAG, vidCodecs.toString());
                }
            }
        }
    }

    private void setInitialized(boolean value) {
        initialized = value;
    }

    /**
     * The observer replaces whatever message observer SipReceiver held before.
     */
    public static void addAccountObserver(SipMessageListener accountEventObserver) {
        SipReceiver.getInstance().setMessageEventObserver(accountEventObserver);
    }

    public void stopEndpoint() {
        endpoint.shutdownTransport();
    }

    /**
     * The initialised flag is cleared and the config invalidated before teardown, so isInitialized
     * reports false at once. A logout uses the plain libDestroy, and any other case uses
     * destroyWithoutUnregister. If init never created an endpoint, the resulting exceptions are
     * only logged.
     */
    public void deinit(boolean onLogOut) {
        AppLog.d2(TAG, "deinit tid:" + android.os.Process.myTid() + " pid:" + android.os.Process.myPid() + ",unregister:" + onLogOut);
        setInitialized(false);
        sipConfig.invalidate();

        try {
            if (onLogOut) {
                AppLog.d2(TAG, "deinit libDestroy");
                endpoint.libDestroy();
            } else {

                destroyWithoutUnregister();
            }
            AppLog.d2(TAG, "deinit endpoint.delete");
            endpoint.delete();
            AppLog.d2(TAG, "deinit end");
        } catch (Exception e) {
            AppLog.e2(TAG, "deinit error:" + e);
        }
    }

    public SettingsHelper getSettings() {
        return settings;
    }

    public SipStateObserver getRegistrar() {
        return SipReceiver.getInstance();
    }

    public boolean init(Context ctx) {
        // The app's private files directory becomes the SIP storage directory.
        return init(ctx.getFilesDir().getAbsolutePath());
    }

    public void postToHandler(Runnable runnable) {
        // Null runnables, and any posted before init created the handler, are dropped without
        // notice.
        if (runnable != null && handler != null) {
            handler.post(runnable);
        }
    }
}
