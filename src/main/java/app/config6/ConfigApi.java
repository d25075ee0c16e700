/*
 * Requests the server configuration from the ApiUrls config URL through the shared JSON client,
 * with null body and listener arguments and results passed to the given ProcessNotifyInterface.
 */
package app.config6;

import android.content.Context;

import com.daldaren.component.commonlib.http.JsonHttpClient;

import app.chat.socket.HttpRequestConfig;
import app.transfer.ProcessNotifyInterface;
import app.util.ApiUrls;

public class ConfigApi {

	public static void fetchServerConfig(final Context context, final ProcessNotifyInterface onNotifyProcessInterface) {
		HttpRequestConfig httpRequestConfig = new HttpRequestConfig(ApiUrls.getConfigUrl(), true);
		JsonHttpClient.getInstance().request2(context, httpRequestConfig, null, null, onNotifyProcessInterface);
	}
}
