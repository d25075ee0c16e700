/*
 * Holds the JSON types for pending counts: parseResponse maps a string onto Response through
 * JsonUtils.fromJson, and Request carries no fields.
 */
package com.daldaren.basicres.api.wrok;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import java.io.Serializable;

public class UntreatedCount {

    public static final String UNTREATED_TYPE = "untreated";

    public static Response parseResponse(String json) {
        return JsonUtils.fromJson(json, Response.class);
    }

    /**
     * Serializable as well as a JSON entity, so a parsed result can also travel by Java
     * serialization.
     */
    public static class Response implements IGsonEntity, Serializable {
        public int all;
        public int approve;
        public int cmd;
        public int log;
    }

    public static class Request implements IGsonEntity {
    }
}
