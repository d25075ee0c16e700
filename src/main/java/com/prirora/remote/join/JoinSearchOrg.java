package com.prirora.remote.join;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import app.panel.PanelItemTag;
import app.panel.PanelItem;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class JoinSearchOrg {

    public static class Request implements PanelItemTag {
        public String name;
    }

    /**
     * Parses a JSON array of matching organisations.
     */
    public static List<Response> parseResponseList(String json) {
        return JsonUtils.fromJson(json, new TypeToken<ArrayList<Response>>() {
        }.getType());
    }

    public static class Response implements PanelItemTag, PanelItem {
        public String name;
        public String code;

        @Override
        public String getDisplayName(Context context) {
            return name;
        }

        @Override
        public String getDescription(Context context) {
            // Organisations have no description line.
            return null;
        }
    }
}
