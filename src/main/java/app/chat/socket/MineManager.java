package app.chat.socket;

import android.content.Context;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.component.commonlib.http.JsonHttpResponse;
import app.transfer.ProcessNotifyInterface;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import app.util.ApiUrls;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\0 \u00112\u00020\u0001:\u0001\u0011B\u0005\u00a2\u0006\u0002\u0010\u0002J\u001b\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0007J\u0016\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\rJ\u000e\u0010\u000e\u001a\u00020\t2\u0006\u0010\f\u001a\u00020\rJ\u0011\u0010\u000f\u001a\u00020\u0004H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0010\u0082\u0002\u0004\n\u0002\b\u0019\u00a8\u0006\u0012", d2 = {"Lcom/daldaren/component/commonlib/httprequest/MineEM;",
        "", "()V", "getLoginOwnProfile", "Lcom/daldaren/component/commonlib/http/JsonHttpResponse;", "sipProfile",
        "Lcom/daldaren/component/commonlib/sipapi/SipProfile;",
        "(Lcom/daldaren/component/commonlib/sipapi/SipProfile;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        "getOwnProfile", "", "context", "Landroid/content/Context;", "notifier",
        "Lcom/daldaren/component/commonlib/http/ProcessNotifyInterface;", "getSipLoginToken", "getSipToken",
        "(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "Companion", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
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

    @Nullable
    public final Object getLoginOwnProfile(@Nullable SipProfile sipProfile,
                                           @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.Companion.getInstance()
                .requestWithProfile(HttpRequests.GET_LOGIN_OWN_PROFILE, sipProfile, continuation);
    }

    public final void getOwnProfile(@NotNull Context context, @NotNull ProcessNotifyInterface notifier) {
        HttpRequestConfig config = new HttpRequestConfig(ApiUrls.getOwnProfileUrl(), false);
        JsonHttpClient.Companion.getInstance().request(context, config, null, null, notifier);
    }

    public final void getSipLoginToken(@NotNull ProcessNotifyInterface notifier) {
        JsonHttpClient client = JsonHttpClient.Companion.getInstance();
        Context context = MyApplication.getApplication().getContext();
        String url = HttpRequests.GET_SIPTOKEN.url;
        client.requestByUrl(context, url, null, null, notifier);
    }

    @Nullable
    public final Object getSipToken(@NotNull Continuation<? super JsonHttpResponse> continuation) {
        JsonHttpClient client = JsonHttpClient.Companion.getInstance();
        HttpRequestConfig config = HttpRequests.GET_SIPTOKEN;
        return JsonHttpClient.requestSuspend$default(client, config, null, false, continuation, 6, null);
    }

    @JvmStatic
    @NotNull
    public static final MineManager getDefault() {
        return Companion.getManager();
    }

    @Metadata(d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0007\u001a\u00020\u0006H\u0007R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\b", d2 = {"Lcom/daldaren/component/commonlib/httprequest/MineEM$Companion;",
            "", "()V", "THIS_FILE", "", "manager", "Lcom/daldaren/component/commonlib/httprequest/MineEM;", "getManager",
            "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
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
