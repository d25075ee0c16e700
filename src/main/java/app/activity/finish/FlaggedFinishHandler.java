/*
 * Finishes an activity through the ActivityManagerNative.getDefault proxy, using the
 * finishActivity overload whose last parameter is a boolean, passed as false. finishByToken reads
 * the token from a declared field named token on msg.obj, while the other three entry points cast
 * msg.obj itself to IBinder. Each entry point catches and prints its own exceptions, so a wrong
 * message type or a failed remote call only leaves a stack trace.
 */
package app.activity.finish;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FlaggedFinishHandler implements FinishHandler{
    @Override
    public void finishByToken(Message msg) {
        try {
            Object clientTransaction = msg.obj;
            Field tokenField = clientTransaction.getClass().getDeclaredField("token");
            tokenField.setAccessible(true);
            IBinder token = (IBinder) tokenField.get(clientTransaction);
            finishActivity(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishByObject(Message msg) {
        try {
            // msg.obj must already be the activity token, and any other type throws
            // ClassCastException. A null passes the cast and goes on to the remote call.
            IBinder token = (IBinder) msg.obj;
            finishActivity(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishByArg(Message msg) {
        try {
            IBinder token = (IBinder) msg.obj;
            finishActivity(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishByOther(Message msg) {
        try {
            IBinder token = (IBinder) msg.obj;
            finishActivity(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Finishes the activity through the hidden ActivityManagerNative proxy (variant with a boolean flag).
    private void finishActivity(IBinder token) throws Exception{
        Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
        Method getDefaultMethod = activityManagerNativeClass.getDeclaredMethod("getDefault");
        Object activityManager = getDefaultMethod.invoke(null);
        Method finishActivityMethod = activityManager.getClass().getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class, boolean.class);
        finishActivityMethod.invoke(activityManager, token, 0, null, Boolean.FALSE);
    }

}
