// Stand-in for PLDroidPlayer's PLOnBufferingUpdateListener: told when buffering progress.
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
