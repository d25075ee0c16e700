package app.chat.socket;

import com.daldaren.component.commonlib.api.aichat.AiChatRequestBean;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.component.commonlib.http.JsonHttpResponse;
import app.util.ApiUrls;
import app.util.JsonUtils;

import java.util.ArrayList;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\0 \u00122\u00020\u0001:\u0001\u0012B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0019\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0007J\u0019\u0010\b\u001a\u00020\u00042\u0006\u0010\t\u001a\u00020\u0006H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0007J)\u0010\n\u001a\u00020\u000b2\u0016\u0010\f\u001a\u0012\u0012\u0004\u0012\u00020\u00060\rj\b\u0012\u0004\u0012\u00020\u0006`\u000eH\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u000fJ\u0011\u0010\u0010\u001a\u00020\u0004H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0011\u0082\u0002\u0004\n\u0002\b\u0019\u00a8\u0006\u0013", d2 = {"Lcom/daldaren/component/commonlib/httprequest/AIChatEM;",
        "", "()V", "createAIChat", "Lcom/daldaren/component/commonlib/http/JsonHttpResponse;", "id", "",
        "(Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "deleteAIChat", "sessionId",
        "deleteAllAIChat", "", "sessionIds", "Ljava/util/ArrayList;", "Lkotlin/collections/ArrayList;",
        "(Ljava/util/ArrayList;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "getChatRobot",
        "(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "Companion", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class AiChatManager {
    @NotNull
    public static final Companion Companion = new Companion(null);
    @NotNull
    private static AiChatManager instance = new AiChatManager();

    public static final AiChatManager getInstance() {
        return instance;
    }

    @Nullable
    public final Object createChat(@NotNull String id,
                                   @NotNull Continuation<? super JsonHttpResponse> continuation) {
        AiChatRequestBean bean = new AiChatRequestBean();
        bean.setRobotId(id);
        bean.setModelType(AiChatRequestBean.Companion.getDefaultModelType());
        return JsonHttpClient.requestSuspend$default(JsonHttpClient.Companion.getInstance(),
                new HttpRequestConfig(ApiUrls.getCreateAiChatUrl(), JsonHttpClient.RequestType.POST),
                JsonUtils.toJson(bean), false, continuation, 4, null);
    }

    @Nullable
    public final Object deleteSession(@NotNull String sessionId,
                                      @NotNull Continuation<? super JsonHttpResponse> continuation) {
        ArrayList<String> sessionIds = new ArrayList<>();
        sessionIds.add(sessionId);
        return JsonHttpClient.requestSuspend$default(JsonHttpClient.Companion.getInstance(),
                new HttpRequestConfig(ApiUrls.getDeleteAiChatUrl(), JsonHttpClient.RequestType.POST),
                JsonUtils.toJson(sessionIds), false, continuation, 4, null);
    }

    @Nullable
    public final Object deleteSessions(@NotNull ArrayList<String> sessionIds,
                                       @NotNull Continuation<? super Unit> continuation) {
        Object result = JsonHttpClient.requestSuspend$default(JsonHttpClient.Companion.getInstance(),
                new HttpRequestConfig(ApiUrls.getDeleteAiChatUrl(), JsonHttpClient.RequestType.POST),
                JsonUtils.toJson(sessionIds), false, continuation, 4, null);
        // Still suspended: hand the marker back to the caller
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Nullable
    public final Object getChatRobot(@NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.requestSuspend$default(JsonHttpClient.Companion.getInstance(),
                new HttpRequestConfig(ApiUrls.getChatRobotUrl(), JsonHttpClient.RequestType.GET),
                null, false, continuation, 6, null);
    }

    @JvmStatic
    @NotNull
    public static final AiChatManager getDefault() {
        return Companion.getManager();
    }

    @Metadata(d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0005\u001a\u00020\u0004H\u0007R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006", d2 = {"Lcom/daldaren/component/commonlib/httprequest/AIChatEM$Companion;",
            "", "()V", "manager", "Lcom/daldaren/component/commonlib/httprequest/AIChatEM;", "getManager",
            "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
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
