/*
 * Shown after the offline notice is dismissed: it clears the offline flag, shows a loading dialog,
 * and two seconds later closes itself and opens the login screen. When the loading dialog appears,
 * ContextShowListener asks the media service to schedule a stop. The timeout and the dialog share
 * the handler and the waitDialog field, and dismissing the dialog also cancels the pending
 * timeout.
 */
package com.daldaren.component.commonlib.ui.offline;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.wdiget.WaitDialog;

import sip.control.MediaServiceFactory;
import app.util.AppLog;

import java.lang.ref.WeakReference;

public class OfflineDispatchActivity extends BasicAppComapctActivity {
    private WaitDialog waitDialog = null;

    public Handler handler = new Handler();

    /**
     * 关闭等待框
     */
    private void dismissWaitDialog() {

        if (this.waitDialog != null) {
            this.waitDialog.dismiss();
            this.waitDialog = null;
        }
        // Removing the callback keeps a pending timeout from finishing the Activity after the
        // dialog was closed elsewhere.
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * 显示等待框
     *
     * @param resid
     */
    private void showWaitDialog(int resid) {
        if (this.waitDialog != null) {
            // 如果已经显示，需要隐藏重新弹
            this.waitDialog.dismiss();
            this.waitDialog = null;
        }

        this.waitDialog = new WaitDialog(this);
        this.waitDialog.setMessage(resid);
        this.waitDialog.setOnShowListener(new ContextShowListener(this));
        this.waitDialog.show();
        // Starts the 2000 ms countdown to timeoutRunnable once the dialog is shown.
        handler.postDelayed(timeoutRunnable, 2000);
    }

    /**
     * 跳转到登录页面
     */
    private void startLoginActivity() {
        Intent intent = new Intent(SipManager.ACTION_LOGIN_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The login screen is resolved by its action, and a failure to start it is logged instead
        // of propagating.
        try {
            startActivity(intent);
        } catch (Exception e) {
            AppLog.e2(getClass().getSimpleName(), "start login activity failed cause "+e.toString());
        }
    }

    public static void startDispatchActivity(Context context) {
        context.startActivity(createIntent(context));
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, OfflineDispatchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the offline flag on entry so isOffline is false while this screen leads to login.
        OfflineBroadcastManager.clearOffline(this);
        addEntranceActivityName(getClass().getSimpleName());

        showWaitDialog(R.string.loading);
    }

    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {

            // Does nothing if the dialog was already dismissed or set to null, so a stale callback
            // cannot finish the Activity.
            if (waitDialog == null || !waitDialog.isShowing()) return;
            dismissWaitDialog();
            OfflineDispatchActivity.this.finish();

            startLoginActivity();
        }
    };

    public class ContextShowListener implements DialogInterface.OnShowListener {
        public WeakReference<Context> contextRef;

        public ContextShowListener(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            Context context = contextRef.get();

            // Uses the context captured at construction; scheduleStop is requested each time the
            // loading dialog is shown.
            MediaServiceFactory.Holder.getOrCreate(context).scheduleStop();

        }

    }

}
