// Stand-in for PLDroidPlayer's PLOnPreparedListener: told when the source is ready to play.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
