/*
 * Request body asking for a verification code, carrying the username and a key.
 */
package com.daldaren.yuntongxun.sdk.remote.register;

import app.panel.PanelItemTag;

/**
 * 获取验证码
 */
public class RegisterGetVerifyCode {

    public static class Request implements PanelItemTag {
        public String username;
        public String key;
    }

}
