/*
 * Receives service-level broadcasts and handles each one on the media service's task queue. It
 * dispatches by action to connectivity tracking, account registration, notification, contacts and
 * settings work. Connectivity and VPN broadcasts feed a small state machine that remembers three
 * values: the connection flag, the network type name and a route dump. Only when one of them
 * changes does it tell the SIP endpoint about an IP change or mark the account offline. A flag set
 * on outgoing unregister carries state to a later registration-changed broadcast. All of this
 * state lives in instance fields, so it relies on the same receiver instance getting every
 * broadcast.
 */
package com.daldaren.component.commonlib.service.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.service.SipService;
import com.daldaren.component.commonlib.sipapi.SipCallSession;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.CircleCacheUtils;
import com.daldaren.component.commonlib.utils.ConnectivityManagerWrap;

import app.cache.manager.AccountDbUtils;
import app.common.util.ServiceProvider;
import sip.control.MediaServiceFactory;
import app.sip.SipAccountMgr;
import app.sip.SipManager2;
import app.util.AppLog;
import app.util.SettingsHelper;
import app.util.BadgeManager;
import app.util.VersionUtils;
import app.service.client.SipRunnable;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.pjsip.pjsua2.IpChangeParam;

public class DynamicReceiver4 extends BroadcastReceiver {
    private static final String THIS_FILE = "DynamicReceiver";
    /**
     * The service whose task queue runs every broadcast and whose notifications, account
     * registration and SDK start-up the actions drive.
     */
    private MediaServiceFactory service;

    /**
     * Last recorded connection state; it starts false and only onConnectivityChanged2 updates it,
     * when something changed.
     */
    private boolean connected = false;
    /**
     * Type name of the last active network, or "none" when disconnected; it stays null until the
     * first change is stored, which is how the first-launch case is detected.
     */
    private String networkType;

    /**
     * Last route dump, compared on each connectivity broadcast so that a route change on the same
     * network type still counts as a change.
     */
    private String routes = "";
    private static final String ROUTES_PATH = "/proc/net/route";
    public static final String VPN_CONNECTIVITY_ACTION = "vpn.connectivity";
    private long lastUpdateTime = 0l;
    /**
     * Set when an outgoing unregister switches the active profile, and cleared by the next
     * registration-changed broadcast that sees a successful login.
     */
    private boolean pendingRegistration = false;

    public DynamicReceiver4(MediaServiceFactory aService) {
        service = aService;
    }

    /**
     * Static entry point for the action dispatch, called from the task queue; SameThreadException
     * propagates from internalReceive.
     */
    public static void handleReceive(DynamicReceiver4 dynamicReceiver, Context context, Intent intent, boolean isSticky)
            throws SipService.SameThreadException {
        dynamicReceiver.internalReceive(context, intent, isSticky);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Hands the work to the service's task queue instead of running it inside onReceive; the
        // sticky flag is read inside the runnable.
        service.getTaskQueue().execute(new SipRunnable() {
            @Override
            public void doRun() throws SipService.SameThreadException {
                DynamicReceiver4.handleReceive(DynamicReceiver4.this,context, intent, isInitialSticky(intent));
            }
        });
    }

    /**
     * Builds a text snapshot of the routing table, used only to detect route changes. On SDK 29
     * and above it returns the active network's LinkProperties route list as one string, without
     * filtering. Below that it reads /proc/net/route whole and then filters the rows by mask.
     */
    private String dumpRoutes() {
        String result = "";
        BufferedReader br = null;
        try {
            if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                // Android 10 (SDK 29) and above
                ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    final Network currentNetwork = connectivityManager.getActiveNetwork();
                    LinkProperties prop = connectivityManager.getLinkProperties(currentNetwork);
                    if (null != prop) {
                        // A List's toString gives one bracketed line, so the later split and
                        // filter leave it intact even if it is reached.
                        result = prop.getRoutes().toString();
                    }
                    AppLog.i2(THIS_FILE, "dumpRoutes routes " + result);
                }
                // routes from LinkProperties are returned without mask filtering
                return result;
            } else {
                // below Android 10 (SDK 29)
                br = new BufferedReader(new InputStreamReader(new FileInputStream(ROUTES_PATH), "UTF-8")
                );
                StringBuffer routes0 = new StringBuffer();
                String line;
                BufferedReader in = new BufferedReader(br);

                // Each line gets its newline back so that the split below recovers the table rows.
                while ((line = in.readLine()) != null) {
                    routes0.append(line + "\n");
                }
                result = routes0.toString();
                in.close();
            }
        } catch (Exception ex) {
            // Failures are only logged; result keeps whatever it already held, usually empty, and
            // is still returned.
            AppLog.errorWithTrace(THIS_FILE, "dumpRoutes error", ex);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    AppLog.errorWithTrace(THIS_FILE, "Unable to close route file", ex);
                }
            }
        }

        if (!TextUtils.isEmpty(result)) {
            String[] lines = result.split("\n");
            List<String> linesOk = new ArrayList<String>();
            int index = 0;
            for (String line : lines) {
                boolean keep = true;
                // Skip nothing on the first line (header); drop routes whose mask starts above 192
                if (index > 0) {
                    // Only tab-separated rows with at least nine columns are checked; the header
                    // and shorter rows are kept as is.
                    String[] cells = line.split("\t");
                    if (cells.length > 8) {
                        String mask = cells[7];
                        // Column 8 must be eight hex digits. Its first two digits are parsed as
                        // one byte, so "FFFFFF00" gives 255 and the row is dropped, while
                        // "00FFFFFF" gives 0 and the row is kept. A value failing the pattern is
                        // logged and kept.
                        if (mask.matches("^[0-9A-F]{8}$")) {
                            int firstMask = Integer.parseInt(mask.substring(0, 2), 16);
                            keep = firstMask <= 192;
                        } else {
                            AppLog.w(THIS_FILE, "The route mask does not looks like a mask" + mask);
                        }
                    }
                }
                if (keep) {
                    linesOk.add(line);
                }
                index++;
            }
            // Kept rows are joined without a trailing newline, so the result stays identical
            // between calls while the table is unchanged.
            result = TextUtils.join("\n", linesOk);
        }
        return result;
    }

    /**
     * Compares the connection flag, network type and routes with the stored values and acts only
     * on a change. A sticky broadcast only updates the stored state. Otherwise a new connection
     * triggers an IP change on the SIP endpoint, and a lost one marks account 1 offline.
     */
    private void onConnectivityChanged2(NetworkInfo networkInfo, boolean isSticky, Context context) throws SipService.SameThreadException {

        AppLog.i2(THIS_FILE, "onConnectivityChanged isSticky=" + isSticky);

        // The passed info is reused only when it reports disconnected on the same type as before.
        // In every other case, including null from the VPN action, the active network info is
        // fetched again.
        if (networkInfo == null || networkInfo.isConnected() ||
                !networkInfo.getTypeName().equals(networkType)) {
            // 根据网络状态，修改连接状态
            final ConnectivityManagerWrap connectivityManager;
            connectivityManager = new ConnectivityManagerWrap(context);
            networkInfo = connectivityManager.getActiveNetworkInfo2();
        }
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        // A disconnected state is stored as the type "none", so going from Wi-Fi to nothing counts
        // as a type change.
        String currentNetworkType = isConnected ? networkInfo.getTypeName() : "none";
        String currentRoutes = dumpRoutes();
        String oldRoutes;
        // oldRoutes is captured before routes is overwritten below, so the comparison sees the
        // previous dump.
        synchronized (routes) {
            oldRoutes = routes;
        }
        AppLog.d2(THIS_FILE, "onConnectivityChanged mConnected : " + connected + ",mNetworkType: " + networkType + ",mRoutes:" + routes);
        AppLog.d2(THIS_FILE, "onConnectivityChanged connected : " + isConnected + ",networkType: " + currentNetworkType + ",currentRoutes:" + currentRoutes);

        //连接状态、网络类型和路由表都没有变化时不做处理
        if (isConnected == connected &&
                currentNetworkType.equals(networkType) &&
                currentRoutes.equals(oldRoutes)) {
            AppLog.i2(THIS_FILE, "the current active network is not changed");
        } else {
            // The detailed transition log is only built at log level 4 or above.
            if (AppLog.getLevel() >= 4) {
                if (!currentNetworkType.equals(networkType)) {
                    AppLog.d2(THIS_FILE, "onConnectivityChanged(): " + networkType + " -> " + currentNetworkType);
                } else {
                    AppLog.d2(THIS_FILE, "Route changed : " + routes + " -> " + currentRoutes);
                }
            }
            //保存现在的连接状态
            synchronized (DynamicReceiver4.class) {
                routes = currentRoutes;
            }
            connected = isConnected;
            // On the first change after creation networkType is still null. If the device is
            // already connected, the state is recorded and nothing else happens; routes and
            // connected are already stored at this point.
            if (TextUtils.isEmpty(networkType) && !currentNetworkType.equals("none")) {
                AppLog.d2(THIS_FILE, "is first launch app and not do anything");
                networkType = currentNetworkType;
                return;
            }
            networkType = currentNetworkType;
            //根据连接状态，重新进行sip注册或注销
            if (!isSticky) {
                if (isConnected) {
                    AppLog.i2(THIS_FILE, "We are connected, try to regiter all accounts");
                    try {
                        // Tells the pjsua2 endpoint the local address changed, using default
                        // parameters. Errors are only logged and the new state stays stored, so
                        // the call is not repeated until the next change.
                        SipManager2.endpoint.handleIpChange(new IpChangeParam());
                    } catch (Exception e) {
                        AppLog.e2(THIS_FILE, "handleIpChange error " + e.toString());
                    }
                } else {
                    // We are not connected update all accounts status offline
                    AppLog.i2(THIS_FILE, "We are not connected, update all accounts status offline");
                    // Writes an offline status code, empty status text and zero expiry to the
                    // account-status row with id 1 through the content resolver.
                    ContentValues cv = new ContentValues();
                    cv.put("status_code", SipCallSession.StatusCode.OFFLINE);
                    cv.put("status_text", "");
                    cv.put("expires", 0);
                    context.getContentResolver().update(
                            ContentUris.withAppendedId(SipProfile.ACCOUNT_STATUS_URI, 1),
                            cv, null, null);
                }
            }
        }
    }

    /**
     * Dispatches on the broadcast action; actions not listed here have no effect.
     */
    private void internalReceive(Context context, Intent intent, boolean isStickyBroadcast) throws SipService.SameThreadException {
        String action = intent.getAction();
        AppLog.i2(THIS_FILE, "Internal receive " + action);

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The SDK start is requested before the connectivity state is evaluated.
            if(SettingsHelper.getInstance(context).isAutoStartEnabled()){
                AppLog.i2(THIS_FILE, "Try to start service if not already started");
                service.initSdk();
            }
            final ConnectivityManagerWrap connectivityManager;
            connectivityManager = new ConnectivityManagerWrap(context);
            onConnectivityChanged2(connectivityManager.getActiveNetworkInfo2(), isStickyBroadcast, context);
        } else if (action.equals(SipManager.ACTION_OUTGOING_UNREGISTER)) {
            service.notifications.refreshNotifications();
            // Marks the profile switch, so the next successful registration refreshes remote
            // contacts and groups once.
            pendingRegistration = true;
            // Re-applies registration for the active profile from the account database, passing 1;
            // the delete-account branch passes null and 0.
            service.setAccountRegistration(AccountDbUtils.getActiveProfile(service.getAppContext()), 1);
        } else if (action.equals(SipManager.ACTION_REGISTRATION_CHANGED)) {
            AppLog.i2(THIS_FILE, "action ACTION_REGISTRATION_CHANGED receive " + pendingRegistration);
            // Both conditions must hold; otherwise the flag stays set for a later broadcast.
            if (ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.SUCCESS && pendingRegistration) {
                AppLog.d2(THIS_FILE, "change account and register success");
                pendingRegistration = false;
                EduContacts.updateAllRemoteContactsAndGroups(context);

            }
        } else if (action.equals(SipManager.ACTION_DELETE_ACCOUNT)) {
            AppLog.i2(THIS_FILE, "delete account");
            service.setAccountRegistration(null, 0);
            service.notifications.clearAllNotifications();
        } else if (action.equals(SipManager.ACTION_SIP_REQUEST_RESTART)) {
            service.scheduleStop();
        } else if (action.equals(SipManager.ACTION_GET_PUBLIC_ADDRESS)) {
            service.restartSipStack();
        } else if (action.equals(VPN_CONNECTIVITY_ACTION)) {
            // Passing null makes onConnectivityChanged2 fetch the active network itself, so a VPN
            // going up or down is picked up through the route dump.
            onConnectivityChanged2(null, isStickyBroadcast, context);
        } else if (SipManager.ACTION_FORCE_OFFLINE.equals(action)) {
            try {
                AppLog.i2(THIS_FILE, "offline message incoming");
                // SameThreadException is caught here rather than propagated, so a failed logout is
                // only logged.
                service.deleteAllAccounts();
            } catch (SipService.SameThreadException e) {
                AppLog.e2(THIS_FILE, "logout accounts failed");
            }
        } else if (SipManager.ACTION_SERVICE_STARTED.equals(action)) {
            final LoginStatus accountDisplay = ServiceProvider.getAccountManager().getLoginStatus();
            AppLog.d2(THIS_FILE, "start service accountDisplay " + accountDisplay);
            // These four login states only refresh the cached online status; any other state
            // re-adds all accounts.
            if (accountDisplay == LoginStatus.UNAUTHORIZED
                    || accountDisplay == LoginStatus.REGISTERING
                    || accountDisplay == LoginStatus.SUCCESS
                    || accountDisplay == LoginStatus.INIT) {
                CircleCacheUtils.updateStatus(context, CircleCacheUtils.STATUS_ONLINE);
            } else {
                AppLog.i2(THIS_FILE, "register for last status is not ok");
                service.addAllAccounts();
            }
        } else if (SipManager.ACTION_VIEWING_MESSAGE.equals(action)) {
            String account = intent.getStringExtra("remote_from");
            service.notifications.setRemoteFrom(account);
        } else if (SipManager.ACTION_CANCEL_ALL_NOTIFICATIONS.equals(action)) {
            service.notifications.clearAllNotifications();
        } else if (SipManager.ACTION_LAUNCH_APP.equals(action)) {
            // NEW_TASK lets the activity start from this non-activity context, and CLEAR_TOP
            // clears any activities above an existing instance.
            Intent i = new Intent(SipManager.ACTION_LAUNCH_APP_ACTIVITY);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } else if (SipManager.ACTION_CANCEL_MESSAGE_NOTIFICATION.equals(action)) {
            //更新未读消息数
            BadgeManager.getInstance().showBadgeNum(context, SipMessage.getUnreadMessageCount());
            String username = intent.getStringExtra("key_cancel_username");
            if (TextUtils.isEmpty(username)) {
                //点击通知栏进入聊天界面，将相应通知栏取消
                service.notifications.cancelMessageNotifications();
            } else {
                //点击通知栏进入聊天界面，将相应通知栏取消
                service.notifications.cancelUserNotification(username);
            }
        } else if (SipManager.ACTION_CONTACTS_FRIEND_LIST.equals(action)) {
            String username = intent.getStringExtra("ACTION_CONTACTS_USERNAME");
            if (TextUtils.isEmpty(username)) {
                //1、登录成功之后，拿到好友列表
                service.accountNames = intent.getStringArrayListExtra(SipManager.ACTION_CONTACTS_FRIEND_LIST);
            } else {
                //2、处理好友添加，拒绝，同意
                String friendOperation = intent.getStringExtra("ACTION_CONTACTS_FRIEND_OPERATION");
                boolean newFriend = intent.getBooleanExtra("ACTION_CONTACTS_NEW_FRIEND", false);
                AppLog.d2("MessageBean", "core isMyFriend,newFriend:" + newFriend + ",username:" + username);
                // The operation only gates the update, and the new-friend flag alone decides
                // between adding and removing. Nothing happens before a friend list has been
                // received.
                if (("accept".equals(friendOperation) || "delete".equals(friendOperation)) && service.accountNames != null) {
                    AppLog.d2("MessageBean", "core isMyFriend,service.friendList:" + service.accountNames.toString());
                    if (newFriend) {
                        //新增好友
                        service.accountNames.add(username);
                    } else {
                        //删除好友
                        service.accountNames.remove(username);
                    }
                }
            }
            AppLog.d2("MessageBean", "core isMyFriend：" + String.valueOf(service.accountNames));
        } else if (SipManager.ACTION_SENSITIVE_WORDS.equals(action)) {
            boolean isNew = intent.getBooleanExtra("KEY_REMOVE_SENSITIVEWORD", false);
            // true clears the sensitive-word filter, false reloads the word list.
            if (isNew) {
                MyApplication.getInstance().clearSensitiveWordFilter();
            } else {
                MyApplication.getInstance().loadSensitiveWord();
            }
        } else if (SipManager.ACTION_UPDATE_NICKNAME.equals(action)) {
            SipAccountMgr.getInstance().updateNickname();
        }
    }

    /**
     * Ignores the intent and reports whether the current broadcast is the initial sticky value,
     * which onConnectivityChanged2 uses to skip re-registration.
     */
    public boolean isInitialSticky(Intent intent) {
        return isInitialStickyBroadcast();
    }

    /**
     * Last recorded connection state; it is false until the first connectivity change is stored.
     */
    public boolean isConnected() {
        return connected;
    }
}
