package app.chat.socket;

import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.component.commonlib.http.JsonHttpResponse;

import app.util.ApiUrls;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u000e\u0018\0 \u00152\u00020\u0001:\u0001\u0015B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0019\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u0004H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\nJ\u0019\u0010\u000b\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u0004H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\nJ\u0019\u0010\f\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u0004H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\nJ\u0019\u0010\r\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u0004H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\nJ\u0011\u0010\u000e\u001a\u00020\bH\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u000fJ\u0019\u0010\u0010\u001a\u00020\b2\u0006\u0010\u0011\u001a\u00020\u0004H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\nJ\u0019\u0010\u0012\u001a\u00020\b2\u0006\u0010\u0013\u001a\u00020\u0004H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\nJ\u0019\u0010\u0014\u001a\u00020\b2\u0006\u0010\u0013\u001a\u00020\u0004H\u0086@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\nR\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u0082\u0002\u0004\n\u0002\b\u0019\u00a8\u0006\u0016", d2 = {"Lcom/daldaren/component/commonlib/httprequest/ScheduleEM;",
        "", "()V", "TAG", "", "getTAG", "()Ljava/lang/String;", "addShare",
        "Lcom/daldaren/component/commonlib/http/JsonHttpResponse;", "json",
        "(Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "createSchedule", "deleteSchedule",
        "deleteShare", "getCalendarSetting", "(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        "getScheduleDetail", "scheduleId", "getScheduleList", "date", "getTaskList", "Companion", "commonlib_release"}, k = 1, mv = {1,
        6, 0}, xi = 48)
public final class ScheduleEM {
    @NotNull
    public static final Companion Companion = new Companion(null);
    @NotNull
    private static ScheduleEM manager = new ScheduleEM();
    @NotNull
    private final String TAG;

    public ScheduleEM() {

        TAG = "ScheduleEM";
    }

    public static final ScheduleEM getInstance() {
        return ScheduleEM.manager;
    }

    @Nullable
    public final Object addShare(@NotNull String json, @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.request$default(JsonHttpClient.Companion.getInstance(), new HttpRequestConfig(ApiUrls.addShareUrl(), JsonHttpClient.RequestType.POST), json, false, continuation, 4,
                null);
    }

    @Nullable
    public final Object createSchedule(@NotNull String json, @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.request$default(JsonHttpClient.Companion.getInstance(), new HttpRequestConfig(ApiUrls.createScheduleUrl(), JsonHttpClient.RequestType.POST), json, false, continuation, 4,
                null);
    }

    @Nullable
    public final Object deleteSchedule(@NotNull String json, @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.request$default(JsonHttpClient.Companion.getInstance(), new HttpRequestConfig(ApiUrls.deleteScheduleUrl(), JsonHttpClient.RequestType.POST), json, false, continuation, 4,
                null);
    }

    @Nullable
    public final Object deleteShare(@NotNull String json, @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.request$default(JsonHttpClient.Companion.getInstance(), new HttpRequestConfig(ApiUrls.deleteShareUrl(), JsonHttpClient.RequestType.POST), json, false, continuation, 4,
                null);
    }

    @Nullable
    public final Object getCalendarSetting(@NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.request$default(JsonHttpClient.Companion.getInstance(), new HttpRequestConfig(ApiUrls.calendarSettingUrl(), JsonHttpClient.RequestType.GET), null, false, continuation,
                6, null);
    }

    @Nullable
    public final Object getScheduleDetail(@NotNull String scheduleId, @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.request$default(JsonHttpClient.Companion.getInstance(), new HttpRequestConfig(ApiUrls.scheduleDetailUrl() + scheduleId, JsonHttpClient.RequestType.GET), null, false,
                continuation, 6, null);
    }

    @Nullable
    public final Object getScheduleList(@NotNull String date, @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.request$default(JsonHttpClient.Companion.getInstance(), new HttpRequestConfig(ApiUrls.scheduleListUrl() + date, JsonHttpClient.RequestType.GET), null, false,
                continuation, 6, null);
    }

    @NotNull
    public final String getTAG() {
        return TAG;
    }

    @Nullable
    public final Object getTaskList(@NotNull String date, @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.request$default(JsonHttpClient.Companion.getInstance(), new HttpRequestConfig(ApiUrls.taskListUrl() + date, JsonHttpClient.RequestType.GET), null, false,
                continuation, 6, null);
    }

    @JvmStatic
    @NotNull
    public static final ScheduleEM getManager() {
        return Companion.getManager();
    }

    @Metadata(d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0005\u001a\u00020\u0004H\u0007R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006", d2 = {"Lcom/daldaren/component/commonlib/httprequest/ScheduleEM$Companion;",
            "", "()V", "manager", "Lcom/daldaren/component/commonlib/httprequest/ScheduleEM;", "getManager",
            "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        private Companion() {

        }

        @NotNull
        @JvmStatic
        public final ScheduleEM getManager() {
            return ScheduleEM.getInstance();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
