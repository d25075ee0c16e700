/*
 * Finishes the activity named in a handler message. An IBinder token is read by reflection from
 * msg.obj and passed to finishActivity, which calls finishActivity on the
 * ActivityManagerNative.getDefault proxy with 0, a null Intent and 0. finishByToken reads a field
 * named token, and the other three entry points share finishByArg1, which reads a field named
 * arg1. Every failure is caught and printed, so callers never get an exception.
 */
package app.activity.finish;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ArgFinishHandler implements FinishHandler {
    @Override
    public void finishByToken(Message msg) {
        try {
            Object clientTransaction = msg.obj;
            // getDeclaredField searches only the runtime class of msg.obj, not its superclasses; a
            // null msg.obj throws here and is caught below.
            Field tokenField = clientTransaction.getClass().getDeclaredField("token");
            tokenField.setAccessible(true);
            IBinder token = (IBinder) tokenField.get(clientTransaction);
            finishActivity(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishByArg1(Message msg){
        try {
            Object clientTransaction = msg.obj;
            Field tokenField = clientTransaction.getClass().getDeclaredField("arg1");
            tokenField.setAccessible(true);
            IBinder token = (IBinder) tokenField.get(clientTransaction);
            finishActivity(token);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void finishByObject(Message msg) {
        finishByArg1(msg);
    }

    @Override
    public void finishByArg(Message msg) {
        finishByArg1(msg);
    }

    @Override
    public void finishByOther(Message msg) {
        finishByArg1(msg);
    }

    // Finishes the activity through the hidden ActivityManagerNative proxy (variant with an int flag).
    private void finishActivity(IBinder token) throws Exception{
        Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
        Method getDefaultMethod = activityManagerNativeClass.getDeclaredMethod("getDefault");
        Object activityManager = getDefaultMethod.invoke(null);
        Method finishActivityMethod = activityManager.getClass().getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class, int.class);
        finishActivityMethod.invoke(activityManager, token, 0, null, 0);
    }

}
