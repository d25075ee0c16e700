/*
 * Pause and full-screen buttons laid over the player, shown and hidden through the
 * IMediaController calls. The pause button toggles the attached player and then, like the
 * full-screen button, reports the click to the page's listener. show starts a three-second
 * auto-hide that each further show restarts.
 */
package com.daldaren.live.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldaren.live.R;
import com.pili.pldroid.player.IMediaController;

/**
 * The live player's own controls: a pause button and a full-screen button over the video. Clicks
 * are passed on to the page; shown/hidden changes are reported so the page's layers follow.
 */
public class MediaController extends LinearLayout implements IMediaController {
    private static final int AUTO_HIDE_MS = 3000;

    public interface ControlClickListener {
        void onClick(View v);
    }

    public interface ShownListener {
        void onShown();
    }

    public interface HiddenListener {
        void onHidden();
    }

    private final ImageView pauseButton;
    private final ImageView fullScreenButton;
    private MediaPlayerControl player;
    private View anchor;
    private boolean showing;
    private boolean autoHide = true;
    private ControlClickListener controlClickListener;
    private ShownListener shownListener;
    private HiddenListener hiddenListener;
    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending auto-hide that show
     * posted.
     */
    private final Runnable hideTask = this::hide;

    public MediaController(Context context, boolean useFastForward, boolean disableProgress, boolean showFullScreen) {
        super(context);
        pauseButton = new ImageView(context);
        pauseButton.setId(R.id.pause);
        fullScreenButton = new ImageView(context);
        fullScreenButton.setId(R.id.control_full_screen);
        // Without showFullScreen, the button is GONE and takes no space in the row.
        fullScreenButton.setVisibility(showFullScreen ? VISIBLE : GONE);
        addView(pauseButton);
        addView(fullScreenButton);
        pauseButton.setOnClickListener(v -> {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
            // The listener is told after the player has been toggled, so it sees the new playing
            // state.
            onControlClick(v);
        });
        fullScreenButton.setOnClickListener(this::onControlClick);
        // Hidden until the first show; showing starts false to match.
        setVisibility(GONE);
    }

    private void onControlClick(View v) {
        if (controlClickListener != null) {
            controlClickListener.onClick(v);
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    @Override
    public void setAnchorView(View view) {
        anchor = view;
        // Attaches itself to the anchor only when it has no parent yet; an anchor that is not a
        // ViewGroup is just kept.
        if (getParent() == null && anchor instanceof ViewGroup) {
            ((ViewGroup) anchor).addView(this);
        }
    }

    // Listeners hear only real changes, so a listener may call show()/hide() itself.
    @Override
    public void show() {
        // Each show restarts the timer: shows at 0 s and 2 s hide at 5 s, not 3 s.
        removeCallbacks(hideTask);
        if (autoHide) {
            postDelayed(hideTask, AUTO_HIDE_MS);
        }
        if (!showing) {
            showing = true;
            setVisibility(VISIBLE);
            if (shownListener != null) {
                shownListener.onShown();
            }
        }
    }

    @Override
    public void hide() {
        // A manual hide also cancels the pending auto-hide.
        removeCallbacks(hideTask);
        if (showing) {
            showing = false;
            setVisibility(GONE);
            if (hiddenListener != null) {
                hiddenListener.onHidden();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    public void setOnShownListener(ShownListener listener) {
        shownListener = listener;
    }

    public void setOnHiddenListener(HiddenListener listener) {
        hiddenListener = listener;
    }

    public void setOnControlClickListener(ControlClickListener listener) {
        controlClickListener = listener;
    }

    // The page's STATUS_* value; the pause button shows "playing" as activated.
    public void setPlayerStatus(int status) {
        pauseButton.setActivated(status == LiveVideoFragment.STATUS_PLAYING);
    }

    public void setAutoHideEnabled(boolean enabled) {
        autoHide = enabled;
        // Disabling cancels a hide that is already queued; enabling again schedules nothing until
        // the next show.
        if (!enabled) {
            removeCallbacks(hideTask);
        }
    }

    public void setFullScreenButtonDrawabel(boolean fullscreen) {
        // The full-screen state is carried by the button's activated flag, as setPlayerStatus does
        // for the pause button.
        fullScreenButton.setActivated(fullscreen);
    }
}
