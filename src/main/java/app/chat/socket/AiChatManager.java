/*
 * Wraps the chat-robot endpoints as suspending calls on the shared JSON HTTP client: creating a
 * chat for a robot, deleting one or several sessions, and listing robots. Each method builds an
 * HttpRequestConfig from a relative URL, which is resolved against the base URL, then passes a
 * JSON body and the caller's continuation straight to the client. It returns the client's result,
 * which is either the response or the coroutine-suspended marker. One instance is created when the
 * class loads and is reached through getInstance, getDefault or Companion.getManager.
 */
package app.chat.socket;

import com.daldaren.component.commonlib.api.aichat.AiChatRequestBean;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.component.commonlib.http.JsonHttpResponse;
import app.util.ApiUrls;
import app.util.JsonUtils;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AiChatManager {
    @NotNull
    public static final Companion Companion = new Companion(null);
    @NotNull
    private static AiChatManager instance = new AiChatManager();

    public static final AiChatManager getInstance() {
        return instance;
    }

    public final Object createChat(@NotNull String id,
                                   @NotNull Continuation<? super JsonHttpResponse> continuation) {
        AiChatRequestBean bean = new AiChatRequestBean();
        bean.setRobotId(id);
        // Every new chat uses the bean's default model type, so callers cannot pick another model
        // through this method.
        bean.setModelType(AiChatRequestBean.Companion.getDefaultModelType());
        return JsonHttpClient.Companion.getInstance().request(new HttpRequestConfig(ApiUrls.getCreateAiChatUrl(), JsonHttpClient.RequestType.POST), JsonUtils.toJson(bean), false, continuation);
    }

    public final Object deleteSession(@NotNull String sessionId,
                                      @NotNull Continuation<? super JsonHttpResponse> continuation) {
        // The delete endpoint takes a JSON array of ids, so a single id is wrapped in a
        // one-element list; for example "abc" is sent as ["abc"].
        ArrayList<String> sessionIds = new ArrayList<>();
        sessionIds.add(sessionId);
        return JsonHttpClient.Companion.getInstance().request(new HttpRequestConfig(ApiUrls.getDeleteAiChatUrl(), JsonHttpClient.RequestType.POST), JsonUtils.toJson(sessionIds), false, continuation);
    }

    public final Object deleteSessions(@NotNull ArrayList<String> sessionIds,
                                       @NotNull Continuation<? super Unit> continuation) {
        // The raw Continuation cast lets a Unit-returning caller reuse the response-returning
        // request, and the response itself is dropped.
        Object result = JsonHttpClient.Companion.getInstance().request(new HttpRequestConfig(ApiUrls.getDeleteAiChatUrl(), JsonHttpClient.RequestType.POST), JsonUtils.toJson(sessionIds), false, (Continuation) continuation);
        // Still suspended: hand the marker back to the caller
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        // When the request finished without suspending, its response is ignored and only Unit
        // reaches the caller.
        return Unit.INSTANCE;
    }

    public final Object getChatRobot(@NotNull Continuation<? super JsonHttpResponse> continuation) {
        // A GET with a null body, since the robot list needs no parameters.
        return JsonHttpClient.Companion.getInstance().request(new HttpRequestConfig(ApiUrls.getChatRobotUrl(), JsonHttpClient.RequestType.GET), null, false, continuation);
    }

    @JvmStatic
    @NotNull
    public static final AiChatManager getDefault() {
        // Delegates to the companion, which returns the same instance as getInstance.
        return Companion.getManager();
    }

    public static final class Companion {

        private Companion() {
        }

        @JvmStatic
        @NotNull
        public final AiChatManager getManager() {
            return AiChatManager.getInstance();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
