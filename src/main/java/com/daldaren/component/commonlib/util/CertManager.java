package com.daldaren.component.commonlib.util;

import android.content.Context;

/**
 * Holds the client certificate sent as authKey. No certificate is issued to this build, so
 * getCertificate gives null and Request falls back as its code says.
 */
public class CertManager {

    private static final CertManager INSTANCE = new CertManager();

    private String certificate;

    public static CertManager getInstance() {
        return INSTANCE;
    }

    public String getCertificate(Context context) {
        return certificate;
    }
}
