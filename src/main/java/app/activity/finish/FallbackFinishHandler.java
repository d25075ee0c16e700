/*
 * Tries three ways in turn to get the activity token from msg.obj, then finishes that activity
 * through ActivityManager.getService. The first casts msg.obj to ActivityTokenProvider, the second
 * calls its getActivityToken method, and the third reads its mActivityToken field. Only
 * finishByToken does this work; the other three entry points do nothing.
 */
package app.activity.finish;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.framework.transaction.ActivityTokenProvider;

public class FallbackFinishHandler implements FinishHandler{
    @Override
    public void finishByToken(Message msg) {
        // Each attempt returns on success, while a failure is printed and the next attempt runs.
        // The order therefore decides which token source wins, and if all three fail no activity
        // is finished and only stack traces remain.
        try {
            finishByWrapper(msg);
            return;
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            finishByMethodToken(msg);
            return;
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            finishByFieldToken(msg);
            return;
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void finishByWrapper(Message msg) throws Throwable{
        // When msg.obj is not an ActivityTokenProvider, the ClassCastException thrown here is what
        // moves control on to the reflective lookups.
        ActivityTokenProvider wrapper = (ActivityTokenProvider) msg.obj;
        IBinder token = wrapper.getToken();
        finishActivity(token);
    }

    private void finishByMethodToken(Message msg) throws Throwable{
        Object clientTransaction = msg.obj;
        Class<?> clientTransactionClass = clientTransaction.getClass();
        // getDeclaredMethod finds only a no-argument method declared on the runtime class itself,
        // not one that is inherited.
        Method getActivityMethod = clientTransactionClass.getDeclaredMethod("getActivityToken");
        Object activityToken = getActivityMethod.invoke(clientTransaction);
        IBinder token = (IBinder) activityToken;
        finishActivity(token);
    }

    private void finishByFieldToken(Message msg) throws Throwable{
        Object clientTransaction = msg.obj;
        Class<?> clientTransactionClass = clientTransaction.getClass();
        Field activityTokenField = clientTransactionClass.getDeclaredField("mActivityToken");
        IBinder token = (IBinder) activityTokenField.get(clientTransaction);
        finishActivity(token);
    }

    @Override
    public void finishByObject(Message msg) {

    }

    @Override
    public void finishByArg(Message msg) {

    }

    @Override
    public void finishByOther(Message msg) {

    }

    // Finishes the activity through the hidden ActivityManager.getService() proxy.
    private void finishActivity(IBinder token) throws Exception{
        Method getServiceMethod = ActivityManager.class.getDeclaredMethod("getService");
        Object activityManager = getServiceMethod.invoke(null);
        Method finishActivityMethod = activityManager.getClass().getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class, int.class);
        finishActivityMethod.setAccessible(true);
        finishActivityMethod.invoke(activityManager, token, 0, null, 0);
    }

}
