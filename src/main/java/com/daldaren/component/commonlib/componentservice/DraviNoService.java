/*
 * Lets other modules drive the DraviNo call module: init with a context, login with an app id,
 * user and signature, logout, release.
 */
package com.daldaren.component.commonlib.componentservice;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the audio/video call module.
 */
public interface DraviNoService extends IProvider {

    void init(Context context);

    void login(int sdkAppId, String userId, String userSig);

    void logout();

    void release();
}
