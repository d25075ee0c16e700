/*
 * Turns a HomeTabData into the fragment shown for a home tab, resolving it through ARouter. H5
 * tabs navigate to their route with the title, URL, home flags and tab id. Native tabs navigate to
 * their route, or to the HD conversation list on a pad. Any fragment produced must implement both
 * TabSwitchable and BackPressListener, or a ClassCastException is thrown. A null tab, a category
 * that is neither H5 nor native, or a navigation that yields null all fall back to a
 * HomeTabFragment built from "UNKNOWN".
 */
package app.home;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.appdata.HomeTabData;
import com.prirora.home.HomeTabFragment;

import app.ui.tabs.BackPressListener;
import app.ui.tabs.TabSwitchable;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.DeviceUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.Arrays;

public class HomeFragmentFactory {

    private static final String TAG = "HomeFragmentFactory";

    /**
     * The current server domain is compared against these entries by exact string, so a subdomain
     * or a variant with a port does not match.
     */
    private static ArrayList<String> trustedHosts = new ArrayList<String>(Arrays.asList(
            "campus.example", "campus01.example", "campus02.example", "campus03.example", "campus04.example",
            "campus05.example", "campus06.example", "campus07.example", "partner.example"
    ));

    public static Fragment createFragment(HomeTabData tabData) {

        if (tabData != null) {

            AppLog.d2(TAG, "createFragment:" + tabData.category + "," + tabData.route + "," + tabData.name);

            // 目前有三种类型：H5、Native、UNKNOWN


            Fragment fragment = null;
            if (tabData.isH5()) {
                Postcard postcard = ARouter.getInstance().build(tabData.route);
                postcard.withString("key_title", tabData.name)
                        .withString("key_url", tabData.url)
                        .withBoolean("is_home_page", tabData.isHomePage)
                        .withBoolean("is_home_tab", true)
                        .withString("pagemenu", tabData.id);
                // 白名单的不显示ToolBar
                if (trustedHosts.contains(AppConstants.getServerDomain())) {
                    postcard.withBoolean("needToolbar", false);
                }
                fragment = (Fragment) postcard.navigation();
            } else if (tabData.isNative()) {
                Postcard postcard;
                if("/home/conversationList".equals(tabData.route) && DeviceUtils.isPad(MyApplication.getApp().getContext())){
                    // 平板+带对话列表Tab(首页对话列表)时使用对话列表HD
                    postcard = ARouter.getInstance().build("/conversation/hdConversationList");
                }else {
                    postcard = ARouter.getInstance().build(tabData.route);
                }
                // The extras use the configured route, so on a pad key_arouter_path stays
                // "/home/conversationList" even though "/conversation/hdConversationList" is the
                // one opened.
                postcard.withString("HomeTabDatanName", tabData.name)
                        .withString("key_arouter_path", tabData.route);
                fragment = (Fragment) postcard.navigation();
            }

            if (fragment != null) {
                // The two checks run in order, so a fragment missing both interfaces reports only
                // the first.
                if (!(fragment instanceof TabSwitchable)) {
                    AppLog.e2(TAG, "the fragment must implement ITab");
                    throw new ClassCastException("the fragment must implement ITab");
                }

                if (!(fragment instanceof BackPressListener)) {
                    AppLog.e2(TAG, "the fragment must implement IBackListener");
                    throw new ClassCastException("the fragment must implement IBackListener");
                }
                return fragment;
            }
            // Reached when the category matched neither branch or navigation returned null.
            return HomeTabFragment.newInstance(new HomeTabData("UNKNOWN", "未知类型"));
        }
        return HomeTabFragment.newInstance(new HomeTabData("UNKNOWN", "未知类型"));
    }


}
