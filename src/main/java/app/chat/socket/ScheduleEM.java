/*
 * Wraps the schedule, share, calendar-setting and task endpoints as coroutine-style calls on
 * JsonHttpClient. Each request method builds an HttpRequestConfig from an ApiUrls address and an
 * HTTP method, then hands over a JSON body and the caller's Continuation. Following the Kotlin
 * convention, the returned Object is either the JsonHttpResponse or the suspension marker. One
 * shared instance sits in the static manager field and is reached through getInstance, getManager
 * or Companion.getManager.
 */
package app.chat.socket;

import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.component.commonlib.http.JsonHttpResponse;

import app.util.ApiUrls;

import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScheduleEM {
    @NotNull
    public static final Companion Companion = new Companion(null);
    /**
     * This is created when the class loads. The public constructor can still make other instances,
     * but all three accessors return this one.
     */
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

    /**
     * The four POST methods send the caller's JSON string unchanged as the body, with no checks
     * here.
     */
    @Nullable
    public final Object addShare(@NotNull String json, @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.Companion.getInstance().request(new HttpRequestConfig(ApiUrls.addShareUrl(), JsonHttpClient.RequestType.POST), json, false, continuation);
    }

    @Nullable
    public final Object createSchedule(@NotNull String json, @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.Companion.getInstance().request(new HttpRequestConfig(ApiUrls.createScheduleUrl(), JsonHttpClient.RequestType.POST), json, false, continuation);
    }

    @Nullable
    public final Object deleteSchedule(@NotNull String json, @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.Companion.getInstance().request(new HttpRequestConfig(ApiUrls.deleteScheduleUrl(), JsonHttpClient.RequestType.POST), json, false, continuation);
    }

    @Nullable
    public final Object deleteShare(@NotNull String json, @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.Companion.getInstance().request(new HttpRequestConfig(ApiUrls.deleteShareUrl(), JsonHttpClient.RequestType.POST), json, false, continuation);
    }

    /**
     * GET calls send an empty string as the body.
     */
    @Nullable
    public final Object getCalendarSetting(@NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.Companion.getInstance().request(new HttpRequestConfig(ApiUrls.calendarSettingUrl(), JsonHttpClient.RequestType.GET), "", false, continuation);
    }

    /**
     * The id is appended straight onto the detail URL with no separator or encoding. For id s1,
     * the address is whatever scheduleDetailUrl() returns followed directly by s1.
     */
    @Nullable
    public final Object getScheduleDetail(@NotNull String scheduleId, @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.Companion.getInstance().request(new HttpRequestConfig(ApiUrls.scheduleDetailUrl() + scheduleId, JsonHttpClient.RequestType.GET), "", false, continuation);
    }

    /**
     * The date text is appended as given, in whatever format the caller chooses. getTaskList
     * builds its URL the same way.
     */
    @Nullable
    public final Object getScheduleList(@NotNull String date, @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.Companion.getInstance().request(new HttpRequestConfig(ApiUrls.scheduleListUrl() + date, JsonHttpClient.RequestType.GET), "", false, continuation);
    }

    @NotNull
    public final String getTAG() {
        return TAG;
    }

    @Nullable
    public final Object getTaskList(@NotNull String date, @NotNull Continuation<? super JsonHttpResponse> continuation) {
        return JsonHttpClient.Companion.getInstance().request(new HttpRequestConfig(ApiUrls.taskListUrl() + date, JsonHttpClient.RequestType.GET), "", false, continuation);
    }

    @JvmStatic
    @NotNull
    public static final ScheduleEM getManager() {
        return Companion.getManager();
    }

    /**
     * Mirrors a Kotlin companion object. The constructor taking a DefaultConstructorMarker only
     * forwards to the private one.
     */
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
