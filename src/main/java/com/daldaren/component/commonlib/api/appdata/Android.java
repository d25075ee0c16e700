package com.daldaren.component.commonlib.api.appdata;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/**
 * Android-only global settings: the privacy and service policy pages shown before first use.
 */
public class Android implements IGsonEntity {
    public String privacyPolicy;
    public String servicePolicy;

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getServicePolicy() {
        return servicePolicy;
    }
}
