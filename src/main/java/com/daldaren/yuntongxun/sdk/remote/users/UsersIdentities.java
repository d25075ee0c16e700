/*
 * Parses a JSON array of a user's identities into Response items that a panel shows through
 * PanelItem. Each item's title comes from its numeric type, and its description is the
 * organization name. parseResponse uses a TypeToken so the generic list type survives at runtime.
 */
package com.daldaren.yuntongxun.sdk.remote.users;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.daldaren.yuntongxun.sdk.R;

import app.panel.PanelItemTag;
import app.panel.PanelItem;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class UsersIdentities {
    
    public class Response implements PanelItemTag, PanelItem {
        public String displayName;
        public String orgName;
        public String ouName;
        public int type;

        @Override
        public String getDisplayName(Context context) {
            // Types 1 and 2 show only the role name. Type 3 fills user_role_summary with
            // displayName first and the parent suffix second, so a displayName of X yields that
            // summary starting with X. Any other type gives an empty string through mapTypeName.
            if (type == 1) {
                return mapTypeName(context, type);
            } else if (type == 2) {
                return mapTypeName(context, type);
            } else if (type == 3) {
                return String.format(context.getString(R.string.user_role_summary), displayName, mapTypeName(context, type));
            } else {
                return mapTypeName(context, type);
            }
        }

        // 1: 教师, 2: 学生, 3: 家长
        private String mapTypeName(Context context, int type) {
            if (type == 1) {
                return context.getString(R.string.user_role_teacher);
            } else if (type == 2) {
                return context.getString(R.string.user_role_student);
            } else if (type == 3) {
                return context.getString(R.string.user_role_parent_suffix);
            } else {
                return "";
            }

        }

        @Override
        public String getDescription(Context context) {
            return orgName;
        }
    }

    public static List<Response> parseResponse(String jsonString) {
        return JsonUtils.fromJson(jsonString, new TypeToken<ArrayList<Response>>() {
        }.getType());
    }

}
