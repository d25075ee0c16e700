package com.prirora.remote.join;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import app.panel.PanelItemTag;
import app.panel.PanelItem;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class JoinFindClasses {

    /**
     * Returns a list of Response; the element type is captured through a Gson TypeToken.
     */
    public static List<Response> parseResponseList(String json) {
        return JsonUtils.fromJson(json, new TypeToken<ArrayList<Response>>() {
        }.getType());
    }

    /**
     * Non-static inner class: every instance needs an enclosing JoinFindClasses, so Gson builds it
     * through reflection.
     */
    public class Response implements PanelItemTag, PanelItem {
        public String username;     // 工号
        public String code;         // 班级代号
        public String name;         // 班级名称
        public String leader;       // 班主任

        @Override
        public String getDisplayName(Context context) {
            // The list shows the class name, with the head teacher as the second line.
            return name;
        }

        @Override
        public String getDescription(Context context) {
            return leader;
        }
    }
}
