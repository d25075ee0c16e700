/*
 * Handles a click on the message-backup row of ChatOptionActivity. onClick wraps the listener,
 * view and a fresh AspectJ join point into a ChatOptionBackupClick closure and passes it to
 * TraceDispatcher's around-click handling. openMessageBackup is the action, starting
 * MessageBackupActivity from the activity.
 */
package com.prirora.ui.prefs.user;

import android.content.Intent;
import android.view.View;

import app.aspect.TraceDispatcher;
import app.prefs.user.click.ChatOptionBackupClick;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MessageBackupClickListener implements View.OnClickListener {

    public final ChatOptionActivity activity;

    /**
     * Created once in the static block from the onClick signature and shared by all instances.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("ChatOptionActivity.java",
                MessageBackupClickListener.class);
        ajc$tjp_0 = factory
                .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.prirora.ui.prefs.user.ChatOptionActivity$2",
        "android.view.View",
                        "v", "", "void"), 80);
    }

    public MessageBackupClickListener(ChatOptionActivity chatOptionActivity) {
        this.activity = chatOptionActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                    view);
            TraceDispatcher dispatcher = TraceDispatcher.aspectOf();
            ChatOptionBackupClick messageBackupClick = new ChatOptionBackupClick(new Object[]{this, view, joinPoint});
            dispatcher.aroundOnClick(messageBackupClick.linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // Any throwable from the dispatch propagates unchanged through rethrow, including
            // checked ones.
            throw rethrow(th);
        }
    }

    /**
     * Takes the values onClick packs into the closure's array; only the listener's activity is
     * used, as both the context and the starter.
     */
    public static final void openMessageBackup(MessageBackupClickListener listener, View view, JoinPoint joinPoint) {
        listener.activity.startActivity(new Intent(listener.activity, MessageBackupActivity.class));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
