/*
 * Wraps the emojicon fragment so that an exception thrown while it attaches to an activity is
 * logged with its stack trace and does not propagate.
 */
package com.daldaren.basicres.utils.edittext;

import android.app.Activity;

import com.daldaren.basicres.emojicon.EmojiconsFragment;

import app.util.AppLog;

public class EmojiconsUtils {
    public static class EmojiconsFragmentImpl extends EmojiconsFragment {
        private static final String TAG = "EmojiconsFragmentImpl";

        @Override
        public void onAttach(Activity activity) {
            // Only Exception subclasses are caught, so an Error thrown by the parent still
            // propagates.
            try {
                super.onAttach(activity);
            } catch (Exception e) {
                AppLog.errorWithTrace(TAG, "emojicons fragment onAttach fail", e);
            }
        }
    }
}
