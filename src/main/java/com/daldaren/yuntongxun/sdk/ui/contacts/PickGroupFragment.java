/*
 * Lets the user pick contacts or groups from the local contacts store, shows the picked ids in a
 * horizontal preview strip, and hands the choice back to the host activity. onCreateView runs in a
 * set order. initData reads the arguments into the selection mode, tab type and initial members.
 * initViews then builds the cursor-backed list adapter and the preview. bindListeners wires the
 * click, refresh and select-all handlers. Every change to the shared selectedIds/selectedNames
 * lists goes through selectionObservable, whose observer redraws the list and rebuilds previewIds
 * from selectedIds. Single-select clicks finish the activity with a result right away, while
 * multi-select state is read through fillSelection and getSelectedNames.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.component.commonlib.api.ContactSelectWithInfo;
import com.daldaren.component.commonlib.api.Group;
import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.GroupDataEM;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.component.commonlib.wdiget.recyclerview.SpaceHorizontalItemDecoration;
import com.daldaren.yuntongxun.sdk.R;

import app.commonlib.listener.ItemClickListener;
import app.chat.socket.ContactManager;
import app.transfer.ProcessNotifyInterface;
import app.util.SettingsHelper;
import app.util.ToastUtils2;
import com.daldaren.yuntongxun.sdk.ui.contacts2.PickContactAdapter;
import ui.mixedsearch.adapter.SqlLikeEscaper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PickGroupFragment extends BasicNoToolBarFragment {
    private static final String TAG = "PickFriendForGroupFragment";

    /**
     * Values of tabType: TYPE_CONTACT lists personal-friend contacts, and TYPE_GROUP lists groups
     * through loadPickGroup(2, 1).
     */
    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_GROUP = 1;

    public static final int TYPE_DEFAULT = 1;

    // 联系人列表
    private ListView contactListView;

    // 联系人选中状态适配器
    private PickContactAdapter contactAdapter;

    private EditText searchBox;

    private TextView chooseTextView;

    // 预览列表
    private View previewContainer;

    // 预览联系人列表
    private ArrayList<String> previewIds;

    // 预览联系人列表适配器
    private ContactPreviewAdapter previewAdapter;

    /**
     * Stays -1 unless preview mode finds a non-null contact list. Since no list size can be -1,
     * the select-all box is then never set checked by the observer.
     */
    private int allContactCount = -1;

    private CheckBox selectAllCheckBox;

    // 模式: 单选/多选,是否有预览
    private MessageModuleUtils.Mode selectionMode = MessageModuleUtils.Mode.SELECT_ONE_CONTACT_OR_GROUP;

    // 当前选择的类型,是群联系人还是群组
    private int tabType = 0;

    /**
     * Read from the "request_code" argument; 1405 and 1503 are the values that can turn on
     * fixedSelection.
     */
    private int requestCode = -1;

    // 已选择的群成员id, 名称
    private ArrayList<String> selectedIds;
    /**
     * Names are added and removed next to their ids, but by value or by position rather than
     * through the id list.
     */
    private List<String> selectedNames;
    // 初始群成员id, 名称
    private List<String> initialIds;
    private List<String> initialNames;

    private SipProfile sipProfile;

    /* 初始成员固定为已选状态 */
    private boolean fixedSelection;

    // 选择联系人观察者
    private Observable selectionObservable = new Observable() {
        @Override
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }
    };

    /**
     * Taken from the activity in onCreate and used for the contact-count lookup and the select-all
     * query.
     */
    private Context context;

    private SwipeRefreshView swipeRefreshView;

    /**
     * Created lazily on the first createGroup call that starts a request, then reused.
     */
    private WaitingDialogHandler waitingDialog;

    private ContactSelectWithInfo contactSelectInfo;

    /**
     * Latest search-box text; it is null until the first edit and is passed as-is to the adapter.
     */
    private String searchText = null;
    private boolean searching = false;

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // The text is stored first, the searching flag is toggled only on the contact tab, and the
        // filter is refreshed on every edit in both tabs.
        @Override
        public void afterTextChanged(Editable s) {
            searchText = s.toString();
            if (isContactMode()) {
                setSearching(!TextUtils.isEmpty(searchText));
            }
            updateFilter();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                String[] selectedIds = PickContactsOrGroups.getSelectedContactsFromIntent(data);
                String[] selectedNames = PickContactsOrGroups.getSelectedNamesFromIntent(data);
                createGroup(selectedIds, selectedNames);
            } else if (requestCode == 1403
                    || requestCode == 1404
                    || requestCode == 1407
                    || requestCode == 1408) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }

    /**
     * 创建群
     */
    public void createGroup(String[] originSelectedIds, String[] memeberNickNames) {
        // A group needs at least two members, so a null array or a single id returns without
        // sending anything. The names array must be non-null, since Arrays.asList throws on a null
        // array.
        if (originSelectedIds == null || originSelectedIds.length <= 1) {
            return;
        }
        // The boolean return decides whether the waiting dialog is shown. On completion, status
        // 200 redraws the list and stores the current time under "remote_contacts_check_date". Any
        // other status shows a failure toast.
        boolean flagA = Group.createGroup(Arrays.asList(originSelectedIds), Arrays.asList(memeberNickNames), new ProcessNotifyInterface() {
            @Override
            public void onComplete(int status, String result) {
                if (null != waitingDialog) {
                    waitingDialog.cancel();
                }

                if (status != 200) {
                    ToastUtils2.show(getActivity(), getString(R.string.txt_get_remote_failed), 1);
                } else {
                    contactAdapter.notifyDataSetChanged();
                    SettingsHelper.getInstance(getActivity()).putLong("remote_contacts_check_date", System.currentTimeMillis());
                }
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(int statusCode) {
            }
        });
        // The dialog is shown after the call returns; onComplete cancels it through the same
        // field.
        if (flagA) {
            if (null == waitingDialog) {
                waitingDialog = new WaitingDialogHandler(getActivity());
            }
            waitingDialog.showWithResId(R.string.join_prompt_sending_request);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Forces multi-select with preview as the default. initData may replace it from the
        // arguments, and with no arguments it stays and the contact tab is used.
        View v = inflater.inflate(R.layout.activity_pick_group, null);
        selectionMode = MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_WITH_PREVIEW;

        sipProfile = SipProfile.getActiveProfile();

        // Order matters: initViews needs the mode and initial ids from initData, and bindListeners
        // needs the adapters created by initViews.
        initData();

        initViews(v);

        bindListeners();

        // The contact tab reads the local cursor directly. The group tab first asks the server for
        // the group list and loads the cursor when that finishes.
        if (tabType == TYPE_CONTACT) {
            loadContacts(tabType);
        } else {
            loadGroups();
        }

        return v;
    }

    @Override
    public void onDestroy() {
        // Hands the adapter a null cursor so the current one is dropped when the fragment is
        // destroyed.
        super.onDestroy();
        if (contactAdapter != null) {
            contactAdapter.changeCursor(null);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fresh lists are made on each call. initialIds and initialNames may then be replaced by
        // null when the argument keys are missing, which is why later code null-checks them.
        selectedIds = new ArrayList<>();
        selectedNames = new ArrayList<>();
        initialIds = new ArrayList<>();
        initialNames = new ArrayList<>();

        Bundle arguments = getArguments();
        if (arguments != null) {
            // When arguments exist but contact_info does not ask for groups only, "selection_mode"
            // must be present; a null mode fails on the isPickContact call below.
            contactSelectInfo = (ContactSelectWithInfo) arguments.getParcelable("contact_info");
            // 初始选择的成员
            initialIds = arguments.getStringArrayList("key_contacts_ids");
            initialNames = arguments.getStringArrayList("key_contacts_names");
            requestCode = arguments.getInt("request_code");
            if (contactSelectInfo != null && contactSelectInfo.selectGroupOnly) {
                selectionMode = MessageModuleUtils.Mode.SELECT_ONE_GROUP_ONLY;
            } else {
                selectionMode = (MessageModuleUtils.Mode) arguments.getSerializable("selection_mode");
            }
            // 当前组件进入时tab类型
            tabType = !selectionMode.isPickContact() ? TYPE_GROUP : TYPE_CONTACT;
        }

        // 是否初始成员固定选择状态
        fixedSelection = !selectionMode.isSingleSelect() && selectionMode.isPickContact() && selectionMode.isWithPreview()
                && (requestCode == 1405 || requestCode == 1503);

        // Seeding the selection with the initial members makes preselected rows appear checked.
        if (initialIds != null && initialIds.size() > 0) {
            selectedIds.addAll(initialIds);
        }
        if (initialNames != null && initialNames.size() > 0) {
            selectedNames.addAll(initialNames);
        }
    }

    private void initViews(View view) {
        swipeRefreshView = (SwipeRefreshView) view.findViewById(R.id.swiperefreshLayout);
        contactListView = (ListView) view.findViewById(R.id.contact_list);
        previewContainer = view.findViewById(R.id.preview_container);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.selectall_ckbox);

        View headerView = View.inflate(getActivity(), R.layout.chat_contact_head, null);
        chooseTextView = (TextView) headerView.findViewById(R.id.choice_tv);
        chooseTextView.setText(PageContentConfig.Companion.getContentText(getContext(), R.string.choice_a_groups, PageContentConfig.Companion.getKEY_GROUP_LAYOUT()));

        // The adapter gets selectedIds, the filter provider and the mode. The observer calls
        // notifyDataSetChanged after each selection change so rows can be redrawn.
        contactAdapter = new PickContactAdapter(getActivity(), selectedIds, queryProvider, selectionMode);
        contactAdapter.setAddGroupMode(fixedSelection);
        contactAdapter.setInitMembers(initialIds);
        contactListView.setAdapter(contactAdapter);
        contactListView.setVisibility(View.VISIBLE);

        if (selectionMode.isWithPreview()) {
            RecyclerView selectedContactView = (RecyclerView) view.findViewById(R.id.selected_contacts_recyclerview);
            selectedContactView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            selectedContactView.setLayoutManager(layoutManager);
            SpaceHorizontalItemDecoration spaceDecoration = new SpaceHorizontalItemDecoration(10);
            selectedContactView.addItemDecoration(spaceDecoration);
            // The total contact count is kept only to tell whether everything is selected.
            if (EduContacts.getAllContacts(context) != null) {
                allContactCount = EduContacts.getAllContacts(context).size();
            }
            previewIds = new ArrayList<>();
            if (initialIds != null && initialIds.size() > 0) {
                previewIds.addAll(initialIds);
            }
            previewAdapter = new ContactPreviewAdapter(context, previewIds);
            selectedContactView.setAdapter(previewAdapter);

            // 重置全选框
            if (allContactCount > 0) {
                selectAllCheckBox.setChecked(allContactCount == previewIds.size());
            } else {
                previewContainer.setVisibility(View.GONE);
            }
        } else {
            previewContainer.setVisibility(View.GONE);
        }

        searchBox = (EditText) view.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(searchWatcher);
        // Returning true for send, go or search consumes the key action; filtering already happens
        // in the text watcher, so there is nothing else to run.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                return (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEARCH);
            }
        });

    }

    /**
     * Syncs contacts from the server. onComplete reloads the current tab's cursor and stops the
     * refresh spinner after a delay, while onFailure only shows a toast.
     */
    private void fetchRemoteContacts() {
        ContactManager.getInstance().syncRemoteContacts(getActivity(), true, new ProcessNotifyInterface() {
            @Override
            public void onComplete(int status, String result) {
                loadContacts(tabType);
                scheduleRefresh();
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(int statusCode) {
                ToastUtils2.show(getActivity(), getString(R.string.txt_get_remote_failed), 1);
            }
        });
    }

    /**
     * 将当前已选成员填充到传入的列表中
     */
    public void fillSelection(List<String> selectedGroupMemberIds, ArrayList<String> selectedNames, List<String> selectedGroupMembers) {
        if (fixedSelection) {
            if (initialIds == null || selectedIds.size() == initialIds.size()) {
                return;
            }
            selectedIds.removeAll(initialIds);
            selectedIds.addAll(initialIds);
            if (initialNames != null && this.selectedNames.size() != initialNames.size()) {
                this.selectedNames.removeAll(initialNames);
                this.selectedNames.addAll(initialNames);
            }
            if (selectedGroupMembers != null) {
                selectedGroupMembers.clear();
                selectedGroupMembers.addAll(selectedIds);
            }
            if (selectedNames != null) {
                selectedNames.clear();
                selectedNames.addAll(this.selectedNames);
            }
        } else {
            if (selectedGroupMemberIds != null && selectedGroupMemberIds.size() > 0) {
                selectedGroupMemberIds.clear();
            }
            if (selectedNames != null && selectedNames.size() > 0) {
                selectedNames.clear();
            }
            if (this.selectedIds != null) {
                selectedGroupMemberIds.addAll(this.selectedIds);
            }
            if (this.selectedNames != null && this.selectedNames.size() > 0) {
                selectedNames.addAll(this.selectedNames);
            }
        }
    }

    /**
     * 绑定许多侦听器
     */
    public void bindListeners() {
        contactListView.setOnItemClickListener(itemClickListener);
        if (isContactMode()) {
            contactAdapter.setItemClickListener(itemCheckListener);
            swipeRefreshView.setOnRefreshListener(new SwipeRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshContacts();
                }
            });
        }
        if (selectionMode.isWithPreview()) {
            previewAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // Preview positions index previewIds, which the observer copies from
                    // selectedIds, so a stale position past the end is ignored.
                    if (position < previewIds.size()) {
                        String username = previewIds.get(position);
                        if (username != null) {
                            // 固定模式下初始成员不可移除
                            if (fixedSelection) {
                                if (!initialIds.contains(username)) {
                                    removeContact(username, position);
                                }
                            } else {
                                removeContact(username, position);
                            }
                        }
                    }
                }
            });
            selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                    // isPressed filters out the setChecked calls made by the observer and
                    // initViews, so only a real tap changes the selection.
                    if (compoundButton.isPressed()) {
                        if (selected) {

                            // 获取全部联系人的号码和名称
                            AsyncTaskMgr.just(context)
                                    .subscribeOnMain()
                                    .map(new AsyncTaskMgr.Mapper<Context, ArrayList<ArrayList<String>>>() {
                                        @Override
                                        public ArrayList<ArrayList<String>> apply(Context context) {
                                            ArrayList<String> phoneNoList = EduContacts.getAllContacts(context);
                                            ArrayList<String> nameList = EduContacts.getAllContactsName(context);
                                            ArrayList<ArrayList<String>> listAll = new ArrayList<>();
                                            listAll.add(phoneNoList);
                                            listAll.add(nameList);
                                            return listAll;
                                        }
                                    })
                                    .subscribeOnIo()
                                    .subscribe(new AsyncTaskMgr.ConsumerCallback<ArrayList<ArrayList<String>>>() {
                                        @Override
                                        public void onReceived(ArrayList<ArrayList<String>> list) {
                                            // The result must hold exactly two lists. Numbers
                                            // replace the selection only when non-null, names only
                                            // when both are non-null, and the observer is notified
                                            // either way.
                                            if (null != list && list.size() == 2) {
                                                ArrayList<String> usernameList = list.get(0);
                                                ArrayList<String> nameList = list.get(1);
                                                if (null != usernameList) {
                                                    selectedIds.clear();
                                                    selectedIds.addAll(usernameList);

                                                    if (null != nameList) {
                                                        selectedNames.clear();
                                                        selectedNames.addAll(nameList);
                                                    }
                                                }
                                            }
                                            selectionObservable.notifyObservers();
                                        }
                                    });

                        } else {
                            // Unchecking clears everything. In fixed mode the initial members go
                            // back in, and the observer then rebuilds previewIds from selectedIds.
                            selectedIds.clear();
                            selectedNames.clear();

                            if (fixedSelection && initialIds != null) {
                                selectedNames.addAll(initialNames);
                                selectedIds.addAll(initialIds);
                                previewIds.addAll(initialIds);
                            }
                            selectionObservable.notifyObservers();
                        }
                    }
                }
            });
        }
        // Registered last, after all handlers that notify it are in place.
        selectionObservable.addObserver(selectionObserver);
    }

    /**
     * Returns a new list holding the current names, so the caller cannot change the fragment's
     * list through it.
     */
    public List<String> getSelectedNames() {
        List<String> names = new ArrayList<>();
        if (selectedNames != null) {
            for (String m : selectedNames) {
                names.add(m);
            }
        }
        return names;
    }

    /**
     * Acts only on a real change of state. Both branches keep the list visible, so in effect only
     * the flag changes.
     */
    public void setSearching(boolean searching) {
        if (searching) {
            if (this.searching) {
                return;
            }
            this.searching = true;
            contactListView.setVisibility(View.VISIBLE);
        } else {
            if (!this.searching) {
                return;
            }
            this.searching = false;
            contactListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the current text, possibly null, to the adapter, and does nothing until the adapter
     * exists.
     */
    public void updateFilter() {
        if (contactAdapter != null) {
            contactAdapter.searchContacts(searchText);
        }
    }

    private boolean isContactMode() {
        return tabType == TYPE_CONTACT;
    }

    /**
     * A delayed waiting dialog is shown only when the host is a BasicAppComapctActivity. After the
     * group fetch completes, the group cursor is loaded and the dialog hidden, while onFailure
     * does nothing.
     */
    private void loadGroups() {

        if (getActivity() instanceof BasicAppComapctActivity) {
            ((BasicAppComapctActivity) getActivity()).showDelayWaitDialog();
        }

        GroupDataEM.getManager().getGroupOrMassList(getActivity(), 2, new ProcessNotifyInterface() {
            @Override
            public void onComplete(int status, String result) {
                loadContacts(tabType);


                if (getActivity() instanceof BasicAppComapctActivity) {
                    ((BasicAppComapctActivity) getActivity()).hideDelayWaitDialog();
                }

            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(int statusCode) {

            }
        });
    }

    /**
     * The query runs inside the map step and its cursor is delivered through observeOnMainBound
     * with the activity. A null or already closed cursor is ignored, so the adapter keeps showing
     * its previous data.
     */
    private void loadContacts(int type) {
        AsyncTaskMgr.just(type)
                .map(new AsyncTaskMgr.Mapper<Integer, Cursor>() {
                    @Override
                    public Cursor apply(Integer type) {
                        if (type == TYPE_CONTACT) {
                            return EduContacts.loadPickContact(EduContacts.EDU_CONTACTS_TYPE_CONTACT, String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS));
                        } else {
                            return EduContacts.loadPickGroup(2, 1);
                        }
                    }
                })
                .observeOnMainBound(getActivity())
                .subscribe(new AsyncTaskMgr.ConsumerCallback<Cursor>() {
                    @Override
                    public void onReceived(Cursor cursor) {
                        if (contactAdapter != null) {
                            if (cursor != null && !cursor.isClosed()) {
                                contactAdapter.changeCursor(cursor);
                            }
                        }
                    }
                });
    }

    private void refreshContacts() {
        fetchRemoteContacts();
    }

    /**
     * The id is removed by value and the name by the preview position. This relies on
     * selectedNames following the same order as selectedIds, from which previewIds is copied.
     */
    private void removeContact(String username, int position) {
        selectedIds.remove(username);

        if (position < selectedNames.size()) {
            selectedNames.remove(position);
        }

        selectionObservable.notifyObservers();
    }

    /**
     * Reads the number and display-name columns, leaving each null when the column is absent. A
     * row without a number is checked for the create-group type, which opens the multi-select
     * picker.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Object item = adapterView.getItemAtPosition(position);
            if (item instanceof Cursor) {
                Cursor cursor = (Cursor) item;
                int idColumn = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER);
                int nameColumn = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME);
                String username = null;
                String name = null;
                if (idColumn != -1) {
                    username = cursor.getString(idColumn);
                }
                if (nameColumn != -1) {
                    name = cursor.getString(nameColumn);
                }
                // Cleared on each click, so the single-select result holds at most one entry.
                if (selectedContacts != null) {
                    selectedContacts.clear();
                }
                if (username != null) {
                    // Single-select returns at once. Multi-select flips the row checkbox and adds
                    // or removes the id and name to match the new state.
                    if (selectionMode.isSingleSelect()) {
                        if (!selectedContacts.containsKey(username)) {
                            selectedContacts.put(username, name);
                        }
                        finishWithResult();
                    } else {
                        CheckBox ckb = (CheckBox) view.findViewById(R.id.contact_ckbox);
                        boolean newState = !ckb.isChecked();
                        ckb.setChecked(newState);
                        if (newState) {
                            selectedIds.add(username);
                            selectedNames.add(name);
                        } else {
                            selectedIds.remove(username);
                            selectedNames.remove(name);
                        }
                        selectionObservable.notifyObservers();
                    }
                } else { //创建群
                    int typeColumn = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_TYPE);
                    if (typeColumn != -1) {
                        int type = cursor.getInt(typeColumn);
                        if (EduContacts.isCreateGroup(type)) {
                            PickContactsOrGroups.startMultiWithPreview(getActivity(), 1, 2, 0);
                        }
                    }
                }
            }
        }
    };

    /**
     * Reuses the activity's own intent so its existing extras travel with the result. With nothing
     * selected, no result is set before finishing, so the caller gets the default cancelled
     * result.
     */
    private void finishWithResult() {
        if (selectedContacts != null && selectedContacts.size() > 0) {
            Intent oldIntent = getActivity().getIntent(); // 沿用原 Intent 以保留已有参数
            Bundle extras = new Bundle();
            extras.putSerializable("selected_contacts", selectedContacts);
            oldIntent.putExtras(extras);
            getActivity().setResult(Activity.RESULT_OK, oldIntent);
        }
        getActivity().finish();
    }

    /**
     * Maps a picked number to its display name for the single-select result.
     */
    private HashMap<String, String> selectedContacts = new HashMap<>();

    /**
     * Same flow as the row click, but the data comes from the clicked view's tag. Rows marked not
     * selectable and entries with an empty number are ignored, and there is no create-group branch
     * here.
     */
    public View.OnClickListener itemCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PickContactAdapter.ContactViewTag tag = (PickContactAdapter.ContactViewTag) view.getTag();

            if (tag != null) {
                if (tag.selectable == false) {
                    return;
                }
                String username = tag.number;

                String name = tag.name;
                if (selectedContacts != null) {
                    selectedContacts.clear();
                }

                if (!TextUtils.isEmpty(username)) {
                    if (selectionMode.isSingleSelect()) {
                        if (!selectedContacts.containsKey(username)) {
                            selectedContacts.put(username, name);
                        }
                        finishWithResult();
                    } else {
                        CheckBox ckb = (CheckBox) view.findViewById(R.id.contact_ckbox);
                        boolean newState = !ckb.isChecked();
                        ckb.setChecked(newState);
                        if (newState) {
                            selectedIds.add(username);
                            selectedNames.add(name);
                        } else {
                            selectedIds.remove(username);
                            selectedNames.remove(name);
                        }
                        selectionObservable.notifyObservers();
                    }
                }
            }
        }
    };

    /**
     * Runs after every selection change: it redraws the list, rebuilds previewIds from
     * selectedIds, and sets the select-all box. For example, with 3 contacts and 3 selected, the
     * box is set checked.
     */
    private Observer selectionObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            if (contactAdapter != null) {
                contactAdapter.notifyDataSetChanged();
            }

            if (previewAdapter != null) {
                previewIds.clear();
                previewIds.addAll(selectedIds);
                previewAdapter.notifyDataSetChanged();
                if (allContactCount == previewIds.size()) {
                    selectAllCheckBox.setChecked(true);
                } else {
                    selectAllCheckBox.setChecked(false);
                }
            }
        }
    };

    /**
     * Non-empty input is escaped for SQL LIKE and wrapped in % on both sides, so it matches
     * anywhere in a name. Empty input reloads the unfiltered list for the current tab.
     */
    private FilterQueryProvider queryProvider = new FilterQueryProvider() {
        @Override
        public Cursor runQuery(CharSequence constraint) {

            Cursor cursor;

            boolean hasConstrain = !TextUtils.isEmpty(constraint);

            if (tabType == TYPE_CONTACT) {
                if (hasConstrain) {
                    final String match = "%" + SqlLikeEscaper.escapeLikePattern(constraint) + "%";
                    cursor = EduContacts.filterPickContacts(EduContacts.EDU_CONTACTS_TYPE_CONTACT, String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS), match);
                } else {
                    cursor = EduContacts.loadPickContact(EduContacts.EDU_CONTACTS_TYPE_CONTACT, String.valueOf(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS));
                }
            } else {
                if (hasConstrain) {
                    final String match = "%" + SqlLikeEscaper.escapeLikePattern(constraint) + "%";
                    cursor = EduContacts.filterPickGroup(2, 1, match);
                } else {
                    cursor = EduContacts.loadPickGroup(2, 1);
                }
            }
            return cursor;
        }
    };

    /**
     * Stops the refresh spinner 200 ms later, posted on the view's own message queue.
     */
    private void scheduleRefresh() {
        if (swipeRefreshView != null) {
            swipeRefreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshView.stopRefresh();
                }
            }, 200);
        }
    }

}
