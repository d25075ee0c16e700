/*
 * Immutable record of one activity result, handed to success and cancel callbacks together with
 * the InlineActivityResult instance that dispatched it.
 */
package app.activityresult;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityResultInfo {

    @NonNull
    private final InlineActivityResult activityResult;
    private final int requestCode;
    private final int resultCode;
    @Nullable
    private final Intent data;

    /**
     * Every field is set once here; data may be null, for example when the launched activity
     * returned no intent.
     */
    public ActivityResultInfo(@NonNull InlineActivityResult ctx,  int requestCode, int resultCode, @Nullable Intent data) {
        this.activityResult = ctx;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Nullable
    public Intent getData() {
        return data;
    }

    @NonNull
    public InlineActivityResult getActivityResult() {
        return activityResult;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
