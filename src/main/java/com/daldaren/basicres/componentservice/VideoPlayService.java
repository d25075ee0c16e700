package com.daldaren.basicres.componentservice;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import display.util.PlayStateListener;

/**
 * ARouter provider for a video player fragment, looked up by path from other modules.
 */
public interface VideoPlayService extends IProvider {

    @NotNull
    String getPlayStatus();

    long getPlayTime();

    /**
     * Returns true when the player consumed the back press.
     */
    boolean onBackPressed();

    void setFragment(@NotNull Fragment fragment);

    /** Told of each state change of the fragment's player, after the page's own callbacks. */
    void setPlayStateListener(@Nullable PlayStateListener listener);

    void onLiveCompleted();
}
