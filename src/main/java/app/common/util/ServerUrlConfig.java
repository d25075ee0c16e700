/*
 * Holds the server URLs for the whole process. Most of them are in-memory fields that start as
 * empty strings, while the org and org-select URLs are read from and written to the user-info
 * preferences, so they survive restarts. getInstance must run before any org URL accessor is used,
 * because it is what sets the shared preferences helper.
 */
package app.common.util;

import android.content.Context;

import com.daldaren.component.commonlib.manager.IMPluginManager;

import app.config5.CommonConfig;
import app.util.SettingsHelper;

public class ServerUrlConfig {
    /**
     * These in-memory values go back to empty in each new process until a setter fills them.
     */
    private String httpJsDomains = "";
    private String updateUrl = "";
    private String notifyUrl = "";  //展示公告的 URL
    private String changePwdUrl = ""; //用户修改密码页面url
    private String registerUrl = ""; //用户注册页面url
    private String resetPwdUrl = ""; //用户重置密码页面url

    private static ServerUrlConfig instance;
    private static final String orgSelectUrlKey = "orgSelectUrl";
    private static final String orgUrlKey = "orgUrl";  // org 的 url

    /**
     * This field is static and is assigned only during the first getInstance call; the org URL
     * getters and setters dereference it.
     */
    private static SettingsHelper preferences;
    private ServerUrlConfig() {
    }
    private static final String cacheKey = "c";


    public static ServerUrlConfig getInstance(Context context) {
        // Creation runs under the IMPluginManager class lock, so concurrent first calls still
        // create one instance. The context is used only on that first call and ignored afterwards.
        synchronized (IMPluginManager.class) {
            if (null == instance) {
                instance = new ServerUrlConfig();
                preferences = SettingsHelper.getInstance(context, CommonConfig.UserInfoPrefs.INSTANCE);
            }
        }
        return instance;
    }

    public String getHttpJsDomains() {
        return httpJsDomains;
    }

    public void setHttpJsDomains(String httpJsDomains) {
        this.httpJsDomains = httpJsDomains;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getChangePwdUrl() {
        return changePwdUrl;
    }

    public void setChangePwdUrl(String changePwdUrl) {
        this.changePwdUrl = changePwdUrl;
    }

    /**
     * The value is read from preferences on every call, so it reflects the latest setOrgSelectUrl,
     * including one made before a restart.
     */
    public String getOrgSelectUrl() {
        return preferences.getString(orgSelectUrlKey);
    }

    public void setOrgSelectUrl(String orgSelectUrl) {
        preferences.putString(orgSelectUrlKey, orgSelectUrl);
    }

    public String getOrgUrl() {
        return preferences.getString(orgUrlKey);
    }

    public void setOrgUrl(String orgUrl) {
        preferences.putString(orgUrlKey, orgUrl);
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    public String getResetPwdUrl() {
        return resetPwdUrl;
    }

    public void setResetPwdUrl(String resetPwdUrl) {
        this.resetPwdUrl = resetPwdUrl;
    }
}
