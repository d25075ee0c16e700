package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.daldaren.component.commonlib.wdiget.recyclerview.SpaceHorizontalItemDecoration;
import com.daldaren.yuntongxun.sdk.R;

import app.chat.socket.ContactManager;
import app.util.AppLog;
import app.util.ToastUtils2;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

/**
 * 远程通讯录
 */
public class RemoteContactExpandableActivity extends BasicToolBarAppComapctActivity {

    private static final String TAG = "RemoteContactExpandableActivity";

    private SwipeRefreshView swipeRefreshView;
    private ListView contactListView;
    private RecyclerView selectedContactsView;
    private CheckBox selectAllCheckBox;

    //指定结果回传方式
    private int requestCode = 0x02;
    //跳转到聊天界面
    private boolean gotoMessage = true;

    //分享模式，分享给选择的联系人
    private boolean shareMode = false;

    /**
     * Active SIP profile captured in onCreate; buildSelectedNames uses its username to put the
     * user's own name first when requestCode is 0, and confirmSelection leaves the single-chat
     * path without finishing when it is null or not valid.
     */
    private SipProfile sipProfile;
    private WaitDialog waitDialog;

    /**
     * Both adapters are created once in initViews; the select-all listener, loadContacts and the
     * strip's avatar clicks null-check them before use.
     */
    private ContactListAdapter contactListAdapter;
    private RInnerSelectedContactsAdapter selectedAdapter;

    /**
     * 已选中的成员，不能取消选中
     */
    private ArrayList<String> selectedMembers;

    /**
     * Short name list, at most three names, stored by confirmSelection when several numbers are
     * picked on the chat path.
     */
    private String displayName;

    /**
     * Supplies the toolbar layout whose btn_right view is turned into the OK button in
     * onCreateCenterToolBarView.
     */
    @Override
    public int getCenterToolBarLayoutId() {
        return R.layout.toolbar_right_layout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.contacts;
    }

    /**
     * loadIntentParams runs here and nowhere else in this class, so requestCode, gotoMessage and
     * selectedMembers are filled from the intent only once this method has been invoked. Any
     * request code other than 2 gets the pickup_contact title; code 2 gets the share title in
     * share mode and the add_contacts title otherwise.
     */
    @Override
    public int getTitleStringId() {
        loadIntentParams();
        if (requestCode != 2) {
            return R.string.pickup_contact;
        }

        if (shareMode) {
            return R.string.share_select_contacts;
        }
        return R.string.add_contacts;
    }

    /**
     * sipProfile is read before the list loads because name building and confirmation depend on
     * it, and initViews must run before loadContacts so both adapters exist when the query result
     * is handed to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sipProfile = SipProfile.getActiveProfile();

        initViews();
        loadContacts();
    }

    /**
     * The view parameter is the inflated center toolbar; its right button is relabelled OK, hidden
     * in share mode, and wired to confirmSelection.
     */
    @Override
    public void onCreateCenterToolBarView(View savedInstanceState) {
        super.onCreateCenterToolBarView(savedInstanceState);
        Button editBtn = (Button) savedInstanceState.findViewById(R.id.btn_right);
        editBtn.setText(R.string.ok);
        if (shareMode) {
            editBtn.setVisibility(View.GONE);
        } else {
            editBtn.setVisibility(View.VISIBLE);
        }

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pull-to-refresh only asks ContactManager to refresh its contacts for this activity; the
     * items shown here are set only by loadContacts.
     */
    private void refreshContacts() {
        ContactManager contactManager = ContactManager.getInstance();
        contactManager.refreshContacts(this);
    }

    /**
     * Missing extras fall back to requestCode 2 and gotoMessage true, while selectedMembers
     * becomes null when the member list extra is absent; with no intent at all the field
     * initialisers stay in place.
     */
    private void loadIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            requestCode = intent.getIntExtra("remote_contact_request_code", 2);
            gotoMessage = intent.getBooleanExtra("remote_contact_goto_message", true);
            selectedMembers = intent.getStringArrayListExtra("selected_group_member_list");
        }
    }

    /**
     * Copies the video path and length from the launching intent only when both are usable,
     * otherwise returns null. For example a non-empty path with seconds 0 yields null, while a
     * path with seconds 15 yields a bundle holding both values under the same keys.
     */
    private Bundle buildVideoExtras() {
        Bundle result = null;
        Intent intent = getIntent();
        if (intent != null) {
            String path = intent.getStringExtra("_video_local_path");
            int seconds = intent.getIntExtra("_video_seconds", 0);
            if (!TextUtils.isEmpty(path) && seconds > 0) {
                result = new Bundle();
                result.putString("_video_local_path", path);
                result.putInt("_video_seconds", seconds);
            }
        }
        return result;
    }

    /**
     * Binds the views, attaches both adapters and installs the refresh, touch and select-all
     * listeners; the adapters start empty until loadContacts fills them.
     */
    private void initViews() {
        swipeRefreshView = (SwipeRefreshView) findViewById(R.id.swiperefreshLayout);
        contactListView = (ListView) findViewById(R.id.listView);
        selectedContactsView = (RecyclerView) findViewById(R.id.selected_contacts_recyclerview);
        selectAllCheckBox = (CheckBox) findViewById(R.id.selectall_ckbox);

        // 隐藏快速滚动条
        findViewById(R.id.fast_scroller).setVisibility(View.GONE);
        RemoteContactExpandableActivity.ContactListAdapter contactListAdapter = new RemoteContactExpandableActivity.ContactListAdapter();
        contactListView.setAdapter(contactListAdapter);
        this.contactListAdapter = contactListAdapter;

        // The strip adapter keeps an empty source list until loadContacts calls setSourceItems
        // with the shared node list.
        selectedAdapter = new RInnerSelectedContactsAdapter(this);

        selectedContactsView.setHasFixedSize(true);
        // Selected avatars are laid out in a single horizontal row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedContactsView.setLayoutManager(layoutManager);
        selectedContactsView.addItemDecoration(new SpaceHorizontalItemDecoration(10));
        selectedContactsView.setAdapter(selectedAdapter);

        swipeRefreshView.setOnRefreshListener(new SwipeRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                triggerRefresh(RemoteContactExpandableActivity.this);
            }
        });


        // Returning true while the strip has no items consumes the touch, so an empty strip does
        // not handle gestures; once it has avatars the RecyclerView gets the events again.
        selectedContactsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (selectedAdapter != null) {
                    return selectedAdapter.getItemCount() == 0;
                }
                return false;
            }
        });


        // 注册全选 checkbox 事件处理
        selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
    }

    /**
     * Unchecking select-all clears the selectable list items and refreshes the selected strip.
     */
    private CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {

        // The list adapter is updated first because it writes the selected flags, and the strip's
        // onSelectAll and onDeselectAll only rebuild from those flags. Its notifyDataSetChanged
        // then re-sets this box with the listener detached, so this callback does not run again.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {
                if (contactListAdapter != null) {
                    contactListAdapter.onSelectAll();
                }

                if (selectedAdapter != null) {
                    selectedAdapter.onSelectAll();
                }
            } else {
                if (contactListAdapter != null) {
                    contactListAdapter.onDeselectAll();
                }

                if (selectedAdapter != null) {
                    selectedAdapter.onDeselectAll();
                }
            }
        }
    };


    /**
     * ListView adapter over a flat list in which each GroupInfo is followed, while expanded, by
     * its ContactInfo members. Group and contact checkboxes write the node flags, sync same-number
     * contacts in other groups, recompute group ticks and then refresh the select-all box and the
     * selected strip.
     */
    public class ContactListAdapter extends BaseAdapter implements RemoteContactExpandableActivity.ContactSelectionListener {

        /**
         * Two row kinds, matching getViewTypeCount, let ListView recycle group rows only into
         * group rows and contact rows only into contact rows, so the tag of a recycled view always
         * holds a holder filled for the matching layout.
         */
        private static final int ITEM_TYPE_GROUP = 0;
        private static final int ITEM_TYPE_CONTACT = 1;

        /**
         * After loadContacts this is the same list object the strip adapter reads as its source,
         * so expanding a group also inserts the member nodes into the strip's source list.
         */
        private ArrayList<RemoteContactExpandableActivity.ContactNode> items = new ArrayList<>();

        private ContactListAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only GroupInfo nodes are group rows; every other node, in practice the ContactInfo
            // members inserted on expansion, is a contact row.
            if (getItem(position) instanceof RemoteContactExpandableActivity.GroupInfo) {
                return ITEM_TYPE_GROUP;
            } else {
                return ITEM_TYPE_CONTACT;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            int viewType = getItemViewType(position);

            final RemoteContactExpandableActivity.ContactNode item = (RemoteContactExpandableActivity.ContactNode) getItem(position);

            Context context = RemoteContactExpandableActivity.this;

            switch (viewType) {
                case ITEM_TYPE_GROUP: {
                    final ListItemHolder holder;
                    // A new row inflates the group layout and caches its child views in a holder
                    // stored as the view tag; a recycled row reuses that holder.
                    if (convertView == null) {
                        holder = new ListItemHolder();

                        view = View.inflate(context, R.layout.activity_remote_expandable_contacts_group_item, null);
                        holder.groupName = (TextView) view.findViewById(R.id.name);
                        holder.groupCheckBox = (CheckBox) view.findViewById(R.id.contact_ckbox);
                        holder.groupIcon = (ImageView) view.findViewById(R.id.contact_photo);
                        holder.groupDivider = view.findViewById(R.id.contacts_group_item_divider);
                        holder.groupCheckFrame = view.findViewById(R.id.contact_ckbox_frame);

                        view.setTag(holder);
                    } else {
                        view = convertView;
                        holder = (ListItemHolder) view.getTag();
                    }
                    if (isShareMode()) {
                        holder.groupCheckFrame.setVisibility(View.GONE);
                        holder.groupCheckBox.setVisibility(View.GONE);
                    }
                    final RemoteContactExpandableActivity.GroupInfo group = (RemoteContactExpandableActivity.GroupInfo) item;
                    // 设置显示和响应信息
                    holder.groupName.setText(group.name);

                    // A recycled checkbox may still carry the listener of the row it showed
                    // before; clearing it first keeps setChecked from running that old listener
                    // and changing another node.
                    holder.groupCheckBox.setOnCheckedChangeListener(null);
                    holder.groupCheckBox.setChecked(group.selected);
                    holder.groupCheckBox.setVisibility(View.VISIBLE);

                    // Icon and divider follow the expanded flag: the divider is made invisible
                    // while the group's members are shown beneath it.
                    holder.groupIcon.setImageResource(group.expanded ? R.drawable.group_expand : R.drawable.group_collapse);
                    holder.groupDivider.setVisibility(group.expanded ? View.INVISIBLE : View.VISIBLE);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Expanding inserts the members right after the group row. For
                            // example, a group at position 3 in a list of 5 items gets its members
                            // inserted from index 4, and the members of other groups keep their
                            // order after them.
                            if (!group.expanded) {
                                int size = items.size();
                                int index = position + 1;
                                // position is this row's index, so index is where the first member
                                // goes; the check only rejects an index past the end of items,
                                // which addAll would throw on.
                                if (index < 0 || index > size) {
                                    AppLog.e2(TAG, String.format("Some internal error occurs! That size=%d and index=%d.", size, index));
                                    return;
                                }
                                items.addAll(index, group.members);
                                group.expanded = true;
                                notifyDataSetChanged();
                            } else {
                                // removeAll matches with ContactInfo.equals, which compares group
                                // name and number, so only this group's member rows are removed
                                // even if the same number is shown under another expanded group.
                                items.removeAll(group.members);
                                group.expanded = false;
                                notifyDataSetChanged();
                            }
                        }
                    });

                    // Taps on the frame around the checkbox are routed to toggle, which fires the
                    // checkbox listener below; a disabled, unselectable group ignores them.
                    holder.groupCheckFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.groupCheckBox.isEnabled()) {
                                holder.groupCheckBox.toggle();
                            }
                        }
                    });

                    holder.groupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            // A locked group changes nothing; its box is also disabled further
                            // down, so this return is only reached if the box is changed while
                            // disabled.
                            if (!group.selectable) {
                                return;
                            }

                            // Locked members keep their state, so unticking a group whose members
                            // were passed in through the intent leaves those members ticked.
                            for (ContactInfo info : group.members) {
                                // 只修改可选成员的选中状态
                                if (info.selectable) {
                                    info.selected = isChecked;
                                    // 同步选择状态到其他分组
                                    propagateContactSelection(info);
                                }
                            }

                            // group.selected is set after the member loop;
                            // propagateContactSelection skips the member's own group, so this
                            // group's flag comes only from this line.
                            group.selected = isChecked;
                            notifyDataSetChanged();

                            if (selectedAdapter != null) {
                                selectedAdapter.refreshSelection();
                            }
                        }
                    });

                    // Enabled state is applied after binding so an unselectable group's box cannot
                    // be toggled by a tap on the box or on its frame.
                    holder.groupCheckBox.setEnabled(group.selectable);
                }
                break;
                case ITEM_TYPE_CONTACT: {
                    final ListItemHolder holder;
                    if (convertView == null) {
                        holder = new ListItemHolder();

                        view = View.inflate(context, R.layout.search_contact_list_item, null);
                        holder.contactPhoto = (ImageView) view.findViewById(R.id.contact_photo);
                        holder.contactName = (TextView) view.findViewById(R.id.name);
                        holder.contactCheckBox = (CheckBox) view.findViewById(R.id.contact_ckbox);
                        // The contact layout's number view is hidden, so each member row shows
                        // only avatar, name and checkbox.
                        view.findViewById(R.id.number).setVisibility(View.GONE);
                        holder.contactCheckFrame = view.findViewById(R.id.contact_ckbox_frame);

                        view.setTag(holder);
                    } else {
                        view = convertView;
                        holder = (ListItemHolder) view.getTag();
                    }
                    if (isShareMode()) {
                        // 分享模式不显示多选框
                        holder.contactCheckFrame.setVisibility(View.GONE);
                        holder.contactCheckBox.setVisibility(View.GONE);
                    }
                    final RemoteContactExpandableActivity.ContactInfo contact = (RemoteContactExpandableActivity.ContactInfo) item;
                    String name = contact.name;
                    // 设置显示和响应信息
                    holder.contactName.setText(name);
                    holder.contactCheckBox.setOnCheckedChangeListener(null);
                    holder.contactCheckBox.setChecked(contact.selected);
                    holder.contactCheckBox.setVisibility(View.VISIBLE);

                    // Avatar loading gets the number, name and stored avatar URI, the same
                    // arguments the selected strip passes for the same contact.
                    ContactsAsyncHelper.loadContactPhoto(RemoteContactExpandableActivity.this, holder.contactPhoto, contact.phoneNumber, contact.name, contact.avatarUri, null, false, false);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In share mode tapping a contact closes the screen without setting a
                            // result here; otherwise the whole row behaves like the checkbox.
                            if (isShareMode()) {
                                finish();
                            } else {
                                if (holder.contactCheckBox.isEnabled()) {
                                    holder.contactCheckBox.toggle();
                                }
                            }
                        }
                    });

                    holder.contactCheckFrame.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (holder.contactCheckBox.isEnabled()) {
                                        holder.contactCheckBox.toggle();
                                    }
                                }
                            }
                    );

                    holder.contactCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            // Locked contacts, those whose numbers came in through the intent,
                            // ignore check changes and keep selected true.
                            if (!contact.selectable) {
                                return;
                            }

                            // The contact's own flag is written before the group is re-derived, so
                            // the member count below already includes this change.
                            contact.selected = isChecked;
                            // 更新联系人选中状态以后，顺便对联系人所在组的选中状态也作初始化
                            if (!isChecked && contact.group.selected) {
                                // Unticking any member always clears its group's tick, even when
                                // the group was ticked as a whole.
                                contact.group.selected = false;
                            }
                            // 但是所在组的选中很多时候会是由人员驱动的，所以要对所在组选中属性作反向推导
                            if (isChecked) {
                                // 检测当前组是不是所有人都被选中了，是的话，勾上所在组
                                int childSelectedCount = 0;
                                // Counts ticked members to decide the group tick. For example in a
                                // group of 3 with 2 already ticked, ticking the third gives
                                // childSelectedCount 3, equal to the size, so the group becomes
                                // selected.
                                for (ContactInfo c : contact.group.members) {
                                    childSelectedCount += (c.selected) ? 1 : 0;
                                }
                                if (childSelectedCount == contact.group.members.size()) {
                                    contact.group.selected = true;
                                }
                            }

                            // 选中一个联系人后，同步选中状态
                            propagateContactSelection(contact);

                            // Rebinding redraws the group row and recomputes the select-all box;
                            // the strip is rebuilt afterwards from the updated flags.
                            notifyDataSetChanged();
                            if (selectedAdapter != null) {
                                selectedAdapter.refreshSelection();
                            }
                        }
                    });

                    // A disabled checkbox blocks taps on the box, the row and the frame, since
                    // those handlers check isEnabled before toggling.
                    holder.contactCheckBox.setEnabled(contact.selectable);
                }
                break;
                default:
                    view = convertView;
                    break;
            }
            return view;
        }

        /**
         * Besides redrawing rows, every refresh derives the select-all box from the node flags, so
         * any path that changes selection and calls this keeps the box in step.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // 在全选/全不选/取消组员选择等操作发生之后，顺便刷新一下全选的选中状态
            boolean isSelectAll = true;
            // Only GroupInfo nodes are inspected; member rows in items are covered through their
            // group's members list, which also reaches members of collapsed groups. With no groups
            // at all the flag stays true and the box is shown ticked.
            for (RemoteContactExpandableActivity.ContactNode contactNode : items) {
                if (contactNode instanceof RemoteContactExpandableActivity.GroupInfo) {
                    RemoteContactExpandableActivity.GroupInfo groupInfo = (RemoteContactExpandableActivity.GroupInfo) contactNode;
                    if (!groupInfo.selected) {
                        isSelectAll = false;
                        break;
                    }

                    // A ticked group is still not complete if any member is unticked, so both the
                    // group flag and every member flag must be true.
                    boolean isAllGroupMemberSelected = true;
                    for (ContactInfo contactInfo : groupInfo.members) {
                        if (!contactInfo.selected) {
                            isAllGroupMemberSelected = false;
                            break;
                        }
                    }
                    // 组内有未选中的成员，说明还不是全选
                    if (!isAllGroupMemberSelected) {
                        isSelectAll = false;
                        break;
                    }
                }
            }
            // 必须先取消回调，否则 notifyDataSetChanged 里面改变了 checkbox check 属性，会触发回调，进而触发 notifyDataSetChanged -> 死循环
            selectAllCheckBox.setOnCheckedChangeListener(null);
            // Detaching the listener around setChecked keeps this programmatic change from firing
            // selectAllListener, which would call back into notifyDataSetChanged.
            selectAllCheckBox.setChecked(isSelectAll);
            selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
        }

        /**
         * Ticks every selectable group and every selectable member, including members of collapsed
         * groups, then refreshes; locked nodes keep their current flags.
         */
        @Override
        public void onSelectAll() {
            for (RemoteContactExpandableActivity.ContactNode contactNode : items) {

                if (contactNode instanceof RemoteContactExpandableActivity.GroupInfo) {
                    RemoteContactExpandableActivity.GroupInfo groupInfo = (RemoteContactExpandableActivity.GroupInfo) contactNode;

                    if (groupInfo.selectable) {
                        groupInfo.selected = true;
                    }

                    for (ContactInfo contactInfo : groupInfo.members) {
                        if (contactInfo.selectable) {
                            contactInfo.selected = true;
                        }
                    }
                } else {
                    // Expanded member rows are reached both here and through their group's members
                    // list; both visits write the same value.
                    if (contactNode.selectable) {
                        contactNode.selected = true;
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Mirror of onSelectAll: locked nodes keep selected true, so after deselect-all a group
         * whose members were all passed in still counts as selected.
         */
        @Override
        public void onDeselectAll() {
            for (RemoteContactExpandableActivity.ContactNode contactNode : items) {

                if (contactNode instanceof RemoteContactExpandableActivity.GroupInfo) {
                    RemoteContactExpandableActivity.GroupInfo groupInfo = (RemoteContactExpandableActivity.GroupInfo) contactNode;

                    if (groupInfo.selectable) {
                        groupInfo.selected = false;
                    }
                    for (RemoteContactExpandableActivity.ContactInfo contactInfo : groupInfo.members) {
                        if (contactInfo.selectable) {
                            contactInfo.selected = false;
                        }
                    }
                } else {
                    if (contactNode.selectable) {
                        contactNode.selected = false;
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Stores the list reference without copying, so later expansion edits are visible to any
         * other holder of the same list.
         */
        public void setItems(ArrayList<RemoteContactExpandableActivity.ContactNode> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Called when an avatar in the selected strip is tapped; it always unticks the contact
         * rather than flipping it, and the strip hides the avatar on the following refresh.
         */
        public void toggleContact(RemoteContactExpandableActivity.ContactInfo info) {
            // 从已选列表删除的联系人，需要同步一下联系人列表的选中状态
            info.selected = false;

            // 由于用户手动取消选择，所以需要作反向推导，不再选中它所在的组
            if (info.group.selected) {
                // The group can no longer count as fully ticked once a member is removed from the
                // selection.
                info.group.selected = false;
            }

            // Other selectable copies of the same number are unticked too, so the person leaves
            // the strip even when listed under several groups.
            propagateContactSelection(info);
            notifyDataSetChanged();
            if (selectedAdapter != null) {
                selectedAdapter.refreshSelection();
            }
        }

        /**
         * First copies the contact's flag to selectable same-number contacts in other groups, then
         * re-derives the tick of every other selectable group from its members. For example,
         * ticking a number that is the last unticked member of another group also ticks that
         * group.
         */
        private void propagateContactSelection(ContactInfo info) {
            // 1. 更新所有同号码的选中状态
            syncGroupSelection(info);

            // 2. 反向推导其他可选分组的选中状态
            for (ContactNode contactNode : items) {
                if (contactNode instanceof GroupInfo) {
                    GroupInfo g = (GroupInfo) contactNode;
                    // 这里不用再遍历一次设置每个组内联系人的选中状态，在用户每次触发选中以后，已经同步过所有同号码联系人的选中状态了
                    if (g.equals(info.group) || !g.selectable) {
                        // 这里跳过当前组（也就是联系人所在组，它的选中状态由用户的 UI 选择驱动）和不可选的组
                        continue;
                    }

                    // The initial false is always replaced by the count comparison below.
                    boolean shouldCheckedGroup = false;
                    int memberSelectedCount = 0;
                    for (ContactInfo groupMember : g.members) {
                        if (groupMember.selected) {
                            memberSelectedCount++;
                        }
                    }
                    // A group with every member ticked becomes selected and one with any member
                    // unticked is cleared, whichever way the triggering change went.
                    shouldCheckedGroup = memberSelectedCount == g.members.size();
                    g.selected = shouldCheckedGroup;
                }
            }
        }

        /**
         * 同步其他分组中同号码联系人的选中状态
         */
        private void syncGroupSelection(ContactInfo info) {
            // Only members of other groups are changed; locked members keep their preset state
            // even when their number matches.
            for (ContactNode contactNode : items) {
                if (contactNode instanceof GroupInfo) {
                    // 设置所有组同号码联系人的选中状态和该联系人选中状态一致
                    GroupInfo g = (GroupInfo) contactNode;
                    if (g.equals(info.group)) {
                        // 这里跳过当前组（也就是联系人所在组，它的选中状态由用户的 UI 选择驱动）
                        continue;
                    }
                    ArrayList<ContactInfo> members = g.members;
                    for (ContactInfo c : members) {
                        // isSameNumber compares phone strings only, so contacts with the same
                        // number but different names still count as one person.
                        if (!c.selectable || !c.isSameNumber(info)) {
                            continue;
                        }
                        c.selected = info.selected;
                    }
                }
            }
        }

        /**
         * One holder class serves both row types; only the fields for the inflated layout are
         * filled, the contact fields for member rows and the group fields for group rows.
         */
        public class ListItemHolder {
            /**
             * 联系人 View Holder
             */
            public ImageView contactPhoto;
            public TextView contactName;
            public CheckBox contactCheckBox;
            public View contactCheckFrame;

            /**
             * 群组 View Holder
             */
            public TextView groupName;
            public CheckBox groupCheckBox;
            public ImageView groupIcon;
            public View groupDivider;
            public View groupCheckFrame;

            private ListItemHolder() {
            }
        }
    }

    /**
     * Horizontal strip of avatars for the currently ticked people. It reads the node list shared
     * with the list adapter, rebuilds selectedContacts from the flags on refreshSelection, and
     * also supplies the picked numbers and display names used by confirmSelection.
     */
    public class RInnerSelectedContactsAdapter extends RecyclerView.Adapter<RInnerSelectedContactsAdapter.ViewHolder> implements ContactSelectionListener {

        /**
         * Shared with the list adapter after loadContacts, so it may contain expanded ContactInfo
         * rows besides GroupInfo nodes; the methods here only act on the GroupInfo entries.
         */
        private ArrayList<ContactNode> sourceItems = new ArrayList<>();
        /**
         * Derived view of the selection, one entry per distinct number, rebuilt by
         * refreshSelection.
         */
        private ArrayList<ContactInfo> selectedContacts = new ArrayList<>();
        private Context context;

        public RInnerSelectedContactsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.selected_contacts_list_item, parent, false);
            // 被选中联系人只有头像
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Each avatar is bound to the ContactInfo at the same position in selectedContacts,
            // which is the instance found first for that number.
            final RemoteContactExpandableActivity.ContactInfo contact = selectedContacts.get(position);
            // Tapping an avatar unticks that contact through the list adapter, which then calls
            // back into refreshSelection.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactListAdapter != null) {
                        contactListAdapter.toggleContact(contact);
                    }
                }
            });
            // Locked contacts show a disabled avatar, so tapping it does not unselect a member
            // passed in through the intent.
            holder.avatarView.setEnabled(contact.selectable);

            // The avatar loads with this activity's host context and the same contact data the
            // list rows use.
            ContactsAsyncHelper.loadContactPhoto(getHostContext(RemoteContactExpandableActivity.this), holder.avatarView, contact.phoneNumber, contact.name, contact.avatarUri, null, false, false);
        }

        @Override
        public int getItemCount() {
            if (selectedContacts == null) {
                return 0;
            }
            return selectedContacts.size();
        }

        /**
         * Both select-all callbacks only rebuild from the node flags, which the list adapter has
         * already changed because the select-all listener calls it first.
         */
        @Override
        public void onSelectAll() {
            refreshSelection();
        }

        @Override
        public void onDeselectAll() {
            refreshSelection();
        }

        /**
         * Linear scan that treats each entry as a ContactInfo and compares its phoneNumber with
         * equals; the cost grows with the selection, once per candidate added in refreshSelection.
         */
        private boolean containsNumber(ArrayList list, String number) {

            boolean result = false;

            Iterator itr = list.iterator();
            while (itr.hasNext()) {
                ContactInfo next = (ContactInfo) itr.next();
                if (next.phoneNumber.equals(number)) {
                    result = true;
                    break;
                }
            }

            return result;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView avatarView;

            public ViewHolder(View view) {
                super(view);
                avatarView = (ImageView) view.findViewById(R.id.contact_item_imageview);
            }
        }

        /**
         * 当联系人列表的选中状态改变时，重新计算被选中联系人的内容
         */
        public void refreshSelection() {
            // Walks groups in list order and keeps the first instance of each number. For example,
            // a person ticked in group A and in group B appears once, as the ContactInfo from
            // whichever group comes first.
            ArrayList<ContactInfo> selectedList = new ArrayList<>();
            for (ContactNode contactNode : sourceItems) {

                if (contactNode instanceof GroupInfo) {
                    GroupInfo groupInfo = (GroupInfo) contactNode;
                    // A ticked group contributes all its members, taken from the members list
                    // without checking each member's own flag.
                    if (groupInfo.selected) {
                        for (ContactInfo contactInfo : groupInfo.members) {
                            if (!containsNumber(selectedList, contactInfo.phoneNumber)) {
                                selectedList.add(contactInfo);
                            }
                        }
                    } else {
                        for (ContactInfo contactInfo : groupInfo.members) {
                            if (contactInfo.selected) {
                                // In this branch contactInfo.group is the unticked group being
                                // walked, so the group check passes and only the number
                                // de-duplication decides.
                                if (!contactInfo.group.selected && !containsNumber(selectedList, contactInfo.phoneNumber)) {
                                    // 已选列表里面没有该联系人才添加进去
                                    selectedList.add(contactInfo);
                                }
                            }
                        }
                    }
                }
            }

            selectedContacts = selectedList;
            notifyDataSetChanged();
        }

        /**
         * refreshSelection already notifies the adapter, so the second notify only repeats it.
         */
        public void setSourceItems(ArrayList<ContactNode> items) {
            this.sourceItems = items;
            refreshSelection();
            notifyDataSetChanged();
        }

        /**
         * Builds the entries used for display names: each ticked selectable group as one node,
         * de-duplicated by group name, and otherwise each ticked selectable member of an unticked
         * group, de-duplicated by phone number. Unselectable groups are skipped entirely, and
         * ContactInfo rows from expansion are ignored because only GroupInfo nodes are examined.
         */
        private ArrayList<ContactNode> collectSelectedItems() {
            ArrayList<ContactNode> selected = new ArrayList<>();

            ArrayList<String> hasAddedGroupName = new ArrayList<>();
            ArrayList<String> hasAddedContactPhone = new ArrayList<>();
            // 群组/联系人
            for (ContactNode c : sourceItems) {

                // Locked groups, those whose members all came in through the intent, add nothing
                // and their members are not examined.
                if (!c.selectable) {
                    continue;
                }

                if (c instanceof GroupInfo) {
                    GroupInfo group = (GroupInfo) c;

                    if (group.selected) {
                        if (!hasAddedGroupName.contains(group.name)) {
                            selected.add(group);
                            hasAddedGroupName.add(group.name);
                        }
                    } else {

                        // 筛选组里面被选中的成员
                        for (ContactInfo contact : group.members) {
                            // Locked members are left out even when ticked, so numbers passed in
                            // through the intent never appear as single names.
                            if (contact.selectable && contact.selected) {
                                if (!hasAddedContactPhone.contains(contact.phoneNumber)) {
                                    selected.add(contact);
                                    hasAddedContactPhone.add(contact.phoneNumber);
                                }
                            }
                        }
                    }
                }
            }
            return selected;
        }

        /**
         * Joins names with the enumeration mark, with type as the maximum count; a type of zero or
         * less means no limit. Example with requestCode 0, type 3, own name S and selected entries
         * [GroupA, B, C, D]: S takes one slot so maxCount becomes 2, GroupA and B fill it, and the
         * result is S、GroupA、B followed by the etc. mark because 2 names of 4 were used.
         */
        public String buildSelectedNames(int type) {

            ArrayList<ContactNode> sourceItems = collectSelectedItems();

            if (sourceItems == null || sourceItems.size() == 0) {
                return "";
            }

            // all is fixed here, so a negative type, as confirmSelection passes for the full name
            // list, never stops the loop early.
            boolean all = type <= 0;

            int maxCount = type;

            int nameCount = 0;
            StringBuilder names = new StringBuilder();
            // When requestCode is 0, the user's own name is put first and takes one of the
            // maxCount slots. Their own entry is removed so it does not appear twice.
            // This is skipped when there is no active profile.
            if (getRequestCode(RemoteContactExpandableActivity.this) == 0 && getSipProfile(RemoteContactExpandableActivity.this) != null) {
                // 把已经选上的自己删除
                CallerInfo myselfInfo = CallerInfo.getCallerInfoFromSipUri(RemoteContactExpandableActivity.this, getSipProfile(RemoteContactExpandableActivity.this).username, 0L, true, true);
                // Falls back to the profile username when no caller name is found for it.
                String myselfName = TextUtils.isEmpty(myselfInfo.name) ? getSipProfile(RemoteContactExpandableActivity.this).username : myselfInfo.name;

                ContactInfo deleteContact = null;
                Iterator iterator = sourceItems.iterator();
                while (iterator.hasNext()) {
                    ContactNode next = (ContactNode) iterator.next();
                    if (!(next instanceof ContactInfo)) {
                        continue;
                    }
                    ContactInfo contactInfo = (ContactInfo) next;

                    // Only the first matching ContactInfo is removed; a group that contains the
                    // user is still shown under its group name.
                    if (getSipProfile(RemoteContactExpandableActivity.this) != null && getSipProfile(RemoteContactExpandableActivity.this).username.equals(contactInfo.phoneNumber)) {
                        // 将该对象保存，之后需要删除
                        deleteContact = contactInfo;
                        break;
                    }
                }

                // The user's own name is written before the loop and its slot taken from maxCount.
                // With type 1 maxCount drops to 0, which nameCount never equals after its first
                // increment, so every remaining name is listed and no etc. mark is added.
                names.append(myselfName).append("、");
                maxCount--;
                if (deleteContact != null) {
                    // sourceItems here is the fresh list from collectSelectedItems, so the removal
                    // does not touch the shared node list.
                    sourceItems.remove(deleteContact);
                }
            }

            Iterator itr = sourceItems.iterator();
            while (itr.hasNext()) {
                ContactNode next = (ContactNode) itr.next();
                if (next instanceof GroupInfo) {
                    GroupInfo groupInfo = (GroupInfo) next;
                    names.append(groupInfo.name).append("、");
                    nameCount++;
                } else if (next instanceof ContactInfo) {

                    ContactInfo contactInfo = (ContactInfo) next;
                    names.append(contactInfo.name).append("、");
                    nameCount++;
                }

                // The break happens right after the limit is reached, so exactly maxCount names
                // from the selection are written.
                if (!all && nameCount == maxCount) {
                    break;
                }
            }

            // Drops the trailing separator; the list always ends with one when anything was
            // appended.
            if (names.length() > 0) {
                names.deleteCharAt(names.length() - 1);
            }

            // The etc. mark is added only in limited mode and only when some entries were not
            // written.
            if (!all) {
                // 只取部分名字，并且还有名字没取完
                if (nameCount < sourceItems.size()) {
                    names.append("等");
                }

            }


            return names.toString();
        }

        /**
         * Numbers come from the strip's de-duplicated list, skipping locked contacts, so the
         * result holds only newly picked numbers, in strip order.
         */
        public ArrayList<String> getSelectedNumbers() {
            ArrayList<String> selectedNumbers = new ArrayList<>();

            for (ContactInfo info : selectedContacts) {
                if (!info.selectable) {
                    continue;
                }
                selectedNumbers.add(info.phoneNumber);
            }
            return selectedNumbers;
        }

    }

    /**
     * The mapper runs the pick query and onReceived turns the cursor into groups, applies the
     * preset members from the intent and hands one list to both adapters. Any exception while
     * building is logged, and the cursor is closed in finally either way.
     */
    private void loadContacts() {
        AsyncTaskMgr.just(1).map(new AsyncTaskMgr.Mapper<Integer, Cursor>() {
            @Override
            public Cursor apply(Integer value) {
                // Asks for contact rows restricted to the personal-account and personal-friends
                // group types, passed as strings.
                return EduContacts.queryPickContacts(EduContacts.EDU_CONTACTS_TYPE_CONTACT,
                        EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_ACCOUNT + "",
                        EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS + "");
            }
        }).observeOnMainBound(RemoteContactExpandableActivity.this).subscribe(
                new AsyncTaskMgr.ConsumerCallback<Cursor>() {
                    @Override
                    public void onReceived(Cursor value) {
                        Cursor cursor = value;
                        // A null cursor still produces an empty list, which is handed to both
                        // adapters.
                        try {
                            ArrayList<RemoteContactExpandableActivity.ContactNode> contactList = new ArrayList<>();

                            if (cursor != null) {
                                // Rows are read from first to last; an empty cursor leaves
                                // isAfterLast true at once, so the loop body never runs.
                                cursor.moveToFirst();
                                while (!cursor.isAfterLast()) {
                                    String name = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME));
                                    String phoneNumber = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER));
                                    String avatarUri = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DATA2));

                                    String groupName = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_GROUP_TAG));
                                    // Rows with no group tag are collected under one shared bucket
                                    // named no group.
                                    if (TextUtils.isEmpty(groupName)) {
                                        groupName = "no group";
                                    }

                                    GroupInfo g = new GroupInfo(groupName);

                                    // GroupInfo.equals compares names, so indexOf finds an
                                    // existing group of the same name. For example rows (A, g1),
                                    // (B, g2), (C, g1) give [g1 with A and C, g2 with B], groups
                                    // in order of first appearance.
                                    int insert = contactList.indexOf(g);
                                    if (insert >= 0) {
                                        g = (GroupInfo) contactList.get(insert);
                                    } else {
                                        contactList.add(g);
                                    }

                                    // Each member keeps a reference to the GroupInfo instance
                                    // stored in the list, which the selection code relies on when
                                    // it re-derives group ticks.
                                    ContactInfo m = new ContactInfo(name, phoneNumber, avatarUri, g);
                                    g.members.add(m);

                                    AppLog.d2(TAG, "Read contacts: " + g.name + " name  :" + m.name + " number:" + m.phoneNumber);

                                    cursor.moveToNext();
                                }
                            }

                            // 将选中状态设置给 items
                            if (selectedMembers != null && selectedMembers.size() > 0) {
                                // Members whose number is in the passed-in list are ticked and
                                // locked, in every group they appear in.
                                for (ContactNode contactNode : contactList) {
                                    if (contactNode instanceof GroupInfo) {
                                        ArrayList<ContactInfo> members = ((GroupInfo) contactNode).members;
                                        for (ContactInfo member : members) {
                                            if (selectedMembers.contains(member.phoneNumber)) {
                                                // 找到了需要设置为选中的记录
                                                member.selected = true;
                                                // 并且不可选
                                                member.selectable = false;
                                            }
                                        }
                                    }
                                }

                                // 重新判断群是否需要选中

                                for (ContactNode contactNode : contactList) {
                                    if (contactNode instanceof GroupInfo) {

                                        GroupInfo g = (GroupInfo) contactNode;
                                        int unselectableMemberCount = 0;
                                        int selectedMemberCount = 0;
                                        for (ContactInfo member : g.members) {
                                            if (!member.selectable) {
                                                unselectableMemberCount++;
                                            }
                                            if (member.selected) {
                                                selectedMemberCount++;
                                            }
                                        }

                                        // A group is locked only when every member is locked, and
                                        // ticked only when every member is ticked. For example, in
                                        // a group of 3 with 2 preset members the group stays
                                        // selectable and unticked.
                                        if (unselectableMemberCount == g.members.size()) {
                                            g.selectable = false;
                                        }

                                        if (selectedMemberCount == g.members.size()) {
                                            g.selected = true;
                                        }
                                    }
                                }

                            }

                            // Both adapters receive the same list object; the list adapter
                            // refreshes its rows and select-all box, and the strip rebuilds its
                            // avatars.
                            if (contactListAdapter != null) {
                                contactListAdapter.setItems(contactList);
                            }
                            if (selectedAdapter != null) {
                                selectedAdapter.setSourceItems(contactList);
                            }

                        } catch (Exception e) {
                            AppLog.errorWithTrace(TAG, "onQueryComplete", e);
                        } finally {
                            // The cursor is closed here whether building succeeded or threw.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Reads the picked numbers and two name lists from the strip, then chooses a path by
     * requestCode: codes other than 0 and 1 return the numbers as an activity result, while 0 and
     * 1 open a chat for a single number or show a wait dialog for several.
     */
    private void confirmSelection() {

        ArrayList<String> selectedNumbers = null;
        RemoteContactExpandableActivity.RInnerSelectedContactsAdapter adapter = selectedAdapter;
        String displayName = null;
        String displayFullName = null;

        // When the strip adapter is missing all three values stay null, the empty check below is
        // skipped, and a result-mode request simply finishes.
        if (adapter != null) {
            selectedNumbers = adapter.getSelectedNumbers();
            // 限制截取字串，最多3个
            displayName = adapter.buildSelectedNames(3);
            displayFullName = adapter.buildSelectedNames(-1);
        }

        AppLog.d2(TAG, "select numbers : " + selectedNumbers);
        AppLog.d2(TAG, "displayName    : " + displayName);
        AppLog.d2(TAG, "displayFullName: " + displayFullName);

        // An empty pick keeps the screen open and only shows a prompt to choose contacts.
        if (selectedNumbers != null && selectedNumbers.size() == 0) {
            ToastUtils2.show(this, "请选择联系人...", Toast.LENGTH_SHORT);
            return;
        }

        // Result mode: the numbers go back under GET_CONTACT, together with the short name list
        // and the full name list, and the screen closes with RESULT_OK.
        if (requestCode != 0 && requestCode != 1) {
            if (selectedNumbers != null && selectedNumbers.size() > 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("GET_CONTACT", selectedNumbers);
                bundle.putString(com.daldaren.component.commonlib.db.room.entity.EduContacts.EDU_CONTACTS_DISPLAY_NAME, displayName);
                bundle.putString(com.daldaren.component.commonlib.db.room.entity.EduContacts.EDU_CONTACTS_FULL_MEMBERS_NAME, displayFullName);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
            return;
        }

        if (selectedNumbers == null) {
            return;
        }

        // A single pick on the chat path opens the message screen for that number, carrying the
        // video extras from the launching intent when present.
        if (selectedNumbers.size() == 1) {
            String contact = selectedNumbers.get(0);
            // Without an active valid profile the method returns and the screen stays open.
            if (sipProfile == null || !sipProfile.isValid()) {
                return;
            }

            // In share mode the screen just finishes without opening a chat.
            if (!shareMode) {
                HttpMessageUtils.gotoMessageActivity(contact, null, buildVideoExtras(), RemoteContactExpandableActivity.this);
            }
            finish();
            return;
        }

        // Several picks: a wait dialog shows the create_notify text and the short name list is
        // kept in the displayName field.
        showWaitDialog6(getString(R.string.create_notify));
        // 保存联系人姓名显示
        this.displayName = displayName;

        try {
            JSONArray jsonarray = new JSONArray();
            for (String number : selectedNumbers) {
                jsonarray.put(number);
            }


        } catch (Exception e) {
            AppLog.errorWithTrace(TAG, "JSON error", e);
        }
    }

    /**
     * Empty messages are ignored; the dialog is created once on first use, its message is replaced
     * on each call, and show is called only when it is not already visible.
     */
    private void showWaitDialog6(CharSequence message) {
        if (TextUtils.isEmpty(message)) return;

        if (waitDialog == null)
            waitDialog = new WaitDialog(this);
        waitDialog.setMessage(message.toString());

        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }


    /**
     * Implemented by both adapters so the select-all box can tick or clear all nodes and then
     * refresh the strip.
     */
    public interface ContactSelectionListener {
        void onSelectAll();

        void onDeselectAll();
    }

    /**
     * Base for list nodes; selected is the tick state and selectable is false for members passed
     * in through the intent and for groups whose members are all locked.
     */
    public abstract class ContactNode {
        public String name;
        public boolean selected = false;// 联系人是否已经选中
        public boolean selectable = true;// 联系人是否可以选择

        /**
         * The private constructor lets only classes nested in this activity extend ContactNode.
         */
        private ContactNode() {
        }
    }

    /**
     * One row per member per group, so a person in two groups has two ContactInfo objects that
     * share a phone number.
     */
    public class ContactInfo extends ContactNode {

        public String phoneNumber;// 联系人号码
        public String avatarUri;// 联系人头像
        /**
         * Back-reference to the owning group, used to re-derive the group tick and to skip the own
         * group when syncing.
         */
        public GroupInfo group;

        public ContactInfo(String name, String phoneNumber, String avatarUri, GroupInfo group) {
            this.name = name;
            this.phoneNumber = phoneNumber;
            this.avatarUri = avatarUri;
            this.group = group;
        }

        /**
         * 号码相同视为同一人
         */
        public boolean isSameNumber(Object o) {
            // Compares phone strings only; any other object type is never the same number.
            if (o instanceof ContactInfo) {
                ContactInfo c = (ContactInfo) o;
                return phoneNumber.equals(c.phoneNumber);
            }

            return false;
        }

        /**
         * Two ContactInfo objects are equal only when both group name and number match, which lets
         * collapsing a group remove just its own member rows.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof ContactInfo) {
                ContactInfo c = (ContactInfo) o;
                return group.equals(c.group) && phoneNumber.equals(c.phoneNumber);
            }
            return super.equals(o);
        }
    }

    /**
     * Named group node; members holds its ContactInfo rows in cursor order, and expanded records
     * whether they are currently inserted after it in the list.
     */
    public class GroupInfo extends ContactNode {
        public boolean expanded = false;// 分组是否展开
        /**
         * Filled only by loadContacts, so each group created there has at least one member.
         */
        public ArrayList<ContactInfo> members = new ArrayList<>();


        public GroupInfo(String name) {
            this.name = name;
        }

        /**
         * Groups compare by name alone, which is what lets loadContacts merge rows with the same
         * group tag into one node.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof GroupInfo) {
                GroupInfo g = (GroupInfo) o;
                return name.equals(g.name);
            }
            return super.equals(o);
        }
    }

    /**
     * Static accessors expose this activity's adapters, flags and listener for a given instance
     * without widening the fields themselves.
     */
    public static ContactListAdapter getContactListAdapter(RemoteContactExpandableActivity activity) {
        return activity.contactListAdapter;
    }

    public static RInnerSelectedContactsAdapter getSelectedAdapter(RemoteContactExpandableActivity activity) {
        return activity.selectedAdapter;
    }

    public static boolean isShareMode(RemoteContactExpandableActivity activity) {
        return activity.shareMode;
    }

    /**
     * Context used by the selected strip when loading avatars.
     */
    public static Context getHostContext(RemoteContactExpandableActivity activity) {
        return activity.getContext();
    }

    /**
     * Entry point for pull-to-refresh; it forwards to the activity's ContactManager refresh.
     */
    public static void triggerRefresh(RemoteContactExpandableActivity activity) {
        activity.refreshContacts();
    }

    public static CheckBox getSelectAllCheckBox(RemoteContactExpandableActivity activity) {
        return activity.selectAllCheckBox;
    }

    public static CompoundButton.OnCheckedChangeListener getSelectAllListener(RemoteContactExpandableActivity activity) {
        return activity.selectAllListener;
    }

    /**
     * buildSelectedNames checks this code for 0 to decide whether the user's own name leads the
     * name list.
     */
    public static int getRequestCode(RemoteContactExpandableActivity activity) {
        return activity.requestCode;
    }

    public static SipProfile getSipProfile(RemoteContactExpandableActivity activity) {
        return activity.sipProfile;
    }

    private boolean isShareMode() {
        return shareMode;
    }

    /**
     * Static path into confirmSelection for callers holding an activity instance.
     */
    public static void triggerConfirm(RemoteContactExpandableActivity activity) {
        activity.confirmSelection();
    }

    public static ArrayList getSelectedMembers(RemoteContactExpandableActivity activity) {
        return activity.selectedMembers;
    }

    /**
     * Public final copy of EduContacts' primary sort-key column constant, exposed as an instance
     * field.
     */
    public final String contactsSortBy = EduContacts.EDU_CONTACTS_SORT_KEY_PRIMARY;
}
