package com.daldaren.live.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.componentservice.live.LiveService;
import com.daldaren.live.ui.RtmpPublishFragment;
import com.daldaren.live.ui.RtmpPublishFragment2;

import org.jetbrains.annotations.NotNull;

/**
 * The RTMP publisher's provider (DeviceCheck.isLiveServiceAvailable looks for its path): hands the
 * web page's danmaku and back presses to the RtmpPublishFragment it was given and to the
 * publisher that fragment starts.
 */
@Route(path = "/live/liveservice")
public class LiveServiceImpl implements LiveService {
    private RtmpPublishFragment publishFragment;

    @Override
    public void init(Context context) {
    }

    @Override
    public void setFragment(@NotNull Fragment fragment) {
        if (fragment instanceof RtmpPublishFragment) {
            publishFragment = (RtmpPublishFragment) fragment;
        }
    }

    @Override
    public boolean isAdded() {
        return publishFragment != null && (publishFragment.isAdded() || publishFragment.getPublisher().isAdded());
    }

    /** The danmaku list belongs to the publisher; it has no back step of its own. */
    @Override
    public boolean onDmBackPressed() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        if (publishFragment == null) {
            return false;
        }
        RtmpPublishFragment2 publisher = publishFragment.getPublisher();
        return publisher.isAdded() ? publisher.onBackPressed() : publishFragment.onBackPressed();
    }

    @Override
    public void showOneDm(@NotNull String text) {
        if (publishFragment != null && publishFragment.getPublisher().isAdded()) {
            publishFragment.getPublisher().sendDanmaku(text);
        }
    }
}
