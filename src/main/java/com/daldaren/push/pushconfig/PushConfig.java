/*
 * Base push settings shared by the vendor configs: package name, push type, badge class and a mute
 * flag. Its setters return this typed as PushConfig, so any chain that calls them first cannot
 * then reach subclass setters.
 */
package com.daldaren.push.pushconfig;

import app.panel.PanelItemTag;

public class PushConfig implements PanelItemTag {

    public boolean mute;            // 通知是否静音
    public String appPkgName;
    public String pushType;
    public String badgeClass;

    public String getAppPkgName() {
        return appPkgName;
    }

    public String getPushType() {
        return pushType;
    }

    public PushConfig() {

    }

    public PushConfig setAppPkgName(final String appPkgName) {
        this.appPkgName = appPkgName;
        return this;
    }

    public PushConfig setPushType(final String pushType) {
        this.pushType = pushType;
        return this;
    }

}
