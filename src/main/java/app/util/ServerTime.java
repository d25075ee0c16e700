/*
 * Gives a clock corrected to the server. initServerTime stores the offset between a server
 * timestamp and SystemClock.elapsedRealtime, along with the current boot count and a set flag, in
 * MMKV preferences. getServiceTime adds the offset back to elapsedRealtime. Because
 * elapsedRealtime restarts at each boot, a stored boot count that differs from the current one
 * makes the offset useless, and the method falls back to System.currentTimeMillis. For example,
 * server time 5_000_700 at elapsed 1_000 stores 4_999_700; at elapsed 3_500 the result is
 * 5_003_200, cut to 5_003_000. Both methods synchronize on the class, so a read never sees a
 * half-run init from another thread.
 */
package app.util;

import android.os.SystemClock;
import android.provider.Settings;

import com.daldaren.component.commonlib.MyApplication;

import app.transfer.RequestTimer;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

import storage.prefs.MmkvPreferences;

/**
 * 时间相关管理类，负责获取和生成时间
 */
public final class ServerTime {
    @NotNull
    public static final ServerTime INSTANCE = new ServerTime();
    private static final String TAG = RequestTimer.class.getSimpleName();
    private static final @org.jetbrains.annotations.NotNull()
    java.lang.String KEY_IS_SERVER_TIME = "IS_SERVER_TIME";
    private static final @org.jetbrains.annotations.NotNull()
    java.lang.String KEY_DIFFERENCE_TIME = "DIFFERENCE_TIME";
    private static final String KEY_BOOT_COUNT = "BOOT_COUNT";

    /**
     * Returns -1 when the setting cannot be read; the stored default of -2 in getServiceTime never
     * equals that, so a missing stored value always falls back.
     */
    private static long bootCount() {
        return Settings.Global.getInt(MyApplication.getApp().getContext().getContentResolver(),
                Settings.Global.BOOT_COUNT, -1);
    }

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
        // Falls back when no server time has been set or the device has rebooted since it was set.
        if (!MmkvPreferences.getInstance(MyApplication.getApp().getContext()).getBoolean((KEY_IS_SERVER_TIME), false)
                || MmkvPreferences.getInstance(MyApplication.getApp().getContext()).getLong(KEY_BOOT_COUNT, -2L) != bootCount()) {
            String param = TAG;
            String msg = "server time is null return currentTimeMillis";
            AppLog.d2(param, msg);
            return System.currentTimeMillis();
        }
        long differenceTime = MmkvPreferences.getInstance(MyApplication.getApp().getContext()).getLong((KEY_DIFFERENCE_TIME), 0L);
        // An offset of zero or less, which includes the default of 0 when the key is absent, is
        // treated as unusable and falls back to the system clock.
        if (differenceTime > 0L) {
            long lastServiceTime = differenceTime + (SystemClock.elapsedRealtime());
            // Integer division drops the milliseconds, so server-based results are whole seconds,
            // while the fallback paths keep millisecond precision.
            return lastServiceTime / 1000 * 1000;
        } else {
            String param = TAG;
            String msg = "server time crypt return currentTimeMillis";
            AppLog.d2(param, msg);
            return System.currentTimeMillis();
        }
    }

    /** The server-corrected current time, as getServiceTime. */
    public static long currentTimeMillis() {
        return getServiceTime();
    }

    @JvmStatic
    public static final synchronized long initServerTime(long serverTimeMillS) {
        String param = TAG;
        String msg = ("initServerTime " + serverTimeMillS);
        AppLog.d2(param, msg);
        MmkvPreferences.getInstance(MyApplication.getApp().getContext()).edit().putLong((KEY_DIFFERENCE_TIME),
                serverTimeMillS - (SystemClock.elapsedRealtime()));
        MmkvPreferences.getInstance(MyApplication.getApp().getContext()).edit().putLong(KEY_BOOT_COUNT, bootCount());
        MmkvPreferences.getInstance(MyApplication.getApp().getContext()).edit().putBoolean(KEY_IS_SERVER_TIME, true);
        return serverTimeMillS;
    }

}
