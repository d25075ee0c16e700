package com.daldaren.share;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.componentservice.ShareService;

/**
 * The circle module's provider: its presence tells the app (DeviceCheck) that the circle screens are built in.
 */
@Route(path = "/share/shareservice")
public class ShareServiceImpl implements ShareService {

    @Override
    public void init(Context context) {
    }
}
