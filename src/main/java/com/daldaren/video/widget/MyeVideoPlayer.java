/*
 * Extends GSYVideoPlayer so that every state change is passed on to an optional PlayStateListener
 * after the base class has updated its UI. A flag for forbidding seeking can be set from outside.
 */
package com.daldaren.video.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import display.util.PlayStateListener;

/**
 * The embedded player of web pages: reports its states to the page and can forbid seeking.
 */
public class MyeVideoPlayer extends GSYVideoPlayer {
    private boolean forbidenSeekto;
    private PlayStateListener playStateListener;

    public MyeVideoPlayer(Context context) {
        super(context);
    }

    public MyeVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForbidenSeekto(boolean forbidenSeekto) {
        this.forbidenSeekto = forbidenSeekto;
    }

    /**
     * Only one listener is kept; setting a new one replaces the old one, and null stops the
     * reports.
     */
    public void setPlayStateInterface(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    @Override
    protected void setStateAndUi(int state) {
        // super runs first, so the listener is told of a state only after the player's UI reflects
        // it.
        super.setStateAndUi(state);
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(state);
        }
    }
}
