/*
 * Shows the user's own tab: SIP username, display name, work status and a menu of entries laid out
 * as a grid or a list. onCreateView builds the menu from the page config named in the fragment
 * arguments plus built-in entries, then attaches the click listeners. It shows cached values and
 * asks MineManager for the user's own profile; this fragment is the callback, and its onComplete
 * refreshes the name and status. onResume fetches free disk space and the untreated count, caches
 * each in SettingsHelper and pushes it to the adapter. Menu clicks open ARouter routes or web
 * pages; work-status edits come back through onActivityResult.
 */
package com.prirora.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.basicres.api.wrok.UntreatedCount;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.appdata.AppPages;
import com.daldaren.component.commonlib.api.appdata.BasePageConfig;
import com.daldaren.component.commonlib.api.appdata.MinePageConfig;
import com.daldaren.component.commonlib.api.appdata.PageMenuConfig;
import com.daldaren.component.commonlib.api.disk.DiskMy;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.db.room.entity.UserProfile;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.prirora.R;
import com.prirora.home.HomeActivity;

import app.ui.tabs.BackPressListener;
import app.ui.tabs.TabSwitchable;
import app.transfer.ProcessNotifyInterface;
import app.chat.socket.MineManager;
import com.app.common.base.util.AppFlavor;
import app.util.JsonUtils;
import app.util.AppLog;
import app.util.SettingsHelper;
import ui.toolbar2.DeviceCheck;
import app.me.menu.MenuAdapter;
import app.config5.CommonConfig;
import app.router2.AudioPlayer;
import app.router2.WorkRouter;
import app.org.OrgApi;
import app.router.EduWebUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/common/mine")
public class MineFragment extends BasicNoToolBarFragment implements HomeActivity.VisibilityListener, TabSwitchable, BackPressListener, ProcessNotifyInterface {
    private static final String TAG = "MineFragment";

    private TextView userNameView;
    private TextView nameView;

    private GridView gridView = null;
    private ListView listView = null;
    /**
     * Set from MinePageConfig.isGrid() in loadMenuConfigs and false when no config is found. It
     * picks which of gridView and listView receives the adapter and becomes visible, and it is
     * also passed to MenuAdapter.
     */
    private boolean isGridMode = false;

    /**
     * Assigned in refreshUserInfo. Its username is the last fallback for the display name, the key
     * for the untreated-count cache and the lookup for cached caller info. It is used even when
     * isValid() is false.
     */
    private SipProfile sipProfile;

    private UserProfile userProfile;

    private WaitingDialogHandler waitingDialogHandler;

    private MenuAdapter adapter;
    /**
     * Recreated by each loadMenuConfigs call and handed to MenuAdapter. It must be filled before
     * setupAdapterView runs.
     */
    private List<PageMenuConfig> menuConfigs;

    public static final String FREE_SPACE_DATA_KEY = "mine_free_space_data";
    public static final String UNTREATED_COUNT_KEY_PREFIX = "mine_untreated_count_";
    /**
     * The two request codes let onActivityResult tell the work-status screen from the settings
     * screen; other codes go straight to the superclass.
     */
    public static final int REQUEST_CODE_WORK_STATUS = 0x2766;
    public static final int REQUEST_CODE_SETTING = 0x2767;

    private String homeTabTitle;
    /**
     * Starts true and changes only through markCurrentTab.
     */
    private boolean currentTab = true;

    private TextView workStatusView;

    // Entry points used by the separately compiled click listeners.
    public static void onMenuItemClickBridge(MineFragment fragment, AdapterView parent, int position) {
        fragment.handleMenuItemClick(parent, position);
    }

    public static void onWorkStatusClickBridge(MineFragment fragment) {
        fragment.startChangeWorkStatusActivity();
    }

    @Override
    public String getTitleString() {
        // With no "HomeTabDatanName" argument, or an empty one, this returns null.
        if (!TextUtils.isEmpty(homeTabTitle)) {
            return homeTabTitle;
        }
        return null;
    }

    @Override
    public int getTitleStringId() {
        AppLog.d2(TAG, "mine: getTitleStringId");
        return R.string.erm_tab_mine_text;
    }

    @Override
    public int getCenterToolBarLayoutId() {
        return 0;
    }

    @Override
    public void onCreateCenterToolBarView(View view) {

    }

    @Override
    public boolean isCurrentTab() {

        return currentTab;
    }

    @Override
    public void markCurrentTab(boolean currentTab) {
        this.currentTab = currentTab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View mineView = inflater.inflate(R.layout.mine_layout, container, false);

        userNameView = mineView.findViewById(R.id.userNameTextView);
        workStatusView = (TextView) mineView.findViewById(R.id.tv_work_status);
        // The view is only hidden on unsupported devices. Its click listener and updateWorkStatus
        // calls still run.
        if (!DeviceCheck.isWorkStatusSupported()) {
            workStatusView.setVisibility(View.GONE);
        }
        nameView = mineView.findViewById(R.id.nameTextView);
        gridView = (GridView) mineView.findViewById(R.id.my_grid_view);
        listView = (ListView) mineView.findViewById(R.id.my_list_view);
        // Both start hidden; setupAdapterView makes exactly one of them visible, depending on
        // isGridMode.
        gridView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        // The order matters. loadMenuConfigs fills menuConfigs and isGridMode before
        // setupAdapterView builds the adapter. initData creates waitingDialogHandler, which
        // onResume uses. refreshUserInfo sets sipProfile. loadCachedFreeSpace needs the adapter
        // created by setupAdapterView.
        loadMenuConfigs();
        initData();
        initListener(mineView);
        setupAdapterView();
        refreshUserInfo();
        loadCachedFreeSpace();
        gridView.setFocusable(false);

        return mineView;
    }

    private void loadMenuConfigs() {
        menuConfigs = new ArrayList<>();
        Bundle arguments = getArguments();
        if (arguments != null) {
            AppPages appPages = MyApplication.getApp().getAppPages();
            if (appPages != null && appPages.getPageConfig() != null) {
                // The page config is looked up by the "key_arouter_path" argument. If nothing
                // matches, no configured items are added and isGridMode keeps its value.
                String aRouterPath = arguments.getString("key_arouter_path");
                BasePageConfig basePageConfig = appPages.getPageConfig().get(aRouterPath);
                if (basePageConfig != null) {
                    // Also stores the page's toolbar menus, their ids and the overflow icon in
                    // fields this class does not declare itself.
                    menuIds = PageMenuConfig.getToolbarMenuIds(menuList = basePageConfig.getMenus());
                    overflowIcon = basePageConfig.getOverflowIcon();

                    // The page's content is JSON parsed into MinePageConfig. A null result skips
                    // both the items and the grid flag.
                    MinePageConfig minePageConfig = JsonUtils.fromJson(basePageConfig.getContent(), MinePageConfig.class);
                    if (minePageConfig != null) {
                        if (minePageConfig.getItems() != null) {
                            // Internal organisations get every item. For others, items whose route
                            // equals one of the two work routes, ignoring case, are dropped. For
                            // example, "/WORK/myWorkThreetypeActivity" is removed too.
                            if (CommonConfig.UserInfoPrefs.isInternalOrg(requireContext())) {
                                menuConfigs.addAll(minePageConfig.getItems());
                            } else {
                                for (PageMenuConfig config : minePageConfig.getItems()) {
                                    if (!"/work/myPublishOrOpinionActivity".equalsIgnoreCase(config.getRoute())
                                            && !"/work/myWorkThreetypeActivity".equalsIgnoreCase(config.getRoute())) {
                                        menuConfigs.add(config);
                                    }
                                }
                            }
                        }
                        isGridMode = minePageConfig.isGrid();
                    }
                }
            }
        }

        // Runs even when there are no arguments or no matching config, so the built-in entries can
        // still appear.
        addDefaultMenuItems();
    }

    private void addDefaultMenuItems() {
        // With the built-in menu flavor, everything gathered from config is discarded. Four fixed
        // NATIVE entries replace it, the last using the "/common/setting" route that
        // handleMenuItemClick opens for a result.
        if (AppFlavor.useBuiltInMenu()) {
            menuConfigs.clear();
            PageMenuConfig config = new PageMenuConfig();
            config.setName("\u6211\u7684\u6536\u85cf");
            config.setRoute("/collect/myCollectActivity");
            config.setCategory("NATIVE");
            menuConfigs.add(config);

            PageMenuConfig clouddiskactivity = new PageMenuConfig();
            clouddiskactivity.setName("\u6211\u7684\u4e91\u76d8");
            clouddiskactivity.setRoute("/clouddisk/myCloudDiskActivity");
            clouddiskactivity.setCategory("NATIVE");
            menuConfigs.add(clouddiskactivity);

            PageMenuConfig schedule = new PageMenuConfig();
            schedule.setName("\u6211\u7684\u65e5\u7a0b");
            schedule.setRoute("/schedule/ScheduleHomeActivity");
            schedule.setCategory("NATIVE");
            menuConfigs.add(schedule);

            PageMenuConfig setting = new PageMenuConfig();
            setting.setName("\u8bbe\u7f6e");
            setting.setRoute("/common/setting");
            setting.setCategory("NATIVE");
            menuConfigs.add(setting);
        }

        // When connected, two more entries are appended: an H5 entry loading a page from the app's
        // assets, and a NATIVE schedule entry. Together with the built-in menu this gives two
        // entries with the schedule route.
        if (MyApplication.getApp().isConnected()) {
            PageMenuConfig jsBridgeMenuConfig = new PageMenuConfig();
            jsBridgeMenuConfig.setName("JsBridge");
            jsBridgeMenuConfig.setUrl("file:///android_asset/demo.html");
            jsBridgeMenuConfig.setRoute("/webview/webviewActivity");
            jsBridgeMenuConfig.setCategory("H5");
            menuConfigs.add(jsBridgeMenuConfig);

            PageMenuConfig schedule = new PageMenuConfig();
            schedule.setName("\u65e5\u7a0b");
            schedule.setRoute("/schedule/ScheduleHomeActivity");
            schedule.setCategory("NATIVE");
            menuConfigs.add(schedule);
        }
    }

    private void setupAdapterView() {
        // The adapter is created at most once per fragment instance.
        if (adapter == null) {
            adapter = new MenuAdapter(getActivity(), menuConfigs, isGridMode);
        }

        if (isGridMode) {
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
        } else {
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void initListener(View mineView) {
        // Both views get a listener, though only the visible one can be tapped.
        listView.setOnItemClickListener(new MineFragment$ListItemClickListener(this));
        gridView.setOnItemClickListener(new MineFragment$GridItemClickListener(this));

        workStatusView.setOnClickListener(new MineFragment$WorkStatusClickListener(this));
    }

    private void refreshUserInfo() {
        sipProfile = SipProfile.getActiveProfile();
        // When the profile is not valid, the username view keeps its layout text, but
        // sipProfile.username is still used below.
        if (sipProfile.isValid()) {
            userNameView.setText(sipProfile.username);
        }

        // Passing null makes updateDisplayName fall back to the cached Chinese name, then the SIP
        // username.
        updateDisplayName(null);
        // Shows the cached status at once; the profile request below may replace it in onComplete.
        final String workStatus = CallerInfo.getCallerInfoFromCache(
                getActivity(), sipProfile.username).getWorkStatus();
        updateWorkStatus(workStatus);

        // Asynchronous. The result arrives in this fragment's onComplete, which acts only on
        // status 200.
        MineManager.getDefault().getOwnProfile(getActivity(), this);
    }

    private void initData() {
        waitingDialogHandler = new WaitingDialogHandler(getActivity());

        Bundle extraData = getArguments();
        if (extraData != null) {
            homeTabTitle = getArguments().getString("HomeTabDatanName");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        fetchDiskSpace();
        fetchUntreatedCount();
        // Relies on initData, run from onCreateView, having created the handler.
        waitingDialogHandler.cancel();
    }

    private void loadCachedFreeSpace() {
        final long cachedFreeSpace = SettingsHelper.getInstance(getActivity()).getLong(FREE_SPACE_DATA_KEY);
        // Only a positive cached value reaches the adapter. A zero or negative read leaves the
        // adapter's free space as it was.
        if (cachedFreeSpace > 0) {
            adapter.setFreeSpace(cachedFreeSpace);
        }
    }

    private void fetchDiskSpace() {
        Disk.getDiskInfo(getActivity(), new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String responseBody) {
                // Only a non-empty body that parses to a positive free space updates the cache and
                // the adapter. Failures and zero values are ignored, so the last cached figure
                // stays.
                if (!TextUtils.isEmpty(responseBody)) {
                    DiskMy.Response response = DiskMy.parseResponse(responseBody);
                    if (response != null) {
                        final long freeSpace = response.freeSpace;
                        if (freeSpace > 0) {
                            saveFreeSpaceCache(freeSpace);
                            adapter.setFreeSpace(response.freeSpace);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int failType) {

            }

            @Override
            public void onComplete(int statusCode, String responseBody) {
                AppLog.d2(TAG, "\u4e91\u76d8--statusCode");
            }
        });
    }

    private void fetchUntreatedCount() {
        // The body returned by fetchDefaultOrg is parsed as an UntreatedCount response.
        OrgApi.fetchDefaultOrg(getActivity(), new ProcessNotifyInterface() {
            @Override
            public void onComplete(int statusCode, String responseBody) {
                AppLog.d2(TAG, "statusCode:" + statusCode);
            }

            @Override
            public void onSuccess(String responseBody) {

                AppLog.d2(TAG, "getUntreatedCountFromRemote");

                if (!TextUtils.isEmpty(responseBody)) {
                    UntreatedCount.Response response = UntreatedCount.parseResponse(responseBody);

                    // A total of 0 is accepted and a negative one is rejected. The whole raw body
                    // is cached, not the parsed count.
                    if (response != null && response.all >= 0) {
                        saveUntreatedCountCache(responseBody);
                        adapter.setUntreatedCount(response);
                    }
                }
            }

            @Override
            public void onFailure(int failType) {

            }
        });
    }

    /**
     * Receives the user's own profile requested via MineManager. Only status 200 is handled. The
     * parsed profile is saved, its name and work status are shown, and it is copied into
     * EduContacts. An empty Chinese name still falls back through updateDisplayName.
     */
    @Override
    public void onComplete(int statusCode, String responseBody) {
        if (statusCode == 200) {
            UserProfile profile = JsonUtils.fromJson(responseBody, UserProfile.class);
            userProfile = profile;
            if (profile != null) {
                profile.save();
                updateDisplayName(userProfile.getCnname());
                updateWorkStatus(userProfile.getWorkStatus());
                EduContacts.saveUserProfile(getContext(), userProfile);
            }
        }
    }

    /**
     * Left empty: all profile handling happens in onComplete.
     */
    @Override
    public void onSuccess(String responseBody) {

    }

    @Override
    public void onFailure(int failType) {

    }

    private void startChangeWorkStatusActivity() {
        Intent intent = new Intent(getActivity(), ChangeWorkStatusActivity.class);
        // The result returns to onActivityResult under REQUEST_CODE_WORK_STATUS.
        startActivityForResult(intent, REQUEST_CODE_WORK_STATUS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For settings, nothing is done beyond the name refresh below. A work-status RESULT_OK
        // rereads the cached status and re-requests the profile. Unknown codes are passed to super
        // and return early, so the display name is untouched. Example: REQUEST_CODE_SETTING with
        // RESULT_OK leads to updateDisplayName(null), then super.
        switch (requestCode) {
            case REQUEST_CODE_SETTING: {
                break;
            }
            case REQUEST_CODE_WORK_STATUS: {
                final String workStatus;
                if (resultCode == Activity.RESULT_OK) {
                    workStatus = CallerInfo.getCallerInfoFromCache(
                            getActivity(), sipProfile.username).getWorkStatus();
                    updateWorkStatus(workStatus);

                    MineManager.getDefault().getOwnProfile(getActivity(), this);
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }

        // For either known code, an OK result reloads the display name from the cache or the
        // username.
        if (resultCode == Activity.RESULT_OK) {
            updateDisplayName(null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleMenuItemClick(AdapterView<?> parent, int position) {
        // This expects the adapter to return PageMenuConfig items; any other type throws
        // ClassCastException here.
        PageMenuConfig pageMenuConfig = (PageMenuConfig) parent.getItemAtPosition(position);
        if ("NATIVE".equals(pageMenuConfig.getCategory())) {
            Postcard postcard = null;
            // A NATIVE entry needs a non-null route, since switching on a null String throws
            // NullPointerException.
            switch (pageMenuConfig.getRoute()) {
                case "/mass/remoteMassActivity": {
                    postcard = ARouter.getInstance().build(pageMenuConfig.getRoute())
                            .withInt("show_chat_contact_head", 2);
                    break;
                }
                case "/work/myPublishOrOpinionActivity": {
                    postcard = ARouter.getInstance().build(pageMenuConfig.getRoute());
                    // Maps the entry type to circle_type: "9" gives 3, "10" gives 1, and anything
                    // else, null included, gives 2.
                    if ("9".equals(pageMenuConfig.getType())) {
                        postcard.withInt("circle_type", 3);
                    } else if ("10".equals(pageMenuConfig.getType())) {
                        postcard.withInt("circle_type", 1);
                    } else {
                        postcard.withInt("circle_type", 2);
                    }
                    break;
                }
                case "/work/myWorkThreetypeActivity": {
                    // This route and the next are opened by helper calls and return without
                    // building an ARouter postcard.
                    WorkRouter.openMyWorkThreeType();
                    return;
                }
                case "/share/mySpaceActivity": {
                    AudioPlayer.openMySpace(6);
                    return;
                }
            }

            // Routes not matched above get a plain postcard with no extras.
            if (postcard == null) {
                postcard = ARouter.getInstance().build(pageMenuConfig.getRoute());
            }
            // Settings is opened for a result with REQUEST_CODE_SETTING, so returning with
            // RESULT_OK refreshes the name in onActivityResult.
            if ("/common/setting".equals(pageMenuConfig.getRoute())) {
                postcard.navigation(getActivity(), REQUEST_CODE_SETTING);
            } else {
                postcard.navigation();
            }
        } else if ("H5".equals(pageMenuConfig.getCategory())) {
            // Opens the entry's URL, passing its name along. Categories other than NATIVE and H5
            // are ignored.
            EduWebUtils.startWithPost(getActivity(), pageMenuConfig.getUrl(), pageMenuConfig.getName());
        }
    }

    private void saveFreeSpaceCache(long freeSpace) {
        SettingsHelper.getInstance(getActivity())
                .putLong(FREE_SPACE_DATA_KEY, freeSpace);
    }

    private void saveUntreatedCountCache(String content) {
        // The key is per user: username "1001" gives "mine_untreated_count_1001".
        SettingsHelper.getInstance(getActivity())
                .putString(UNTREATED_COUNT_KEY_PREFIX + sipProfile.username, content);
    }

    @Override
    public void onVisibilityChanged(boolean isShowing) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void updateDisplayName(String cnname) {
        // The name is chosen in order: the given name, then the cached current-user name, then the
        // SIP username. If all are empty, the empty value is shown.
        if (TextUtils.isEmpty(cnname)) {
            cnname = CallerInfo.getCurrentUserCnName();
        }
        if (TextUtils.isEmpty(cnname)) {
            cnname = sipProfile.username;
        }
        nameView.setText(cnname);
    }

    private void updateWorkStatus(String workStatus) {
        // An empty status shows the "add" drawable on the left with the prompt text. A non-empty
        // status removes all drawables and shows the status itself.
        if (TextUtils.isEmpty(workStatus)) {
            workStatusView.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.mine_work_status_add),
                    null,
                    null,
                    null);

            workStatusView.setText(R.string.txt_add_work_status);
        } else {
            workStatusView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null);

            workStatusView.setText(workStatus);
        }
    }
}
