/*
 * Requests the logged-in user's profile and a SIP login token through JsonHttpClient. Some calls
 * are suspending and return the client's result; the others report to a ProcessNotifyInterface.
 * The TAG and the single instance are both set in the static initialiser, and the instance is
 * reached through getInstance, getDefault or Companion.getManager.
 */
package app.chat.socket;

import android.content.Context;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.component.commonlib.http.JsonHttpResponse;
import app.transfer.ProcessNotifyInterface;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import app.util.ApiUrls;

import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MineManager {
    @NotNull
    public static final Companion Companion = new Companion(null);
    @NotNull
    private static final String TAG;
    @NotNull
    private static MineManager instance;

    static {
        TAG = "MineEM";
        instance = new MineManager();
    }

    public static final MineManager getInstance() {
        return instance;
    }

    public final Object getLoginOwnProfile(@Nullable SipProfile sipProfile,
                                           @NotNull Continuation<? super JsonHttpResponse> continuation) {
        // sipProfile may be null and is passed to the client unchanged, along with the shared
        // GET_LOGIN_OWN_PROFILE request.
        return JsonHttpClient.Companion.getInstance()
                .requestWithProfile(HttpRequests.GET_LOGIN_OWN_PROFILE, sipProfile, continuation);
    }

    public final void getOwnProfile(@NotNull Context context, @NotNull ProcessNotifyInterface notifier) {
        // The false flag makes this profile request a POST with no body.
        HttpRequestConfig config = new HttpRequestConfig(ApiUrls.getOwnProfileUrl(), false);
        JsonHttpClient.Companion.getInstance().request(context, config, null, null, notifier);
    }

    public final void getSipLoginToken(@NotNull ProcessNotifyInterface notifier) {
        JsonHttpClient client = JsonHttpClient.Companion.getInstance();
        // Uses the application's context rather than one from the caller, so this method needs
        // only a notifier.
        Context context = MyApplication.getApp().getContext();
        // Only the URL string of the shared GET_SIPTOKEN config is passed on; its request type is
        // not handed to requestByUrl.
        String url = HttpRequests.GET_SIPTOKEN.url;
        client.requestByUrl(context, url, null, null, notifier);
    }

    public final Object getSipToken(@NotNull Continuation<? super JsonHttpResponse> continuation) {
        JsonHttpClient client = JsonHttpClient.Companion.getInstance();
        HttpRequestConfig config = HttpRequests.GET_SIPTOKEN;
        // Sends the same GET_SIPTOKEN config with a null body, as a suspending call.
        return client.request(config, null, false, continuation);
    }

    @JvmStatic
    @NotNull
    public static final MineManager getDefault() {
        // Delegates to the companion, which returns the same instance as getInstance.
        return Companion.getManager();
    }

    public static final class Companion {

        private Companion() {
        }

        @JvmStatic
        @NotNull
        public final MineManager getManager() {
            return MineManager.getInstance();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
