/*
 * Adds an app secret to the shared PushConfig settings; setAppSecret returns this so it can be
 * chained with other setters.
 */
package com.daldaren.push.pushconfig;

import app.panel.PanelItemTag;

// 小米推送配置类
public class MiPushConfig extends PushConfig implements PanelItemTag {

    public String appSecret;

    public String getAppSecret() {
        return appSecret;
    }

    public MiPushConfig setAppSecret(final String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public MiPushConfig() {
    }
}
