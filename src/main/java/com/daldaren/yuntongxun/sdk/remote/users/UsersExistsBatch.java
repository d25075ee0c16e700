/*
 * Sends a list of usernames in one batch and reads a list of usernames back through parseResponse.
 * It also wraps phone contacts as search results. ContactEntry looks up its phone number in
 * CallerDataSource when it is built and keeps the caller's name and photo. The number serves as
 * both the id and the description.
 */
package com.daldaren.yuntongxun.sdk.remote.users;

import android.content.Context;

import com.daldaren.yuntongxun.sdk.R;

import app.panel.PanelItemTag;
import app.util.JsonUtils;
import ui.search.SearchResultItem;
import caller.lookup.CallerDataSource;
import com.daldaren.component.commonlib.models.CallerInfo;

import java.util.List;

public class UsersExistsBatch {

    public static class Request implements PanelItemTag {

        /**
         * Set to 99; nothing in this class cuts the usernames list to this size.
         */
        public static final int MAX_NUMBER_ONCE = 99;

        public List<String> usernames;
    }

    public static class Response implements PanelItemTag {

        public List<String> usernames;
    }

    public static Response parseResponse(String jsonString) {
        return JsonUtils.fromJson(jsonString, Response.class);
    }


    public static class ContactEntry implements SearchResultItem {
        public String displayName;
        public String phoneNumber;
        public String iconUrl;

        public ContactEntry(Context ctx, String phoneNumber) {
            this.phoneNumber = phoneNumber;
            // queryCallerInfo gives an info for any number, named or not.
            CallerInfo param = CallerDataSource.getInstance().queryCallerInfo(ctx, phoneNumber);
            this.displayName = param.name;
            // Turns the photo Uri into a string, or leaves iconUrl null when the caller info has
            // no photo.
            this.iconUrl = param.photoUri == null ? null : param.photoUri.toString();
        }

        @Override
        public String getUsername() {
            return phoneNumber;
        }

        @Override
        public String getDisplayName(Context context) {
            return displayName;
        }

        @Override
        public String getDescription(Context context) {
            return phoneNumber;
        }

        @Override
        public String getIconUrl() {
            return iconUrl;
        }

        @Override
        public String getActionLabel(Context context) {
            return context.getString(R.string.user_action_add_friend);
        }

        @Override
        public boolean actionEnabled() {
            // Always false, so the add friend label from getActionLabel is shown while the action
            // stays disabled.
            return false;
        }
    }
}
