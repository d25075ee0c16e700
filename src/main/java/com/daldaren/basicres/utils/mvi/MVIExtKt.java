/*
 * Extension helpers for a state-and-event pattern built on LiveData. State is read with withState,
 * replaced through a reducer with setState, and watched with observeState. observeState projects
 * one to three properties into a tuple and only fires when that tuple changes. Events are pushed
 * in batches with setEvent and consumed one at a time by observeEvent, with SingleLiveEvents
 * making sure each batch is delivered once. asLiveData exposes a mutable holder to callers as its
 * read-only type.
 */
package com.daldaren.basicres.utils.mvi;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import app.core.res.utils.state.StateTuple1;
import app.core.res.utils.state.StateTuple2;
import app.core.res.utils.state.StateTuple3;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MVIExtKt {

    /**
     * Runs block against the current value synchronously and returns its result; when the holder
     * has no value yet, block is not called and null is returned.
     */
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

    public static final <T, A> void observeState(@NotNull LiveData<T> state, @NotNull LifecycleOwner lifecycleOwner, @NotNull KProperty1<T, ? extends A> prop1, @NotNull Function1<? super A, Unit> action) {
        Intrinsics.checkNotNullParameter(state, "<this>");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(prop1, "prop1");
        Intrinsics.checkNotNullParameter(action, "action");
        // Projects every new state onto the selected property, boxed in a one-element tuple so
        // distinctUntilChanged can compare it with the previous projection.
        LiveData map = Transformations.map(state, new Function1() {
            @Override
            public final Object invoke(Object input) {
                return new StateTuple1<>(prop1.get((T) input));
            }
        });

        // The first projection always passes; after that, a state change that leaves the tuple
        // equal to the previous one, such as {a=1,b=2} becoming {a=1,b=3} when watching a, is
        // dropped and action is not run.
        LiveData distinctUntilChanged = Transformations.distinctUntilChanged(map);
        // The observer is tied to the owner's lifecycle, so action only runs while the owner is
        // active and the registration ends when it is destroyed.
        distinctUntilChanged.observe(lifecycleOwner, new Observer() {
            @Override
            public final void onChanged(Object value) {
                Object first = ((StateTuple1) value).component1();
                action.invoke((A) first);
            }
        });
    }

    public static final <T, A, B> void observeState(@NotNull LiveData<T> state, @NotNull LifecycleOwner lifecycleOwner, @NotNull KProperty1<T, ? extends A> prop1, @NotNull KProperty1<T, ? extends B> prop2, @NotNull Function2<? super A, ? super B, Unit> action) {
        Intrinsics.checkNotNullParameter(state, "<this>");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(prop1, "prop1");
        Intrinsics.checkNotNullParameter(prop2, "prop2");
        Intrinsics.checkNotNullParameter(action, "action");
        // Both properties are read from the same state object, so the pair always reflects one
        // consistent snapshot.
        LiveData map = Transformations.map(state, new Function1() {
            @Override
            public final Object invoke(Object input) {
                return new StateTuple2<>(prop1.get((T) input), prop2.get((T) input));
            }
        });

        // Action fires when either property changes; it does not fire when both are unchanged.
        LiveData distinctUntilChanged = Transformations.distinctUntilChanged(map);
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

    public static final <T, A, B, C> void observeState(@NotNull LiveData<T> state, @NotNull LifecycleOwner lifecycleOwner, @NotNull KProperty1<T, ? extends A> prop1, @NotNull KProperty1<T, ? extends B> prop2, @NotNull KProperty1<T, ? extends C> prop3, @NotNull Function3<? super A, ? super B, ? super C, Unit> action) {
        Intrinsics.checkNotNullParameter(state, "<this>");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(prop1, "prop1");
        Intrinsics.checkNotNullParameter(prop2, "prop2");
        Intrinsics.checkNotNullParameter(prop3, "prop3");
        Intrinsics.checkNotNullParameter(action, "action");
        // Same projection as the two-property form, but with a third property in the tuple; any
        // one of the three changing re-runs action with all three current values.
        LiveData map = Transformations.map(state, new Function1() {
            @Override
            public final Object invoke(Object input) {
                return new StateTuple3<>(prop1.get((T) input), prop2.get((T) input), prop3.get((T) input));
            }
        });

        LiveData distinctUntilChanged = Transformations.distinctUntilChanged(map);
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

    public static final <T> void observeEvent(@NotNull LiveData<List<T>> events, @NotNull LifecycleOwner lifecycleOwner, @NotNull Function1<? super T, Unit> action) {
        Intrinsics.checkNotNullParameter(events, "<this>");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(action, "action");
        // Each emitted list is unpacked, so action runs once per event in list order, and an empty
        // list runs nothing.
        events.observe(lifecycleOwner, new Observer() {
            @Override
            public final void onChanged(Object events) {
                for (Object event : (List) events) {
                    action.invoke((T) event);
                }
            }
        });
    }

    public static final <T> void setState(@NotNull MutableLiveData<T> state, @NotNull Function1<? super T, ? extends T> reducer) {
        Intrinsics.checkNotNullParameter(state, "<this>");
        Intrinsics.checkNotNullParameter(reducer, "reducer");
        T value = state.getValue();
        // The reducer receives the current value and its result replaces it; when the current
        // value is null, the reducer is skipped and null is set again, which still notifies active
        // observers.
        state.setValue(value != null ? reducer.invoke(value) : null);
    }

    public static final <T> void setEvent(@NotNull SingleLiveEvent<T> event, T value) {
        Intrinsics.checkNotNullParameter(event, "<this>");
        event.setValue(value);
    }

    public static final <T> void setEvent(@NotNull SingleLiveEvents<T> events, @NotNull T... values) {
        Intrinsics.checkNotNullParameter(events, "<this>");
        Intrinsics.checkNotNullParameter(values, "values");
        // All values go out in a single setValue call, so observers receive them as one batch,
        // added after any batch still waiting to be delivered.
        events.setValue(ArraysKt.toList(values));
    }

    @NotNull
    public static final <T> LiveData<T> asLiveData(@NotNull MutableLiveData<T> liveData) {
        Intrinsics.checkNotNullParameter(liveData, "<this>");
        // The same object is returned, only typed as read-only LiveData, so it still reflects
        // later writes made through the mutable reference.
        return (LiveData<T>)liveData;
    }
}
