/*
 * Reads an IBinder token from msg.obj by reflection and finishes that activity through the
 * ActivityManager.getService proxy. finishByToken takes the token from a declared field named
 * token, and the other three entry points share finishByArg1, which takes it from a declared field
 * named arg1. finishActivity passes 0, a null Intent and 0 after the token.
 */
package app.activity.finish;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ServiceFinishHandler implements FinishHandler{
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

    /**
     * Catches Throwable rather than Exception, so Errors thrown during the lookup or the remote
     * call are printed too instead of reaching the caller.
     */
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

    // Finishes the activity through the hidden ActivityManager.getService() proxy.
    private void finishActivity(IBinder token) throws Exception{
        Method getServiceMethod = ActivityManager.class.getDeclaredMethod("getService");
        Object activityManager = getServiceMethod.invoke(null);
        Method finishActivityMethod = activityManager.getClass().getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class, int.class);
        // setAccessible lets invoke reach the method even when the proxy class or the method is
        // not public.
        finishActivityMethod.setAccessible(true);
        finishActivityMethod.invoke(activityManager, token, 0, null, 0);
    }

}
