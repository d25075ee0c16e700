package com.daldaren.basicres.utils.mvi;

import androidx.annotation.MainThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SingleLiveEvents<T> extends MutableLiveData<List<? extends T>> {
    @NotNull
    private final AtomicBoolean pending = new AtomicBoolean(false);
    @NotNull
    private final List<List<? extends T>> eventList = new ArrayList<List<? extends T>>();

    // Hands the queued events to the first observer that sees them and then empties the queue.
    private static final void _init_$dispatchPending(SingleLiveEvents this$0, Observer $observer, List ts) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($observer, "$observer");
        if (this$0.pending.compareAndSet(true, false)) {
            this$0.eventList.clear();
            $observer.onChanged(ts);
        }
    }

    @Override
    @MainThread
    public void setValue(@Nullable List<? extends T> t) {
        this.pending.set(true);
        if (t != null) {
            this.eventList.add(t);
        }
        super.setValue(CollectionsKt.flatten(this.eventList));
    }

    @Override
    @MainThread
    public void observe(@NotNull LifecycleOwner owner, @NotNull Observer<? super List<? extends T>> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        super.observe(owner, list -> _init_$dispatchPending(this, observer, list));
    }
}
