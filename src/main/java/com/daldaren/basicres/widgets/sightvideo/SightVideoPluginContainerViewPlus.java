/*
 * Full-screen variant of the capture panel: a 4:3 preview at the top, a 200 dp record handler at
 * the bottom with the preview's overlay layout above it, and an initially hidden toolbar with exit
 * and camera buttons. The constructor routes the handler's record events to the preview, collects
 * the preview's frame and camera listeners, and hides the host activity's own toolbar. The panel's
 * toolbar follows the player: hidden when it is prepared and shown when it completes. Attach and
 * detach bracket the framework work with foreground and background callbacks and toggle the
 * window's fullscreen flag, so the context must be an Activity. Dismissal removes the panel,
 * restores the host toolbar and notifies the record-end callback.
 */
package com.daldaren.basicres.widgets.sightvideo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;

import app.video.player.PlayerListener;
import app.video.player.ToolbarVisibility;
import app.video.player.PlayerLifecycle;
import app.video.player.SightVideoConfig;
import app.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;

public class SightVideoPluginContainerViewPlus extends FrameLayout implements PlayerLifecycle {
    /**
     * Kept to reach the host for toolbar changes and for the fullscreen flag; attach and detach
     * cast it to Activity.
     */
    private Context context;

    private SightVideoPreviewView previewView;

    private SightVideoHandlerView handlerView;

    private static final String TAG = "SightVideoPluginContainerViewPlus";

    /**
     * Frame listeners notified around attach and detach, filled from the preview in the
     * constructor; duplicates and nulls are never stored.
     */
    private ArrayList<SightVideoContainerView.PullStateListener> frameChangeListeners =
            new ArrayList<SightVideoContainerView.PullStateListener>();

    /**
     * Preview listeners from the preview; only those that are
     * SightVideoPreviewView.CameraContainerView instances receive onDismiss when the camera button
     * is clicked.
     */
    private ArrayList<SightVideoContainerView.PreviewListener> cameraChangeListeners =
            new ArrayList<SightVideoContainerView.PreviewListener>();

    private ImageView cameraButton;

    public SightVideoPluginContainerViewPlus(Context context) {
        super(context);

        this.context = context;

        previewView = new SightVideoPreviewView(context);
        // A successful recording logs the saved path and the duration when debugging is on, then
        // dismisses the panel.
        previewView.setRecordResultCallbackInternal(new SightVideoPreviewView.RecordResultCallback() {
            @Override
            public void onRecordSuccess2(String saved, int seconds) {
                if(SightVideoConfig.ENABLE_DEBUG) {
                    AppLog.d2(TAG, "onRecordSuccess() --- saved file: " + saved);
                }
                if(SightVideoConfig.ENABLE_DEBUG) {
                    AppLog.d2(TAG, "onRecordSuccess() --- seconds   : " + seconds);
                }

                isPlaybackActive();
            }
        });

        // The panel's toolbar is hidden while the player is prepared and running, and shown again
        // when it completes.
        previewView.setmOnActionBarInterface(new PlayerListener() {
            @Override
            public void onPrepared() {
                SightVideoPluginContainerViewPlus.hideActionBarOf(SightVideoPluginContainerViewPlus.this, true);
            }

            @Override
            public void onCompletion() {
                SightVideoPluginContainerViewPlus.showActionBarOf(SightVideoPluginContainerViewPlus.this, true);
            }


        });

        addFrameChangeListeners(previewView.getFrameChangeListeners());
        addCameraChangeListeners(previewView.getCameraChangeListeners());

        handlerView = new SightVideoHandlerView(context);
        handlerView.setPullBackListener(null);
        // Routes the handler's press events into the preview's record listeners.
        handlerView.addRecordListeners(previewView.getRecordHandlerListeners());

        LayoutParams previewLayoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // 4:3 of the screen width, for example 1080 px gives 1439 px; the FrameLayout places it at
        // the top because no gravity is set.
        previewLayoutParams.height = (int) ( 1.33333f *
                context.getResources().getDisplayMetrics().widthPixels);

        addView(previewView, previewLayoutParams);

        FrameLayout overlayLayout = previewView.createOverlayLayout(context);

        RelativeLayout buttonHolder = new RelativeLayout(context);
        RelativeLayout.LayoutParams handlerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        // 200 dp converted to pixels and truncated; for example, density 2 gives 400 px.
        int handlerHeight = (int) (200 * context.getResources().getDisplayMetrics().density);
        handlerParams.height = handlerHeight;
        handlerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The hash code becomes the id so the overlay's ABOVE rule can refer to the handler.
        handlerView.setId(handlerView.hashCode());
        RelativeLayout.LayoutParams overlayParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlayParams.addRule(RelativeLayout.ABOVE, handlerView.hashCode());

        buttonHolder.addView(handlerView, handlerParams);
        buttonHolder.addView(overlayLayout, overlayParams);

        LayoutParams holderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The holder spans the whole panel, so the handler sits at its bottom and the overlay
        // fills everything above the handler.
        holderParams.gravity = Gravity.BOTTOM;
        addView(buttonHolder, holderParams);

        setBackgroundColor(Color.BLACK);

        actionBar = (Toolbar) View.inflate(context, R.layout.single_actionbar, null);
        LayoutParams ab2Params = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        ab2Params.height = (int) context.getResources().getDimension(R.dimen.actionbar_height);
        ab2Params.gravity = Gravity.START;
        addView(actionBar, ab2Params);
        actionBar.setNavigationIcon(R.drawable.actionbar_left_btn_exit);
        actionBar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlaybackActive();
            }
        });

        // The inflated toolbar layout must contain img_camara; otherwise findViewById returns null
        // and setting the listener throws.
        cameraButton = (ImageView) actionBar.findViewById(R.id.img_camara);
        cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SightVideoPluginContainerViewPlus.notifyCameraClosedOf(SightVideoPluginContainerViewPlus.this);
            }
        });

        actionBar.setBackgroundColor(Color.parseColor("#333333"));
        actionBar.setVisibility(INVISIBLE);

        // ToolbarVisibility is checked first, so a context that is both gets hideSightToolbar;
        // isPlaybackActive restores the toolbar through the matching branch.
        if(context instanceof ToolbarVisibility) {
            ((ToolbarVisibility)context).hideSightToolbar();
        } else if(context instanceof BasicToolBarAppComapctActivity) {
            ((BasicToolBarAppComapctActivity)context).hideToolbar();
        }
    }

    private Toolbar actionBar;

    public static void showActionBarOf(SightVideoPluginContainerViewPlus instance, boolean immediately) {
        instance.showActionBar(immediately);
    }

    public static void hideActionBarOf(SightVideoPluginContainerViewPlus instance, boolean immediately) {
        instance.hideActionBar(immediately);
    }

    /**
     * Static forms that take the panel explicitly; the listeners and callbacks inside call them
     * with SightVideoPluginContainerViewPlus.this.
     */
    public static void notifyCameraClosedOf(SightVideoPluginContainerViewPlus instance) {
        instance.notifyCameraClosed();
    }

    public static Toolbar getActionBar(SightVideoPluginContainerViewPlus instance) {
        return instance.actionBar;
    }

    /**
     * When immediately is false, actionBarAlpha, applied through setActionBarAlpha, runs from 0.4
     * to 1.0 over 200 ms. The toolbar is then hidden and alpha reset to 1.0.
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
                    SightVideoPluginContainerViewPlus.getActionBar(SightVideoPluginContainerViewPlus.this)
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
     * When immediately is false, the toolbar becomes visible at alpha 1.0 as the animation starts,
     * then actionBarAlpha runs from 0.4 to 1.0 over 200 ms with acceleration; attach uses this
     * animated form.
     */
    private void showActionBar(boolean immediately) {
        if(immediately) {
            actionBar.setVisibility(VISIBLE);
        } else {
            PropertyValuesHolder holder01 = PropertyValuesHolder.ofFloat("actionBarAlpha", 0.4f, 1.0f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, holder01).setDuration(200);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    SightVideoPluginContainerViewPlus.getActionBar(SightVideoPluginContainerViewPlus.this)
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

    /**
     * Nulls and listeners that are not CameraContainerView are skipped; each remaining one gets
     * onDismiss.
     */
    private void notifyCameraClosed() {

        for(SightVideoContainerView.PreviewListener listener : cameraChangeListeners) {
            if(listener != null &&
                    listener instanceof SightVideoPreviewView.CameraContainerView) {
                listener.onDismiss();
            }
        }
    }

    @Override
    public boolean isPlaybackActive() {
        final ViewGroup parent = (ViewGroup) getParent();
        if(parent != null) {
            parent.removeView(this);
            if(context instanceof ToolbarVisibility) {
                ((ToolbarVisibility)context).showSightToolbar();
            } else if(context instanceof BasicToolBarAppComapctActivity) {
                ((BasicToolBarAppComapctActivity)context).showToolbar();
            }

            // Notified only on an actual removal, and only if setRecordEndCallBack supplied a
            // callback.
            if(recordEndCallback != null) {
                recordEndCallback.onSwitchCameraFace();
            }

            return true;
        }
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Pausing dismisses the panel, which also restores the host toolbar.
        isPlaybackActive();
    }

    /**
     * Null is ignored and contains uses equals, so each distinct listener is stored once.
     */
    public void addCameraChangeListener(SightVideoContainerView.PreviewListener listener) {

        if(listener == null) {
            return;
        }

        if(!cameraChangeListeners.contains(listener)) {
            cameraChangeListeners.add(listener);
        }
    }

    /**
     * A null collection throws NullPointerException from the loop; null elements are skipped.
     */
    public void addCameraChangeListeners(Collection<SightVideoContainerView.PreviewListener> data) {
        for(SightVideoContainerView.PreviewListener listener : data) {
            addCameraChangeListener(listener) ;
        }
    }

    private SightVideoPreviewView.CameraChangeListener recordEndCallback;

    public SightVideoPreviewView.CameraChangeListener getmRecordEndCallBack(){
        return  recordEndCallback;
    }

    public void setRecordEndCallBack(SightVideoPreviewView.CameraChangeListener recordEndCallBack){
        recordEndCallback = recordEndCallBack;
    }

    public void addFrameChangeListener(
            SightVideoContainerView.PullStateListener listener) {

        if(listener == null) {
            return;
        }

        if(!frameChangeListeners.contains(listener)) {
            frameChangeListeners.add(listener);
        }
    }

    /**
     * A null collection throws NullPointerException from the loop; null elements are skipped.
     */
    public void addFrameChangeListeners(Collection<SightVideoContainerView.PullStateListener> data) {
        for(SightVideoContainerView.PullStateListener listener : data) {
            addFrameChangeListener(listener) ;
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Foreground start callbacks run before super.onAttachedToWindow and end callbacks after
        // it, so listeners bracket the framework's attach work.
        for(SightVideoContainerView.PullStateListener listener : frameChangeListeners) {
            if(listener != null) {
                listener.onPreviewToForegroundStart2();
            }
        }
        super.onAttachedToWindow();
        for(SightVideoContainerView.PullStateListener listener : frameChangeListeners) {
            if(listener != null) {
                listener.onPreviewToForegroundEnd2();
            }
        }

        // Fades the toolbar in, then the window goes fullscreen; the cast throws
        // ClassCastException if the context is not an Activity.
        SightVideoPluginContainerViewPlus.showActionBarOf(this, false);
        ((Activity)this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDetachedFromWindow() {
        // Background start callbacks run before super.onDetachedFromWindow and end callbacks after
        // it, mirroring attach.
        for(SightVideoContainerView.PullStateListener listener : frameChangeListeners) {
            if(listener != null) {
                listener.onPreviewToBackgroundStart2();
            }
        }
        super.onDetachedFromWindow();
        for(SightVideoContainerView.PullStateListener listener : frameChangeListeners) {
            if(listener != null) {
                listener.onPreviewToBackgroundEnd2();
            }
        }

        // Hides the toolbar at once and clears the fullscreen flag that attach set, using the same
        // Activity cast.
        SightVideoPluginContainerViewPlus.hideActionBarOf(this, true);
        ((Activity)this.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Must stay public and keep this name, because the animators reach it as the setter of
     * actionBarAlpha. Before Honeycomb only the background fades; for example, 0.4 gives 102 of
     * 255.
     */
    public void setActionBarAlpha(float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            actionBar.setAlpha(alpha);
        } else {
            actionBar.getBackground().setAlpha((int) (255f * alpha));
        }
    }

    public void setRecordResultCallback(SightVideoPreviewView.RecordResultCallback callback) {
        // A null callback is ignored and the preview is left unchanged.
        if(callback == null || previewView == null) {
            return;
        }
        previewView.setRecordResultCallback(callback);
    }
}
