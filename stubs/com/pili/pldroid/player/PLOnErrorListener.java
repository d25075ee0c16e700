// Stand-in for PLDroidPlayer's PLOnErrorListener: told of playback errors; true means handled.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    int ERROR_CODE_OPEN_FAILED = -2;

    boolean onError(int errorCode);
}
