/*
 * Callback interface receiving the ActivityResultInfo of a started activity.
 */
package callback;

import app.activityresult.ActivityResultInfo;

public interface ResultCallback {
    void onResult(ActivityResultInfo result);
}
