package app.ipc.callback;

import app.util.AppLog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;

@Metadata(d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\u0005\bf\u0018\u00002\u00020\u0001J#\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\b\b\u0002\u0010\u0006\u001a\u00020\u0003H\u0096@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0007J#\u0010\b\u001a\u00020\t2\u0006\u0010\u0004\u001a\u00020\u00052\b\b\u0002\u0010\u0006\u001a\u00020\tH\u0096@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\nJ#\u0010\u000b\u001a\u00020\f2\u0006\u0010\u0004\u001a\u00020\u00052\b\b\u0002\u0010\u0006\u001a\u00020\fH\u0096@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\rJ#\u0010\u000e\u001a\u00020\u00052\u0006\u0010\u0004\u001a\u00020\u00052\b\b\u0002\u0010\u0006\u001a\u00020\u0005H\u0096@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u000fJ!\u0010\u0010\u001a\u00020\u00112\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0012\u001a\u00020\u0003H\u0096@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0007J#\u0010\u0013\u001a\u00020\u00112\u0006\u0010\u0004\u001a\u00020\u00052\b\b\u0002\u0010\u0012\u001a\u00020\tH\u0096@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\nJ#\u0010\u0014\u001a\u00020\u00112\u0006\u0010\u0004\u001a\u00020\u00052\b\b\u0002\u0010\u0012\u001a\u00020\fH\u0096@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\rJ!\u0010\u0015\u001a\u00020\u00112\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0012\u001a\u00020\u0005H\u0096@\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u000f\u0082\u0002\u0004\n\u0002\b\u0019\u00a8\u0006\u0016", d2 = {"Lcom/daldaren/component/commonlib/manager/inter/KVCrossProcessInterface;",
        "", "getBoolean", "", "key", "", "defalutValue",
        "(Ljava/lang/String;ZLkotlin/coroutines/Continuation;)Ljava/lang/Object;", "getInt", "",
        "(Ljava/lang/String;ILkotlin/coroutines/Continuation;)Ljava/lang/Object;", "getLong", "",
        "(Ljava/lang/String;JLkotlin/coroutines/Continuation;)Ljava/lang/Object;", "getString",
        "(Ljava/lang/String;Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "setBoolean", "",
        "value", "setInt", "setLong", "setString", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public interface KVCrossProcessInterface {
    @Nullable
    Object getBoolean(@NotNull String key, boolean defalutValue, @NotNull Continuation<? super Boolean> continuation);

    @Nullable
    Object getInt(@NotNull String key, int defalutValue, @NotNull Continuation<? super Integer> continuation);

    @Nullable
    Object getLong(@NotNull String key, long defalutValue, @NotNull Continuation<? super Long> continuation);

    @Nullable
    Object getString(@NotNull String key, @NotNull String defalutValue, @NotNull Continuation<? super String> continuation);

    @Nullable
    Object setBoolean(@NotNull String key, boolean value, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object setInt(@NotNull String key, int value, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object setLong(@NotNull String key, long value, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object setString(@NotNull String key, @NotNull String value, @NotNull Continuation<? super Unit> continuation);

    // Default bodies of the interface methods; the "$default" variants substitute the
    // default second argument when bit 2 of the mask is set.
    @Metadata(k = 3, mv = {1, 6, 0}, xi = 48)
    final class DefaultImpls {
        @Nullable
        public static Object setString(@NotNull KVCrossProcessInterface kvCrossProcess, @NotNull String key, @NotNull String value, @NotNull Continuation<? super Unit> continuation) {
            AppLog.d(kvCrossProcess.getClass().getSimpleName(), "try to set kv-crossProcess " + key + " : " + value);
            return Unit.INSTANCE;
        }

        @Nullable
        public static Object setInt(@NotNull KVCrossProcessInterface kvCrossProcess, @NotNull String key, int value, @NotNull Continuation<? super Unit> continuation) {
            AppLog.d(kvCrossProcess.getClass().getSimpleName(), "try to set kv-crossProcess " + key + " : " + value);
            return Unit.INSTANCE;
        }

        public static Object setInt$default(KVCrossProcessInterface kvCrossProcess, String key, int value, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setInt");
            }
            return kvCrossProcess.setInt(key, (mask & 2) != 0 ? 0 : value, continuation);
        }

        @Nullable
        public static Object setLong(@NotNull KVCrossProcessInterface kvCrossProcess, @NotNull String key, long value, @NotNull Continuation<? super Unit> continuation) {
            AppLog.d(kvCrossProcess.getClass().getSimpleName(), "try to set kv-crossProcess " + key + " : " + value);
            return Unit.INSTANCE;
        }

        public static Object setLong$default(KVCrossProcessInterface kvCrossProcess, String key, long value, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setLong");
            }
            return kvCrossProcess.setLong(key, (mask & 2) != 0 ? 0L : value, continuation);
        }

        @Nullable
        public static Object setBoolean(@NotNull KVCrossProcessInterface kvCrossProcess, @NotNull String key, boolean value, @NotNull Continuation<? super Unit> continuation) {
            AppLog.d(kvCrossProcess.getClass().getSimpleName(), "try to set kv-crossProcess " + key + " : " + value);
            return Unit.INSTANCE;
        }

        @Nullable
        public static Object getString(@NotNull KVCrossProcessInterface kvCrossProcess, @NotNull String key, @NotNull String defalutValue, @NotNull Continuation<? super String> continuation) {
            return "";
        }

        public static Object getString$default(KVCrossProcessInterface kvCrossProcess, String key, String defalutValue, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getString");
            }
            return kvCrossProcess.getString(key, (mask & 2) != 0 ? "" : defalutValue, continuation);
        }

        @Nullable
        public static Object getInt(@NotNull KVCrossProcessInterface kvCrossProcess, @NotNull String key, int defalutValue, @NotNull Continuation<? super Integer> continuation) {
            return Boxing.boxInt(0);
        }

        public static Object getInt$default(KVCrossProcessInterface kvCrossProcess, String key, int defalutValue, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getInt");
            }
            return kvCrossProcess.getInt(key, (mask & 2) != 0 ? 0 : defalutValue, continuation);
        }

        @Nullable
        public static Object getLong(@NotNull KVCrossProcessInterface kvCrossProcess, @NotNull String key, long defalutValue, @NotNull Continuation<? super Long> continuation) {
            return Boxing.boxLong(0L);
        }

        public static Object getLong$default(KVCrossProcessInterface kvCrossProcess, String key, long defalutValue, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLong");
            }
            return kvCrossProcess.getLong(key, (mask & 2) != 0 ? 0L : defalutValue, continuation);
        }

        @Nullable
        public static Object getBoolean(@NotNull KVCrossProcessInterface kvCrossProcess, @NotNull String key, boolean defalutValue, @NotNull Continuation<? super Boolean> continuation) {
            return Boxing.boxBoolean(true);
        }

        public static Object getBoolean$default(KVCrossProcessInterface kvCrossProcess, String key, boolean defalutValue, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBoolean");
            }
            return kvCrossProcess.getBoolean(key, (mask & 2) != 0 ? true : defalutValue, continuation);
        }
    }
}
