package com.daldaren.call.ui

import app.core.calls.listener.InCallTriggerListener

/** The in-call card's listener: its actions, plus whether the video is ready to show. */
interface IOnCallActionTrigger : InCallTriggerListener {
    fun onVideoStateChanged(videoReady: Boolean)
}
