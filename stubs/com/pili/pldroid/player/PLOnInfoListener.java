// Stand-in for PLDroidPlayer's PLOnInfoListener: told when player information events.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
