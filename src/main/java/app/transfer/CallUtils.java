package app.transfer;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Cancels the queued and running calls of a client whose request tag equals the given tag.
 */
public final class CallUtils {
    private CallUtils() {
    }

    public static void cancelByTag(OkHttpClient client, String tag) {
        if (client == null || tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
