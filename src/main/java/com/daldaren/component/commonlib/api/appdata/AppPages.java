package com.daldaren.component.commonlib.api.appdata;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.HashMap;

/**
 * Pages of the app config: the home tabs, the login page, and per-route page settings.
 */
public class AppPages implements IGsonEntity {
    public HomePageConfig homePage;
    public LoginPageConfig loginPage;
    /** Keyed by route, e.g. "/conversation/message". */
    public HashMap<String, BasePageConfig> pageConfig;

    public HomePageConfig getHomePage() {
        return homePage;
    }

    public LoginPageConfig getLoginPage() {
        return loginPage;
    }

    public HashMap<String, BasePageConfig> getPageConfig() {
        return pageConfig;
    }
}
