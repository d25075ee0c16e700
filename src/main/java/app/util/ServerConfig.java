/*
 * Holds the server domains, a home-config value, the HTTPS switch and the theme names in public
 * static fields that the whole app reads. loadConfig fills them from app metadata through
 * MetaDataReader. Until it is called, the fields keep the defaults below, for example empty domain
 * strings and HTTPS on, so it must run before any code reads them.
 */
package app.util;

import android.content.Context;

import app.metadata.MetaDataReader;

public class ServerConfig {
    private static final String TAG = "o";
    public static final String DOMAIN_SUFFIX = "-appserver.example";
    public static final String DEV_DOMAIN_SUFFIX = "-dev.appserver.example";
    public static boolean useHttps = true;
    public static boolean firstSettingScreen = false;

    public static String loginDomain = "";
    public static String httpDomain = "";
    public static String guid = "";

    public static String themeDefault;
    public static String themeOther;

    /**
     * Overwrites every field on each call, so a later call replaces earlier values; the metadata
     * keys are used exactly as written.
     */
    public static void loadConfig(Context context) {
        // Both boolean flags are true only when the integer metadata equals 1, so any other value,
        // such as 2, turns them off.
        firstSettingScreen = MetaDataReader.getInstance(context).getAppIntMeta("firstSettingScreen")==1;
        guid= MetaDataReader.getInstance(context).getAppMeta("httpHomeConfig");
        loginDomain = MetaDataReader.getInstance(context).getAppMeta("loginDomain");
        httpDomain = MetaDataReader.getInstance(context).getAppMeta("httpDoamin");
        useHttps = MetaDataReader.getInstance(context).getAppIntMeta("useHttps")==1;

        themeDefault = MetaDataReader.getInstance(context).getAppMeta("themeDefault");
        themeOther = MetaDataReader.getInstance(context).getAppMeta("themeOther");
    }
}
