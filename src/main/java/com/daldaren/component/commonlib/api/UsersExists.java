/*
 * Defines the JSON request and response shapes for checking whether users exist or match a key,
 * with parsers for a single response or for a list. Each response also serves as an icon panel
 * item, supplying the avatar URL, a display name and the username as description.
 */
package com.daldaren.component.commonlib.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import app.common.util.DescriptionHelper;
import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.panel.IconPanelItem;
import app.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UsersExists
{
    public static final int MAX_COUNT = 64;

    public static Response parseResponse(String json)
    {
        return JsonUtils.fromJson(json, Response.class);
    }

    public static List<Response> parseResponseList(String json) {
        // TypeToken keeps List<Response>, so each element is built as a Response, and the cast is
        // unchecked.
        Type type = new TypeToken<List<Response>>() {
        }.getType();
        return (List<Response>) JsonUtils.fromJson(json, type);
    }

    public static class RequestExist implements IGsonEntity
    {
        public String username;
    }

    public static class RequestMatch implements IGsonEntity
    {
        public String key;
    }

    public static class Response implements IGsonEntity, IconPanelItem
    {
        public String username;
        public String cnname;
        public String headUrl;
        public ArrayList<String> depts;

        @Override
        public String getIconUrl()
        {
            return headUrl;
        }

        @Override
        public String getDescription(Context context)
        {
            // The username serves as the secondary text under the display name.
            return username;
        }

        @Override
        public String getDisplayName(Context context)
        {
            // A description registered for the username takes priority: a non-empty one replaces
            // cnname, while an empty or null one falls back to cnname.
            String descriptions = DescriptionHelper.getDescription(context, getUsername());
            if (!TextUtils.isEmpty(descriptions)) {
                return descriptions;
            }
            return cnname;
        }

        public String getUsername() {
            return username;
        }
    }


}
