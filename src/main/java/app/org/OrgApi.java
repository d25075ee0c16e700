/*
 * Sends GET requests for organization data through the shared JsonHttpClient and reports to the
 * caller's notifier.
 */
package app.org;

import android.content.Context;

import com.daldaren.component.commonlib.http.JsonHttpClient;

import app.transfer.ProcessNotifyInterface;
import app.util.ApiUrls;

public class OrgApi {

    public static void fetchOrgDetail(final Context ctx, final String code, final ProcessNotifyInterface notifier) {
        // The code is appended directly to the base URL, with no separator or encoding added here.
        String url = ApiUrls.getOrgDetailUrl() + code;

        JsonHttpClient http = JsonHttpClient.getInstance();
        http.get(ctx, url, null, null, notifier);
    }
    public static void fetchDefaultOrg(final Context ctx, final ProcessNotifyInterface notifier) {
        String url = ApiUrls.getDefaultOrgUrl();

        JsonHttpClient http = JsonHttpClient.getInstance();
        http.get(ctx, url, null, null, notifier);
    }
}
