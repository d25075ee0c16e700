/*
 * Request body for a new account, with the same five fields as UserEM.RegisterRequest but declared
 * as a non-static inner class.
 */
package com.daldaren.yuntongxun.sdk.remote.register;

import app.panel.PanelItemTag;

/**
 * 创建新用户
 */
public class RegisterCreateUser {

    public class Request implements PanelItemTag {
        public String username;
        public String key;
        public String displayName;
        public String verifyCode;
        public String password;
    }


}
