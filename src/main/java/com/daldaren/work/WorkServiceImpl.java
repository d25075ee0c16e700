package com.daldaren.work;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.componentservice.WorkService;

/**
 * The work module's provider: its presence tells the app (DeviceCheck) that the work screens are built in.
 */
@Route(path = "/work/workservice")
public class WorkServiceImpl implements WorkService {

    @Override
    public void init(Context context) {
    }
}
