/*
 * Shows urgent messages as pop-up windows over an activity. setUrgentMessage saves a message
 * through UrgentMessageEM and sends an in-package broadcast, and a single static
 * UrgentMessageReceiver shows each message it receives at the top of its activity's window.
 * Registering an activity also replays any stored messages through that receiver, so messages
 * saved while nothing was listening appear once a screen registers. Register and unregister are
 * synchronized on the class because both read and replace the shared static receiver field.
 */
package com.daldaren.component.commonlib.urgent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.message.UrgentMessageBean;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.wdiget.UrgentMessagePopWindow;

import app.cache.manager.UrgentMessageEM;
import app.kvstore.MmapKvStore;
import app.util.AppLog;

import java.util.List;

/**
 * Keeps at most one registered receiver at a time; it is bound to the first activity that
 * registers it until unregister clears it or that activity finishes.
 */
public class UrgentBroadcastManager {
    private static final String TAG = "UrgentBroadcastManager";
    /**
     * The one live receiver, or null when none is registered; register reads its bound activity to
     * decide whether to replace it.
     */
    private static BroadcastReceiver urgentReceiver = null;

    private static MmapKvStore messageHelper = MmapKvStore.instance.get(MyApplication.getApp().getContext());

    public static class UrgentMessageReceiver extends BroadcastReceiver {

        /**
         * Activity whose decor view anchors every pop-up this receiver shows; it stays fixed for
         * the receiver's life.
         */
        private Activity activity;

        public UrgentMessageReceiver(Activity activity) {
            this.activity = activity;
        }

        private void showPopWindow(UrgentMessageBean urgentMessageBean) {
            AppLog.d2(TAG, "showUrgentMessagePopWindow:" + urgentMessageBean.type + "," + urgentMessageBean.body);
            UrgentMessagePopWindow view = new UrgentMessagePopWindow(activity, urgentMessageBean);
            // TOP gravity with zero offsets places the pop-up at the top edge of the activity's
            // window.
            view.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A pop-up needs a live window, so broadcasts arriving after the activity finishes or
            // is destroyed are dropped; a message sent by setUrgentMessage then stays stored for
            // the next registration.
            if (intent == null
                    || null == activity
                    || activity.isFinishing()
                    || activity.isDestroyed()) {
                return;
            }

            String action = intent.getAction();
            if (SipManager.ACTION_URGENT_MESSAGE_RECEIVED.equals(action)) {
                // A broadcast from setUrgentMessage carries the message itself; the replay from
                // registerUrgentMessageBroadcast carries none and takes the else branch.
                UrgentMessageBean urgentMessageBean = intent.getParcelableExtra("key_urgent_message_content");
                if (urgentMessageBean != null) {
                    // The stored copy is deleted by id before showing, so a later registration
                    // does not replay this message.
                    UrgentMessageEM.instance.deleteUrgentMessage(context, urgentMessageBean.getId());
                    showPopWindow(urgentMessageBean);
                } else {
                    // With no extra, every stored message gets its own pop-up, then all are
                    // deleted in one call.
                    List<UrgentMessageBean> infos = UrgentMessageEM.instance.queryAllUrgentMessage(context);
                    if (infos != null && infos.size() > 0) {
                        for (UrgentMessageBean bean : infos) {
                            showPopWindow(bean);
                        }
                        clearUrgentMessage(context);
                    }
                }
            }
        }
    }

    public static void clearUrgentMessage(Context ctx) {
        UrgentMessageEM.instance.deleteUrgentMessage(ctx);
    }

    /**
     * Stores the urgent message and broadcasts it.
     */
    public static void setUrgentMessage(Context ctx, UrgentMessageBean urgentMessageBean) {
        // A null context skips both storing and broadcasting.
        if (ctx != null) {
            AppLog.i2(TAG, "setUrgentMessage");
            UrgentMessageEM.instance.insertUrgentMessage(ctx, urgentMessageBean);
            Intent broadcast = new Intent(SipManager.ACTION_URGENT_MESSAGE_RECEIVED)
                    .putExtra("key_urgent_message_content", urgentMessageBean);
            broadcast.setPackage(ctx.getPackageName());
            // The message stays stored until a receiver with a live activity shows and deletes it.
            ctx.sendBroadcast(broadcast);
        }
    }

    @Keep
    public static boolean hasUrgentMessage(Context ctx) {
        return UrgentMessageEM.instance.hasUrgentMessage(ctx);
    }

    /**
     * registers an urgent message broadcast for receiving Activity
     *
     * @param ctx the related activity
     */
    @Keep
    public static synchronized void registerUrgentMessageBroadcast(Activity ctx) {
        if (null == ctx
                || ctx.getClass().getSimpleName().equals("LauncherUI")) {
            return;
        }
        // If a receiver already exists, a second activity does not replace it; the existing
        // receiver stays bound to its original activity unless that activity has finished.
        if (urgentReceiver instanceof UrgentMessageReceiver) {
            Activity bound = ((UrgentMessageReceiver) urgentReceiver).activity;
            // Only a finished or destroyed bound activity is released; the reference is cleared
            // even if unregistering throws, so a new receiver is created below.
            if (bound != null && (bound.isFinishing() || bound.isDestroyed())) {
                try {
                    bound.unregisterReceiver(urgentReceiver);
                } catch (Exception e) {
                    AppLog.errorWithTrace(TAG, "unregisterOfflineBroadcast failed cause", e);
                }
                urgentReceiver = null;
            }
        }
        if (urgentReceiver == null) {
            BroadcastReceiver receiver = new UrgentMessageReceiver(ctx);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SipManager.ACTION_URGENT_MESSAGE_RECEIVED);
            // RECEIVER_NOT_EXPORTED limits delivery to this app, matching the package set on the
            // broadcast in setUrgentMessage.
            ContextCompat.registerReceiver(ctx, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            urgentReceiver = receiver;
            AppLog.d2(TAG, "activity=" + ctx + " REGISTERED!");
        }

        // check is hasUrgentMessage
        if (hasUrgentMessage(ctx)) {
            AppLog.i2(TAG, "check is hasUrgentMessage");
            // refresh ui
            urgentReceiver.onReceive(ctx, new Intent(SipManager.ACTION_URGENT_MESSAGE_RECEIVED));
        }
    }

    /**
     * unregisters the urgent message broadcast for release receiver
     *
     * @param ctx the related activity
     */
    @Keep
    public static synchronized void unregisterUrgentMessageBroadcast(Activity ctx) {
        if (null == ctx) {
            return;
        }
        if (urgentReceiver != null) {
            try {
                // Unregisters through the given activity; the static reference is cleared whether
                // or not this throws, so the next register creates a fresh receiver.
                ctx.unregisterReceiver(urgentReceiver);
            } catch (Exception e) {
                AppLog.errorWithTrace(TAG, "unregisterOfflineBroadcast failed cause", e);
            }
            urgentReceiver = null;
            AppLog.d2(TAG, "activity=" + ctx + " UNREGISTERED!");
        }
    }
}
