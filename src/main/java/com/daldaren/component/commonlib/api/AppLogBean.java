package com.daldaren.component.commonlib.api;

import android.content.Context;

/**
 * Record of an uploaded log file, posted to the app-log path after the collectLogs action.
 */
public class AppLogBean {
    public String clientInfo;
    public String url;
    public String platform;
    public String username;

    public AppLogBean(Context context, String clientInfo, String url, String platform) {
        this.clientInfo = clientInfo;
        this.url = url;
        this.platform = platform;
    }
}
