// Stand-in for PLDroidPlayer's PLOnVideoSizeChangedListener: told when the video size is known or changed.
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
