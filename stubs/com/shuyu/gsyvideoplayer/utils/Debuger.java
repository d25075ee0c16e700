// Stand-in for GSYVideoPlayer's Debuger: the library's debug log switch.
package com.shuyu.gsyvideoplayer.utils;

public class Debuger {
    private static boolean debug = true;

    public static void disable() {
        debug = false;
    }

    public static boolean isDebug() {
        return debug;
    }
}
