/*
 * Calibrates the app's server clock from HTTP Date headers as an OkHttp interceptor. Each call is
 * timed from before proceed until the response returns. The Date header is used only when that
 * round trip is shorter than the fastest one persisted so far, so the header with the least
 * network delay wins. Accepted times go to ServerTime, and the new minimum is written back to MMKV
 * preferences under the MIN_RESPONSE_TIME key.
 */
package app.transfer;

import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;

import app.util.AppLog;
import app.util.ServerTime;
import app.util.TimeUtils;
import storage.prefs.MmkvPreferences;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TimeCalibrationInterceptor implements Interceptor {

    @NotNull
    private final String MIN_RESPONSE_TIME;
    private final String tag;

    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        // Kotlin runtime check: a null chain throws before any request is made.
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        long startTime = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // Wall-clock milliseconds covering the whole downstream chain, including network time.
        long responseTime = System.currentTimeMillis() - startTime;
        this.calibration(responseTime, response.headers());
        return response;
    }

    private void calibration(long responseTime, Headers headers) {
        if (headers == null) return;
        // The stored minimum defaults to Long.MAX_VALUE, so the first response with a Date header
        // always calibrates. Later responses calibrate only when strictly faster, for example 120
        // ms after a stored 150 ms.
        String minResponseTimeKey = MIN_RESPONSE_TIME;
        //本次响应时间不小于之前的响应时间 不刷新
        if (responseTime >= MmkvPreferences.getInstance(MyApplication.getApp().getContext()).getLong(minResponseTimeKey, Long.MAX_VALUE))
            return;
        String serverDate = headers.get("Date");
        if (!TextUtils.isEmpty(serverDate)) {
            AppLog.d2(this.tag, "the server time is " + serverDate + " and responseTime is " + responseTime);
            // The header value is parsed to epoch millis by TimeUtils and handed to ServerTime.
            long time = TimeUtils.parseDateTimeToMillis(serverDate);
            ServerTime.initServerTime(time);
            // The minimum is recorded only inside this branch, so responses without a Date header
            // never lower the threshold.
            MmkvPreferences.getInstance(MyApplication.getApp().getContext()).edit().putLong(minResponseTimeKey, responseTime);
        }

    }

    public TimeCalibrationInterceptor() {
        this.MIN_RESPONSE_TIME = "MIN_RESPONSE_TIME";
        // The log tag is taken from the RequestTimer class name, not from this class.
        Class clz = RequestTimer.class;
        this.tag = clz.getSimpleName();
    }

}
