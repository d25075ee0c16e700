/*
 * Models for listing secret items from JSON. SecretListRequest carries a page number and page
 * size. parseList turns a JSON array into SecretViewListResponse objects, each holding an id,
 * creator, creator name and creation time.
 */
package com.daldaren.component.commonlib.api;

import com.google.gson.reflect.TypeToken;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class DiskSecretList {
    /**
     * Uses a Gson TypeToken so the generic element type survives erasure; the cast is unchecked
     * and its warning suppressed.
     */
    public static List<SecretViewListResponse> parseList(String json) {
        @SuppressWarnings("unchecked")
        List<SecretViewListResponse> result = (List<SecretViewListResponse>)JsonUtils.fromJson(json,
                new TypeToken<ArrayList<SecretViewListResponse>>() {}.getType());
        return result;
    }

    public static class SecretListRequest implements PanelItemTag {
        /**
         * Defaults ask for page 1 with 20 entries per page when the caller sets neither.
         */
        public int page = 1;
        public int size = 20;
    }

    public static class SecretViewListResponse implements PanelItemTag {
        public String id;
        public String creator;
        public String creatorName;
        public String createTime;

        public String getCreateTime() {
            return createTime;
        }

        public String getCreator() {
            return creator;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getId() {
            return id;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
