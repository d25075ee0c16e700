/*
 * Handles a click on the Enter-send checkbox of ChatOptionActivity by passing a
 * ChatOptionEnterSendClick closure and an AspectJ join point to TraceDispatcher's around-click
 * handling. toggleEnterSend performs the change, copying the checkbox's state into
 * IMPluginManager.
 */
package com.prirora.ui.prefs.user;

import android.view.View;

import com.daldaren.component.commonlib.manager.IMPluginManager;

import app.aspect.TraceDispatcher;
import app.prefs.user.click.ChatOptionEnterSendClick;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class EnterSendClickListener implements View.OnClickListener {

    public final ChatOptionActivity activity;

    /**
     * Built once in the static block and shared by every click of every instance.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("ChatOptionActivity.java",
                EnterSendClickListener.class);
        ajc$tjp_0 = factory
                .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.prirora.ui.prefs.user.ChatOptionActivity$3",
        "android.view.View",
                        "v", "", "void"), 87);
    }

    public EnterSendClickListener(ChatOptionActivity chatOptionActivity) {
        this.activity = chatOptionActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                    view);
            TraceDispatcher dispatcher = TraceDispatcher.aspectOf();
            ChatOptionEnterSendClick enterSendClick = new ChatOptionEnterSendClick(new Object[]{this, view, joinPoint});
            dispatcher.aroundOnClick(enterSendClick.linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Reads the checkbox through ChatOptionActivity's accessor. Because the box toggles before its
     * click listener runs, the saved value is the state the user just chose, so checking the box
     * stores true.
     */
    public static final void toggleEnterSend(EnterSendClickListener listener, View view, JoinPoint joinPoint) {
        IMPluginManager.getInstance(listener.activity).setEnterSendEnabled(ChatOptionActivity.getEnterSendCheckBox(listener.activity).isChecked());
    }

    /**
     * Rethrows the caught throwable as it is, without wrapping checked exceptions.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
