package com.daldaren.component.commonlib.skinlibrary.listener;

/**
 * Progress of loading a skin package.
 */
public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed(String errMsg);

    void onProgress(int progress);
}
