/*
 * Exposes a video play fragment through the VideoPlayService interface, registered for lookup by
 * route path. init stores the context, and setFragment stores the fragment only when it is a
 * VideoPlayFragment. The play time, status, listener, live-completion and back-press calls each
 * check the stored fragment first. Without a fragment they do nothing or return a fallback: 0,
 * false, or a status string read from resources through the context. So init must run before
 * getPlayStatus can be called without a fragment. setFragment should come before
 * setPlayStateListener, or the listener is dropped.
 */
package video.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.componentservice.VideoPlayService;
import com.daldaren.video.R;
import com.daldaren.yuntongxun.sdk.ui.VideoPlayFragment;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import display.util.PlayStateListener;

/**
 * Routing path under which this service is found at runtime. Changing it breaks lookups that use
 * the old path.
 */
@Route(path = "/video/videoplayservice")
public final class VideoPlayServiceImpl implements VideoPlayService {
    public Context mContext;
    public VideoPlayFragment videoPlayFragment;

    @Override
    public long getPlayTime() {
        if (videoPlayFragment != null){
            return videoPlayFragment.getPlayTime();
        }
        return 0;
    }

    @NotNull
    @Override
    public String getPlayStatus() {
        if (videoPlayFragment != null){
            return videoPlayFragment.getPlayStatus();
        }
        // Fallback needs mContext. If init was never called, getMContext throws here.
        return getMContext().getResources().getString(R.string.txt_video_status_prepare);
    }

    // Throws if init() has not been called yet.
    @NotNull
    public final Context getMContext() {
        Context context = this.mContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }

        return context;
    }

    // Throws if no fragment has been set yet.
    @NotNull
    public final VideoPlayFragment getVideoPlayFragment() {
        VideoPlayFragment fragment = this.videoPlayFragment;
        if (fragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("videoPlayFragment");
        }

        return fragment;
    }

    public final void setMContext(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.mContext = context;
    }

    public final void setVideoPlayFragment(@NotNull VideoPlayFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<set-?>");
        this.videoPlayFragment = fragment;
    }

    @Override
    public void setFragment(@NotNull Fragment fragment) {
        // Throws on a null argument. A non-null fragment of another type is ignored, and any
        // fragment stored earlier is kept.
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        if (fragment instanceof VideoPlayFragment){
            this.setVideoPlayFragment((VideoPlayFragment) fragment);
        }
    }

    @Override
    public void setPlayStateListener(@Nullable PlayStateListener listener) {
        // The listener is only forwarded to a fragment already stored. It is not kept for later,
        // so a call made before setFragment is lost.
        if (videoPlayFragment != null) {
            videoPlayFragment.setPageStateListener(listener);
        }
    }

    @Override
    public void onLiveCompleted() {
        if (videoPlayFragment != null){
            getVideoPlayFragment().onLiveCompleted();
        }
    }

    @Override
    public void init(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.setMContext(context);
    }

    @Override
    public boolean onBackPressed() {
        if (videoPlayFragment != null){
          return   getVideoPlayFragment().onBackPressed();
        }
        // Returning false when no fragment is set leaves back handling to the caller.
        return false;
    }
}
