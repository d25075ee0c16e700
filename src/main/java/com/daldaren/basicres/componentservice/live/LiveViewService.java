package com.daldaren.basicres.componentservice.live;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.jetbrains.annotations.NotNull;

/**
 * ARouter provider for the live-stream viewer hosted in a caller's fragment; LiveService is the
 * publishing side.
 */
public interface LiveViewService extends IProvider {

    void setFragment(@NotNull Fragment fragment);

    void showOneDm(@NotNull String text);

    /**
     * The stream has ended, as reported by the web page.
     */
    void onLiveCompleted();

    boolean onBackPressed();
}
