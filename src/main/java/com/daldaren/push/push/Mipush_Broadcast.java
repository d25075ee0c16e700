/*
 * Receives MiPush SDK callbacks and turns them into app actions. The message and notification
 * callbacks keep the latest message content in mMessage, and a notification click launches the app
 * through the push-launcher intent action. A successful register result passes the registration id
 * to MsgPushManager, which caches it and then reports registration success. onCommandResult
 * handles the same register command but only records and logs the id, and the shown code never
 * reads mRegId or mMessage back.
 */
package com.daldaren.push.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daldaren.component.commonlib.sipapi.SipManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.util.AppLog;

import java.util.List;

/**
 * 小米MiPush推送,设置监听broadcast
 */
public class Mipush_Broadcast extends PushMessageReceiver {

    /**
     * Registration id taken from the first command argument of a successful register result; it is
     * null when that result carried no arguments.
     */
    private String mRegId;
    private String mMessage;
    private static final String THIS_FILE = Mipush_Broadcast.class.getSimpleName();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        AppLog.i2(THIS_FILE, "透传消息到达了");
        AppLog.i2(THIS_FILE, "透传消息是: " + message.toString());
        mMessage = message.getContent();
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        AppLog.i2(THIS_FILE, "用户点击了通知消息");
        AppLog.i2(THIS_FILE, "通知消息是: " + message.toString());
        AppLog.i2(THIS_FILE, "点击后,会进入应用");
        mMessage = message.getContent();
        // The receiver's context is not an activity, and Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from such a context.
        Intent pushAction = new Intent(SipManager.ACTION_PUSH_LAUNCHER);
        pushAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(pushAction);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        AppLog.i2(THIS_FILE, "通知消息到达了");
        AppLog.i2(THIS_FILE, "通知消息是: " + message.toString());
        mMessage = message.getContent();
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        AppLog.i2(THIS_FILE, "onReceiveRegisterResult: " + command);
        List<String> arguments = message.getCommandArguments();
        // This is the first command argument, or null when the list is null or empty; for a
        // successful register command it is the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ?
                arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of 0 means success; any other code is logged as a failure and leaves
            // mRegId unchanged.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // A null or empty id is neither cached nor reported, so this path only gives
                // MsgPushManager a non-empty token.
                if (!TextUtils.isEmpty(mRegId)) {
                    MsgPushManager.getInstance().cacheMsgPushToken(context, mRegId);
                    MsgPushManager.getInstance().pushRegisterSuccess(context, mRegId);
                }
                AppLog.i2(THIS_FILE, "onReceiveRegisterResult: 注册成功");
            } else {
                AppLog.i2(THIS_FILE, "onReceiveRegisterResult: 注册失败");
            }
        } else {
            AppLog.i2(THIS_FILE, "onReceiveRegisterResult: " + "其他情况: " + message.getReason());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        AppLog.i2(THIS_FILE, "onCommandResult: " + command);
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ?
                arguments.get(0) : null);
        // Only the register command is handled here; results of other commands are just logged
        // above.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                AppLog.i2(THIS_FILE, "onCommandResult: 注册成功" + "---mRegId: " + mRegId);
            } else {
                AppLog.e2(THIS_FILE, "onCommandResult: 注册失败" + message.getResultCode() + "," + message.getReason());
            }
        }
    }
}
