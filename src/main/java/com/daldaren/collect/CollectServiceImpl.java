package com.daldaren.collect;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.componentservice.CollectService;

/**
 * The collect module's provider: its presence tells the app (DeviceCheck) that the collection screens are built in.
 */
@Route(path = "/collect/collectservice")
public class CollectServiceImpl implements CollectService {

    @Override
    public void init(Context context) {
    }
}
