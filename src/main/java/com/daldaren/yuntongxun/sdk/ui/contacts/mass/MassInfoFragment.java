/*
 * Shows and edits one group's settings: its name, a grid of members, a pin-to-top switch and
 * dissolving the group. When the view is created, loadGroupFromDb and then loadGroup each fill the
 * shared fields membersStr, groupName and members and end in updateViews, so whichever finishes
 * last sets what is shown. Server changes (adding or removing members, renaming) open a wait
 * dialog, close it in the callback's onComplete, send non-200 codes to handleError and reload the
 * group with loadGroup on success. Adding members goes through a contact picker whose result
 * returns to onActivityResult under request code 1405.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.mass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.daldaren.basicres.widgets.circle.NoScrollGridView;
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
import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageFragment;
import com.daldaren.yuntongxun.sdk.ui.messages.UserPersonalInfoActivity;

import app.transfer.ProcessNotifyInterface;
import app.common.util.DescriptionHelper;
import app.util.JsonUtils;
import app.util.AppLog;
import app.util.ContactSelectHelper;
import app.util.ToastUtils2;
import ui.toolbar2.InputMethodHelper;
import app.common.BackStackNavigator;
import app.voip.ui.contacts.group.adapter.GroupMemberAdapter;
import f.q.g.a.message.filter.CachedUsernameStore;
import f.q.g.a.message.filter.MessageTopFilter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 群组信息
 *
 */
public class MassInfoFragment extends BasicFragment implements View.OnClickListener {
    private static final String TAG = "MassInfoFragment";
    private LinearLayout groupNameLayout;
    private LinearLayout addOrReduceGroupMemberLayout;
    private LinearLayout memberManagerLayout;
    private TextView groupNameTextView;
    private LinearLayout dissolveGroupLayout;
    private NoScrollGridView groupMembersGridView;
    private ImageView addGroupMemberImageView;
    private ImageView reduceGroupMemberImageView;
    private TextView groupMembersCountTextView;
    private CheckBox topMsgCheckBox;
    private GroupMemberAdapter memberAdapter;
    /**
     * Shared with the adapter, but both loaders replace the whole list rather than editing it, so
     * the adapter only sees a new list when updateViews passes it through setMembers.
     */
    public ArrayList<GroupMember> members = new ArrayList<>();
    /**
     * Raw JSON member list from the last load, read by onActivityResult to drop users already in
     * the group; while it is still null, every pick is discarded.
     */
    private String membersStr;
    /**
     * Set in onCreate from the launching intent; it keys every server request, the database lookup
     * and the pinned-state lookup.
     */
    private String groupId;
    private String groupName;
    /**
     * Active profile taken in onCreate; its user name marks the current user, whom delete mode
     * will not remove.
     */
    public SipProfile sipProfile = null;

    /**
     * Holds only the most recently created wait dialog, since showWaitDialog replaces this
     * reference on every call.
     */
    private WaitDialog waitDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mass_info;
    }

    @Override
    public int getTitleStringId() {
        return R.string.mass_info;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to request code 1405, the code given to the picker in onClick. The wait
        // dialog opens before any check, so every branch below must either dismiss it or hand off
        // to addMembers, whose onComplete dismisses it.
        if (requestCode == 1405 && data != null) {
            showWaitDialog(R.string.adding_group_member);
            // With no member JSON from an earlier load there is nothing to compare against, so the
            // pick is dropped.
            if (membersStr != null && !TextUtils.isEmpty(membersStr)) {
                List<String> contactSelectList = new ArrayList<>();
                if (resultCode == Activity.RESULT_OK) {
                    // Selections are read only when the picker returned RESULT_OK; in any other
                    // case the list stays empty.
                    String[] users = PickContactsOrGroups.getSelectedContactsFromIntent(data);
                    if (users != null && users.length > 0) {
                        for (int i = 0; i < users.length; i++) {
                            contactSelectList.add(users[i]);
                        }
                    }
                }
                // Only a non-empty pick moves on. An empty pick or a cancelled picker closes the
                // wait dialog.
                if(contactSelectList.size() > 0) {
                    // Removes users who are already members. Example: the group holds a and b and
                    // the user picks b and c, so only c is sent; if only b was picked, the list
                    // ends up empty and the repeat toast is shown instead.
                    List<GroupMember> sourceMembers = Group.parseToMemberList(membersStr);
                    for(int i = 0 ; i < sourceMembers.size() ; i++){
                        if(contactSelectList.contains(sourceMembers.get(i).getUserName())){
                            contactSelectList.remove(sourceMembers.get(i).getUserName());
                        }
                    }

                    if(contactSelectList.size() == 0){
                        ToastUtils2.show(getActivity(), getResources().getString(R.string.txt_add_members_repeat), Toast.LENGTH_SHORT);
                        dismissWaitDialog();
                    } else {
                        GroupDataEM.GroupRequest request = new GroupDataEM.GroupRequest();
                        request.id = groupId;
                        request.members = contactSelectList;
                        addMembers(request);
                    }
                } else {
                    dismissWaitDialog();
                }
            }else{
                dismissWaitDialog();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the add request. A non-200 code goes to handleError with no activity, so the screen
     * stays open; on success the group is reloaded so the grid and the count show the new members.
     */
    private void addMembers(GroupDataEM.GroupRequest request) {
        GroupDataEM.getManager().addGroupMembers(getActivity(), request, 4, new ProcessNotifyInterface() {
            @Override
            public void onComplete(int code, String content) {
                dismissWaitDialog();
                if (code != 200) {
                    handleError(code, null);
                }
            }

            @Override
            public void onSuccess(String content) {
                loadGroup();
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

    /**
     * Switches the adapter's delete mode, which the grid click handler and the back handler read
     * back through isDeleteMode; it needs the adapter built in onViewCreated.
     */
    public void setEditMode(boolean on) {
        memberAdapter.setDeleteMode(on);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the views registered in onViewCreated.
        int id = v.getId();
        if (id == R.id.groupNameLayout) {
            showEditGroupNameDialog();
        }
        if (id == R.id.dissolveGroupLayout) {
            showDissolveDialog();
        } else if (id == R.id.addGroupMember) {
            ArrayList<String> nameList = new ArrayList<>();
            ArrayList<String> userNamelist = new ArrayList<>();
            if (members != null) {
                for (int i = 0; i < members.size(); i++) {
                    String userName = members.get(i).getUserName();
                    String name = members.get(i).getDisplayName();
                    userNamelist.add(userName);
                    nameList.add(name);
                }
            }
            // Passes this fragment together with request code 1405, which onActivityResult here
            // matches when the picker returns.
            PickContactGroupActivity.startWithContactInfoFromFragment(this,
                    ContactSelectHelper.getInstance().create(1405, 3),
                    MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_WITH_PREVIEW,
                    1);
        } else if (id == R.id.reduceGroupMember) {
            // The minus icon turns delete mode on; a tap on the addOrReduceGroupMember layout
            // turns it off again.
            setEditMode(true);
        } else if (id == R.id.addOrReduceGroupMember) {
            setEditMode(false);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sipProfile = SipProfile.getActiveProfile();
        // Must be set here, before onViewCreated, because the pinned-state check and both group
        // loads use groupId.
        groupId = getActivity().getIntent().getStringExtra("contactPhoto");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        groupNameLayout = view.findViewById(R.id.groupNameLayout);
        groupNameTextView = view.findViewById(R.id.groupNameTextView);
        memberManagerLayout = view.findViewById(R.id.ll_group_member_manager);
        groupMembersCountTextView = view.findViewById(R.id.groupMembersCount);
        groupMembersGridView = view.findViewById(R.id.groupMembersGridView);
        addOrReduceGroupMemberLayout = view.findViewById(R.id.addOrReduceGroupMember);
        addGroupMemberImageView = view.findViewById(R.id.addGroupMember);
        reduceGroupMemberImageView = view.findViewById(R.id.reduceGroupMember);

        topMsgCheckBox = view.findViewById(R.id.top_msg_chckbox);
        dissolveGroupLayout = view.findViewById(R.id.dissolveGroupLayout);

        // Starts the switch from the locally known pinned state of this group.
        topMsgCheckBox.setChecked(MessageTopFilter.getInstance().isTop(getActivity(), groupId));
        topMsgCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time this listener runs the checkbox has already toggled, so isChecked is
                // the requested new state; setTopSession flips it back if the server call fails.
                setTopSession(topMsgCheckBox.isChecked());
            }
        });

        // Built only once and reused if the view is created again; it is given the current members
        // list.
        if (memberAdapter == null) {
            memberAdapter = new GroupMemberAdapter(getActivity(), members);
        }

        groupMembersGridView.setAdapter(memberAdapter);
        memberAdapter.setAccount(sipProfile);

        groupMembersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The user name comes from a view tag that the adapter stores under
                // R.id.nameTextView; cells whose tag is missing or empty are ignored.
                String username = (String) view.getTag(R.id.nameTextView);
                if (!TextUtils.isEmpty(username)) {
                    if (memberAdapter.isDeleteMode()) {
                        // In delete mode, tapping another member removes them at once, with no
                        // confirmation. Tapping yourself only shows the alert. Outside delete
                        // mode, the member's profile opens with the user name in the
                        // "contactPhoto" extra, the same key that onCreate reads groupId from.
                        if (!username.equals(sipProfile.getUserName())) {
                            showWaitDialog(R.string.deleting_group_member);
                            removeMember(username);
                        } else {
                            showAlterDialog();
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), UserPersonalInfoActivity.class);
                        intent.putExtra("contactPhoto", username);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        groupNameLayout.setOnClickListener(this);
        dissolveGroupLayout.setOnClickListener(this);
        addGroupMemberImageView.setOnClickListener(this);
        reduceGroupMemberImageView.setOnClickListener(this);
        addOrReduceGroupMemberLayout.setOnClickListener(this);
        memberManagerLayout.setOnClickListener(this);

        ((MassInfoActivity) getActivity()).setOnBackPressedListener(new BackStackNavigator(getActivity()) {
            @Override
            public void onFinished() {
                // The first back press leaves delete mode; only a back press outside delete mode
                // closes the screen.
                if (memberAdapter.isDeleteMode()) {
                    setEditMode(false);
                } else {
                    getActivity().finish();
                }
            }
        });
        // The cached database copy is requested first and the server copy second; both run
        // asynchronously and both overwrite the same fields.
        loadGroupFromDb();
        loadGroup();
    }

    private void updateViews() {
        // The description helper takes precedence; groupName is used only when the helper returns
        // false and a name has been loaded.
        if (!DescriptionHelper.bindDescription(getActivity(), groupNameTextView, groupId)) {
            if (groupName != null)
                groupNameTextView.setText(groupName);
        }

        if (members != null) {
            // The count is members.size() put into the group_members_count format string.
            groupMembersCountTextView.setText(String.format(getActivity().getResources().getString(R.string.group_members_count), members.size()));
        }
        memberAdapter.setMembers(members);
    }


    /**
     * Confirmation for dissolving. OK closes it, shows the removing wait dialog and calls
     * dissolveGroup; cancel or a touch outside just closes it.
     */
    private void showDissolveDialog() {
        final Dialog alertDialog = new Dialog(getActivity(), R.style.throw_share_draft_dialog_style);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mDialogLayout = inflater.inflate(R.layout.throw_share_draft_dialog, null, false);
        TextView titleTextView = mDialogLayout.findViewById(R.id.dialog_title);
        TextView descTextView = mDialogLayout.findViewById(R.id.dialog_desc);
        Button okButton = (Button) mDialogLayout.findViewById(R.id.ok);
        Button cancelButton = (Button) mDialogLayout.findViewById(R.id.cancel);


        titleTextView.setText(R.string.prompt);
        descTextView.setGravity(Gravity.LEFT);
        descTextView.setText(R.string.are_you_sure_to_dissolve_the_mass);

        alertDialog.setContentView(mDialogLayout, new WindowManager.LayoutParams(-1, -1));

        // 调整dialog背景大小
        android.view.WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is 86 percent of the screen width, cut to an int: a 1080 px screen gives 928.8,
        // which becomes 928.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.86);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                showWaitDialog(R.string.removing_group);
                dissolveGroup();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Shown when the current user taps themselves in delete mode; its only button closes it.
     */
    private void showAlterDialog() {
        final Dialog alertDialog = new Dialog(getActivity(), R.style.throw_share_draft_dialog_style);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mDialogLayout = inflater.inflate(R.layout.alter_dialog, null, false);
        Button okButton = (Button) mDialogLayout.findViewById(R.id.ok);
        alertDialog.setContentView(mDialogLayout, new WindowManager.LayoutParams(-1, -1));

        // 调整dialog背景大小
        android.view.WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.86);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Rename dialog, prefilled with the name currently shown. Input is limited to 30 characters
     * and two lines.
     */
    private void showEditGroupNameDialog() {
        final Dialog alertDialog = new Dialog(getActivity(), R.style.throw_share_draft_dialog_style);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mDialogLayout = inflater.inflate(R.layout.edit_text_view_dialog, null, false);
        TextView titleTextView = mDialogLayout.findViewById(R.id.dialog_title);
        final EditText userName = mDialogLayout.findViewById(R.id.dialog_desc);
        userName.setMaxLines(2);
        userName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        Button okButton = (Button) mDialogLayout.findViewById(R.id.ok);
        Button cancelButton = (Button) mDialogLayout.findViewById(R.id.cancel);
        titleTextView.setText(R.string.group_name);
        userName.setText(groupNameTextView.getText());
        // 监听确定键
        userName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
               public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for Enter key events marks them as handled, so the editor's
                // default action is skipped; all other editor actions fall through.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        alertDialog.setContentView(mDialogLayout, new WindowManager.LayoutParams(-1, -1));

        // 调整dialog背景大小
        android.view.WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.86);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The window asks for a hidden keyboard, then the field is focused with the cursor
                // at the end and the keyboard is requested explicitly with SHOW_IMPLICIT.
                alertDialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                //设置光标到最后
                int len = userName.getText().toString().length();
                userName.setSelection(len);
                userName.requestFocus();
                InputMethodHelper.showSoftInputWithFlag(getActivity(), userName, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                update();
            }

            private void update() {
                // The text is trimmed, so a name of only spaces is rejected with a toast; the
                // dialog closes in either case. The name currently shown is passed as the third
                // argument, which updateGroupInfo sends as the introduction when it is not empty.
                String userNameStra = userName.getText().toString().trim();
                alertDialog.dismiss();
                if (!TextUtils.isEmpty(userNameStra)) {
                    showWaitDialog(R.string.modifying_group_name);
                    updateGroupInfo(groupId, userNameStra, groupNameTextView.getText().toString());
                } else {
                    ToastUtils2.show(getActivity(), R.string.group_name_can_not_empty,Toast.LENGTH_LONG);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Fetches the group by id and parses the JSON into a Group. When the group has more than one
     * member, the activity result is set to RESULT_OK with EXTRA_GROUP_CHANGED. A null parse
     * returns before any field changes.
     */
    private void loadGroup() {
        GroupDataEM.getManager().getGroupData(getActivity(), groupId,
                4,
                new ProcessNotifyInterface() {

                    @Override
                    public void onSuccess(String content) {
                        Group group = JsonUtils.fromJson(content, Group.class);
                        if(group != null && group.getMemberCount() > 1){
                            Intent intent = new Intent();
                            intent.putExtra(MessageFragment.EXTRA_GROUP_CHANGED, true);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        }
                        if (group == null) {
                            return;
                        }
                        membersStr = group.getMembersStr();
                        groupName = group.getName();
                        try {
                            // If parsing fails, members keeps its old list, but membersStr and
                            // groupName have already been replaced.
                            members = JsonUtils.fromJson(membersStr,
                                    new TypeToken<ArrayList<GroupMember>>() {
                                    }.getType());
                        } catch (Exception e) {
                            AppLog.e2(TAG, "MassInfoFragment get groupMemberList failed cause " + e.toString());
                        }
                        updateViews();
                    }

                    @Override
                    public void onComplete(int code, String content) {
                        // Unlike the mutation callbacks, this one passes the activity, so a 404
                        // here also closes the screen.
                        if (code != 200) {
                            handleError(code, getActivity());
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                    }
                });
    }

    /**
     * Creates a fresh dialog on every call and keeps only that one in waitDialog.
     */
    private void showWaitDialog(int waitId) {
        waitDialog = new WaitDialog(getActivity());
        waitDialog.setMessage(waitId);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * Safe to call when no dialog was ever shown or it is already closed; it only touches the
     * dialog stored last.
     */
    public void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Reads the cached group row through AsyncTaskMgr; the value 1 only starts the chain and the
     * mapper ignores it.
     */
    private void loadGroupFromDb() {
        AsyncTaskMgr.just(1)
                .map(new AsyncTaskMgr.Mapper<Integer, Cursor>() {
                    @Override
                    public Cursor apply(Integer s) {
                        return EduContacts.loadGroupInfo(groupId);
                    }})
                .observeOnMainBound(getActivity())
                .subscribe(new AsyncTaskMgr.ConsumerCallback<Cursor>() {
                    @Override
                    public void onReceived(Cursor cursor) {
                        // Only the first row is read; the members and display-name columns fill
                        // the same fields that loadGroup sets.
                        if(cursor != null && cursor.moveToFirst()){
                            membersStr = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_MEMBERS));
                            groupName = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME));
                            try {
                                members = JsonUtils.fromJson(membersStr,
                                        new TypeToken<ArrayList<GroupMember>>() {
                                        }.getType());
                            } catch (Exception e) {
                                AppLog.e2(TAG, "GroupInfoFragment get groupMemberList failed cause " + e.toString());
                            }
                            updateViews();
                            cursor.close();
                        }
                    }
                });
    }

    /**
     * Builds a rename request, setting the introduction only when it is not empty. On success, the
     * cached caller info for this group id is reset so the new name is looked up again, and the
     * group is reloaded.
     */
    private void updateGroupInfo(final String groupId, String groupName, String groupIntroduction) {
        GroupDataEM.GroupRequest request = new GroupDataEM.GroupRequest();
        request.id = groupId;
        request.name = groupName;
        if (!TextUtils.isEmpty(groupIntroduction))
            request.introduction = groupIntroduction;
        GroupDataEM.getManager().modifyGroup(getActivity(),
                request, 4, new ProcessNotifyInterface() {
                    @Override
                    public void onComplete(int code, String content) {
                        dismissWaitDialog();
                        if (code != 200) {
                            handleError(code, null);
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        CallerInfo.resetCallerInfoByUserName(getActivity(), groupId);
                        loadGroup();
                    }

                    @Override
                    public void onFailure(int code) {

                    }
                });

    }

    /**
     * The activity is captured before the request so both callbacks use the same instance. A 200
     * in onComplete deletes the local group record and its message thread; onSuccess sets
     * RESULT_OK and closes the screen.
     */
    private void dissolveGroup() {
        final Activity activity = getActivity();
        GroupDataEM.getManager().removeGroup(getActivity(),
                groupId,
                4,
                new ProcessNotifyInterface() {
                    @Override
                    public void onComplete(int code, String content) {
                        dismissWaitDialog();
                        if (code == 200) {
                            EduContacts.deleteGroup(getActivity(), groupId, 4);
                            GroupDataEM.getManager().deleteGroupThreadByGroupId(getActivity(), groupId);
                        } else {
                            handleError(code, activity);
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK, new Intent());
                            activity.finish();
                        }
                    }

                    @Override
                    public void onFailure(int code) {

                    }
                });
    }

    /**
     * Removes exactly one member per request; on success the reload refreshes the grid and the
     * count.
     */
    private void removeMember(String username) {
        GroupDataEM.GroupRequest request = new GroupDataEM.GroupRequest();
        request.id = groupId;
        List<String> removeMenberList = new ArrayList<>();
        removeMenberList.add(username);
        request.members = removeMenberList;
        GroupDataEM.getManager().removeGroupMembers(getActivity(), request, 4, new ProcessNotifyInterface() {
            @Override
            public void onComplete(int code, String content) {
                dismissWaitDialog();
                if (code != 200) {
                    handleError(code, null);
                }
            }

            @Override
            public void onSuccess(String content) {
                loadGroup();
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

    /**
     * Sends the top-session attribute for this group, with its cancel flag set to isTop and the
     * top type. On success, the cached top status is updated and the delayed wait dialog is
     * closed. On a non-200 code, the checkbox goes back to its previous state and a failure toast
     * is shown.
     */
    private void setTopSession(final boolean isTop){
        showDelayWaitDialog();
        SessionAttributeBean request = new SessionAttributeBean();
        request.setSessionId(groupId);
        request.setCancel(isTop);
        request.setType(SessionAttributeBean.Companion.getTopType());
        MessageNotifyFilter.postSessionAttribute(getActivity(), request, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(@NotNull String content) {
                CachedUsernameStore.updateTopStatus(getActivity(),groupId, isTop);
                dismissDelayWaitDialog();
            }

            @Override
            public void onComplete(int code, @Nullable String content) {
                if(code != 200){
                    topMsgCheckBox.setChecked(!isTop);
                    dismissDelayWaitDialog();
                    ToastUtils2.show(getActivity(), R.string.txt_set_session_attribute_top_failded);
                }

            }

            @Override
            public void onFailure(int code) {

            }
        });
    }



    /**
     * Maps status codes to messages: 401 gives acct_regforbidden, 400 and 404 give
     * return_not_found, 0 gives connection_not_valid, and any other code gives please_try_again. A
     * 404 also marks the group deleted in the local store and closes the given activity. Example:
     * a 404 from loadGroup closes the screen, while a 404 from addMembers only marks the group
     * deleted, since it passes null.
     */
    private void handleError(int code, Activity activity) {
        int error = R.string.please_try_again;
        if (code == 401) {
            error = R.string.acct_regforbidden;
        }else if (code == 404) {
            error = R.string.return_not_found;
            new EduContacts(getActivity()).updateGroupDeleted(groupId, 4);
            if(activity != null)
                activity.finish();
        } else if (code == 400) {
            error = R.string.return_not_found;
        }
        else if(code == 0){
            error = R.string.connection_not_valid;
        }
        // Any exception thrown while showing the toast is caught and ignored.
        try {
            ToastUtils2.show(getActivity(),error, Toast.LENGTH_LONG);
        }catch (Exception e){

        }
    }
}
