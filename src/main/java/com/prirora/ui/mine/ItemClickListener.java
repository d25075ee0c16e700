/*
 * Forwards a click on a traffic record row to the adapter's item click listener, routed through a
 * tracing aspect. NewTrafficDetailAdapter.bindItem attaches a new instance for list type 1,
 * holding the adapter and that row's Result. onClick wraps the click in a join point and passes a
 * runner to TraceDispatcher.aclickoff. onClickBody then reads the listener registered on the
 * adapter at that moment and gives it the stored Result.
 */
package com.prirora.ui.mine;

import android.view.View;

import com.prirora.remote.traffic.IncomeOrExpendList;

import app.aspect.TraceDispatcher;
import app.ui.clicks.mine.NewTrafficDetailItemClickRunner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 类名：ItemClickListener.java
 * 描 述：普通点击
 */
public class ItemClickListener implements View.OnClickListener {
    public final IncomeOrExpendList.Result result;
    public final NewTrafficDetailAdapter adapter;

    public ItemClickListener(NewTrafficDetailAdapter adapter, IncomeOrExpendList.Result result){
        this.adapter = adapter;
        this.result = result;
    }

    // The click is handed to the aspect, which runs onClickBody through the closure.
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
            TraceDispatcher dispatcher = TraceDispatcher.aspectOf();
            Object[] args = {this, v, joinPoint};
            dispatcher.aclickoff(new NewTrafficDetailItemClickRunner(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
    public static final void onClickBody(ItemClickListener clickListener, View v, JoinPoint point){
        // The listener is fetched at click time rather than bind time, so a setItemClickListener
        // call made after binding still takes effect.
        NewTrafficDetailAdapter.getItemClickListener(clickListener.adapter).onItemClick(clickListener.result);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static JoinPoint.StaticPart joinPointStaticPart;

    static {
        Factory factory = new Factory("NewTrafficDetailAdapter.java", ItemClickListener.class);

        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.prirora.ui.mine.NewTrafficDetailAdapter$1", "android.view.View", "v", "", "void"), 118);

    }
}
