/*
 * Tracks whether the account has been forced offline and shows a blocking notice to the user.
 * setOffline stores the message and a flag in a key-value store and broadcasts the offline action.
 * A single static OfflineReceiver, registered by registerOfflineBroadcast against an Activity,
 * shows a non-cancelable dialog when that broadcast arrives. Showing the dialog clears the flag,
 * and dismissing it opens OfflineDispatchActivity. Registration also replays the notice when the
 * stored flag is already set, so an Activity registered after the broadcast still shows it.
 */
package com.daldaren.component.commonlib.ui.offline;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.componentservice.DraviNoService;
import com.daldaren.component.commonlib.sipapi.SipManager;

import app.kvstore.MmapKvStore;
import app.util.AppLog;
import ui.toolbar2.DeviceCheck;

/**
 * 处理离线及判断的工具类
 */
public class OfflineBroadcastManager {
    private static final String TAG = "OfflineBroadcastManager";
    private static final String OFFLINE_MESSAGE_KEY = "account_off_line_message";
    /**
     * Only one receiver is held at a time; registerOfflineBroadcast and unregisterOfflineBroadcast
     * are synchronized on the class around it.
     */
    private static BroadcastReceiver receiver;
    private static MmapKvStore prefs = MmapKvStore.factory.create(MyApplication.getApp().getContext());
    public static MmapKvStore getPrefs() {
        return prefs;
    }
    /**
     * 清除账号被挤掉状态
     *
     * @param context
     */
    public static void clearOffline(Context context) {
        if (context == null) {
            return;
        }
        // Cancels all notifications by broadcast, then resets the stored flag so isOffline reports
        // false.
        context.sendBroadcast(new Intent(SipManager.ACTION_CANCEL_ALL_NOTIFICATIONS));
        OfflineBroadcastManager.getPrefs().setBoolean(SipManager.ACTION_ACCOUNT_OFFLINE, false);
    }

    /**
     * 设置账号被挤掉状态
     *
     * @param context
     * @param message
     */
    public static void setOffline(Context context, String message) {
        if (context == null) {
            return;
        }

        // The message is stored before broadcasting, so a receiver that gets the intent without a
        // body, or is registered later, can read it back from the store.
        OfflineBroadcastManager.getPrefs().setString(OFFLINE_MESSAGE_KEY, message);
        context.sendBroadcast(new Intent(SipManager.ACTION_ACCOUNT_OFFLINE).putExtra("body", message));
        AppLog.i2(TAG, "setHasOffline");
        OfflineBroadcastManager.getPrefs().setBoolean(SipManager.ACTION_ACCOUNT_OFFLINE, true);
    }

    /**
     * 判断用户是否被踢下线了
     */
    @Keep
    public static boolean isOffline() {
        // Defaults to false when the flag was never stored.
        return OfflineBroadcastManager.getPrefs().getBoolean2(SipManager.ACTION_ACCOUNT_OFFLINE, false);
    }

    @Keep
    public static synchronized void registerOfflineBroadcast(Activity activity) {
        if (activity == null) {
            return;
        }
        // A second call while a receiver exists does not register again; the receiver stays bound
        // to the Activity that registered it first.
        if (receiver == null) {
            OfflineReceiver receiver = new OfflineReceiver(activity);
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction(SipManager.ACTION_ACCOUNT_OFFLINE);
            ContextCompat.registerReceiver(activity, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            OfflineBroadcastManager.receiver = receiver;

            AppLog.d2(TAG, "activity=" + activity + " REGISTERED!");
        }

        // Replays the notice with an intent that has no body, so onReceive falls back to the
        // stored message; this uses the static receiver, either the one created above or an
        // earlier one.
        if (isOffline()) {
            AppLog.i2(TAG, "check is offline");
            receiver.onReceive(activity, new Intent(SipManager.ACTION_ACCOUNT_OFFLINE));
        }
    }

    @Keep
    public static synchronized void unregisterOfflineBroadcast(Activity activity) {
        if (activity == null) {
            return;
        }

        // Any exception from unregisterReceiver is logged and the field is cleared anyway, so the
        // next register call creates a fresh receiver.
        if (receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                AppLog.errorWithTrace(TAG, "unregisterOfflineBroadcast failed cause", e);
            }
            receiver = null;
            AppLog.d2(TAG, "activity=" + activity + " UNREGISTERED!");
        }
    }

    /**
     * 用户被强制下线
     */
    public static class OfflineReceiver extends BroadcastReceiver {
        private Activity activity;
        private Dialog dialog;

        public OfflineReceiver(Activity activity) {
            this.activity = activity;
            // One dialog per receiver, so repeated broadcasts reuse it and the isShowing check
            // below keeps it from being shown twice.
            this.dialog = new OfflineDialog(activity, R.style.throw_share_draft_dialog_style);
        }

        public class OfflineDialog extends Dialog {
            public OfflineDialog(@NonNull Context context, int themeResId) {
                super(context, themeResId);
            }

            @Override
            public void onAttachedToWindow() {
                super.onAttachedToWindow();
                // Attaching means the notice is on screen, so the stored offline flag is cleared
                // and the notice is not replayed on the next registration.
                clearOffline(activity);
            }

            @Override
            public void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                // Leaving the window, such as after the OK button dismisses the dialog, starts
                // OfflineDispatchActivity.
                OfflineDispatchActivity.startDispatchActivity(activity);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || activity == null) {
                return;
            }

            String action = intent.getAction();
            AppLog.d2(TAG, "onReceive:" + action);
            if (SipManager.ACTION_ACCOUNT_OFFLINE.equals(action)) {
                // When DeviceCheck.isCallAvailable() is true, the DraviNoService obtained through
                // ARouter is released before the notice is shown.
                if (DeviceCheck.isCallAvailable()) {
                    ARouter.getInstance().navigation(DraviNoService.class).release();
                }
                String message = intent.getStringExtra("body");
                // An empty or missing body falls back to the stored message, and to an empty
                // string if none was stored.
                if (TextUtils.isEmpty(message)) {
                    message = OfflineBroadcastManager.getPrefs().getString2(OFFLINE_MESSAGE_KEY, "");
                }
                final String msg = message;

                // Posted through runOnUiThread so the view work runs on the Activity's UI thread
                // whichever thread calls onReceive, including the direct call from
                // registerOfflineBroadcast.
                Runnable runnable = new Runnable() {
                    public void run() {
                        View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.throw_share_draft_dialog, null, false);
                        TextView dialogTitle = (TextView) contentView.findViewById(R.id.dialog_title);
                        TextView dialogDesc = (TextView) contentView.findViewById(R.id.dialog_desc);
                        Button dialogOkBtn = (Button) contentView.findViewById(R.id.ok);
                        Button dialogCancelBtn = (Button) contentView.findViewById(R.id.cancel);

                        dialogDesc.setGravity(Gravity.LEFT);
                        dialog.setContentView(contentView, new WindowManager.LayoutParams(-1, -1));
                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        lp.gravity = Gravity.CENTER;
                        // The dialog is centered at 86% of the screen width, e.g. 1080 px gives
                        // (int) 928.8 = 928 px.
                        lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.86);
                        dialogOkBtn.setText(activity.getString(R.string.ok));
                        dialogCancelBtn.setText(R.string.no);
                        dialogTitle.setText(R.string.warning);
                        dialogDesc.setText("" + msg);
                        // Neither outside touches nor Back close the dialog, so the OK button is
                        // the way out.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialogOkBtn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialogCancelBtn.setVisibility(View.GONE);
                        contentView.findViewById(R.id.img_line).setVisibility(View.GONE);
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            public void onShow(DialogInterface dialog) {

                            }
                        });
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });

                        // Guards against a second show when the notice is replayed while it is
                        // already visible.
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                };
                activity.runOnUiThread(runnable);
                AppLog.d2(TAG, "show offline dialog");
            }
        }
    }

}
