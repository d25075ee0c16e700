// Stand-in for GSYVideoPlayer's GSYVideoPlayer: the player view; keeps the play state and buttons, plays nothing.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class GSYVideoPlayer extends GSYBaseVideoPlayer {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    protected int currentState = CURRENT_STATE_NORMAL;
    protected String url;
    protected long seekOnStart;
    protected boolean ifCurrentIsFullscreen;
    protected VideoAllCallBack videoAllCallBack;
    private View fullscreenButton;
    private View backButton;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cache flag and title are ignored and true is always returned, while the library uses
     * them to set up the source.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        return true;
    }

    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    // No media: the source counts as playing as soon as it is started.
    public void startPlayLogic() {
        setStateAndUi(CURRENT_STATE_PREPAREING);
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    protected void setStateAndUi(int state) {
        currentState = state;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * This gives back the seek-on-start value rather than a playback position as the library does.
     */
    public int getCurrentPositionWhenPlaying() {
        return (int) seekOnStart;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        this.ifCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    public View getFullscreenButton() {
        if (fullscreenButton == null) {
            fullscreenButton = new ImageView(getContext());
        }
        return fullscreenButton;
    }

    public View getBackButton() {
        if (backButton == null) {
            backButton = new ImageView(getContext());
        }
        return backButton;
    }
}
