package com.daldaren.component.commonlib.componentservice;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the attendance (clock-in) location module.
 */
public interface ClockInLocationService extends IProvider {

    void initLocation(Context context);
}
