/*
 * Finishes an activity through the ActivityManagerNative.getDefault proxy, using the
 * three-argument finishActivity that takes the token, an int (0 here) and an Intent (null).
 * finishByToken reflects the token out of a declared field named token on msg.obj; finishByObject,
 * finishByArg and finishByOther treat msg.obj itself as the token. Each entry point catches its
 * own failures and only prints them.
 */
package app.activity.finish;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TokenFinishHandler implements FinishHandler{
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

    // Finishes the activity through the hidden ActivityManagerNative proxy.
    private void finishActivity(IBinder token) throws Exception{
        Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
        Method getDefaultMethod = activityManagerNativeClass.getDeclaredMethod("getDefault");
        Object activityManager = getDefaultMethod.invoke(null);
        // getDeclaredMethod needs this exact parameter list, so if the proxy declares only another
        // overload it throws NoSuchMethodException, which the calling entry point catches.
        Method finishActivityMethod = activityManager.getClass().getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class);
        finishActivityMethod.invoke(activityManager, token, 0, null);
    }

}
