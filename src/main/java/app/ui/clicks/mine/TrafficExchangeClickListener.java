/*
 * Handles exchange-button clicks by routing each one through an AspectJ tracing dispatcher, whose
 * closure ends in a success toast. A static join-point signature is built once, when the class
 * loads. onClick wraps the listener, the view and a fresh join point in a
 * TrafficExchangeClickRunner and hands it to TraceDispatcher; the runner's run then calls
 * showExchangeSuccess. Any throwable from the dispatch is rethrown as is.
 */
package app.ui.clicks.mine;

import android.view.View;

import app.aspect.TraceDispatcher;
import app.util.ToastUtils2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TrafficExchangeClickListener implements View.OnClickListener {
    /**
     * This static part is shared by every join point made in onClick. The static block sets it
     * through initJoinPoints before any instance exists.
     */
    private static JoinPoint.StaticPart joinPointSignature = null;
    public final TrafficExchangeAdapter adapter;
    static {
        initJoinPoints();
    }

    public TrafficExchangeClickListener(TrafficExchangeAdapter trafficExchangeAdapter) {
        this.adapter = trafficExchangeAdapter;
    }

    private static void initJoinPoints() {
        Factory methodSignatureFactory = new Factory("TrafficExchangeAdapter.java", TrafficExchangeClickListener.class);
        // Describes a method-execution of onClick(View v) returning void. The aspect sees this as
        // the join point's signature.
        joinPointSignature = methodSignatureFactory.makeSJP("method-execution", methodSignatureFactory.makeMethodSig("1", "onClick", "com.prirora.ui.mine.TrafficExchangeAdapter$1", "android.view.View", "v", "", "void"), 90);
    }

    public static final void showExchangeSuccess(TrafficExchangeClickListener trafficExchangeClickListener, View view, JoinPoint joinPoint) {
        // The context comes from the adapter's static accessor, since the adapter's field is
        // private.
        ToastUtils2.show(TrafficExchangeAdapter.getContext(trafficExchangeClickListener.adapter), "兑换成功！", 1);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            // This listener is both the this and the target object of the join point, and the view
            // is its only argument.
            JoinPoint makeJoinPoint = Factory.makeJP(joinPointSignature, this, this, view);
            // The click body runs through the tracing aspect's around advice.
            TraceDispatcher.getInstance().dispatch(new TrafficExchangeClickRunner(new Object[]{this, view, makeJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable unchecked, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
