/*
 * Four entry points, each finishing the activity a handler Message refers to.
 */
package app.activity.finish;

import android.os.Message;

public interface FinishHandler {

    void finishByToken(Message msg);

    void finishByObject(Message msg);

    void finishByArg(Message msg);

    void finishByOther(Message msg);

}
