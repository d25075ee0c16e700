package com.daldaren.clouddisk;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.componentservice.ClouddiskService;

/**
 * The cloud-disk module's provider: its presence tells the app (DeviceCheck, MyApplication) that the disk screens are built in.
 */
@Route(path = "/clouddisk/clouddiskservice")
public class ClouddiskServiceImpl implements ClouddiskService {

    @Override
    public void init(Context context) {
    }
}
