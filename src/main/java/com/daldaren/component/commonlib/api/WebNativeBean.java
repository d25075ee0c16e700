/*
 * Models a message exchanged between the app and its web client: an action string plus a content
 * object. The values for action are listed in WebAction, and two broadcast action strings are
 * built from the app package name.
 */
package com.daldaren.component.commonlib.api;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.AppInfo;

public class WebNativeBean implements IGsonEntity{
    /**
     * Computed once when the class loads by appending a fixed suffix to the package name, so each
     * app package gets its own action strings.
     */
    public final static String ACTION_WEBONLINE = AppInfo.getPackageName() + ".action_webonline";
    public final static String ACTION_WEBOFFLINE = AppInfo.getPackageName() + ".action_weboffline";
    public String action;
    public ContentBean content;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Constant holder for values of the action field, with no instance state.
     */
    public class WebAction{
        //用户上线
        public static final String WEB_ONLINE = "webOnline";
        //用户下线
        public static final String WEB_OFFLINE = "webOffline";
        //同步消息
        public static final String SYNC_MESSAGES = "syncMessages";
        //获取会话列表
        public static final String SESSION_LIST = "sessionList";
        //会话已读
        public static final String SESSION_READ = "sessionRead";
        //查询web端状态
        public static final String QUERY_WEB_STATE = "queryWebState";
        //好友变更
        public static final String FRIENDS_CHANGED = "friendsChanged";
    }
}
