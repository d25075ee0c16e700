package com.daldaren.component.commonlib.componentservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the push module.
 */
public interface PushService extends IProvider {

    void initPush();

    void refreshPushConfig();
}
