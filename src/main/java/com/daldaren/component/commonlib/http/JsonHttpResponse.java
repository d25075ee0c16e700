package com.daldaren.component.commonlib.http;

import app.panel.PanelItemTag;

public class JsonHttpResponse implements PanelItemTag {

    /**
     * statusCode : 200
     * json : {}
     */

    public int statusCode;
    public String json;

    public JsonHttpResponse() {
    }

    /** A response made from a status code and body, e.g. for a failure rebuilt after batches. */
    public static JsonHttpResponse parse2(String json, int statusCode) {
        JsonHttpResponse response = new JsonHttpResponse();
        response.json = json;
        response.statusCode = statusCode;
        return response;
    }

    public boolean isSuccessful() {
        return statusCode == 200;
    }

    public boolean isUnauthorized() {
        // Both 401 and 403 are treated as an authorization failure.
        return statusCode == 403 || statusCode == 401;
    }
}
