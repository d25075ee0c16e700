/*
 * Builds a capture panel that records video while a bottom button is held, and that dismisses
 * itself by removing itself from its parent. initViews stacks three parts: a black bottom bar
 * holding the record button, a 4:3 preview anchored above that bar with a dimming overlay filling
 * any space above the preview, and an initially hidden toolbar on top. The record button runs a
 * touch state machine and forwards start, progress, cancel and finish events to the preview's
 * record listeners. The bottom bar forwards its attach and detach to the preview's frame listeners
 * and shows or hides the toolbar. Record success, the toolbar's navigation click, a touch on the
 * overlay and onPause all dismiss the panel through isPlaybackActive.
 */
package com.daldaren.basicres.widgets.sightvideo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daldaren.basicres.R;

import app.util.AppLog;
import app.video.player.PlayerLifecycle;
import app.video.player.SightVideoConfig;

import java.util.ArrayList;
import java.util.Collection;

public class SightVideoPluginContainerView extends RelativeLayout implements PlayerLifecycle {
    private SightVideoPreviewView previewView;

    private BottomBarLayout bottomLayout;

    /**
     * Assigned inside the BottomBarLayout constructor, not in initViews, so it stays null until
     * bottomLayout has been built.
     */
    private RecordButton2 recordButton;

    private static final String TAG = "SightVideoPluginContainerView";


    private Toolbar actionBar;

    public SightVideoPluginContainerView(Context context) {
        super(context);
        initViews(context);
    }



    /**
     * Black overlay placed in the space above the preview; it fades in after attach and dismisses
     * the panel on a touch.
     */
    private DimOverlay maskView;

    /**
     * Black bar that centers the record button; because it is a child of this panel, its attach
     * and detach mark the panel entering and leaving the window.
     */
    public class BottomBarLayout extends FrameLayout {

        /**
         * Frame listeners taken from the preview in initViews; duplicates and nulls are never
         * stored.
         */
        private ArrayList<SightVideoContainerView.PullStateListener> listeners = new ArrayList<SightVideoContainerView.PullStateListener>();

        public BottomBarLayout(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);

            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;

            // Writes the outer panel's recordButton field as a side effect, which initViews relies
            // on right after constructing this bar.
            recordButton = new RecordButton2(context);
            addView(recordButton, params);
        }

        /**
         * Null is ignored, and contains uses equals, so each distinct listener is stored once and
         * hears each event once.
         */
        public void addListener(SightVideoContainerView.PullStateListener listener) {
            if(listener == null) {
                return;
            }
            if(!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        /**
         * A null collection throws NullPointerException from the loop; null elements are skipped
         * by addListener.
         */
        public void addListeners(Collection<SightVideoContainerView.PullStateListener> data) {
            for(SightVideoContainerView.PullStateListener listener : data) {
                addListener(listener);
            }
        }

        @Override
        public void onAttachedToWindow() {
            for(SightVideoContainerView.PullStateListener listener : listeners) {
                if(listener != null) {
                    listener.onPreviewToForegroundStart2();
                }
            }
            super.onAttachedToWindow();
            for(SightVideoContainerView.PullStateListener listener : listeners) {
                if(listener != null) {
                    listener.onPreviewToForegroundEnd2();
                }
            }
            SightVideoPluginContainerView.showActionBarOf(SightVideoPluginContainerView.this, true);
        }

        @Override
        public void onDetachedFromWindow() {
            for(SightVideoContainerView.PullStateListener listener : listeners) {
                if(listener != null) {
                    listener.onPreviewToBackgroundStart2();
                }
            }
            super.onDetachedFromWindow();
            for(SightVideoContainerView.PullStateListener listener : listeners) {
                if(listener != null) {
                    listener.onPreviewToBackgroundEnd2();
                }
            }
            SightVideoPluginContainerView.hideActionBarOf(SightVideoPluginContainerView.this, true);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            return true;
        }
    }

    /**
     * Press-and-hold text button: holding for 200 ms starts recording, sliding up cancels, sliding
     * back resumes, and releasing finishes.
     */
    public class RecordButton2 extends TextView {

        public RecordButton2(Context context) {
            super(context);

            float dp = context.getResources().getDisplayMetrics().density;

            // Padding is 12 dp converted to pixels and truncated; for example, density 2.75 gives
            // 33 px on each side.
            final int buttonPaddingLeft = (int) (12*dp);
            setPadding(buttonPaddingLeft, 0, buttonPaddingLeft,0);


            setGravity(Gravity.CENTER);
            setTextColor(Color.GREEN);
            setTextSize(8 * dp);
            setText(R.string.video_press_to_record);
        }

        /**
         * Gesture states: NONE between gestures, DOWN after a press, MOVE_OK while the finger is
         * within half the button height above the press point, and MOVE_CANCEL while it is higher
         * than that.
         */
        private static final int TOUCH_MODE_NONE = 0;
        private static final int TOUCH_MODE_DOWN = 1;
        private static final int TOUCH_MODE_MOVE_OK = 2;
        private static final int TOUCH_MODE_MOVE_CANCEL = 3;
        private int touchMode = TOUCH_MODE_NONE;

        /**
         * Y of the press in view coordinates; reset to 0 on up and cancel.
         */
        private float downY;

        /**
         * Set once the delayed record start has run for the current press.
         */
        private boolean recordStarted;

        /**
         * Record listeners taken from the preview in initViews; duplicates and nulls are never
         * stored.
         */
        private ArrayList<SightVideoHandlerView.RecordStateListener> listeners = new ArrayList<SightVideoHandlerView.RecordStateListener>();

        public void addListener(SightVideoHandlerView.RecordStateListener listener) {
            if(listener == null) {
                return;
            }
            if(!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void addListeners(Collection<SightVideoHandlerView.RecordStateListener> data) {
            for(SightVideoHandlerView.RecordStateListener listener : data) {
                addListener(listener);
            }
        }

        // Sliding up by more than half the button height switches to the cancel state
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            final int action = ev.getAction();

            // Masking strips the pointer-index bits; pointer down and up for extra fingers match
            // no case and are ignored.
            int aMaskedEvent = action  & MotionEvent.ACTION_MASK;
            switch (aMaskedEvent){
                case MotionEvent.ACTION_DOWN: {
                    // A down while a gesture is still tracked is ignored, so only a fresh gesture
                    // resets recordStarted and queues the start.
                    if (touchMode == TOUCH_MODE_NONE) {
                        touchMode = TOUCH_MODE_DOWN;
                        downY = ev.getY();
                        recordStarted = false;
                        // Clearing a pending start before posting keeps at most one queued, and
                        // recording begins only if no up or cancel arrives within 200 ms.
                        removeCallbacks(pressRunnable);
                        postDelayed(pressRunnable, 200);

                        if(SightVideoConfig.ENABLE_DEBUG) AppLog.d2(TAG, "TOUCH_MODE_DOWN " +
                                "mDownMotionY= "+ downY);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float ny= ev.getY();
                    float distY = ny - downY;
                    // Example: height 120 gives canceledDistance 60. A press at y 60 dragged to y
                    // -5 gives distY -65, which is more than 60 upward, so the state turns to
                    // cancel. Dragging down never cancels because distY must be negative.
                    int canceledDistance = getHeight()/2;
                    if (distY < 0 && Math.abs(distY) > canceledDistance) {
                        // Only the transition into cancel notifies, so further moves while already
                        // cancelled send nothing.
                        if (touchMode == TOUCH_MODE_DOWN || touchMode == TOUCH_MODE_MOVE_OK) {

                            touchMode = TOUCH_MODE_MOVE_CANCEL;
                            if(SightVideoConfig.ENABLE_DEBUG) AppLog.d2(TAG, "TOUCH_MODE_MOVE_CANCEL!");

                            for(SightVideoHandlerView.RecordStateListener listener : listeners) {
                                if(listener != null) {
                                    listener.onRecordProgressStatusCancel2();
                                }
                            }
                        }
                    } else {
                        // Entering OK from DOWN before the 200 ms timer has fired sends nothing;
                        // the timer then sends OK itself. Returning from cancel sends OK progress
                        // once recording has begun.
                        if (touchMode == TOUCH_MODE_DOWN || touchMode == TOUCH_MODE_MOVE_CANCEL) {
                            touchMode = TOUCH_MODE_MOVE_OK;
                            if(SightVideoConfig.ENABLE_DEBUG) AppLog.d2(TAG, "TOUCH_MODE_MOVE_OK");

                            if (recordStarted) for(SightVideoHandlerView.RecordStateListener listener : listeners) {
                                if(listener != null) {
                                    listener.onRecordProgressStatusOk2();
                                }
                            }
                        }
                    }
                    break;
                }
                // The OK finish fires only once recording has started; the cancel finish fires
                // after a move set cancel.
                case MotionEvent.ACTION_UP: {
                    downY = 0;
                    // Dropping the pending start means a tap shorter than 200 ms never starts
                    // recording and, with recordStarted false, sends no finish event.
                    removeCallbacks(pressRunnable);
                    if(touchMode == TOUCH_MODE_MOVE_OK || touchMode == TOUCH_MODE_DOWN) {
                        touchMode = TOUCH_MODE_NONE;
                        if(SightVideoConfig.ENABLE_DEBUG) AppLog.d2(TAG, "TOUCH_MODE_NONE when up!");

                        if (recordStarted) for(SightVideoHandlerView.RecordStateListener listener : listeners) {
                            if(listener != null) {
                                listener.onRecordFinishOk2();
                            }
                        }

                    } else  if(touchMode == TOUCH_MODE_MOVE_CANCEL) {
                        // A release in the cancel state sends the cancel finish even if it came
                        // before recording had started.
                        touchMode = TOUCH_MODE_NONE;
                        if(SightVideoConfig.ENABLE_DEBUG) AppLog.d2(TAG, "TOUCH_MODE_NONE when up!");

                        for(SightVideoHandlerView.RecordStateListener listener : listeners) {
                            if(listener != null) {
                                listener.onRecordFinishCancel2();
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    downY = 0;
                    // A framework cancel, such as a parent taking over the gesture, resets the
                    // state and sends the cancel finish whether or not recording started or a
                    // gesture was being tracked.
                    removeCallbacks(pressRunnable);
                    touchMode = TOUCH_MODE_NONE;
                    if(SightVideoConfig.ENABLE_DEBUG) AppLog.d2(TAG, "TOUCH_MODE_NONE when cancel!");

                    for(SightVideoHandlerView.RecordStateListener listener : listeners) {
                        if(listener != null) {
                            listener.onRecordFinishCancel2();
                        }
                    }
                    break;
                }
            }
            // Returning true for every action, down included, keeps this view as the gesture's
            // target so that move and up events keep arriving.
            return true;
        }

        /**
         * Posted on the down and run on the UI thread 200 ms later. It marks recording as started,
         * then sends the start event followed by OK progress, whatever the current touch state.
         */
        private Runnable pressRunnable = new Runnable() {
            @Override
            public void run() {
                recordStarted = true;
                for (SightVideoHandlerView.RecordStateListener listener : listeners) {
                    if (listener != null) {
                        listener.onRecordStart2();
                    }
                }

                for (SightVideoHandlerView.RecordStateListener listener : listeners) {
                    if (listener != null) {
                        listener.onRecordProgressStatusOk2();
                    }
                }
            }
        };
    }

    private void initViews(Context context) {

        maskView = new DimOverlay(context);

        previewView = new SightVideoPreviewView(context);
        // The hash code is used as the view id so the mask's ABOVE rule can refer to the preview.
        previewView.setId(previewView.hashCode());
        // A successful recording logs the saved path and the duration when debugging is on, then
        // dismisses the panel.
        previewView.setRecordResultCallbackInternal(new SightVideoPreviewView.RecordResultCallback() {
            @Override
            public void onRecordSuccess2(String saved, int seconds) {
                if(SightVideoConfig.ENABLE_DEBUG) AppLog.d2(TAG, "onRecordSuccess() --- saved file: " + saved);
                if(SightVideoConfig.ENABLE_DEBUG) AppLog.d2(TAG, "onRecordSuccess() --- seconds   : " + seconds);

                isPlaybackActive();
            }
        });


        bottomLayout = new BottomBarLayout(context);
        bottomLayout.setId(bottomLayout.hashCode());
        bottomLayout.addListeners(previewView.getFrameChangeListeners());

        // Must come after the BottomBarLayout is constructed, since that constructor is what
        // assigns recordButton.
        recordButton.addListeners(previewView.getRecordHandlerListeners());






        RelativeLayout previewLayout = new RelativeLayout(context);

        LayoutParams previewLayoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The preview height is 4:3 of the screen width: a width of 1080 px gives 1.33333 × 1080 =
        // 1439.99, truncated to 1439 px. The preview is aligned to the bottom of previewLayout.
        previewLayoutParams.height = (int) ( 1.33333f *
                context.getResources().getDisplayMetrics().widthPixels);
        previewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        LayoutParams maskLayoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The mask fills whatever height previewLayout has above the preview, which is zero if the
        // preview is as tall as the layout or taller.
        maskLayoutParams.addRule(RelativeLayout.ABOVE, previewView.hashCode());

        previewLayout.addView(previewView, previewLayoutParams);
        previewLayout.addView(maskView, maskLayoutParams);

        LayoutParams bottomLayoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bar is 100 dp tall; for example, density 3 gives 300 px.
        bottomLayoutParams.height = (int) (100 * context.getResources().getDisplayMetrics().density);
        addView(bottomLayout, bottomLayoutParams);

        LayoutParams previewLayoutParams2 =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The preview area takes the height left above the bottom bar.
        previewLayoutParams2.addRule(RelativeLayout.ABOVE, bottomLayout.hashCode());
        addView(previewLayout, previewLayoutParams2);


        // Inflated without a parent and added last, so it draws over the top of the preview area;
        // it starts invisible and is shown once the bottom bar attaches.
        actionBar = (Toolbar) View.inflate(context, R.layout.single_actionbar, null);
        LayoutParams ab2Params = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        ab2Params.height = (int) context.getResources().getDimension(R.dimen.actionbar_height);
        ab2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(actionBar, ab2Params);
        actionBar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlaybackActive();
            }
        });
        actionBar.setBackgroundColor(Color.parseColor("#333333"));
        actionBar.setVisibility(INVISIBLE);
    }

    /**
     * Static forms of the accessors take the panel explicitly; the inner classes call them with
     * SightVideoPluginContainerView.this.
     */
    public static Toolbar getActionBar(SightVideoPluginContainerView instance) {
        return instance.actionBar;
    }

    public static RecordButton2 getRecordButton(SightVideoPluginContainerView instance) {
        return instance.recordButton;
    }

    /**
     * Replaces only the stored reference that getRecordButton returns; the button already in the
     * bottom bar and its listeners stay as they were.
     */
    public static RecordButton2 setRecordButton(SightVideoPluginContainerView instance, RecordButton2 buttun) {
        instance.recordButton = buttun;
        return instance.recordButton;
    }

    public static void showActionBarOf(SightVideoPluginContainerView instance, boolean immediately) {
        instance.showActionBar(immediately);
    }

    public static void hideActionBarOf(SightVideoPluginContainerView instance, boolean immediately) {
        instance.hideActionBar(immediately);
    }

    /**
     * When immediately is false, an ObjectAnimator drives the actionBarAlpha property, reaching
     * setActionBarAlpha through its setter name, from 0.4 to 1.0 over 200 ms. It then hides the
     * toolbar and resets alpha to 1.0 so a later show starts opaque.
     */
    private void hideActionBar(boolean immediately) {
        if(immediately) {
            actionBar.setVisibility(INVISIBLE);
        } else {
            PropertyValuesHolder holder01 = PropertyValuesHolder.ofFloat("actionBarAlpha", 0.4f, 1.0f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, holder01).setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    SightVideoPluginContainerView.getActionBar(SightVideoPluginContainerView.this)
                            .setVisibility(INVISIBLE);
                    setActionBarAlpha(1.0f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
            animator.start();
        }
    }

    /**
     * When immediately is false, the toolbar is made visible at alpha 1.0 as the animation starts,
     * then actionBarAlpha runs from 1.0 down to 0.4 over 200 ms with acceleration.
     */
    private void showActionBar(boolean immediately) {
        if(immediately) {
            actionBar.setVisibility(VISIBLE);
        } else {
            PropertyValuesHolder holder01 = PropertyValuesHolder.ofFloat("actionBarAlpha", 1.0f, 0.4f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, holder01).setDuration(200);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    SightVideoPluginContainerView.getActionBar(SightVideoPluginContainerView.this)
                            .setVisibility(VISIBLE);
                    setActionBarAlpha(1.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
            animator.start();
        }
    }

    @Override
    public boolean isPlaybackActive() {
        final ViewGroup parent = (ViewGroup) getParent();
        if(parent != null) {
            parent.removeView(this);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Pausing dismisses the panel the same way the other exits do.
        isPlaybackActive();
    }

    /**
     * Must stay public and keep this name, because the animators reach it as the setter of
     * actionBarAlpha. Before Honeycomb only the background fades; for example, 0.4 gives a
     * background alpha of 102.
     */
    public void setActionBarAlpha(float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            actionBar.setAlpha(alpha);
        } else {
            actionBar.getBackground().setAlpha((int) (255f * alpha));
        }
    }

    /**
     * Black overlay that fades in to partial opacity and acts as a tap-to-dismiss area.
     */
    public class DimOverlay extends FrameLayout {

        public DimOverlay(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Removing before posting keeps a single pending fade if the overlay is attached
            // again. The fade starts 100 ms after attach and takes alpha from 0 to 0.8 over 500
            // ms.
            removeCallbacks(fadeInRunnable);
            postDelayed(fadeInRunnable, 100);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // 0x00ff equals ACTION_MASK. Only a down dismisses the panel, yet true is returned for
            // every event, so the overlay consumes all touches it receives.
            final int action = ev.getAction() & 0x00ff;
            if(action == MotionEvent.ACTION_DOWN) {
                isPlaybackActive();
            }
            return true;
        }

        @Override
        public void setAlpha(float alpha) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.setAlpha(alpha);
            } else {
                getBackground().setAlpha((int) (255*alpha));
                invalidate();
            }

        }

        private Runnable fadeInRunnable = new Runnable() {
            @Override
            public void run() {
                ValueAnimator animator = ObjectAnimator.ofFloat(DimOverlay.this, "alpha", 0, 0.8f);
                animator.setDuration(500);
                animator.start();
            }
        };
    }

    public void setRecordResultCallback(SightVideoPreviewView.RecordResultCallback callback) {
        // A null callback is ignored and the preview is left unchanged.
        if(callback == null || previewView == null) {
            return;
        }
        previewView.setRecordResultCallback(callback);
    }
}
