// Stand-in for GSYVideoPlayer's GSYVideoManager: the shared player manager; no player engine runs here.
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {
    // No video is ever opened by this stand-in, so there is nothing to release.
    public static void releaseAllVideos() {
    }
}
