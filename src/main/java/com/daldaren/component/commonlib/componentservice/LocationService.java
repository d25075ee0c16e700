package com.daldaren.component.commonlib.componentservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the location module; created at start-up, null when the module is absent.
 */
public interface LocationService extends IProvider {
}
