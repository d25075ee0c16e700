/*
 * Sets up MMKV storage and routes MMKV's own log output into AppLog. init creates the store in the
 * app files directory under "mmkv" and then registers a new MMKVWrap as the library's handler, so
 * init has to run before other MMKV use. The static init and setLogLevel methods pass straight
 * through to the Companion object, which holds the real logic. The handler methods format each
 * MMKV message and log it at a matching level, while CRC and file-length errors are only logged.
 */
package app.common;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import app.util.AppLog;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MMKVWrap implements MMKVHandler {
    @Nullable
    private static final String cryptKey = null;
    @Nullable
    private static MMKV ashememMMkv;
    @NotNull
    public static final Companion Companion = new Companion(null);
    @NotNull
    private static final String id = "myeAshmemMMKV";
    /**
     * The Companion exposes this value through getAshmemMMKV_Size.
     */
    private static final int ashmemMMKV_Size = 1048576;

    @Override
    public boolean wantLogRedirecting() {
        return true;
    }

    @Override
    public void mmkvLog(@Nullable MMKVLogLevel level, @Nullable String file, int line, @Nullable String function, @Nullable String message) {
        String redirectText = "<" + file + ":" + line + "::" + function + "> " + message;
        if (level != null) {
            // LevelNone is logged as an error, and a null level is dropped without logging.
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

    public static final class Companion {
        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call registers a new MMKVWrap instance.
         */
        private final void registerHandler() {
            MMKV.registerHandler(new MMKVWrap());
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
            // Storage goes in the "mmkv" folder under the app's private files directory.
            MMKV.initialize(context.getFilesDir().getAbsolutePath() + "/mmkv");
            this.registerHandler();
        }

        public final void initAshmem(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
        }

        @JvmStatic
        public final void setLogLevel(boolean isDebug) {
            // Debug builds get MMKV debug logging, and other builds get info and above.
            MMKV.setLogLevel(isDebug ? MMKVLogLevel.LevelDebug : MMKVLogLevel.LevelInfo);
        }
    }
}
