/*
 * Request body naming the usernames to add, as an array so several go at once.
 */
package com.daldaren.yuntongxun.sdk.remote.friend;

import app.panel.PanelItemTag;

public class FriendAdd {

    public static class Request implements PanelItemTag {
        public String[] usernames;
    }
}
