package com.daldaren.component.commonlib.api.appdata;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/**
 * The login page: a web login URL that replaces the native one, account pages, the scan button.
 */
public class LoginPageConfig implements IGsonEntity {
    public String loginUrl;
    public String registerUrl;
    public String resetPwdUrl;
    public String changePwdUrl;
    public boolean showScanButton;
    /** Null when the config leaves it out. */
    public Boolean showLastAvatar;

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public String getResetPwdUrl() {
        return resetPwdUrl;
    }

    public String getChangePwdUrl() {
        return changePwdUrl;
    }

    public boolean getShowScanButton() {
        return showScanButton;
    }
}
