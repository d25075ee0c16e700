/*
 * Opens the in-call screen for each call it is handed by its remote call id, incoming or outgoing.
 * init has to run first, since handleCall starts the activity from the context stored there. The
 * call's session from SipCallManager rides in the intent as "call_info" when one is found;
 * otherwise the screen falls back to the current call id.
 */
package com.daldaren.call;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.call.ui.InCallActivity;
import com.daldaren.component.commonlib.componentservice.CallService;
import com.daldaren.component.commonlib.service.impl.SipCallSessionImpl;

import app.sip.SipCallManager;
import app.util.AppLog;

/**
 * The call module's provider: SipCallManager hands each new call here (incoming or outgoing) and
 * the in-call screen opens for it.
 */
@Route(path = "/call/callservice")
public class CallServiceImpl implements CallService {
    private static final String TAG = "CallServiceImpl";
    private Context context;

    @Override
    public void init(Context context) {
        // The application context outlives any caller's activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void handleCall(int remoteCallId, boolean incoming) {
        SipCallSessionImpl session = SipCallManager.getInstance().getCallSession(remoteCallId);
        AppLog.i2(TAG, "handleCall " + remoteCallId + " incoming:" + incoming);
        Intent intent = new Intent(context, InCallActivity.class);
        if (session != null) {
            intent.putExtra("call_info", session);
        }
        // NEW_TASK is needed to start an activity from a non-activity context; SINGLE_TOP reuses
        // an in-call screen already at the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
