/*
 * Holds the token response of an OAuth 2 login together with the user's name and avatar fields,
 * parsed from JSON. Note that expires_in is kept as a string.
 */
package com.daldaren.component.commonlib.api;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

public class Oauth2Login implements IGsonEntity {
    public String access_token;
    public String refresh_token;
    public String expires_in;
    public String token_type;
    public String username;
    public String headUrl;
    public String cnname;
    /**
     * Stays false unless the JSON sets it.
     */
    public boolean internalOrg = false;

    public Oauth2Login() {
    }

    public static Oauth2Login parseJsonToResponse(String jsonString) {
        Oauth2Login oauth = JsonUtils.fromJson(jsonString, Oauth2Login.class);
        return oauth;
    }
}
