package com.daldaren.component.commonlib.api.appdata;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/**
 * The appConfig part of the product config: global settings and page layout.
 */
public class AppConfigData implements IGsonEntity {
    public Global global;
    public AppPages pages;

    public Global getGlobal() {
        return global;
    }

    public AppPages getPages() {
        return pages;
    }
}
