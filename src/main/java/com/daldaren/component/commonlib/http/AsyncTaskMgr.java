/*
 * Wraps an RxJava Observable so that callers chain operators and subscribe through plain callback
 * interfaces instead of Rx types. Each operator builds a new wrapper around a transformed
 * Observable and leaves the original unchanged. subscribe adapts a ConsumerCallback into an
 * Observer and hands back a Subscription for disposal. A wrapper produced by bindLifecycle2 with
 * an owner holds an AutoDispose proxy instead of an Observable, so it must be the last step before
 * subscribe. Nested helpers tie work to an Android LifecycleOwner: BasePresenter records the owner
 * on ON_CREATE, and RxLifecycleUtils builds converters that dispose at ON_DESTROY.
 */
package com.daldaren.component.commonlib.http;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.util.AppLog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 异步操作管理类， 操作基于 RX
 */
@Deprecated
public class AsyncTaskMgr<T> {
    /**
     * Null for a wrapper made from an ObservableSubscribeProxy or with the empty constructor;
     * every operator other than subscribe reads this field directly.
     */
    private Observable<T> observable;
    /**
     * Used by subscribe only when observable is null.
     */
    private ObservableSubscribeProxy<T> fallbackSource;
    /**
     * Set inside the Observer's onSubscribe, so it is overwritten on each subscribe of the same
     * wrapper.
     */
    public Subscription subscription;

    private static final String TAG = "AsyncTaskMgr";

    public AsyncTaskMgr(Observable<T> observable) {
        this.observable = observable;
    }

    /**
     * Both wrappers must carry a non-null Observable; one backed only by a lifecycle proxy cannot
     * be merged.
     */
    public static <T> AsyncTaskMgr<T> merge(AsyncTaskMgr<T> mgr1, AsyncTaskMgr<T> mgr2) {
        // Runs the second source after the first completes. The stream fails as soon as either
        // source fails.
        Observable<T> observable = Observable.concat(mgr1.getObservable(), mgr2.getObservable());
        return new AsyncTaskMgr<>(observable);
    }

    /**
     * Runs the producer on subscription, lets it fill a list, then emits the gathered items one by
     * one. For example, a producer that adds "a" and "b" and then throws emits "a", "b" and then
     * the exception through onError. If it returns normally, the stream completes after the items.
     */
    public static <T> AsyncTaskMgr<T> create(final ListProducer<T> listProducer) {
        Observable<T> observable = Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                // A fresh list is made per subscription, so subscribing twice runs the producer
                // twice.
                List<T> t = new ArrayList<>();
                Exception error = null;
                try {
                    listProducer.produce(t);
                } catch (Exception e) {
                    AppLog.errorWithTrace(TAG, "", e);
                    error = e;
                } finally {
                    for (T s : t) {
                        emitter.onNext(s);
                    }
                    // the collected items are always delivered; a caught failure is reported afterwards
                    if (!emitter.isDisposed() && error != null) {
                        emitter.onError(error);
                    } else {
                        // Also reached when the emitter is disposed, in which case RxJava drops
                        // the completion signal.
                        emitter.onComplete();
                    }
                }
            }
        });
        return new AsyncTaskMgr<>(observable);
    }

    public static <T> AsyncTaskMgr<T> fromArray(T... arr) {
        return new AsyncTaskMgr<>(Observable.fromArray(arr));
    }

    public static <T> AsyncTaskMgr<T> fromIterable(Iterable<? extends T> iterable) {
        return new AsyncTaskMgr<>(Observable.fromIterable(iterable));
    }

    /**
     * Although it takes a single delay, it emits 0, 1, 2 and so on, once per period starting after
     * the first period, until disposed, on RxJava's default computation scheduler.
     */
    public static final AsyncTaskMgr<Long> timer(long delay, TimeUnit timeUnit) {
        return new AsyncTaskMgr<>(Observable.interval(delay, timeUnit));
    }

    public static <T> AsyncTaskMgr<T> just(T t) {
        return new AsyncTaskMgr<>(Observable.just(t));
    }

    public final AsyncTaskMgr<T> delay(long delay, TimeUnit timeUnit) {
        // Each item and the completion are shifted by the delay on the computation scheduler, so
        // callbacks run off the calling thread unless a later step moves them.
        return new AsyncTaskMgr<>(observable.delay(delay, timeUnit, Schedulers.computation()));
    }

    /**
     * Exceptions thrown from onReceived, onError or onComplete are logged and swallowed, so one
     * failing item does not end the stream. The returned value is the Subscription made in
     * onSubscribe, which is set before this returns when the source signals onSubscribe
     * synchronously. If neither source is set, nothing subscribes and the field keeps its earlier
     * value, which is null on a fresh wrapper.
     */
    public Subscription subscribe(final ConsumerCallback<T> consumer) {
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onNext(T t) {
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
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                subscription = new Subscription(d);
                // Unlike the other callbacks, this call is not wrapped in try, so an exception
                // from the callback's onSubscribe is not caught here.
                consumer.onSubscribe(subscription);
            }
        };

        if (observable != null) {
            observable.subscribe(observer);
        } else {
            if (fallbackSource != null) {
                fallbackSource.subscribe(observer);
            }
        }


        return subscription;
    }

    public final AsyncTaskMgr<T> filter(final Predicate<T> predicate) {
        // Adapts the local Predicate to the RxJava one; an exception from apply ends the stream
        // through onError.
        Observable<T> observable2 = observable.filter(new io.reactivex.functions.Predicate<T>() {
            @Override
            public boolean test(T t) throws Exception {
                return predicate.apply(t);
            }
        });
        return new AsyncTaskMgr<>(observable2);
    }

    public final AsyncTaskMgr<T> share() {
        // Keeps only the first item, e.g. the first of cache or fresh load.
        return new AsyncTaskMgr<>(observable.firstElement().toObservable());
    }

    /**
     * Maps each item to a wrapper whose Observable is merged into the output; the inner wrapper
     * must carry an Observable, not only a lifecycle proxy.
     */
    public <Q> AsyncTaskMgr<Q> flatMap(final FlatMapper<T, Q> flatMap) {
        Observable<Q> flatMapped = this.observable.flatMap(new Function<T, io.reactivex.ObservableSource<Q>>() {
            @Override
            public io.reactivex.ObservableSource<Q> apply(T obj) throws Exception {
                return flatMap.apply(obj).getObservable();
            }
        });
        return new AsyncTaskMgr<>(flatMapped);
    }

    /**
     * Returns null for a wrapper built from an ObservableSubscribeProxy.
     */
    public Observable<T> getObservable() {
        return observable;
    }

    public <Q> AsyncTaskMgr<Q> map(final Mapper<T, Q> mapper) {
        Observable<Q> mapped = this.observable.map(new Function<T, Q>() {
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
        // Applies subscribeOn with the io scheduler and adds no observeOn, so results arrive on
        // that worker thread unless a later step moves them.
        return new AsyncTaskMgr<>(observable.subscribeOn(Schedulers.io()));
    }

    public AsyncTaskMgr<T> observeOnIo() {
        // Applies subscribeOn with a new thread for each subscription.
        return new AsyncTaskMgr<>(observable.subscribeOn(Schedulers.newThread()));
    }

    public AsyncTaskMgr<T> observeOnNewThread() {
        // Applies subscribeOn with the single shared scheduler, which is backed by one thread.
        return new AsyncTaskMgr<>(observable.subscribeOn(Schedulers.single()));
    }

    public AsyncTaskMgr<T> subscribeOnMain() {
        // Applies observeOn with the io scheduler, so downstream callbacks run there.
        return new AsyncTaskMgr<>(observable.observeOn(Schedulers.io()));
    }

    public AsyncTaskMgr<T> observeOnMainBound(final LifecycleOwner lifecycleOwner) {
        // bindLifecycle2 also applies subscribeOn with AndroidSchedulers.mainThread(), so the work source is fixed here
        // too.
        return new AsyncTaskMgr<>(observable.subscribeOn(Schedulers.io())).bindLifecycle2(lifecycleOwner);
    }

    public AsyncTaskMgr<T> subscribeOnIo() {
        // Applies observeOn with the Android main thread, so callbacks run on the UI thread.
        return new AsyncTaskMgr<>(observable.observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Callbacks are delivered on the main thread in both branches. With an owner, the result wraps
     * an AutoDispose proxy that disposes the subscription on ON_DESTROY; its observable is null,
     * so only subscribe can follow. Without an owner, no automatic disposal happens.
     */
    public AsyncTaskMgr<T> bindLifecycle2(final LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner == null) {
            return new AsyncTaskMgr<>(observable.observeOn(AndroidSchedulers.mainThread()));
        } else {
            return new AsyncTaskMgr<>(observable.observeOn(AndroidSchedulers.mainThread()).as(RxLifecycleUtils.<T>bindUntilDestroy(lifecycleOwner)));
        }
    }

    /**
     * Ignores this wrapper's own Observable and pairs the items of the two sources by position.
     * For example, sources emitting 1, 2, 3 and "a", "b" give combine(1, "a") and combine(2, "b").
     */
    public <H, Q> AsyncTaskMgr<T> zip(AsyncTaskMgr<H> source1, AsyncTaskMgr<Q> source2, final Combiner<H, Q, T> combiner) {
        Observable<T> zipped = Observable.zip(source1.getObservable(), source2.getObservable(), new BiFunction<H, Q, T>() {
            @Override
            public T apply(H h, Q q) throws Exception {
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
        boolean apply(@NonNull T t) throws Exception;
    }

    /**
     * Only onReceived must be overridden; onError defaults to logging with a trace, and the other
     * callbacks do nothing.
     */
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

    /**
     * Thin handle over an RxJava Disposable; both methods assume the Disposable is non-null.
     */
    public static class Subscription {
        private io.reactivex.disposables.Disposable disposable;

        public Subscription(io.reactivex.disposables.Disposable disposable) {
            this.disposable = disposable;
        }

        public void dispose() {
            disposable.dispose();
        }

        public boolean isDisposed() {
            return disposable.isDisposed();
        }
    }

    /**
     * Used for lifecycle-bound streams; it leaves observable null, so subscribe falls back to this
     * proxy.
     */
    public AsyncTaskMgr(ObservableSubscribeProxy<T> observable) {
        this.fallbackSource = observable;
    }

    public AsyncTaskMgr() {
    }

    public interface ListProducer<T> {
        void produce(List<T> list) throws Exception;
    }

    /**
     * Stores the owner on ON_CREATE; all other lifecycle callbacks are empty hooks for subclasses.
     */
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
         * Returns null until onCreate has stored an owner, so callers must not pass the result to
         * Observable.as before then.
         */
        public <T> com.uber.autodispose.AutoDisposeConverter<T> bindLifecycle() {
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

    /**
     * When registered as a LifecycleObserver, each event calls its matching method and also
     * onLifecycleChanged, which listens to ON_ANY.
     */
    public interface IPresenter extends LifecycleObserver {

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
            // Throws, so even reflective construction fails; only the static methods are usable.
            throw new IllegalStateException("Can't instance the RxLifecycleUtils");
        }

        /**
         * Returns a converter that disposes the source once the given owner reaches ON_DESTROY,
         * or null when the owner is null.
         *
         * @param <T>       the value type
         */
        public static <T> com.uber.autodispose.AutoDisposeConverter<T> bindUntilDestroy(LifecycleOwner lifecycleOwner) {
            if (lifecycleOwner == null) {
                return null;
            }
            // The scope ends at ON_DESTROY of the given owner, at which point the bound
            // subscription is disposed.
            return AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY));
        }
    }

}
