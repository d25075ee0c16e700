package com.daldaren.push.service;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\u0018\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016¨\u0006\t"}, d2 = {"Lcom/daldaren/push/service/OppoPushMessageService;", "Lcom/heytap/msp/push/service/CompatibleDataMessageCallbackService;", "()V", "processMessage", "", "context", "Landroid/content/Context;", "message", "Lcom/heytap/msp/push/mode/DataMessage;", "pushMoudle_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class OppoPushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(  @NotNull Context context,   @NotNull DataMessage message) {
        Intrinsics.p(context, "context");
        Intrinsics.p(message, "message");
        super.processMessage(context.getApplicationContext(), message);
    }
}
