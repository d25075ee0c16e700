/*
 * Base activity that applies a stored font scale to every screen, keeps a static registry of live
 * instances so that an entrance screen can close them all, and manages one delayed wait dialog.
 * The registry is filled in onCreate and emptied in onDestroy. When finish() runs on an instance
 * whose class name was added through addEntranceActivityName, every registered activity is
 * finished. Offline broadcasts are registered between onResume and onPause, urgent message
 * broadcasts follow window focus, and one flag gates both.
 */
package com.daldaren.component.commonlib.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.skinlibrary.base.SkinBaseActivity;
import com.daldaren.component.commonlib.ui.offline.OfflineBroadcastManager;
import com.daldaren.component.commonlib.urgent.UrgentBroadcastManager;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;

import app.util.AppLog;
import app.util.SettingsHelper;
import app.util.VersionUtils;
import ui.toolbar2.InputMethodHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 当前页面的基本Activity
 * 增加了查询的等待框方法
 */
public abstract class BasicAppComapctActivity extends SkinBaseActivity {
    /**
     * Results carrying this request code go to the ActivityResultListener instead of to the
     * fragments.
     */
    public static final int INLINE_REQUEST_CODE = 1221;
    private static final String THIS_FILE = "BasicAppComapctActivity";
    @Nullable
    private ActivityResultListener listener;
    /**
     * Evaluated once, when the class loads, so debug logging in the clear loop depends on the
     * connection state at that moment.
     */
    private static final boolean DEBUG = MyApplication.getApp().isConnected();
    /**
     * Shared by all instances and keyed by each activity's hashCode; weak references let an
     * activity be collected even while its entry remains.
     */
    private static HashMap<Integer, WeakReference<BasicAppComapctActivity>> activities = new HashMap();
    private WaitingDialogHandler waitingDialogHandler;
    /**
     * Each instance has its own set, and finish() looks only for the simple name of that
     * instance's class.
     */
    private HashSet<String> entranceActivityNames = new HashSet();
    private boolean isResigterOfflineBroadcast = true;

    /**
     * The screen named FontSizeSettingActivity always gets scale 1.0; every other screen reads the
     * stored font scale.
     */
    private float getFontSize(Context newBase) {
        return this.getClass().getSimpleName().equals("FontSizeSettingActivity") ? 1.0F : SettingsHelper.getInstance(newBase).getFontScale();
    }

    public void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // The fragment is added to the container with this fixed view id; commit() schedules the
        // add rather than running it at once.
        fragmentTransaction.add(16908290, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        float fontScale = this.getFontSize(newBase);
        Context context;
        // On M and above the scale goes into a new configuration context; older versions instead
        // rewrite the configuration in getResources() on every call.
        if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
            Configuration configuration = newBase.getResources().getConfiguration();
            configuration.fontScale = fontScale;
            context = newBase.createConfigurationContext(configuration);
        } else {
            context = newBase;
        }

        super.attachBaseContext(context);
    }

    /**
     * 加入入口类
     *
     * @param entranceActivityName
     */
    public void addEntranceActivityName(String entranceActivityName) {
        entranceActivityNames.add(entranceActivityName);
    }

    /**
     * 从入口集合移除
     *
     * @param entranceActivityName
     */
    public void removeEntranceActivityName(String entranceActivityName) {
        entranceActivityNames.remove(entranceActivityName);
    }

    /**
     * 关闭之前记录的所有activity
     */
    public void clearAllSherlockFragmentActivities() {
        // The map is copied and cleared before anything is finished. If a finished activity is
        // itself an entrance screen, its finish() calls back here, finds the map empty and
        // finishes nothing.
        HashMap<Integer, WeakReference<BasicAppComapctActivity>> activitiesChecked = new HashMap(activities);
        activities.clear();
        int left = activitiesChecked.size();
        if (DEBUG) {
            AppLog.d2(THIS_FILE, "left activities: " + left);
        }

        Iterator<WeakReference<BasicAppComapctActivity>> iterator = activitiesChecked.values().iterator();

        while (true) {
            WeakReference reference;
            BasicAppComapctActivity finishCab;
            do {
                if (!iterator.hasNext()) {
                    if (DEBUG) {
                        AppLog.d2(THIS_FILE, "clearAllBasicAppComapctActivites DONE!!!");
                    }
                    return;
                }

                reference = iterator.next();
                finishCab = null;
            } while (reference == null);

            finishCab = (BasicAppComapctActivity) reference.get();
            // A null referent means the activity was already collected; activities that are
            // already finishing are only logged.
            if (finishCab != null) {
                boolean isFinishing = finishCab.isFinishing();
                if (!isFinishing) {
                    finishCab.finish();
                }

                if (DEBUG) {
                    AppLog.d2(THIS_FILE, "left activity: " + finishCab + " is finishing? " + isFinishing);
                }
            }
        }
    }

    public void finish() {
        super.finish();
        // This runs after super.finish(), so this activity already reports isFinishing and the
        // clear loop does not finish it again.
        if (this.entranceActivityNames.contains(this.getClass().getSimpleName())) {
            this.clearAllSherlockFragmentActivities();
        }

    }

    public Resources getResources() {
        float fontScale = this.getFontSize(this);
        Resources res = super.getResources();
        if (!VersionUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
            Configuration configuration = res.getConfiguration();
            configuration.fontScale = fontScale;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }

        return res;
    }

    public void hiddenSoft() {
        InputMethodHelper.hideSoftInput(this, this.getWindow().getDecorView());
    }

    /**
     * 隐藏等待框
     */
    public void hideDelayWaitDialog() {
        if (this.waitingDialogHandler != null) {
            this.waitingDialogHandler.cancel();
            this.waitingDialogHandler = null;
        }

    }

    public boolean isResigterOfflineBroadcast() {
        return this.isResigterOfflineBroadcast;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List fragments;
        // Example: a result with code 1221 goes only to the listener, or is logged as an error
        // when none is set; any other code goes to every fragment returned by getFragments().
        if (requestCode == INLINE_REQUEST_CODE) {
            if (this.listener != null) {
                this.listener.onResult(requestCode, resultCode, data);
            } else {
                AppLog.e2(THIS_FILE, "onActivityResult listener is null");
            }
        } else {
            fragments = this.getSupportFragmentManager().getFragments();
            if (fragments != null) {
                Iterator iterator = fragments.iterator();

                while (iterator.hasNext()) {
                    Fragment fragment = (Fragment) iterator.next();
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same hashCode key that onDestroy removes.
        activities.put(Integer.valueOf(this.hashCode()), new WeakReference(this));
    }

    public void onDestroy() {
        super.onDestroy();
        this.hideDelayWaitDialog();
        WeakReference<BasicAppComapctActivity> reference = activities.remove(Integer.valueOf(this.hashCode()));
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodHelper.hideSoftInput(this, this.getWindow().getDecorView());
        // The flag must keep the same value across a resume/pause pair, so that each register here
        // gets a matching unregister.
        if (this.isResigterOfflineBroadcast()) {
            OfflineBroadcastManager.unregisterOfflineBroadcast(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isResigterOfflineBroadcast()) {
            OfflineBroadcastManager.registerOfflineBroadcast(this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.isResigterOfflineBroadcast()) {
            // Urgent message broadcasts are received only while the window has focus.
            if (hasFocus) {
                UrgentBroadcastManager.registerUrgentMessageBroadcast(this);
            } else {
                UrgentBroadcastManager.unregisterUrgentMessageBroadcast(this);
            }
        }

    }

    public void setActivityResultListener(ActivityResultListener listener) {
        // Null is ignored, so a listener that has been set cannot be cleared through this method.
        if (listener != null) {
            this.listener = listener;
        }

    }

    public void setResigterOfflineBroadcast(boolean resigterOfflineBroadcast) {
        this.isResigterOfflineBroadcast = resigterOfflineBroadcast;
    }

    /**
     * 显示等待框
     */
    public void showDelayWaitDialog() {
        // The earlier handler is cancelled first, so only the latest one stays live;
        // hideDelayWaitDialog and onDestroy cancel it.
        if (this.waitingDialogHandler != null) {
            this.waitingDialogHandler.cancel();
            this.waitingDialogHandler = null;
        }

        this.waitingDialogHandler = new WaitingDialogHandler(this);
        this.waitingDialogHandler.show();
    }

    /**
     * 显示等待框
     *
     * @param resId  提示文字
     */
    public void showDelayWaitDialog(int resId) {
        if (this.waitingDialogHandler != null) {
            this.waitingDialogHandler.cancel();
            this.waitingDialogHandler = null;
        }

        // Same replacement rule as the no-argument version, but the dialog shows the given string
        // resource.
        this.waitingDialogHandler = new WaitingDialogHandler(this);
        this.waitingDialogHandler.showWithResId(resId);
    }

    /**
     * 返回toolbar的id，默认为0
     *
     * @return
     */
    public int getToolBarId() {
        // Subclasses may override this to supply their toolbar id.
        return 0;
    }

    public interface ActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }
}
