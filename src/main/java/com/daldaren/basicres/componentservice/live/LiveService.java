/*
 * ARouter provider contract through which a host gives a live component its Fragment, forwards
 * back presses and shows text with showOneDm.
 */
package com.daldaren.basicres.componentservice.live;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.jetbrains.annotations.NotNull;

public interface LiveService extends IProvider {

    boolean isAdded();

    boolean onDmBackPressed();

    boolean onBackPressed();

    void showOneDm(@NotNull String text);

    void setFragment(@NotNull Fragment fragment);

}
