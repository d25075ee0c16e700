package com.daldaren.yuntongxun.sdk.ui.edu;

/**
 * Account page addresses handed to the web page (reset, change and register password).
 */
public class AccountDao {
    public String resetPwdUrl;
    public String changePwdUrl;
    public String registerPwdUrl;
}
