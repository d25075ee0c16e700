/*
 * LiveData that delivers each batch of events only once. setValue queues the batch, and every
 * observer goes through dispatchPending, which passes the value on only if a set happened since
 * the last delivery.
 */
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
    private static final void dispatchPending(SingleLiveEvents liveEvents, Observer observer, List events) {
        Intrinsics.checkNotNullParameter(liveEvents, "liveEvents");
        Intrinsics.checkNotNullParameter(observer, "observer");
        if (liveEvents.pending.compareAndSet(true, false)) {
            liveEvents.eventList.clear();
            observer.onChanged(events);
        }
    }

    @Override
    @MainThread
    public void setValue(@Nullable List<? extends T> t) {
        // Even a null batch marks the queue pending, so the batches already queued are published
        // again.
        this.pending.set(true);
        if (t != null) {
            this.eventList.add(t);
        }
        // Publishes everything queued since the last delivery. For example, setValue([a]) and then
        // setValue([b,c]) with no active observer emits [a,b,c], and that list is delivered once.
        super.setValue(CollectionsKt.flatten(this.eventList));
    }

    @Override
    @MainThread
    public void observe(@NotNull LifecycleOwner owner, @NotNull Observer<? super List<? extends T>> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        // All wrappers share one flag, so with several observers only the first gets each
        // delivery, and a later redelivery of the same value is dropped.
        super.observe(owner, list -> dispatchPending(this, observer, list));
    }
}
