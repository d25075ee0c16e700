package com.daldaren.component.commonlib.componentservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the work module; found by class, null when the module is absent.
 */
public interface WorkService extends IProvider {
}
