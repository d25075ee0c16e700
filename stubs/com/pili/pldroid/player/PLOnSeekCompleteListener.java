// Stand-in for PLDroidPlayer's PLOnSeekCompleteListener: told when a seek has finished.
package com.pili.pldroid.player;

public interface PLOnSeekCompleteListener {
    void onSeekComplete();
}
