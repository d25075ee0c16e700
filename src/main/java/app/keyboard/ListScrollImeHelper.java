/*
 * Keeps a comment bar, an optional emoji grid and an optional share image in step with the soft
 * keyboard, over a RecyclerView or a ListView depending on the constructor used.
 * addSoftKeyboardStateListener attaches a SoftKeyboardStateHelper to the window's decor view and
 * reacts to its staged callbacks. These callbacks hide or show the tab host through EventBus, run
 * queued actions, save the keyboard height and scroll the chosen item into view. Callers set
 * position, itemTop and footerHeight before the keyboard opens, and pair the add call with
 * removeSoftKeyboardStateListener.
 */
package app.keyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.component.commonlib.MyApplication;

import app.commonlib.message.ViewStates;
import app.util.AppLog;
import app.util.SettingsHelper;
import app.config5.CommonConfig;

import org.greenrobot.eventbus.EventBus;

public class ListScrollImeHelper {
    /**
     * Delay for queued pre-open and pre-close actions. If the matching keyboard event comes first,
     * the action runs then and its delayed post is removed.
     */
    private static final int SCROLL_DELAY_MS = 150;
    private static final String LOG_TAG = "ListViewScrollingWithIMEHelper";
    public Activity activity;
    private RecyclerView recyclerView;
    private ListView listView;
    private LinearLayout commentSendLayout;
    private View smilesGrid;
    private ImageView writeShareImage;

    /**
     * Share image margin captured when listening starts and restored when it stops. It stays 0 if
     * the image is null.
     */
    private int writeShareBottomMargin = 0;
    /**
     * Scroll target set by callers. A value of -1 in either field means there is no target, so
     * scrollToPosition does nothing.
     */
    public int itemTop = -1;
    public int position = -1;

    public int footerHeight = 0;

    /**
     * Puts the item's top at the list's inner height minus (itemTop - footerHeight). Example:
     * height 1000, no padding, itemTop 700 and footerHeight 100 give 1000 - 600 = 400 pixels from
     * the top.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {

            if (recyclerView != null) {
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(position, (recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom())
                                - (itemTop - footerHeight));
            } else {
                // ListView positions include header views, so the header count is added to turn
                // the caller's item index into a ListView position.
                listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), (listView.getHeight() - listView.getPaddingTop() - listView.getPaddingBottom())
                        - (itemTop - footerHeight));
            }
        }
    };

    /**
     * Created once on the first add call and then reused, so the same instance can later be
     * removed as the layout listener.
     */
    private SoftKeyboardStateHelper softKeyboardHelper;
    private SoftKeyboardStateHelper.SoftKeyboardListener softKeyboardListener;

    /**
     * Actions queued by postPendingPreClose, postPendingPreOpen and onKeyboardClosedAction. Each
     * one is cleared after it runs, and all are cleared once the keyboard has fully closed.
     */
    private Runnable pendingPreCloseAction;
    private Runnable pendingPreOpenAction;
    private Runnable pendingClosedAction;

    /**
     * Each constructor sets only one of listView and recyclerView. Every method uses the
     * RecyclerView when it is non-null and otherwise the ListView.
     */
    public ListScrollImeHelper(Activity activity, ListView listView,
                               LinearLayout commentSendLayout, View smilesGrid, ImageView
                                       writeShareImage) {
        this.activity = activity;
        this.listView = listView;
        this.commentSendLayout = commentSendLayout;
        this.smilesGrid = smilesGrid;
        this.writeShareImage = writeShareImage;
    }

    public ListScrollImeHelper(Activity activity, RecyclerView recyclerView,
                               LinearLayout commentSendLayout, View smilesGrid, ImageView
                                       writeShareImage) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.commentSendLayout = commentSendLayout;
        this.smilesGrid = smilesGrid;
        this.writeShareImage = writeShareImage;
    }

    /**
     * Difference between the real display height and the usable height. Example: 2000 real and
     * 1900 usable give 100. It is 0 when the usable height is not smaller.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;

        return (realHeight > usableHeight) ? realHeight - usableHeight : 0;
    }

    // Stores the visible keyboard height (without the navigation bar) in the preferences.
    private void saveSoftInputHeight() {
        View decorView = activity.getWindow().getDecorView();
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        // Keyboard height is the root height minus the bottom of the visible frame. Example: root
        // 2000 and frame bottom 1200 give 800, or 700 after a 100-pixel navigation bar is
        // subtracted on API 20 and above.
        int softInputHeight = decorView.getRootView().getHeight() - r.bottom;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            softInputHeight -= getNavigationBarHeight();
        }

        SettingsHelper.getInstance(MyApplication.getApp().getContext(), CommonConfig.BasicPrefs.INSTANCE).putInt(CommonConfig.BasicPrefs.KEY_BOARD_HEIGHT, softInputHeight);
        AppLog.w(LOG_TAG, "MMSL softInputHeight: " + softInputHeight);
    }

    private void scrollToPosition() {
        // Removing before posting leaves at most one pending scroll. Posting runs the scroll after
        // the current layout pass.
        if (position >= 0 && itemTop >= 0) {
            if (recyclerView != null) {
                recyclerView.removeCallbacks(scrollRunnable);
                recyclerView.post(scrollRunnable);
            } else {
                listView.removeCallbacks(scrollRunnable);
                listView.post(scrollRunnable);
            }
        }
    }

    public void addSoftKeyboardStateListener() {

        View decorView = activity.getWindow().getDecorView();
        if (softKeyboardHelper == null) {
            if (recyclerView != null) {
                softKeyboardHelper = new SoftKeyboardStateHelper(decorView, recyclerView,
                        commentSendLayout, writeShareImage);
            } else {
                softKeyboardHelper = new SoftKeyboardStateHelper(decorView, listView,
                        commentSendLayout, writeShareImage);
            }
        }
        // Registered on every call; removeSoftKeyboardStateListener unregisters this same helper
        // instance.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(softKeyboardHelper);

        if (writeShareImage != null) {
            // Captured before the helper lifts the image above the comment bar, so the original
            // margin can be restored on removal.
            writeShareBottomMargin = ((RelativeLayout.LayoutParams) writeShareImage.getLayoutParams()).bottomMargin;
            AppLog.d2(LOG_TAG, "[addSoftKeyboardStateListener]Write share image bottom margin: " + writeShareBottomMargin);
        }

        if (softKeyboardListener == null) {
            softKeyboardListener = new SoftKeyboardStateHelper
                    .SoftKeyboardListener() {
                // Called only after the list height has settled, so the scroll uses the list's
                // final height.
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    AppLog.d2(LOG_TAG, "onSoftKeyboardOpened:" + ">>>>>>");
                    ListScrollImeHelper.this.scrollToPosition();
                }

                @Override
                public void onSoftKeyboardPostOpened() {
                    AppLog.d2(LOG_TAG, "onSoftKeyboardPostOpened:" + ">>>>>>");
                }

                // Runs as soon as the keyboard is detected, before the list settles. A queued
                // pre-open action runs at once instead of after its delay, and only then is the
                // keyboard height saved.
                @Override
                public void onSoftKeyboardPreOpened() {
                    AppLog.d2(LOG_TAG, "onSoftKeyboardPreOpened:" + ">>>>>>");
                    EventBus.getDefault().post(new ViewStates.TabHostVisibility
                            (false));
                    if (smilesGrid != null) {
                        smilesGrid.setVisibility(View.GONE);
                    }
                    if (pendingPreOpenAction != null) {
                        if (recyclerView != null) {
                            recyclerView.removeCallbacks(pendingPreOpenAction);
                        } else {
                            listView.removeCallbacks(pendingPreOpenAction);
                        }
                        pendingPreOpenAction.run();
                        pendingPreOpenAction = null;
                    }
                    saveSoftInputHeight();
                }

                // A queued pre-close action replaces the default. The default hides the comment
                // bar only when the emoji grid is gone, so switching from keyboard to emoji grid
                // keeps the bar.
                @Override
                public void onSoftKeyboardPreClosed() {
                    AppLog.d2(LOG_TAG, "onSoftKeyboardPreClosed:" + "<<<<<<");
                    if (pendingPreCloseAction != null) {
                        if (recyclerView != null) {
                            recyclerView.removeCallbacks(pendingPreCloseAction);
                        } else {
                            listView.removeCallbacks(pendingPreCloseAction);
                        }
                        pendingPreCloseAction.run();
                        pendingPreCloseAction = null;
                    } else {
                        if (commentSendLayout.getVisibility() == View.VISIBLE && smilesGrid.getVisibility() == View.GONE) {
                            commentSendLayout.setVisibility(View.GONE);
                        }
                    }
                }

                // The helper calls this right after onSoftKeyboardClosed, so any closed action has
                // already run by the time every queued action is cleared here.
                @Override
                public void onSoftKeyboardPostClosed() {
                    AppLog.d2(LOG_TAG, "onSoftKeyboardPostClosed:" + "<<<<<<");
                    pendingPreCloseAction = null;
                    pendingPreOpenAction = null;
                    pendingClosedAction = null;

                    EventBus.getDefault().post(new ViewStates.TabHostVisibility
                            (true));
                }

                @Override
                public void onSoftKeyboardClosed() {
                    AppLog.d2(LOG_TAG, "onSoftKeyboardClosed:" + "<<<<<<");
                    if (pendingClosedAction != null) {
                        pendingClosedAction.run();
                        pendingClosedAction = null;
                    }
                }
            };
        }

        softKeyboardHelper.addListener(softKeyboardListener);
    }

    /**
     * Replaces any earlier action. It runs once on the next settled close and is dropped at
     * post-close if still set.
     */
    public void onKeyboardClosedAction(Runnable onKeyboardClosedAction) {
        pendingClosedAction = onKeyboardClosedAction;
    }

    public void onItemBound(int position, View view, View holderView) {
        //do nothing
    }

    /**
     * Runs the action after 150 ms or at the next pre-close event, whichever comes first. The
     * identity check clears the field only if it still holds this wrapper, so a newer queued
     * action is kept.
     */
    public void postPendingPreClose(final Runnable onPreClosedRunnable) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (pendingPreCloseAction == this) {
                    pendingPreCloseAction = null;
                }
                onPreClosedRunnable.run();
            }
        };
        if (recyclerView != null) {
            recyclerView.postDelayed(action, SCROLL_DELAY_MS);
        } else {
            listView.postDelayed(action, SCROLL_DELAY_MS);
        }
        pendingPreCloseAction = action;
    }

    /**
     * Works like postPendingPreClose, but the pre-open event is what triggers it early.
     */
    public void postPendingPreOpen(final Runnable onPreOpenRunnable) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (pendingPreOpenAction == this) {
                    pendingPreOpenAction = null;
                }
                onPreOpenRunnable.run();
            }
        };
        if (recyclerView != null) {
            recyclerView.postDelayed(action, SCROLL_DELAY_MS);
        } else {
            listView.postDelayed(action, SCROLL_DELAY_MS);
        }
        pendingPreOpenAction = action;
    }

    public boolean isCommentSendLayoutVisible() {
        return commentSendLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Before the listener is added the helper is null, so the comment bar alone decides the
     * result.
     */
    public boolean isKeyboardOrCommentVisible() {
        return (softKeyboardHelper != null && softKeyboardHelper.isSoftKeyboardShowing())
                || commentSendLayout.getVisibility() == View.VISIBLE;
    }

    public void notifyItemBound(int position, View recyclerView, View holderView) {
        onItemBound(position, recyclerView, holderView);
    }

    /**
     * Posts the scroll again with the current target fields; it does nothing while either field is
     * -1.
     */
    public void retryScroll() {
        scrollToPosition();
    }

    /**
     * Unregistering happens only if both the helper and its listener exist. The margin restore
     * always runs, using the value captured at add time.
     */
    public void removeSoftKeyboardStateListener() {
        if (softKeyboardHelper != null && softKeyboardListener != null) {
            softKeyboardHelper.removeListener(softKeyboardListener);
            activity.getWindow().getDecorView().getViewTreeObserver()
                    .removeGlobalOnLayoutListener
                            (softKeyboardHelper);
        }
        if (writeShareImage != null) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)
                    writeShareImage.getLayoutParams();
            relativeParams.bottomMargin = writeShareBottomMargin;
            writeShareImage.setLayoutParams(relativeParams);
            AppLog.d2(LOG_TAG, "[removeSoftKeyboardStateListener]Write share image bottom margin: " + writeShareBottomMargin);
        }
    }

    /**
     * GONE takes the bar out of the layout, so the helper's next layout pass drops the share image
     * back to its base margin.
     */
    public void setCommentSendLayoutVisible(boolean isVisible) {
        commentSendLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

}
