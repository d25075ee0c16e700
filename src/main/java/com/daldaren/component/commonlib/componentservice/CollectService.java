package com.daldaren.component.commonlib.componentservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the collect module; found by class, null when the module is absent.
 */
public interface CollectService extends IProvider {
}
