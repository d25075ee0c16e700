// Stand-in for PLDroidPlayer's PLVideoView: a plain layout; with no decoder on this host, opening a source fails.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.PlayerState;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoPath;
    private AVOptions options = new AVOptions();
    private int displayAspectRatio;
    private IMediaController mediaController;
    private View bufferingIndicator;
    private PlayerState state = PlayerState.IDLE;
    private PLOnInfoListener onInfoListener;
    private PLOnVideoSizeChangedListener onVideoSizeChangedListener;
    private PLOnBufferingUpdateListener onBufferingUpdateListener;
    private PLOnCompletionListener onCompletionListener;
    private PLOnSeekCompleteListener onSeekCompleteListener;
    private PLOnErrorListener onErrorListener;
    private PLOnPreparedListener onPreparedListener;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        handler.removeCallbacksAndMessages(null);
        videoPath = path;
        state = PlayerState.IDLE;
    }

    /**
     * The options are only stored and nothing here reads them, while the library applies them when
     * opening a source.
     */
    public void setAVOptions(AVOptions options) {
        this.options = options == null ? new AVOptions() : options;
    }

    /**
     * The ratio is only stored; the library uses it to scale the rendered video.
     */
    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    public void setMediaController(IMediaController controller) {
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setEnabled(true);
        }
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setOnInfoListener(PLOnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnCompletionListener(PLOnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnSeekCompleteListener(PLOnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnErrorListener(PLOnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnPreparedListener(PLOnPreparedListener l) {
        onPreparedListener = l;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    // Opening is tried on the next loop turn and fails: there is no decoder to open the source.
    @Override
    public void start() {
        if (videoPath == null) {
            return;
        }
        if (state != PlayerState.IDLE) {
            return;
        }
        state = PlayerState.PREPARING;
        showBuffering(true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = PlayerState.ERROR;
                showBuffering(false);
                PLOnErrorListener l = onErrorListener;
                boolean handled = l != null && l.onError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
                PLOnCompletionListener c = onCompletionListener;
                if (!handled && c != null) {
                    c.onCompletion();
                }
            }
        });
    }

    @Override
    public void pause() {
        if (state == PlayerState.PLAYING) {
            state = PlayerState.PAUSED;
        }
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        showBuffering(false);
        state = PlayerState.IDLE;
    }

    /**
     * Duration, position and buffer percentage are fixed at 0 and seekTo does nothing, where the
     * library reports and seeks within the opened media.
     */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(long position) {
    }

    @Override
    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return state == PlayerState.PLAYING;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
