/*
 * Detects the soft keyboard opening and closing and reports each change to listeners in three
 * stages. On every global layout it compares the root view height with the visible window frame.
 * When that gap crosses a quarter of the screen height, the pre event fires at once. A Timer then
 * samples the list height every 100 ms until two samples match, and posts the main and post events
 * to the UI thread. The transitioning flag blocks new detection until polling settles, and each
 * layout pass also lifts the share image above a visible comment bar.
 */
package app.keyboard;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardListener {
        void onSoftKeyboardPreOpened();
        void onSoftKeyboardOpened(int keyboardHeightInPx);
        void onSoftKeyboardPostOpened();

        void onSoftKeyboardPreClosed();
        void onSoftKeyboardClosed();
        void onSoftKeyboardPostClosed();
    }

    /**
     * Allows duplicates and nulls; dispatch skips nulls and calls listeners in the order they were
     * added.
     */
    private final List<SoftKeyboardListener> listeners = new LinkedList<SoftKeyboardListener>();
    private final View activityRootView;
    private View listView;
    private int baseMargin;
    private boolean baseMarginRead;
    private ImageView writeShareImage;
    private View commentSendLayout;

    /**
     * A quarter of the screen height; a larger gap between root and visible heights counts as
     * open.
     */
    private int keyboardThresholdPx;
    private boolean keyboardOpen;
    /**
     * Set to the height gap when opening is detected and later passed to onSoftKeyboardOpened.
     */
    private int keyboardHeightPx;

    private static final String LOG_TAG = "SoftKeyboardStateHelper";
    /**
     * True from detection until the poll settles; onGlobalLayout ignores state changes meanwhile.
     */
    private boolean transitioning = false;
    /**
     * 0 means no sample yet, so the next reading becomes the baseline.
     */
    private int lastHeight = 0;
    /**
     * A cancelled Timer cannot be reused, so every transition creates a new Timer and task.
     */
    private Timer timer = new Timer();
    private TimerTask heightPollTask = new HeightPollTask();

    public SoftKeyboardStateHelper(View activityRootView, RecyclerView listView,
                                   View commentSendLayout,ImageView writeShareImage) {
        this.activityRootView = activityRootView;
        this.listView = listView;
        this.writeShareImage = writeShareImage;
        this.commentSendLayout = commentSendLayout;
        this.keyboardThresholdPx = DeviceUtils.getScreenHeight() / 4;

    }

    public SoftKeyboardStateHelper(View activityRootView, ListView listView,
                                   View commentSendLayout,ImageView writeShareImage) {
        this.activityRootView = activityRootView;
        this.listView = listView;
        this.writeShareImage = writeShareImage;
        this.commentSendLayout = commentSendLayout;
        this.keyboardThresholdPx = DeviceUtils.getScreenHeight() / 4;

    }

    // Polls the list height until it stops changing, then reports the toggled keyboard state.
    public class HeightPollTask extends TimerTask {

        private HeightPollTask() {
        }

        /**
         * Runs on the Timer thread, so the dispatches are posted to the list's UI thread. Example:
         * samples 1500, 1100, 900, 900 settle on the fourth. A reading of 0 only becomes the
         * baseline again, so polling continues.
         */
        @Override
        public void run() {

            if (listView != null) {
                int currentHeight = listView.getHeight();

                if (lastHeight == 0) {
                    lastHeight = currentHeight;
                    Log.d(LOG_TAG, "init height: " + lastHeight);
                    return;
                }

                if (lastHeight == currentHeight) {
                    if (!keyboardOpen) {
                        Log.d(LOG_TAG, "opened!!!");
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                dispatchKeyboardOpened(keyboardHeightPx);
                                dispatchKeyboardPostOpened();
                            }
                        });
                    } else {
                        Log.d(LOG_TAG, "closed!!!");
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                dispatchKeyboardClosed();
                                dispatchKeyboardPostClosed();
                            }
                        });
                    }
                    // State flips here rather than at detection, so onGlobalLayout keeps the old
                    // state until the list settles. Cancelling the timer stops further polls.
                    keyboardOpen = !keyboardOpen;
                    transitioning = false;
                    timer.cancel();

                } else {
                    Log.d(LOG_TAG, "last height: " + lastHeight + " current height: " +
                            currentHeight);
                    lastHeight = currentHeight;
                }
            }
        }
    }

    private void dispatchKeyboardClosed() {
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    private void dispatchKeyboardOpened(int keyboardHeightInPx) {
        // Stored before listeners run, so getKeyboardHeight matches the value they receive.
        this.keyboardHeightPx = keyboardHeightInPx;
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void dispatchKeyboardPostClosed() {
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardPostClosed();
            }
        }
    }

    private void dispatchKeyboardPostOpened() {
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardPostOpened();
            }
        }
    }

    private void dispatchKeyboardPreClosed() {
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardPreClosed();
            }
        }
    }

    private void dispatchKeyboardPreOpened() {
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardPreOpened();
            }
        }
    }

    public void addListener(SoftKeyboardListener listener) {
        listeners.add(listener);
    }

    public int getKeyboardHeight() {
        return keyboardHeightPx;
    }

    public boolean isSoftKeyboardShowing() {
        return keyboardOpen;
    }

    @Override
    public void onGlobalLayout() {
        // Keep the share image above the comment bar while it is shown.
        if (writeShareImage != null) {
            // The base margin is read once, before any lift is applied.
            if (!baseMarginRead) {
                baseMargin = ((RelativeLayout.LayoutParams) writeShareImage.getLayoutParams()).bottomMargin;
                baseMarginRead = true;
            }
            if (commentSendLayout.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) writeShareImage.getLayoutParams();
                // Example: a base margin of 20 and a 120-pixel bar give 140.
                int bottomMargin = baseMargin + commentSendLayout.getHeight();
                // Setting layout params requests another layout, which calls this method again;
                // comparing first keeps that from repeating.
                if (relativeParams.bottomMargin != bottomMargin) {
                    relativeParams.bottomMargin = bottomMargin;
                    writeShareImage.setLayoutParams(relativeParams);
                }
            } else {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) writeShareImage.getLayoutParams();
                if (relativeParams.bottomMargin != baseMargin) {
                    relativeParams.bottomMargin = baseMargin;
                    writeShareImage.setLayoutParams(relativeParams);
                }
            }
        }
        Rect r = new Rect();

        activityRootView.getWindowVisibleDisplayFrame(r);
        // Example: root 2000 with a visible frame from 60 to 1200 gives 2000 - 1140 = 860. That is
        // above the 500 threshold on a 2000-pixel screen, so opening is detected.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);

        // Margin handling above still runs during a transition; only state detection waits.
        if (transitioning) {
            return;
        }

        // The pre event goes out first. Then any old poll is cancelled and a fresh one starts at
        // once, repeating every 100 ms.
        if (!keyboardOpen && heightDiff > keyboardThresholdPx) {
            keyboardHeightPx = heightDiff;
            dispatchKeyboardPreOpened();
            timer.cancel();
            heightPollTask.cancel();
            timer = new Timer();
            heightPollTask = new HeightPollTask();
            transitioning = true;
            lastHeight = 0;

            timer.schedule(heightPollTask, 0, 100);

        } else if (keyboardOpen && heightDiff <= keyboardThresholdPx) {
            // Closing uses <=, so a gap exactly equal to the threshold counts as closed.
            dispatchKeyboardPreClosed();
            timer.cancel();
            heightPollTask.cancel();
            timer = new Timer();
            heightPollTask = new HeightPollTask();
            transitioning = true;
            lastHeight = 0;

            timer.schedule(heightPollTask, 0, 100);
        }

    }

    public void removeListener(SoftKeyboardListener listener) {
        listeners.remove(listener);
    }

    /**
     * Overrides the tracked state without dispatching events or touching a running poll.
     */
    public void setKeyboardOpen(boolean isSoftKeyboardOpened) {
        this.keyboardOpen = isSoftKeyboardOpened;
    }
}
