package app.transfer;

import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;

import app.util.AppLog;
import app.util.ServerTime;
import app.util.TimeUtils;
import storage.prefs.MmkvPreferences;

import java.io.IOException;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@Metadata(
        mv = {1, 6, 0},
        k = 1,
        d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u001a\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u0002J\u0010\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u0010H\u0016R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u0016\u0010\u0005\u001a\n \u0006*\u0004\u0018\u00010\u00040\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0011",
        d2 = {"Lcom/daldaren/component/commonlib/http/TimeCalibrationInterceptor;", "Lokhttp3/Interceptor;", "()V", "MIN_RESPONSE_TIME", "", "THIS_FILE", "kotlin.jvm.PlatformType", "calibration", "", "responseTime", "", "headers", "Lokhttp3/Headers;", "intercept", "Lokhttp3/Response;", "chain", "Lokhttp3/Interceptor$Chain;", "commonlib_release"},
        xi = 48
)
public final class TimeCalibrationInterceptor implements Interceptor {

    @NotNull
    private final String MIN_RESPONSE_TIME;
    private final String tag;

    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        long startTime = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long responseTime = System.currentTimeMillis() - startTime;
        this.calibration(responseTime, response.headers());
        return response;
    }

    private void calibration(long responseTime, Headers headers) {
        if (headers == null) return;
        String minResponseTimeKey = MIN_RESPONSE_TIME;
        //本次响应时间不小于之前的响应时间 不刷新
        if (responseTime >= MmkvPreferences.getInstance(MyApplication.getApp().getContext()).getLong(minResponseTimeKey, Long.MAX_VALUE))
            return;
        String serverDate = headers.get("Date");
        if (!TextUtils.isEmpty(serverDate)) {
            AppLog.d2(this.tag, "the server time is " + serverDate + " and responseTime is " + responseTime);
            long time = TimeUtils.parseDateTimeToMillis(serverDate);
            ServerTime.initServerTime(time);
            MmkvPreferences.getInstance(MyApplication.getApp().getContext()).edit().putLong(minResponseTimeKey, responseTime);
        }

    }

    public TimeCalibrationInterceptor() {
        this.MIN_RESPONSE_TIME = "MIN_RESPONSE_TIME";
        Class clz = RequestTimer.class;
        this.tag = clz.getSimpleName();
    }

}
