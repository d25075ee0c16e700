/*
 * Lets the user pick contacts or discussion groups and returns the choice to the caller as an
 * activity result. Static launchers pack the mode, minimum count, request code, pre-selected ids
 * and other extras into an Intent, and initData unpacks them during onCreate. onCreate then shows
 * either one local-contacts fragment or two tabs for local and organisation contacts. On submit,
 * ids and names gathered from the fragments go through removeSelfFromLists and
 * buildSelectedNameMap, then submitSelection checks the count before returning the result or
 * starting CreateGroupActivity. onActivityResult relays results from the screens this one starts.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.widgets.MyViewPager;
import com.daldaren.basicres.widgets.viewpagerindicator.CommTabPageIndicator;
import com.daldaren.component.commonlib.api.ContactSelectWithInfo;
import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.api.UserBean;
import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.router.MessageModuleUtils.Mode;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.group.CreateGroupActivity;
import com.daldaren.yuntongxun.sdk.ui.edu.EduWebFragment;

import app.common.util.ServerUrlConfig;
import app.skin.theme.CloudThemeHelper;
import app.skin.SkinManager;
import app.util.AppLog;
import ui.toolbar2.ToolbarIconHelper;
import ui.toolbar2.MenuItemHelper;
import ui.toolbar2.MenuIconUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公共的选择联系人或讨论组Activity
 * 通过传递的选择模式,可以区分是选择联系人 或者 群组
 */
@Route(path = "/conversation/pickContactGroupActivity")
public class PickContactGroupActivity extends BasicAppComapctActivity {

    /**
     * Tag passed to AppLog in onActivityResult, onResume and the page-change listener.
     */
    private static final String logTag = "PickContactGroupActivity";

    /**
     * Extra key for an opaque caller string that initData reads and returnSelectedContacts echoes
     * back unchanged in the result intent.
     */
    public static final String CALL_BACK = "call_back";
    /**
     * Extra key for the MessageModuleUtils.Mode value. It is also passed to
     * PickFriendForGroupFragment as an argument under the same key.
     */
    public static final String SELECTION_MODE_KEY = "selection_mode";
    public static final String PRE_SELECTED_CONTACT_IDS_KEY = "pre_selected_contact_ids";
    public static final String PRE_SELECTED_CONTACT_NAMES_KEY = "pre_selected_contact_names";
    public static final String MIN_SELECTED_CONTACT_COUNT_KEY = "min_selected_contact_count";
    public static final String REQUEST_CODE_KEY = "key_request_code";
    /**
     * Result key for the selection. Most paths store a HashMap from id to name under it, the
     * sortType 1 path stores a GroupMember list, and the 1407 multi path reads it back as a
     * UserBean list.
     */
    public static final String SELECTED_CONTACTS_KEY = "selected_contacts";
    public static final String SELECTED_CONTACT_IDS_KEY = "selected_contact_ids";
    /**
     * Request code checked in onActivityResult, where the returned ids and names are handed to
     * pickFriendFragment.createGroupWithIds.
     */
    public static final int REQUEST_CODE_FROM_DRAG = 1;
    /**
     * Argument keys under which the id and name lists are handed to PickFriendForGroupFragment.
     */
    public static final String KEY_CONTACTS_IDS = "key_contacts_ids";
    public static final String KEY_CONTACTS_NAMES = "key_contacts_names";
    public static final String ARG_REQUEST_CODE = "request_code";
    /**
     * Extra key carrying the launchers' int type argument.
     */
    public static final String SHOW_CHAT_CONTACT_HEAD = "show_chat_contact_head";

    /**
     * Set to this in initData.
     */
    public Context activityContext;

    /**
     * 这次调用的基本模式
     * 参看MessageModuleUtils.Mode
     */
    public MessageModuleUtils.Mode selectionMode = MessageModuleUtils.Mode.SELECT_ONE_CONTACT_OR_GROUP;

    /**
     * Smallest accepted selection size, read from the intent with a default of 1 and checked in
     * submitSelection.
     */
    private int minSelectedCount = 1;
    /**
     * Overwritten in initData by getStringExtra, so it can become null, which TextUtils.isEmpty in
     * returnSelectedContacts accepts.
     */
    private String callBack = "";
    /**
     * Active profile read at the end of initData. Its username is what removeSelfFromLists
     * removes.
     */
    private SipProfile sipProfile;
    private String title;
    private Toolbar toolbar;
    private FrameLayout fragmentContainer;
    private LinearLayout viewPagerLayout;
    private MyViewPager viewPager;
    /**
     * Organisation-select URL from ServerUrlConfig. When it is empty, onCreate shows only the
     * local-contacts fragment.
     */
    private String webUrl;
    private CommTabPageIndicator tabIndicator;
    /**
     * Titles for the two tabs. They are assigned in onCreate before initViewPager, so getPageTitle
     * always finds two entries for getCount's two pages.
     */
    private String[] pageTitles = null;
    /**
     * Both fragments are kept in fields so that the submit handler can read the user's picks from
     * them later.
     */
    private EduWebFragment eduWebFragment;
    private PickFriendForGroupFragment pickFriendFragment;
    /**
     * Parcelable settings from the contact_info extra. When present, its selectMode replaces
     * requestCode and its sortType, showEmpty, showGroups and maxCount steer submit and result
     * handling.
     */
    private ContactSelectWithInfo contactSelectInfo;

    /**
     * Ids and names seeded from contactSelectInfo only when requestCode is 1502.
     * buildSelectedNameMap adds them to the result.
     */
    private ArrayList<String> serverSelectedIds = new ArrayList<String>();
    private ArrayList<String> serverSelectedNames = new ArrayList<String>();

    /**
     * Filled by pickFriendFragment.fillSelected. For request codes 1405, 1503 and 1502 it supplies
     * the ids instead of selectedIds.
     */
    private ArrayList<String> groupSelectedIds = new ArrayList<String>();

    /**
     * Working selection lists. fillSelected writes into them on submit, and submitSelection clears
     * them when the minimum is not met.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();
    private ArrayList<String> selectedNames = new ArrayList<String>();
    /**
     * Raw pre-selected extras. They become null when the intent lacks them, and their contents are
     * copied into selectedIds and selectedNames.
     */
    private ArrayList<String> preSelectedIds = new ArrayList<String>();
    private ArrayList<String> preSelectedNames = new ArrayList<String>();

    /**
     * 远程工具模块选择的人员
     */
    private ArrayList<String> remoteContactIds = new ArrayList<String>();
    /**
     * Names paired by index with remoteContactIds. Both references are replaced with the web
     * fragment's lists on each multi-select submit.
     */
    private ArrayList<String> remoteContactNames = new ArrayList<String>();

    /**
     * Id-to-name map that forms the result. Only buildSelectedNameMap rebuilds it, and
     * onActivityResult may replace it with the map another screen returns.
     */
    private HashMap<String, String> selectedContactsMap = new HashMap<String, String>();

    /**
     * 登录者自己是否需要排除
     */
    private boolean excludeSelf = false;


    /**
     * Request code that marks a result coming back from CreateGroupActivity. That result is
     * relayed straight to the caller.
     */
    private static final int createGroupRequestCode = 10086;
    /**
     * Stays -1 unless REQUEST_CODE_KEY or contact_info is in the intent. Its value chooses which
     * id lists feed the result map and which empty or short selections are accepted.
     */
    private int requestCode = -1;


    /**
     * Rebuilds selectedContactsMap from scratch out of id and name lists that are paired by index.
     * Example: ids [a, b, a] with names [A, B, C] give {a=A, b=B}. If the local ids and names
     * differ in count, none of them are added, and the same holds for the remote pair.
     */
    private void buildSelectedNameMap() {
        ArrayList<String> map = new ArrayList<String>();
        if (map.size() > 0) {
            map.clear();
        }
        if (this.selectedContactsMap != null) {
            this.selectedContactsMap.clear();
        }
        // A copy, so the names used for pairing can be extended without touching the list given to
        // the fragment.
        ArrayList<String> names = new ArrayList<String>(this.selectedNames);
        // For 1405 and 1503 the ids come from groupSelectedIds but are still paired with
        // selectedNames, so those two lists must line up by index.
        if (this.requestCode == 1405
                || this.requestCode == 1503) {
            map.addAll(this.groupSelectedIds);
        } else if (this.requestCode == 1502) {
            map.addAll(this.groupSelectedIds);
            map.addAll(this.serverSelectedIds);
            // Appended to a copy, since selectedNames is shared with the fragment and a second
            // submit would add the server names again.
            names.addAll(this.serverSelectedNames);
        } else {
            map.addAll(this.selectedIds);
        }
        // A size mismatch skips local pairing entirely instead of pairing a prefix.
        if (map.size() == names.size()) {
            int mapCount = map.size();
            for (int i = 0; i < mapCount; ++i) {
                // An id already in the map keeps its first name. Entries from earlier submits are
                // not kept, because this method clears the map first.
                if (!this.selectedContactsMap.containsKey(map.get(i))) {
                    this.selectedContactsMap.put(map.get(i), names.get(i));
                }
            }
        }
        // Remote picks come after local ones, so a local name wins when the same id appears in
        // both.
        if (this.remoteContactIds != null && this.remoteContactNames != null && this.remoteContactIds.size() == this.remoteContactNames.size()) {
            int mapCount = this.remoteContactIds.size();
            for (int i = 0; i < mapCount; ++i) {
                if (!this.selectedContactsMap.containsKey(this.remoteContactIds.get(i))) {
                    this.selectedContactsMap.put(this.remoteContactIds.get(i), this.remoteContactNames.get(i));
                }
            }
        }
    }

    /**
     * 发起讨论组创建过程
     *
     * @param extras
     */
    private void startCreateGroup(Intent extras) {
        // The extras of the given intent are copied over, so CreateGroupActivity sees the
        // selection keys. Its OK result reaches onActivityResult under createGroupRequestCode and
        // is passed through to the caller.
        Intent intent = new Intent(PickContactGroupActivity.this, CreateGroupActivity.class);
        intent.putExtras(extras);
        startActivityForResult(intent, createGroupRequestCode);
    }

    /**
     * Removes the logged-in user's id from every id list, and their cached display name from
     * selectedNames, remoteContactNames and serverSelectedNames. ArrayList.remove(Object) drops
     * only the first equal entry. When the cache has no CallerInfo for the username, the ids are
     * removed but the names stay, and buildSelectedNameMap's size checks then skip the affected
     * pairs.
     */
    private void removeSelfFromLists() {
        if (this.remoteContactIds != null && this.remoteContactIds.contains(this.sipProfile.username)) {
            this.remoteContactIds.remove(this.sipProfile.username);
        }
        if (this.selectedIds != null && this.selectedIds.contains(this.sipProfile.username)) {
            this.selectedIds.remove(this.sipProfile.username);
        }
        if (this.groupSelectedIds != null && this.groupSelectedIds.contains(this.sipProfile.username)) {
            this.groupSelectedIds.remove(this.sipProfile.username);
        }
        if (this.serverSelectedIds != null && this.serverSelectedIds.contains(this.sipProfile.username)) {
            this.serverSelectedIds.remove(this.sipProfile.username);
        }

        // The display name is looked up because the name lists hold names, not ids.
        CallerInfo userBean = CallerInfo.getCallerInfoFromCache(this, this.sipProfile.username);
        if (this.selectedNames != null && userBean != null && this.selectedNames.contains(userBean.name)) {
            this.selectedNames.remove(userBean.name);
        }
        if (this.remoteContactNames != null && userBean != null && this.remoteContactNames.contains(userBean.name)) {
            this.remoteContactNames.remove(userBean.name);
        }
        if (this.serverSelectedNames != null && userBean != null && this.serverSelectedNames.contains(userBean.name)) {
            this.serverSelectedNames.remove(userBean.name);
        }
    }

    /**
     * Single-pane setup: one PickFriendForGroupFragment in R.id.container. It gets the
     * exclude_self flag, the working id and name lists, the request code, the mode and the
     * contact_info object as arguments.
     */
    private void addPickFriendFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        this.pickFriendFragment = new PickFriendForGroupFragment();
        Bundle data = new Bundle();
        data.putBoolean("exclude_self", excludeSelf);
        data.putStringArrayList(KEY_CONTACTS_IDS, this.selectedIds);
        data.putStringArrayList(KEY_CONTACTS_NAMES, this.selectedNames);
        data.putInt(ARG_REQUEST_CODE, this.requestCode);
        data.putSerializable(SELECTION_MODE_KEY, this.selectionMode);
        data.putParcelable("contact_info", this.contactSelectInfo);
        this.pickFriendFragment.setArguments(data);
        fragmentTransaction.add(R.id.container, this.pickFriendFragment);
        fragmentTransaction.commit();
    }

    /**
     * Runs before initData, so selectionMode still holds its field default here. The title chosen
     * now is replaced by setToolbarTitle once initData has read the real mode.
     */
    private void initToolbar() {
        toolbar = ((Toolbar) findViewById(R.id.toolbar));
        if (selectionMode.isSelectGroup()) {
            toolbar.setTitle(PageContentConfig.Companion
                    .getContentText(PickContactGroupActivity.this, R.string.share_select_group, PageContentConfig.Companion.getKEY_GROUP_LAYOUT()));
        } else {
            toolbar.setTitle(R.string.share_select_contacts);
        }
        ToolbarIconHelper.getInstance().setDefaultNavigationIcon(toolbar);
        MenuIconUtils.getInstance().applyTitleColor(this, toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation finishes without calling setResult.
                finish();
            }
        });
    }

    /**
     * Two-tab setup used when an organisation URL is configured. Page 0 is the local-contacts
     * fragment and page 1 is the web organisation picker, each created once and cached in its
     * field.
     */
    private void initViewPager() {
        tabIndicator = (CommTabPageIndicator) findViewById(R.id.tab_indicator);
        // The skin's title color list is applied to the tabs only for non-blue themes.
        if (!CloudThemeHelper.isBlueTheme(this)) {
            ColorStateList csl = SkinManager.getInstance().getColorStateList(R.color.actionbar_title_text_selector_color);
            tabIndicator.setCsl(csl);
        }

        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }

            @Override
            public Fragment getItem(int position) {
                Bundle data = new Bundle();
                Fragment fragment = null;
                // Unlike addPickFriendFragment, this path passes no exclude_self or contact_info
                // argument.
                if (position == 0) {// 本地联系人
                    if (null == pickFriendFragment) {
                        pickFriendFragment = new PickFriendForGroupFragment();
                        data.putStringArrayList(KEY_CONTACTS_IDS, selectedIds);
                        data.putStringArrayList(KEY_CONTACTS_NAMES, selectedNames);
                        data.putInt(ARG_REQUEST_CODE, requestCode);
                        data.putSerializable(SELECTION_MODE_KEY, selectionMode);
                        pickFriendFragment.setArguments(data);
                    }
                    fragment = pickFriendFragment;
                } else {// 组织联系人
                    if (null == eduWebFragment) {
                        eduWebFragment = new EduWebFragment();
                        // The web page loads webUrl without its own toolbar, because this
                        // activity's toolbar stays on top.
                        data.putString("key_url", webUrl);
                        data.putBoolean("needToolbar", false);
                        eduWebFragment.setArguments(data);
                    }
                    fragment = eduWebFragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

        });
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page changes are only logged; the selection is gathered on submit, not when a
                // tab is shown.
                AppLog.e2(logTag, "position: " + position);
            }
        });
    }

    /**
     * Forwarding entry: the int selectMode becomes the request code, with minimum 1 and type 3.
     * body, mimetype, filePath and type ride along as message extras.
     */
    public static void startForwardMessage(Activity context,
                                           MessageModuleUtils.Mode mode, int selectMode,
                                           String body, String mimetype, String filePath, int type) {
        startPickWithMessage(context, mode, null, selectMode, 1, 3, body, mimetype, filePath, type);
    }


    /**
     * Same as startPickActivityWithMin with a minimum of 1.
     */
    public static void startPickActivity(Activity context, Mode mode,
                                         ArrayList<String> preSelectedIds, ArrayList<String> preSelectedNames,
                                         int requestCode) {
        startPickActivityWithMin(context, mode, preSelectedIds, preSelectedNames, requestCode, 1);
    }


    /**
     * Null or empty pre-selected lists are left out of the intent, so initData finds null and
     * keeps its empty working lists. The result comes back to context under requestCode.
     */
    public static void startPickActivityWithMin(Activity context, Mode mode,
                                                ArrayList<String> preSelectedIds, ArrayList<String> preSelectedNames,
                                                int requestCode, int minCount) {
        Intent intent = new Intent(context, PickContactGroupActivity.class);
        intent.putExtra(SELECTION_MODE_KEY, mode);
        intent.putExtra(MIN_SELECTED_CONTACT_COUNT_KEY, minCount);
        intent.putExtra(REQUEST_CODE_KEY, requestCode);
        if (null != preSelectedIds && preSelectedIds.size() > 0) {
            intent.putStringArrayListExtra(PRE_SELECTED_CONTACT_IDS_KEY, preSelectedIds);
        }
        if (null != preSelectedNames && preSelectedNames.size() > 0) {
            intent.putStringArrayListExtra(PRE_SELECTED_CONTACT_NAMES_KEY, preSelectedNames);
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startPickFromFragmentWithMin with a minimum of 1.
     */
    public static void startPickFromFragment(Activity context,
                                             Fragment fragment, MessageModuleUtils.Mode mode,
                                             ArrayList<String> preSelectedIds, ArrayList<String> preSelectedNames,
                                             int requestCode, int type) {
        startPickFromFragmentWithMin(context, fragment, mode,
                preSelectedIds, preSelectedNames, requestCode, 1, type);
    }

    /**
     * Builds the same intent as startPickActivityWithMin plus the type extra. It is started
     * through the fragment, so the result reaches the fragment's onActivityResult, and context is
     * used only to build the Intent.
     */
    public static void startPickFromFragmentWithMin(Activity context,
                                                    Fragment fragment, MessageModuleUtils.Mode mode,
                                                    ArrayList<String> preSelectedIds, ArrayList<String> preSelectedNames,
                                                    int requestCode, int minCount, int type) {
        Intent intent = new Intent(context, PickContactGroupActivity.class);
        intent.putExtra(SELECTION_MODE_KEY, mode);
        intent.putExtra(MIN_SELECTED_CONTACT_COUNT_KEY, minCount);
        intent.putExtra(REQUEST_CODE_KEY, requestCode);
        if (null != preSelectedIds && preSelectedIds.size() > 0) {
            intent.putStringArrayListExtra(PRE_SELECTED_CONTACT_IDS_KEY, preSelectedIds);
        }
        if (null != preSelectedNames && preSelectedNames.size() > 0) {
            intent.putStringArrayListExtra(PRE_SELECTED_CONTACT_NAMES_KEY, preSelectedNames);
        }
        intent.putExtra(SHOW_CHAT_CONTACT_HEAD, type);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Defaults: no pre-selected ids, minimum 1, type 3.
     */
    public static void startSelectMode(Activity context, Mode mode, int requestCode) {
        startSelectWithIdsAndMin(context, mode, null, requestCode, 1, 3);
    }

    /**
     * Same as startSelectWithIdsAndMin with no pre-selected ids.
     */
    public static void startSelectModeWithMin(Activity context, Mode mode, int reuqestCode, int minCount, int type) {
        startSelectWithIdsAndMin(context, mode, null, reuqestCode, minCount, type);
    }

    /**
     * Defaults: minimum 1, type 0.
     */
    public static void startSelectWithIds(Activity context, Mode mode,
                                          ArrayList<String> ids, int requestCode) {
        startSelectWithIdsAndMin(context, mode, ids, requestCode, 1, 0);
    }

    /**
     * Delegates with null message fields and cloud type -1.
     */
    public static void startSelectWithIdsAndMin(Activity context, Mode mode,
                                                ArrayList<String> ids, int requestCode, int minCount, int type) {
        startPickWithMessage(context, mode, ids, requestCode, minCount, type,
                null, null, null, -1);
    }

    /**
     * Common launcher for the select and forward paths. Only ids are pre-selected, and no names
     * extra is written. The message fields are kept in the intent, and returnSelectedContacts
     * reuses getIntent() as the result, so they travel back to the caller.
     */
    public static void startPickWithMessage(Activity context, Mode mode,
                                            ArrayList<String> ids, int requestCode, int minCount, int type,
                                            String body, String mimetype, String filePath, int cloudType) {
        Intent intent = new Intent(context, PickContactGroupActivity.class);
        intent.putExtra(SELECTION_MODE_KEY, mode);
        intent.putExtra(MIN_SELECTED_CONTACT_COUNT_KEY, minCount);
        intent.putExtra(REQUEST_CODE_KEY, requestCode);
        if (null != ids && ids.size() > 0) {
            intent.putStringArrayListExtra(PRE_SELECTED_CONTACT_IDS_KEY, ids);
        }
        intent.putExtra(SHOW_CHAT_CONTACT_HEAD, type);
        intent.putExtra("mime_type", mimetype);
        intent.putExtra("body", body);
        intent.putExtra("file_path", filePath);
        intent.putExtra("is_msg_or_cloud_forward", cloudType);
        context.startActivityForResult(intent, requestCode);
    }
    
    public static void startWithContactInfo(Activity activity, ContactSelectWithInfo info, Mode mode, int min){
        Intent intent = new Intent(activity, PickContactGroupActivity.class);
        intent.putExtra(SELECTION_MODE_KEY, mode);
        intent.putExtra(MIN_SELECTED_CONTACT_COUNT_KEY, min);
        intent.putExtra("contact_info", info);
        // info.selectMode serves as the activity request code, and initData copies it into
        // requestCode. This is the path that sets contactSelectInfo, which submitSelection and
        // onActivityResult read.
        activity.startActivityForResult(intent, info.selectMode);
    }
    
    /**
     * Fragment variant of startWithContactInfo. No REQUEST_CODE_KEY is written, and initData takes
     * the request code from info.selectMode instead.
     */
    public static void startWithContactInfoFromFragment(Fragment fragment, ContactSelectWithInfo info, Mode mode, int min){
        Intent intent = new Intent(fragment.getActivity(), PickContactGroupActivity.class);
        intent.putExtra(SELECTION_MODE_KEY, mode);
        intent.putExtra(MIN_SELECTED_CONTACT_COUNT_KEY, min);
        intent.putExtra("contact_info", info);
        fragment.startActivityForResult(intent, info.selectMode);
    }

    /**
     * Started with startActivity, not for a result. No REQUEST_CODE_KEY is set, so requestCode
     * stays -1, and the preview mode makes onCreate use the single-pane layout.
     */
    public static void launchMultiplyWithPreview(Context context) {
        Intent i = new Intent(context, PickContactGroupActivity.class);
        i.putExtra(SELECTION_MODE_KEY,
                MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_WITH_PREVIEW);
        i.putExtra(MIN_SELECTED_CONTACT_COUNT_KEY, 1);
        context.startActivity(i);
    }

    /**
     * The callBack string is added only when non-null and comes back unchanged in the OK result.
     */
    public static void startWithCallBack(Fragment fragment, Mode mode,
                                         int requestCode, int minCount, String callBack, int type) {
        Intent intent = new Intent(fragment.getActivity(), PickContactGroupActivity.class);
        intent.putExtra(SELECTION_MODE_KEY, mode);
        intent.putExtra(MIN_SELECTED_CONTACT_COUNT_KEY, minCount);
        intent.putExtra(REQUEST_CODE_KEY, requestCode);
        if (null != callBack) {
            intent.putExtra(CALL_BACK, callBack);
        }
        intent.putExtra(SHOW_CHAT_CONTACT_HEAD, type);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Checks the gathered selection and ends the screen. With contactSelectInfo.sortType 1, the
     * fragment's GroupMember list is returned instead of the map. Otherwise the map size is
     * checked against the minimum before the map is either handed to MessageModuleUtils or
     * returned to the caller.
     */
    private void submitSelection() {
        if (contactSelectInfo != null && contactSelectInfo.sortType == 1) {
            if (pickFriendFragment != null) {
                ArrayList<GroupMember> list = pickFriendFragment.getPickContactList();
                if(list.size() == 0) {
                    Toast.makeText(this, R.string.select_contacts_no_selection, Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = getIntent();
                    Bundle data = new Bundle();
                    data.putParcelableArrayList(SELECTED_CONTACTS_KEY, list);
                    intent.putExtras(data);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
            // The sortType 1 path always returns here, even when pickFriendFragment is null and
            // nothing is shown.
            return;
        }
        int selectedCount = selectedContactsMap != null ? selectedContactsMap.size() : 0;
        if (selectedCount <= 0) {
            // For request codes 3 and 1408, an empty selection is a valid answer and is returned
            // as OK with the unchanged launch intent.
            if (this.requestCode == 3
                    || this.requestCode == 1408) {
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            } else {
                // 未选中任何联系人
                Toast.makeText(this, R.string.select_contacts_no_selection,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // For 1502 the count must exceed the minimum by one. Example: minSelectedCount 2 with
            // 2 entries gives 2 - 1 = 1 < 2, so the selection is rejected, while 3 entries pass.
            if (selectedCount < minSelectedCount || (this.requestCode == 1502 && (selectedCount - 1) < minSelectedCount)) {
                /**
                 * 选中条目小于最小限制，则给用户提示
                 */
                Toast.makeText(this, String.format(getString(R.string.select_contacts_min_count),
                        minSelectedCount), Toast.LENGTH_SHORT).show();
                /**
                 * 状态恢复
                 */
                if (selectedContactsMap != null) {
                    // Clears the map and the local lists so that the next submit rebuilds from
                    // what fillSelected writes. The server and remote lists are not cleared here.
                    selectedContactsMap.clear();
                }
                if (selectedNames != null) {
                    selectedNames.clear();
                }
                if (selectedIds != null) {
                    selectedIds.clear();
                }
                if (groupSelectedIds != null) {
                    groupSelectedIds.clear();
                }
            } else {
                if (contactSelectInfo != null && contactSelectInfo.showEmpty) {
                    // With showEmpty set, the map and settings go to MessageModuleUtils instead of
                    // being returned here.
                    MessageModuleUtils.handleSelectedContacts(
                            this, selectedContactsMap, contactSelectInfo);
                } else {
                    returnSelectedContacts();
                }
            }
        }
    }

    /**
     * Returns the map (plus selectedIds) in the launch intent itself, so every launch extra goes
     * back too. An empty or null map leaves the screen open.
     */
    private void returnSelectedContacts() {
        if (selectedContactsMap != null && selectedContactsMap.size() > 0) {
            Intent intent = getIntent();
            Bundle data = new Bundle();
            data.putSerializable(SELECTED_CONTACTS_KEY,
                    selectedContactsMap);
            data.putStringArrayList(
                    SELECTED_CONTACT_IDS_KEY, selectedIds);
            intent.putExtras(data);
            if (!TextUtils.isEmpty(callBack)) {
                // Echoes the caller's callBack string.
                intent.putExtra(CALL_BACK, callBack);
            }
            if (requestCode == 1503) {
                // For 1503 the time type chosen in pickFriendFragment is added, so this path needs
                // that fragment to exist.
                intent.putExtra("key_time_type", pickFriendFragment.getTimeType());
            }

            // More than one contact in modes 1403, 1407 or 1502 means a group chat, so
            // CreateGroupActivity is started with these extras instead of returning. Example: two
            // entries in mode 1403 open group creation, while one entry returns at once.
            if (selectedContactsMap.size() > 1
                    && contactSelectInfo != null
                    && (contactSelectInfo.selectMode == 1403
                    || contactSelectInfo.selectMode == 1407
                    || contactSelectInfo.selectMode == 1502)) {
                // 选择的联系人多于1人时，不再是单聊，创建群聊
                startCreateGroup(intent);
            } else {
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requestCode parameter is the code of the screen this activity started. The field of
        // the same name is reached as this.requestCode.
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.d2(logTag, "PickContactGroupActivity onActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            // Checked before the null test, so CreateGroupActivity's result is relayed even when
            // data is null.
            if(requestCode == createGroupRequestCode){
                setResult(Activity.RESULT_OK, data);
                finish();
                return;
            }
            if (data == null) {
                return;
            }
            // Settings from the returned data, not this screen's contactSelectInfo. Only the 1407
            // branch reads them.
            ContactSelectWithInfo info = data.getParcelableExtra("contact_info");
            if (requestCode == REQUEST_CODE_FROM_DRAG) {
                // Drag result: the returned ids and names go to the fragment, and the flow then
                // continues into the mode checks below.
                pickFriendFragment.createGroupWithIds(
                        PickContactsOrGroups.getSelectedContactsFromIntent(data),
                        PickContactsOrGroups.getSelectedNamesFromIntent(data));
            } else if (requestCode == 1404
                    || requestCode == 1408) {
                // Results for 1404 and 1408 are relayed unchanged.
                setResult(Activity.RESULT_OK, data);
                finish();
                return;
            }
            if (contactSelectInfo == null) {
                return;
            }
            // In modes 1403 and 1502, any returned selection goes on to group creation.
            if (contactSelectInfo.selectMode == 1403
                    || contactSelectInfo.selectMode == 1502) {
                /**
                 * 这里需要跳转到创建界面
                 */
                startCreateGroup(data);
                return;
            } else if(contactSelectInfo.selectMode == 1407) {
                // For a multi-select result, exactly one returned entry for which isUser() is true
                // is returned as is. Any other count, or a single entry for which isUser() is
                // false, starts group creation.
                if(info != null && info.sortType == ContactSelectWithInfo.MODE_MULTI){
                    ArrayList<UserBean> userlist = data.getParcelableArrayListExtra(SELECTED_CONTACTS_KEY);
                    if(userlist != null && userlist.size() == 1){
                        for(UserBean user : userlist){
                            if(user.isUser()){
                                setResult(Activity.RESULT_OK, data);
                                finish();
                                return;
                            }
                        }
                    }
                    startCreateGroup(data);
                }else{
                    // Otherwise the id count decides: more than one id creates a group, and zero
                    // or one id is returned directly.
                    String[] selectedIds = PickContactsOrGroups.getSelectedContactsFromIntent(data);
                    if(selectedIds !=null && selectedIds.length > 1){
                        startCreateGroup(data);
                    }else{
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
                return;
            } else if (contactSelectInfo.showEmpty || contactSelectInfo.showGroups) {// 当支持空会或者群组时
                // The returned map replaces this screen's map and is sent back inside the launch
                // intent, along with the 1503 time type and any message entity from the result.
                selectedContactsMap = ((HashMap<String, String>) data
                        .getSerializableExtra(SELECTED_CONTACTS_KEY));
                /**
                 * 返回到调用界面
                 */
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(SELECTED_CONTACTS_KEY,
                        selectedContactsMap);
                if (this.requestCode == 1503) {
                    bundle.putInt("key_time_type", pickFriendFragment.getTimeType());
                }
                MessageEntity messageEntity = data.getParcelableExtra("selected_contacts_message");
                if (messageEntity != null) {
                    bundle.putParcelable("selected_contacts_message", messageEntity);
                }

                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == this.requestCode) {
            if (selectedContactsMap != null && selectedContactsMap.size() > 0) {
                selectedContactsMap.clear();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initToolbar needs the inflated layout, webUrl must be read before the
        // layout choice, and initData must run before setToolbarTitle because it sets title.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_contacts_test_activity_layout);
        initToolbar();
        ServerUrlConfig configTool = ServerUrlConfig.getInstance(this);
        webUrl = configTool.getOrgSelectUrl();
        initData();
        setToolbarTitle();
        fragmentContainer = (FrameLayout) findViewById(R.id.container);
        viewPagerLayout = (LinearLayout) findViewById(R.id.llyt_viewpager);
        // These cases show only local contacts. This expression reads contactSelectInfo.maxCount
        // only when contact_info is present in the intent.
        if (selectionMode.isWithPreview()
                || selectionMode.isSelectGroup()
                || TextUtils.isEmpty(webUrl) || (contactSelectInfo != null && contactSelectInfo.maxCount > 0)) { // 这些情况只显示本地联系人
            fragmentContainer.setVisibility(View.VISIBLE);
            viewPagerLayout.setVisibility(View.GONE);
            addPickFriendFragment();
        } else {
            // This branch is reached only when webUrl is non-empty, so the two-tab layout is used.
            if (!TextUtils.isEmpty(webUrl)) {
                viewPagerLayout.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.GONE);
                // The second tab title comes from PageContentConfig under its org-layout key, and
                // the first is a plain string resource.
                pageTitles = new String[]{getString(R.string.txt_local_contact),
                        PageContentConfig.Companion.getContentText(PickContactGroupActivity.this, R.string.txt_contact_org, PageContentConfig.Companion.getKEY_ORG_LAYOUT())};
                initViewPager();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu supplies the submit_btn item that onOptionsItemSelected handles, tinted to
        // match the toolbar.
        getMenuInflater().inflate(R.menu.pick_contact_menu, menu);
        MenuItemHelper.getInstance().tintMenuItem(this, menu, R.id.submit_btn);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Submit gathers the picks from both fragments into the field lists, then builds the
        // result map before submitSelection checks it.
        if (item.getItemId() == R.id.submit_btn) {
            // Multi-select modes (with or without the preview strip) submit here; a single
            // select returns from the row tap.
            if (selectionMode.isMultiSelect()) {
                if (pickFriendFragment != null) {
                    // fillSelected writes into the three lists passed in, which are the same lists
                    // that buildSelectedNameMap later reads.
                    pickFriendFragment.fillSelected(selectedIds, selectedNames, groupSelectedIds);
                }
                if (eduWebFragment != null) {
                    // The web fragment's lists replace the remote fields, so a second submit sees
                    // the web fragment's current picks.
                    remoteContactIds = eduWebFragment.getRemoteContactsIds();
                    remoteContactNames = eduWebFragment.getRemoteContactsNames();
                }

                if ((selectedIds != null && selectedIds.size() > 0)
                        || (remoteContactIds != null && remoteContactIds.size() > 0)) {
                    // Self-removal runs only when there is at least one local or remote id.
                    removeSelfFromLists();
                }
                buildSelectedNameMap();
                submitSelection();
            }
        }
        // Also reached for non-submit items, such as items handled by the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logs. Selection state is not restored or refreshed on resume.
        AppLog.e2(logTag, "onResume");
    }

    /**
     * 初始化变量
     */
    private void initData() {
        // Reads every launch extra into fields. The later branches depend on selectionMode,
        // requestCode and contactSelectInfo being set here.
        activityContext = this;
        Intent intent = getIntent();
        if (null != intent) {
            // Replaces the field default. Every launcher in this class puts this extra.
            selectionMode = (Mode) intent.getSerializableExtra(SELECTION_MODE_KEY);
            // Defaults to true when the extra is missing, overriding the field's false. The
            // launchers in this class do not set it.
            excludeSelf = intent.getBooleanExtra("exclude_self", true);
            title = getString(selectionMode.isSelectGroup() ? R.string.share_select_group : R.string.share_select_contacts);
            preSelectedIds = intent.getStringArrayListExtra(PRE_SELECTED_CONTACT_IDS_KEY);
            preSelectedNames = intent.getStringArrayListExtra(PRE_SELECTED_CONTACT_NAMES_KEY);
            // The pre-selected extras are copied into the existing lists, so the working lists
            // stay non-null when the extras are absent.
            if (preSelectedIds != null) {
                this.selectedIds.clear();
                this.selectedIds.addAll(preSelectedIds);
            }
            if (preSelectedNames != null) {
                this.selectedNames.clear();
                this.selectedNames.addAll(preSelectedNames);
            }
            // Defaults to 1, matching the field's initial value.
            minSelectedCount = intent.getIntExtra(MIN_SELECTED_CONTACT_COUNT_KEY,
                    1);
            callBack = intent.getStringExtra(CALL_BACK);
            // Starts as REQUEST_CODE_KEY, or -1. When contact_info is present, its selectMode
            // overrides this, which is why the contact-info launchers do not need the key.
            this.requestCode = intent.getIntExtra(REQUEST_CODE_KEY, -1);
            this.contactSelectInfo = intent.getParcelableExtra("contact_info");
            if(contactSelectInfo != null){
                this.requestCode = contactSelectInfo.selectMode;
                // For 1502, serverSelectedIds is seeded from contactSelectInfo.selectedIds and
                // serverSelectedNames from contactSelectInfo.excludedIds, and buildSelectedNameMap
                // pairs them by index.
                if(requestCode == 1502){
                    this.serverSelectedIds.addAll(contactSelectInfo.selectedIds);
                    this.serverSelectedNames.addAll(contactSelectInfo.excludedIds);
                }
            }
        }
        // Read after the extras. removeSelfFromLists relies on it on submit.
        sipProfile = SipProfile.getActiveProfile();
    }

    private void setToolbarTitle() {
        // Applies the mode-based title from initData, replacing the one set in initToolbar before
        // the mode was known.
        toolbar.setTitle(title);
    }
}
