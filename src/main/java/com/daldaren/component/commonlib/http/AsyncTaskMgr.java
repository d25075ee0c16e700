package com.daldaren.component.commonlib.http;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.util.AppLog;
import f.y.a.d_2;
import f.y.a.y;

import i.b.b0;
import i.b.c0;
import i.b.c1.b_2;
import i.b.g0;
import i.b.q0.c.a_2;
import i.b.r0.e_2;
import i.b.v0.c_2;
import i.b.v0.o_2;
import i.b.v0.r_2;
import i.b.z;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 异步操作管理类， 操作基于 RX
 */
@Deprecated
public class AsyncTaskMgr<T> {
    private z<T> observable;
    private y<T> fallbackSource;
    public Subscription subscription;

    private static final String TAG = "AsyncTaskMgr";

    public AsyncTaskMgr(z<T> observable) {
        this.observable = observable;
    }

    public static <T> AsyncTaskMgr<T> merge(AsyncTaskMgr<T> mgr1, AsyncTaskMgr<T> mgr2) {
        // Interleaves the two sources as they emit. The merged stream fails as soon as either
        // source fails.
        z<T> observable = z.F0(mgr1.getObservable(), mgr2.getObservable());
        return new AsyncTaskMgr<>(observable);
    }

    public static <T> AsyncTaskMgr<T> create(final ListProducer<T> listProducer) {
        // Collects the whole list synchronously before emitting anything, so consumers see nothing
        // until produce returns or throws.
        z<T> observable = z.B1(new c0<T>() {
            @Override
            public void a(b0<T> emitter) {
                List<T> t = new ArrayList<>();
                Exception error = null;
                try {
                    listProducer.produce(t);
                } catch (Exception e) {
                    AppLog.errorWithTrace(TAG, "", e);
                    error = e;
                } finally {
                    // Items added before an exception are still emitted. onError then follows
                    // instead of onComplete, unless the emitter is already disposed.
                    for (T s : t) {
                        emitter.j(s);
                    }
                    // the collected items are always delivered; a caught failure is reported afterwards
                    if (!emitter.b() && error != null) {
                        emitter.onError(error);
                    } else {
                        emitter.onComplete();
                    }
                }
            }
        });
        return new AsyncTaskMgr<>(observable);
    }

    public static <T> AsyncTaskMgr<T> fromArray(T... arr) {
        return new AsyncTaskMgr<>(z.T2(arr));
    }

    public static <T> AsyncTaskMgr<T> fromIterable(Iterable<? extends T> iterable) {
        return new AsyncTaskMgr<>(z.Z2(iterable));
    }

    public static final AsyncTaskMgr<Long> timer(long delay, TimeUnit timeUnit) {
        return new AsyncTaskMgr<>(z.q3(delay, timeUnit));
    }

    public static <T> AsyncTaskMgr<T> just(T t) {
        return new AsyncTaskMgr<>(z.w3(t));
    }

    public final AsyncTaskMgr<T> delay(long delay, TimeUnit timeUnit) {
        return new AsyncTaskMgr<>(observable.I1(delay, timeUnit, b_2.a()));
    }

    public Subscription subscribe(final ConsumerCallback<T> consumer) {
        // Every callback is wrapped in try/catch, so an exception thrown by the consumer is logged
        // and never reaches the stream. onSubscribe is the exception: it is not wrapped.
        g0<T> observer = new g0<T>() {
            @Override
            public void j(T t) {
                try {
                    consumer.onReceived(t);
                } catch (Exception e) {
                    AppLog.errorWithTrace("", "", e);
                    AppLog.e2("AsyncTaskMgr", "deliveryResult onReceived " + e.toString());
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    consumer.onError(e);
                } catch (Exception ex) {
                    AppLog.e2("AsyncTaskMgr", "deliveryResult onError " + ex.toString());
                }
            }

            @Override
            public void onComplete() {
                try {
                    consumer.onComplete();
                } catch (Exception e) {
                    AppLog.e2("AsyncTaskMgr", "deliveryResult onComplete " + e.toString());
                }
            }

            @Override
            public void f(i.b.s0.b_2 d) {
                // Assigned during subscription. For a synchronous source, this happens before
                // subscribe returns its value.
                subscription = new Subscription(d);
                consumer.onSubscribe(subscription);
            }
        };

        // The y-typed source is used only when no z observable exists. If both are null, nothing
        // subscribes and the previous subscription, or null, is returned.
        if (observable != null) {
            observable.k(observer);
        } else {
            if (fallbackSource != null) {
                fallbackSource.k(observer);
            }
        }


        // For a source that subscribes asynchronously, this can still be null or belong to an
        // earlier subscribe call, because the field is shared.
        return subscription;
    }

    public final AsyncTaskMgr<T> filter(final Predicate<T> predicate) {
        z<T> observable2 = observable.r2(new r_2<T>() {
            @Override
            public boolean test(T t) throws Exception {
                return predicate.apply(t);
            }
        });
        return new AsyncTaskMgr<>(observable2);
    }

    public final AsyncTaskMgr<T> share() {
        // Shares a single upstream subscription among all subscribers.
        return new AsyncTaskMgr<>(observable.t2().N1());
    }

    public <Q> AsyncTaskMgr<Q> flatMap(final FlatMapper<T, Q> flatMap) {
        z<Q> flatMapped = this.observable.v2(new o_2<T, i.b.e0<Q>>() {
            @Override
            public i.b.e0<Q> apply(T obj) throws Exception {
                return flatMap.apply(obj).getObservable();
            }
        });
        return new AsyncTaskMgr<>(flatMapped);
    }

    public z<T> getObservable() {
        return observable;
    }

    public <Q> AsyncTaskMgr<Q> map(final Mapper<T, Q> mapper) {
        z<Q> mapped = this.observable.K3(new o_2<T, Q>() {
            @Override
            public Q apply(T obj) throws Exception {
                return mapper.apply(obj);
            }
        });
        return new AsyncTaskMgr<>(mapped);
    }

    /**
     * 线程切换相关
     **/

    public AsyncTaskMgr<T> observeOnMain() {
        // Only moves delivery downstream to the main thread. Where the upstream work runs is set
        // by the subscribeOn variants.
        return new AsyncTaskMgr<>(observable.O5(b_2.d()));
    }

    public AsyncTaskMgr<T> observeOnIo() {
        return new AsyncTaskMgr<>(observable.O5(b_2.e()));
    }

    public AsyncTaskMgr<T> observeOnNewThread() {
        return new AsyncTaskMgr<>(observable.O5(b_2.g()));
    }

    public AsyncTaskMgr<T> subscribeOnMain() {
        return new AsyncTaskMgr<>(observable.l4(b_2.d()));
    }

    public AsyncTaskMgr<T> observeOnMainBound(final LifecycleOwner lifecycleOwner) {
        // bindLifecycle2 also applies subscribeOn with a_2.c(), so the work source is fixed here
        // too.
        return new AsyncTaskMgr<>(observable.O5(b_2.d())).bindLifecycle2(lifecycleOwner);
    }

    public AsyncTaskMgr<T> subscribeOnIo() {
        return new AsyncTaskMgr<>(observable.l4(a_2.c()));
    }

    public AsyncTaskMgr<T> bindLifecycle2(final LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner == null) {
            // With a null owner, there is no lifecycle binding; only the scheduler switch is
            // applied.
            return new AsyncTaskMgr<>(observable.l4(a_2.c()));
        } else {
            return new AsyncTaskMgr<>(observable.l4(a_2.c()).t(RxLifecycleUtils.<T>bindUntilDestroy(lifecycleOwner)));
        }
    }

    /**
     * Does not use this instance; it only combines the two arguments. Emission pairs items by
     * position and ends when the shorter source ends.
     */
    public <H, Q> AsyncTaskMgr<T> zip(AsyncTaskMgr<H> source1, AsyncTaskMgr<Q> source2, final Combiner<H, Q, T> combiner) {
        z<T> zipped = z.Z7(source1.getObservable(), source2.getObservable(), new c_2<H, Q, T>() {
            @Override
            public T b(H h, Q q) throws Exception {
                return combiner.combine(h, q);
            }
        });

        return new AsyncTaskMgr<>(zipped);
    }

    public interface FlatMapper<T, Q> {
        AsyncTaskMgr<Q> apply(T t);
    }

    public interface Combiner<H, Q, T> {
        T combine(H h, Q q);
    }

    public interface Mapper<T, Q> {
        Q apply(T t);
    }

    public interface Predicate<T> {
        boolean apply(@e_2 T t) throws Exception;
    }

    public static abstract class ConsumerCallback<T> {

        public void onSubscribe(Subscription subscription) {

        }

        public abstract void onReceived(T data);

        public void onError(Throwable t) {
            AppLog.errorWithTrace(TAG, "ConsumerCallback", t);
        }

        public void onComplete() {
        }
    }

    public static class Subscription {
        private i.b.s0.b_2 disposable;

        public Subscription(i.b.s0.b_2 disposable) {
            this.disposable = disposable;
        }

        public void dispose() {
            // Throws if the wrapped disposable is null.
            disposable.dispose();
        }

        public boolean isDisposed() {
            return disposable.b();
        }
    }

    public AsyncTaskMgr(y<T> observable) {
        this.fallbackSource = observable;
    }

    public AsyncTaskMgr() {
    }

    public interface ListProducer<T> {
        void produce(List<T> list) throws Exception;
    }

    public static class BasePresenter implements IPresenter {
        private static final String TAG = "BasePresenter";
        private LifecycleOwner lifecycleOwner;

        @Override
        public void onCreate(LifecycleOwner owner) {
            this.lifecycleOwner = owner;
        }

        @Override
        public void onStart(LifecycleOwner owner) {

        }

        @Override
        public void onResume(LifecycleOwner owner) {

        }

        @Override
        public void onPause(LifecycleOwner owner) {

        }

        @Override
        public void onStop(LifecycleOwner owner) {

        }

        @Override
        public void onDestroy(LifecycleOwner owner) {

        }

        @Override
        public void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {

        }

        /**
         * Returns null when onCreate has not yet stored an owner. Callers must check the result
         * before applying it.
         */
        public <T> f.y.a.h_2<T> bindLifecycle() {
            if (lifecycleOwner == null) {
                AppLog.d2(TAG, "lifecycleOwner null");
                return null;
            }
            return RxLifecycleUtils.bindUntilDestroy(lifecycleOwner);
        }

        public LifecycleOwner getLifecycleOwner() {
            return lifecycleOwner;
        }


    }

    public interface IPresenter extends LifecycleObserver {

        /**
         * These annotations dispatch events to the matching method when the presenter is
         * registered as an observer on an owner's Lifecycle.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void onStart(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onPause(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void onStop(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner owner);

        //生命周期变化
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event);
    }

    public static class RxLifecycleUtils {

        private RxLifecycleUtils() {
            throw new IllegalStateException("Can't instance the RxLifecycleUtils");
        }

        /**
         * Returns a converter that disposes the source once the given owner reaches ON_DESTROY,
         * or null when the owner is null.
         *
         * @param <T>       the value type
         */
        public static <T> f.y.a.h_2<T> bindUntilDestroy(LifecycleOwner lifecycleOwner) {
            // A null return means no binding. Passing it straight into an operator that expects a
            // converter would fail.
            if (lifecycleOwner == null) {
                return null;
            }
            return d_2.a(f.y.a.f0.f.b_2.i(lifecycleOwner, Lifecycle.Event.ON_DESTROY));
        }
    }

}
