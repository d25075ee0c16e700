package com.daldaren.component.commonlib.componentservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the cloud-disk module; found by class, null when the module is absent.
 */
public interface ClouddiskService extends IProvider {
}
