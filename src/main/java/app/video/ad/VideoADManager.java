/*
 * Keeps a process-wide singleton player manager for ad playback, with static helpers that act on
 * it. The fullscreen checks look up the ad fullscreen view id inside the activity's content root.
 * Pause, resume and release forward to the current listener when one is set. resumeAdWithState is
 * the only helper that goes to GSYVideoManager's instance rather than this one.
 */
package app.video.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class VideoADManager extends GSYVideoBaseManager {
  
  public static final int smallAdViewId = com.shuyu.gsyvideoplayer.R.id.ad_small_id;
  public static final int fullAdViewId= com.shuyu.gsyvideoplayer.R.id.ad_full_id;
  @SuppressLint("StaticFieldLeak") private static VideoADManager instance;
  public static String TAG = "GSYVideoADManager";
  
  /**
   * Synchronized so that concurrent first calls create a single instance.
   */
  public static synchronized VideoADManager getInstance() {
    if (instance == null) {
      instance = new VideoADManager();
    }
    return instance;
  }
  
  public static boolean exitFullscreenIfShown(Context context) {
    ViewGroup vp =
      (CommonUtil.scanForActivity(context)).findViewById(android.R.id.content);
    // A view with fullAdViewId present means the ad fullscreen player is attached, so the nav keys
    // are hidden and lastListener is told to back out of fullscreen.
    if (vp.findViewById(VideoADManager.fullAdViewId) != null) {
      CommonUtil.hideNavKey(context);
      if (getInstance().lastListener() != null) {
        getInstance().lastListener().onBackFullscreen();
      }
      return true;
    }
    return false;
  }
  
  public static boolean isFullscreenShowing(Activity activity) {
    ViewGroup vp =
      ( CommonUtil.scanForActivity(activity)).findViewById(android.R.id.content);
    GSYVideoPlayer fullGsyVideoPlayer =
      (GSYVideoPlayer) vp.findViewById(VideoADManager.fullAdViewId);
    return fullGsyVideoPlayer != null;
  }
  
  public static void pauseAd() {
    if (getInstance().listener() != null) {
      getInstance().listener().onVideoPause();
    }
  }
  
  public static void resumeAd() {
    if (getInstance().listener() != null) {
      getInstance().listener().onVideoResume();
    }
  }
  
  public static void resumeAdWithState(boolean seek) {
    if (GSYVideoManager.instance().listener() != null) {
      GSYVideoManager.instance().listener().onVideoResume(seek);
    }
  }
  
  public static void release() {
    // The listener gets onCompletion before the media player is released.
    if (getInstance().listener() != null) {
      getInstance().listener().onCompletion();
    }
    getInstance().releaseMediaPlayer();
  }
  
  /**
   * Private, so instances come only from getInstance, and init runs once per instance.
   */
  private VideoADManager() {
    init();
  }
}
