/*
 * Holds the Honor push credentials as public fields on top of PushConfig. Each setter stores one
 * value and returns the same object, so all three can be set in one chained expression.
 */
package com.daldaren.push.pushconfig;

import app.panel.PanelItemTag;

// Honor push config, sent with the token
public class HonorPushConfig extends PushConfig implements PanelItemTag {

    public String appId;
    public String clientId;
    public String clientSecret;

    public HonorPushConfig setAppId(final String appId) {
        this.appId = appId;
        return this;
    }

    public HonorPushConfig setClientId(final String clientId) {
        this.clientId = clientId;
        return this;
    }

    public HonorPushConfig setClientSecret(final String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

}
