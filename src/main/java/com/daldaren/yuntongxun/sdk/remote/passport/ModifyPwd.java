/*
 * Request body carrying only the new password; UserEM.modifyPassword serializes it to JSON.
 */
package com.daldaren.yuntongxun.sdk.remote.passport;

import app.panel.PanelItemTag;

/**
 * 修改密码接口
 */
public class ModifyPwd {

    public static class Request implements PanelItemTag {

        public String password;

    }
}
