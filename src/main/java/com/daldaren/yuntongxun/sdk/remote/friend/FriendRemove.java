/*
 * Removal request body: usernames as an array, plus a type string.
 */
package com.daldaren.yuntongxun.sdk.remote.friend;

import app.panel.PanelItemTag;

public class FriendRemove {

    public static class Request implements PanelItemTag {
        public String[] usernames;
        public String type;
    }
}
