package com.daldaren.component.commonlib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.daldaren.component.commonlib.sipapi.SipManager;

import app.util.AppLog;
import app.util.ToastUtils2;
import sip.control.MediaServiceFactory;
import sip.pjsip.PjSipService;

/**
 * The SIP service the app binds while in the foreground; the stack itself lives in
 * MediaServiceFactory, which this service starts.
 */
public class SipService extends Service {
    private static final String TAG = "SipService";
    private android.content.BroadcastReceiver sendReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.i2(TAG, "onCreate");
        MediaServiceFactory.Holder.getOrCreate(this).initSdk();
        sendReceiver = SendMessageKt.registerSendReceiver(this);
        // DynamicReceiver4 waits for it: the circle's queued actions go out once the service runs.
        sendBroadcast(new Intent(SipManager.ACTION_SERVICE_STARTED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(sendReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    public static String getTag() {
        return TAG;
    }

    public PjSipService getPjService() {
        return MediaServiceFactory.Holder.getOrCreate(this).getPjService();
    }

    /** Callers run on IO threads (forwards); ToastUtils2 shows it on the main thread. */
    public void toast(Context context, int resId) {
        ToastUtils2.show(context, resId, Toast.LENGTH_SHORT);
    }

    /** Thrown when stack work is asked from a thread other than the stack's own. */
    public static class SameThreadException extends Exception {
        public SameThreadException() {
            super("Should be launched from a single worker thread");
        }
    }

    /** Work run on the stack's task queue. */
    public static abstract class SipRunnable implements Runnable {
        protected abstract void doRun() throws SameThreadException;

        @Override
        public void run() {
            try {
                doRun();
            } catch (SameThreadException e) {
                AppLog.e2(TAG, "Not done from same thread");
            }
        }
    }
}
