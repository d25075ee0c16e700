package com.daldaren.basicres.utils.mvi;

import androidx.annotation.MainThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\u00002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\b\u0002\n\u0002\u0010!\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0*\u0004\b\0\u0010\u00012\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u0002H\u00010\u00030\u0002B\u0005\u00a2\u0006\u0002\u0010\u0004J&\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0014\u0010\r\u001a\u0010\u0012\f\b\0\u0012\b\u0012\u0004\u0012\u00028\u00000\u00030\u000eH\u0017J\u0018\u0010\u000f\u001a\u00020\n2\u000e\u0010\u0010\u001a\n\u0012\u0004\u0012\u00028\0\u0018\u00010\u0003H\u0017R\u001a\u0010\u0005\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00028\u00000\u00030\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0011"}, d2 = {"Lcom/daldaren/basicres/utils/mvi/SingleLiveEvents;", "T", "Landroidx/lifecycle/MutableLiveData;", "", "()V", "eventList", "", "pending", "Ljava/util/concurrent/atomic/AtomicBoolean;", "observe", "", "owner", "Landroidx/lifecycle/LifecycleOwner;", "observer", "Landroidx/lifecycle/Observer;", "setValue", "t", "basicres_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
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
