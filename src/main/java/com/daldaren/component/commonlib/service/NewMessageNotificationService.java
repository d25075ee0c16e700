/*
 * Shows a system overlay dialog for each incoming message while the app is in the background.
 * onCreate registers the receiver and onDestroy unregisters it, so the receiver lives exactly as
 * long as the service. The receiver filters broadcasts by action, foreground state and MIME type.
 * It then passes the intent to showMessageNotificationDialog, which builds the text from intent
 * extras and cached caller nicknames and replaces any dialog still on screen.
 */
package com.daldaren.component.commonlib.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;

import app.util.AppInfo;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NewMessageNotificationService extends Service {
    @NotNull
    private final String TAG = "NewMessageNotificationService";
    @Nullable
    private AlertDialog alertDialog;
    @NotNull
    private final BroadcastReceiver messageNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@Nullable Context context, @Nullable Intent intent) {
            if (intent != null) {
                if (SipManager.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
                        && !CoreConfig.Common.getAppIsForeground()) {
                    final String mimeType = intent.getStringExtra("mime_type");
                    // Internal/control message types are not shown to the user
                    if (!Intrinsics.areEqual("text/api", mimeType) &&
                            !Intrinsics.areEqual("text/info", mimeType) &&
                            !Intrinsics.areEqual("text/infoExtra", mimeType) &&
                            !Intrinsics.areEqual("text/infoRoles", mimeType) &&
                            !Intrinsics.areEqual("text/cmd", mimeType)) {
                        // A null MIME type matches none of the equality checks above, so it
                        // reaches this check, which throws instead of showing a dialog.
                        Intrinsics.checkNotNull(mimeType);
                        showMessageNotificationDialog(intent, mimeType);
                    }
                }
            }
        }
    };

    @Nullable
    public final AlertDialog getAlertDialog() {
        return alertDialog;
    }

    @NotNull
    public final BroadcastReceiver getMessageNotificationReceiver() {
        return messageNotificationReceiver;
    }

    @NotNull
    public final String getTAG() {
        return TAG;
    }

    @Nullable
    @Override
    public IBinder onBind(@Nullable Intent intent) {
        // Returning null means the service cannot be bound and is only used in started form.
        return null;
    }

    public final void setAlertDialog(@Nullable AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public final void showMessageNotificationDialog(@NotNull Intent intent, @NotNull String mimeType) {
        final String sender = intent.getStringExtra("sender");
        String body = intent.getStringExtra("body");
        String groupFrom = intent.getStringExtra("group_from");
        AlertDialog alertDialog1 = alertDialog;
        // The old dialog is dismissed before the field is overwritten, so only one dialog is ever
        // on screen.
        if (alertDialog1 != null && alertDialog1.isShowing()) {
            alertDialog1.dismiss();
        }
        // Built on the service context, which has no activity window. That is why the window type
        // is changed to a system overlay further down.
        alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert).create();
        AlertDialog alertDialog3 = alertDialog;
        if (alertDialog3 != null) {
            alertDialog3.setTitle(AppInfo.getAppName() + "新消息");
        }
        // The body and sender extras are required. If either is missing, a check throws after the
        // dialog is created but before it is shown.
        Intrinsics.checkNotNull(body);
        Resources resources = getResources();
        Intrinsics.checkNotNull(sender);
        String message = HttpMessageUtils.formatMessageBody(mimeType,
                body, resources, 100, sender, false);
        final CallerInfo info = CallerInfo.Companion.getCallerInfoFromCache(this, sender);
        String fromName = info.getNickName();
        // For a group message, the cached nickname for groupFrom is appended in brackets. For
        // example, nicknames "Bob" and "Ops" give the message "Bob[Ops]: <formatted body>".
        if (!TextUtils.isEmpty(groupFrom)) {
            Intrinsics.checkNotNull(groupFrom);
            fromName += "[" + CallerInfo.Companion.getCallerInfoFromCache(this, groupFrom).getNickName() + "]";
        }
        AlertDialog alertDialog4 = alertDialog;
        if (alertDialog4 != null) {
            alertDialog4.setMessage(fromName + ": " + message);
        }
        AlertDialog alertDialog5 = alertDialog;
        if (alertDialog5 != null) {
            // The sender and the cached info are captured when the dialog is built, so the button
            // opens the message screen for this dialog's sender even if later messages replace the
            // field.
            alertDialog5.setButton(DialogInterface.BUTTON_POSITIVE, "查看", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    HttpMessageUtils.openMessageActivity(NewMessageNotificationService.this, sender, info.getNickName());
                }
            });
        }
        AlertDialog alertDialog6 = alertDialog;
        if (alertDialog6 != null) {
            // With a null listener, the button only dismisses the dialog.
            alertDialog6.setButton(DialogInterface.BUTTON_NEGATIVE, "忽略", (DialogInterface.OnClickListener) null);
        }
        AlertDialog alertDialog7 = alertDialog;
        Window window = null;
        if (alertDialog7 != null) {
            window = alertDialog7.getWindow();
        }
        // API 26 and later require TYPE_APPLICATION_OVERLAY, while older versions use
        // TYPE_SYSTEM_ALERT. Either type needs the overlay permission to display outside an
        // activity.
        window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        AlertDialog alertDialog8 = alertDialog;
        if (alertDialog8 != null) {
            // The dialog is shown only after its window type is set, because the type must be in
            // place before the window is added.
            alertDialog8.show();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(SipManager.ACTION_MESSAGE_RECEIVED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33, runtime receivers must declare whether they are exported. This one is
            // registered as not exported.
            registerReceiver(messageNotificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageNotificationReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This call pairs with the registration in onCreate. Without it, the receiver would stay
        // registered against a destroyed service.
        unregisterReceiver(messageNotificationReceiver);
    }
}
