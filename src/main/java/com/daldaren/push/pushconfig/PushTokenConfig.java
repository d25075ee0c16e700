/*
 * Plain pair of a push config value and a token, both stored as public strings.
 */
package com.daldaren.push.pushconfig;

import app.panel.PanelItemTag;

public class PushTokenConfig implements PanelItemTag {

    public String pushConfig;
    public String token;

}
