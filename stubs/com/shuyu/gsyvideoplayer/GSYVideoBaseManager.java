// Stand-in for GSYVideoPlayer's GSYVideoBaseManager: holds the current and the last player listener; no media player.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

public abstract class GSYVideoBaseManager {
    protected GSYMediaPlayerListener listener;
    protected GSYMediaPlayerListener lastListener;

    protected void init() {
        listener = null;
        lastListener = null;
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public GSYMediaPlayerListener lastListener() {
        return lastListener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener;
    }

    // Nothing is opened by this stand-in; the listener is dropped as the real release does.
    public void releaseMediaPlayer() {
        listener = null;
    }
}
