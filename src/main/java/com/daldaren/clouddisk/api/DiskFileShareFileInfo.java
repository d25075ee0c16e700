/*
 * Holds the entry type for a list of shared files and parses a JSON array of such entries into a
 * List through JsonUtils, using a Gson TypeToken.
 */
package com.daldaren.clouddisk.api;

import com.google.gson.reflect.TypeToken;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class DiskFileShareFileInfo {
    public class Response implements PanelItemTag {
        public String headUrl;
        public String username;
        public String displayName;
        public long time;
    }

    public static List<Response> parseResponses(String response) {
        // The anonymous TypeToken keeps the ArrayList<Response> element type for Gson at runtime,
        // and the raw List cast carries the result back.
        return (List) JsonUtils.fromJson(response, new TypeToken<ArrayList<Response>>() {
        }.getType());
    }
}
