package com.daldaren.component.commonlib.api.appdata;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.ArrayList;

/**
 * The home page: its tabs, or a web page (h5Url) that replaces the native home screen.
 */
public class HomePageConfig implements IGsonEntity {
    public ArrayList<HomeTabData> tabs;
    public String h5Url;

    public ArrayList<HomeTabData> getTabs() {
        return tabs;
    }

    public String getH5Url() {
        return h5Url;
    }
}
