/*
 * Holds a token reply: access and refresh tokens, scope, session key and secret, and expires_in as
 * a long. parseJsonStringToResponse maps a JSON string straight onto these public fields through
 * JsonUtils.
 */
package com.daldaren.yuntongxun.sdk.remote.edu;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

public class AINameCardToken implements PanelItemTag {
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    public String refresh_token;
    public long expires_in;
    public String scope;
    public String session_key;
    public String access_token;
    public String session_secret;

    public static AINameCardToken parseJsonStringToResponse(String jsonString) {
        return JsonUtils.fromJson(jsonString, AINameCardToken.class);
    }

}
