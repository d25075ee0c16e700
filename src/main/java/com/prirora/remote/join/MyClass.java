package com.prirora.remote.join;

import com.google.gson.reflect.TypeToken;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyClass {

    public static List<Response> parseResponseList(String json) {
        return JsonUtils.fromJson(json, new TypeToken<ArrayList<Response>>() {
        }.getType());
    }

    /**
     * Non-static inner class, so Gson has to create instances without an enclosing MyClass.
     */
    public class Response implements PanelItemTag {
        public String orgName;
        public String className;
        public String inviteCode;
    }
}
