/*
 * Builds a pull-down panel over a camera preview. A white list sits on top of a preview and
 * record-handler layout, and dragging the list down while it is scrolled to its top moves the list
 * down to reveal the preview. The list's own touch listener tracks the drag and damps it past a
 * threshold. On release the list animates either back to the top or down to the bottom, where it
 * is frozen and hidden, the window goes full screen and the view's own toolbar is shown. Offset
 * and pull-state listener lists carry each step to the list itself, the eye icon view and the
 * preview view's listeners. Releasing the frozen list through isPlaybackActive, which runs on
 * pause, on toolbar navigation and after a successful recording, animates it back and clears the
 * frozen flag.
 */
package com.daldaren.basicres.widgets.sightvideo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;

import app.commonlib.message.ViewStates;
import app.util.AppLog;
import app.video.player.PlayerLifecycle;
import app.video.player.SightVideoConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Implements PlayerLifecycle only to release a frozen list: onPause and isPlaybackActive both lead
 * to an instant release, and onResume does nothing.
 */
public class SightVideoContainerView extends FrameLayout implements PlayerLifecycle {
    /**
     * Receives pull positions from PullListView: onPullStarted2 with the snap threshold in pixels
     * when a drag begins, onPulling with each new top during drags and animations, and one of the
     * two end calls when an animation to the top or bottom finishes.
     */
    public interface OffsetListener {
        void onPullStarted2(int threshold);
        void onPulling(int offset);
        void onPullEndedTop();
        void onPullEndedBottom();
    }

    /**
     * Foreground calls come only from animateToBottom started by a released drag, and background
     * calls only from animateRelease; each pair brackets one animation.
     */
    public interface PullStateListener{
        void onPreviewToForegroundStart2();
        void onPreviewToForegroundEnd2();
        void onPreviewToBackgroundStart2();
        void onPreviewToBackgroundEnd2();
    }


    /**
     * onDismiss is delivered only to listeners that are also
     * SightVideoPreviewView.CameraContainerView instances, and only when the toolbar camera button
     * is clicked.
     */
    public interface PreviewListener {
        void onDismiss();
    }


    /**
     * Black back layer holding the camera preview at its top and, along the bottom, the record
     * handler with the preview's overlay above it. Its constructor reads the outer pullListView
     * field, so it must be built after that field is set.
     */
    public class PreviewLayout extends FrameLayout {
        private SightVideoHandlerView handlerView;
        private SightVideoPreviewView previewView;

        public PreviewLayout(Context context) {
            super(context);

            previewView = new SightVideoPreviewView(context);
            // This internal callback releases a frozen list as soon as a recording succeeds; the
            // public setRecordResultCallback goes through a separate setter and does not replace
            // it.
            previewView.setRecordResultCallbackInternal(new SightVideoPreviewView.RecordResultCallback() {
                @Override
                public void onRecordSuccess2(String outputFile, int duration) {
                    if(SightVideoConfig.ENABLE_DEBUG)
                        AppLog.d2(TAG, "onRecordSuccess() --- saved file: " + outputFile);
                    if(SightVideoConfig.ENABLE_DEBUG)
                        AppLog.d2(TAG, "onRecordSuccess() --- seconds   : " + duration);
                    isPlaybackActive();
                }
            });
            // The preview's frame listeners join the list's PullStateListener list, so they hear
            // the start and end of the foreground and background animations.
            pullListView.addFrameListeners(previewView.getFrameChangeListeners());

            handlerView = new SightVideoHandlerView(context);
            // The handler is given the list as a PullController, the interface through which
            // releasePull, animateRelease, setPullOffset and cancelPullBack are exposed.
            handlerView.setPullBackListener(pullListView);
            handlerView.addRecordListeners(previewView.getRecordHandlerListeners());

            FrameLayout.LayoutParams placeholderViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Gives the preview a 3:4 portrait frame: a 1080 px wide screen yields 1080 * 1.33333
            // = 1439.99, which is truncated to 1439 px.
            placeholderViewLayoutParams.height = (int) (screenWidth * 1.33333F);
            addView(previewView, placeholderViewLayoutParams);
            FrameLayout overlayLayout = previewView.createOverlayLayout(context);

            RelativeLayout bottomLayout = new RelativeLayout(context);

            RelativeLayout.LayoutParams buttomLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            // Converts 200 dp to pixels; at density 3 the handler is 600 px tall.
            buttomLayoutParams.height = (int) (200 * context.getResources().getDisplayMetrics().density);
            buttomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


            // The hashCode serves as the view id so that the ABOVE rule below can refer to the
            // same value; both uses must stay in step.
            handlerView.setId(handlerView.hashCode());

            RelativeLayout.LayoutParams overlayLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            overlayLayoutParams.addRule(RelativeLayout.ABOVE, handlerView.hashCode());

            bottomLayout.addView(handlerView, buttomLayoutParams);
            bottomLayout.addView(overlayLayout, overlayLayoutParams);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM;
            // Full-size layer aligned to the bottom and drawn over the preview, so the overlay
            // covers the whole area above the handler.
            addView(bottomLayout, layoutParams);
            setBackgroundColor(Color.BLACK);
            // Registers the preview's camera change listeners with the outer container, which
            // filters them and notifies them when the camera button is clicked.
            addPreviewListeners(previewView.getCameraChangeListeners());
        }
    }

    /**
     * A list that drags itself downward. It is its own touch listener, offset listener and
     * pull-state listener, so every pull position it computes comes back through its own
     * onPulling, which stores the top for onLayout and lays the list out again.
     */
    public class PullListView extends ListView implements View.OnTouchListener, OffsetListener, PullController, PullStateListener {
        @Override
        public void onPreviewToForegroundEnd2() {
            if(SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onPreviewToForegroundEnd()");
            hideContent();
        }

        @Override
        public void onPullEndedTop() {
            if(SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onPullEndedTop");
            showContent();
            setPullEnabled(true);
        }

        @Override
        public void onPreviewToForegroundStart2() {
            if(SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onPreviewToForegroundStart()");
        }

        @Override
        public void onPreviewToBackgroundStart2() {
            if(SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onPreviewToBackgroundStart()");
        }

        @Override
        public void onPullEndedBottom() {
            if(SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onPullEndedBottom");
            hideContent();
            setPullEnabled(true);
        }

        @Override
        public void onPreviewToBackgroundEnd2() {
            if(SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onPreviewToBackgroundEnd()");
        }

        @Override
        public void releasePull() {
            animateToBottom(null, false);
        }

        @Override
        public void cancelPullBack() {
            if(SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onPullBackCancel");
            hideContent();
        }

        @Override
        public void animateRelease(boolean instant) {
            // A running pull animation wins: this call is dropped, not queued.
            if (animating) return;

            // ObjectAnimator drives the "pullOffset" property by calling setPullOffset on each
            // frame, so that public setter's name must not change.
            ValueAnimator heightAnim = ObjectAnimator.ofInt(PullListView.this,
                    "pullOffset", getTop(), topBound).setDuration(instant ? 0 : 300);
            heightAnim.setInterpolator(new AccelerateInterpolator());
            heightAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    ArrayList<PullStateListener> listeners = frameListeners;
                    for (PullStateListener frameListener : listeners) {
                        if (frameListener != null) {
                            frameListener.onPreviewToBackgroundStart2();
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Scroll bars are woken on the next frame, after the layout at the final
                    // offset has been applied.
                    PullListView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            PullListView.this.awakenScrollBars();
                        }
                    });
                    ArrayList<PullStateListener> listeners = frameListeners;
                    for (PullStateListener frameListener : listeners) {
                        if (frameListener != null) {
                            frameListener.onPreviewToBackgroundEnd2();
                        }
                    }
                    animating = false;
                    // Unfreezing lets outside setVisibility calls take effect again and makes
                    // isPlaybackActive return false.
                    listViewFrozen = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // Each animated value is also pushed through onPulling so listeners track the move;
            // the list's own onPulling stores it as lastOffset.
            heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                    ArrayList<OffsetListener> listeners = offsetListeners;
                    for (OffsetListener listener : listeners) {
                        if (listener != null) {
                            listener.onPulling(value);
                        }
                    }
                }
            });
            heightAnim.start();
        }

        @Override
        public void setPullOffset(int i) {
            applyPullDelta(i - getTop());
        }

        public void onPullOffsetChanged(int offset) {
        }

        public boolean isListViewFrozen() {
            return listViewFrozen;
        }

        @Override
        public void setVisibility(int visibility) {
            if (listViewFrozen) {
                if(SightVideoConfig.ENABLE_DEBUG) {

                    AppLog.d2(TAG, "Try to change visibility of list view but will be ignored!");
                }
                return;
            }
            SightVideoContainerView.this.setVisibility(visibility);
            super.setVisibility(visibility);
        }

        /**
         * Skips the frozen check and the outer container, so hideContent and showContent change
         * only the list itself.
         */
        public void setVisibilityInternal(int visibility) {
            super.setVisibility(visibility);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if(animating)
                return true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    final float y = event.getY();
                    activePointerId = event.getPointerId(0);
                    touchStartY = y;
                    // Bounds are captured on the first touch only, so later layout changes do not
                    // move them; topBound is where the list rests and bottomBound is where its
                    // bottom edge stays fixed.
                    if(!boundsCaptured) {
                        topBound = getTop();
                        bottomBound = getBottom();
                        boundsCaptured = true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE: {
                    if (touchState == STATE_ACTIVE) {
                        pulling = true;
                        handlePullMove(event);
                    } else {
                        startPullIfNeeded(event);
                        // No pull has started, so the move goes to the ListView's own scrolling.
                        if (touchState == STATE_IDLE) {
                            return false;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    pulling = false;
                    if (touchState == STATE_IDLE) {

                    } else {
                        // finishPull picks the end position from the current top; state and
                        // pointer are reset only for pulls that had become active.
                        finishPull(event);
                        touchState = STATE_IDLE;
                        activePointerId = INVALID_POINTER;
                    }
                    break;

                default:
                    break;

            }
            return touchState != STATE_IDLE;
        }

        private boolean setAnimating(boolean anima){
            animating = anima;
            return animating;
        }

        private boolean setListViewFrozen(boolean isFroze){
            listViewFrozen = isFroze;
            return listViewFrozen;
        }


        /**
         * Below 30% of the bound range the list springs back, otherwise it goes to the bottom:
         * with bounds 0 and 1000 the threshold is 300, so a top of 250 returns up and a top of 400
         * goes down.
         */
        private void finishPull(MotionEvent event) {
            if (getTop() < (bottomBound - topBound) * PULL_RATIO) {
                animateToTop(event);
            } else {
                animateToBottom(event, true);
            }
        }

        /**
         * Moves the list top by dy while its bottom stays at bottomBound, clamping downward moves
         * at bottomBound and upward ones at topBound. Listeners receive the new top minus the top
         * padding, and the list's own onPulling then lays it out again at that value.
         */
        private void applyPullDelta(float dy) {
            final int deltaOffset = (int) (getTop() + dy);
            if (dy > 0) {
                int offset = Math.min(deltaOffset, bottomBound);
                layout(getLeft(), offset, getRight(), bottomBound);
                ArrayList<OffsetListener> listeners = offsetListeners;
                for (OffsetListener listener : listeners) {
                    if (listener != null) {
                        listener.onPulling(offset - getPaddingTop());
                    }
                }
            } else {
                int offset = Math.max(deltaOffset, topBound);
                layout(getLeft(), offset, getRight(), bottomBound);
                ArrayList<OffsetListener> listeners = offsetListeners;
                for (OffsetListener listener : listeners) {
                    if (listener != null) {
                        listener.onPulling(offset - getPaddingTop());
                    }
                }
            }

        }

        /**
         * dy is measured from touchStartY, which startPullIfNeeded reset when the pull began, so
         * the target top is topBound + dy rather than an incremental step.
         */
        private void handlePullMove(MotionEvent event) {
            final int findPointerIndex = event.findPointerIndex(activePointerId);
            int index;
            // If the tracked pointer is gone, tracking switches to the first pointer in the event.
            if (findPointerIndex == INVALID_POINTER) {
                index = 0;
                activePointerId = event.getPointerId(0);
            } else {
                index = findPointerIndex;
            }
            final float y = event.getY(index);
            final float dy = y - touchStartY;
            if (dy > 0) {
                // 根据弹簧原理，面板在顶部继续下拉时，面板被拉得越多，需要越大的力气
                final int offset = (int) (topBound + dy);
                // Past the threshold only a quarter of the extra distance is applied,
                // DAMPING_FACTOR squared: bounds 0 and 1000 give a threshold of 300, and dy 500
                // yields a top of 300 + 200 * 0.25 = 350.
                final int threshold = (int) ((bottomBound - topBound) * PULL_RATIO);
                // 如果已经拉得比较远，按照弹簧原理对偏移量进行衰减
                if (offset > threshold) {
                    // 计算衰减后移动的距离
                    applyPullDelta(threshold + (offset - threshold) * DAMPING_FACTOR * DAMPING_FACTOR - getTop());
                    return;
                }
            }
            // Upward drags also land here, and applyPullDelta clamps them at topBound.
            applyPullDelta(topBound + dy - getTop());
        }

        /**
         * A pull starts only for a downward move larger than touchSlop while the list is scrolled
         * fully to its top, meaning it is empty or its first item is visible with its top at the
         * padding edge.
         */
        private void startPullIfNeeded(MotionEvent ev) {
            final int pointerIndex = ev.findPointerIndex(activePointerId);

            float y;
            if (pointerIndex == INVALID_POINTER) {
                activePointerId = ev.getPointerId(0);
                y = ev.getY(0);
            } else {
                y = ev.getY(pointerIndex);
            }

            float dy = (y - touchStartY);
            int yDiff = (int) Math.abs(dy);

            if (yDiff > touchSlop) {
                if (dy > 0) {
                    final int childCount = getChildCount();
                    final int firstVisiblePosition = getFirstVisiblePosition();
                    boolean atTop = false;
                    if (childCount == 0) {
                        atTop = true;
                    } else if (firstVisiblePosition == 0) {
                        final int top = getChildAt(0).getTop();
                        final int padding = getPaddingTop();
                        if (top == padding) {
                            atTop = true;
                        }
                    }

                    if (atTop) {
                        touchState = STATE_ACTIVE;
                        // Restarting the measure here keeps the slop distance out of the pull
                        // offset.
                        touchStartY = y;
                        final int threshold = (int) ((bottomBound - topBound) * PULL_RATIO);

                            ArrayList<OffsetListener> listeners = offsetListeners;
                        for (OffsetListener listener : listeners) {
                            if (listener != null) {
                                listener.onPullStarted2(threshold);
                            }
                        }

                        // Passes the starting move to ListView's own onTouchEvent before pull
                        // moves take over.
                        PullListView.super.onTouchEvent(ev);
                    }
                }
            }
        }

        /**
         * Animates the top from its current value to bottomBound - topBound over 300 ms with
         * acceleration, then sends onPullEndedBottom and freezes the list. startActivity is true
         * only for a released drag and adds the foreground pull-state calls; releasePull passes
         * false.
         */
        private void animateToBottom(MotionEvent event, final boolean startActivity) {
            if (animating) return;

            ValueAnimator heightAnim = ObjectAnimator.ofInt(PullListView.this, "pullOffset", getTop(), bottomBound - topBound).setDuration(300);
            heightAnim.setInterpolator(new AccelerateInterpolator());
            heightAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    if (startActivity) {
                        ArrayList<PullStateListener> listeners = frameListeners;
                        for (PullStateListener frameListener : listeners) {
                            if (frameListener != null) {
                                frameListener.onPreviewToForegroundStart2();
                            }
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ArrayList<OffsetListener> listeners = offsetListeners;
                    for (OffsetListener listener : listeners) {
                        if (listener != null) {
                            listener.onPullEndedBottom();
                        }
                    }

                    if (startActivity) {
                        ArrayList<PullStateListener> listeners0 = frameListeners;
                        for (PullStateListener frameListener : listeners0) {
                            if (frameListener != null) {
                                frameListener.onPreviewToForegroundEnd2();
                            }
                        }
                    }

                    animating = false;
                    // The list stays frozen until animateRelease or animateToTop finishes;
                    // isPlaybackActive relies on this flag.
                    listViewFrozen = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                    ArrayList<OffsetListener> listeners = offsetListeners;
                    for (OffsetListener listener : listeners) {
                        if (listener != null) {
                            listener.onPulling(value);
                        }
                    }
                }
            });
            heightAnim.start();
        }

        /**
         * Springs the list back to topBound over 300 ms with the animator's default interpolator,
         * sends onPullEndedTop and unfreezes the list.
         */
        private void animateToTop(final MotionEvent ev) {
            if (animating) return;

            ValueAnimator heightAnim = ObjectAnimator.ofInt(PullListView.this,
                    "pullOffset", getTop(), topBound).setDuration(300);
            heightAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    for (OffsetListener listener : offsetListeners) {
                        if (listener != null) {
                            listener.onPullEndedTop();
                        }
                    }

                    PullListView.this.post(new Runnable() {
                        public void run() {
                            PullListView.this.awakenScrollBars();
                        }
                    });
                    animating = false;
                    listViewFrozen = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                    for (OffsetListener listener : offsetListeners) {
                        if (listener != null) {
                            listener.onPulling(value);
                        }
                    }
                }
            });
            heightAnim.start();
        }

        /**
         * Hides only the list, hides the activity toolbar and posts a request on EventBus to hide
         * the tab host, shows this view's toolbar through its fade, and turns on full screen. The
         * final cast requires the view's context to be an Activity.
         */
        private void hideContent() {
            setVisibilityInternal(View.INVISIBLE);
            Context context = getContext();
            if(context instanceof BasicToolBarAppComapctActivity) {
                EventBus.getDefault().post(new ViewStates.TabHostVisibility(false));
                ((BasicToolBarAppComapctActivity)context).hideToolbar();
            }
            // Passing false selects the animated path of showToolbar2.
            showToolbarFor(SightVideoContainerView.this,false);
            ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        /**
         * Reverses hideContent, except that this view's own toolbar is hidden at once rather than
         * faded. It runs on every onPulling call, so it repeats on each drag move and animation
         * frame.
         */
        private void showContent() {
            setVisibilityInternal(View.VISIBLE);
            Context context = getContext();
            if(context instanceof BasicToolBarAppComapctActivity) {
                EventBus.getDefault().post(new ViewStates.TabHostVisibility(true));
                ((BasicToolBarAppComapctActivity)context).showToolbar();
            }
            hideToolbarFor(SightVideoContainerView.this,true);
            ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        private static final int INVALID_POINTER = -1;
        private static final int STATE_IDLE = 0;

        /**
         * Fraction of the bound range that decides both where damping starts during a drag and
         * which way a release snaps.
         */
        private static final float PULL_RATIO = 0.3f;
        /**
         * Applied squared, so drag distance past the threshold counts at 0.25.
         */
        private static final float DAMPING_FACTOR = 0.5f;

        /**
         * Last top reported to onPulling; onLayout forces the list back to it whenever a layout
         * pass would place it elsewhere.
         */
        private int lastOffset;

        /**
         * True from an animation's start to its end; it blocks new animations and makes onTouch
         * consume every event.
         */
        private boolean animating = false;

        /**
         * Set on the first ACTION_DOWN and never cleared.
         */
        private boolean boundsCaptured = false;
        /**
         * True after the list has been animated to the bottom; cleared when animateRelease or
         * animateToTop finishes.
         */
        private boolean listViewFrozen = false;

        /**
         * Listeners are notified in insertion order, and the list registers itself first in its
         * constructor.
         */
        private ArrayList<OffsetListener> offsetListeners;
        private ArrayList<PullStateListener> frameListeners;

        /**
         * Set during active moves and cleared on up or cancel; it is read only in the onLayout
         * log.
         */
        private boolean pulling = false;
        private int topBound;
        private int bottomBound;

        /**
         * STATE_IDLE until startPullIfNeeded detects a pull, then STATE_ACTIVE until up or cancel.
         */
        private int touchState = STATE_IDLE;
        private static final int STATE_ACTIVE = 1;

        private int activePointerId = INVALID_POINTER;
        /**
         * Y at which the current touch began, reset to the y at which a pull starts.
         */
        private float touchStartY;
        /**
         * The platform touch slop in pixels, scaled for the screen density.
         */
        int touchSlop;

        /**
         * Disables over-scroll effects on the dragged list and registers the list as its own
         * touch, offset and pull-state listener before any outside listener is added.
         */
        public PullListView(Context context) {
            super(context);
            offsetListeners = new ArrayList<>();
            frameListeners = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                setOverscrollHeader(null);
                setOverscrollFooter(null);
                setOverScrollMode(OVER_SCROLL_NEVER);
            }
            setOnTouchListener(PullListView.this);
            addOffsetListener(this);
            addFrameListener(this);
            setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
            setId(android.R.id.list);
            setFadingEdgeLength(0);
            setCacheColorHint(0);
            setBackgroundColor(Color.WHITE);
            setDivider(null);
            setDividerHeight(0);
            ViewConfiguration configuration = ViewConfiguration
                    .get(context);
            touchSlop = configuration.getScaledTouchSlop();
        }

        public void addOffsetListeners(Collection<OffsetListener> offsetListeners) {
            for (OffsetListener offsetListener : offsetListeners) {
                addOffsetListener(offsetListener);
            }
        }

        public void addFrameListeners(Collection<PullStateListener> frameListeners) {
            for (PullStateListener frameListener : frameListeners) {
                addFrameListener(frameListener);
            }
        }

        /**
         * Null listeners and listeners already registered, compared by equals, are ignored, so
         * each listener is called once per event.
         */
        public void addOffsetListener(OffsetListener offsetListener) {
            if(offsetListener == null)
                return;
            if(!offsetListeners.contains(offsetListener))
                offsetListeners.add(offsetListener);
        }

        public void addFrameListener(PullStateListener frameListener) {
            if(frameListener == null)
                return;
            if(!frameListeners.contains(frameListener))
                frameListeners.add(frameListener);
        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            if(SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onLayout changed=" + changed + " t="
                    + t + " animating=" + animating + ""
                    + " pulling=" + pulling + " offset=" + lastOffset + " visibility=" + getVisibility());

            if(t != lastOffset) {
                PullListView.this.layout(l, lastOffset, r, b);
            } else {
                super.onLayout(changed, l, t, r, b);
            }
        }

        private void setPullEnabled(boolean enabled) {
        }

        /**
         * Linear integer interpolation: fraction 0.5 between 0 and 300 gives 150, truncated toward
         * zero.
         */
        public class IntEvaluator implements TypeEvaluator<Integer> {

            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                int startInt = startValue;
                return (int)(startInt + fraction * (endValue - startInt));
            }

        }

        @Override
        public void onPulling(int offset) {
            if(SightVideoConfig.ENABLE_DEBUG)
                AppLog.d2(TAG, "onPulling offset=" + offset);

            lastOffset = offset;
            PullListView.this.layout(getLeft(), offset, getRight(), bottomBound);
            showContent();
        }

        @Override
        public void onPullStarted2(int threshold) {
            if (SightVideoConfig.ENABLE_DEBUG) {
                AppLog.d2(TAG, "onPullStarted() threshold=" + threshold);
            }
            setPullEnabled(false);
        }

        public int getCurrentTop(){
            return getTop();
        }
    }


    public static final String LOCAL_PATH_KEY = "_video_local_path";
    public static final String SECONDS_KEY = "_video_seconds";
    private static final String TAG = "SightVideoContainerView";
    /**
     * Must be assigned before previewContainer is built, because the PreviewLayout constructor
     * registers listeners on it.
     */
    public PullListView pullListView;
    private SightVideoEyeIconView eyeIconView;
    private Toolbar toolbar;
    private ImageView cameraButton;
    private PreviewLayout previewContainer;
    /**
     * Camera change listeners from the preview; notifyPreviewListeners filters them by type before
     * calling them.
     */
    private ArrayList<SightVideoContainerView.PreviewListener> previewListeners;

    /**
     * Every constructor creates the listener list before initViews, because building the
     * PreviewLayout adds to it.
     */
    public SightVideoContainerView(Context context) {
        super(context);
        previewListeners = new ArrayList<>();
        initViews(context);
    }

    public SightVideoContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewListeners = new ArrayList<>();
        initViews(context);
    }

    public SightVideoContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        previewListeners = new ArrayList<>();
        initViews(context);
    }

    /**
     * When instant, the toolbar is hidden at once; otherwise its alpha is animated from 0.8 to 1
     * over 200 ms through setActionBarAlpha, and the toolbar is hidden at the end with alpha reset
     * to 1 for the next show.
     */
    private void hideToolbar2(boolean hideInstant) {
        if(hideInstant) {
            toolbar.setVisibility(View.INVISIBLE);
        } else {
            // The "actionBarAlpha" property resolves to setActionBarAlpha on this container, so
            // that method must keep its name and public access.
            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("actionBarAlpha", 0.8f, 1f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, pvhAlpha).setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    SightVideoContainerView.getToolbar(SightVideoContainerView.this).setVisibility(View.INVISIBLE);
                    setActionBarAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    /**
     * Child order fixes drawing order in the FrameLayout: the preview at the back, then the eye
     * icon, the pull list, and the toolbar on top. pullListView is assigned before the
     * PreviewLayout is built because its constructor registers listeners on the list.
     */
    private void initViews(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pullListView = new PullListView(context);
        previewContainer = new PreviewLayout(context);
        eyeIconView = new SightVideoEyeIconView(context);
        addView(previewContainer, layoutParams);
        eyeIconView.setVisibility(View.INVISIBLE);
        // The eye icon starts invisible and receives every pull callback as an offset listener.
        pullListView.addOffsetListener(eyeIconView);
        addView(eyeIconView, layoutParams);
        addView(pullListView, layoutParams);
        toolbar = (Toolbar)View.inflate(context, R.layout.single_actionbar, null);

        FrameLayout.LayoutParams actionBarParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        actionBarParams.height = (int) context.getResources().getDimension(R.dimen.actionbar_height);
        addView(toolbar, actionBarParams);
        toolbar.setNavigationIcon(R.drawable.actionbar_left_btn_exit);
        // Navigation releases a frozen list instantly; when the list is not frozen it does
        // nothing.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlaybackActive();
            }
        });

        cameraButton = (ImageView)toolbar.findViewById(R.id.img_camara);
        cameraButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dispatchPreviewListeners(SightVideoContainerView.this);
            }
        });
        toolbar.setBackgroundColor(Color.parseColor("#333333"));
        toolbar.setVisibility(View.INVISIBLE);
    }

    private static void dispatchPreviewListeners(SightVideoContainerView sightVideoContainerView) {
        notifyPreviewListeners(sightVideoContainerView);
    }

    /**
     * Iterates in registration order and calls onDismiss only on listeners that are
     * CameraContainerView instances; all others are skipped.
     */
    private static void notifyPreviewListeners(SightVideoContainerView self) {
        ArrayList<SightVideoContainerView.PreviewListener> listeners = self.previewListeners;
        Iterator<PreviewListener> itr = listeners.iterator();
        while(itr.hasNext()){
            PreviewListener listener = itr.next();
            if (listener != null && listener instanceof SightVideoPreviewView.CameraContainerView) {
                listener.onDismiss();
            }
        }
    }

    @Override
    public boolean isPlaybackActive() {
        boolean isPlay = false;
        if(pullListView!= null && pullListView.isListViewFrozen()) {
            pullListView.animateRelease(true);
            isPlay = true;
        }
        return isPlay;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        isPlaybackActive();
    }

    private static void hideToolbarFor(SightVideoContainerView view, boolean hideInstantly){
        view.hideToolbar2(hideInstantly);
    }

    private static void showToolbarFor(SightVideoContainerView view, boolean showInstantly){
        view.showToolbar2(showInstantly);
    }

    private static Toolbar getToolbar(SightVideoContainerView view){
        return view.toolbar;
    }


    /**
     * When instant, the toolbar is shown at once; otherwise it becomes visible at full alpha when
     * the animation starts and fades to 0.8 over 200 ms, so the animated path leaves it at 0.8
     * alpha.
     */
    private void showToolbar2(boolean showInstantly) {
        if(showInstantly) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("actionBarAlpha", 1f, 0.8f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, pvhAlpha).setDuration(200);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setActionBarAlpha(1f);
                    SightVideoContainerView.getToolbar(SightVideoContainerView.this).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    /**
     * Null listeners and listeners already registered are ignored.
     */
    public void addPreviewListener(SightVideoContainerView.PreviewListener listener){
        if(listener == null)
            return;
        if(!previewListeners.contains(listener))
            previewListeners.add(listener);
    }

    public void addPreviewListeners(Collection<SightVideoContainerView.PreviewListener> listeners){
        for (SightVideoContainerView.PreviewListener previewListener : listeners) {
            addPreviewListener(previewListener);
        }
    }

    /**
     * Before Honeycomb only the background's alpha is changed, scaled to the range 0 to 255, so
     * 0.8 becomes 204.
     */
    public void setActionBarAlpha(float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            toolbar.setAlpha(alpha);
        } else {
            toolbar.getBackground().setAlpha((int) (255f * alpha));
            toolbar.invalidate();
        }
    }

    public ListView getListView(){
        return pullListView;
    }

    /**
     * Methods the list exposes to the record handler; setPullOffset is also the setter behind the
     * "pullOffset" animations.
     */
    public interface PullController {
        void animateRelease(boolean instant);
        void setPullOffset(int i);
        void cancelPullBack();
        void releasePull();
    }

    /**
     * A null callback is ignored rather than clearing one already set. The callback goes to the
     * preview's public setter, separate from the internal one that PreviewLayout installs.
     */
    public void setRecordResultCallback(SightVideoPreviewView.RecordResultCallback callback) {
        if(callback == null) {
            return;
        }
        if(previewContainer!= null && previewContainer.previewView != null) {
            previewContainer.previewView.setRecordResultCallback(callback);
        }
    }

}
