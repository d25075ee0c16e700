/*
 * Shows the members of one group and, depending on the GroupMemberViewType passed in the launch
 * intent, lets the user open a member's profile, pick a member to mention, pick one or several
 * members to return to the caller, or send an owner change, admin addition or member removal to
 * the server. Members come from the JSON column of the local group record (in WORK_AT mode, from
 * the intent), get pinyin sort names and are sorted. They are then kept in two lists: allMembers
 * holds the loaded set, and displayedMembers holds the search-filtered view given to
 * GroupMembersAtAdapter. Multi-select modes add a horizontal preview strip and a select-all box
 * that mirror the adapter's selected list. viewType must be set before initView runs, and the menu
 * can later switch it to URGENT_MESSAGE.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.daldaren.basicres.api.GroupMemberViewType;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.appdata.Global;
import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.GroupDataEM;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.PinyinConverter;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.group.MemberPreviewAdapter;
import com.daldaren.yuntongxun.sdk.ui.messages.UserPersonalInfoActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts2.GroupMembersAtAdapter;
import com.daldaren.yuntongxun.sdk.ui.contacts2.SipCallMgr;

import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.util.SettingsHelper;
import app.util.ToastUtils2;
import ui.toolbar2.MenuItemHelper;
import app.commonlib.listener.ItemClickListener;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Registered under this ARouter path, so it can be opened by route as well as by the static launch
 * helpers at the end; the activity is its own TextWatcher for the search box.
 */
@Route(path = "/voipSdk/groupMemberActivity")
public class GroupMemberActivity extends BasicToolBarAppComapctActivity implements TextWatcher {

    private static final String TAG = "GroupMemberActivity";

    /**
     * Intent key under which the group id is passed; every launch helper sets it and onCreate
     * reads it once.
     */
    public static final String EXTRA_GROUP_ID = "number";

    /**
     * Result keys used only by the single pick in VIEW_ATALL mode: the member's display name here
     * and their user name in the next key.
     */
    public static final String EXTRA_MEMBER_NAME = "group_member_name";

    public static final String EXTRA_MEMBER_NUMBER = "group_member_num";

    /**
     * 选择成员
     */
    public static final String EXTRA_SELECT_MEMBER = "key_select_member";
    /**
     * Intent key carrying the GroupMemberViewType as a Serializable extra.
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * Request code for the profile screen opened in VIEW_MEMBER mode; onActivityResult reloads the
     * list only for this code with RESULT_OK.
     */
    public static final int REQUEST_CODE_USER_INFO = 10013;

    /**
     * The list given to the adapter: the current view after mode processing and search filtering.
     * Each load replaces it, but afterTextChanged fills it in place.
     */
    private ArrayList<GroupMember> displayedMembers = new ArrayList<>();
    /**
     * The loaded set after mode processing, used as the source for search; rebuilt on every load.
     */
    private ArrayList<GroupMember> allMembers = new ArrayList<>();
    private GroupMembersAtAdapter adapter;
    private MemberPreviewAdapter previewAdapter;
    private String groupId;
    /**
     * Chosen by the caller; it selects the title, menu, click handling and filtering. The menu can
     * change it from WORK_AT or VIEW_ATALL to URGENT_MESSAGE.
     */
    private GroupMemberViewType viewType;

    private EditText searchEditText;
    /**
     * The current user's member type, taken from their own entry while sorting or filtering; it
     * stays 9 when that entry is not found. The code's own comments mark 0 as creator and 1 as
     * admin.
     */
    private int memberType = 9;
    private ListView memberListView;
    private RecyclerView previewRecyclerView;
    private LinearLayout previewLayout;
    private CheckBox selectAllCheckBox;
    /**
     * Mirror of the adapter's selected members for the preview strip; null until
     * initSelectionPreview runs, so refreshSelectionState must not be reached before that.
     */
    private ArrayList<GroupMember> previewList;
    /**
     * Number of members that can be selected in the current mode; refreshSelectionState checks the
     * select-all box exactly when the selection size equals it.
     */
    private int selectableCount = 0;
    /**
     * User names passed in GROUP_MUTE mode; applyFilter keeps these members out of the selectable
     * list.
     */
    private ArrayList<String> preselectedUserNames;
    private String membersJson;

    @Override
    public int getTitleStringId() {
        return R.string.group_members;
    }

    @Override
    public int getLayoutId() {
        return R.layout.group_member_acitivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(GroupMemberActivity.EXTRA_GROUP_ID);
        // viewType must be read before initView, which builds the adapter with it and decides
        // whether the preview strip exists.
        this.viewType = (GroupMemberViewType) getIntent().getSerializableExtra(GroupMemberActivity.EXTRA_TYPE);
        // initView comes before any loading because reloadMembers and applyFilter use the adapter
        // and the select-all box it creates.
        initView();
        changeTitle();
        if (GroupMemberViewType.WORK_AT.equals(this.viewType)) {
            // In WORK_AT mode the caller must supply the members as a parcelable GroupMember list
            // under EXTRA_SELECT_MEMBER; the local database is not read.
            displayedMembers = getIntent().getParcelableArrayListExtra(EXTRA_SELECT_MEMBER);
            // Sorted with the current user removed, then copied into allMembers so search works on
            // it; every remaining member counts as selectable.
            sortMemberList(displayedMembers, true);
            allMembers.addAll(displayedMembers);
            this.selectableCount = allMembers.size();
            adapter.setGroupMemberList(displayedMembers, memberType);
        } else {
            if (GroupMemberViewType.GROUP_MUTE.equals(this.viewType)) {
                // The same key carries a list of user names here, not GroupMember objects.
                preselectedUserNames = getIntent().getStringArrayListExtra(EXTRA_SELECT_MEMBER);
            }
            // Shows what the local database holds first; the three modes below also request the
            // group from the server, and a successful request reloads from the database a second
            // time.
            reloadMembers();
            if (GroupMemberViewType.VIEW_ATALL == this.viewType || GroupMemberViewType.SELECT_GROUP_MEMBERS == this.viewType || GroupMemberViewType.URGENT_MESSAGE == this.viewType) {
                fetchGroupMembers();
            }
        }
    }

    /**
     * Requests the group's data from the server. On success the list is reloaded from the local
     * database, and any status other than 200 shows a message chosen by status code. onFailure
     * does nothing, so error feedback comes only from onComplete.
     */
    private void fetchGroupMembers() {
        GroupDataEM.getManager()
                .getGroupData(this, this.groupId, 2, new ProcessNotifyInterface() {
                    @Override
                    public void onSuccess(String content) {
                        reloadMembers();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                    }

                    @Override
                    public void onComplete(int statusCode, String content) {
                        if (statusCode != 200) {
                            int resIdTip = R.string.please_try_again;
                            // Mapping: 401 shows the forbidden text, 404 and 400 the not-found
                            // text, 0 the connection text, and any other status the retry text.
                            if (statusCode == 401) {
                                resIdTip = R.string.acct_regforbidden;
                            } else if (statusCode == 404) {
                                // On 404 the group is marked deleted in the local database and the
                                // screen closes after 1000 ms, which leaves the toast time to
                                // appear.
                                EduContacts eduContacts = new EduContacts(GroupMemberActivity.this);
                                eduContacts.updateGroupDeleted(groupId, 2);
                                resIdTip = R.string.return_not_found;
                                memberListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            } else if (statusCode == 400) {
                                resIdTip = R.string.return_not_found;
                            } else if (statusCode == 0) {
                                resIdTip = R.string.connection_not_valid;
                            }
                            // Any exception thrown while showing the toast is ignored.
                            try {
                                ToastUtils2.show(GroupMemberActivity.this, resIdTip, Toast.LENGTH_LONG);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    /**
     * Binds the search box and member list and installs item click handling. The selection preview
     * is built only in the four multi-select modes, and it must exist before members load because
     * applyFilter may hide its select-all box.
     */
    private void initView() {
        searchEditText = (EditText) findViewById(R.id.digitsText);
        searchEditText.addTextChangedListener(GroupMemberActivity.this);

        memberListView = (ListView) findViewById(R.id.lv_groupMembers);
        adapter = new GroupMembersAtAdapter(GroupMemberActivity.this, displayedMembers, this.viewType);
        memberListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GroupMembersAtAdapter.OnItemClickListener() {
            // The viewType field is read at click time, not captured. After the menu switches
            // WORK_AT or VIEW_ATALL to URGENT_MESSAGE, clicks therefore go to the multi-select
            // branch.
            @Override
            public void onItemClick(int position, GroupMember data) {
                if (GroupMemberViewType.VIEW_MEMBER == viewType) {
                    // Opens the profile for result with the group id and the member's user name
                    // (passed under the key contactPhoto); a RESULT_OK reply reloads this list.
                    Intent logicIntent = new Intent(GroupMemberActivity.this, UserPersonalInfoActivity.class);
                    logicIntent.putExtra("key_group_id", groupId);
                    logicIntent.putExtra("contactPhoto", data.getUserName());
                    startActivityForResult(logicIntent, REQUEST_CODE_USER_INFO);
                } else if (GroupMemberViewType.VIEW_ATALL == viewType) {
                    // Single pick for a mention: returns the name and user name, then closes. For
                    // the @all entry the returned user name is "@all".
                    Intent data1 = new Intent();
                    data1.putExtra(EXTRA_MEMBER_NAME, data.getDisplayName());
                    data1.putExtra(EXTRA_MEMBER_NUMBER, data.getUserName());
                    setResult(RESULT_OK, data1);
                    finish();
                } else if (GroupMemberViewType.WORK_AT == viewType) {
                    // Returns the tapped member as a one-element list, the same shape the
                    // multi-select path returns.
                    ArrayList<GroupMember> members = new ArrayList<>();
                    members.add(data);
                    Intent data1 = new Intent();
                    data1.putExtra(EXTRA_SELECT_MEMBER, members);
                    setResult(RESULT_OK, data1);
                    finish();
                } else if (GroupMemberViewType.ADD_GROUP_ADMIN == viewType || GroupMemberViewType.DELETE_MEMBER == viewType || GroupMemberViewType.URGENT_MESSAGE == viewType || GroupMemberViewType.GROUP_MUTE ==viewType) {
                    // Copies the adapter's current selection into the preview and recomputes the
                    // select-all state.
                    refreshSelectionState();
                }
            }
        });
        if (GroupMemberViewType.ADD_GROUP_ADMIN == this.viewType || GroupMemberViewType.DELETE_MEMBER == this.viewType || GroupMemberViewType.URGENT_MESSAGE == this.viewType || GroupMemberViewType.GROUP_MUTE ==this.viewType) {
            initSelectionPreview();
        }
    }

    private void reloadMembers() {
        AsyncTaskMgr.just(1)
                .map(new AsyncTaskMgr.Mapper<Integer, Cursor>() {
                    @Override
                    public Cursor apply(Integer integer) {
                        return EduContacts.loadGroupInfo(groupId);
                    }
                })
                .observeOnMainBound(this)
                .subscribe(new AsyncTaskMgr.ConsumerCallback<Cursor>() {
                    @Override
                    public void onReceived(Cursor cursor) {
                        // A missing or empty record leaves both lists and the adapter as they
                        // were.
                        if (cursor != null && cursor.moveToFirst()) {
                            membersJson = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_MEMBERS));
                            try {
                                // The parsed list replaces displayedMembers. applyFilter may
                                // replace it again, so allMembers is filled from the final
                                // reference further down.
                                displayedMembers = (ArrayList<GroupMember>) JsonUtils.fromJson(membersJson, new TypeToken<ArrayList<GroupMember>>() {
                                }.getType());
                                if (displayedMembers != null) {
                                    allMembers.clear();
                                    if (GroupMemberViewType.VIEW_MEMBER == viewType) {
                                        applyFilter();
                                    } else if (GroupMemberViewType.VIEW_ATALL == viewType) {
                                        sortMemberList(displayedMembers, true);
                                        // When the global contacts setting limits @all to admins,
                                        // the @all entry is offered only if the current user's
                                        // type (just set by sortMemberList) is not 9; without that
                                        // setting it is always offered. It goes first and is
                                        // copied into allMembers.
                                        Global global = MyApplication.getApp().getAppConfigData().getGlobal();
                                        if (global != null && global.getContacts() != null && global.getContacts().getOnlyAdminAtAll()) {
                                            if (memberType != 9) {
                                                GroupMember groupMember = new GroupMember("@all", getString(R.string.txt_group_at_all_displayname), getString(R.string.txt_group_at_all_convertname));
                                                displayedMembers.add(0, groupMember);
                                            }
                                        } else {
                                            GroupMember groupMember = new GroupMember("@all", getString(R.string.txt_group_at_all_displayname), getString(R.string.txt_group_at_all_convertname));
                                            displayedMembers.add(0, groupMember);
                                        }

                                    } else if (GroupMemberViewType.CHANGE_OWNER == viewType) {
                                        // The current user is removed, so the new owner must be
                                        // someone else.
                                        sortMemberList(displayedMembers, true);
                                    } else if (GroupMemberViewType.ADD_GROUP_ADMIN == viewType || GroupMemberViewType.GROUP_MUTE == viewType) {
                                        applyFilter();
                                    } else if (GroupMemberViewType.DELETE_MEMBER == viewType) {
                                        applyFilter();
                                    } else if (GroupMemberViewType.SELECT_GROUP_MEMBERS == viewType) {
                                        // Here the current user stays in the list.
                                        sortMemberList(displayedMembers, false);
                                    } else if (GroupMemberViewType.URGENT_MESSAGE == viewType) {
                                        sortMemberList(displayedMembers, true);
                                        // Every remaining member is selectable.
                                        selectableCount = displayedMembers.size();
                                    }
                                    // allMembers is refilled only after the mode step, so it
                                    // matches exactly what an empty search shows.
                                    allMembers.addAll(displayedMembers);
                                } else {
                                    displayedMembers = new ArrayList<>();
                                    allMembers.clear();
                                }
                            } catch (Exception e) {
                                // A parse or processing error is logged, and the adapter still
                                // receives whatever displayedMembers holds at that point.
                                AppLog.errorWithTrace(TAG, "", e);
                            }
                            adapter.setGroupMemberList(displayedMembers, memberType);
                            cursor.close();
                        }
                    }
                });
    }

    /**
     * Builds the horizontal strip of selected members and the select-all box. initView calls it
     * for multi-select modes, and the menu calls it again when switching to URGENT_MESSAGE; each
     * call starts a fresh, empty previewList with new listeners.
     */
    private void initSelectionPreview() {
        previewLayout = findViewById(R.id.lin_proeview);
        ViewGroup.LayoutParams params = previewLayout.getLayoutParams();
        // The height scales the 40 dp item by the user's font scale and adds 12 dp. For example,
        // at 2 px per dp and font scale 1.5: 80 × 1.5 = 120, plus 24, gives 144 px.
        params.height = (int) (DeviceUtils.dpToPx(this, 40) * SettingsHelper.getInstance(this).getFontScale()) + DeviceUtils.dpToPx(this, 12);
        previewLayout.setLayoutParams(params);
        previewRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_preview);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        previewRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        previewRecyclerView.setLayoutManager(mLayoutManager);
        previewList = new ArrayList<>();
        previewAdapter = new MemberPreviewAdapter(this, previewList);
        previewRecyclerView.setAdapter(previewAdapter);
        previewAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Tapping a preview item deselects that member. The member is looked up before
                // previewList.remove, so the right object leaves the adapter's selection, and
                // select-all is cleared because something is now unselected.
                adapter.getSelectMemberList().remove(previewList.get(position));
                adapter.notifyDataSetChanged();
                previewList.remove(position);
                previewAdapter.notifyDataSetChanged();
                selectAllCheckBox.setChecked(false);
            }
        });
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed filters out changes made by setChecked in code (refreshSelectionState
                // and the preview click), so only a user tap selects or clears everything.
                if (compoundButton.isPressed()) {
                    ArrayList<GroupMember> selectMembers = adapter.getSelectMemberList();
                    if (isChecked) {
                        // Only members in the current, possibly search-filtered, view are added;
                        // members already selected are skipped, so no duplicates appear.
                        for (GroupMember member : displayedMembers) {
                            // In these two modes type-9 members are added, and the type rules
                            // below may add more.
                            if (GroupMemberViewType.ADD_GROUP_ADMIN == viewType || GroupMemberViewType.GROUP_MUTE ==viewType) {
                                if (9 == member.getType() && !selectMembers.contains(member)) {
                                    selectMembers.add(member);
                                }
                            }
                            // In urgent-message mode every shown member is added, and the type
                            // rules below are skipped.
                            if (GroupMemberViewType.URGENT_MESSAGE == viewType) {
                                if (!selectMembers.contains(member)) {
                                    selectMembers.add(member);
                                }
                                continue;
                            }
                            // A creator adds everyone not of type 0; an admin adds only type-9
                            // members; any other user type adds nothing here. Example: a creator
                            // viewing members of types 1, 9 and 9 selects all three.
                            if (memberType == 0) { //创建者
                                if (member.getType() != 0 && !selectMembers.contains(member)) {
                                    selectMembers.add(member);
                                }
                            } else if (1 == memberType) { //管理员
                                if ((9 == member.getType()) && !selectMembers.contains(member)) {
                                    selectMembers.add(member);
                                }
                            }
                        }
                    } else {
                        // Unchecking clears the whole selection, including members hidden by the
                        // search.
                        selectMembers.clear();
                    }


                    adapter.notifyDataSetChanged();
                    refreshSelectionState();
                }
            }
        });

        previewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Splits the parsed members into those of a type other than 9, which get a pinyin name and
     * have the current user's index noted, and the type-9 ones, which stay in displayedMembers and
     * are sorted. The mode then sets what is shown and selectableCount: admin and mute modes show
     * only type-9 members, removal by a creator shows everyone but the creator, and viewing shows
     * all members. In GROUP_MUTE, type-9 members whose user name is in preselectedUserNames join
     * memberList, so they drop out of the shown list.
     */
    private void applyFilter() {
        ArrayList<GroupMember> memberList = new ArrayList<>();
        PinyinConverter pinyinConverter = PinyinConverter.getInstance(this);
        int position = 0;
        for (GroupMember member : displayedMembers) {
            if (member.getType() == 9) { //禁言群成员记录
                if (GroupMemberViewType.GROUP_MUTE == this.viewType && preselectedUserNames != null) {
                    for (String username : preselectedUserNames) {
                        if (username.equals(member.getUserName())) {
                            memberList.add(member);
                        }
                    }
                }
                continue;
            }
            if (member.getUserName().equals(SipProfile.getActiveProfileUsername())) {
                memberType = member.getType();
                // position is the index this entry will get in memberList; it is used later to
                // remove the current user.
                position = memberList.size();
            }
            String convertName = pinyinConverter.toPinyin(member.getDisplayName(), true, true);
            member.setConvertName(convertName);
            memberList.add(member);
        }
        // After this, displayedMembers holds only type-9 members, minus the already listed ones in
        // GROUP_MUTE.
        displayedMembers.removeAll(memberList);
        sortMemberList(displayedMembers, false);

        if (GroupMemberViewType.ADD_GROUP_ADMIN == this.viewType || GroupMemberViewType.GROUP_MUTE == this.viewType) {
            selectableCount = displayedMembers.size();
        } else {
            if (GroupMemberViewType.DELETE_MEMBER == this.viewType) {
                if (memberType == 0) {
                    // Example: creator A (type 0) with B (type 1) and C, D (type 9). memberList is
                    // [A, B], position is 0, and displayedMembers is [C, D]. selectableCount is 2
                    // + 2 − 1 = 3, and the shown list becomes [B, C, D].
                    selectableCount = displayedMembers.size() + memberList.size() - 1;
                    memberList.remove(position);
                    memberList.addAll(displayedMembers);
                    displayedMembers = memberList;
                } else {
                    // A non-creator sees and may remove only the type-9 members.
                    selectableCount = displayedMembers.size();
                }
            } else {
                // Viewing mode shows everyone: non-9 types first in their stored order, then the
                // sorted type-9 members.
                memberList.addAll(displayedMembers);
                displayedMembers = memberList;
            }
        }

        // With nothing selectable the select-all box is hidden. The mode check keeps VIEW_MEMBER,
        // which never creates the box, from touching the null field.
        if (selectableCount == 0) {
            if (GroupMemberViewType.ADD_GROUP_ADMIN == this.viewType || GroupMemberViewType.DELETE_MEMBER == this.viewType || GroupMemberViewType.GROUP_MUTE == this.viewType) {
                selectAllCheckBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives each member a pinyin convertName, records the current user's type in memberType,
     * optionally removes the current user, and sorts in place with the SipCallMgr comparator. It
     * returns the same list it received; a null list is returned unchanged.
     */
    private ArrayList<GroupMember> sortMemberList(ArrayList<GroupMember> memberList, boolean removeSelfFlag) {
        if (memberList != null) {
            PinyinConverter pinyinConverter = PinyinConverter.getInstance(this);
            GroupMember defaultMemberToRemove = null;
            for (GroupMember member : memberList) {
                String convertName = pinyinConverter.toPinyin(member.getDisplayName(), true, true);
                member.setConvertName(convertName);
                if (SipProfile.getActiveProfileUsername().equals(member.getUserName())) {
                    memberType = member.getType();
                    if (removeSelfFlag) {
                        defaultMemberToRemove = member;
                    }
                }
            }
            if (removeSelfFlag) {
                if (defaultMemberToRemove != null) {
                    memberList.remove(defaultMemberToRemove);
                }
            }
            Collections.sort(memberList, new SipCallMgr());
        }
        return memberList;
    }

    /**
     * Picks the toolbar title from the mode; VIEW_MEMBER and VIEW_ATALL keep the default. The
     * title is set once here and does not change when the menu switches the mode.
     */
    private void changeTitle() {
        int resId = R.string.group_members;
        if (GroupMemberViewType.DELETE_MEMBER == this.viewType) {
            resId = R.string.txt_group_owner_delete_member;
        } else if (GroupMemberViewType.CHANGE_OWNER == this.viewType) {
            resId = R.string.txt_group_change_owner;
        } else if (GroupMemberViewType.ADD_GROUP_ADMIN == this.viewType) {
            resId = R.string.txt_group_add_group_admin;
        } else if (GroupMemberViewType.SELECT_GROUP_MEMBERS == this.viewType) {
            resId = R.string.txt_group_select_group_members;
        } else if (GroupMemberViewType.URGENT_MESSAGE == this.viewType) {
            resId = R.string.txt_choose_urgent_message_people;
        } else if (GroupMemberViewType.WORK_AT == this.viewType || GroupMemberViewType.GROUP_MUTE ==this.viewType) {
            resId = R.string.choose_members;
        }
        Toolbar mToolbar = getToolBar();
        if (mToolbar != null) {
            mToolbar.setTitle(resId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the profile screen counts: RESULT_OK is passed on to this
        // screen's caller and the list is reloaded from the local database.
        if (requestCode == REQUEST_CODE_USER_INFO) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                reloadMembers();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // VIEW_MEMBER keeps the default menu. Every other mode gets the submit button, titled
        // "confirm" for owner, single or urgent selection, and "multi-choose" for the two modes
        // that start as a single pick and can switch.
        if (GroupMemberViewType.VIEW_MEMBER == viewType) {
            return super.onCreateOptionsMenu(menu);
        } else {
            getMenuInflater().inflate(R.menu.pick_contact_menu, menu);
            if (GroupMemberViewType.CHANGE_OWNER == this.viewType || GroupMemberViewType.SELECT_GROUP_MEMBERS == this.viewType
                    || GroupMemberViewType.URGENT_MESSAGE == this.viewType) {
                menu.findItem(R.id.submit_btn).setTitle(R.string.txt_group_member_sure);
            } else if (GroupMemberViewType.VIEW_ATALL == this.viewType || GroupMemberViewType.WORK_AT == this.viewType) {
                menu.findItem(R.id.submit_btn).setTitle(R.string.txt_multi_choose_message);
            }

            MenuItemHelper.getInstance().tintMenuItem(this, menu, R.id.submit_btn);
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.submit_btn) {
            // Owner change uses the adapter's single selection; with none, nothing happens.
            if (GroupMemberViewType.CHANGE_OWNER == this.viewType) {
                GroupMember member = adapter.getSelectMember();
                if (member != null) {
                    changeGroupOwner(member);
                }
            } else if (GroupMemberViewType.ADD_GROUP_ADMIN == this.viewType) {
                // Admin addition and member removal go to the server only with a non-empty
                // selection; otherwise the tap is ignored without a message.
                ArrayList<GroupMember> selectMemberList = adapter.getSelectMemberList();
                if (selectMemberList.size() > 0) {
                    addGroupAdmins(selectMemberList);
                }
            } else if (GroupMemberViewType.DELETE_MEMBER == this.viewType) {
                ArrayList<GroupMember> selectMemberList = adapter.getSelectMemberList();
                if (selectMemberList.size() > 0) {
                    deleteGroupMembers(selectMemberList);
                }
            } else if (GroupMemberViewType.SELECT_GROUP_MEMBERS == this.viewType) {
                GroupMember member = adapter.getSelectMember();
                // Returns the adapter's single selected member under EXTRA_SELECT_MEMBER and
                // closes.
                Intent data = new Intent();
                data.putExtra(EXTRA_SELECT_MEMBER, member);
                setResult(RESULT_OK, data);
                finish();
            } else if (GroupMemberViewType.URGENT_MESSAGE == this.viewType) {
                ArrayList<GroupMember> selectMemberList = adapter.getSelectMemberList();
                // An empty selection shows a prompt instead of returning.
                if (selectMemberList.size() == 0) {
                    ToastUtils2.show(this, R.string.txt_need_choice_group_member);
                } else {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_SELECT_MEMBER, selectMemberList);
                    setResult(RESULT_OK, data);
                    finish();
                }
            } else if (GroupMemberViewType.WORK_AT == this.viewType) {
                // In WORK_AT the button first works as a mode switch. While it reads
                // "multi-choose", pressing it retitles it, makes every shown member selectable and
                // turns on urgent-message multi-select with a preview strip. Later presses land in
                // the URGENT_MESSAGE branch above because viewType has changed.
                if (item.getTitle().toString().equals(getString(R.string.txt_multi_choose_message))) {
                    item.setTitle(R.string.txt_group_member_sure);
                    this.selectableCount = displayedMembers.size();
                    this.viewType = GroupMemberViewType.URGENT_MESSAGE;
                    adapter.updateViewType(this.viewType);
                    adapter.notifyDataSetChanged();
                    initSelectionPreview();
                }
            } else if (GroupMemberViewType.VIEW_ATALL == this.viewType) {
                if (item.getTitle().toString().equals(getString(R.string.txt_multi_choose_message))) {
                    item.setTitle(R.string.txt_group_member_sure);
                    // The @all entry is removed from both lists before multi-select, so it can
                    // neither be selected nor counted in selectableCount.
                    if (!displayedMembers.isEmpty() && "@all".equals(displayedMembers.get(0).getUserName())) {
                        displayedMembers.remove(0);
                    }
                    // the "@all" entry is only present when it was added while loading
                    if (!allMembers.isEmpty() && "@all".equals(allMembers.get(0).getUserName())) {
                        allMembers.remove(0);
                    }
                    this.selectableCount = displayedMembers.size();
                    this.viewType = GroupMemberViewType.URGENT_MESSAGE;
                    adapter.updateViewType(this.viewType);
                    adapter.notifyDataSetChanged();
                    initSelectionPreview();
                } else {
                    ArrayList<GroupMember> selectMemberList = adapter.getSelectMemberList();
                    if (selectMemberList.size() == 0) {
                        ToastUtils2.show(this, R.string.txt_need_choice_group_member);
                    } else {
                        Intent data = new Intent();
                        data.putExtra(EXTRA_SELECT_MEMBER, selectMemberList);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            } else if (GroupMemberViewType.GROUP_MUTE ==this.viewType) {
                // The mute selection is returned to the caller, not sent to the server here.
                ArrayList<GroupMember> selectMemberList = adapter.getSelectMemberList();
                if (selectMemberList.size() > 0) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_SELECT_MEMBER, selectMemberList);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    ToastUtils2.show(this, R.string.txt_need_choice_group_member);
                }
            }
        }

        // The submit item also falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the selected user names as new admins of this group, with type set to true. The wait
     * dialog stays up until onComplete; success stores the returned group and closes with
     * RESULT_OK, and failure shows a connection message.
     */
    private void addGroupAdmins(ArrayList<GroupMember> selectMemberList) {
        showWaitDialog();
        ArrayList<String> memberNames = new ArrayList<>();
        for (GroupMember member : selectMemberList) {
            memberNames.add(member.getUserName());
        }
        GroupDataEM.GroupRequest request = new GroupDataEM.GroupRequest();
        request.id = this.groupId;
        request.admin = memberNames;
        request.type = true;
        GroupDataEM.getManager()
                .addAdmins(this, request, new ProcessNotifyInterface() {
                    @Override
                    public void onSuccess(@NotNull String content) {
                        onGroupUpdated(content);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        showRequestFailed(statusCode);
                    }

                    @Override
                    public void onComplete(int statusCode, @org.jetbrains.annotations.Nullable String content) {
                        hideWaitDialog();
                    }

                });
    }

    /**
     * Asks the server to make the chosen member owner; the callbacks behave as in addGroupAdmins.
     */
    private void changeGroupOwner(GroupMember selectMember) {
        showWaitDialog();
        GroupDataEM.GroupRequest request = new GroupDataEM.GroupRequest();
        request.id = this.groupId;
        request.userName = selectMember.getUserName();
        GroupDataEM.getManager()
                .changeOwner(this, request, new ProcessNotifyInterface() {
                    @Override
                    public void onSuccess(@NotNull String content) {
                        onGroupUpdated(content);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        showRequestFailed(statusCode);
                    }

                    @Override
                    public void onComplete(int statusCode, @org.jetbrains.annotations.Nullable String content) {
                        hideWaitDialog();
                    }

                });
    }


    /**
     * Asks the server to remove the selected members; the callbacks behave as in addGroupAdmins.
     */
    private void deleteGroupMembers(ArrayList<GroupMember> selectMemberList) {
        showWaitDialog();
        ArrayList<String> memberNames = new ArrayList<>();
        for (GroupMember member : selectMemberList) {
            memberNames.add(member.getUserName());
        }
        GroupDataEM.GroupRequest request = new GroupDataEM.GroupRequest();
        request.id = this.groupId;
        request.members = memberNames;
        GroupDataEM.getManager()
                .removeGroupMembers(getContext(), request, 2, new ProcessNotifyInterface() {
                    @Override
                    public void onSuccess(String content) {
                        onGroupUpdated(content);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        showRequestFailed(statusCode);
                    }

                    @Override
                    public void onComplete(int statusCode, String content) {
                        hideWaitDialog();
                    }

                });
    }

    /**
     * Shared success path: hands the response body to GroupDataEM.updateGroup, then reports
     * RESULT_OK and closes.
     */
    private void onGroupUpdated(@NotNull String content) {
        GroupDataEM.getManager().updateGroup(GroupMemberActivity.this, content);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The status code is ignored; every failure shows the same connection message.
     */
    private void showRequestFailed(int statusCode) {
        ToastUtils2.show(GroupMemberActivity.this, R.string.connection_not_valid, Toast.LENGTH_SHORT);
    }

    /**
     * Rebuilds displayedMembers in place from allMembers. A blank or whitespace-only query
     * restores everything; otherwise it keeps members whose convertName or user name contains the
     * trimmed query, ignoring case. Example: " Wang " becomes "wang" and matches convertName
     * "wangli". sortMemberList and applyFilter set convertName on the members they process. Only
     * notifyDataSetChanged follows, so the list object passed to setGroupMemberList keeps its
     * identity.
     */
    @Override
    public void afterTextChanged(Editable s) {
        displayedMembers.clear();
        if (TextUtils.isEmpty(s.toString().trim())) {
            displayedMembers.addAll(allMembers);
        } else {
            ArrayList<GroupMember> searchMembers = new ArrayList<>();
            for (GroupMember member : allMembers) {
                if (member.getConvertName().toLowerCase().contains(s.toString().trim().toLowerCase()) ||
                        member.getUserName().toLowerCase().contains(s.toString().trim().toLowerCase())) {
                    searchMembers.add(member);
                }
            }
            displayedMembers.addAll(searchMembers);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Unused; only afterTextChanged drives the search.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Builds a launch intent with only the group id and the mode; callers using WORK_AT or
     * GROUP_MUTE must add EXTRA_SELECT_MEMBER themselves.
     */
    public static Intent createIntent(Context context, String groupId, GroupMemberViewType viewType) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_TYPE, viewType);
        return intent;
    }

    /**
     * Starts the screen for result from an activity; the mode's submit path decides the result
     * code and extras the caller receives.
     */
    public static void launchForResult(Activity context, String groupId, GroupMemberViewType viewType, int requestCode) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_TYPE, viewType);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as launchForResult, but the result is delivered to the fragment.
     */
    public static void launchFromFragment(Fragment fragment, String groupId, GroupMemberViewType viewType, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), GroupMemberActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_TYPE, viewType);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the screen without a result, so the setResult calls in this screen reach no caller.
     */
    public static void launch(Context context, String groupId, GroupMemberViewType viewType) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_TYPE, viewType);
        context.startActivity(intent);
    }

    /**
     * Copies the adapter's selection into the preview and checks select-all exactly when every
     * selectable member is selected: 3 of 3 checks it, 2 of 3 clears it. This setChecked is made
     * in code, so the isPressed guard keeps it from triggering a mass select or clear.
     */
    private void refreshSelectionState() {
        previewList.clear();
        previewList.addAll(adapter.getSelectMemberList());
        selectAllCheckBox.setChecked(previewList.size() == selectableCount);
        previewAdapter.notifyDataSetChanged();
    }

}
