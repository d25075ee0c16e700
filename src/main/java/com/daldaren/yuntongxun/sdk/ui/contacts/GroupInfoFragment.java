/*
 * Shows one chat group's details and lets the user change them: avatar, name, description,
 * announcement, member grid, pin and notification switches, history clearing, and dissolving or
 * leaving the group. When the view is created, the cached group is read from the local database
 * and then fetched from the server; both paths set group and members and then call
 * updateGroupViews. updateGroupViews works out the current user's memberType, and the click
 * handlers and dialogs read that value to decide what the user may edit. Each change is sent
 * through a GroupDataEM request, and its onComplete callback closes the wait dialogs and passes
 * any non-200 code to handleRequestError. Results from other screens come back through
 * onActivityResult or the gallery launcher, keyed by the request codes below.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.daldaren.basicres.api.GroupMemberViewType;
import com.daldaren.basicres.api.ImageBean;
import com.daldaren.basicres.widgets.circle.NoScrollGridView;
import com.daldaren.component.commonlib.api.ContactSelectWithInfo;
import com.daldaren.component.commonlib.api.Group;
import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.api.message.MessageNotifyFilter;
import com.daldaren.component.commonlib.api.message.SessionAttributeBean;
import com.daldaren.component.commonlib.app.BasicFragment;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.GroupDataEM;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.group.GroupManagementActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageFragment;
import com.daldaren.yuntongxun.sdk.ui.messages.PreviewPhotosActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.UserPersonalInfoActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.search.MixedSearchActivity;
import com.daldaren.yuntongxun.sdk.ui.messagethread.MessagePinListActivity;
import com.theartofdev.edmodo.cropper.CropImage;

import app.transfer.ProcessNotifyInterface;
import app.commonlib.message.ViewStates;
import f.q.g.a.message.filter.CachedUsernameStore;
import f.q.g.a.message.filter.MessageTopFilter;
import permission.ui.PermissionCallback;
import permission.ui.PermissionHelper;
import app.common.util.DescriptionHelper;
import app.router.EduWebUtils;
import app.util.ApiUrls;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.ContactSelectHelper;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.Md5Utils;
import app.util.ToastUtils2;
import ui.toolbar2.InputMethodHelper;
import app.circleimage.CameraPickUtils;
import app.picker.MediaPickerFactory;
import app.core.picker.crop.ImageCropHelper;
import com.daldaren.yuntongxun.sdk.ui.contacts2.GroupMemberAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One onClick handles every layout registered in onViewCreated and dispatches by view id; the
 * grid, the two switches and the report row have their own listeners.
 */
public class GroupInfoFragment extends BasicFragment implements View.OnClickListener {

    private static final String LOG_TAG = "GroupInfoFragment";
    public static final String SELECTED_GROUP_MEMBER_LIST_KEY = "selected_group_member_list";

    /**
     * Request codes that onActivityResult switches on; 1503 is also used there for the contact
     * picker, so these values must stay distinct from it and from
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_DELETE_MEMBER = 10011;
    public static final int REQUEST_GROUP_MANAGEMENT = 10012;
    public static final int REQUEST_VIEW_MEMBER = 10013;
    /**
     * Passed to CameraPickUtils.pickUpImageFromCamera as its size limit for the captured photo;
     * 160 * 960 = 153,600.
     */
    public static final int MAX_AVATAR_PIXELS = 160 * 960;

    private ImageView avatarView;
    private ImageView avatarArrow;
    private LinearLayout nameLayout;
    private TextView nameText;
    private LinearLayout descLayout;
    private TextView descText;
    private LinearLayout announcementLayout;
    private TextView announcementEmptyText;
    private TextView announcementText;
    private ImageView announcementArrow;
    private View announcementLine;
    private LinearLayout managementLayout;
    private LinearLayout memberManagerLayout;
    private TextView memberCountText;

    private NoScrollGridView membersGridView;
    private GroupMemberAdapter memberAdapter;

    private LinearLayout clearMsgLayout;

    private LinearLayout dissolveLayout;
    private TextView dissolveText;
    private CheckBox topMsgCheckBox;
    private CheckBox receiveMsgCheckBox;

    private WaitDialog loadingDialog;
    private WaitDialog avatarUploadDialog;

    /**
     * Replaced whole by each database or server load, then cut to the visible prefix in
     * updateGroupViews, so after a redraw it holds at most 10 or 8 entries and not the full
     * roster; onItemClick's position checks use this trimmed size.
     */
    public ArrayList<GroupMember> members = new ArrayList<GroupMember>();
    private Group group;
    private String groupId;
    /**
     * Its username is matched against member user names in updateGroupViews to find the current
     * user's memberType.
     */
    public SipProfile sipProfile = null;
    /**
     * Written by launchCamera and read again when REQUEST_TAKE_PHOTO returns, to check that the
     * camera actually wrote the file.
     */
    private String cameraImagePath;
    /**
     * Passed unchanged to every GroupDataEM group request and to the EduContacts delete and
     * mark-deleted calls.
     */
    private int requestType = 2;
    // member type of the current user: 0 may dissolve the group, 9 has no edit rights
    private int memberType = 9;

    /**
     * Set only when an editor opens the announcement page, so the announcement text is refetched
     * once the user comes back.
     */
    private boolean needsRefreshOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets setHeaderAvatar receive events for the whole fragment lifetime; the
        // matching unregister in onDestroy must stay paired with it.
        EventBus.getDefault().register(this);
        sipProfile = SipProfile.getActiveProfile();
        // The group id travels under the "contactPhoto" extra; the same key carries the group id
        // to GroupManagementActivity and a member's user name to UserPersonalInfoActivity.
        groupId = getActivity().getIntent().getStringExtra("contactPhoto");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the fetch starts, so one announcement visit causes exactly one
        // refetch.
        if (needsRefreshOnResume) {
            fetchGroupFromServer();
            needsRefreshOnResume = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarLayout = (LinearLayout) view.findViewById(R.id.groupAvatarLayout);
        avatarView = (ImageView) view.findViewById(R.id.groupAvatar);
        avatarArrow = (ImageView) view.findViewById(R.id.groupAvatarOnclickTo);
        nameLayout = (LinearLayout) view.findViewById(R.id.groupNameLayout);
        nameText = (TextView) view.findViewById(R.id.groupNameTextView);
        descLayout = (LinearLayout) view.findViewById(R.id.groupDescLayout);
        descText = (TextView) view.findViewById(R.id.groupDescTextView);
        announcementLayout = (LinearLayout) view.findViewById(R.id.ll_group_announcement);
        announcementEmptyText = (TextView) view.findViewById(R.id.tv_group_announcement_no_setting);
        announcementArrow = (ImageView) view.findViewById(R.id.group_announcement_no_setting_onclick_to);
        announcementText = (TextView) view.findViewById(R.id.tv_group_announcement);
        announcementLine = view.findViewById(R.id.view_group_announcement_line);
        managementLayout = (LinearLayout) view.findViewById(R.id.ll_group_management);
        memberManagerLayout = (LinearLayout) view.findViewById(R.id.ll_group_member_manager);

        memberCountText = (TextView) view.findViewById(R.id.groupMembersCount);
        membersGridView = (NoScrollGridView) view.findViewById(R.id.groupMembersGridView);
        LinearLayout searchChatLogLayout = (LinearLayout) view.findViewById(R.id.ll_search_chat_msg);
        topMsgCheckBox = (CheckBox) view.findViewById(R.id.top_msg_chckbox);
        receiveMsgCheckBox = (CheckBox) view.findViewById(R.id.receive_msg_chckbox);
        clearMsgLayout = (LinearLayout) view.findViewById(R.id.groupClearMsgLayout);
        dissolveLayout = (LinearLayout) view.findViewById(R.id.dissolveGroupLayout);
        dissolveText = (TextView) view.findViewById(R.id.dissolveGroupTextView);
        view.findViewById(R.id.ll_chat_msg_pin).setOnClickListener(this);

        // The starting state comes from the local pin filter, before any server call.
        topMsgCheckBox.setChecked(MessageTopFilter.getInstance().isTop(getActivity(), groupId));
        // A click listener, not a checked-change listener, so the setChecked rollback in
        // setSessionAttribute's failure path does not send a second request.
        topMsgCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSessionAttribute(topMsgCheckBox.isChecked(), false);
            }
        });
        receiveMsgCheckBox.setChecked(!MessageNotifyFilter.isMuted(getActivity(), groupId));
        receiveMsgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Programmatic rollbacks set the tag to false just before setChecked; this guard
                // swallows that one change and resets the tag to true. Example: a failed mute
                // request sets tag false and checks the box again, so this listener returns
                // without posting.
                if (receiveMsgCheckBox.getTag() != null && !(Boolean) receiveMsgCheckBox.getTag()) {
                    receiveMsgCheckBox.setTag(true);
                    return;
                }
                setSessionAttribute(b, true);
            }
        });

        // The adapter is built once per fragment instance and reattached when the view is
        // recreated; it gets the member list and member type again on each updateGroupViews.
        if (memberAdapter == null) {
            memberAdapter = new GroupMemberAdapter(getActivity(), members, memberType);
        }
        membersGridView.setAdapter(memberAdapter);
        memberAdapter.setSipProfile(sipProfile);
        // Positions 0 to members.size() - 1 are members, members.size() is the add tile and
        // members.size() + 1 is the remove tile. Example: with 8 shown members, taps on 0–7 open a
        // profile, 8 adds members and 9 removes them.
        membersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i < members.size()) {
                    Intent intent = new Intent(getActivity(), UserPersonalInfoActivity.class);
                    intent.putExtra("key_group_id", groupId);
                    intent.putExtra("contactPhoto", members.get(i).getUserName());
                    // On RESULT_OK, REQUEST_VIEW_MEMBER makes onActivityResult reload the group
                    // from the database.
                    startActivityForResult(intent, REQUEST_VIEW_MEMBER);
                } else if (i == members.size()) {
                    ArrayList<String> groupMemberListAccount = new ArrayList<String>();
                    ArrayList<String> groupMemberListName = new ArrayList<String>();

                    if (members != null) {
                        for (int j = 0; j < members.size(); j++) {
                            String member = members.get(j).getUserName();
                            String memberDisplayName = members.get(j).getDisplayName();

                            groupMemberListAccount.add(member);
                            groupMemberListName.add(memberDisplayName);

                        }
                    }

                    // The 1503 passed here matches case 1503 in onActivityResult, which is where
                    // the picker's selection is handled.
                    ContactSelectWithInfo contactWithInfo = ContactSelectHelper.getInstance().create(1503, 3);
                    PickContactGroupActivity.startWithContactInfoFromFragment(GroupInfoFragment.this, contactWithInfo, MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_WITH_PREVIEW, 1);

                } else if (i == members.size() + 1) {
                    // Returns under REQUEST_DELETE_MEMBER, which reloads from the database on
                    // RESULT_OK.
                    GroupMemberActivity.launchFromFragment(GroupInfoFragment.this, groupId, GroupMemberViewType.DELETE_MEMBER, REQUEST_DELETE_MEMBER);
                }
            }
        });

        avatarLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        descLayout.setOnClickListener(this);
        announcementLayout.setOnClickListener(this);
        managementLayout.setOnClickListener(this);
        memberManagerLayout.setOnClickListener(this);
        searchChatLogLayout.setOnClickListener(this);
        clearMsgLayout.setOnClickListener(this);
        dissolveLayout.setOnClickListener(this);

        // The cached copy fills the screen first; the server reply then replaces group and members
        // and redraws.
        loadGroupFromDb();
        fetchGroupFromServer();

        ((LinearLayout) view.findViewById(R.id.lin_report)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupInfoFragment.this.showReportSuccessToast(view);
            }
        });
    }

    /**
     * EventBus subscriber: on any DividerItem event it asks the server for the group again, but on
     * success it reloads from the local database rather than parsing the response.
     */
    @Subscribe
    public void setHeaderAvatar(ViewStates.DividerItem dividerItem) {
        GroupDataEM.getManager().getGroupData(getActivity(), groupId, requestType, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String response) {
                loadGroupFromDb();
            }

            @Override
            public void onComplete(int httpcode, String errdata) {
                // dismissLoadingDialogs closes both the plain wait dialog and the avatar upload
                // dialog, so this reply also ends any upload wait shown earlier.
                dismissLoadingDialogs();
                if (200 != httpcode) {
                    // A null activity means a 404 here marks the group deleted and shows a toast
                    // but keeps the screen open.
                    handleRequestError(httpcode,null);
                }
            }

            @Override
            public void onFailure(int reason) {}
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.group_info;
    }

    @Override
    public int getTitleStringId() {
        return R.string.group_info;
    }

    /**
     * All member and management screens share one branch that simply reloads from the database.
     * The camera result leads to cropping, the crop result leads to upload, and 1503 adds picked
     * members. super is called at the end, except on the multi-select early return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_DELETE_MEMBER:
            case REQUEST_GROUP_MANAGEMENT:
            case REQUEST_VIEW_MEMBER:
                if (resultCode == Activity.RESULT_OK) {
                    loadGroupFromDb();
                }
                break;
            case REQUEST_TAKE_PHOTO:
                // Proceeds only when the captured file exists; a false return from
                // pickUpImageFromCamera skips cropping, and the crop's result returns under
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(cameraImagePath) && new File(cameraImagePath).exists()) {
                    if (CameraPickUtils.pickUpImageFromCamera(getActivity(), cameraImagePath, data, MAX_AVATAR_PIXELS)) {
                        ImageCropHelper.getInstance().startCrop(getActivity(), this, cameraImagePath);
                    }
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The upload wait dialog is shown before the upload starts, and the image
                // directory is created first because the crop result path is used right away.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    showUploadingAvatarShareDialog();
                    FileUtils.mkdirs(AppConstants.IMAGE_PATH);
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    String localPath = resultUri.getPath();
                    if (TextUtils.isEmpty(localPath)) {
                        ToastUtils2.show(getActivity().getApplicationContext(), R.string.toast_message_sdcard_left_space_not_enough, Toast.LENGTH_LONG);
                    }
                    uploadAvatar(localPath);
                }
                break;
            case 1503:
                if (data != null ) {
                   ContactSelectWithInfo info = (ContactSelectWithInfo) data.getParcelableExtra("contact_info");
                   // Multi-select results carry include and exclude lists and go to the V2
                   // request; every other selection uses the legacy path below.
                   if (info != null && info.sortType == ContactSelectWithInfo.MODE_MULTI) {
                       updateGroupMembers(data);
                       return;
                   }

                    // A missing "key_time_type" extra gives -1, which setGroupMessageTimeType
                    // later ignores.
                    int timeType = data.getIntExtra("key_time_type", -1);
                    AppLog.d2("PickContactGroup", "onActivityResult getTimeType: " + timeType);
                    showLoadingDialog(R.string.adding_group_member);
                    // The legacy path needs the group's stored member string to de-duplicate
                    // against; with none, the loading dialog just closes.
                    if (!TextUtils.isEmpty(group.getMembersStr())) {
                        List<String> memberAdded = new ArrayList<String>();

                        if (resultCode == Activity.RESULT_OK) {
                            String[] addedMemberList = PickContactsOrGroups.getSelectedContactsFromIntent(data);

                            if (addedMemberList != null && addedMemberList.length > 0) {
                                for (int i = 0; i < addedMemberList.length; i++) {
                                    memberAdded.add(addedMemberList[i]);
                                }
                            }
                        }

                        // When the picker returns cancelled or empty, memberAdded stays empty,
                        // nothing is sent, and the loading dialog shown above is closed.
                        if (memberAdded.size() > 0) {
                            // Duplicates are checked against the full stored roster, not the
                            // trimmed members field. Example: picking [a, b] while a is already a
                            // member sends only [b]; picking only [a] shows the "already members"
                            // toast and sends nothing.
                            List<GroupMember> groupMembers = Group.parseToMemberList(group.getMembersStr());
                            for (int i= 0; i < groupMembers.size(); i++) {
                                if (memberAdded.contains(groupMembers.get(i).getUserName())) {
                                    memberAdded.remove(groupMembers.get(i).getUserName());
                                }
                            }

                            if (memberAdded.size() == 0) {
                                ToastUtils2.show(getActivity(), getResources().getString(R.string.txt_add_members_repeat),  Toast.LENGTH_SHORT);
                                dismissLoadingDialogs();
                            } else {
                                GroupDataEM.GroupRequest groupRequest = new GroupDataEM.GroupRequest();
                                groupRequest.id = groupId;
                                groupRequest.members = memberAdded;
                                requestAddGroupMembers(groupRequest,timeType);
                            }
                        } else {
                            dismissLoadingDialogs();
                        }
                    } else {
                        dismissLoadingDialogs();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On success the response is stored through updateGroup, the time-type message is sent when
     * timeType is at least 0, and the screen reloads from the database.
     */
    private void requestAddGroupMembers(final GroupDataEM.GroupRequest groupRequest, final int timeType) {
        GroupDataEM.getManager().addGroupMembers(getActivity(), groupRequest, requestType, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String response) {
                GroupDataEM.getManager().updateGroup(getActivity(),response);
                setGroupMessageTimeType(timeType);
                loadGroupFromDb();
            }

            @Override
            public void onComplete(int httpcode, String errdata) {
                dismissLoadingDialogs();
                if (200 != httpcode) {
                    handleRequestError(httpcode,null);
                }
            }

            @Override
            public void onFailure(int reason) {}
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.groupClearMsgLayout) {
            showClearMessageRecordDialog();
        } else if (id == R.id.ll_search_chat_msg) {
            MixedSearchActivity.startWithKeywordsAndRemoteFrom(getActivity(), null, this.groupId);
        } else if (id == R.id.groupNameLayout) {
            showEditNameDialog();
        } else if (id == R.id.groupDescLayout) {
            // A plain member (type 9) with no description gets a toast instead of the dialog;
            // otherwise the dialog opens, and it is read-only for type 9.
            if (memberType == 9 && TextUtils.isEmpty(group.getIntroduction())) {
                ToastUtils2.show(getActivity(), R.string.txt_group_no_desc);
            } else {
                showEditDescDialog();
            }
        } else if (id == R.id.dissolveGroupLayout) {
            showDissolveGroupDialog();
        } else if (id == R.id.groupAvatarLayout) {
            showAvatarPickDialog();
        } else if (id == R.id.groupAvatar) {
            // Preview works only if a cached caller entry has an avatar URL; the file shown is
            // IMAGE_PATH joined with the MD5 of that URL.
            CallerInfo info = CallerInfo.getCallerInfoFromCache(getActivity(), groupId);
            if (info != null && !TextUtils.isEmpty(info.avatar)) {
                ArrayList<String> images = new ArrayList<String>();
                images.add(AppConstants.IMAGE_PATH + File.separator + Md5Utils.md5(info.avatar));
                PreviewPhotosActivity.startPreviewWithOriginal(getActivity(), avatarView, images, null, 0);
            } else {
                ToastUtils2.show(getActivity(), R.string.txt_has_not_set_head);
            }
        } else if (id == R.id.ll_group_management) {
            // Passes memberType so the management screen can adjust to the user's rights; it
            // returns under REQUEST_GROUP_MANAGEMENT, which reloads from the database.
            Intent intent = new Intent(getActivity(),GroupManagementActivity.class);
            intent.putExtra("contactPhoto", groupId);
            intent.putExtra(GroupManagementActivity.KEY_GROUP_MEMBER_TYPE, memberType);
            startActivityForResult(intent, REQUEST_GROUP_MANAGEMENT);
        } else if (id == R.id.ll_group_member_manager) {
            // Unlike the delete launch in onItemClick, this one starts from the activity rather
            // than from the fragment.
            GroupMemberActivity.launchForResult(getActivity(), groupId, GroupMemberViewType.VIEW_MEMBER, REQUEST_VIEW_MEMBER);
        } else if (id == R.id.ll_group_announcement) {
            // Plain members open the announcement page only when an announcement exists; editors
            // always open it and get a refetch when they return.
            if (memberType == 9) {
                if (!TextUtils.isEmpty(group.getContent())) {
                    EduWebUtils.startWithPost(ApiUrls.groupAnnouncementUrl(groupId), getString(R.string.group_announcement_desc), true, false);
                }
            } else {
                needsRefreshOnResume = true;
                EduWebUtils.startWithPost(ApiUrls.groupAnnouncementUrl(groupId), getString(R.string.group_announcement_desc), true, false);
            }
        } else if (id == R.id.ll_chat_msg_pin) {
            MessagePinListActivity.Companion.startActivity(groupId,getActivity());
        }
    }

    /**
     * Confirming deletes the conversation's messages; any exception is logged and shown as a retry
     * toast, and the screen is not redrawn.
     */
    private void showClearMessageRecordDialog() {
        AlertDialog.Builder clearMessageRecordDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.confirm_dialog_title)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(true).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            HttpMessageUtils.deleteConversationMessages(getActivity(), groupId);
                        } catch (Exception e) {
                            AppLog.e2(LOG_TAG,"delete conversition failed cause " + e.toString());
                            ToastUtils2.show(getActivity(), R.string.please_try_again, Toast.LENGTH_LONG);
                        }
                    }
                }).setNegativeButton(R.string.no, null)
                .setMessage(R.string.txt_clear_group_msg_record);
        clearMessageRecordDialog.show();
    }

    /**
     * Finds the current user in members to set memberType; if no entry matches, the previous value
     * stays, 9 at first. It then trims the grid list, fills every view from group, and applies the
     * rights shown by memberType.
     */
    private void updateGroupViews() {
        if (members != null) {
            for (GroupMember groupMember : members) {
                if (sipProfile.username.equals(groupMember.getUserName())) {
                    memberType = groupMember.getType();
                    break;
                }
            }
            // Plain members keep up to 10 entries and others up to 8, two fewer, matching the two
            // extra tile positions onItemClick handles. Example: with 15 members a plain member
            // sees 10 and an editor sees 8.
            if (memberType == 9) {

                if (members.size() > 10) {
                    ArrayList<GroupMember> memberlist = new ArrayList<GroupMember>();

                    for (int i = 0; i < 10; i++) {
                        memberlist.add(members.get(i));
                    }
                    members = memberlist;
                }
            } else {

                if (members.size() > 8) {
                    ArrayList<GroupMember> memberlist = new ArrayList<GroupMember>();

                    for (int i = 0; i < 8; i++) {
                        memberlist.add(members.get(i));
                    }
                    members = memberlist;
                }
            }
        } else{
            AppLog.e2(LOG_TAG,"群成员列表为空");
        }
        // Loads the group avatar from group's head URL into the header view.
        ContactsAsyncHelper.loadContactPhoto(getActivity(),avatarView,groupId,null,group.getHeadUrl(),sipProfile, true, false);
        // If DescriptionHelper binds a local description into the name view, the server name is
        // not shown; an empty server name leaves the view as it was.
        if (!DescriptionHelper.bindDescription(getActivity(), nameText, groupId)) {
            if (!TextUtils.isEmpty(group.getName())) {
                nameText.setText(group.getName());
            }
        }

        // An empty introduction leaves whatever text the view already had.
        if (!TextUtils.isEmpty(group.getIntroduction())) {
            descText.setText(group.getIntroduction());
        }

        // With no announcement, the placeholder text shows and the content view is hidden;
        // otherwise the placeholder is blanked and the content is shown.
        if (!TextUtils.isEmpty(group.getContent())) {
            announcementEmptyText.setText("");
            announcementText.setVisibility(View.VISIBLE);
            announcementText.setText(group.getContent());
        } else {
            announcementEmptyText.setText(R.string.null_group_announcement_desc);
            announcementText.setVisibility(View.GONE);
        }

        // Plain members lose the management row and the trailing drawables on name and
        // description; the editor branch does not put those drawables back.
        if (memberType == 9){
            announcementLine.setVisibility(View.GONE);
            managementLayout.setVisibility(View.GONE);
            descText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            nameText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        } else {
            announcementLine.setVisibility(View.VISIBLE);
            managementLayout.setVisibility(View.VISIBLE);
            announcementArrow.setVisibility(View.VISIBLE);
        }

        // The count comes from group.getMemberCount(), so it shows the full size even though the
        // grid is trimmed.
        memberCountText.setText(String.format(getActivity().getResources().getString(R.string.group_members_count), group.getMemberCount()));

        // Name and avatar rows are disabled for type 9; the description row stays enabled because
        // its dialog shows read-only text.
        nameLayout.setEnabled(memberType != 9);
        avatarLayout.setEnabled(memberType == 9 ? false : true);

        avatarArrow.setVisibility(memberType == 9 ? View.GONE : View.VISIBLE);

        // Only type 0 sees "dissolve"; every other type sees "quit", and the confirm dialog and
        // its action follow the same split.
        dissolveText.setText(memberType == 0 ? R.string.dissolve_group : R.string.quit_group);
        // Groups created from the web hide the dissolve/quit row entirely.
        if (group.getCreateType() == EduContacts.EDU_GROUP_TYPE_FROM_WEB){
            dissolveLayout.setVisibility(View.GONE);
        } else {
            dissolveLayout.setVisibility(View.VISIBLE);
        }
        // The adapter gets the trimmed list, so the grid and onItemClick agree on positions.
        memberAdapter.setMemberType(memberType);
        memberAdapter.setMembers(members);
    }

    /**
     * Confirmation for dissolving or leaving; the choice reads memberType when the button is
     * tapped, and the result finishes the activity through the request callbacks.
     */
    private void showDissolveGroupDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.throw_share_draft_dialog_style);
        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View messageDialogView = inflate.inflate(R.layout.throw_share_draft_dialog, null, false);
        TextView title = (TextView) messageDialogView.findViewById(R.id.dialog_title);
        TextView desc = (TextView) messageDialogView.findViewById(R.id.dialog_desc);
        Button update = (Button) messageDialogView.findViewById(R.id.ok);
        Button cancel = (Button) messageDialogView.findViewById(R.id.cancel);
        title.setText(R.string.prompt);
        desc.setGravity(Gravity.LEFT);
        desc.setText(memberType == 0
                ? R.string.are_you_sure_to_dissolve_the_group : R.string.are_you_sure_to_quit_the_group);
        dialog.setContentView(messageDialogView, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // The dialog is 86 percent of the screen width, truncated to int. Example: 1080 px gives
        // 928.
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.86);
        params.width = width;
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The wait dialog opens before the request; the request's onComplete closes it.
                showLoadingDialog(memberType == 0
                                ? R.string.removing_group : R.string.quiting_group_members);
                if (memberType == 0) {
                    dissolveGroup();
                } else {
                    quitGroup();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Editors get an editable field prefilled from the description view; type 9 gets the same text
     * read-only. Saving sends the whole group info via updateGroupInfo.
     */
    private void showEditDescDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.throw_share_draft_dialog_style);
        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View messageDialogView = inflate.inflate(R.layout.edit_text_view_dialog, null, false);
        TextView title = (TextView) messageDialogView.findViewById(R.id.dialog_title);
        final EditText desc = (EditText) messageDialogView.findViewById(R.id.dialog_desc);
        final TextView tv_desc = (TextView) messageDialogView.findViewById(R.id.tv_desc);
        Button update = (Button) messageDialogView.findViewById(R.id.ok);
        Button cancel = (Button) messageDialogView.findViewById(R.id.cancel);
        title.setText(R.string.group_desc);
        if (memberType != 9) {
            desc.setVisibility(View.VISIBLE);
            tv_desc.setVisibility(View.GONE);
            desc.setText(descText.getText());
        } else {
            desc.setVisibility(View.GONE);
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(descText.getText());
        }
        // Limits the description to 70 characters; the filter is set even when the field is
        // hidden.
        InputFilter[] filters = {new InputFilter.LengthFilter(70)};
        desc.setFilters(filters);
        dialog.setContentView(messageDialogView, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.86);
        params.width = width;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                desc.setSelection(desc.getText().toString().length());
                desc.requestFocus();
                InputMethodHelper.showSoftInputWithFlag(getActivity(), desc, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The read-only dialog's OK button only closes it.
                if (memberType == 9) {
                    return;
                }
                String description = desc.getText().toString().trim();
                // A blank entry is replaced by the "no description" string, so a non-empty
                // introduction is always sent.
                if (TextUtils.isEmpty(description)) {
                    description = getResources().getString(R.string.null_group_desc);
                }
                showLoadingDialog(R.string.modifying_group_desc);
                // The server's name, not the name view, which may show a local description.
                updateGroupInfo(groupId, group.getName(), description);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Name editor limited to 30 characters and two lines, prefilled from the name view, which may
     * show a locally bound description rather than the server name.
     */
    private void showEditNameDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.throw_share_draft_dialog_style);
        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View messageDialogView = inflate.inflate(R.layout.edit_text_view_dialog, null, false);
        TextView title = (TextView) messageDialogView.findViewById(R.id.dialog_title);
        final EditText name = (EditText) messageDialogView.findViewById(R.id.dialog_desc);
        name.setMaxLines(2);
        name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        Button update = (Button) messageDialogView.findViewById(R.id.ok);
        Button cancel = (Button) messageDialogView.findViewById(R.id.cancel);
        title.setText(R.string.group_name);
        name.setText(nameText.getText());
        // Reports Enter-key editor actions as handled, so Enter does not act as an extra action in
        // the name field.
        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        dialog.setContentView(messageDialogView, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.86);
        params.width = width;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                name.setSelection(name.getText().toString().length());
                name.requestFocus();
                InputMethodHelper.showSoftInputWithFlag(getActivity(), name, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed; an empty result shows a toast and sends no request.
                String groupName = name.getText().toString().trim();
                dialog.dismiss();
                if (!TextUtils.isEmpty(groupName)) {
                    showLoadingDialog(R.string.modifying_group_name);
                    // The current description text is sent with the new name because
                    // updateGroupInfo submits both together.
                    updateGroupInfo(groupId, groupName, descText.getText().toString());
                } else {
                    ToastUtils2.show(getActivity(), R.string.group_name_can_not_empty,  Toast.LENGTH_LONG);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Parses the server reply into group and members and redraws. A reply with zero members is
     * treated like 404, and any non-200 code goes to handleRequestError with the activity, so a
     * 404 closes the screen.
     */
    private void fetchGroupFromServer() {
        GroupDataEM.getManager().getGroupData(getActivity(), groupId, requestType, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String response) {
                group = JsonUtils.fromJson(response, Group.class);
                if (group != null && group.getMemberCount() > 0) {
                    Intent intent = new Intent();
                    // Every successful fetch, including the first on open, marks the result as
                    // changed for the screen that launched this one.
                    intent.putExtra(MessageFragment.KEY_GROUP_INFO_CHANGED, true);
                    getActivity().setResult(Activity.RESULT_OK,intent);

                    try {
                            // If parsing the member string fails, members keeps its previous list
                            // and the redraw still runs.
                            members = JsonUtils.fromJson(group.getMembersStr(),
                                    new TypeToken<ArrayList<GroupMember>>() {
                                    }.getType());
                        } catch (Exception e) {
                            AppLog.e2(LOG_TAG, "GroupInfoFragment get groupMemberList failed cause " + e.toString());
                        }
                        updateGroupViews();
                } else {
                    handleRequestError(404,getActivity());
                }
            }

            @Override
            public void onComplete(int httpcode, String errdata) {
                 if (200 != httpcode) {
                    handleRequestError(httpcode,getActivity());
                }
            }

            @Override
            public void onFailure(int reason) {
            }
        });
    }

    private void showSimpleAlertDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.throw_share_draft_dialog_style);
        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertDialogView = inflate.inflate(R.layout.alter_dialog, null, false);

        Button update = (Button) alertDialogView.findViewById(R.id.ok);
        dialog.setContentView(alertDialogView, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.86);
        params.width = width;
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A fresh dialog is built on every call and the field points at the newest one, so isShowing
     * is false here and the dialog is always shown.
     */
    private void showLoadingDialog(int id) {
        loadingDialog = new WaitDialog(getActivity());
        loadingDialog.setMessage(id);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Closes whichever of the two wait dialogs exists and is showing.
     */
    private void dismissLoadingDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (avatarUploadDialog != null && avatarUploadDialog.isShowing()) {
            avatarUploadDialog.dismiss();
        }
    }

    /**
     * Runs the local group query through AsyncTaskMgr and rebuilds group and members from the
     * first row; a null or empty cursor leaves the current state and views unchanged.
     */
    private void loadGroupFromDb() {
        AsyncTaskMgr.just(1)
                .map(new AsyncTaskMgr.Mapper<Integer, Cursor>() {
            @Override
            public Cursor apply(Integer integer) {
                return EduContacts.loadGroupInfo(groupId);
            }
        }).observeOnMainBound(getActivity())
                .subscribe(new AsyncTaskMgr.ConsumerCallback<Cursor>() {
            @Override
            public void onReceived(Cursor cursor) {
                if (cursor != null && cursor.moveToFirst()) {
                    group = new Group(cursor);
                    try {
                        members = JsonUtils.fromJson(group.getMembersStr(),
                                new TypeToken<ArrayList<GroupMember>>() {
                                }.getType());
                    } catch (Exception e) {
                        AppLog.e2(LOG_TAG, "GroupInfoFragment get groupMemberList failed cause " + e.toString());
                    }
                    updateGroupViews();
                    cursor.close();
                }
            }
        });
    }

    /**
     * Name is always sent and the introduction only when non-empty; on success the cached caller
     * info for the group is reset so the name and avatar reload, then the group is fetched again
     * from the server.
     */
    private void updateGroupInfo(final String groupId, String groupName, String desc) {
        GroupDataEM.GroupRequest groupRequest = new GroupDataEM.GroupRequest();
        groupRequest.id = groupId;
        groupRequest.name = groupName;
        if (!TextUtils.isEmpty(desc)) {
            groupRequest.introduction = desc;
        }

        GroupDataEM.getManager().modifyGroup(getActivity(), groupRequest, requestType, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String response) {
                CallerInfo.resetCallerInfoByUserName(getActivity(), groupId);
                fetchGroupFromServer();
            }

            @Override
            public void onComplete(int httpcode, String errdata) {
                dismissLoadingDialogs();
                if (200 != httpcode) {
                    handleRequestError(httpcode,null);
                }
            }

            @Override
            public void onFailure(int reason) {}
        });

    }

    /**
     * Sends the picker's include and exclude lists in a V2 request with its own delay wait dialog,
     * closed in onComplete; the time type is fixed at 0, so the follow-up message is always sent.
     */
    private void updateGroupMembers(Intent data) {
        showDelayWaitDialogById(R.string.adding_group_member);

        ArrayList list = data.getParcelableArrayListExtra("selected_contacts");
        ArrayList exclude = data.getParcelableArrayListExtra("exclude_selected_contacts");
        GroupDataEM.GroupRequestV2 requestV2 = new GroupDataEM.GroupRequestV2();
        requestV2.setId(groupId);
        requestV2.setIncludeContacts(list);
        requestV2.setExcludeContacts(exclude);
        GroupDataEM.getManager().addGroupMembersV2(getActivity(), requestV2, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String response) {
                GroupDataEM.getManager().updateGroup(getActivity(), response);
                setGroupMessageTimeType(0);
                loadGroupFromDb();
            }

            @Override
            public void onComplete(int httpcode, String errdata) {
                dismissDelayWaitDialog();
                if (200 != httpcode) {
                    handleRequestError(httpcode,null);
                }
            }

            @Override
            public void onFailure(int reason) {
            }
        });

    }


    /**
     * Opens the media picker with cropping on; its result comes back through imageCropLauncher,
     * not onActivityResult.
     */
    private void openGalleryPicker() {
        Intent intent = MediaPickerFactory.create()
                .setEnableCrop(true)
                .buildIntent(requireContext());
        imageCropLauncher.launch(intent);
    }
    /**
     * Registered as a field initializer, which runs while the fragment is constructed, as
     * registerForActivityResult requires. The handler ignores the result code and acts whenever
     * data is present.
     */
    public ActivityResultLauncher imageCropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Intent data = result.getData();
            if (data != null) {
                showUploadingAvatarShareDialog();
                FileUtils.mkdirs(AppConstants.IMAGE_PATH);
                // The picker returns the cropped file path under "image_cropped_path".
                String localPath = data.getStringExtra("image_cropped_path");
                if (TextUtils.isEmpty(localPath)) {
                    ToastUtils2.show(getActivity().getApplicationContext(), R.string.toast_message_sdcard_left_space_not_enough, Toast.LENGTH_LONG);
                }
                uploadAvatar(localPath);
            }
        }
    });

    /**
     * Captures a photo into a temp file and records its path for REQUEST_TAKE_PHOTO.
     */
    private void launchCamera() {
        FileUtils.mkdirs(AppConstants.getTempPath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImagePath = AppConstants.getTempPath() + File.separator + System.nanoTime() + ".jdat";
        ImageBean bean = CameraPickUtils.createTempImageBean(getActivity(), intent);
        // The path that counts is the temp image bean's, and the camera is told to write to that
        // bean's URI.
        cameraImagePath = bean.getImagePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, bean.getUri());
        try {
            // startActivityForResult throws when no app handles ACTION_IMAGE_CAPTURE; the catch
            // turns that into a toast.
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            ToastUtils2.show(getActivity(),R.string.no_app_to_handle, Toast.LENGTH_LONG);
        }
    }

    /**
     * Leaves the group. Success sets RESULT_OK and finishes the activity; a 200 in onComplete also
     * deletes the local group record and its message thread.
     */
    private void quitGroup() {
        // The activity is captured before the request so the callbacks finish that same instance.
        final Activity activity = getActivity();
        GroupDataEM.getManager().quitGroup(getActivity(), groupId, requestType, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String response) {
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, new Intent());
                    activity.finish();
                }
            }

            @Override
            public void onComplete(int httpcode, String errdata) {
                dismissLoadingDialogs();
                // Local cleanup runs only on 200; other codes go to handleRequestError with the
                // activity, so a 404 marks the group deleted and closes the screen.
                if (200 == httpcode) {
                    EduContacts.deleteGroup(getActivity(), groupId, requestType);
                    GroupDataEM.getManager().deleteGroupThreadByGroupId(getActivity(), groupId);
                } else {
                    handleRequestError(httpcode,activity);
                }
            }

            @Override
            public void onFailure(int reason) {
            }
        });

    }

    /**
     * Same flow as quitGroup, but sends a remove request that dissolves the group, which only type
     * 0 reaches.
     */
    private void dissolveGroup() {
        final Activity activity = getActivity();
        GroupDataEM.getManager().removeGroup(getActivity(), groupId, requestType, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String response) {
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, new Intent());
                    activity.finish();
                }
            }

            @Override
            public void onComplete(int httpcode, String errdata) {
                dismissLoadingDialogs();
                if (200 == httpcode) {
                    EduContacts.deleteGroup(getActivity(), groupId, requestType);
                    GroupDataEM.getManager().deleteGroupThreadByGroupId(getActivity(), groupId);
                } else {
                    handleRequestError(httpcode,activity);
                }
            }

            @Override
            public void onFailure(int reason) {
            }
        });
    }

    private void showReportSuccessToast(View view) {
        // The toast is delayed 500 ms after the tap. It takes the view's context, which outlives
        // the fragment's: the user may have left the screen by then.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils2.show(view.getContext(),"举报成功");
            }
        },500);
    }

    /**
     * Only non-negative time types send the follow-up group message. Example: a missing extra
     * gives -1, so nothing is sent; updateGroupMembers passes 0, so it always sends.
     */
    private void setGroupMessageTimeType(int timeType) {
        if (timeType >= 0) {
            com.daldaren.component.commonlib.utils.HttpMessageUtilsSendLatelyGroupMessageKt.sendLatelyGroupMessage(getContext(), timeType, groupId);
        }
    }

    /**
     * Passes the group id and cropped file path to dealWithAvatar; the upload wait dialog stays
     * open until a later dismissLoadingDialogs call.
     */
    private void uploadAvatar(String localPath) {
        GroupDataEM.getManager().dealWithAvatar(groupId, localPath);
    }

    /**
     * The cancel argument is the switch's new checked state. For notifications the bean's cancel
     * equals it, and true means stop muting. For pinning it is inverted. Example: pinning sends
     * cancel=false with the top type, and on success stores top status true locally.
     */
    private void setSessionAttribute(final boolean cancel, final boolean isReceiveMsg) {
        SessionAttributeBean bean = new SessionAttributeBean();
        bean.setSessionId(groupId);
        bean.setCancel(cancel);
        if(isReceiveMsg){
            bean.setCancel(cancel);
            bean.setType(SessionAttributeBean.Companion.getTypeNotify());
        } else {
            bean.setCancel(!cancel);
            bean.setType(SessionAttributeBean.Companion.getTypeTop());
        }
        MessageNotifyFilter.postSessionAttribute(getActivity(), bean, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(@NotNull String response) {
                // If the local mute or unmute call returns false after the server accepted, the
                // switch is flipped back; the false tag keeps that flip from posting again.
                if (isReceiveMsg) {
                    if (cancel) {
                        if(!MessageNotifyFilter.unmuteUser(getActivity(),groupId)){
                            receiveMsgCheckBox.setTag(false);
                            receiveMsgCheckBox.setChecked(false);
                        }
                    } else {
                        if(!MessageNotifyFilter.muteUser(getActivity(),groupId)){
                            receiveMsgCheckBox.setTag(false);
                            receiveMsgCheckBox.setChecked(true);
                        }
                    }
                } else {
                    CachedUsernameStore.updateTopStatus(getActivity(), groupId, cancel);
                }
            }

            @Override
            public void onComplete(int httpcode, @Nullable String errdata) {
                // On failure the switch is reverted to its old state: the notify switch through
                // the tag guard, the pin switch directly, since its click listener does not fire
                // on setChecked. A toast names which setting failed.
                if (200 != httpcode) {
                    if (isReceiveMsg) {
                        receiveMsgCheckBox.setTag(false);
                        receiveMsgCheckBox.setChecked(!cancel);
                    } else {
                        topMsgCheckBox.setChecked(!cancel);
                    }
                    ToastUtils2.show(getActivity(), isReceiveMsg ? R.string.txt_set_session_attribute_failded : R.string.txt_set_session_attribute_top_failded);
                }
            }

            @Override
            public void onFailure(int reason) {

            }
        });
    }

    /**
     * Maps an HTTP code to a toast: 401 forbidden, 404 and 400 not found, 0 no connection,
     * anything else retry. Only 404 also marks the group deleted locally and finishes the given
     * activity, if one is passed.
     */
    private void handleRequestError(int err_code,Activity activity) {
        int hintStringId = R.string.please_try_again;
        if (err_code == 401) {
            hintStringId = R.string.acct_regforbidden;
        } else if (err_code == 404) {
            EduContacts duoDB = new EduContacts(getActivity());
            duoDB.updateGroupDeleted(groupId,requestType);
            hintStringId = R.string.return_not_found;
            if (activity != null) {
                activity.finish();
            }
        } else if (err_code == 400) {
            hintStringId = R.string.return_not_found;
        } else if (err_code == 0) {
            hintStringId = R.string.connection_not_valid;
        }
        // The toast is wrapped so any exception it throws, such as after detachment, is ignored.
        try {
            ToastUtils2.show(getActivity(), hintStringId, Toast.LENGTH_LONG);
        } catch (Exception e) {
        }
    }

// -------------------下面为头像选择模块-----------------


    private LinearLayout avatarLayout;

    /**
     * Bottom sheet offering camera or gallery; each choice first requests its permission (camera
     * or storage), and a denial does nothing.
     */
    private void showAvatarPickDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.pick_up_custom_dialog_style);
        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View messageDialogView = inflate.inflate(R.layout.custom_pick_up_image_dialog, null, false);
        Button photo = (Button) messageDialogView.findViewById(R.id.photo_btn);
        Button gallery = (Button) messageDialogView.findViewById(R.id.gallery_btn);
        Button cancel = (Button) messageDialogView.findViewById(R.id.cancel_btn);
        dialog.setContentView(messageDialogView, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Placed at the bottom at 96 percent of screen width. Example: 1080 px gives 1036.
        params.gravity = Gravity.BOTTOM;
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.96);
        params.width = width;
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionHelper.with(GroupInfoFragment.this).addCameraPermission()
                        .setDescription(getString(R.string.txt_take_photo_desc, getString(R.string.app_name)))
                        .request(new PermissionCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> grantedPermissions, boolean isAllPermissionsGranted) {
                                launchCamera();
                            }

                            @Override
                            public void onDenied(@NonNull List<String> deniedPermissions, boolean isDoNotAgainPermissions) {
                            }
                        });

            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionHelper.with(GroupInfoFragment.this).addStoragePermission()
                        .setDescription(getString(R.string.text_pick_photo_desc, getString(R.string.app_name)))
                        .request(new PermissionCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> grantedPermissions, boolean isAllPermissionsGranted) {
                                openGalleryPicker();
                            }

                            @Override
                            public void onDenied(@NonNull List<String> deniedPermissions, boolean isDoNotAgainPermissions) {
                            }
                        });
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A new upload dialog replaces the field each time; dismissLoadingDialogs closes the current
     * one.
     */
    private void showUploadingAvatarShareDialog() {
        avatarUploadDialog = new WaitDialog(getActivity());
        avatarUploadDialog.setMessage(R.string.upload_avatar);
        avatarUploadDialog.show();
    }
}
