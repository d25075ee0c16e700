/*
 * Starts the media service SDK when the start-SIP-service broadcast arrives, creating the shared
 * factory instance if needed; other actions are ignored.
 */
package com.daldaren.component.commonlib.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldaren.component.commonlib.sipapi.SipManager;

import sip.control.MediaServiceFactory;

public class ServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (SipManager.ACTION_START_SIP_SERVICE.equals(intent.getAction())) {
            MediaServiceFactory.Holder.getOrCreate(context).initSdk();
        }
    }
}
