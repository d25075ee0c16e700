/*
 * Messages on this handler's looper drive one WaitDialog. sendShowMessage queues a delayed
 * MSG_SHOW and a MSG_TIMEOUT. cancel sets the shared cancelled flag and posts MSG_CANCEL. A show
 * that is still queued when cancel runs sees the flag and is skipped. For example, calling show()
 * at 0 ms and cancel() at 300 ms shows nothing. Calling cancel() at 800 ms dismisses a dialog that
 * appeared at 500 ms. Without a cancel, the dialog is dismissed at timeoutMsec.
 */
package com.daldaren.component.commonlib.wdiget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 通用Handler，用于debounce展示的加载动画
 * 使用方法：
 * 1 new WaitingDialogHandler(this);
 * 2 需要显示时调用showWithResId()或者show()
 * 3 需要关闭时调用cancel()
 * 4 如果超过一定的毫秒数未调用cancel()会超时并自动关闭，超时的毫秒数可通过成员变量进行设置
 */
public class WaitingDialogHandler extends Handler {
    public static final String TAG = "WaitingDialogHandler";

    // 消息类型
    public static final int MSG_SHOW = 1;
    public static final int MSG_CANCEL = 2;
    public static final int MSG_TIMEOUT = 3;

    // 在DELAY_MSEC毫秒内如果不被cancel，才显示
    // 时间单位注意：毫秒
    public static final int DELAY_MSEC = 500;

    // 超过DEFAULT_TIMEOUT_MSEC毫秒未被cancel，会自动隐藏
    public static final int DEFAULT_TIMEOUT_MSEC = 60 * 1000;

    private WeakReference<Context> contextRef;
    public Resources resources;
    public WaitDialog dialog;
    public boolean cancelled = false;
    public long timeoutMsec = DEFAULT_TIMEOUT_MSEC;

    /**
     * super() ties the handler to the calling thread's Looper, so the handler must be built on a
     * thread that has one, usually the main thread.
     */
    public WaitingDialogHandler(Context context) {
        super();
        this.contextRef = new WeakReference<>(context);
        this.resources = contextRef.get().getResources();
    }

    public WaitingDialogHandler(Context context, long timeoutMsec) {
        super();
        this.contextRef = new WeakReference<>(context);
        this.resources = contextRef.get().getResources();
        this.timeoutMsec = timeoutMsec;
    }

    /**
     * Setting dialog to null makes later cancel or timeout messages do nothing.
     */
    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Any dialog already shown is dismissed first, so repeated shows never stack two dialogs.
     */
    private void showDialog(int msgResId) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new WaitDialog(contextRef.get(), true);
        dialog.setMessage(msgResId);
        dialog.show();

    }

    public void show() {
        // Passes 0 as the message resource id in arg1.
        sendShowMessage(0, DELAY_MSEC);
    }

    public void showWithResId(int msgResId) {
        sendShowMessage(msgResId, DELAY_MSEC);
    }

    /**
     * 发送show消息
     * @param msgResId 消息的资源id
     * @param delayMsec 延迟显示的毫秒数，如果这段时间内被cancel了则不显示
     */
    public void sendShowMessage(int msgResId, long delayMsec) {
        // Clears the flag so that a cancel from an earlier round does not suppress this show.
        cancelled = false;
        Message msg = Message.obtain();
        msg.what = MSG_SHOW;
        msg.arg1 = msgResId;
        sendMessageDelayed(msg, delayMsec);
        // The timeout is read at send time, so setTimeout only affects later sends.
        sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMsec);
    }

    public void cancel() {
        cancelled = true;
        // The dismiss runs without delay, but it is queued behind messages that are already due.
        sendEmptyMessage(MSG_CANCEL);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public WaitingDialogHandler setTimeout(long timeoutMsec) {
        this.timeoutMsec = timeoutMsec;
        return this;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW: {
                if (!cancelled) {
                    showDialog(msg.arg1);
                }
                break;
            }
            case MSG_CANCEL: {
                dismissDialog();
                break;
            }
            case MSG_TIMEOUT: {
                dismissDialog();
                break;
            }
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
