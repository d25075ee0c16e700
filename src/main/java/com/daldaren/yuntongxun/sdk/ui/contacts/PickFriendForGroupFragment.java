/*
 * Shows a picker, inside a fragment, for choosing contacts or groups from the local contacts
 * database. It offers search, pull-to-refresh from the server, select-all, and a horizontal
 * preview of the chosen ids. onCreateView runs initData (reads arguments, builds the org URL,
 * seeds the selection from presets), then initViews and bindListeners, then loadCursor, which
 * fills the list adapter from a background query. Row taps, preview taps and select-all edit the
 * shared selectedIds, selectedNames, groupMembers and selectedContactMap. Each edit is announced
 * through changeNotifier to dataObserver, which refreshes both adapters. A single-select tap
 * finishes the activity with a result. The host reads a multi-selection through fillSelected,
 * getPickContactList and getTimeType.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.component.commonlib.api.ContactSelectWithInfo;
import com.daldaren.component.commonlib.api.Group;
import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.component.commonlib.wdiget.recyclerview.SpaceHorizontalItemDecoration;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.remote.NewPickGroupsActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.remote.RemoteGroupsActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.remote.RemoteMassActivity;

import app.common.util.ServerUrlConfig;
import app.router.EduWebUtils;
import app.chat.socket.ContactManager;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.IdGenerator;
import app.util.SettingsHelper;
import app.util.ToastUtils2;
import app.commonlib.listener.ItemClickListener;
import com.daldaren.yuntongxun.sdk.ui.contacts2.PickContactAdapter;
import ui.mixedsearch.adapter.SqlLikeEscaper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PickFriendForGroupFragment extends BasicNoToolBarFragment {
    private static final String logTag = "PickFriendForGroupFragment";
    /**
     * Values for pickMode: MODE_NONE (0) makes loadCursor and queryProvider read contacts, and any
     * other value makes them read groups.
     */
    public static final int MODE_TWO = 1;
    public static final int MODE_ONE = 1;
    public static final int MODE_NONE = 0;

    private EditText searchBox;
    private CheckBox selectAllBox;

    /**
     * Count of all listable contacts, or -1 until the background count started in initViews
     * arrives. It is compared with previewList's size to decide whether the select-all box is
     * checked.
     */
    private int selectedCount = -1;
    /**
     * Copied from contactSelectInfo.selectMode. 1503 shows the add-member row with the time
     * option, and 1405, 1502 or 1503 can turn on previewOnly.
     */
    private int infoType = -1;
    /**
     * Base org-selection URL with the "?single=…&exclude=…" query appended in initData. initViews
     * hides the org entry when this is empty.
     */
    private String remoteUrl;
    /**
     * java.util.Observable only delivers to observers after setChanged, so the override sets the
     * flag first; without it dataObserver would never run.
     */
    private Observable changeNotifier = new Observable() {
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }
    };
    /**
     * Chosen in showTimeDialog: 0 for the one-hour option, 1 for the one-day option. getTimeType
     * reports it only while selectMessageBox is checked.
     */
    private int groupTimeType = 0;
    private Context context;
    /**
     * When true, preset ids are pinned: preview taps cannot remove them, unchecking select-all
     * restores them, and fillSelected re-adds them.
     */
    private boolean previewOnly;
    /**
     * Ids passed in the arguments under "key_contacts_ids". Bundle.getStringArrayList returns null
     * when the key is absent, so this can end up null.
     */
    private List<String> presetIds;
    private List<String> presetNames;
    private boolean excludeSelf = false;
    private MessageModuleUtils.Mode selectionMode = MessageModuleUtils.Mode.SELECT_ONE_CONTACT_OR_GROUP;
    private int pickMode = 0;

    /**
     * Latest search text from searchWatcher; null until the user first types.
     */
    private String searchText = null;
    /**
     * True while contactListView shows search results in place of the pull-to-refresh list;
     * setSearching uses it to ignore repeated calls.
     */
    private boolean searching = false;
    public Dialog pickDialog;
    /**
     * Filled only when contactSelectInfo.sortType is MODE_SINGLE; the host reads it through
     * getPickContactList.
     */
    private ArrayList<GroupMember> groupMembers;
    private FrameLayout groupsLayout;
    private FrameLayout orgLayout;
    private ListView contactListView;
    private ListView refreshListView;
    private SwipeRefreshView swipeRefreshView;
    /**
     * Selected ids and display names. previewList is rebuilt from selectedIds on every change
     * notification, so preview positions match selectedIds positions.
     */
    private ArrayList<String> selectedIds;
    private ArrayList<String> previewList;
    private List<String> selectedNames;
    private PickContactAdapter contactAdapter;
    private ContactPreviewAdapter previewAdapter;
    private View previewContainer;
    private CheckBox selectMessageBox;
    private LinearLayout addMemberLayout;
    /**
     * Parcelable from the "contact_info" argument. initViews, loadCursor and queryProvider read
     * its fields without a null check, so it must be supplied.
     */
    private ContactSelectWithInfo contactSelectInfo;
    private SipProfile sipProfile;
    private TextView messageSelectTimeView;
    private View preArrow;
    private TextView choiceText;

    private WaitingDialogHandler waitingDialogHandler;
    /**
     * Adds a member only in MODE_SINGLE sort mode; in other modes groupMembers is left untouched.
     * The third argument is stored as the member's head URL.
     */
    private void addGroupMember(String username, String displayName,
                                String userOriginalId) {
        if (contactSelectInfo != null
                && contactSelectInfo.sortType == ContactSelectWithInfo.MODE_SINGLE) {
            GroupMember groupMember = new GroupMember();
            groupMember.setUserName(username);
            groupMember.setDisplayName(displayName);
            groupMember.setHeadUrl(userOriginalId);
            groupMembers.add(groupMember);
        }
    }
    private boolean isContactMode(){
        return pickMode == 0;
    }



    /**
     * Pulls contacts from the server through ContactManager. On success the local table is queried
     * again. On failure a toast is shown. onComplete, like onSuccess, stops the refresh spinner
     * after a short delay.
     */
    private void loadRemoteContacts() {
        ContactManager.getInstance().syncRemoteContacts(getActivity(), true, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String tag) {
                // The synced rows are in the database now; query them again for the list.
                loadCursor(pickMode);
                refreshDelayed();
            }

            @Override
            public void onFailure(int statusCode) {
                ToastUtils2.show(PickFriendForGroupFragment.this.getActivity(), PickFriendForGroupFragment.this.getString(R.string.txt_get_remote_failed), 1);
            }

            @Override
            public void onComplete(int statusCode, String tag) {
                refreshDelayed();
            }
        });
    }

    /**
     * Pull-to-refresh entry point, bound in bindListeners only in contact mode.
     */
    private void reloadContacts() {
        loadRemoteContacts();
    }

    /**
     * Must run after initData, because it reads contactSelectInfo, remoteUrl, selectedIds,
     * presetIds and selectionMode set there.
     */
    private void initViews(View baseView) {
        swipeRefreshView = baseView.findViewById(R.id.swiperefreshLayout);
        refreshListView = baseView.findViewById(R.id.contacts_refresh_list);

        contactListView = baseView.findViewById(R.id.contact_list);

        previewContainer = baseView.findViewById(R.id.preview_container);
        ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();
        // Height is 40dp scaled by the app's size setting plus 12dp of padding. For example, at 3x
        // density and scale 1.5: 120 × 1.5 = 180, plus 36, gives 216 px.
        layoutParams.height = (int) (DeviceUtils.dpToPx(getContext(), 40) * SettingsHelper.getInstance(getContext()).getScale()) + DeviceUtils.dpToPx(getContext(), 12);
        previewContainer.setLayoutParams(layoutParams);
        preArrow = baseView.findViewById(R.id.pre_arrow_llyt);
        preArrow.setVisibility(View.VISIBLE);
        selectAllBox = baseView.findViewById(R.id.selectall_ckbox);


        // Header holding the group and org entries. It is attached to refreshListView only when
        // maxCount is positive, and bindListeners routes its clicks by the same maxCount values.
        View view = View.inflate(getActivity(), R.layout.chat_contact_head, null);
        groupsLayout = view.findViewById(R.id.groups_layout);
        orgLayout = view.findViewById(R.id.org_layout);
        orgLayout.setVisibility(TextUtils.isEmpty(remoteUrl) ? View.GONE : View.VISIBLE);
        TextView orgText = view.findViewById(R.id.tv_org);
        String txtContactOrg=PageContentConfig.Companion.getPageContent(PageContentConfig.Companion.getKEY_ORG_LAYOUT());
        if(!TextUtils.isEmpty(txtContactOrg)){
            orgText.setText(txtContactOrg);
        }
        choiceText = view.findViewById(R.id.choice_tv);
        if (contactSelectInfo.maxCount > 0) {
            refreshListView.addHeaderView(view);
            if (IdGenerator.isEnabled() || contactSelectInfo.showSelf) {
                groupsLayout.setVisibility(View.GONE);
            }
            if(!contactSelectInfo.allowMultiSelect){
                orgLayout.setVisibility(View.GONE);
            }
            // Values 1 and 3 lead to group pickers and 2 to the mass picker, matching the routing
            // in bindListeners.
            if (contactSelectInfo.maxCount == 1 || contactSelectInfo.maxCount == 3) {
                choiceText.setText(PageContentConfig.Companion.getContentText(getContext(),R.string.choice_a_groups,PageContentConfig.Companion.getKEY_GROUP_LAYOUT()));
            } else if (contactSelectInfo.maxCount == 2) {
                choiceText.setText(R.string.choice_a_mass);
            }
        }
        // One adapter serves both lists. In contact mode it starts on refreshListView, and
        // setSearching moves it onto contactListView while a search is active; in group mode it
        // lives only on contactListView.
        contactAdapter = new PickContactAdapter(getActivity(), selectedIds, queryProvider, selectionMode);
        contactAdapter.setAddGroupMode(previewOnly);
        contactAdapter.setInitMembers(presetIds);
        if (isContactMode()) {
            contactListView.setVisibility(View.INVISIBLE);
            refreshListView.setAdapter(contactAdapter);
            refreshListView.setVisibility(View.VISIBLE);
        } else {
            contactListView.setAdapter(contactAdapter);
            refreshListView.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
        }
        if (selectionMode.isWithPreview()) {
            RecyclerView selectedContactsRecycler = baseView.findViewById(R.id.selected_contacts_recyclerview);
            selectedContactsRecycler.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            selectedContactsRecycler.setLayoutManager(linearLayoutManager);
            selectedContactsRecycler.addItemDecoration(new SpaceHorizontalItemDecoration(10));
            // Counts all contacts in the background, adding the current account when sortByName is
            // set, since self is then listed too; a null list yields -1. A positive count sets the
            // select-all state, while 0 or -1 hides the preview strip.
            AsyncTaskMgr.just(this.context).map(new AsyncTaskMgr.Mapper<Context, Integer>() {
                public Integer apply(Context context) {
                    ArrayList<String> contacts = EduContacts.getAllContacts(context);
                    if (PickFriendForGroupFragment.this.contactSelectInfo.sortByName) {
                        if (contacts == null) {
                            contacts = new ArrayList();
                        }
                        contacts.add(SipProfile.getCurrentAccountUsername());
                    }
                    return contacts != null ? contacts.size() : -1;
                }
            }).bindLifecycle2(getActivity()).subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
                public void onReceived(Integer count) {
                    PickFriendForGroupFragment.this.selectedCount = count.intValue();
                    if (PickFriendForGroupFragment.this.selectedCount > 0) {
                        PickFriendForGroupFragment.this.selectAllBox.setChecked(PickFriendForGroupFragment.this.selectedCount == PickFriendForGroupFragment.this.previewList.size());
                    } else {
                        PickFriendForGroupFragment.this.previewContainer.setVisibility(View.GONE);
                    }
                }
            });
            // Seeded with the preset ids so they appear before the first change notification
            // rebuilds the list from selectedIds.
            this.previewList = new ArrayList();
            if (this.presetIds != null && this.presetIds.size() > 0) {
                this.previewList.addAll(this.presetIds);
            }
            this.previewAdapter = new ContactPreviewAdapter(this.context, this.previewList);
            selectedContactsRecycler.setAdapter(this.previewAdapter);
        } else {
            this.previewContainer.setVisibility(View.GONE);
        }
        searchBox = baseView.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(searchWatcher);
        // GO, SEARCH and SEND are consumed so the keyboard action does nothing more; filtering
        // already happens in searchWatcher on every edit.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_SEND:
                        return true;
                    default:
                        return false;
                }
            }
        });
        if (infoType == 1503) {
            addMemberLayout = baseView.findViewById(R.id.lin_add_group_memeber);
            selectMessageBox = baseView.findViewById(R.id.cb_select_message);
            messageSelectTimeView = baseView.findViewById(R.id.tv_message_select_time);
            addMemberLayout.setVisibility(View.VISIBLE);
            messageSelectTimeView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PickFriendForGroupFragment.this.showTimeDialog();
                }
            });
        }

    }

    /**
     * Mode 0 loads contacts (including self when sortByName is set) and any other mode loads
     * groups. The query runs off the main thread and is delivered on the main thread bound to the
     * activity. The cursor is swapped in only if the adapter exists and the cursor is still open.
     */
    private void loadCursor(final int mode) {
        AsyncTaskMgr.just(Integer.valueOf(mode)).map(new AsyncTaskMgr.Mapper<Integer, Cursor>() {
            public Cursor apply(Integer modeValue) {
                if (modeValue.intValue() == 0) {
                    if (!PickFriendForGroupFragment.this.contactSelectInfo.sortByName) {
                        return EduContacts.loadPickContact(EduContacts.EDU_CONTACTS_TYPE_CONTACT,String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS));
                    }
                    return EduContacts.loadPickContactIncludeSelf(EduContacts.EDU_CONTACTS_TYPE_CONTACT,String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS));
                } else {
                    return EduContacts.loadPickGroup(2, 1);
                }
            }
        }).observeOnMainBound(getActivity()).subscribe(new AsyncTaskMgr.ConsumerCallback<Cursor>() {
            public void onReceived(Cursor cursor) {
                if (PickFriendForGroupFragment.this.contactAdapter != null && cursor != null && !cursor.isClosed()) {
                    PickFriendForGroupFragment.this.contactAdapter.changeCursor(cursor);
                }
            }
        });
    }

    /**
     * The id is removed by value and the name by position. The position comes from previewList,
     * which mirrors selectedIds, so both lists lose the same slot; the size check guards a shorter
     * names list.
     */
    private void removeSelected(String userName, int position) {
        selectedIds.remove(userName);
        removeGroupMember(userName);
        if(position < selectedNames.size()){
            selectedNames.remove(position);
        }
        changeNotifier.notifyObservers();
    }

    /**
     * Removes only the first matching member and returns at once, so the for-each never continues
     * over a list it has just modified.
     */
    private void removeGroupMember(String username) {
        if (contactSelectInfo != null
                && contactSelectInfo.sortType == ContactSelectWithInfo.MODE_SINGLE) {
            for (GroupMember groupMember : groupMembers) {
                if (username.equals(groupMember.getUserName())) {
                    groupMembers.remove(groupMember);
                    return;
                }
            }
        }
    }

    /**
     * Returns RESULT_OK (-1) with the map under "selected_contacts" only when something is in it.
     * The activity finishes either way, with no result set when the map is empty.
     */
    private void finishWithSelection() {
        if (this.selectedContactMap != null && this.selectedContactMap.size() > 0) {
            Intent intent = getActivity().getIntent();
            Bundle data = new Bundle();
            data.putSerializable("selected_contacts", this.selectedContactMap);
            intent.putExtras(data);
            getActivity().setResult(-1, intent);
        }
        getActivity().finish();
    }

    /**
     * The dialog is built once and reused on later calls. The first button sets type 0 (one hour),
     * the second sets type 1 (one day), and the chosen text is shown in messageSelectTimeView.
     */
    private void showTimeDialog() {
        if (pickDialog != null) {
            pickDialog.show();
            return;
        }
        pickDialog = new Dialog(getActivity(), R.style.pick_up_custom_dialog_style);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_pick_up_image_dialog, null, false);
        Button quitGroupBtn = (Button) layout.findViewById(R.id.photo_btn);
        quitGroupBtn.setText(R.string.txt_pick_one_hour_group_message);
        Button dismissGroupBtn = (Button) layout.findViewById(R.id.gallery_btn);
        dismissGroupBtn.setText(R.string.txt_pick_one_day_group_message);
        Button cancelBtn = (Button) layout.findViewById(R.id.cancel_btn);
        pickDialog.setContentView(layout, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = pickDialog.getWindow().getAttributes();
        // Anchors the dialog at the bottom and sizes it to the full screen width.
        params.gravity = Gravity.BOTTOM;
        params.width = getResources().getDisplayMetrics().widthPixels;
        pickDialog.show();
        pickDialog.setCanceledOnTouchOutside(true);
        quitGroupBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageSelectTimeView.setText(R.string.txt_pick_one_hour_group_message);
                groupTimeType = 0;
                pickDialog.dismiss();
            }
        });

        dismissGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageSelectTimeView.setText(R.string.txt_pick_one_day_group_message);
                groupTimeType = 1;
                pickDialog.dismiss();
            }
        });

        // 取消点击事件
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickDialog.dismiss();
            }
        });
    }

        /**
         * Stops the pull-to-refresh spinner 200 ms after the sync callback, on the view's own
         * handler.
         */
        private void refreshDelayed(){
            if(swipeRefreshView!=null){
                swipeRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshView.stopRefresh();
                    }
                },200);
            }
        }
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            AppLog.d2("PickContactGroupActivity", logTag+" onActivityResult, requestCode:" + requestCode);
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1) {
                    String[] userIds = PickContactsOrGroups.getSelectedContactsFromIntent(data);
                    String[] userNames = PickContactsOrGroups.getSelectedNamesFromIntent(data);
                    createGroupWithIds(userIds, userNames);
                } else if(contactSelectInfo != null && contactSelectInfo.showGroups && contactSelectInfo.selectMode != 1403
                        && contactSelectInfo.selectMode != 1407 && contactSelectInfo.selectMode != 1502 && data!=null){
                    AppLog.d2("PickContactGroupActivity", logTag+" setResult finish");
                    data.putExtra("key_time_type", getTimeType());
                    getActivity().setResult(Activity.RESULT_OK,data);
                    getActivity().finish();
                }
            }
        }

    /**
     * Builds the selection lists first so later code never sees null, then reads the arguments,
     * builds the remoteUrl query, derives previewOnly, and finally seeds the selection with the
     * presets.
     */
    private void initData() {
               remoteUrl =  ServerUrlConfig.getInstance(getContext()).getOrgSelectUrl();
                groupMembers = new ArrayList<>();
                selectedIds = new ArrayList<>();
                selectedNames = new ArrayList<>();
                presetIds = new ArrayList<>();
                presetNames = new ArrayList<>();
                Bundle arguments = getArguments();
                if (arguments != null) {
                    excludeSelf = arguments.getBoolean("exclude_self", false);
                    presetIds = arguments.getStringArrayList("key_contacts_ids");
                    presetNames = arguments.getStringArrayList("key_contacts_names");
                    selectionMode = ((MessageModuleUtils.Mode) arguments.getSerializable("selection_mode"));
                    // A contact pick gives MODE_NONE (contacts); anything else gives 1 (groups).
                    pickMode = !selectionMode.isPickContact() ? MODE_ONE : MODE_NONE;
                    contactSelectInfo = (ContactSelectWithInfo) arguments.getParcelable("contact_info");
                    if (contactSelectInfo != null) {
                        infoType = contactSelectInfo.selectMode;
                    }
                    // For example, SELECT_ONE_CONTACT_ONLY with excludeSelf true and sortByName
                    // false gives base + "?single=true&exclude=true". Any other combination ends
                    // in "&exclude=false".
                    if (selectionMode == MessageModuleUtils.Mode.SELECT_ONE_CONTACT_ONLY)
                    {
                        remoteUrl = remoteUrl + "?single=true";
                    } else {
                        remoteUrl = remoteUrl + "?single=false";
                    }
                    if (excludeSelf && !contactSelectInfo.sortByName) {
                        remoteUrl = remoteUrl + "&exclude=true";
                    } else {
                        remoteUrl = remoteUrl + "&exclude=false";
                    }
                }

                // Requires multi-select with preview, not single-select, and an infoType of 1503,
                // 1405 or 1502; in every other case presets stay removable.
                previewOnly = !selectionMode.isSingleSelect() && selectionMode.isMultiSelect() && selectionMode.isWithPreview() && (this.infoType == 1503||this.infoType == 1405||this.infoType == 1502);
                if (presetIds != null && presetIds.size() > 0) {
                    selectedIds.addAll(presetIds);
            }
            if (presetNames != null && presetNames.size() > 0) {
                selectedNames.addAll(presetNames);
            }
        }

        /**
         * Result map from id to name, filled only in single-select mode. Item clicks clear it
         * first, so it holds at most the one clicked contact.
         */
        private HashMap<String, String> selectedContactMap = new HashMap<>();

    /**
     * Row click handler the adapter uses in contact mode. The view's tag carries id, name and
     * photo URL, and rows whose tag is not selectable are ignored. Single-select stores the
     * contact and finishes. Multi-select toggles the row's checkbox, updates the ids, names and
     * members, and notifies observers.
     */
    public View.OnClickListener itemTagClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            PickContactAdapter.ContactViewTag tag = (PickContactAdapter.ContactViewTag) v.getTag();
            if (tag != null) {
                if (!tag.selectable) {
                    return;
                }
                String clickedId = tag.number;
                String clickedName = tag.name;
                String headUrl = tag.photoUrl;
                if (PickFriendForGroupFragment.this.selectedContactMap != null) {
                    PickFriendForGroupFragment.this.selectedContactMap.clear();
                }

                if (!TextUtils.isEmpty(clickedId)) {
                    if (PickFriendForGroupFragment.this.selectionMode.isSingleSelect()) {
                        if (!PickFriendForGroupFragment.this.selectedContactMap.containsKey(clickedId)) {
                            PickFriendForGroupFragment.this.selectedContactMap.put(clickedId, clickedName);
                        }
                        PickFriendForGroupFragment.this.finishWithSelection();
                    } else {
                        CheckBox checkBox = v.findViewById(R.id.contact_ckbox);
                        boolean isChecked = !checkBox.isChecked();
                        checkBox.setChecked(isChecked);
                        if (isChecked) {
                            PickFriendForGroupFragment.this.selectedIds.add(clickedId);
                            PickFriendForGroupFragment.this.selectedNames.add(clickedName);
                            PickFriendForGroupFragment.this.addGroupMember(clickedId, clickedName, headUrl);
                        } else {
                            PickFriendForGroupFragment.this.selectedIds.remove(clickedId);
                            PickFriendForGroupFragment.this.selectedNames.remove(clickedName);
                            PickFriendForGroupFragment.this.removeGroupMember(clickedId);
                        }
                        PickFriendForGroupFragment.this.changeNotifier.notifyObservers();
                    }
                }
            }
        }
    };
    /**
     * Run by the adapter's filter for each search. It follows the same contact/group and
     * include-self branches as loadCursor, but the escaped text is wrapped in % for a substring
     * LIKE match; "an" becomes "%an%". Empty text returns the unfiltered query.
     */
    private FilterQueryProvider queryProvider = new FilterQueryProvider() {
        public Cursor runQuery(CharSequence constraint) {
            boolean searching = !TextUtils.isEmpty(constraint);
            Cursor cursor;
            if (PickFriendForGroupFragment.this.pickMode == PickFriendForGroupFragment.MODE_NONE) {
                if (searching) {
                    String where = '%' + SqlLikeEscaper.escapeLikePattern(constraint) + '%';
                    if (PickFriendForGroupFragment.this.contactSelectInfo.sortByName) {
                        cursor = EduContacts.filterPickContactsIncludeSelf(EduContacts.EDU_CONTACTS_TYPE_CONTACT, String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS), where);
                    } else {
                        cursor = EduContacts.filterPickContacts(EduContacts.EDU_CONTACTS_TYPE_CONTACT, String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS), where);
                    }
                    return cursor;
                } else if (PickFriendForGroupFragment.this.contactSelectInfo.sortByName) {
                    return EduContacts.loadPickContactIncludeSelf(EduContacts.EDU_CONTACTS_TYPE_CONTACT, String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS));
                } else {
                    return EduContacts.loadPickContact(EduContacts.EDU_CONTACTS_TYPE_CONTACT, String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS));
                }
            } else if (searching) {
                return EduContacts.filterPickGroup(2, 1, '%' + SqlLikeEscaper.escapeLikePattern(constraint) + '%');
            } else {
                return EduContacts.loadPickGroup(2, 1);
            }
        }
    };

    /**
     * Must run after initViews, which creates groupsLayout, orgLayout, contactAdapter,
     * previewAdapter and swipeRefreshView used here.
     */
    public void bindListeners() {
        this.groupsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PickFriendForGroupFragment.this.contactSelectInfo != null) {
                    Intent intent;
                    // maxCount 1 opens the remote groups screen and 2 the mass screen, and both
                    // finish this activity. 3 starts the new group picker with the select info and
                    // infoType and leaves this activity open.
                    if (PickFriendForGroupFragment.this.contactSelectInfo.maxCount == 1) {
                        intent = new Intent(PickFriendForGroupFragment.this.getActivity(), RemoteGroupsActivity.class);
                        PickFriendForGroupFragment.this.startActivity(intent);
                        PickFriendForGroupFragment.this.getActivity().finish();
                    } else if (PickFriendForGroupFragment.this.contactSelectInfo.maxCount == 2) {
                        intent = new Intent(PickFriendForGroupFragment.this.getActivity(), RemoteMassActivity.class);
                        PickFriendForGroupFragment.this.startActivity(intent);
                        PickFriendForGroupFragment.this.getActivity().finish();
                    } else if (PickFriendForGroupFragment.this.contactSelectInfo.maxCount == 3) {
                        NewPickGroupsActivity.Companion.start(PickFriendForGroupFragment.this.getActivity(), PickFriendForGroupFragment.this.contactSelectInfo, PickFriendForGroupFragment.this.infoType);
                    }
                }
            }
        });
        this.orgLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("key_url", PickFriendForGroupFragment.this.remoteUrl);
                PageContentConfig.Companion companion = PageContentConfig.Companion;

                bundle.putString("key_title", companion.getContentText(PickFriendForGroupFragment.this.getActivity(),R.string.txt_contact_org,companion.getKEY_ORG_LAYOUT()));

                bundle.putParcelable("contact_info", PickFriendForGroupFragment.this.contactSelectInfo);
                // Uses selectMode as the request code, so the page's result arrives in
                // onActivityResult's second branch.
                EduWebUtils.startEduWebActivityForResult(PickFriendForGroupFragment.this, bundle, PickFriendForGroupFragment.this.contactSelectInfo.selectMode);
            }
        });
        // Cursor-based handler for contactListView. In contact mode the adapter's rows also get
        // itemTagClickListener and pull-to-refresh is enabled.
        this.contactListView.setOnItemClickListener(this.itemClickListener);
        if (isContactMode()) {
            this.contactAdapter.setItemClickListener(this.itemTagClickListener);
            this.swipeRefreshView.setOnRefreshListener(new SwipeRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                 reloadContacts();
                }
            });
        }
        if (this.selectionMode.isWithPreview()) {
            this.previewAdapter.setOnItemClickListener(new ItemClickListener() {
                public void onItemClick(int index, View view) {
                    // A preview tap removes the id at that position. In previewOnly mode, ids that
                    // came in as presets are kept.
                    if (index < PickFriendForGroupFragment.this.previewList.size()) {
                        String contentId = (String) PickFriendForGroupFragment.this.previewList.get(index);
                        if (contentId != null) {
                            if (!PickFriendForGroupFragment.this.previewOnly )  {
                                PickFriendForGroupFragment.this.removeSelected(contentId,index);
                            } else if(!PickFriendForGroupFragment.this.presetIds.contains(contentId)){
                                PickFriendForGroupFragment.this.removeSelected(contentId,index);
                            }
                        }
                    }
                }
            });
           this.selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                    // Only real user taps act. dataObserver and the count callback call setChecked
                    // too, and without this check those calls would select or clear everything.
                    if (v.isPressed()) {
                        AppLog.d2(logTag, "allCheckBox:" + isChecked);
                        if (isChecked) {
                            // Loads every contact id and name, plus the current account when
                            // sortByName is set, and in MODE_SINGLE replaces groupMembers with the
                            // full member list. The result then replaces the whole selection.
                            AsyncTaskMgr.just(PickFriendForGroupFragment.this.context).subscribeOnMain().map(new AsyncTaskMgr.Mapper<Context, ArrayList<ArrayList<String>>>() {
                                public ArrayList<ArrayList<String>> apply(Context context) {
                                    if (PickFriendForGroupFragment.this.contactSelectInfo != null && PickFriendForGroupFragment.this.contactSelectInfo.sortType == ContactSelectWithInfo.MODE_SINGLE) {
                                        PickFriendForGroupFragment.this.groupMembers = EduContacts.getAllContactList(context, PickFriendForGroupFragment.this.contactSelectInfo.sortByName);
                                    }
                                    ArrayList<String> users = EduContacts.getAllContacts(context);
                                    ArrayList<String> userNames = EduContacts.getAllContactsName(context);
                                    if (PickFriendForGroupFragment.this.contactSelectInfo.sortByName) {
                                        if (users == null) {
                                            users = new ArrayList();
                                        }
                                        if (userNames == null) {
                                            userNames = new ArrayList();
                                        }
                                        users.add(SipProfile.getCurrentAccountUsername());
                                        userNames.add(CallerInfo.getCurrentUserCnName());
                                    }
                                    ArrayList<ArrayList<String>> arrayLists = new ArrayList();
                                    arrayLists.add(users);
                                    arrayLists.add(userNames);
                                    return arrayLists;
                                }
                            }).subscribeOnIo().subscribe(new AsyncTaskMgr.ConsumerCallback<ArrayList<ArrayList<String>>>() {
                                public void onReceived(ArrayList<ArrayList<String>> select) {
                                    // Names are replaced only when ids were loaded, so a failed id
                                    // query leaves the earlier selection in place.
                                    if (select != null && select.size() == 2) {
                                        ArrayList<String> users = (ArrayList) select.get(0);
                                        ArrayList<String> usersNames = (ArrayList) select.get(1);
                                        if (users != null) {
                                            PickFriendForGroupFragment.this.selectedIds.clear();
                                            PickFriendForGroupFragment.this.selectedIds.addAll(users);
                                            if (usersNames != null) {
                                                PickFriendForGroupFragment.this.selectedNames.clear();
                                                PickFriendForGroupFragment.this.selectedNames.addAll(usersNames);
                                            }
                                        }
                                    }
                                    PickFriendForGroupFragment.this.changeNotifier.notifyObservers();
                                }
                            });
                        } else {
                            // Unchecking clears the whole selection; in previewOnly mode the
                            // presets are put straight back. dataObserver then rebuilds
                            // previewList from selectedIds.
                            PickFriendForGroupFragment.this.groupMembers.clear();
                            PickFriendForGroupFragment.this.selectedIds.clear();
                            PickFriendForGroupFragment.this.selectedNames.clear();
                            if(PickFriendForGroupFragment.this.previewOnly&&PickFriendForGroupFragment.this.presetIds!=null){
                                PickFriendForGroupFragment.this.selectedNames.addAll(PickFriendForGroupFragment.this.presetNames);
                                PickFriendForGroupFragment.this.selectedIds.addAll(PickFriendForGroupFragment.this.presetIds);
                                PickFriendForGroupFragment.this.previewList.addAll(PickFriendForGroupFragment.this.presetIds);
                            }
                            PickFriendForGroupFragment.this.changeNotifier.notifyObservers();
                        }
                    }
                }
            });
        }
        // Registered last, so no change notification reaches the observer before the adapters and
        // listeners exist.
        this.changeNotifier.addObserver(dataObserver);
    }

    /**
     * Returns a fresh list, so callers cannot alter selectedNames through it.
     */
    public List<String> copySelectedNames() {
        List<String> res = new ArrayList<>();
        if (selectedNames != null) {
            for (String realName : selectedNames) {
                res.add(realName);
            }
        }
        return res;
    }

    /**
     * Calls that repeat the current state return early. Entering a search shows contactListView
     * with the shared adapter; leaving it shows refreshListView again.
     */
    public void setSearching(boolean search) {
        if (search) {
            if (searching) {
                return;
            }
            searching = true;
            contactListView.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.INVISIBLE);
            contactListView.setAdapter(contactAdapter);
        } else if (!searching) {
            return;
        } else {
            searching = false;
            contactListView.setVisibility(View.INVISIBLE);
            refreshListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the field itself, so the caller sees later changes to it.
     */
    public ArrayList<GroupMember> getPickContactList() {
        return groupMembers;
    }

    /**
     * Hands the current text, possibly null, to the adapter's searchContacts.
     */
    public void refreshSearch() {
        if (this.contactAdapter != null) {
            this.contactAdapter.searchContacts(this.searchText);
        }
    }

    /**
     * Acts only with at least two ids, and the waiting dialog shows only when Group.createGroup
     * returns true. In onComplete the dialog is cancelled; on status 200 the list is refreshed and
     * "remote_contacts_check_date" is stamped with the current time, otherwise a failure toast
     * appears.
     */
    public void createGroupWithIds(String[] ids, String[] names) {
        if (ids != null && ids.length > 1 && Group.createGroup(Arrays.asList(ids), Arrays.asList(names), new ProcessNotifyInterface() {
            @Override
            public void onComplete(int statusCode, String content) {
                if (PickFriendForGroupFragment.this.waitingDialogHandler != null) {
                    PickFriendForGroupFragment.this.waitingDialogHandler.cancel();
                }
                if (statusCode != 200) {
                    ToastUtils2.show(PickFriendForGroupFragment.this.getActivity(), PickFriendForGroupFragment.this.getString(R.string.txt_get_remote_failed), 1);
                } else {
                    PickFriendForGroupFragment.this.contactAdapter.notifyDataSetChanged();
                    SettingsHelper.getInstance(PickFriendForGroupFragment.this.getActivity()).putLong("remote_contacts_check_date", System.currentTimeMillis());
                }
            }

            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onSuccess(String content) {
            }
        })) {
            if (waitingDialogHandler == null) {
                waitingDialogHandler = new WaitingDialogHandler(getActivity());
            }
            waitingDialogHandler.showWithResId(R.string.join_prompt_sending_request);
        }
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Stores the text, switches lists in contact mode (search view only while non-empty), then
        // runs the filter.
        public void afterTextChanged(Editable s) {
            PickFriendForGroupFragment.this.searchText = s.toString();
            if (PickFriendForGroupFragment.this.isContactMode()) {
                PickFriendForGroupFragment.this.setSearching(!TextUtils.isEmpty(PickFriendForGroupFragment.this.searchText));
            }
            PickFriendForGroupFragment.this.refreshSearch();
        }
    };

    /**
     * Runs after every selection change. It refreshes the list, rebuilds previewList from
     * selectedIds, and re-derives the select-all box: with selectedCount 4, four selected ids
     * check it, and dropping one (3 ≠ 4) unchecks it.
     */
    private Observer dataObserver = new Observer() {
        public void update(Observable o, Object arg) {
            if (PickFriendForGroupFragment.this.contactAdapter != null) {
                PickFriendForGroupFragment.this.contactAdapter.notifyDataSetChanged();
            }
            if (PickFriendForGroupFragment.this.previewAdapter != null) {
                PickFriendForGroupFragment.this.previewList.clear();
                PickFriendForGroupFragment.this.previewList.addAll(PickFriendForGroupFragment.this.selectedIds);
                PickFriendForGroupFragment.this.previewAdapter.notifyDataSetChanged();
                CheckBox checkBox = PickFriendForGroupFragment.this.selectAllBox;
                boolean z = PickFriendForGroupFragment.this.selectedCount == PickFriendForGroupFragment.this.previewList.size();
                checkBox.setChecked(z);
            }
        }
    };

    /**
     * Reads number, display name and DATA2 (avatar) from the clicked row, skipping any column that
     * is absent (index -1). Rows with a number follow the same single/multi rules as
     * itemTagClickListener. A numberless row whose type is create-group starts a multi-pick with
     * request code 1, whose result comes back to onActivityResult.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = parent.getItemAtPosition(position);
            if (object instanceof Cursor) {
                String number = null;
                String name = null;
                String avatarUrl = null;
                Cursor cursor = (Cursor) object;
                int numberColumn = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER);
                int nameColumn = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME);
                int headUrlColumn = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DATA2);
                if (numberColumn != -1) {
                    number = cursor.getString(numberColumn);
                }
                if (nameColumn != -1) {
                    name = cursor.getString(nameColumn);
                }
                if (headUrlColumn != -1) {
                    avatarUrl = cursor.getString(headUrlColumn);
                }
                if (selectedContactMap != null) {
                    selectedContactMap.clear();
                }
                if (number != null) {
                    if (selectionMode.isSingleSelect()) {
                        if (!selectedContactMap.containsKey(number)) {
                            selectedContactMap.put(number, name);
                        }
                        finishWithSelection();
                    } else {
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.contact_ckbox);
                        boolean checked = !checkBox.isChecked();
                        checkBox.setChecked(checked);
                        if (checked) {
                            selectedIds.add(number);
                            selectedNames.add(name);
                            addGroupMember(number, name, avatarUrl);
                        } else {
                            selectedIds.remove(number);
                            selectedNames.remove(name);
                            removeGroupMember(number);
                        }
                        changeNotifier.notifyObservers();
                    }
                } else {
                    int type = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_TYPE);
                    if (type != -1 && EduContacts.isCreateGroup(cursor.getInt(type))) {
                        PickContactsOrGroups.startMultiWithPreview(getActivity(), 1, 2, 0);
                    }

                }
            }
        }
    };

    /**
     * Copies the selection into caller-owned output lists; the groupMembers parameter shadows the
     * field. In previewOnly mode, if the selection size equals the preset count, it returns with
     * the outputs untouched. Otherwise presets are moved to the end without duplicates: [a,p,b]
     * with preset [p] becomes [a,b] and then [a,b,p]. In other modes the outputs are cleared and
     * refilled.
     */
    public void fillSelected(List<String> contactIds, ArrayList<String> contactNames, List<String> groupMembers) {
            if (previewOnly) {
                if (this.presetIds == null || this.selectedIds.size() == this.presetIds.size()) {
                    return;
                }
                selectedIds.removeAll(this.presetIds);
                selectedIds.addAll(this.presetIds);
                if (this.presetNames != null && this.selectedNames.size() != this.presetNames.size()) {
                    selectedNames.removeAll(this.presetNames);
                    selectedNames.addAll(this.presetNames);
                }
                if (groupMembers != null) {
                    groupMembers.clear();
                    groupMembers.addAll(selectedIds);
                }
                if (contactNames != null) {
                    contactNames.clear();
                    contactNames.addAll(selectedNames);
                }
                return;
            }
            if (contactIds != null && contactIds.size() > 0) {
                contactIds.clear();
            }
            if (contactNames != null && contactNames.size() > 0) {
                contactNames.clear();
            }
            if (selectedIds != null) {
                contactIds.addAll(selectedIds);
            }
            if (selectedNames != null && selectedNames.size() > 0) {
                contactNames.addAll(selectedNames);
            }
        }


    /**
     * -1 when the message checkbox is missing (infoType not 1503) or unchecked; otherwise 0 or 1
     * from showTimeDialog.
     */
    public int getTimeType(){
        if (selectMessageBox != null && selectMessageBox.isChecked()) {
            return groupTimeType;
        } else {
            return -1;
        }
    }

    @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The activity is cached as context for the background tasks and the preview adapter.
            this.context = this.getActivity();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View baseView = inflater.inflate(R.layout.activity_pick_contact_group, null);
            // Default mode, replaced in initData when arguments are present. The calls that follow
            // must keep this order: data, then views, then listeners, then the first cursor load.
            this.selectionMode = MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_WITH_PREVIEW;
            this.sipProfile = SipProfile.getActiveProfile();
            initData();
            initViews(baseView);
            bindListeners();
            loadCursor(this.pickMode);
            return baseView;
        }

        @Override
        public void onDestroy() {
            // Passing null to changeCursor detaches the adapter from its cursor when the fragment
            // is destroyed.
            super.onDestroy();
           if( this.contactAdapter!=null){
               this.contactAdapter.changeCursor(null);
           }
        }

}
