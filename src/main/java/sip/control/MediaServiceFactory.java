/*
 * Ties the app to a single shared SIP stack and reports its state to the UI. One instance per
 * process is built through Holder; construction starts the service notification, creates the media
 * engine and power helper, and registers a broadcast receiver on the application context. start
 * queues an AuthTask on the task queue, which starts the stack (load, sipStart, account observer,
 * active account registration, init broadcast) and then requests authentication, whose reply
 * stores the key and sets the VoIP proxy or broadcasts an init error. Registration status decides
 * whether wake and Wi-Fi locks are held, and the static pjService and domain are shared by all
 * callers.
 */
package sip.control;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.api.Request;
import com.daldaren.component.commonlib.api.Response;
import com.daldaren.component.commonlib.manager.MYEError;
import com.daldaren.component.commonlib.pjsip.UAStateReceiver;
import com.daldaren.component.commonlib.service.SipNotifications;
import com.daldaren.component.commonlib.service.SipService;
import com.daldaren.component.commonlib.service.SipService.SameThreadException;
import com.daldaren.component.commonlib.service.receiver.DynamicReceiver4;
import com.daldaren.component.commonlib.sipapi.SipCallSession;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.sipapi.SipProfileState;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;

import app.chat.socket.RequestSender;
import app.media.MediaEngine;
import app.common.util.ServiceProvider;
import app.transfer.DownloadListener;
import app.util.AppLog;
import app.util.DeviceIdProvider;
import app.util.Md5Utils;
import app.util.ResponseParser;
import app.util.ServerConfig;
import app.util.SettingsHelper;
import app.util.ToastUtils2;

import f.q.p.a.account.AccountStatusChangeLisener;
import f.q.p.a.account.AccountStatusContentObserver;
import sip.common.AccountStatusListener;
import sip.common.PowerLockHelper;
import sip.pjsip.PjSipService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.pjsip.PjCameraInfo2;

/**
 * Class responsible of UI and SIP service interactions.
 */
public class MediaServiceFactory {


    private static final String LOG_TAG = MediaServiceFactory.class.getSimpleName();
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;
    private TelephonyManager telephonyManager;
    private PhoneCallListener phoneListener;
    private SettingsHelper config;
    /**
     * Set at the end of acquireLocks and cleared only by releaseResources; while true,
     * acquireLocks returns at once, so the lock settings are re-read only after a release.
     */
    private boolean locksHeld = false;
    /**
     * Outcome of the last updateRegistrationsState or addAllAccounts; true leads to acquireLocks,
     * false to releaseResources.
     */
    private boolean registered = false;
    public SipNotifications notifications;
    public ArrayList<String> accountNames;
    public final MediaEngine mediaEngine;
    public PowerLockHelper powerLockHelper;
    public long timestamp;

    private AccountStatusChangeLisener accountStatusObserver = null;
    private DynamicReceiver4 deviceStateReceiver;
    private TaskQueue taskQueue;
    public boolean multipleCallsEnabled = false;
    /**
     * Static so every caller works on the same stack; initPjService creates it lazily under a lock
     * on PjSipService.class, and nothing in this class sets it back to null.
     */
    private static volatile PjSipService pjService;
    /**
     * In a TOAST message an arg1 equal to this means the text travels in obj instead of as a
     * string resource id.
     */
    private static final int NO_ERROR = 0;
    /**
     * Reply codes tested in the authentication callback: CODE_OK with data accepts,
     * CODE_INVALID_KEY also schedules a stop, CODE_DISABLED replaces the VoIP proxy.
     */
    private static final String CODE_OK = "00";
    private static final String CODE_INVALID_KEY = "01";
    private static final String CODE_DISABLED = "03";
    private static final String PLATFORM_TYPE = "android";

    /**
     * After a successful authentication this holds the md5 key, not the login domain; isKeyChanged
     * compares against it to skip repeat requests.
     */
    private static String domain;
    private Context context;

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so the
     * instance must be created on a thread that has one.
     */
    private Handler handler = new ServiceHandler(this);

    /**
     * My private constructor
     *
     * @param c
     */
    private MediaServiceFactory(Context c) {
        // Only the application context is kept, so the process-wide instance holds no Activity.
        context = c.getApplicationContext();
        AppLog.i2(LOG_TAG, "Create MyeIMClient");
        // Init of service objects
        config = SettingsHelper.getInstance(context);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        notifications = new SipNotifications(context);
        mediaEngine = new MediaEngine(context);

        notifications.startServiceNotification();

        PowerManager powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        powerLockHelper = new PowerLockHelper(powerManager);

        // The receiver is given this instance and is registered right away, before any stack
        // exists.
        deviceStateReceiver = new DynamicReceiver4(this);
        registerDeviceStateReceiver();
    }


    /**
     * 注册广播
     */
    private void registerDeviceStateReceiver() {


        if (deviceStateReceiver == null) return;

        String tag = LOG_TAG;
        AppLog.d2(tag, "registerDeviceStateReceiver");
        IntentFilter deviceStateIntentFilter = new IntentFilter();
        deviceStateIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        deviceStateIntentFilter.addAction(SipManager.ACTION_REGISTER_ACCOUNT);
        deviceStateIntentFilter.addAction(SipManager.ACTION_UNREGISTER_ACCOUNTS);
        deviceStateIntentFilter.addAction(SipManager.ACTION_SIP_CAN_BE_STOPPED);
        deviceStateIntentFilter.addAction(SipManager.ACTION_SIP_REQUEST_RESTART);
        deviceStateIntentFilter.addAction(SipManager.ACTION_REGISTRATION_CHANGED);
        deviceStateIntentFilter.addAction("vpn.connectivity");
        deviceStateIntentFilter.addAction(SipManager.ACTION_ACCOUNT_CHANGED);
        deviceStateIntentFilter.addAction(SipManager.ACTION_ACTIVITY_ONRESUME);
        deviceStateIntentFilter.addAction(SipManager.ACTION_SET_VIEWING_MESSAGE);
        deviceStateIntentFilter.addAction(SipManager.ACTION_CANCEL_MESSAGE_NOTIFICATION);
        deviceStateIntentFilter
                .addAction(SipManager.ACTION_MESSAGE_READ_STATUS_CHANGED);
        deviceStateIntentFilter.addAction(SipManager.ACTION_CANCEL_ALL_NOTIFICATIONS);
        deviceStateIntentFilter.addAction(SipManager.ACTION_ACCOUNT_LOGOUT);
        deviceStateIntentFilter.addAction(SipManager.ACTION_CONTACTS_CHANGE);
        deviceStateIntentFilter.addAction(SipManager.ACTION_UPDATE_SENSITIVE_WORD_RECEIVED);
        deviceStateIntentFilter.addAction(SipManager.ACTION_CHANGE_NICKNAME);
        deviceStateIntentFilter.addAction(SipManager.ACTION_SERVICE_STARTED);

        AppLog.i2(tag, "registerBroadcasts deviceStateReceiver:" + deviceStateReceiver);
        // Registered on the application context, so it stays active for the life of the process
        // rather than a screen.
        context.registerReceiver(deviceStateReceiver, deviceStateIntentFilter);

    }

    /**
     * Reads the privileged integration setting and checks whether the
     * PrivilegedOutgoingCallBroadcaster component is declared in the manifest
     *
     * @param enable whether the privileged integration setting should be read
     */
    private void checkPrivilegedCallBroadcaster(boolean enable) {
        if (enable) {
            config.getBoolean("integrate_tel_privileged");
        }

        PackageManager pm = context.getPackageManager();
        final ComponentName component = new ComponentName(context,
                "com.daldaren.yuntongxun.sdk.ui.PrivilegedOutgoingCallBroadcaster");
        try {

            // getComponentEnabledSetting throws IllegalArgumentException when the component is not
            // declared; the catch turns that into a log entry instead of a crash.
            pm.getComponentEnabledSetting(component);

        } catch (IllegalArgumentException e) {
            AppLog.errorWithTrace(LOG_TAG,
                    "Current manifest has no PrivilegedOutgoingCallBroadcaster -- you can ignore this if voluntary", e);
        }
    }

    /**
     * Helper to release pjsip related resources.
     * This can be used before stop or to prepare restart
     */
    private synchronized void releaseResources() {
        // Synchronized like acquireLocks, so a release cannot interleave with a partial acquire;
        // both locks are non reference counted, so one release frees each.
        AppLog.i2(LOG_TAG, "releaseResources start");
        // Release all locks if any
        if (wakeLock != null && wakeLock.isHeld()) {    //电源锁
            wakeLock.release();
        }
        if (wifiLock != null && wifiLock.isHeld()) {    //wifi 锁
            wifiLock.release();
        }
        // Cleared even when no lock was held, so the next acquireLocks evaluates the settings
        // again.
        locksHeld = false;
        AppLog.i2(LOG_TAG, "releaseResources end");
    }

    /**
     * Task responsible of stopping sip stack
     */
    public class StopTask extends SipRunnable {
        /**
         * Queued through scheduleStop; SipRunnable.run logs a SameThreadException thrown here
         * instead of propagating it.
         */
        @Override
        public void execute() throws SipService.SameThreadException {
            stopSipStack();
        }
    }

    ;

    /**
     * Applied to index 0; before the stack has been created the call does nothing and raises no
     * error.
     */
    public void setSpeakerVolume(float value) throws SameThreadException {
        if (pjService != null) {
            pjService.setSpeakerLevel(0, value);
        }
    }

    public void setMicVolume(float value) throws SameThreadException {
        if (pjService != null) {
            pjService.setMicLevel(0, value);
        }
    }

    /**
     * 重新开启信令栈
     *
     * @throws SameThreadException
     */
    public void restartSipStack() throws SameThreadException {

        // The stack is started again only if stopSipStack reports it could stop; that stop sends
        // the unregister flag and, on success, detaches listeners and releases locks first.
        if (stopSipStack()) {
            startSipStack();
        } else {
            AppLog.e2(LOG_TAG, "Can't stop ... so do not restart ! ");
        }

    }

    public static class Holder {

        private static MediaServiceFactory instance;

        private Holder() {
        }

        /**
         * Double-checked lazy creation; only the first caller's context is used, later contexts
         * are ignored.
         */
        public static MediaServiceFactory getOrCreate(Context context) {
            if (instance == null) {
                synchronized (Holder.class) {
                    if (instance == null) {
                        instance = new MediaServiceFactory(context);
                    }
                }
            }
            return instance;
        }
    }

    private void registerBroadcasts() {
        AppLog.i2(LOG_TAG, "registerBroadcasts called");
        // The non-null field marks the observer as registered, so repeated starts add it once;
        // unregisterListeners resets it so a later start registers again.
        if (accountStatusObserver == null) {
            AccountStatusContentObserver.registerObserver(accountStatusObserver = new AccountStatusListener(this), handler);
        }
    }

    /**
     * Control the broadcasts release
     */
    private void unregisterListeners() {
        // Each listener is detached and its field set to null, so a second call does nothing and a
        // later start can register anew.
        if (phoneListener != null) {
            AppLog.i2(LOG_TAG, "Unregister telephony receiver");
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
        if (accountStatusObserver != null) {
            AppLog.i2(LOG_TAG, "Unregister AccountStatusContentObserver");
            AccountStatusContentObserver.unRegisterObserver(accountStatusObserver);
            accountStatusObserver = null;
        }
    }


    /**
     * @return
     * @throws SameThreadException
     */
    public boolean stopSipStack() throws SameThreadException {
        return stopStack(true);
    }

    /**
     * @param unregister
     * @return
     * @throws SameThreadException
     */
    public boolean stopStack(boolean unregister) throws SameThreadException {
        // Returns true when no stack exists yet; listeners and locks are released only when the
        // stack agrees to stop, otherwise both stay in place.
        AppLog.i2(LOG_TAG, "Stop voip stack,unregister:" + unregister);
        boolean canStop = true;

        // Stop the stack
        if (pjService != null) {
            canStop &= pjService.sipStop(unregister);
        }
        AppLog.i2(LOG_TAG, "Stop voip stack, canStop:" + canStop);
        if (canStop) {
            // Unregister our local intent receivers
            unregisterListeners();
            releaseResources();
        }
        return canStop;
    }

    /**
     * 开启信令栈
     *
     * @throws SameThreadException
     */
    private void startSipStack() throws SameThreadException {
        /**
         * 判断网络是否正常
         */
        boolean isNetReady = isSdkEnabled();

        /**
         * 是否支持多方通话
         */
        multipleCallsEnabled = config.getBoolean("support_multiple_calls");
        // A missing network is reported to the UI but does not abort; the stack is still loaded
        // and started.
        if (!isNetReady) {
            sendInitError(1000, R.string.connection_not_valid);
            AppLog.e2(LOG_TAG, "No network");
        }

        AppLog.i2(LOG_TAG, "Start was asked and we should actually start now");

        if (pjService == null) {
            AppLog.i2(LOG_TAG, "Start was asked and pjService in not there");
            // On load failure the error is broadcast and the method returns, so no observer,
            // account registration or success broadcast follows.
            if (!initPjService()) {
                sendInitError(1005, R.string.pjsipservice_start_faile);
                AppLog.e2(LOG_TAG, "Unable to load SIP stack !! ");
                return;
            }
        }

        AppLog.i2(LOG_TAG, "Ask pjservice to start itself");
        boolean pjSipServiceStarted = pjService.sipStart();
        if (pjSipServiceStarted) {

            checkPrivilegedCallBroadcaster(true);

            registerBroadcasts();
            AppLog.i2(LOG_TAG, "Add all accounts");
            // A null profile with renew 1 registers the active profile, and only when its username
            // is not empty.
            setAccountRegistration(null, 1);

            // A null result in the ACTION_SDK_INIT broadcast tells the UI that start succeeded.
            sendInitResult(null);

        } else {
            AppLog.e2(LOG_TAG, "PjSiPService start fail");
            sendInitResult(new MYEError(1001, "PjSiPService init fail"));
        }
    }

    private boolean initPjService() {
        // A stack created earlier is reused; each call rebinds it to this factory and loads the
        // native stack again, returning whether loading worked.
        if (pjService == null) {
            synchronized (PjSipService.class) {
                if (pjService == null) {
                    pjService = new PjSipService();
                }
            }
        }
        pjService.setService(this);
        return pjService.loadStack();

    }

    public void sendErrorMessage(int code) {
        // The code goes into arg1 as a string resource id; a code of 0 would make the handler use
        // obj instead, which is null here.
        handler.sendMessage(handler.obtainMessage(ServiceHandler.TOAST, code, 0));
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the factory alive;
     * messages arriving after it is collected are dropped.
     */
    public static class ServiceHandler extends Handler {

        private static final int TOAST = 0;
        public WeakReference<MediaServiceFactory> serviceRef;

        public ServiceHandler(MediaServiceFactory imService) {
            serviceRef = new WeakReference<>(imService);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MediaServiceFactory imService = serviceRef.get();
            if (imService == null) {
                return;
            }
            switch (msg.what) {
                case TOAST:
                    // arg1 carries a string resource id, otherwise obj carries the text
                    String message = (String) msg.obj;
                    // A non-zero arg1 is shown as a string resource, otherwise obj is shown as
                    // text.
                    if (msg.arg1 != NO_ERROR) {
                        ToastUtils2.show(getContextOf(imService), msg.arg1, Toast.LENGTH_LONG);
                    } else {
                        ToastUtils2.show(getContextOf(imService), message, Toast.LENGTH_LONG);
                    }
                    break;
            }
        }
    }

    /**
     * 服务启动
     */
    public static void sendStartBroadcast(Context context) {
        Intent intent = new Intent(SipManager.ACTION_START_PJSIP);
        context.sendBroadcast(intent);
    }

    /**
     * The telephony service reports the current state as soon as a listener is registered; that
     * first callback is consumed without logging.
     */
    public class PhoneCallListener extends PhoneStateListener {
        private boolean skipFirstEvent = true;

        private PhoneCallListener() {
        }

        @Override
        public void onCallStateChanged(final int state, final String incomingNumber) {
            if (!skipFirstEvent) {
                AppLog.i2(LOG_TAG, "Call state has changed !" + state + " : "
                        + incomingNumber);
            } else {
                skipFirstEvent = false;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }


    public void sendMessage(String msg) {
        // arg1 stays 0, equal to NO_ERROR, so the handler shows msg as plain text.
        handler.sendMessage(handler
                .obtainMessage(ServiceHandler.TOAST, msg));
    }

    /**
     * 给UI 发广播，表示初始化结果
     */
    public void sendInitError(int initError, int strResoure) {
        // Resolves the resource to text and pairs it with the code, e.g. 1000 with
        // connection_not_valid when no network is available.
        sendInitResult(new MYEError(initError, context.getString(strResoure)));
    }

    public void sendInitResult(MYEError initResult) {
        Intent intent = new Intent(SipManager.ACTION_SDK_INIT);
        // Receivers of ACTION_SDK_INIT read this extra; a null value means success, a MYEError
        // carries the failing code and message.
        intent.putExtra("key_sdk_init_result", initResult);
        context.sendBroadcast(intent);
    }

    public void sendLoginFailure(String message) {
        Intent intent = new Intent(SipManager.ACTION_LOGIN_STATUS);
        intent.putExtra("login_fail_message", message);
        context.sendBroadcast(intent);
    }

    /**
     * Registers the given profile, or the active one when null, on the stack
     *
     * @param profile
     * @return
     * @throws SameThreadException
     */
    public boolean setAccountRegistration(SipProfile profile, int renew) throws SameThreadException {
        // Without a stack the caller gets false and the UI gets a login failure broadcast.
        if (pjService != null) {
            if (profile == null) {
                profile = SipProfile.getActiveProfile();
            }
            AppLog.i2(LOG_TAG, "account changed username=" + profile.username + ",renew:" + renew);
            // renew 1 with an empty username logs and returns false; renew 0 reaches the stack
            // whatever the username; any other renew value also ends in false.
            if ((renew == 1 && !TextUtils.isEmpty(profile.username)) || renew == 0) {
                return pjService.setAccountRegistration(profile, renew);
            } else {
                AppLog.e2(LOG_TAG, "setAccountRegistration account username is null not do anything");
            }

        } else {
            AppLog.e2(LOG_TAG, "setAccountRegistration failure PjSipService is null");
            sendLoginFailure("PjSipService is null");
        }
        return false;
    }


    /**
     * Acquire locks
     */
    private synchronized void acquireLocks() {
        // Only the first call after a release does any work; later calls return until
        // releaseResources clears locksHeld.
        if (locksHeld) {
            return;
        }
        // The partial wake lock is taken only when use_partial_wake_lock is set.
        if (config.getBoolean("use_partial_wake_lock")) {
            PowerManager pMgr = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            if (wakeLock == null) {
                wakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Mye:com.daldaren.yuntongxun.sdk.SipService");
                // Non reference counted, so any number of acquires is undone by a single release.
                wakeLock.setReferenceCounted(false);
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
        WifiManager wMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // The lock type is fixed when the lock is first created; since the field is never reset, a
        // later change to lock_wifi_perfs does not alter it.
        if (wifiLock == null) {
            int lockType;
            if (config.getBoolean("lock_wifi_perfs")) {
                lockType = WifiManager.WIFI_MODE_FULL_HIGH_PERF;
            } else {
                lockType = WifiManager.WIFI_MODE_FULL;
            }
            wifiLock = wMgr.createWifiLock(lockType, "com.daldaren.yuntongxun.sdk.SipService");
            wifiLock.setReferenceCounted(false);
        }
        // The Wi-Fi lock is taken only when lock_wifi is set and the supplicant state maps to
        // CONNECTED or OBTAINING_IPADDR; otherwise none is held, yet locksHeld still becomes true.
        if (config.getBoolean("lock_wifi")) {
            if (!wifiLock.isHeld()) {
                WifiInfo winfo = null;
                // A failure to read connection info is logged and treated as no Wi-Fi, so no Wi-Fi
                // lock is taken.
                try {
                    winfo = wMgr.getConnectionInfo();
                } catch (Exception e) {
                    AppLog.errorWithTrace(LOG_TAG, "", e);
                }
                if (winfo != null) {
                    NetworkInfo.DetailedState dstate = WifiInfo.getDetailedStateOf(winfo.getSupplicantState());
                    if (dstate == NetworkInfo.DetailedState.CONNECTED || dstate == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        if (!wifiLock.isHeld()) {
                            wifiLock.acquire();
                        }
                    }
                }
            }
        }
        locksHeld = true;
    }

    /**
     * Reads the account status and acquires or releases the locks accordingly
     */
    public void updateRegistrationsState() {
        AppLog.i2(LOG_TAG, "Update registration state");
        ArrayList<SipProfileState> activeProfilesState = new ArrayList<>();
        Cursor cursor = null;
        int lastStatusCode = -1;
        try {
            // Only the first row of the account status table is read, so at most one state enters
            // the list.
            cursor = context.getContentResolver().query(SipProfile.ACCOUNT_STATUS_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                SipProfileState accountState = new SipProfileState(cursor);
                // lastStatusCode stays -1 when the table is empty or the query fails, which is
                // what the unregistered log then shows.
                lastStatusCode = accountState.getStatusCode();
                if (accountState.isValidForCall()) {
                    activeProfilesState.add(accountState);
                }
            }
        } catch (Exception e) {
            AppLog.errorWithTrace(LOG_TAG, "Error on looping over sip profiles", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Collections.sort(activeProfilesState, SipProfileState.getComparator());
        if (activeProfilesState.size() > 0) {
            registered = true;
            AppLog.i2(LOG_TAG, "registered");
        } else {
            AppLog.i2(LOG_TAG, "unregistered code=" + lastStatusCode);
            registered = false;
            // The timeout notification is shown on every unregistered update, including when the
            // query itself failed.
            notifications.showRegTimeoutNotification();
            int statusCode = SipCallSession.StatusCode.UNREGISTERED;
        }
        // Registered accounts keep the device awake through acquireLocks; otherwise locks are
        // released.
        if (registered) {
            acquireLocks();
        } else {
            releaseResources();
        }
    }

    /**
     * 添加所有账号
     *
     * @throws SameThreadException
     */
    public void addAllAccounts() throws SameThreadException {
        AppLog.i2(LOG_TAG, "We are adding all accounts right now....");
        //先添加默认账号
        SipProfile defaultAccount = SipProfile.getActiveProfile(context);
        // Short-circuits: an invalid default profile or a missing stack yields false without
        // calling addAccount.
        registered = defaultAccount.isValid() && pjService != null && pjService.addAccount(defaultAccount);
        if (registered) {
            acquireLocks();
        } else {
            releaseResources();
            if (notifications != null) {
                notifications.cancelOffline();
            }
        }
    }

    /**
     * Schedule stop for sip service
     */
    public void scheduleStop() {
        // The stop runs later through the task queue rather than on the caller's thread.
        getTaskQueue().addTask(new StopTask());
    }


    /**
     * 删除所有的账号
     */
    public void deleteAllAccounts() throws SameThreadException {
        // Locks are released first; closing the account and clearing the status table are best
        // effort, with any exception only logged.
        releaseResources();
        try {
            // Delete accounts
            ContentResolver cr = context.getContentResolver();

            ServiceProvider.getAccountManager().closeAccount();

            cr.delete(SipProfile.ACCOUNT_STATUS_URI, null, null);

        } catch (Exception e) {
            AppLog.errorWithTrace(LOG_TAG, "", e);
        }

        // Passes false to sipStop, unlike the true that stopSipStack sends; the returned result is
        // not checked.
        stopStack(false);

        AppLog.d2(LOG_TAG, "deleteAllAccountsNotUnRegister end");
    }

    public static Context getContextOf(MediaServiceFactory imService) {
        // Static accessor used by ServiceHandler to reach the factory's context.
        return imService.context;
    }

    public Context getAppContext() {
        return context;
    }

    /**
     * Get task queue which is responsible of asynchronous actions for this
     * process
     *
     * @return the queue of tasks for this service
     */
    public TaskQueue getTaskQueue() {
        // Created on first use and reused afterwards, so StopTask and AuthTask go through the same
        // queue.
        if (taskQueue == null) {
            taskQueue = new TaskQueue(this);
        }
        return taskQueue;
    }

    public MediaServiceFactory getMediaService() {
        return this;
    }

    public TaskQueue getExecutor() {
        return getTaskQueue();
    }

    public Context getContext() {
        return context;
    }

    /** Starts the stack behind the SDK licence check (AuthTask). */
    public void start() {
        initSdk();
    }

    /** Registers the active account again. */
    public void reRegister() throws SameThreadException {
        // Same registration startSipStack performs: the active profile with renew 1, so an empty
        // username does nothing.
        setAccountRegistration(null, 1);
    }

    public PjSipService getPjService() {
        return pjService;
    }

    public SettingsHelper getSettings() {
        return config;
    }

    public UAStateReceiver getUaStateReceiver() {
        // Reads a field of the static stack, so it may only be called after initPjService has
        // created it.
        return pjService.userAgentReceiver;
    }

    /**
     * SDK初始化
     */
    public void initSdk() {
        AppLog.i2(LOG_TAG, "initSdk");
        // The camera manager comes from the application object's context and is handed to the
        // native camera layer before the stack starts.
        PjCameraInfo2.SetCameraManager((CameraManager) MyApplication.getApp().getContext().getSystemService(Context.CAMERA_SERVICE));
        // All further work runs on the task queue, so initSdk returns before the stack or
        // authentication completes.
        getTaskQueue().addTask(new AuthTask());
    }

    private void sendAuthRequest(final String domain, String key, final DownloadListener asyncProcessor) {
        // The key parameter receives the device id from authenticate; the log shows only whether
        // it is empty.
        AppLog.i2(LOG_TAG, "key---" + (TextUtils.isEmpty(key) ? "empty" : "***"));
        Request request = new Request();
        request.setAuthKey(key);
        request.setDomain(domain);
        request.setPlatformType(PLATFORM_TYPE);
        RequestSender.getInstance().sendRequest(context, request, asyncProcessor);
    }

    public boolean isNetworkReady() {
        return isSdkEnabled();
    }

    public boolean isSdkEnabled() {
        // startSipStack uses this result as its network check.
        return config.isNetworkAvailable();
    }

    public static String getDomain() {
        return domain;
    }

    public static String setDomain(String domain) {
        MediaServiceFactory.domain = domain;
        // Returns the value just stored.
        return MediaServiceFactory.domain;
    }

    public class AuthTask extends SipRunnable {
        @Override
        public void execute() throws SameThreadException {
            // The stack is started before authenticating; startSipStack returns normally on
            // failure, so the authentication request is sent either way.
            startSip(MediaServiceFactory.this);
            authenticate();
        }

        private void authenticate() {

            final String domain = ServerConfig.loginDomain;
            final String deviceId = DeviceIdProvider.getInstance().getDeviceId(getContextOf(MediaServiceFactory.this));
            // The key is the md5 of domain and device id concatenated, e.g. domain "a" and id "b"
            // hash the string "ab".
            final String key = Md5Utils.md5(domain + deviceId);

            // The request is skipped only when the stored value already equals this key, which
            // happens after a success in this process with the same domain and device.
            if (isKeyChanged(key)) {

                requestAuth(MediaServiceFactory.this, domain, deviceId, new DownloadListener() {
                    @Override
                    public void onFailure(int statuCode) {
                        // 鉴权失败
                        sendInitError(1004, R.string.txt_auth_net_failed);
                        AppLog.e2(getTag(), "sdk authentication fails" + statuCode);
                    }

                    @Override
                    public void onComplete(int statuCode, String content) {

                    }

                    @Override
                    public boolean onSuccess(String content) {
                        Response response = ResponseParser.parse(content);
                        // Only code 00 with data stores the key, so every failure leaves
                        // isKeyChanged true and the next AuthTask asks again.
                        if (response != null && CODE_OK.equals(response.getCode())) {
                            if (response.getData() != null) {
                                setDomain(key);
                                AppLog.i2(getTag(), "authentication success");
                                // The product address from the reply becomes the VoIP proxy.
                                CoreConfig.VoipProxy.setProxy(response.getData().getProductIp());
                            } else {
                                // 鉴权失败
                                sendInitError(1004, R.string.txt_auth_failed);
                                return true;
                            }
                            return true;
                        } else if (response != null && CODE_INVALID_KEY.equals(response.getCode())) {
                            AppLog.e2(getTag(), "authentication fails,check your account server or key");
                            // 鉴权失败
                            sendInitError(1004, R.string.txt_auth_failed);
                            // An invalid key also queues a StopTask, so the stack stops after the
                            // error broadcast.
                            scheduleStop();
                        } else if (response != null && CODE_DISABLED.equals(response.getCode())) {
                            AppLog.e2(getTag(), "can not use sdk any more");
                            // sdk已被禁用
                            sendInitError(1004, R.string.app_not_useable);
                            // A disabled SDK keeps the stack running but points the VoIP proxy at
                            // a fixed address.
                            CoreConfig.VoipProxy.setProxy("8.8.8.8");
                        }else if(response != null){
                            // 鉴权失败
                            sendInitError(1004, R.string.txt_auth_net_failed);
                            AppLog.e2(getTag(), "sdk authentication unkown" + response.getCode());
                        }else{
                            // 鉴权失败
                            sendInitError(1004, R.string.txt_auth_net_failed);
                        }
                        // Each branch other than success returns false to the listener.
                        return false;
                    }
                });
            }
        }

        private boolean isKeyChanged(String key) {
            // True when nothing is stored yet or the stored value differs from the key; an empty
            // stored value always forces a request.
            return TextUtils.isEmpty(getDomain()) || !key.equals(getDomain());
        }
    }

    public static void requestAuth(MediaServiceFactory serviceFactory, String domain, String key, DownloadListener downloadListener) {
        // Static entry that forwards to the instance's sendAuthRequest with the same arguments.
        serviceFactory.sendAuthRequest(domain, key, downloadListener);
    }

    public static String getTag() {
        return LOG_TAG;
    }

    public static void startSip(MediaServiceFactory serviceFactory) throws SameThreadException {
        // Static entry to the private startSipStack, used by AuthTask.
        serviceFactory.startSipStack();
    }

}
