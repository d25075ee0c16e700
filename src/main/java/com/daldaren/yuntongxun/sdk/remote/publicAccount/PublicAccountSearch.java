/*
 * Searches public accounts by name: Request carries the search text. parseResponseList turns the
 * JSON array reply into Response items that a search list shows through SearchResultItem. Each
 * item uses spcode as its id and introduce as its description, and its subscribe flag picks the
 * action.
 */
package com.daldaren.yuntongxun.sdk.remote.publicAccount;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.yuntongxun.sdk.R;

import app.panel.PanelItemTag;
import app.util.JsonUtils;
import ui.search.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索公众号
 */
public class PublicAccountSearch {

    public static class Request implements PanelItemTag {
        public String name;
    }

    public static class Response implements PanelItemTag, SearchResultItem {
        public String name;
        public String spcode;
        public boolean subscribe;
        public String introduce;
        public String iconUrl;

        @Override
        public String getUsername() {
            return spcode;
        }

        @Override
        public String getDisplayName(Context context) {
            return name;
        }

        @Override
        public String getDescription(Context context) {
            return introduce;
        }

        @Override
        public String getIconUrl() {
            return iconUrl;
        }

        @Override
        public String getActionLabel(Context context) {
            // A subscribed account gets the cancel label; otherwise the follow label comes from
            // PageContentConfig under the public layout key. With actionEnabled below, a
            // subscribed row shows the cancel text while its action stays off.
            return subscribe ? context.getString(R.string.public_account_cancel_concern) : PageContentConfig.Companion.getContentText(context, R.string.public_account_concern, PageContentConfig.Companion.getKEY_PUBLIC_LAYOUT());
        }

        @Override
        public boolean actionEnabled() {
            return !subscribe;
        }
    }

    public static List<Response> parseResponseList(String jsonString) {
        // TypeToken keeps the ArrayList<Response> element type at runtime, which a plain class
        // literal would lose.
        return JsonUtils.fromJson(jsonString, new TypeToken<ArrayList<Response>>() {
        }.getType());
    }

}
