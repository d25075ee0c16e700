package app.util;

import android.os.SystemClock;

import com.daldaren.component.commonlib.MyApplication;

import app.transfer.RequestTimer;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

import storage.prefs.MmkvPreferences;

/**
 * 时间相关管理类，负责获取和生成时间
 */
@kotlin.Metadata(d1 = {
        "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0010\t\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\f\u001a\u00020\t2\u0006\u0010\r\u001a\u00020\tH\u0007R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u0016\u0010\u0006\u001a\n \u0007*\u0004\u0018\u00010\u00040\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0011\u0010\b\u001a\u00020\t8G\u00a2\u0006\u0006\u001a\u0004\b\n\u0010\u000b\u00a8\u0006\u000e"
}, d2 = {
        "Lcom/daldaren/component/commonlib/utils/TimeManager;",
        "",
        "()V",
        "DIFFERENCE_TIME",
        "",
        "IS_SERVER_TIME",
        "THIS_FILE",
        "kotlin.jvm.PlatformType",
        "serviceTime",
        "",
        "getServiceTime",
        "()J",
        "initServerTime",
        "lastServiceTime",
        "commonlib_release"
}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class ServerTime {
    @NotNull
    public static final ServerTime INSTANCE = new ServerTime();
    private static final String TAG = RequestTimer.class.getSimpleName();
    private static final @org.jetbrains.annotations.NotNull()
    java.lang.String KEY_IS_SERVER_TIME = "IS_SERVER_TIME";
    private static final @org.jetbrains.annotations.NotNull()
    java.lang.String KEY_DIFFERENCE_TIME = "DIFFERENCE_TIME";

    private ServerTime() {
        super();
    }

    /**
     * 获取服务器时间戳如果之前没有通过•initServerTime•初始化服务器时间则返回系统时间
     * 根据服务器时间计算当前时间的单位是毫秒
     *
     * @return 时间戳
     */
    @JvmStatic()
    public static final synchronized long getServiceTime() {
        long currentTime = 0L;
        if (!MmkvPreferences.getInstance(MyApplication.getApp().getContext()).getBoolean((KEY_IS_SERVER_TIME), false)) {
            String param = TAG;
            String msg = "server time is null return currentTimeMillis";
            AppLog.d2(param, msg);
            return System.currentTimeMillis();
        }
        long differenceTime = MmkvPreferences.getInstance(MyApplication.getApp().getContext()).getLong((KEY_DIFFERENCE_TIME), 0L);
        if (differenceTime > 0L) {
            long lastServiceTime = differenceTime + (SystemClock.elapsedRealtime());
            return lastServiceTime / 1000 * 1000;
        } else {
            String param = TAG;
            String msg = "server time crypt return currentTimeMillis";
            AppLog.d2(param, msg);
            return System.currentTimeMillis();
        }
    }

    @JvmStatic
    public static final synchronized long initServerTime(long serverTimeMillS) {
        String param = TAG;
        String msg = ("initServerTime " + serverTimeMillS);
        AppLog.d2(param, msg);
        MmkvPreferences.getInstance(MyApplication.getApp().getContext()).edit().putLong((KEY_DIFFERENCE_TIME),
                serverTimeMillS - (SystemClock.elapsedRealtime()));
        MmkvPreferences.getInstance(MyApplication.getApp().getContext()).edit().putBoolean(KEY_IS_SERVER_TIME, true);
        return serverTimeMillS;
    }

}
