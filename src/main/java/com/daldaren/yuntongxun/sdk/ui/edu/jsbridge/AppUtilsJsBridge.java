/*
 * Lets a web page trigger app maintenance actions: starting an update check, resetting the cache
 * cleaner and reading the stored upgrade URL. Each action works through the stored
 * FragmentActivity or a singleton and returns at once.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge;

import androidx.fragment.app.FragmentActivity;

import com.daldaren.yuntongxun.sdk.jsbridge.MyeBridge;
import com.daldaren.yuntongxun.sdk.utils.NightlyUpdater;
import com.daldaren.yuntongxun.sdk.utils.UpdateUtils;

import app.util.SettingsHelper;
import app.common.CacheCleaner;

import org.jetbrains.annotations.NotNull;

/**
 * 关于APP相关的方法，包括清理缓存，检查升级等
 */
public final class AppUtilsJsBridge extends MyeBridge {
    @NotNull
    private String THIS_FILE;

    public FragmentActivity appCompatActivity;


    public AppUtilsJsBridge(@NotNull FragmentActivity appCompatActivity) {
        super();

        this.THIS_FILE = "MyeCustomJsBridge";
        setAppCompatActivity$voipSdk_release(appCompatActivity);
    }

    /**
     * Starts the update check on the stored activity with its flag argument set to true.
     */
    public final void checkUpdate(@NotNull String parameters) {
        UpdateUtils.getSingleton().doCheckUpdate(this.getAppCompatActivity$voipSdk_release(), true);
    }

    public final void clearCache(@NotNull String parameters) {
        // Clears by calling reset on the shared CacheCleaner instance; the activity is not needed
        // here.
        CacheCleaner.getInstance().reset();
    }

    /**
     * Returns the value saved under NightlyUpdater.updateUrlKey in the activity's settings.
     */
    @NotNull
    public final String getUpgradeUrl(@NotNull String parameters ) {
        return SettingsHelper.getInstance(this.getAppCompatActivity$voipSdk_release()).getString(NightlyUpdater.updateUrlKey);
    }

    @NotNull
    public final FragmentActivity getAppCompatActivity$voipSdk_release() {
        return this.appCompatActivity;
    }

    @NotNull
    public final String getTHIS_FILE() {
        return this.THIS_FILE;
    }

    public final void setAppCompatActivity$voipSdk_release(@NotNull FragmentActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    public final void setTHIS_FILE(@NotNull String thisFile) {
        this.THIS_FILE = thisFile;
    }

    /**
     * Leaves appCompatActivity null, so checkUpdate and getUpgradeUrl need the setter called
     * first.
     */
    public AppUtilsJsBridge() {
        this.THIS_FILE = "MyeCustomJsBridge";
    }
}
