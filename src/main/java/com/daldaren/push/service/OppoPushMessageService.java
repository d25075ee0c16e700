/*
 * Passes HeyTap data messages on to the SDK base class after checking both arguments for null. The
 * incoming context is swapped for the application context, so the base class gets a context tied
 * to the app rather than to this service instance.
 */
package com.daldaren.push.service;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class OppoPushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(  @NotNull Context context,   @NotNull DataMessage message) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        super.processMessage(context.getApplicationContext(), message);
    }
}
