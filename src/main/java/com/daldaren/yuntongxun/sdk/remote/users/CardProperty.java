/*
 * Talks to the card property endpoints through static methods that keep no state. Save, update and
 * delete serialize a Request into JSON and send it through JsonHttpClient.request2 with the config
 * flag false. That Request holds two string arrays and a name. loadTypes and loadValues send no
 * body and pass the flag true, while loadProperties calls JsonHttpClient.get instead. Replies go
 * to the caller's callback, where parseResponse can read the returned properties array.
 */
package com.daldaren.yuntongxun.sdk.remote.users;

import android.content.Context;

import com.daldaren.component.commonlib.http.JsonHttpClient;

import app.transfer.ProcessNotifyInterface;
import app.chat.socket.HttpRequestConfig;
import app.panel.PanelItemTag;
import app.util.JsonUtils;
import app.util.ApiUrls;

public class CardProperty {

    /**
     * Plain fields on the outer class; none of the methods here read or write them.
     */
    public String title;
    public String description;

    public static final int TYPE_DEFAULT = 1;

    public static void saveProperties(Context ctx, Request param, ProcessNotifyInterface callback) {
        HttpRequestConfig config = new HttpRequestConfig(ApiUrls.getSaveCardPropertiesUrl(), false);
        JsonHttpClient.getInstance().request2(ctx, config, JsonUtils.toJson(param), null, callback);
    }

    /**
     * Changes the own card's properties (the nickname through name).
     */
    public static void updateProperty(Context ctx, Request param, ProcessNotifyInterface callback) {
        HttpRequestConfig config = new HttpRequestConfig(ApiUrls.getUpdateCardPropertyUrl(), false);
        JsonHttpClient.getInstance().request2(ctx, config, JsonUtils.toJson(param), null, callback);
    }

    public static void deleteProperties(Context ctx, Request param, ProcessNotifyInterface callback) {
        HttpRequestConfig config = new HttpRequestConfig(ApiUrls.getDeleteCardPropertiesUrl(), false);
        JsonHttpClient.getInstance().request2(ctx, config, JsonUtils.toJson(param), null, callback);
    }


    public static void loadTypes(Context ctx, ProcessNotifyInterface callback) {
        // Unlike the write calls, this passes true to HttpRequestConfig and null as the body, as
        // there is no request object to serialize.
        HttpRequestConfig config = new HttpRequestConfig(ApiUrls.getCardTypesUrl(), true);
        JsonHttpClient.getInstance().request2(ctx, config, null, null, callback);
    }

    public static void loadValues(Context ctx, ProcessNotifyInterface callback) {
        HttpRequestConfig config = new HttpRequestConfig(ApiUrls.getCardValuesUrl(), true);
        JsonHttpClient.getInstance().request2(ctx, config, null, null, callback);
    }

    public static void loadProperties(Context ctx, ProcessNotifyInterface callback) {

        // Uses get with the properties URL directly and builds no HttpRequestConfig, unlike the
        // other calls in this class.
        JsonHttpClient.getInstance().get(ctx, ApiUrls.getCardPropertiesUrl(), null, null, callback);

    }

    public static class Request implements PanelItemTag {
        public String[] properties;
        public String[] values;
        public String name;
    }

    public static Response parseResponse(String jsonString) {
        return JsonUtils.fromJson(jsonString, Response.class);
    }

    public static class Response implements PanelItemTag {
        public String[] properties;
    }
}
