/*
 * ARouter provider with one call, weChat, which takes a required Context, an int flag and an
 * optional url, title, text and bitmap.
 */
package com.daldaren.basicres.componentservice.wxshare;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WxShareService extends IProvider {
    void weChat(@NotNull Context context, int flag, @Nullable String url, @Nullable String title, @Nullable String shareContent, @Nullable Bitmap shareImgBitmap);
}
