package com.app.common.base.util;

import com.daldaren.component.commonlib.MyApplication;

import app.metadata.MetaDataReader;

/** Build-flavour switches, read from the manifest meta-data. */
public class AppFlavor {

    /** meta-data builtInMenu=1: the Mine page shows its four built-in entries, not the config's. */
    public static boolean useBuiltInMenu() {
        return MetaDataReader.getInstance(MyApplication.getApp().getContext()).getAppIntMeta("builtInMenu") == 1;
    }
}
