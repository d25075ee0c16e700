package com.daldaren.component.commonlib.componentservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the share module; found by class, null when the module is absent.
 */
public interface ShareService extends IProvider {
}
