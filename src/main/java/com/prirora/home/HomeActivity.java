package com.prirora.home;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.appdata.AppPages;
import com.daldaren.component.commonlib.api.appdata.HomeTabData;
import com.daldaren.component.commonlib.api.appdata.ProductData;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.prirora.R;
import com.prirora.ui.AdActivity;
import com.prirora.wizards.LoginActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;

import app.common.util.ServiceProvider;
import app.commonlib.message.ViewStates;
import app.home.HomeFragmentFactory;
import app.privacy.lock.PrivacySettingsUtils;
import app.skin.SkinManager;
import app.ui.tabs.BackPressListener;
import app.ui.tabs.TabSwitchable;
import app.util.AppConstants;
import app.util.AppLog;

/**
 * The home screen: one tab per entry of the product config's home page, each tab's fragment made
 * by HomeFragmentFactory, under the toolbar the tabs fill with their title, center view and menus.
 * Without a signed-in account it hands over to the login screen.
 */
public class HomeActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "HomeActivity";
    public static final String EXTRA_FROM_LOGIN = "key_from_login";
    private static final String STATE_CURRENT_TAB = "current_tab";

    private final ArrayList<HomeTabData> tabs = new ArrayList<>();
    private final ArrayList<HomeTabView> tabViews = new ArrayList<>();
    private int contentId;
    private int currentTab = -1;
    private LinearLayout tabBar;

    /** The message store changed: a message arrived, was read or deleted, or a conversation went. */
    private final ContentObserver unreadObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            updateUnreadCount();
        }
    };

    /** Told when its tab is shown or hidden (fragments stay added and are only hidden). */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean isShowing);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ServiceProvider.getAccountManager().hasLogin(this)) {
            AppLog.i2(TAG, "not signed in, go to login");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        loadTabs();
        ((ViewGroup) findViewById(R.id.root)).addView(buildContent());
        int first = savedInstanceState != null ? savedInstanceState.getInt(STATE_CURRENT_TAB, -1) : -1;
        if (first < 0) {
            first = homePageIndex();
        }
        selectTab(first);
        updateUnreadCount();
        getContentResolver().registerContentObserver(SipMessage.THREAD_URI, true, unreadObserver);
        EventBus.getDefault().register(this);
        boolean fromLogin = getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, false);
        if (!fromLogin) {
            showAdIfReady();
        }
        // Refreshes the ad config for the next start.
        AdActivity.launch(this);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getTitleStringId() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFinishing()) {
            PrivacySettingsUtils.checkPatternLock(this);
        }
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(unreadObserver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrivacySettingsUtils.handleConfirmResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_TAB, currentTab);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = currentFragment();
        if (fragment instanceof BackPressListener && ((BackPressListener) fragment).onBackPressed()) {
            return;
        }
        // The home screen stays alive in the background, like the launcher left it.
        moveTaskToBack(true);
    }

    /**
     * Gives a view built in code (the tab views) the skin's value of one attribute: "textColor",
     * "src" or "background".
     */
    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        if (view == null || attrValueResId == 0) {
            return;
        }
        SkinManager skin = SkinManager.getInstance();
        if ("textColor".equals(attrName) && view instanceof TextView) {
            ((TextView) view).setTextColor(skin.getColorStateList(attrValueResId));
        } else if ("src".equals(attrName) && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(skin.getDrawable(attrValueResId));
        } else if ("background".equals(attrName)) {
            view.setBackground(skin.getDrawable(attrValueResId));
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public ArrayList<HomeTabData> getTabs() {
        return tabs;
    }

    private void loadTabs() {
        AppPages pages = MyApplication.getApp().getAppPages();
        if (pages == null) {
            // The launcher applies the config; a restored process reads the cached one.
            ProductData data = HomeConfig.queryConfig();
            pages = data != null && data.getAppConfig() != null ? data.getAppConfig().getPages() : null;
        }
        if (pages != null && pages.getHomePage() != null && pages.getHomePage().getTabs() != null) {
            tabs.addAll(pages.getHomePage().getTabs());
        }
        if (tabs.isEmpty()) {
            AppLog.e2(TAG, "the config names no home tabs");
            tabs.add(new HomeTabData(HomeTabData.TYPE_UNKNOWN, ""));
        }
    }

    private int homePageIndex() {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).isHomePage) {
                return i;
            }
        }
        return 0;
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(this);
        contentId = View.generateViewId();
        content.setId(contentId);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        tabBar = new LinearLayout(this);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        int barHeight = (int) (56 * getResources().getDisplayMetrics().density);
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        for (int i = 0; i < tabs.size(); i++) {
            HomeTabView tabView = new HomeTabView(this, tabs.get(i), i, tabs.size());
            tabView.setOnClickListener(new TabClickListener(this, i));
            tabViews.add(tabView);
            tabBar.addView(tabView);
        }
        onTabHostVisibility(new ViewStates.TabHostVisibility(true));
        return root;
    }

    /** A tab's screen hides the tab bar (a comment bar, a full-screen video) or shows it again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabHostVisibility(ViewStates.TabHostVisibility event) {
        // A single tab needs no tab bar.
        tabBar.setVisibility(event.getVisible() && tabs.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /** The conversation tab shows how many messages are unread (muted conversations left out). */
    private void updateUnreadCount() {
        int count = SipMessage.getUnreadMessageCount();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).isConversationList()) {
                tabViews.get(i).updateIndicator(tabs.get(i).route, count);
            }
        }
    }

    private static String tagOf(int position) {
        return "home_tab_" + position;
    }

    private Fragment currentFragment() {
        return currentTab < 0 ? null : getSupportFragmentManager().findFragmentByTag(tagOf(currentTab));
    }

    /** Shows the tab's fragment, creating it on first use, and hides the one shown before. */
    public void selectTab(int position) {
        if (position < 0 || position >= tabs.size() || position == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment old = currentFragment();
        if (old != null) {
            ft.hide(old);
            notifyShown(old, false);
        }
        Fragment fragment = fm.findFragmentByTag(tagOf(position));
        if (fragment == null) {
            fragment = HomeFragmentFactory.createFragment(tabs.get(position));
            ft.add(contentId, fragment, tagOf(position));
        } else {
            ft.show(fragment);
        }
        ft.commitNowAllowingStateLoss();
        notifyShown(fragment, true);
        currentTab = position;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setHasFocus(i == position);
        }
    }

    private static void notifyShown(Fragment fragment, boolean shown) {
        if (fragment instanceof TabSwitchable) {
            ((TabSwitchable) fragment).markCurrentTab(shown);
        }
        if (fragment instanceof VisibilityListener) {
            ((VisibilityListener) fragment).onVisibilityChanged(shown);
        }
    }

    /** The welcome ad, once per process, when its image has been downloaded. */
    private void showAdIfReady() {
        MyApplication app = MyApplication.getApp();
        if (AdActivity.adEnabled && app.needShowAd() && new File(AppConstants.AD_IMAGE_PATH).exists()) {
            app.setNeedShowAd(false);
            startActivity(new Intent(this, AdActivity.class));
        }
    }

    /**
     * Click on a tab. The body lives in handleTabClick, the form the click-tracing closure
     * (app.home.HomeClickTask) calls.
     */
    public static class TabClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart onClickStaticPart;

        static {
            Factory factory = new Factory("HomeActivity.java", TabClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.prirora.home.HomeActivity$TabClickListener",
                            "android.view.View", "v", "", "void"), 0);
        }

        public final HomeActivity activity;
        public final int position;

        public TabClickListener(HomeActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            handleTabClick(this, v, Factory.makeJP(onClickStaticPart, this, this, v));
        }

        public static void handleTabClick(TabClickListener listener, View v, JoinPoint joinPoint) {
            listener.activity.selectTab(listener.position);
        }
    }
}
