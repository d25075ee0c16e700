/*
 * Launches another activity for a result, from an activity or from a fragment's host activity, and
 * passes the returned result to registered listeners and callbacks. The host is held through a
 * weak reference, so a launch quietly does nothing once the host is gone or finishing. A launch
 * goes through startActivityForResult or an ARouter postcard, always with
 * BasicAppComapctActivity.INLINE_REQUEST_CODE. When the host is a BasicAppComapctActivity, this
 * instance's resultListener is installed on it first, so the result comes back through
 * forwardResult to dispatchResult. The callback lists are read only at dispatch, so callbacks
 * added after a start call still fire if they are added before the result is delivered.
 */
package app.activityresult;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;

import callback.ResultCallback;
import callback.ResultListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InlineActivityResult {
    private static final String RESULT_FRAGMENT_TAG = "ACTIVITY_RESULT_FRAGMENT_WEEEEE";

    /**
     * Listeners added by start are called with every result, before the callback lists.
     */
    private final List<BasicAppComapctActivity.ActivityResultListener> activityResultListeners = new ArrayList<>();
    /**
     * Called with an ActivityResultInfo only when the result code is RESULT_OK; null callbacks are
     * dropped when they are added.
     */
    private final List<ResultCallback> successCallbacks = new ArrayList<>();
    /**
     * Called only for RESULT_CANCELED; any other result code reaches only activityResultListeners.
     */
    private final List<ResultListener> cancelCallbacks = new ArrayList<>();
    /**
     * Weak, so a pending launcher does not keep its activity reachable; it holds null from the
     * start when no activity was given.
     */
    private final Reference<Activity> activityRef;

    /**
     * Installed on the host before each launch and forwards whatever the host reports to this
     * instance's dispatch.
     */
    private final BasicAppComapctActivity.ActivityResultListener resultListener = new BasicAppComapctActivity.ActivityResultListener() {
        @Override
        public void onResult(int requestCode, int resultCode, Intent data) {
            forwardResult(InlineActivityResult.this, requestCode, resultCode, data);
        }
    };

    /**
     * A null fragment, or one whose getActivity returns null, gives an empty reference, and later
     * launches then do nothing.
     */
    public InlineActivityResult(@Nullable Fragment fragment) {
        FragmentActivity activity = null;
        if (fragment != null) {
            activity = fragment.getActivity();
        }
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        } else {
            activityRef = new WeakReference<>(null);
        }
    }

    public InlineActivityResult(@Nullable Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        } else {
            activityRef = new WeakReference<>(null);
        }
    }

    /**
     * Static entry used by resultListener; it does not filter on the request code, so whatever the
     * host hands over is dispatched.
     */
    public static void forwardResult (InlineActivityResult result, int requestCode, int resultCode, Intent data) {
        result. dispatchResult(requestCode, resultCode, data);
    }

    /**
     * Order: the raw listeners run first with the untouched values, then one shared
     * ActivityResultInfo goes to the matching list. Example: RESULT_OK (-1) goes to the listeners
     * and then successCallbacks; RESULT_CANCELED (0) goes to the listeners and then
     * cancelCallbacks; a custom code such as 5 reaches only the listeners.
     */
    private void dispatchResult(int requestCode, int resultCode, @Nullable Intent data) {
        for (BasicAppComapctActivity.ActivityResultListener listener : activityResultListeners) {
            listener.onResult(requestCode, resultCode, data);
        }
        ActivityResultInfo resultInfo = new ActivityResultInfo(this, requestCode,resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            for(ResultCallback callback : successCallbacks) {
                callback.onResult(resultInfo);
            }
        } else if(resultCode == Activity.RESULT_CANCELED) {
            for(ResultListener callback : cancelCallbacks) {
                callback.onResult(resultInfo);
            }
        }
    }

    private void startActivity(@NonNull Intent intent) {
        Activity activity = activityRef.get();

        // A collected or finishing host means no launch, and so no result and no callbacks.
        if (activity != null && !activity.isFinishing()) {
            // Only a BasicAppComapctActivity gets the listener installed; other hosts launch with
            // the same request code, but this class does not route their results back here.
            if (activity instanceof BasicAppComapctActivity) {
                ((BasicAppComapctActivity)activity).setActivityResultListener(resultListener);
                activity.startActivityForResult(intent, BasicAppComapctActivity.INLINE_REQUEST_CODE);
            } else {
                activity.startActivityForResult(intent, BasicAppComapctActivity.INLINE_REQUEST_CODE);
            }
        }
    }

    /**
     * The launch happens inside the factory, so callbacks are added to the returned instance
     * afterwards; nothing launches unless both intent and listener are non-null.
     */
    public static InlineActivityResult of(final Activity activity, @Nullable Intent intent, @Nullable BasicAppComapctActivity.ActivityResultListener listener) {
        return new InlineActivityResult(activity).start(intent, listener);
    }

    public static InlineActivityResult ofFragment(final Fragment fragment, @Nullable Intent intent, @Nullable BasicAppComapctActivity.ActivityResultListener listener) {
        return new InlineActivityResult(fragment).start(intent, listener);
    }

    public InlineActivityResult addCancelCallback(@Nullable ResultListener callback) {
        if (callback != null) {
            cancelCallbacks.add(callback);
        }
        return this;
    }

    public InlineActivityResult addSuccessCallback(@Nullable ResultCallback callback) {
        if (callback != null) {
            successCallbacks.add(callback);
        }
        return this;
    }

    /**
     * Same routing as startActivity, but the postcard performs the navigation with the inline
     * request code; startPostcard filters out a null postcard before calling this.
     */
    public void navigatePostcard(@Nullable Postcard postcard) {
        Activity activity = activityRef.get();

        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof BasicAppComapctActivity) {
                ((BasicAppComapctActivity)activity).setActivityResultListener(resultListener);
                postcard.navigation(activity, BasicAppComapctActivity.INLINE_REQUEST_CODE);
            } else {
                postcard.navigation(activity, BasicAppComapctActivity.INLINE_REQUEST_CODE);
            }
        }
    }

    public InlineActivityResult start(@Nullable Intent intent) {
        if (intent != null) {
            startActivity(intent);
        }
        return this;
    }

    /**
     * The listener is added only together with a launch attempt, so a null intent or a null
     * listener leaves the instance unchanged; if the host is gone, the listener is still added
     * although nothing launches.
     */
    public InlineActivityResult start(@Nullable Intent intent, @Nullable BasicAppComapctActivity.ActivityResultListener listener) {
        if (intent != null && listener != null) {
            activityResultListeners.add(listener);
            startActivity(intent);
        }

        return this;
    }

    public InlineActivityResult startPostcard(@Nullable Postcard postcard) {
        if(postcard != null) {
            navigatePostcard(postcard);
        }
        return this;
    }
}
