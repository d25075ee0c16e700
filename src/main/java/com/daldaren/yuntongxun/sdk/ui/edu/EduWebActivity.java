/*
 * Hosts the web page fragment and links it to the rest of the app. onCreateContentView checks and
 * reads the launch extras, then restores or adds an EduWebFragment in R.id.container. The other
 * methods go through that shared field: JavaScript callbacks go to its hybrid JS interface,
 * toolbar requests apply only when it wants a toolbar, and back presses reach it first. Other
 * fragments are swapped into R.id.video_container on the back stack. Activity results go to the QQ
 * share service and, for contact selection, are passed back to the caller before the activity
 * finishes.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.ContactSelectWithInfo;
import com.daldaren.component.commonlib.api.appdata.Global;
import com.daldaren.component.commonlib.api.appdata.PageAdConfig;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.ui.offline.OfflineBroadcastManager;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.ad.AdDialogFragment;

import app.common.util.ServiceProvider;
import app.ui.tabs.BackPressListener;
import app.video.player.ToolbarVisibility;
import org.jetbrains.annotations.NotNull;
import app.hybrid.web.WebContainer;
import app.hybrid.event.IMessageEventObserver;
import app.hybrid.event.VideoScreenListener;
import app.util.AppLog;

import java.util.HashMap;

@Route(path = "/webview/webviewActivity")
@SuppressLint("SetJavaScriptEnabled")
public class EduWebActivity extends BasicToolBarAppComapctActivity implements WebContainer, ToolbarVisibility, IMessageEventObserver,VideoScreenListener {

    public static final int SELECTE_MUTI_CONTACT = 2;
    public static final int SELECTE_SIGLE_CONTACT = 1;
    /**
     * Set in onCreateContentView, either to the fragment restored in R.id.container or to a new
     * one built from the intent extras; callbackJs and the toolbar methods do nothing while it is
     * null.
     */
    public EduWebFragment eduWebFragment;
    private static final String THIS_FILE = "EduWebActivity";
    /**
     * Filled from the "icon", "key_title" and "username" extras by initData and returned by
     * getIcon, getName and getUsername.
     */
    public String icon;
    public String title;
    public String username;
    /**
     * Read from the "contact_info" extra; when its showEmpty or showGroups flag is set, a
     * successful activity result is passed back to the caller.
     */
    private ContactSelectWithInfo selectWithInfo;

    /**
     * Replace puts the new fragment in place of whatever R.id.video_container holds. Adding the
     * transaction to the back stack, named by the fragment's simple class name, lets a later back
     * press undo it.
     */
    @Override
    public void bindFragment(@NotNull FragmentManager fragmentManager, @NotNull Fragment fragment) {
        if (fragmentManager != null && fragment != null) {
            fragmentManager.beginTransaction().replace(R.id.video_container, fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();
        }
    }

    /**
     * Wraps the callback name in a bare JsCallBackDao, so the script receives only that name and
     * no other data.
     */
    @Override
    public void callbackJs(@NotNull String callBack) {
        if (eduWebFragment != null) {
            JsCallBackDao dao = new JsCallBackDao();
            dao.callback = callBack;
            eduWebFragment.getHybridJsInterface().callBackJs(dao);
        }

    }

    /**
     * Pages whose fragment has needToolbar false keep their toolbar state untouched;
     * showSightToolbar uses the same gate.
     */
    @Override
    public void hideSightToolbar() {
        if (eduWebFragment != null) {
            if (eduWebFragment.needToolbar) {
                hideToolbar();
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onScreenSwitch(boolean isFullScreen, boolean isSensorTriggered) {

    }

    /**
     * Precondition: the launch intent must carry the "grant" extra set to true, or a
     * SecurityException is thrown before any extra is read.
     */
    private void initData() {
        boolean grant = getIntent().getBooleanExtra("grant", false);
        if (!grant) {
            throw new SecurityException("should not use directly,use startWithPost instead of");

        }
        title = getIntent().getStringExtra("key_title");
        icon = getIntent().getStringExtra("icon");
        username = getIntent().getStringExtra("username");
        selectWithInfo = getIntent().getParcelableExtra("contact_info");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContentView(View container) {
        // initData runs first, so a launch without "grant" fails before any fragment is created.
        initData();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment restored into the container after recreation is kept, not added again.
        if (fragmentManager.findFragmentById(R.id.container) instanceof EduWebFragment) {
            eduWebFragment = (EduWebFragment) fragmentManager.findFragmentById(R.id.container);
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The new fragment receives the whole extras bundle, including the title, icon and contact
        // info read above.
        eduWebFragment = EduWebFragment.newInstanceForWebActivity(getIntent().getExtras());
        transaction.add(R.id.container, eduWebFragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share service is offered every result, whatever the request code, but only while
        // both it and the fragment's listener exist.
        if (eduWebFragment.getQqShareService() != null && eduWebFragment.iUiListener != null) {
            eduWebFragment.getQqShareService().handleActivityResult(requestCode, resultCode, data, eduWebFragment.iUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (selectWithInfo != null) {
                if (selectWithInfo.showEmpty || selectWithInfo.showGroups) {
                    // Reuses the launching intent as the result, so the caller gets back the
                    // original extras along with the selection.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    // Stays null when no data came back; "selected_contacts" is then still put in
                    // the bundle, holding null.
                    HashMap map = null;
                    if (data != null) {
                        map = (HashMap) data.getSerializableExtra("selected_contacts");
                        MessageEntity parcelableExtra = (MessageEntity) data.getParcelableExtra("selected_contacts_message");
                        if (parcelableExtra != null) {
                            bundle.putParcelable("selected_contacts_message", parcelableExtra);
                        }
                    }
                    bundle.putSerializable("selected_contacts", map);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance: if it returns true it has handled the press, for
        // example by moving back in its own history.
        if (eduWebFragment instanceof BackPressListener) {
            BackPressListener fragment = (BackPressListener) this.eduWebFragment;
            if (fragment.onBackPressed()) {
                return;
            }
        }

        // An exception from the default back handling, such as popping the fragment back stack, is
        // logged and not rethrown.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            AppLog.errorWithTrace(THIS_FILE, "onBackPressed", e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.edu_web_activity_layout;
    }

    @Override
    public int getNavigationIconId() {
        return 0;
    }

    @Override
    public int getTitleStringId() {
        return 0;
    }

    @Override
    public void showSightToolbar() {
        if (eduWebFragment != null) {
            if (eduWebFragment.needToolbar) {
                showToolbar();
            }
        }
    }

    @Override
    public void unbindFragment(@NotNull FragmentManager fragmentManager, @NotNull Fragment fragment) {
        if (fragmentManager != null && fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public String getIcon() {
        return this.icon;
    }

    @Override
    public String getName() {
        return this.title;
    }

    @Override
    public String getUsername() {
        return this.username;
    }

    /**
     * Shows the main page ad dialog only when every check passes: the "is_main_page" extra is set,
     * the app still wants an ad, the user is logged in, the app is online and config data is
     * loaded.
     */
    public void checkShowAdActivity() {
        if (getIntent().getBooleanExtra("is_main_page", false)) {
            if (MyApplication.getApp().needShowAd()) {
                if (ServiceProvider.getAccountManager().hasLogin(this)) {
                    if (!OfflineBroadcastManager.isOffline()) {
                        if (MyApplication.getApp().getAppConfigData() != null) {
                            Global global = MyApplication.getApp().getAppConfigData().getGlobal();
                            if (global != null) {
                                PageAdConfig mainPageAdImage = global.getMainPageAdImage();
                                if (mainPageAdImage != null && !TextUtils.isEmpty(mainPageAdImage.getImageSrc())) {
                                    // The ad is shown only when its whenToShow value equals the
                                    // main page constant.
                                    if (PageAdConfig.Companion.getWhenToShowMainPage().equals(mainPageAdImage.getWhenToShow())) {
                                        AdDialogFragment fragment = new AdDialogFragment();
                                        if (fragment.isAdded()) {
                                            return;
                                        }
                                        fragment.show(getSupportFragmentManager(), "AdDialogFragment");
                                    }
                                }
                            }
                            // Cleared whenever config data exists, even if global, the image or
                            // the timing check stopped the ad, so later calls stop at needShowAd.
                            MyApplication.getApp().setNeedShowAd(false);
                        }
                    }
                }
            }
        }
    }

}
