/*
 * Holds app-wide settings from the product config as public fields with plain getters. The
 * contacts, android and mainPageAdImage parts are their own config objects, and each is null when
 * the JSON leaves it out.
 */
package com.daldaren.component.commonlib.api.appdata;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.HashMap;

/**
 * App-wide settings of the product config.
 */
public class Global implements IGsonEntity {
    public AppContacts contacts;
    public Android android;
    /** Replacement texts keyed by layout type (see PageContentConfig). */
    public HashMap<String, String> commonTextConfig;
    /**
     * These primitive fields read false and 0 when the config omits them.
     */
    public boolean openSensitiveWord;
    public int interceptType;
    public PageAdConfig mainPageAdImage;

    public AppContacts getContacts() {
        return contacts;
    }

    public Android getAndroid() {
        return android;
    }

    public HashMap<String, String> getCommonTextConfig() {
        return commonTextConfig;
    }

    public boolean getOpenSensitiveWord() {
        return openSensitiveWord;
    }

    public int getInterceptType() {
        return interceptType;
    }

    public PageAdConfig getMainPageAdImage() {
        return mainPageAdImage;
    }
}
