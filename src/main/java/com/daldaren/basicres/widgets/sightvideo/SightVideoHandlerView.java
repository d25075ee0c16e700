/*
 * Shows a black frame with a centered round record button and turns vertical drags on the frame
 * into pull commands for a PullController. The button runs a touch state machine. A press
 * schedules a start 300 ms later after storage checks. Dragging up more than half the button's
 * height marks the gesture as cancelled, and coming back marks it OK again. Release or cancel
 * reports a finish to the RecordStateListeners. The button is its own first listener and only
 * logs. Because the button's onTouchEvent always returns true, a gesture that starts on it stays
 * with it, and the frame's pull handling only sees touches that begin outside the button.
 */
package com.daldaren.basicres.widgets.sightvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.daldaren.basicres.R;

import app.util.AppLog;
import app.util.FileUtils;
import app.util.ToastUtils2;
import app.video.player.SightVideoConfig;

import java.util.ArrayList;
import java.util.Collection;

public class SightVideoHandlerView extends FrameLayout {

    private static final String logTag = "SightVideoHandlerView";

    /**
     * For a 1000 px tall frame, an upward release of 399 px calls releasePull and one of 400 px
     * calls animateRelease(false).
     */
    private static final float PULL_BACK_RATIO = 0.4f;
    /**
     * At density 3.0 the button is 450 px square.
     */
    private static final int BUTTON_SIZE_DP = 150;
    private RecordButtonView recordButton;

    /**
     * The y at which an offset was last reported, so setPullOffset gets the change since that
     * report, not since the press.
     */
    private float lastY;
    private float downY;

    private int touchSlop;
    private SightVideoContainerView.PullController pullBackListener;

    /**
     * When recording starts, onRecordStart2 is followed at once by onRecordProgressStatusOk2.
     * During the drag, Ok and Cancel progress calls alternate as the mode changes. One of the two
     * finish calls ends the gesture, except for a release before the start.
     */
    public interface RecordStateListener {

        void onRecordStart2();

        void onRecordProgressStatusOk2();

        void onRecordProgressStatusCancel2();

        void onRecordFinishOk2();

        void onRecordFinishCancel2();
    }

    public class RecordButtonView extends View implements RecordStateListener {

        /**
         * NONE means idle and DOWN means pressed with no decision yet. MOVE_OK and MOVE_CANCEL
         * record which side of the cancel line the finger was last on.
         */
        private static final int TOUCH_MODE_NONE = 0;
        private static final int TOUCH_MODE_DOWN = 1;
        private static final int TOUCH_MODE_MOVE_OK = 2;
        private static final int TOUCH_MODE_MOVE_CANCEL = 3;
        private Paint paint = new Paint();
        private Rect textBounds = new Rect();
        private float downY;
        private int touchMode = TOUCH_MODE_NONE;
        /**
         * Becomes true only after the delayed start passes both storage checks. Release uses it to
         * tell a short tap from a recording.
         */
        private boolean recordStarted;

        private ArrayList<RecordStateListener> listeners = new ArrayList<>();

        /**
         * On an unmounted card it shows a toast and returns. A failed storage check returns
         * without a toast here. In both cases recordStarted stays false, so the release sends no
         * finish call.
         */
        private Runnable startRecordRunnable = new Runnable() {
            @Override
            public void run() {
                if(!FileUtils.isSdcardMounted()){
                    ToastUtils2.show(getContext(), R.string.toast_message_sdcard_unmounted, Toast.LENGTH_SHORT);
                    return;
                }
                if(!FileUtils.checkStorageAvailable(getContext())){
                    return;
                }

                recordStarted = true;
                for (RecordStateListener lis : listeners) {
                    if (lis != null) {
                        lis.onRecordStart2();
                    }
                }

                for (RecordStateListener lis : listeners) {
                    if (lis != null) {
                        lis.onRecordProgressStatusOk2();
                    }
                }
            }
        };

        public RecordButtonView(Context context) {
            super(context);
            // The button registers itself first, so its logging callbacks run before those of any
            // other listener.
            addListener(this);
        }

        @Override
        public void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            int x = width / 2;
            int y = height / 2;
            // Subtracting 4 keeps the 2 px stroke inside the view. A 450 px button gets radius
            // 221.
            int solidRadius = Math.min(width, height) / 2 - 4;
            float scale = getContext().getResources().getDisplayMetrics().density;
            int textSize = (int) (20 * scale);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(2);
            paint.setAntiAlias(true);
            // The alpha is set after setColor because setColor also replaces the alpha, and the
            // text color below is reset to 255 for the same reason.
            paint.setAlpha(0x88);
            canvas.drawCircle(x, y, solidRadius, paint);

            paint.setTextSize(textSize);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GREEN);
            String text = getContext().getString(R.string.video_press_to_record);
            paint.setAlpha(255);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Subtracting the negative ascent halves moves the baseline down, which centers the
            // text vertically.
            canvas.drawText(text, x - textBounds.width() / 2, y - textBounds.height() / 2 - fontMetrics.ascent / 2, paint);
        }

        public void addListener(RecordStateListener listener) {
            // Null is ignored, and contains() skips a listener that is already in the list.
            if (listener == null) {
                return;
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void addListeners(Collection<RecordStateListener> listeners) {

            for (RecordStateListener listener : listeners) {
                addListener(listener);
            }
        }

        @Override
        public void onRecordStart2() {
            if (SightVideoConfig.ENABLE_DEBUG) {
                AppLog.d2(logTag, "onRecordStart()");
            }
        }

        @Override
        public void onRecordProgressStatusOk2() {
            if (SightVideoConfig.ENABLE_DEBUG) {
                AppLog.d2(logTag, "onRecordProgressStatusOk()");
            }
        }

        @Override
        public void onRecordProgressStatusCancel2() {
            if (SightVideoConfig.ENABLE_DEBUG) {
                AppLog.d2(logTag, "onRecordProgressStatusCancel()");
            }
        }

        @Override
        public void onRecordFinishOk2() {
            if (SightVideoConfig.ENABLE_DEBUG) {
                AppLog.d2(logTag, "onRecordFinishOk()");
            }
        }

        @Override
        public void onRecordFinishCancel2() {
            if (SightVideoConfig.ENABLE_DEBUG) {
                AppLog.d2(logTag, "onRecordFinishCancel()");
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // A new press is only accepted from NONE. removeCallbacks first makes sure
                    // only one start is pending.
                    if (touchMode == TOUCH_MODE_NONE) {
                        touchMode = TOUCH_MODE_DOWN;
                        recordStarted = false;
                        downY = ev.getY();
                        removeCallbacks(startRecordRunnable);
                        postDelayed(startRecordRunnable, 300);
                        if (SightVideoConfig.ENABLE_DEBUG) {
                            AppLog.d2(logTag, "TOUCH_MODE_DOWN mDownMotionY= " + downY);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // For a 450 px button the threshold is 225. A finger 300 px above the press
                    // point gives moveY -300 and cancels, and 100 px above stays OK.
                    float moveY = ev.getY() - downY;
                    int cancelThreshold = getHeight() / 2;
                    if (moveY < 0 && Math.abs(moveY) > cancelThreshold) {
                        // The cancel callback fires only when entering MOVE_CANCEL, so further
                        // moves past the line do not repeat it.
                        if (touchMode == TOUCH_MODE_DOWN || touchMode == TOUCH_MODE_MOVE_OK) {
                            touchMode = TOUCH_MODE_MOVE_CANCEL;
                            if (SightVideoConfig.ENABLE_DEBUG) {
                                AppLog.d2(logTag, "TOUCH_MODE_MOVE_CANCEL!");
                            }
                            for (RecordStateListener lis : listeners) {
                                if (lis != null) {
                                    lis.onRecordProgressStatusCancel2();
                                }
                            }
                        }
                    } else if (moveY >= 0 || Math.abs(moveY) <= cancelThreshold) {
                        markMoveOk();
                    }

                    break;
                }
                case MotionEvent.ACTION_UP: {

                    float moveY = ev.getY() - downY;
                    // On release before recording started, the mode returns to NONE. Otherwise a
                    // small downward movement or none counts as OK. An upward
                    // movement keeps whatever mode the moves already set.
                    if (!recordStarted) {
                        touchMode = TOUCH_MODE_NONE;
                    } else if (moveY >= 0 && moveY <= getHeight() / 2) {
                        markMoveOk();
                    }
                    // Clearing downY here and in the CANCEL case makes the next press set its own
                    // origin.
                    downY = 0;
                    // This runs before the mode checks. A release within 300 ms cancels the
                    // pending start, and the mode is already NONE, so no finish
                    // callback fires.
                    removeCallbacks(startRecordRunnable);
                    // Only the two move modes produce a finish call, and each one returns to NONE
                    // first.
                    if (touchMode == TOUCH_MODE_MOVE_OK) {
                        touchMode = TOUCH_MODE_NONE;
                        if (SightVideoConfig.ENABLE_DEBUG) {
                            AppLog.d2(logTag, "TOUCH_MODE_NONE when up!");
                        }
                        for (RecordStateListener lis : listeners) {
                            if (lis != null) {
                                lis.onRecordFinishOk2();
                            }
                        }
                    } else if (touchMode == TOUCH_MODE_MOVE_CANCEL) {
                        touchMode = TOUCH_MODE_NONE;
                        if (SightVideoConfig.ENABLE_DEBUG) {
                            AppLog.d2(logTag, "TOUCH_MODE_NONE when up!");
                        }
                        for (RecordStateListener lis : listeners) {
                            if (lis != null) {
                                lis.onRecordFinishCancel2();
                            }
                        }
                    }
                    break;
                }
                // Unlike release, a system cancel always returns to NONE and sends finish-cancel
                // to every listener, whether or not recording started.
                case MotionEvent.ACTION_CANCEL: {
                    downY = 0;
                    removeCallbacks(startRecordRunnable);
                    touchMode = TOUCH_MODE_NONE;
                    if (SightVideoConfig.ENABLE_DEBUG) {
                        AppLog.d2(logTag, "TOUCH_MODE_NONE when cancel!");
                    }
                    for (RecordStateListener lis : listeners) {
                        if (lis != null) {
                            lis.onRecordFinishCancel2();
                        }
                    }
                    break;
                }
            }
            return true;
        }

        /**
         * Acts only on DOWN or MOVE_CANCEL, so the Ok progress call fires once per change. Moves
         * after a release, in NONE, do nothing.
         */
        private void markMoveOk() {
            if (touchMode == TOUCH_MODE_DOWN || touchMode == TOUCH_MODE_MOVE_CANCEL) {
                touchMode = TOUCH_MODE_MOVE_OK;
                if (SightVideoConfig.ENABLE_DEBUG) {
                    AppLog.d2(logTag, "TOUCH_MODE_MOVE_OK");
                }
                for (RecordStateListener lis : listeners) {
                    if (lis != null) {
                        lis.onRecordProgressStatusOk2();
                    }
                }
            }
        }
    }

    public SightVideoHandlerView(Context context) {
        super(context);
        // The system touch slop is the minimum step before a drag on the frame is reported.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        recordButton = new RecordButtonView(context);
        FrameLayout.LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float scale = context.getResources().getDisplayMetrics().density;
        lp.width = lp.height = (int) (BUTTON_SIZE_DP * scale);

        lp.gravity = Gravity.CENTER;
        // The centered button gets a fixed square size, and the 5 dp margins only matter when the
        // frame is almost as small as the button.
        lp.topMargin = lp.bottomMargin = (int) (5 * scale);
        addView(recordButton, lp);
        this.setBackgroundColor(Color.BLACK);
    }

    public void addRecordListener(RecordStateListener listener) {

        // recordButton is created in the constructor, so this check passes for any fully built
        // instance.
        if (recordButton != null) {
            recordButton.addListener(listener);
        }

    }

    public void addRecordListeners(Collection<RecordStateListener> listeners) {

        if (recordButton != null) {
            recordButton.addListeners(listeners);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int height = getHeight();
        float y = ev.getY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                lastY = y;
                downY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The move is measured from the last reported y. With a slop of 24, a 30 px move
                // reports 30 and resets lastY. A 10 px move reports nothing and leaves lastY
                // unchanged, so small moves add up until one passes the slop.
                float offsetY = y - lastY;
                if (Math.abs(offsetY) > touchSlop) {
                    if (pullBackListener != null) {
                        pullBackListener.setPullOffset((int) offsetY);
                    }
                    lastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // falls through to ACTION_CANCEL
            }
            case MotionEvent.ACTION_CANCEL: {
                // The total move is measured from the press, not from the last reported position.
                float moveY = y - downY;
                lastY = 0;
                downY = 0;
                // Only an upward release pulls back. A downward release, or none at all, calls
                // cancelPullBack.
                if (moveY < 0) {
                    if (Math.abs(moveY) < height * PULL_BACK_RATIO) {
                        if (pullBackListener != null) {
                            pullBackListener.releasePull();
                        }
                    } else {
                        if (pullBackListener != null) {
                            pullBackListener.animateRelease(false);
                        }
                    }
                } else {
                    if (pullBackListener != null) {
                        pullBackListener.cancelPullBack();
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Null is allowed, because every use of the listener is guarded.
     */
    public void setPullBackListener(SightVideoContainerView.PullController pullBackListener) {
        this.pullBackListener = pullBackListener;
    }
}
