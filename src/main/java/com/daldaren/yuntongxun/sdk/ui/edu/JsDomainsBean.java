/*
 * Keeps the process-wide list of domains allowed for JavaScript use and refreshes it from the
 * server. getInstance builds one shared object holding the application context. refreshDomains
 * fetches the list at most once per checkInterval after a successful fetch, and isDomainValid
 * checks names against the static list, so it answers false until the first fetch succeeds.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import android.content.Context;
import android.text.TextUtils;

import com.daldaren.component.commonlib.api.Request;
import com.daldaren.component.commonlib.http.JsonHttpClient;

import app.transfer.ProcessNotifyInterface;
import app.chat.socket.HttpRequestConfig;
import app.common.util.ServerUrlConfig;
import app.util.JsonUtils;
import app.panel.PanelItemTag;

import java.util.List;

/**
 * js可用域名列表
 */
public class JsDomainsBean implements PanelItemTag {
    private Context context;
    private static JsDomainsBean jsdomain;

    public static JsDomainsBean getInstance(Context context) {
        if (jsdomain == null) {
            jsdomain = new JsDomainsBean(context.getApplicationContext());
        }
        return jsdomain;
    }

    public JsDomainsBean(Context context) {
        this.context = context;
    }

    private static long updateTime = 0;
    /**
     * One hour in milliseconds; with updateTime starting at 0, the first refresh always sends a
     * request.
     */
    private static long checkInterval = 3600000;
    private static List<String> domains;
    /**
     * Needs an exact, case-sensitive match; empty entries are skipped, and an empty query matches
     * nothing.
     */
    public boolean isDomainValid(String domain) {
        if (domains == null || domains.size() <= 0)
            return false;
        for (String dom : domains) {
            if (TextUtils.isEmpty(dom) || TextUtils.isEmpty(domain))
                continue;
            if (dom.equals(domain))
                return true;
        }
        return false;
    }

    public void refreshDomains() {
        // Example: after a success at time t, a call at t plus 30 minutes sends nothing, and one
        // at t plus 61 minutes fetches again.
        if ((System.currentTimeMillis() - updateTime) > checkInterval) {
            Request request = new Request(context);
            HttpRequestConfig hq = new HttpRequestConfig(ServerUrlConfig.getInstance(context).getHttpJsDomains(), false);
            JsonHttpClient.getInstance().request2(context, hq, JsonUtils.toJson(request), null, new ProcessNotifyInterface() {
                @Override
                public void onComplete(int reasonCode, String result) {

                }

                @Override
                public void onFailure(int reasonCode) {

                }

                @Override
                public void onSuccess(String result) {
                    // Only success moves the timestamp, so after a failure the next call tries
                    // again at once.
                    updateTime = System.currentTimeMillis();
                    domains = JsonUtils.parseStringList(result);
                }
            });

        }
    }
}
