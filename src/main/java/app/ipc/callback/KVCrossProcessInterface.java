/*
 * Describes a key-value store that is read and written through suspend-style methods. Each method
 * takes a Kotlin Continuation and returns Object, so either a result or a suspension marker can
 * come back. DefaultImpls holds static fallback bodies that receive the implementing instance as
 * their first argument. Its getters return fixed values, and its setters only log through
 * AppLog.d2 and finish with Unit.INSTANCE. The $default helpers resolve an omitted second argument
 * and then call the instance's own method, so an implementation's overrides still run.
 */
package app.ipc.callback;

import app.util.AppLog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;

/**
 * Every method takes the caller's Continuation last. When an answer is available at once, the
 * value is returned directly, as the DefaultImpls bodies do with boxed results and Unit.INSTANCE.
 */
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
    final class DefaultImpls {
        /**
         * Stores nothing. It logs the key and value under the implementing class's simple name and
         * completes immediately with Unit.INSTANCE, without using the continuation.
         */
        @Nullable
        public static Object setString(@NotNull KVCrossProcessInterface kvCrossProcess, @NotNull String key, @NotNull String value, @NotNull Continuation<? super Unit> continuation) {
            AppLog.d2(kvCrossProcess.getClass().getSimpleName(), "try to set kv-crossProcess " + key + " : " + value);
            return Unit.INSTANCE;
        }

        /**
         * Behaves like setString: it only logs, and the int is concatenated into the log text in
         * decimal form.
         */
        @Nullable
        public static Object setInt(@NotNull KVCrossProcessInterface kvCrossProcess, @NotNull String key, int value, @NotNull Continuation<? super Unit> continuation) {
            AppLog.d2(kvCrossProcess.getClass().getSimpleName(), "try to set kv-crossProcess " + key + " : " + value);
            return Unit.INSTANCE;
        }

        /**
         * A non-null handler throws UnsupportedOperationException. Otherwise bit 2 of mask picks
         * the value: mask 2 with value 5 calls setInt(key, 0, continuation), while mask 0 passes 5
         * through. Mask 3 also substitutes 0, because the other bits are ignored.
         */
        public static Object setInt$default(KVCrossProcessInterface kvCrossProcess, String key, int value, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setInt");
            }
            return kvCrossProcess.setInt(key, (mask & 2) != 0 ? 0 : value, continuation);
        }

        /**
         * Logging-only, like setInt; nothing is written for the long value.
         */
        @Nullable
        public static Object setLong(@NotNull KVCrossProcessInterface kvCrossProcess, @NotNull String key, long value, @NotNull Continuation<? super Unit> continuation) {
            AppLog.d2(kvCrossProcess.getClass().getSimpleName(), "try to set kv-crossProcess " + key + " : " + value);
            return Unit.INSTANCE;
        }

        public static Object setLong$default(KVCrossProcessInterface kvCrossProcess, String key, long value, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setLong");
            }
            return kvCrossProcess.setLong(key, (mask & 2) != 0 ? 0L : value, continuation);
        }

        /**
         * Logs the boolean value and completes at once with Unit.INSTANCE.
         */
        @Nullable
        public static Object setBoolean(@NotNull KVCrossProcessInterface kvCrossProcess, @NotNull String key, boolean value, @NotNull Continuation<? super Unit> continuation) {
            AppLog.d2(kvCrossProcess.getClass().getSimpleName(), "try to set kv-crossProcess " + key + " : " + value);
            return Unit.INSTANCE;
        }

        /**
         * Ignores both key and defalutValue and completes immediately with a fixed string literal.
         */
        @Nullable
        public static Object getString(@NotNull KVCrossProcessInterface kvCrossProcess, @NotNull String key, @NotNull String defalutValue, @NotNull Continuation<? super String> continuation) {
            return "";
        }

        /**
         * When bit 2 is set, replaces defalutValue with the same fixed literal, then dispatches to
         * the instance's getString, which may be an override.
         */
        public static Object getString$default(KVCrossProcessInterface kvCrossProcess, String key, String defalutValue, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getString");
            }
            return kvCrossProcess.getString(key, (mask & 2) != 0 ? "" : defalutValue, continuation);
        }

        /**
         * Returns boxed 0 regardless of key or defalutValue. Because getInt$default also
         * substitutes 0, a defaulted call through these bodies yields 0 either way.
         */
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

        /**
         * Like getInt, this yields boxed 0L whatever the arguments are.
         */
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

        /**
         * Answers true for any key, even when defalutValue is false.
         */
        @Nullable
        public static Object getBoolean(@NotNull KVCrossProcessInterface kvCrossProcess, @NotNull String key, boolean defalutValue, @NotNull Continuation<? super Boolean> continuation) {
            return Boxing.boxBoolean(true);
        }

        /**
         * The substituted default here is true, not false: mask 2 with defalutValue false still
         * calls getBoolean(key, true, continuation).
         */
        public static Object getBoolean$default(KVCrossProcessInterface kvCrossProcess, String key, boolean defalutValue, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBoolean");
            }
            return kvCrossProcess.getBoolean(key, (mask & 2) != 0 ? true : defalutValue, continuation);
        }
    }
}
