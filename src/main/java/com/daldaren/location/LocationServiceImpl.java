package com.daldaren.location;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.componentservice.LocationService;

/**
 * The location module's provider: its presence tells the app (DeviceCheck, MyApplication) that the map and clock-in screens are built in.
 */
@Route(path = "/location/locationservice")
public class LocationServiceImpl implements LocationService {
    /** Set once the app has started the location module (after the privacy consent). */
    public static volatile boolean initialized;

    @Override
    public void init(Context context) {
        initialized = true;
    }
}
