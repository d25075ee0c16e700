/*
 * Forwards clicks on the traffic detail list's load-more footer text through a tracing aspect.
 * FooterViewHolder builds one instance per footer holder, keeping that holder and its adapter.
 * onClick wraps the click in an AspectJ join point, built from the static part prepared when the
 * class loads. It then hands a runner holding the listener, the view and the join point to
 * TraceDispatcher.aclickoff.
 */
package com.prirora.ui.mine;

import android.view.View;

import app.aspect.TraceDispatcher;
import app.ui.clicks.mine.NewTrafficDetailFooterClickRunner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 类名：FooterClickListener.java
 * 描 述：底部点击
 */
public class FooterClickListener implements View.OnClickListener{
    public final NewTrafficDetailAdapter.FooterViewHolder footerViewHolder;
    public final NewTrafficDetailAdapter adapter;

    public FooterClickListener(NewTrafficDetailAdapter.FooterViewHolder footerViewHolder, NewTrafficDetailAdapter adapter){
        this.footerViewHolder = footerViewHolder;
        this.adapter = adapter;
    }

    // The click is handed to the aspect, which runs onClickBody through the closure.
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
            TraceDispatcher dispatcher = TraceDispatcher.aspectOf();
            Object[] args = {this, v, joinPoint};
            dispatcher.aclickoff(new NewTrafficDetailFooterClickRunner(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword here only tells the compiler that this
            // path ends.
            throw sneakyThrow(throwable);
        }
    }
    public static final void onClickBody(FooterClickListener clickListener, View v, JoinPoint point){
        
    }

    /**
     * The cast to T is unchecked under erasure, so any Throwable, checked or not, leaves unwrapped
     * and onClick needs no throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static JoinPoint.StaticPart joinPointStaticPart;

    static {
        Factory factory = new Factory("NewTrafficDetailAdapter.java", FooterClickListener.class);

        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.prirora.ui.mine.NewTrafficDetailAdapter$FooterViewHolder$1", "android.view.View", "v", "", "void"), 261);
    }
}
