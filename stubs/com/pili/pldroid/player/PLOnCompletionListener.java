// Stand-in for PLDroidPlayer's PLOnCompletionListener: told when end of playback.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
