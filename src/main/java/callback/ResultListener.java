/*
 * Listener notified with the ActivityResultInfo once a result arrives.
 */
package callback;

import app.activityresult.ActivityResultInfo;

public interface ResultListener {
    void onResult(ActivityResultInfo result);
}
