package com.daldaren.live.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.componentservice.live.LiveViewService;
import com.daldaren.live.ui.LiveVideoFragment;

import org.jetbrains.annotations.NotNull;

/**
 * The live viewer's provider (DeviceCheck.isLiveVideoAvailable looks for its path): hands the web
 * page's danmaku, end of stream and back presses to the LiveVideoFragment it was given.
 */
@Route(path = "/live/videoservice")
public class LiveViewServiceImpl implements LiveViewService {
    private LiveVideoFragment liveVideoFragment;

    @Override
    public void init(Context context) {
    }

    @Override
    public void setFragment(@NotNull Fragment fragment) {
        if (fragment instanceof LiveVideoFragment) {
            liveVideoFragment = (LiveVideoFragment) fragment;
        }
    }

    @Override
    public void showOneDm(@NotNull String text) {
        if (liveVideoFragment != null) {
            liveVideoFragment.sendDanmaku(text);
        }
    }

    @Override
    public void onLiveCompleted() {
        if (liveVideoFragment != null) {
            liveVideoFragment.onPlaybackCompleted();
        }
    }

    @Override
    public boolean onBackPressed() {
        return liveVideoFragment != null && liveVideoFragment.onBackPressed();
    }
}
