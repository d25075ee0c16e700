/*
 * Base for authenticated requests: the Context constructor fills the auth key from the stored
 * certificate and the domain from the plugin manager. The platformType field is left for the
 * caller to set.
 */
package com.daldaren.component.commonlib.api;

import android.content.Context;
import android.text.TextUtils;

import com.daldaren.component.commonlib.manager.IMPluginManager;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.AppLog;
import com.daldaren.component.commonlib.util.CertManager;

public class Request implements IGsonEntity
{
    private String domain;
    private String authKey;
    private String platformType;

    /**
     * Leaves all three fields null, so callers must fill them through the setters.
     */
    public Request()
    {
    }

    public Request(Context context)
    {
        authKey = CertManager.getInstance().getCertificate(context);
        // An empty certificate is left empty and logs an error, so the request carries no
        // valid key.
        if (TextUtils.isEmpty(authKey))
        {
            AppLog.e2(getClass().getSimpleName(), "证书为空");
        }

        // The domain comes from the plugin manager instance for this context.
        domain = IMPluginManager.getInstance(context).getDomain();
    }

    public String getAuthKey()
    {
        return authKey;
    }

    public String getDomain()
    {
        return domain;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setAuthKey(String authKey)
    {
        this.authKey = authKey;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }
}
