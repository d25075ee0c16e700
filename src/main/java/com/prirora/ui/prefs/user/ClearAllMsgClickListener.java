/*
 * Handles a click on the clear-all-records row of ChatOptionActivity. onClick builds an AspectJ
 * join point from the static part prepared at class load and hands a ChatOptionClearAllClick
 * closure to TraceDispatcher's around-click handling. clearAllMessages is the action itself,
 * asking IMPluginManager to clear every chat record with the activity as context.
 */
package com.prirora.ui.prefs.user;

import android.view.View;

import com.daldaren.component.commonlib.manager.IMPluginManager;

import app.aspect.TraceDispatcher;
import app.prefs.user.click.ChatOptionClearAllClick;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ClearAllMsgClickListener implements View.OnClickListener {

    public final ChatOptionActivity activity;

    /**
     * Built once in the static block from the onClick signature and shared by every instance and
     * every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("ChatOptionActivity.java",
                ClearAllMsgClickListener.class);
        ajc$tjp_0 = factory
                .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.prirora.ui.prefs.user.ChatOptionActivity$4",
        "android.view.View",
                        "v", "", "void"), 94);
    }

    public ClearAllMsgClickListener(ChatOptionActivity chatOptionActivity) {
        this.activity = chatOptionActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                    view);
            TraceDispatcher dispatcher = TraceDispatcher.aspectOf();
            ChatOptionClearAllClick clearAllMsgClick = new ChatOptionClearAllClick(new Object[]{this, view, joinPoint});
            dispatcher.aroundOnClick(clearAllMsgClick.linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Takes the same three values that onClick packs into the closure's array; only the listener's
     * activity is used.
     */
    public static final void clearAllMessages(ClearAllMsgClickListener listener, View view, JoinPoint joinPoint) {
        IMPluginManager.getInstance(listener.activity).clearAllChatRecords(listener.activity);
    }

    /**
     * Rethrows anything caught unchanged; the return type exists so the call can stand in a throw
     * statement.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
