/*
 * Reads app settings for the current account: the attendance rule stored in the Room version
 * table, organisation and page URLs from the in-memory AppConfigData, and version rows by key
 * through TVersion.query. Each getter walks the config tree with null checks and returns null, or
 * 0 for version numbers, when any level is missing, so callers must handle absent values.
 */
package app.config3;

import android.content.Context;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.appdata.AppConfigData;
import com.daldaren.component.commonlib.db.home.RoomMyeDatebase;
import com.daldaren.component.commonlib.db.home.entity.TVersion;
import com.daldaren.component.commonlib.sipapi.SipProfile;

public class ConfigManager implements ConfigKeys {
    private static final String TAG = "ConfigMgr";
    public static final int TYPE_REGISTER = 1;

    public static final int TYPE_RESET_PWD = 2;

    private static ConfigManager instance;

    private ConfigManager(){

    }

    /**
     * Lazily creates the single instance on the first call and returns that same object on later
     * calls.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public String getAttendanceRule(){
        Context context = MyApplication.getApp().getContext();
        // The key is ATTENDANCE_RULE_PREFIX plus the current username, so user u1 gives
        // attendance_rule_u1. The rule is the content of that row, and null is returned when there
        // is no row.
        String key = ATTENDANCE_RULE_PREFIX + SipProfile.getCurrentAccountUsername();
        RoomMyeDatebase roomMyeDatebase = RoomMyeDatebase.getInstance(context);
        TVersion tVersion = roomMyeDatebase.getVersionDao().query(key);
        if (tVersion != null) {
            return tVersion.content;
        }
        return null;
    }


    public String getOrgSelectUrl2() {
        String url = null;
        AppConfigData appConfigData = MyApplication.getApp().getAppConfigData();
        if (appConfigData != null && appConfigData.getGlobal() != null && appConfigData.getGlobal().getContacts() != null) {
            url = appConfigData.getGlobal().getContacts().getOrgSelectUrl();
        }
        return url;
    }

    public String getOrgUrl2() {
        String url = null;
        AppConfigData appConfigData = MyApplication.getApp().getAppConfigData();
        if (appConfigData != null && appConfigData.getGlobal() != null && appConfigData.getGlobal().getContacts() != null) {
            url = appConfigData.getGlobal().getContacts().getOrgUrl();
        }
        return url;
    }

    public String getPageUrl(int type) {
        String url = null;
        AppConfigData appConfigData = MyApplication.getApp().getAppConfigData();
        if (appConfigData != null && appConfigData.getPages() != null && appConfigData.getPages().getLoginPage() != null) {
            // Only TYPE_REGISTER (1) and TYPE_RESET_PWD (2) select a URL; any other type, such as
            // 0, leaves url null.
            if (TYPE_REGISTER == type) {
                url = appConfigData.getPages().getLoginPage().getRegisterUrl();
            } else if (TYPE_RESET_PWD == type) {
                url = appConfigData.getPages().getLoginPage().getResetPwdUrl();
            }
        }
        return url;
    }

    public TVersion queryVersion(final String key) {
        return TVersion.query(key);
    }

    public int getVersionNumber(final String key) {
        final TVersion tVersion = TVersion.query(key);
        // Defaults to 0 when no row exists for the key, so a missing entry reads the same as
        // version 0.
        int number = 0;
        if (tVersion != null) {
            number = tVersion.version;
        }
        return number;
    }
}
