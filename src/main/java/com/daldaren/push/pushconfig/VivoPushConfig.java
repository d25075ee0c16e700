/*
 * Holds the vivo push credentials: a numeric app id and two strings. Each setter assigns its field
 * and returns the same object, so calls can be chained.
 */
package com.daldaren.push.pushconfig;

import app.panel.PanelItemTag;

// vivo push config, sent with the token
public class VivoPushConfig extends PushConfig implements PanelItemTag {

    public int appId;
    public String appKey;
    public String appSecret;

    public VivoPushConfig setAppId(final int appId) {
        this.appId = appId;
        return this;
    }

    public VivoPushConfig setAppKey(final String appKey) {
        this.appKey = appKey;
        return this;
    }

    public VivoPushConfig setAppSecret(final String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

}
