/*
 * Keeps the OPPO push app key and master secret in public fields. Both setters return this, so
 * they can be chained.
 */
package com.daldaren.push.pushconfig;

import app.panel.PanelItemTag;

// OPPO (Heytap) push config, sent with the token
public class OppoPushConfig extends PushConfig implements PanelItemTag {

    public String appKey;
    public String masterSecret;

    public OppoPushConfig setAppKey(final String appKey) {
        this.appKey = appKey;
        return this;
    }

    public OppoPushConfig setMasterSecret(final String masterSecret) {
        this.masterSecret = masterSecret;
        return this;
    }

}
