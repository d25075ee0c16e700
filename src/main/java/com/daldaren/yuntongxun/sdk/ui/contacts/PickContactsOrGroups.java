/*
 * Screen for picking contacts or groups from a list of recent chats, contacts or group members, in
 * single or multi mode, which hands the picks back as an id-to-name HashMap under
 * "selected_contacts". onCreateContentView calls initData to read the caller's
 * ContactSelectWithInfo, then calls loadContacts, which builds the list off the UI path and binds
 * a ContactAdapter. Row taps and sub-picker results edit selectedMap, and refreshCounts rebuilds
 * selectedIds and selectedNames from that map before the adapter redraws. returnSelection either
 * opens MsgForwardActivity or sets the result and finishes. Request code 1403 instead creates a
 * group over HTTP and passes the new group to MessageModuleUtils.handleSelectedContacts.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.daldaren.basicres.widgets.GroupTypeTextView;
import com.daldaren.component.commonlib.api.ContactSelectWithInfo;
import com.daldaren.component.commonlib.api.Group;
import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.api.GroupResponse;
import com.daldaren.component.commonlib.api.HttpResponseBean;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.GroupDataEM;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.api.UserBean;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.BatchExecutor;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageFragment;
import com.daldaren.yuntongxun.sdk.ui.messages.MsgForwardActivity;

import adapter.BaseListAdapter;
import app.cache.manager.ChatDbUtils;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.ContactSelectHelper;
import app.util.ContactTools;
import app.util.DensityUtils;
import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.util.ToastUtils2;

import f.q.g.a.message.filter.CachedUsernameStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONException;

import org.json.JSONObject;

/**
 * 负责选择联系人页面
 */
@Route(path = "/voipSdk/pickcontactsorgroups")
public class PickContactsOrGroups extends BasicToolBarAppComapctActivity implements View.OnClickListener {
    public static final String TAG = "PickContactsOrGroups";
    /**
     * 群组选择
     */
    public static final int REQUEST_SELECT_GROUP = 3;

    /**
     * This default holds only until onCreateCenterToolBarView replaces it from the
     * "selection_mode" extra. It decides single versus multi behaviour and which recent list
     * loadContacts queries.
     */
    private MessageModuleUtils.Mode selectionMode = MessageModuleUtils.Mode.SELECT_ONE_CONTACT_OR_GROUP;
    /**
     * 选择用户
     */
    private ListView listView;
    /**
     * 顶部创建群聊
     */
    private View createGroupPanel;
    /**
     * 最近聊天
     */
    private View recentContactView;
    /**
     * 点击选择
     */
    private View contactsPanel;

    /**
     * refreshCounts fills this view and contactCountView with " (n)", and clears them when the
     * count is zero.
     */
    private TextView groupCountView;
    private TextView contactCountView;
    /**
     * 点击选择通讯录
     */
    private LinearLayout orgPanel;
    /**
     * In this class dividerOrg and orgPanel are only ever set to GONE, in onCreateContentView.
     */
    private View dividerOrg;

    /**
     * loadContacts' callback sets this text only when the list comes from a group's members.
     */
    public TextView tipView;
    public static final String KEY_IS_MSG_OR_CLOUD_FORWARD = "is_msg_or_cloud_forward";
    /**
     * 内部当前选择的用户，页面跳转的时候，onActivityResult返回的东西，为此次的选中
     */
    private HashMap<String, String> selectedMap = null;
    /**
     * 对外参数，页面跳转的EXTRA
     */
    private ContactSelectWithInfo selectInfo;
    /***选中用户*/
    private LinkedHashSet<String> selectedIds = new LinkedHashSet<>();
    /**
     * Kept in step with selectedIds by loadSelectionState, and replaced from the returned map in
     * onActivityResult.
     */
    private ArrayList<String> selectedNames = new ArrayList<>();

    /**
     * Set to this in onCreateContentView; the adapter uses it to load the fixed avatar for the
     * user's own row.
     */
    private Context activityContext;
    /**
     * Set true by loadContacts when the list is a group's member list. onReceived reads it to
     * choose the tip text, and bindView reads it to skip relabelling the user's own row.
     */
    private boolean fromGroupMembers = false;
    /**
     * Stays null until loadContacts delivers its list, which is why onActivityResult checks it
     * before notifyDataSetChanged.
     */
    private ContactAdapter adapter;
    /**
     * -1 means the forwarded-contacts query did not run. Otherwise it holds how many forwarded
     * contacts were put at the top of the list, so the adapter knows where the recent-chat section
     * starts.
     */
    private int forwardContactSize = -1;

    /**
     * selectedMap is the source of truth. This rebuilds selectedIds, which isSelected and the
     * checkboxes read, and selectedNames from it, taking names in the key order from
     * mapKeysToArray.
     */
    private void loadSelectionState() {
        String[] idArray = DeviceUtils.mapKeysToArray(selectedMap);
        String[] nateArray = DeviceUtils.valuesByIds(selectedMap, idArray);
        selectedIds.clear();
        selectedNames.clear();
        addAllToSet(selectedIds, idArray);
        addAllToList(selectedNames, nateArray);
    }
    /**
     * Rows are keyed by CallerInfo.phoneNumber. In single mode the map is reduced to the tapped
     * row and the screen returns at once. In multi mode the tap toggles that id in the map.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CallerInfo info = (CallerInfo) parent.getItemAtPosition(position);
            // Guarantees a map before the multi-select branch calls containsKey and put on it.
            ensureSelectedMap();
            if (info != null) {
                if (selectionMode.isSingleSelection()) {
                    if (selectedMap != null) {
                        selectedMap.clear();
                        selectedMap.put(info.phoneNumber, info.name);
                    }
                    returnSelection();
                } else {
                    CheckBox cb = (CheckBox) view.findViewById(R.id.contact_ckbox);
                    // The new state is the inverse of what the checkbox shows. Tapping an
                    // unchecked row adds phoneNumber → name; tapping a checked one removes it.
                    boolean checked = !cb.isChecked();
                    if (checked) {
                        // If the id is already present, its first stored name is kept.
                        if (!selectedMap.containsKey(info.phoneNumber)) {
                            selectedMap.put(info.phoneNumber, info.name);
                        }
                    } else {
                        if(selectedMap.containsKey(info.phoneNumber)){
                            selectedMap.remove(info.phoneNumber);
                        }
                    }
                    cb.setChecked(checked);
                    // refreshCounts must run before notifyDataSetChanged, because bindView checks
                    // selectedIds, which only refreshCounts rebuilds from the map.
                    refreshCounts();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * The seed value 1 passed to just is ignored by apply. The mapper picks usernames from one of
     * four sources, turns them into CallerInfo rows, and passes the list to onReceived, which
     * updates views and binds a new adapter.
     */
    private void loadContacts() {
        AsyncTaskMgr.just(1)
                .map(new AsyncTaskMgr.Mapper<Integer, ArrayList<CallerInfo>>() {
                    @Override
                    public ArrayList<CallerInfo> apply(Integer object) {
                        ArrayList<String> memebers = new ArrayList<>();
                        ArrayList<CallerInfo> callerInfos = null;
                        //群组队员
                        if (selectInfo != null && 1409 == selectInfo.selectMode &&
                                !TextUtils.isEmpty(selectInfo.source) && !EduContacts.isPerson(selectInfo.source)) {
                            // The group-member path applies only when selectMode is 1409 and
                            // source is a non-empty id that EduContacts does not class as a
                            // person.
                            fromGroupMembers = true;

                            EduContacts contacts = EduContacts.getEduContactsById(selectInfo.source);
                            if (contacts != null) {
                                String m = contacts.getMembers();
                                // The members column holds a JSON array. The Gson TypeToken keeps
                                // the generic element type, and a null or empty result leaves the
                                // username list empty.
                                ArrayList<GroupMember> sMembers = (ArrayList<GroupMember>) JsonUtils.fromJson(
                                        m, new TypeToken<ArrayList<GroupMember>>() {
                                        }.getType());
                                if (sMembers != null && sMembers.size() > 0) {
                                    memebers = new ArrayList<>();
                                    for (GroupMember groupMember : sMembers) {
                                        //排除自己
                                        if (!SipProfile.getActiveProfileUsername().equals(groupMember.getUserName())) {
                                            memebers.add(groupMember.getUserName());
                                        }
                                    }
                                }
                            }
                        } else if (selectionMode.isContactOnly()) {
                            memebers = CachedUsernameStore.queryRecentContacts(getContext(), 20);
                        } else if (selectionMode.isUserOnly()) {
                            memebers = CachedUsernameStore.queryRecentUsers(getContext(), 20);
                        } else {
                            memebers = CachedUsernameStore.queryRecentChats(getContext(), 20);
                            // Forwarded contacts are inserted at index 0, ahead of the recent
                            // chats. For example, 2 forwarded and 5 chats give rows 0–1 forwarded
                            // and rows 2–6 chats, with forwardContactSize set to 2.
                            List<String> list = ChatDbUtils.INSTANCE.queryForwardContacts();
                            forwardContactSize = list.size();
                            boolean flag = list.size() > 0;
                            //添加最近转发的联系人
                            if (flag) {
                                memebers.addAll(0, list);
                            }
                        }
                        AppLog.d2(TAG, "queryContacts success:" + memebers.size());
                        // The username order chosen above becomes the row order the adapter shows.
                        callerInfos = CallerInfo.queryCallerInfoByUsername(getContext(), memebers);
                        return callerInfos;
                    }
                }).observeOnMainBound(this)
                .subscribe(new AsyncTaskMgr.ConsumerCallback<ArrayList<CallerInfo>>() {
                    @Override
                    public void onReceived(ArrayList<CallerInfo> it) {
                        AppLog.d2(TAG, "bindAdapter success:" + it.size());
                        // A source that is neither a group nor a mass id leaves the tip text
                        // unchanged.
                        if (fromGroupMembers) {
                            if (EduContacts.isGroup(selectInfo.source)) {
                                tipView.setText(R.string.txt_select_contact_from_group);
                            } else if (EduContacts.isMass(selectInfo.source)) {
                                tipView.setText(R.string.txt_select_contact_from_mass);
                            }
                        }
                        // The static recent header is hidden whenever the forward query ran, even
                        // if it found 0 items, because the adapter then draws its own section
                        // headers.
                        if (forwardContactSize != -1) {
                            recentContactView.setVisibility(View.GONE);
                        }
                        // A new adapter is built for each load, and it receives the forward count
                        // that decides its headers.
                        adapter = new ContactAdapter(getContext(), it, selectionMode.isSingleSelection(), forwardContactSize);
                        listView.setAdapter(adapter);
                    }
                });
    }

    /**
     * A predicate passed to BatchExecutor.execute by applyFilter; it accepts ids that EduContacts
     * classes as persons.
     */
    public BatchExecutor.Filter<String> personFilter = new BatchExecutor.Filter<String>() {
        @Override
        public boolean accept(String id) {
            return EduContacts.isPerson(id);
        }
    };

    /**
     * The counterpart of personFilter; it accepts ids that EduContacts classes as groups.
     */
    public BatchExecutor.Filter<String> groupFilter = new BatchExecutor.Filter<String>() {
        @Override
        public boolean accept(String id) {
            return EduContacts.isGroup(id);
        }
    };

    /**
     * 根据提交类型过滤
     */
    private void applyFilter(HashSet<String> psIds, int requestCode) {
        // Request code 1408 (the contacts panel in single mode) uses the person filter and
        // REQUEST_SELECT_GROUP uses the group filter. Any other code leaves the set untouched.
        if (requestCode == 1408) {
            BatchExecutor.execute(psIds, personFilter);
        } else if (requestCode == REQUEST_SELECT_GROUP) {
            BatchExecutor.execute(psIds, groupFilter);
        }
    }

    /**
     * contacts and names must be index-aligned arrays. With exactly one contact no group is
     * created, and that single entry goes straight to handleSelectedContacts. Otherwise a group is
     * created over HTTP and, on success, the new group replaces the selection.
     */
    private void createGroupFromSelection(String[] contacts, String[] names, String groupName) {
        if (contacts.length == 1) {
            selectedMap.clear();
            for (int i = 0; i < contacts.length; i++) {
                selectedMap.put(contacts[i], names[i]);
            }

            MessageModuleUtils.handleSelectedContacts(this, selectedMap, selectInfo);
        } else {
            // The wait dialog is shown before the request and hidden first thing in onComplete,
            // whatever the outcome.
            showDelayWaitDialog(R.string.join_prompt_sending_request);
            //连接HTTP创建
            Group.createGroup(Arrays.asList(contacts), Arrays.asList(names), new ProcessNotifyInterface() {

                // onSuccess and onFailure are empty; every outcome is handled in onComplete from
                // its status and content.
                @Override
                public void onSuccess(String content) {
                }

                @Override
                public void onFailure(int status) {
                }

                @Override
                public void onComplete(int status, String content) {
                    hideDelayWaitDialog();
                    // Only status 200 counts as success; any other status only shows a toast.
                    if (status != 200) {
                        ToastUtils2.show(PickContactsOrGroups.this,
                                PickContactsOrGroups.this.getString(R.string.txt_get_remote_failed), Toast.LENGTH_LONG);
                    } else {
                        try {
                            JSONObject wrapper = new JSONObject(content);
                            // The group-create reply carries the id in data (as CreateGroupCallback reads it).
                            String massId = wrapper.getJSONObject("data").getString(EduContacts.GROUP_MASS_ID);
                            // The member selection is replaced by the single new group, with
                            // CallerInfo.getName supplying its display name, so the caller
                            // receives the group rather than its members.
                            selectedMap.clear();
                            selectedMap.put(massId, CallerInfo.getName(massId));
                            /**
                             * 发送消息到聊天界面
                             */
                            EduContacts.insertCreateGroupMessage(PickContactsOrGroups.this, massId,
                                    ContactTools.buildGroupTitle(Arrays.asList(contacts),
                                            Arrays.asList(names), true), 1403, null);
                            // The chat-creation message is inserted before the hand-off, using a
                            // title built from the member names.
                            MessageModuleUtils.handleSelectedContacts(PickContactsOrGroups.this, selectedMap, selectInfo);
                        } catch (JSONException e) {
                            ToastUtils2.show(PickContactsOrGroups.this,
                                    PickContactsOrGroups.this.getString(R.string.txt_get_remote_failed), Toast.LENGTH_LONG);
                            AppLog.errorWithTrace(TAG, "create group failure", e);
                        }
                    }
                }
            }, groupName);

        }

    }

    /**
     * Static helper for callers reading this screen's result. It returns the keys of the
     * "selected_contacts" map, or null when the intent is null, the map is missing or empty, or no
     * keys come back.
     */
    public static String[] getSelectedContactsFromIntent(Intent data) {
        if (data != null) {
            HashMap<String, String> map = (HashMap<String, String>) data
                    .getSerializableExtra("selected_contacts");
            if (map != null && map.size() > 0) {
                String[] ids = DeviceUtils.mapKeysToArray(map);
                if (ids != null && ids.length > 0) {
                    return ids;
                }
            }
        }

        return null;
    }

    /**
     * Names come from valuesByIds over the same mapKeysToArray call used for ids, so position i
     * here matches position i of getSelectedContactsFromIntent for the same intent.
     */
    public static String[] getSelectedNamesFromIntent(Intent data) {
        if (data != null) {
            HashMap<String, String> map = (HashMap<String, String>) data
                    .getSerializableExtra("selected_contacts");
            if (map != null && map.size() > 0) {
                String[] ids = DeviceUtils.mapKeysToArray(map);
                String[] names = DeviceUtils.valuesByIds(map, ids);
                if (names != null && names.length > 0) {
                    return names;
                }
            }
        }

        return null;
    }

    /**
     * Reads selectedIds rather than selectedMap, so the answer is only as current as the last
     * loadSelectionState.
     */
    private boolean isSelected(String id) {
        return selectedIds.contains(id);
    }

    /**
     * Creates the map lazily so callers can put into it without null checks.
     */
    private void ensureSelectedMap() {
        if (selectedMap == null) {
            selectedMap = new HashMap<>();
        }
    }

    /**
     * 仅仅是选择一个
     */
    public static void startSelectOne(final Activity callActivity, final int fragmentRequestCode) {
        // Single-contact picking is handled by PickContactGroupActivity. The result reaches
        // callActivity's onActivityResult under fragmentRequestCode.
        PickContactGroupActivity.startSelectMode(callActivity,
                MessageModuleUtils.Mode.SELECT_ONE_CONTACT_ONLY,
                fragmentRequestCode);
    }

    /**
     * Same as startSelectOne, but allows several contacts.
     */
    public static void startSelectForResult(final Activity callActivity, final int fragmentRequestCode) {
        PickContactGroupActivity.startSelectMode(callActivity,
                MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_ONLY,
                fragmentRequestCode);
    }

    /**
     * minSize and enablePreview are passed through unchanged to
     * PickContactGroupActivity.startSelectModeWithMin.
     */
    public static void startMultiWithPreview(final Activity callActivity, final int fragmentRequestCode, final int minSize, final int enablePreview) {
        PickContactGroupActivity.startSelectModeWithMin(callActivity,
                MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_WITH_PREVIEW,
                fragmentRequestCode, minSize, enablePreview);
    }

    /**
     * Opens this screen in multi contact-or-group preview mode. contact must be non-null, and its
     * selectMode doubles as the request code the caller matches in onActivityResult.
     */
    public static void startWithPreview(final Activity callActivity, ContactSelectWithInfo contact) {
        Intent intent = new Intent(callActivity, PickContactsOrGroups.class);
        intent.putExtra("selection_mode", MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW);
        intent.putExtra("contact_info", contact);
        callActivity.startActivityForResult(intent, contact.selectMode);
    }

    /**
     * Builds the same intent as startWithPreview without starting it, so the caller can launch it
     * however it needs.
     */
    public static Intent buildPreviewIntent(final Activity callActivity, ContactSelectWithInfo contact) {
        Intent intent = new Intent(callActivity, PickContactsOrGroups.class);
        intent.putExtra("selection_mode", MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW);
        intent.putExtra("contact_info", contact);
        return intent;
    }

    /**
     * Reads UserBean lists under "selected_contacts" and "exclude_selected_contacts". An empty
     * group name is replaced by one built from the contacts. On a successful response the new
     * group's id → finalGroupName becomes the selection and is handed to handleSelectedContacts.
     */
    private void createGroupFromIntent(Intent data, String groupName) {
        ArrayList<UserBean> contacts = data
                .getParcelableArrayListExtra("selected_contacts");
        ArrayList<UserBean> extraContacts = data.getParcelableArrayListExtra("exclude_selected_contacts");

        showDelayWaitDialog(R.string.join_prompt_sending_request);
        if (TextUtils.isEmpty(groupName)) {
            groupName = ContactTools.buildGroupName(contacts, true);
        }

        // groupName may have been reassigned above, so a final copy is needed for the anonymous
        // callback to capture it.
        final String finalGroupName = groupName;
        GroupDataEM.getManager().createGroupV2(getContext(), groupName, contacts,
                extraContacts, new ProcessNotifyInterface() {
                    @Override
                    public void onSuccess(@NonNull String content) {
                        GroupResponse.Companion companion = GroupResponse.Companion;
                        HttpResponseBean response = companion.parse(content);
                        // A null parse result shows nothing here; the dialog is still hidden in
                        // onComplete.
                        if (response != null) {
                            if (response.success()) {
                                selectedMap.clear();
                                selectedMap.put(((GroupResponse.CreateGroupBean) response
                                                .getData()).getId(),
                                        finalGroupName);
                                EduContacts.insertCreateGroupMessage(PickContactsOrGroups.this, ((GroupResponse.CreateGroupBean) (response.getData()))
                                                .getId(),
                                        ContactTools.buildGroupName(contacts, true), 1403, null);
                                MessageModuleUtils.handleSelectedContacts(PickContactsOrGroups.this, selectedMap, selectInfo);
                            } else {
                                // The member error code gets its own localised message; any other
                                // failure shows the server's message text.
                                if (companion.getMemberErrorCode().equals(response.getCode())) {
                                    ToastUtils2.show(getContext(), getString(R.string.create_group_failure_by_memeber));
                                } else {
                                    ToastUtils2.show(getContext(), response.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status) {
                        ToastUtils2.show(PickContactsOrGroups.this, PickContactsOrGroups.this.getString(R.string.txt_get_remote_failed), Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onComplete(int status, @Nullable String content) {
                        hideDelayWaitDialog();
                    }
                });
    }

    /**
     * Only RESULT_OK results are handled. Code 1403 carries a create-group pick, read in one of
     * three shapes chosen by sortType. Every other code replaces the selection with the returned
     * map, then either passes it straight back to the caller or merges it and refreshes the
     * screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.d2(TAG, "PickContactsOrGroups onActivityResult");
        if (resultCode == RESULT_OK) {
            if (requestCode == 1403) {
                // This branch calls getStringExtra on data directly, so a 1403 result must carry
                // an intent.
                String groupName = data.getStringExtra("key_group_name");
                ContactSelectWithInfo selectWithInfo = data.getParcelableExtra("contact_info");
                // MODE_MULTI returns UserBean parcelables and MODE_SINGLE returns GroupMember
                // parcelables. Anything else, including a missing contact_info, falls back to the
                // serializable id-to-name map.
                if (selectWithInfo != null && ContactSelectWithInfo.MODE_MULTI == selectWithInfo.sortType) {
                    createGroupFromIntent(data, groupName);
                } else if (selectWithInfo != null && ContactSelectWithInfo.MODE_SINGLE == selectWithInfo.sortType) {
                    // The picker returns sortType 1 picks as a GroupMember list under the same key.
                    ArrayList<GroupMember> members = data.getParcelableArrayListExtra("selected_contacts");
                    // The ids and names arrays are filled index by index from the same member,
                    // which keeps them aligned for createGroupFromSelection.
                    String[] ids = new String[members.size()], names = new String[members.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = members.get(i).getUserName();
                        names[i] = members.get(i).getDisplayName();
                    }
                    createGroupFromSelection(ids, names, groupName);
                } else {
                    createGroupFromSelection(getSelectedContactsFromIntent(data), getSelectedNamesFromIntent(data),
                            groupName
                    );
                }
            } else {
                // The filter runs on the old selectedIds before the returned map replaces the
                // selection.
                applyFilter(selectedIds, requestCode);
                //清空选择内容
                if (null != selectedMap) {
                    selectedMap.clear();
                }
                if (null != data) {
                    selectedMap = (HashMap<String, String>) data.getSerializableExtra("selected_contacts");
                }
                String[] idArray = DeviceUtils.mapKeysToArray(selectedMap);
                String[] nateArray = DeviceUtils.valuesByIds(selectedMap, idArray);
                // Names are replaced only when the returned map yields at least one name;
                // otherwise the previous names stay.
                if (nateArray != null && nateArray.length > 0) {
                    if (selectedNames != null) {
                        selectedNames.clear();
                        selectedNames.addAll(Arrays.asList(nateArray));
                    }
                }
                // With showEmpty or onlyMobile the pick is passed straight back to this screen's
                // caller. The map and selectInfo go under "selected_contacts" and
                // "selected_contacts_multi", plus "selected_contacts_message" when present, all
                // added to the launching intent.
                if (selectInfo != null && (selectInfo.showEmpty || selectInfo.onlyMobile)) {
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("selected_contacts", selectedMap);
                    bundle.putParcelable("selected_contacts_multi", selectInfo);
                    // data is read here without a null check, so these modes rely on the
                    // sub-picker returning an intent.
                    Parcelable typeValue = data.getParcelableExtra("selected_contacts_message");
                    if (typeValue != null) {
                        bundle.putParcelable("selected_contacts_message", typeValue);
                    }
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Returned ids are added to selectedIds. Single mode returns immediately;
                    // multi mode refreshes the counts and rows.
                    if (idArray != null && idArray.length > 0) {
                        selectedIds.addAll(Arrays.asList(idArray));
                        if (selectionMode.isSingleSelection()) {
                            returnSelection();
                        } else {
                            refreshCounts();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // An empty result from the contacts or group picker still refreshes the
                        // screen, so cleared picks disappear from the counts and checkboxes.
                        if (requestCode == REQUEST_SELECT_GROUP || requestCode == 1408) {
                            refreshCounts();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The contacts panel opens PickContactGroupActivity: with request code 1408 in single mode, or
     * with request code 1 and a preview in multi mode. The create-group panel opens the group
     * picker through ARouter, and its result returns under info.selectMode.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.contacts_panel) {
            if (selectionMode.isSingleSelection()) {
                PickContactGroupActivity.startSelectMode(this,
                        MessageModuleUtils.Mode.SELECT_ONE_CONTACT_OR_GROUP,
                        1408);
            } else {
                if (selectInfo == null) {
                    selectInfo = new ContactSelectWithInfo();
                    selectInfo.selectMode = MessageFragment.REQUEST_FORWARD;
                    // When the caller supplied no info, this default is built with REQUEST_FORWARD
                    // as its mode and maxCount 3.
                    selectInfo.maxCount = 3;
                }
                // This is set on the shared selectInfo object itself, so later results that
                // include selectInfo carry isSingle false.
                selectInfo.isSingle = false;
                PickContactGroupActivity.startWithContactInfo(this,
                        selectInfo,
                        MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW,
                        1);
            }
        } else if (id == R.id.create_group_panel) {
            // Search is turned off and the user's own entry is shown; the picker is asked for at
            // least 2 contacts.
            ContactSelectWithInfo info = ContactSelectHelper.getInstance().createSelectInfo(1403, 1, true);
            info.enableSearch = false;
            info.showSelf = true;
            // navigation casts getContext() to BasicAppComapctActivity, so this needs that context
            // to be such an activity.
            ARouter.getInstance().build("/conversation/pickContactGroupActivity").withSerializable("selection_mode", MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_WITH_PREVIEW)
                    .withSerializable("min_selected_contact_count", 2).withParcelable("contact_info", info).navigation((BasicAppComapctActivity) getContext(), info.selectMode);
        }
    }

    @Override
    public int getTitleStringId() {
        return R.string.share_select;
    }

    /**
     * The launching intent must carry a Mode under "selection_mode"; startWithPreview and
     * buildPreviewIntent both set it. The OK button stays hidden in single mode, where a row tap
     * returns at once.
     */
    @Override
    public void onCreateCenterToolBarView(View v) {
        super.onCreateCenterToolBarView(v);
        Button btnRight = (Button) v.findViewById(R.id.btn_right);
        btnRight.setText(getResources().getString(R.string.net_disk_ok));
        btnRight.setVisibility(View.GONE);
        selectionMode = (MessageModuleUtils.Mode) getIntent().getSerializableExtra("selection_mode");
        if (!selectionMode.isSingleSelection()) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSelection();
                }
            });
        }

    }

    /**
     * Returns only when at least one entry is picked; otherwise it shows a toast and keeps the
     * screen open.
     */
    private void confirmSelection() {
        if (selectedMap != null && selectedMap.size() > 0) {
            returnSelection();
        } else {
            Toast.makeText(this, R.string.select_contacts_no_selection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With picks and showEmpty set, MsgForwardActivity is opened with the map and selectInfo, and
     * its result comes back through onActivityResult under REQUEST_FORWARD. With picks but no
     * showEmpty, the result is set and the screen finishes. With no picks the result is
     * RESULT_CANCELED.
     */
    private void returnSelection() {
        if (selectedMap != null && selectedMap.size() > 0) {
            if (selectInfo != null && selectInfo.showEmpty) {
                Intent intent = new Intent(this, MsgForwardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("selected_contacts", selectedMap);
                intent.putExtras(bundle);
                intent.putExtra("contact_info", selectInfo);
                startActivityForResult(intent, MessageFragment.REQUEST_FORWARD);
            } else {
                // The launching intent is reused as the result, so the caller gets its own extras
                // back along with "selected_contacts".
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("selected_contacts", selectedMap);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }


    }

    @Override
    public void onCreateContentView(View v) {
        super.onCreateContentView(v);
        // initData must run first, because the showEmpty check below and loadContacts both read
        // selectInfo.
        initData();
        activityContext = this;
        createGroupPanel = findViewById(R.id.create_group_panel);
        recentContactView = findViewById(R.id.recent_contact);
        contactsPanel = findViewById(R.id.contacts_panel);
        tipView = (TextView) findViewById(R.id.tv_contant_info);
        listView = (ListView) findViewById(R.id.listview);
        contactCountView = (TextView) this.findViewById(R.id.contact_count);
        groupCountView = (TextView) findViewById(R.id.group_count);

        dividerOrg = findViewById(R.id.divider_org);
        orgPanel = (LinearLayout) findViewById(R.id.org_panel);
        dividerOrg.setVisibility(View.GONE);
        orgPanel.setVisibility(View.GONE);
        // The create-group panel only becomes clickable and visible when showEmpty is set;
        // otherwise the layout's own visibility applies.
        if (selectInfo != null && selectInfo.showEmpty) {
            createGroupPanel.setVisibility(View.VISIBLE);
            createGroupPanel.setOnClickListener(this);

        }
        // Loading starts before the click listeners are attached; row taps read items from the
        // list, not from the adapter field.
        loadContacts();
        contactsPanel.setOnClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Every selected id that EduContacts does not class as a group counts as a contact. For
     * example, {g1 (group), u1, u2} gives groupCount 1 and contactCount 2, shown as " (2)" and "
     * (1)".
     */
    private void refreshCounts() {

        loadSelectionState();

        int selectedCount = selectedIds.size();

        int groupCount = 0;
        int contactCount = 0;

        // With no picks both counts stay 0, and both labels are cleared below.
        if (selectedCount > 0) {
            for (String id : selectedIds) {
                if (EduContacts.isGroup(id)) {
                    groupCount++;
                }
            }

            contactCount = selectedCount - groupCount;

        }

        if (contactCount > 0) {
            contactCountView.setText(" (" + contactCount + ")");
        } else {
            contactCountView.setText(null);
        }

        if (groupCount > 0) {
            groupCountView.setText(" (" + groupCount + ")");
        } else {
            groupCountView.setText(null);
        }
    }

    /**
     * selectInfo stays null when there is no "contact_info" extra; later code checks it before
     * use.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            selectInfo = intent.getParcelableExtra("contact_info");
        }
        ensureSelectedMap();
    }

    /**
     * Null or empty arrays add nothing, and the set drops duplicate ids while keeping insertion
     * order.
     */
    private void addAllToSet(LinkedHashSet<String> container, String[] itemIds) {
        if (itemIds != null && itemIds.length > 0) {
            for (String id : itemIds) {
                container.add(id);
            }
        }
    }

    /**
     * Unlike addAllToSet, duplicates are kept, so names stay aligned with their source array.
     */
    private void addAllToList(ArrayList<String> container, String[] itemIds) {
        if (null != itemIds && itemIds.length > 0) {
            for (String id : itemIds) {
                container.add(id);
            }
        }
    }

    /**
     * The toolbar layout must contain btn_right, which onCreateCenterToolBarView looks up.
     */
    @Override
    public int getCenterToolBarLayoutId() {
        return R.layout.toolbar_right_layout;
    }

    /**
     * The content layout supplies every view id looked up in onCreateContentView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_select_contacts_or_groups;
    }

    /**
     * As an inner class it reads the activity's fromGroupMembers, activityContext and isSelected.
     * It draws section headers from its own copy of the forward count, and caps the name width of
     * group rows so the group-type badge fits.
     */
    public class ContactAdapter extends BaseListAdapter<CallerInfo> {
        private boolean singleSelection = true;
        private int forwardContactSize = -1;

        public ContactAdapter(Context context, List<CallerInfo> datas,
                              boolean singleSelection, final int startPosition) {
            super(context, datas, R.layout.search_contact_list_item);
            // This shadows the activity field and copies its value at construction, so later
            // changes to the activity field do not reach this adapter.
            this.forwardContactSize = startPosition;
            this.singleSelection = singleSelection;
            // The width left for the name is the screen width minus the avatar width, twice the
            // avatar margin, the left margin and the inner margin. For example, 1080 − 120 − 2×24
            // − 30 − 20 = 862 px.
            itemWidth = DeviceUtils.getScreenWidth().intValue()
                    - DensityUtils.dpToPx(context, R.dimen.search_contact_head_width)
                    - DensityUtils.dpToPx(context, R.dimen.search_contact_head_margin) * 2 - DensityUtils.dpToPx(context, R.dimen.group_official_margin_left)
                    - DensityUtils.dpToPx(context, R.dimen.call_log_inner_margin);
            // Multi mode also reserves room for the checkbox; for example, 862 − 20 padding − 60
            // width = 782 px.
            if (!singleSelection) {
                itemWidth = itemWidth - DensityUtils.dpToPx(context, R.dimen.search_contact_cb_padding)
                        - DensityUtils.dpToPx(context, R.dimen.search_contact_cb_width);
            }
        }

        /**
         * The header view is cached only when the forward query ran. Otherwise its tag stays
         * unset, so bindView gets null and draws no headers. The checkbox is cached in both modes
         * but only made visible in multi mode.
         */
        @Override
        public void initView(View convertView) {
            if (forwardContactSize > -1) {
                cacheViewById(convertView, R.id.contact_name_sort_key);
            }
            cacheViewById(convertView, R.id.contact_photo);
            cacheViewById(convertView, R.id.name);
            cacheViewById(convertView, R.id.contact_ckbox);
            setViewVisibility(convertView, R.id.number, View.GONE);
            if (!singleSelection) {
                setViewVisibility(convertView, R.id.contact_ckbox, View.VISIBLE);
            }
        }

        private int itemWidth;

        /**
         * Recycled rows are reset: each header branch sets the visibility explicitly, and the
         * checkbox is re-checked from selectedIds each time.
         */
        @Override
        public void bindView(View contentView, CallerInfo item) {
            if (item == null) {
                return;
            }

            // Headers follow the position reported by getLastPosition. With forwardContactSize 2,
            // row 0 shows "最近转发", row 2 shows "最近聊天", and every other row hides the header.
            TextView sortKeyView = (TextView) contentView.getTag(R.id.contact_name_sort_key);
            if (sortKeyView != null) {
                if (forwardContactSize > 0) {
                    if ((forwardContactSize == 0 && getLastPosition() == 0) || (forwardContactSize == getLastPosition())) {
                        sortKeyView.setText("最近聊天");
                        sortKeyView.setVisibility(View.VISIBLE);
                    } else if (forwardContactSize > 0 && getLastPosition() == 0) {
                        sortKeyView.setText("最近转发");
                        sortKeyView.setVisibility(View.VISIBLE);
                    } else {
                        sortKeyView.setVisibility(View.GONE);
                    }
                } else {
                    if (getLastPosition() == 0) {
                        sortKeyView.setText("最近聊天");
                        sortKeyView.setVisibility(View.VISIBLE);
                    } else {
                        sortKeyView.setVisibility(View.GONE);
                    }
                }
            }
            // Outside group-member mode, the row whose phoneNumber matches the active user is
            // labelled txt_my_pc and uses a fixed avatar instead of the contact photo.
            if (!fromGroupMembers && item.phoneNumber.equals(SipProfile.getActiveProfileUsername())) {
                bindText(contentView, R.id.name, getResources().getString(R.string.txt_my_pc));
                ImageView photoView = (ImageView) contentView.getTag(R.id.contact_photo);
                ContactsAsyncHelper.loadAvatarResource(activityContext, photoView,
                        ContactsAsyncHelper.MY_PC_AVATAR);
            } else {
                // A null name falls back to phoneNumber.
                bindText(contentView, R.id.name, item.name != null ? item.name : item.phoneNumber);
                loadContactImage(contentView, R.id.contact_photo, item);
            }
            // When bindType shows a badge for the group's createType, the name loses the badge
            // width from itemWidth; otherwise it may use the full itemWidth.
            if (EduContacts.isGroup(item.phoneNumber)) {
                GroupTypeTextView groupInforView = (GroupTypeTextView) contentView.findViewById(R.id.tv_group_type);
                TextView nametextview = (TextView) contentView.findViewById(R.id.name);
                if (groupInforView.bindType(item.createType)) {
                    nametextview.setMaxWidth(itemWidth - DensityUtils.dpToPx(context, R.dimen.group_official_width));
                } else {
                    nametextview.setMaxWidth(itemWidth);
                }
            }
            // Checkbox state comes from selectedIds, which is why callers run refreshCounts before
            // notifyDataSetChanged.
            if (!singleSelection) {
                CheckBox checkBox = (CheckBox) contentView.getTag(R.id.contact_ckbox);
                if (checkBox != null) {
                    checkBox.setChecked(isSelected(item.phoneNumber));
                }
            }
        }
    }
}
