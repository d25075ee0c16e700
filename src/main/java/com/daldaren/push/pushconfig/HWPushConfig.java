/*
 * Adds a client id and client secret to the shared PushConfig settings; the setters return this
 * for chaining, and the fields are public, so they can also be set directly.
 */
package com.daldaren.push.pushconfig;

import app.panel.PanelItemTag;

// 华为推送配置类
public class HWPushConfig extends PushConfig implements PanelItemTag {

    public String clientId;
    public String clientSecret;

    public HWPushConfig() {
    }

    public String getClientId() {
        return clientId;
    }

    public HWPushConfig setClientId(final String clientId) {
        this.clientId = clientId;
        return this;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public HWPushConfig setClientSecret(final String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

}
