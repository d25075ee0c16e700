package app.common;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import app.util.AppLog;

import kotlin.Metadata;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 6, 0}, k = 1, xi = 48, d1 = "\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0002\u0018\0 \u00132\u00020\u0001:\u0001\u0013B\u0005\u00a2\u0006\u0002\u0010\u0002J8\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\b2\b\u0010\f\u001a\u0004\u0018\u00010\bH\u0016J\u0014\u0010\r\u001a\u0004\u0018\u00010\u000e2\b\u0010\u000f\u001a\u0004\u0018\u00010\bH\u0016J\u0014\u0010\u0010\u001a\u0004\u0018\u00010\u000e2\b\u0010\u000f\u001a\u0004\u0018\u00010\bH\u0016J\b\u0010\u0011\u001a\u00020\u0012H\u0016\u00a8\u0006\u0014", d2 = {"Lcom/daldaren/yuntongxun/sdk/utils/MMKVWrap;",
        "Lcom/tencent/mmkv/MMKVHandler;", "()V", "mmkvLog", "", "level", "Lcom/tencent/mmkv/MMKVLogLevel;", "file", "",
        "line", "", "function", "message", "onMMKVCRCCheckFail", "Lcom/tencent/mmkv/MMKVRecoverStrategic;", "mmapID",
        "onMMKVFileLengthError", "wantLogRedirecting", "", "Companion", "commonlib_release"})
public final class MMKVWrap implements MMKVHandler {
    @Nullable
    private static final String cryptKey = null;
    @Nullable
    private static MMKV ashememMMkv;
    @NotNull
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    @NotNull
    private static final String id = "myeAshmemMMKV";
    private static final int ashmemMMKV_Size = 1048576;

    @Override
    public boolean wantLogRedirecting() {
        return true;
    }

    @Override
    public void mmkvLog(@Nullable MMKVLogLevel level, @Nullable String file, int line, @Nullable String function, @Nullable String message) {
        String redirectText = "<" + file + ":" + line + "::" + function + "> " + message;
        if (level != null) {
            switch(level) {
                case LevelDebug:
                    AppLog.d2("redirect logging MMKV", redirectText);
                    break;
                case LevelInfo:
                    AppLog.i2("redirect logging MMKV", redirectText);
                    break;
                case LevelWarning:
                    AppLog.w("redirect logging MMKV", redirectText);
                    break;
                case LevelError:
                case LevelNone:
                    AppLog.e2("redirect logging MMKV", redirectText);
                    break;
            }
        }

    }

    @Override
    @Nullable
    public MMKVRecoverStrategic onMMKVCRCCheckFail(@Nullable String mmapID) {
        AppLog.d2("redirect logging MMKV, onMMKVCRCCheckFail", mmapID);
        return null;
    }

    @Override
    @Nullable
    public MMKVRecoverStrategic onMMKVFileLengthError(@Nullable String mmapID) {
        AppLog.d2("redirect logging MMKV, onMMKVFileLengthError", mmapID);
        return null;
    }

    @JvmStatic
    public static final void init(@NotNull Context context) {
        Companion.init(context);
    }

    @JvmStatic
    public static final void setLogLevel(boolean isDebug) {
        Companion.setLogLevel(isDebug);
    }

    @Metadata(mv = {1, 6, 0}, k = 1, xi = 48, d1 = "\u00006\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u000e\u001a\u0004\u0018\u00010\u0004J\u0010\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u0012H\u0007J\u000e\u0010\u0013\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u0012J\b\u0010\u0014\u001a\u00020\u0010H\u0002J\u0010\u0010\u0015\u001a\u00020\u00102\u0006\u0010\u0016\u001a\u00020\u0017H\u0007R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0014\u0010\u0005\u001a\u00020\u0006X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\bR\u0010\u0010\t\u001a\u0004\u0018\u00010\nX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0014\u0010\u000b\u001a\u00020\nX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\r\u00a8\u0006\u0018", d2 = {"Lcom/daldaren/yuntongxun/sdk/utils/MMKVWrap$Companion;",
            "", "()V", "ashememMMkv", "Lcom/tencent/mmkv/MMKV;", "ashmemMMKV_Size", "", "getAshmemMMKV_Size", "()I",
            "cryptKey", "", "id", "getId", "()Ljava/lang/String;", "getAshememMMkv", "init", "", "context",
            "Landroid/content/Context;", "initAshmem", "registerHandler", "setLogLevel", "isDebug", "",
            "commonlib_release"})
    public static final class Companion {
        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final void registerHandler() {
            MMKV.registerHandler((MMKVHandler)(new MMKVWrap()));
        }

        @Nullable
        public final MMKV getAshememMMkv() {
            return MMKVWrap.ashememMMkv;
        }

        public final int getAshmemMMKV_Size() {
            return MMKVWrap.ashmemMMKV_Size;
        }

        @NotNull
        public final String getId() {
            return MMKVWrap.id;
        }

        @JvmStatic
        public final void init(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            MMKV.initialize(context.getFilesDir().getAbsolutePath() + "/mmkv");
            this.registerHandler();
        }

        public final void initAshmem(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
        }

        @JvmStatic
        public final void setLogLevel(boolean isDebug) {
            MMKV.setLogLevel(isDebug ? MMKVLogLevel.LevelDebug : MMKVLogLevel.LevelInfo);
        }
    }
}
