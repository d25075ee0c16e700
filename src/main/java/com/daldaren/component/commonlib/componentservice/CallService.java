package com.daldaren.component.commonlib.componentservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the call module.
 */
public interface CallService extends IProvider {

    /**
     * Ends or answers the call with the given remote call id.
     */
    void handleCall(int remoteCallId, boolean accept);
}
