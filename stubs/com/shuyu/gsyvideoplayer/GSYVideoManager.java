// Stand-in for GSYVideoPlayer's GSYVideoManager: the shared player manager; no player engine runs here.
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager extends GSYVideoBaseManager {
    private static GSYVideoManager videoManager;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    public static void releaseAllVideos() {
        if (videoManager != null && videoManager.listener() != null) {
            videoManager.listener().onCompletion();
        }
        if (videoManager != null) {
            videoManager.releaseMediaPlayer();
        }
    }
}
