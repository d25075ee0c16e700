/*
 * Lists the user's collected messages and opens, forwards, shares and deletes them. A view model
 * supplies collection states through LiveData, and handleState applies each state to the list, the
 * waiting dialog and the empty view. When started with a sender extra, the screen works as a
 * picker: tapping a row shares it through a contact selection screen, and no long-press menu is
 * registered. Without a sender, a tap opens the item according to its type, and the context menu
 * offers forward and delete. Forward and share store the chosen item's type, content, key and
 * target in fields, which onActivityResult reads when the picker returns with request code 1401.
 */
package com.daldaren.collect.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.collect.R;
import com.daldaren.collect.common.repository.CollectsRepository;
import com.daldaren.collect.mvi.CollectDetailActivity;
import com.daldaren.collect.viewmodel.CollectViewModel;
import com.daldaren.component.commonlib.api.ContactSelectWithInfo;
import com.daldaren.component.commonlib.api.FileMessageEntity;
import com.daldaren.component.commonlib.api.LongTextMessage;
import com.daldaren.component.commonlib.api.message.ShareMessageData;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups;

import app.soltavia.SoltaViaManager;
import app.collect.adapter.CollectMsgAdapter;
import app.collect.result.DataResult;
import app.router.EduWebUtils;
import app.commonlib.codec.ContactActionUtil;
import app.skin.SkinManager;
import app.util.ContactSelectHelper;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("WrongConstant")
@Route(path = "/collect/myCollectActivity")
public class MyCollectActivity extends BasicToolBarAppComapctActivity implements CollectMsgAdapter.CollectMsgListener {
    private static final String TAG = "MyCollectActivity";

    private LinearLayout emptyLayout;
    private ListView listView;

    private CollectViewModel viewModel;
    /**
     * Replaced by each Content state; context-menu and share positions index into this list, so it
     * must match the adapter's rows.
     */
    private List<SipSoltaVia> collects;

    /**
     * The adapter's cached value for the current item. Forward and share send it, DelCompleted
     * deletes the file at it, and sendCollect overwrites it with forwardTarget for text/imagetext.
     */
    private String collectKey;
    private CollectMsgAdapter adapter;
    private WaitingDialogHandler waitingDialog = null;
    /**
     * Static, and filled in initData from SoltaViaManager's supported message types.
     */
    public static List<String> accounts;

    public static final int REQUEST_ADD_COLLECT = 1000;
    public static final int ADD_MENU_ID = 1;

    /**
     * The record's group id when it has one, otherwise its account.
     */
    private String forwardTarget;

    private String msgType;
    private String content;
    private String sender;
    /**
     * The row to remove when a delete succeeds; it is set by the delete observer.
     */
    private int selectedPosition;
    /**
     * Maps the sender to its cached caller name, which is passed to the contact selector on share.
     */
    private HashMap<String, String> callerNames = null;

    /**
     * Runs on every resume, so the collection list is reloaded each time the screen comes back.
     */
    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        // Every state from getCollects goes through dispatchState to handleState.
        viewModel.getCollects().observe(this, input -> dispatchState(this, input));
        viewModel.loadCollects();
    }

    private void initData() {
        collects = new ArrayList<>();
        waitingDialog = new WaitingDialogHandler(this);
        accounts = SoltaViaManager.getInstance().getSupportedMsgTypes();
        // An empty or missing sender selects browse mode; any other value selects share mode for
        // the whole activity.
        sender = getIntent().getStringExtra("sender");
        callerNames = new HashMap<>();
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Browse mode opens the item; share mode records the sender's display name and starts
            // sharing.
            if (TextUtils.isEmpty(this.sender)) {
                SipSoltaVia item = (SipSoltaVia) parent.getItemAtPosition(position);
                if ("text/share".equals(item.msgType)) {
                    ShareMessageData share = JsonUtils.fromJson(item.collectContent, ShareMessageData.class);
                    EduWebUtils.startWithPost(getContext(), share.getLink(), share.getSubject());
                } else if ("text/messageRecord".equals(item.msgType)) {
                    // A group collection opens in its group conversation, and any other opens in
                    // the account's conversation.
                    String conversationId = !TextUtils.isEmpty(item.groupId) ? item.groupId : item.account;

                    // The record content is stored through DeviceUtils before routing, and the
                    // detail route receives only the conversation id.
                    DeviceUtils.saveMessageRecord(MyCollectActivity.this.getContext(), item.collectContent);

                    ARouter.getInstance().build("/message/MessageRecordDetailActivity")
                            .withString("key_conversation", conversationId)
                            .navigation();

                } else {
                    // All other types open the detail screen with the item id and the adapter's
                    // cached value for that id.
                    startActivity(new Intent(this, CollectDetailActivity.class)
                            .putExtra(CollectDetailActivity.MSG_COLLECT_ID, item.id)
                            .putExtra(CollectDetailActivity.MSG_COLLECT_FILE_PATH, adapter.getCachedValue(item.id)));
                }
            } else {
                String name = CallerInfo.getCallerInfoFromCache(MyCollectActivity.this,
                        sender).name;
                callerNames.put(sender, name);
                shareCollect(position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The repository is initialised before initViewModel, so it comes before loadCollects.
        CollectsRepository.Companion.getInstance().init(this);
        initViewModel();
    }

    private void initViews() {
        listView = findViewById(R.id.my_collect_lv);
        emptyLayout = findViewById(R.id.no_collect_llty);
        // Hidden until a state arrives; updateEmptyView decides after each state.
        emptyLayout.setVisibility(View.GONE);
    }

    private void initAdapter() {
        // The adapter is created once; later calls only rebind the listener and the list view.
        if (adapter == null) {
            adapter = new CollectMsgAdapter(this, collects, sender);
        }
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_collect;
    }

    @Override
    public int getTitleStringId() {
        return R.string.my_collect_message_text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the views must exist before the click listener and the adapter are
        // attached, and initData must set collects and sender before the adapter is built from
        // them.
        initViews();
        initData();
        setItemClickListener();
        initAdapter();
        // Only browse mode gets the long-press forward and delete menu.
        if (TextUtils.isEmpty(this.sender)) {
            registerForContextMenu(listView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1401 is the request code passed to the contact selector by forwardMessage and
        // shareCollect.
        if (resultCode == Activity.RESULT_OK && requestCode == 1401) {
            // Share mode sends the stored content straight to the sender's contact id and closes
            // the screen.
            if (!TextUtils.isEmpty(this.sender)) {
                sendCollect(content, ContactActionUtil.toContactId(sender), msgType);
                finish();
            } else {
                // Browse mode sends the collect to each picked contact or group. An attached
                // message entity is then re-addressed to that id and broadcast.
                String[] contactIds = PickContactsOrGroups.getSelectedContactsFromIntent(data);
                MessageEntity msgEntity = data.getParcelableExtra("selected_contacts_message");
                if (contactIds != null) {
                    for (String sessionId : contactIds) {
                        sendCollect(content, ContactActionUtil.toContactId(sessionId), msgType);
                        //把留言发送给联系人
                        if (msgEntity != null) {
                            msgEntity.setTo(sessionId);
                            HttpMessageUtils.sendMessageEntityBroadcast(MyCollectActivity.this, msgEntity);
                        }
                    }
                }
            }
        }

        // super runs after handling, for every result including those with other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        getMenuInflater().inflate(R.menu.collect_msg_detail_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The menu position indexes collects directly, so it relies on the list matching the
        // adapter rows.
        final SipSoltaVia record = collects.get(menuInfo.position);
        String collectId = record.id;
        // Taken before branching, so forward and delete both use this record's key.
        collectKey = adapter.getCachedValue(collectId);
        int itemId = item.getItemId();
        if (itemId == R.id.collect_msg_forward) {
            msgType = record.msgType;
            content = record.collectContent;
            String senderId = record.account;
            if (!TextUtils.isEmpty(record.groupId)) {
                forwardTarget = record.groupId;
            } else {
                forwardTarget = record.account;
            }
            // Forwarding goes ahead only if the manager accepts the type and key; otherwise
            // nothing is opened.
            if (SoltaViaManager.getInstance().validateCollect(this, msgType, collectKey)) {
                forwardMessage(senderId, collectKey);
            }
        } else if (itemId == R.id.collect_msg_del) {
            deleteCollect(menuInfo.position, collectId);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * msgType and collectKey are updated before validation; content and forwardTarget are updated
     * only after it passes.
     */
    private void shareCollect(int position) {
        SipSoltaVia record = collects.get(position);
        msgType = record.msgType;
        collectKey = adapter.getCachedValue(record.id);
        if (!SoltaViaManager.getInstance().validateCollect(this, msgType, collectKey)) {
            return;
        }
        content = record.collectContent;
        forwardTarget = !TextUtils.isEmpty(record.groupId) ? record.groupId : record.account;
        // Long text not already in LongTextMessage JSON is wrapped; for example, raw "hello"
        // becomes the JSON of LongTextMessage("hello", null).
        if ("text/longplain".equals(msgType) && LongTextMessage.parseJsonString(content) == null) {
            LongTextMessage message = new LongTextMessage(content, null);
            content = JsonUtils.toJson(message);
        }
        // Request code 1401 ties the selection result back to onActivityResult.
        ContactSelectWithInfo contactSelect = ContactSelectHelper.getInstance().createSelectInfo(1401, 3);
        contactSelect.showTag = true;
        MessageModuleUtils.handleSelectedContacts(this, callerNames, contactSelect);
    }


    private void forwardMessage(String account, String collectKey) {
        // Opens the multi-select contact-or-group picker with preview for request 1401; what gets
        // sent comes from the fields set in onContextItemSelected.
        ContactSelectWithInfo select = ContactSelectHelper.getInstance().createSelectInfo(1401, 3);
        MessageModuleUtils.getContactSelectPostcard(this, select,
                MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW, 1).navigation(this, 1401);
    }

    private void deleteCollect(int position, String collectId) {
        // Replaces any earlier observer and skips the result already held; the position is stored
        // when the result arrives so DelCompleted removes the matching row.
        viewModel.getDeleteResult().removeObservers(this);
        final DataResult<SipSoltaVia> previous = viewModel.getDeleteResult().getValue();
        viewModel.getDeleteResult().observe(this, input -> {
            // The value already held is delivered again when observe attaches, and this reference
            // check drops it so only the new delete result is handled.
            if (input == previous) {
                return;
            }
            selectedPosition = position;
            dispatchState(this, input);
        });
        viewModel.deleteCollect(collectId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem addBtn = menu.add(0, ADD_MENU_ID, 0, this.getString(R.string.collect_msg_add));
        addBtn.setIcon(SkinManager.getInstance().getSkinDrawable(R.drawable.create_conversation_selector))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == ADD_MENU_ID) {
            // The add button opens AddCollectActivity with REQUEST_ADD_COLLECT.
            startActivityForResult(new Intent(this, AddCollectActivity.class), REQUEST_ADD_COLLECT);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void dispatchState(MyCollectActivity activity, DataResult<SipSoltaVia> input) {
        activity.handleState(input);
    }

    /**
     * result.status selects the branch. Every branch except Loading closes the waiting dialog, and
     * updateEmptyView runs after all of them.
     */
    private void handleState(DataResult<SipSoltaVia> result) {
        switch (result.status) {
            case Content:
                // The list reference is replaced, not merged, so later positions refer to this
                // data.
                collects = result.dataList;
                adapter.setCollects(collects);
                waitingDialog.dismissDialog();
                break;
            case Loading:
                waitingDialog.showWithResId(R.string.loading);
                break;
            case Completed:
                waitingDialog.dismissDialog();
                break;
            case Empty:
                waitingDialog.dismissDialog();
                break;
            case DelCompleted:
                waitingDialog.dismissDialog();
                // Only status code 200 removes the stored row, refreshes the adapter and deletes
                // the file at collectKey.
                if (result.statusCode == 200) {
                    collects.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    FileUtils.deleteFile(collectKey);
                }
                break;
            case DelError:
                waitingDialog.dismissDialog();
                // A DelError carrying status 200 shows no toast.
                if (result.statusCode != 200) {
                    ToastUtils2.show(getContext(), getContext().getString(R.string.collect_msg_del_failed),
                            Toast.LENGTH_SHORT);

                }
                break;
            default:
                break;
        }
        updateEmptyView();
    }

    private void sendCollect(String content, String to, String msgType) {
        // For text/imagetext the key sent becomes forwardTarget; for example, a record with group
        // id g1 sends g1 as the key.
        if ("text/imagetext".equals(msgType)) {
            collectKey = forwardTarget;
        }
        // Builds one entity per recipient, carrying collectKey, and broadcasts it.
        FileMessageEntity fileMessageEntity = new FileMessageEntity(msgType, content, to, 0, collectKey);
        HttpMessageUtils.sendMessageEntityBroadcast(this, fileMessageEntity);
    }

    @Override
    public void onMessageClick(SipSoltaVia collectMessage, String skipUrl) {
        // Only text/actions does anything: it opens the skip URL with the record in extras under
        // sip_msg_collect; text/plain and other types are ignored.
        if (collectMessage != null) {
            if (TextUtils.equals("text/plain", collectMessage.msgType)) {
            } else if ("text/actions".equals(collectMessage.msgType)) {
                Bundle extras = new Bundle();
                extras.putSerializable("sip_msg_collect", collectMessage);
                EduWebUtils.startWithPost(this, skipUrl, extras);
            }
        }
    }

    private void updateEmptyView() {
        // A null list leaves the empty view hidden; only an empty list shows it.
        if (collects != null && collects.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (waitingDialog != null) {
            // Pending dialog messages are cleared so none of them runs after destroy.
            waitingDialog.removeCallbacksAndMessages(null);
            waitingDialog = null;
        }
    }
}
