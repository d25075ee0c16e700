package com.daldaren.basicres.utils.mvi;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import app.core.res.utils.state.StateTuple1;
import app.core.res.utils.state.StateTuple2;
import app.core.res.utils.state.StateTuple3;

import java.util.List;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.collections.ArraysKt___ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\0\\\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\u0010 \n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0011\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\u001a;\u0010\0\u001a\u0004\u0018\u0001H\u0001\"\u0004\b\0\u0010\u0002\"\u0004\b\u0001\u0010\u00012\f\u0010\u0003\u001a\b\u0012\u0004\u0012\u0002H\u00020\u00042\u0012\u0010\u0005\u001a\u000e\u0012\u0004\u0012\u0002H\u0002\u0012\u0004\u0012\u0002H\u00010\u0006\u00a2\u0006\u0002\u0010\u0007\u001a\u001c\u0010\b\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0004\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\t\u001a8\u0010\n\u001a\u00020\u000b\"\u0004\b\0\u0010\u0002*\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u0002H\u00020\f0\u00042\u0006\u0010\r\u001a\u00020\u000e2\u0012\u0010\u000f\u001a\u000e\u0012\u0004\u0012\u0002H\u0002\u0012\u0004\u0012\u00020\u000b0\u0006\u001aL\u0010\u0010\u001a\u00020\u000b\"\u0004\b\0\u0010\u0002\"\u0004\b\u0001\u0010\u0011*\b\u0012\u0004\u0012\u0002H\u00020\u00042\u0006\u0010\r\u001a\u00020\u000e2\u0012\u0010\u0012\u001a\u000e\u0012\u0004\u0012\u0002H\u0002\u0012\u0004\u0012\u0002H\u00110\u00132\u0012\u0010\u000f\u001a\u000e\u0012\u0004\u0012\u0002H\u0011\u0012\u0004\u0012\u00020\u000b0\u0006\u001al\u0010\u0010\u001a\u00020\u000b\"\u0004\b\0\u0010\u0002\"\u0004\b\u0001\u0010\u0011\"\u0004\b\u0002\u0010\u0014*\b\u0012\u0004\u0012\u0002H\u00020\u00042\u0006\u0010\r\u001a\u00020\u000e2\u0012\u0010\u0012\u001a\u000e\u0012\u0004\u0012\u0002H\u0002\u0012\u0004\u0012\u0002H\u00110\u00132\u0012\u0010\u0015\u001a\u000e\u0012\u0004\u0012\u0002H\u0002\u0012\u0004\u0012\u0002H\u00140\u00132\u0018\u0010\u000f\u001a\u0014\u0012\u0004\u0012\u0002H\u0011\u0012\u0004\u0012\u0002H\u0014\u0012\u0004\u0012\u00020\u000b0\u0016\u001a\u008c\u0001\u0010\u0010\u001a\u00020\u000b\"\u0004\b\0\u0010\u0002\"\u0004\b\u0001\u0010\u0011\"\u0004\b\u0002\u0010\u0014\"\u0004\b\u0003\u0010\u0017*\b\u0012\u0004\u0012\u0002H\u00020\u00042\u0006\u0010\r\u001a\u00020\u000e2\u0012\u0010\u0012\u001a\u000e\u0012\u0004\u0012\u0002H\u0002\u0012\u0004\u0012\u0002H\u00110\u00132\u0012\u0010\u0015\u001a\u000e\u0012\u0004\u0012\u0002H\u0002\u0012\u0004\u0012\u0002H\u00140\u00132\u0012\u0010\u0018\u001a\u000e\u0012\u0004\u0012\u0002H\u0002\u0012\u0004\u0012\u0002H\u00170\u00132\u001e\u0010\u000f\u001a\u001a\u0012\u0004\u0012\u0002H\u0011\u0012\u0004\u0012\u0002H\u0014\u0012\u0004\u0012\u0002H\u0017\u0012\u0004\u0012\u00020\u000b0\u0019\u001a#\u0010\u001a\u001a\u00020\u000b\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u001b2\u0006\u0010\u001c\u001a\u0002H\u0002\u00a2\u0006\u0002\u0010\u001d\u001a/\u0010\u001a\u001a\u00020\u000b\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u001e2\u0012\u0010\u001f\u001a\n\u0012\u0006\b\u0001\u0012\u0002H\u00020 \"\u0002H\u0002\u00a2\u0006\u0002\u0010!\u001a/\u0010\"\u001a\u00020\u000b\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\t2\u0017\u0010#\u001a\u0013\u0012\u0004\u0012\u0002H\u0002\u0012\u0004\u0012\u0002H\u00020\u0006\u00a2\u0006\u0002\b$\u00a8\u0006%"}, d2 = {"withState", "R", "T", "state", "Landroidx/lifecycle/LiveData;", "block", "Lkotlin/Function1;", "(Landroidx/lifecycle/LiveData;Lkotlin/jvm/functions/Function1;)Ljava/lang/Object;", "asLiveData", "Landroidx/lifecycle/MutableLiveData;", "observeEvent", "", "", "lifecycleOwner", "Landroidx/lifecycle/LifecycleOwner;", "action", "observeState", "A", "prop1", "Lkotlin/reflect/KProperty1;", "B", "prop2", "Lkotlin/Function2;", "C", "prop3", "Lkotlin/Function3;", "setEvent", "Lcom/daldaren/basicres/utils/mvi/SingleLiveEvent;", "value", "(Lcom/daldaren/basicres/utils/mvi/SingleLiveEvent;Ljava/lang/Object;)V", "Lcom/daldaren/basicres/utils/mvi/SingleLiveEvents;", "values", "", "(Lcom/daldaren/basicres/utils/mvi/SingleLiveEvents;[Ljava/lang/Object;)V", "setState", "reducer", "Lkotlin/ExtensionFunctionType;", "basicres_release"}, k = 2, mv = {1, 6, 0}, xi = 48)
public final class MVIExtKt {

    @Nullable
    public static final <T, R> R withState(@NotNull LiveData<T> state, @NotNull Function1<? super T, ? extends R> block) {
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(block, "block");
        T curState = state.getValue();
        if (curState != null) {
            return (R) block.invoke(curState);
        }
        return null;
    }

    public static final <T, A> void observeState(@NotNull LiveData<T> $this$observeState, @NotNull LifecycleOwner lifecycleOwner, @NotNull KProperty1<T, ? extends A> prop1, @NotNull Function1<? super A, Unit> action) {
        Intrinsics.checkNotNullParameter($this$observeState, "<this>");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(prop1, "prop1");
        Intrinsics.checkNotNullParameter(action, "action");
        LiveData map = Transformations.map($this$observeState, new Function() {
            @Override
            public final Object apply(Object input) {
                return new StateTuple1<>(prop1.get((T) input));
            }
        });
        Intrinsics.checkNotNullExpressionValue(map, "Transformations.map(this) { transform(it) }");

        LiveData $this$distinctUntilChanged$iv = map;
        LiveData distinctUntilChanged = Transformations.distinctUntilChanged($this$distinctUntilChanged$iv);
        Intrinsics.checkNotNullExpressionValue(distinctUntilChanged, "Transformations.distinctUntilChanged(this)");
        distinctUntilChanged.observe(lifecycleOwner, new Observer() {
            @Override
            public final void onChanged(Object value) {
                Object first = ((StateTuple1) value).component1();
                action.invoke((A) first);
            }
        });
    }

    public static final <T, A, B> void observeState(@NotNull LiveData<T> $this$observeState, @NotNull LifecycleOwner lifecycleOwner, @NotNull KProperty1<T, ? extends A> prop1, @NotNull KProperty1<T, ? extends B> prop2, @NotNull Function2<? super A, ? super B, Unit> action) {
        Intrinsics.checkNotNullParameter($this$observeState, "<this>");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(prop1, "prop1");
        Intrinsics.checkNotNullParameter(prop2, "prop2");
        Intrinsics.checkNotNullParameter(action, "action");
        LiveData map = Transformations.map($this$observeState, new Function() {
            @Override
            public final Object apply(Object input) {
                return new StateTuple2<>(prop1.get((T) input), prop2.get((T) input));
            }
        });
        Intrinsics.checkNotNullExpressionValue(map, "Transformations.map(this) { transform(it) }");

        LiveData $this$distinctUntilChanged$iv = map;
        LiveData distinctUntilChanged = Transformations.distinctUntilChanged($this$distinctUntilChanged$iv);
        Intrinsics.checkNotNullExpressionValue(distinctUntilChanged, "Transformations.distinctUntilChanged(this)");
        distinctUntilChanged.observe(lifecycleOwner, new Observer() {
            @Override
            public final void onChanged(Object value) {
                StateTuple2 tuple = (StateTuple2) value;
                Object first = tuple.component1();
                Object second = tuple.component2();
                action.invoke((A) first, (B) second);
            }
        });
    }

    public static final <T, A, B, C> void observeState(@NotNull LiveData<T> $this$observeState, @NotNull LifecycleOwner lifecycleOwner, @NotNull KProperty1<T, ? extends A> prop1, @NotNull KProperty1<T, ? extends B> prop2, @NotNull KProperty1<T, ? extends C> prop3, @NotNull Function3<? super A, ? super B, ? super C, Unit> action) {
        Intrinsics.checkNotNullParameter($this$observeState, "<this>");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(prop1, "prop1");
        Intrinsics.checkNotNullParameter(prop2, "prop2");
        Intrinsics.checkNotNullParameter(prop3, "prop3");
        Intrinsics.checkNotNullParameter(action, "action");
        LiveData map = Transformations.map($this$observeState, new Function() {
            @Override
            public final Object apply(Object input) {
                return new StateTuple3<>(prop1.get((T) input), prop2.get((T) input), prop3.get((T) input));
            }
        });
        Intrinsics.checkNotNullExpressionValue(map, "Transformations.map(this) { transform(it) }");

        LiveData $this$distinctUntilChanged$iv = map;
        LiveData distinctUntilChanged = Transformations.distinctUntilChanged($this$distinctUntilChanged$iv);
        Intrinsics.checkNotNullExpressionValue(distinctUntilChanged, "Transformations.distinctUntilChanged(this)");
        distinctUntilChanged.observe(lifecycleOwner, new Observer() {
            @Override
            public final void onChanged(Object value) {
                StateTuple3 tuple = (StateTuple3) value;
                Object first = tuple.component1();
                Object second = tuple.component2();
                Object third = tuple.component3();
                action.invoke((A) first, (B) second, (C) third);
            }
        });
    }

    public static final <T> void observeEvent(@NotNull LiveData<List<T>> $this$observeEvent, @NotNull LifecycleOwner lifecycleOwner, @NotNull Function1<? super T, Unit> action) {
        Intrinsics.checkNotNullParameter($this$observeEvent, "<this>");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(action, "action");
        $this$observeEvent.observe(lifecycleOwner, new Observer() {
            @Override
            public final void onChanged(Object events) {
                for (Object event : (List) events) {
                    action.invoke((T) event);
                }
            }
        });
    }

    public static final <T> void setState(@NotNull MutableLiveData<T> $this$setState, @NotNull Function1<? super T, ? extends T> reducer) {
        Intrinsics.checkNotNullParameter($this$setState, "<this>");
        Intrinsics.checkNotNullParameter(reducer, "reducer");
        T value = $this$setState.getValue();
        $this$setState.setValue(value != null ? reducer.invoke(value) : null);
    }

    public static final <T> void setEvent(@NotNull SingleLiveEvent<T> $this$setEvent, T value) {
        Intrinsics.checkNotNullParameter($this$setEvent, "<this>");
        $this$setEvent.setValue(value);
    }

    public static final <T> void setEvent(@NotNull SingleLiveEvents<T> $this$setEvent, @NotNull T... values) {
        Intrinsics.checkNotNullParameter($this$setEvent, "<this>");
        Intrinsics.checkNotNullParameter(values, "values");
        $this$setEvent.setValue(ArraysKt___ArraysKt.ey(values));
    }

    @NotNull
    public static final <T> LiveData<T> asLiveData(@NotNull MutableLiveData<T> $this$asLiveData) {
        Intrinsics.checkNotNullParameter($this$asLiveData, "<this>");
        return (LiveData<T>)$this$asLiveData;
    }
}
