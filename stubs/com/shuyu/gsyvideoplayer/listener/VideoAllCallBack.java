// Stand-in for GSYVideoPlayer's VideoAllCallBack: the playback callback type; no member is called.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
