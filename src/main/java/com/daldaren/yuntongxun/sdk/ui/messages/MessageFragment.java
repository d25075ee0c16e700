/*
 * Runs one conversation screen. A CursorLoader over the thread's messages feeds MessageAdapter.
 * The child MessageInputFragment reports typed text, media, files and menu picks back through the
 * InputCallback methods, which address each entity to the conversation key and broadcast it
 * through HttpMessageUtils. remoteUsername is the state most paths read: readArguments sets it,
 * and handleNewIntent swaps it in place after saving the old draft, then clears group, meeting and
 * secret state, restarts the robot socket and reloads. Row long-press actions come through
 * MessageMenuListener and act on the adapter's current message, while forward, urgent and settings
 * results return through onActivityResult.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.daldaren.component.commonlib.api.ContactSelectWithInfo;
import com.daldaren.component.commonlib.api.at.DraftBean;
import com.daldaren.component.commonlib.api.FileMessageEntity;
import com.daldaren.component.commonlib.api.Group;
import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.api.ImageMessageEntity;
import com.daldaren.component.commonlib.api.LocalAlbum;
import com.daldaren.component.commonlib.api.VideoMessageEntity;
import com.daldaren.component.commonlib.api.TextMessageEntity;
import com.daldaren.component.commonlib.api.message.ApiActionMessageBean;
import com.daldaren.component.commonlib.api.message.MessageRecordBean;
import com.daldaren.component.commonlib.api.message.MessageRecordItemBean;
import com.daldaren.component.commonlib.api.message.PinMessageBean;
import com.daldaren.component.commonlib.api.message.SecretTextMessageBean;
import com.daldaren.component.commonlib.api.reply.ReferContentBean;
import com.daldaren.component.commonlib.api.reply.ReplyContentBean;
import com.daldaren.component.commonlib.api.reply.ReplyMessageBean;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.api.message.UrgentMessageBean;
import com.daldaren.component.commonlib.api.message.UrgentUserBean;
import com.daldaren.component.commonlib.app.BasicFragment;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.db.room.entity.MeetingInfo;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups;
import com.daldaren.yuntongxun.sdk.ui.messages.multi.MessageBottomButtonsFragment;
import com.daldaren.yuntongxun.sdk.ui.messages.multi.MultiChoicePresenter;
import com.daldaren.yuntongxun.sdk.ui.messages.multi.NewBottomMultiButtons;
import com.daldaren.yuntongxun.sdk.widgets.OnGoingAIMeetingPopupWindow;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import app.message.bubble.MessageAdapterInterface;
import app.soltavia.SoltaViaHelper;
import app.soltavia.SoltaViaManager;
import app.util.AppLog;
import app.util.IdGenerator;
import app.util.JsonUtils;
import app.util.MessageDraftsManager;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.chat.actionmenu.ActionMenuLayouter;
import app.publicaccount.PublicAccountApi;
import app.router.EduWebUtils;
import app.transfer.ProcessNotifyInterface;
import com.daldaren.basicres.api.GroupMemberViewType;
import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.component.commonlib.api.VideoMessage;
import com.daldaren.component.commonlib.db.room.entity.ActionMenu;
import com.daldaren.yuntongxun.sdk.ui.camera.ShootingActivity;
import com.daldaren.yuntongxun.sdk.ui.camera.ShootingPreviewActivity;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.yuntongxun.sdk.widgets.MsgDetailDialog;
import app.util.ToastUtils2;
import com.daldaren.yuntongxun.sdk.ui.contacts.GroupMemberActivity;
import org.json.JSONException;

/**
 * The chat with one contact, group or mass: the message list of the thread (MessageAdapter over
 * the thread cursor) and the input bar (MessageInputFragment), which hands what it collects to the
 * InputCallback methods below. Hosted by MessageActivity, or by HDConversationsFragment on pads.
 */
public class MessageFragment extends BasicFragment implements MessageInputFragment.InputCallback, MessageAdapterInterface {
    public static final String TAG = "MessageFragment";

    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_UNREAD_COUNT = "extra_unread_count";
    public static final String KEY_COUNT = "key_count";
    public static final String KEY_GROUP_INFO_CHANGED = "key_group_info_changed";
    public static final String EXTRA_GROUP_CHANGED = "extra_group_changed";
    public static final int REQUEST_FORWARD = 1300;
    /**
     * These request codes double as the toolbar item ids in onCreateOptionsMenu, so one constant
     * names both the menu item and the result it comes back with.
     */
    public static final int REQUEST_GROUP_INFO = 1301;
    public static final int REQUEST_CHAT_INFO = 1302;
    public static final int REQUEST_URGENT = 1303;
    /**
     * The action value that showMessageMenu treats as an avatar long press; any other value is
     * ignored there.
     */
    public static final int LONG_PRESS_ACTION = 1;
    public static final char AT_SYMBOL = '@';

    /**
     * Id of the single loader this fragment runs; initLoader and restartLoader both use it, so a
     * restart replaces the same query.
     */
    private static final int LOADER_MESSAGES = 0x6d;

    /** The activity hosting the chat screen. */
    public interface FragmentCallbacks {
        void finishPage();
    }

    /**
     * The conversation key: sends, the loader URI, drafts and every chat-type check read it, and
     * handleNewIntent replaces it when the screen is reused.
     */
    private String remoteUsername;
    private String remoteName;
    /** The message a list went to (HttpMessageUtils.gotoMessagePage): the chat opens at it, not at its end. */
    private String messageId;
    /** The chat's rows when it went to that message; a reload with as many only updated a row. */
    private int rowsAtMessage = -1;
    private int unreadCount;
    private ListView listView;
    private MessageAdapter adapter;
    private MessageInputFragment inputFragment;
    private MultiChoicePresenter multiChoicePresenter;
    private Group chatInfo;
    private MeetingInfo meetingInfo;
    private OnGoingAIMeetingPopupWindow onGoingMeetingWindow;
    /**
     * Mirrors the mute state that setGroupMuted also pushes into the input and the adapter; the
     * lock and edit checks below read it.
     */
    private boolean groupMuted;
    private boolean takingPhoto;
    /**
     * When true, sendText sends typed text as text/plainSecret; handleNewIntent clears it for the
     * next conversation.
     */
    private boolean joinSecretChat;
    private boolean currentTab = true;
    /**
     * Set by the urgent menu action before the member picker or confirm dialog opens, and read
     * later by notifyUrgentMembers, so it has to survive that round trip.
     */
    private SipMessage urgentMessage;
    /** The socket of a chat with an AI robot (the bundle's key_chatrobot_id); null for other chats. */
    private volatile MessageFragmentWebSocketClient robotClient;
    /**
     * Guards robotClient and robotGeneration together, so the connecting thread and a concurrent
     * stopRobot agree on whether a new socket is kept or closed.
     */
    private final Object robotLock = new Object();
    /** Counts the robot sockets given up; a socket made for an earlier count is closed, not kept. */
    private int robotGeneration;
    /**
     * Blocks a second startRobot for the same conversation; stopRobot clears it so the next
     * conversation can start its own.
     */
    private boolean robotStarted;

    /**
     * The number goes in through IdGenerator's arguments and the display name under EXTRA_NAME,
     * which readArguments reads back.
     */
    public static Bundle buildArguments(String number, String name) {
        Bundle args = IdGenerator.createArguments(number, null);
        args.putString(EXTRA_NAME, name);
        return args;
    }

    public static int firstRequestCode() {
        return REQUEST_GROUP_INFO;
    }

    public static int secondRequestCode() {
        return REQUEST_CHAT_INFO;
    }

    public int getLayoutId() {
        return R.layout.message_fragment;
    }

    public int getTitleStringId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before any view exists, so the loader, title and robot setup in
        // onViewCreated already have the conversation key.
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    /** A 1:1 chat's toolbar opens its settings (ChatMsgActivity); the result comes back as REQUEST_CHAT_INFO. */
    @Override
    public void onCreateOptionsMenu(@NonNull android.view.Menu menu, @NonNull android.view.MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A key that neither the person nor the group check accepts gets no settings item at all.
        if (isSingleChat()) {
            menu.add(android.view.Menu.NONE, REQUEST_CHAT_INFO, android.view.Menu.NONE, R.string.txt_setting_chat)
                    .setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else if (isGroupChat()) {
            // A group or mass chat opens its info screen; its changes come back as REQUEST_GROUP_INFO.
            menu.add(android.view.Menu.NONE, REQUEST_GROUP_INFO, android.view.Menu.NONE, R.string.group_info)
                    .setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull android.view.MenuItem item) {
        if (item.getItemId() == REQUEST_CHAT_INFO) {
            startActivityForResult(new Intent(getActivity(), ChatMsgActivity.class).putExtra("contactPhoto", remoteUsername), REQUEST_CHAT_INFO);
            return true;
        }
        if (item.getItemId() == REQUEST_GROUP_INFO) {
            // Mass chats open the mass info screen and other groups the group info screen; both
            // return under REQUEST_GROUP_INFO, which onActivityResult checks for change flags.
            Class<?> info = EduContacts.isMass(remoteUsername)
                    ? com.daldaren.yuntongxun.sdk.ui.contacts.mass.MassInfoActivity.class
                    : com.daldaren.yuntongxun.sdk.ui.contacts.GroupInfoActivity.class;
            startActivityForResult(new Intent(getActivity(), info).putExtra("contactPhoto", remoteUsername), REQUEST_GROUP_INFO);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void readArguments(Bundle args) {
        // Null arguments leave the previous conversation's fields unchanged.
        if (args == null) {
            return;
        }
        remoteUsername = args.getString(IdGenerator.EXTRA_FROM);
        remoteName = args.getString(EXTRA_NAME);
        messageId = args.getString(IdGenerator.EXTRA_MESSAGE_ID);
        // Reset so that the new conversation's first load is not mistaken for a row update of the
        // old one.
        rowsAtMessage = -1;
        // EXTRA_UNREAD_COUNT takes precedence, KEY_COUNT is the fallback, and 0 applies when
        // neither is present.
        unreadCount = args.getInt(EXTRA_UNREAD_COUNT, args.getInt(KEY_COUNT, 0));
    }

    /** The layout's toolbar, used when the host has none (MessageActivity); HD panes use the host's. */
    private Toolbar ownToolbar;

    @Override
    public Toolbar getToolbar() {
        // Falls back to the host's toolbar when this fragment did not set up its own.
        return ownToolbar != null ? ownToolbar : super.getToolbar();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's toolbar becomes the action bar only when the host supplies none and is a
        // MessageActivity; other hosts keep their own.
        if (super.getToolbar() == null && getActivity() instanceof MessageActivity) {
            ownToolbar = view.findViewById(R.id.message_toolbar);
            ownToolbar.setVisibility(View.VISIBLE);
            ((MessageActivity) getActivity()).setSupportActionBar(ownToolbar);
        }
        listView = view.findViewById(R.id.message_list_view);
        // Scoped to the activity, so every fragment of that activity asking for
        // MultiChoicePresenter shares this one choice state.
        multiChoicePresenter = new ViewModelProvider(requireActivity()).get(MultiChoicePresenter.class);
        // Starts without a cursor; onLoadData swaps in the loader's first result.
        adapter = new MessageAdapter(requireActivity(), null);
        adapter.setMessageFragment(this);
        adapter.setAdapterInterface(this);
        adapter.setFromGroup(isGroupChat());
        adapter.setItemClickListener(new MessageMenuListener());
        listView.setAdapter(adapter);
        // Rows show or drop their check boxes, and the bottom buttons go, as the choice mode changes.
        multiChoicePresenter.getMultiChoiceLiveData().observe(getViewLifecycleOwner(), mode -> {
            adapter.notifyDataSetChanged();
            if (!multiChoicePresenter.isActive()) {
                showBottomButtons(false);
            }
        });

        inputFragment = new MessageInputFragment();
        inputFragment.setMessageFragment(this);
        inputFragment.setInputCallback(this);
        // commitNow runs the transaction synchronously, so the child is attached before the code
        // below reaches inputFragment.
        getChildFragmentManager().beginTransaction().replace(R.id.message_input_container, inputFragment).commitNow();
        if (EduContacts.isPublic(remoteUsername)) {
            // A public account's chat offers the account's menus in place of the input.
            PublicAccountApi.fetchMenus(requireContext(), remoteUsername, new ProcessNotifyInterface() {
                public void onSuccess(String content) {
                    // The parse and the visibility change are posted to the view, so the input is
                    // touched on the UI thread.
                    view.post(() -> {
                        try {
                            actionMenus = ActionMenu.makeAll(content);
                        } catch (JSONException e) {
                            AppLog.d2(TAG, "menus " + e);
                            // On a parse error, actionMenus keeps its previous value and the menu
                            // visibility is left unchanged.
                            return;
                        }
                        // Menus show only when at least one item was parsed.
                        inputFragment.setMenusVisible(!actionMenus.isEmpty());
                    });
                }

                public void onFailure(int statusCode) {
                }

                public void onComplete(int statusCode, String content) {
                }
            });
        }

        // An empty passed name falls back to the cached caller info's name for the key.
        setTitle(TextUtils.isEmpty(remoteName) ? CallerInfo.getCallerInfoFromCache(getContext(), remoteUsername).name : remoteName);
        // Both the id and the callbacks belong to this fragment; refreshList later restarts this
        // same loader.
        LoaderManager.getInstance(this).initLoader(LOADER_MESSAGES, null, this);
        markRead();
        // Cleared for each new view, so onStart restores the draft again after the view is
        // recreated.
        draftRestored = false;
        // Null arguments or a missing robot id start nothing.
        startRobot(getArguments() == null ? null : getArguments().getString("key_chatrobot_id"));
        if (isGroupChat()) {
            // A meeting booked for the group shows its bar in the input (MessageFragmentShowMeeting).
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, (scope, continuation) -> MessageFragmentShowMeetingKt.showMeeting(this, remoteUsername, continuation));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also bumps the generation, so a socket that is still connecting gets closed once its
        // constructor returns.
        stopRobot();
    }

    /** Connects the robot socket of a robot chat, once per conversation. */
    private void startRobot(String robotId) {
        if (!TextUtils.isEmpty(robotId) && !robotStarted) {
            // The client connects in its constructor, so it is made off the main thread.
            robotStarted = true;
            Context context = requireContext().getApplicationContext();
            // Captures the generation at start. If stopRobot runs before the client exists, the
            // two counts differ and the new client is closed instead of stored. For example, the
            // start captures 0, a stop makes it 1, and the thread then sees 0 != 1.
            int generation = robotGeneration;
            new Thread(() -> {
                MessageFragmentWebSocketClient client = new MessageFragmentWebSocketClient(this, context, remoteUsername, robotId);
                synchronized (robotLock) {
                    if (generation == robotGeneration) {
                        robotClient = client;
                        return;
                    }
                }
                // The client is closed outside the lock, through closeRobot's own thread.
                closeRobot(client);
            }).start();
        }
    }

    /** Gives up the robot socket: the connected one is closed, and one still connecting is closed once made. */
    private void stopRobot() {
        MessageFragmentWebSocketClient client;
        synchronized (robotLock) {
            // Incremented under the same lock the start thread checks, so a client is owned by
            // exactly one side: the field, or the late-start branch that closes it.
            robotGeneration++;
            client = robotClient;
            robotClient = null;
        }
        // Lets a later startRobot, for example after handleNewIntent, connect again.
        robotStarted = false;
        if (client != null) {
            closeRobot(client);
        }
    }

    /** Closing also stops the socket's heartbeat, which would reconnect it. */
    private static void closeRobot(MessageFragmentWebSocketClient client) {
        // closeBlocking waits for the close handshake, so it runs on a fresh thread rather than
        // the caller's.
        new Thread(() -> {
            try {
                client.closeBlocking();
            } catch (InterruptedException e) {
                AppLog.d2(TAG, "robot socket close interrupted");
            }
        }).start();
    }

    /** The input's views exist from here on (the input fragment is created after onViewCreated). */
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the screen; restoring only once per view keeps text
        // typed since then from being overwritten.
        if (!draftRestored) {
            draftRestored = true;
            restoreDraft();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The key is encoded into the thread path, so a key containing reserved characters still
        // forms one path segment.
        Uri uri = SipMessage.THREAD_ID_URI_BASE.buildUpon().appendEncodedPath(Uri.encode(remoteUsername)).build();
        // Ordered oldest first, so the last adapter position holds the newest message.
        return new CursorLoader(requireContext(), uri, null, null, null, "date ASC");
    }

    @Override
    public void onLoadData(Loader<Cursor> loader, Cursor data) {
        if (adapter != null) {
            adapter.swapCursor(data);
        }
        if (data != null && listView != null) {
            // The default target is the last, newest row; with zero rows this becomes -1.
            int position = adapter.getCount() - 1;
            if (messageId != null) {
                // Scans the cursor for the row whose _id equals messageId; the adapter shares this
                // cursor, and it is left at the match or at the last row tried.
                for (int i = 0; i < data.getCount(); i++) {
                    if (data.moveToPosition(i) && messageId.equals(data.getString(data.getColumnIndexOrThrow("_id")))) {
                        // The whole thread is loaded: the list goes to the message, which flashes once (flashSelectedBackground).
                        position = i;
                        adapter.setSelectPosition(i);
                        rowsAtMessage = data.getCount();
                        break;
                    }
                }
                // Cleared whether or not the row was found, so later loads do not search again.
                messageId = null;
            } else if (data.getCount() == rowsAtMessage) {
                return; // a row's update (such as the @ mark its binding clears): the list stays at the message
            }
            listView.setSelection(position);
        }
    }

    private void markRead() {
        // Needs both a key and an attached context.
        if (!TextUtils.isEmpty(remoteUsername) && getContext() != null) {
            HttpMessageUtils.markConversationRead(getContext(), remoteUsername);
        }
    }

    public void refreshList() {
        // Does nothing while the fragment is not added.
        if (isAdded()) {
            LoaderManager.getInstance(this).restartLoader(LOADER_MESSAGES, null, this);
        }
    }

    // ---- conversation ----

    public String getRemoteUsername() {
        // All five of these getters return the same conversation key, remoteUsername.
        return remoteUsername;
    }

    public String getRemoteNumber() {
        return remoteUsername;
    }

    public String getContactId() {
        return remoteUsername;
    }

    public String getCurrentUserName() {
        return remoteUsername;
    }

    public String getConversationKey() {
        return remoteUsername;
    }

    public boolean isGroupChat() {
        return EduContacts.isGroup(remoteUsername);
    }

    public boolean isSingleChat() {
        return EduContacts.isPerson(remoteUsername);
    }

    public boolean isMyPcAccount() {
        // True for a chat with the signed-in account itself; isPickerCameraEnabled turns the
        // camera off in that case.
        return remoteUsername != null && remoteUsername.equals(SipProfile.getCurrentAccountUsername());
    }

    /** Public accounts and mass messages get no reply, forward or media menus. */
    public boolean isRestrictedChat() {
        return EduContacts.isPublic(remoteUsername) || EduContacts.isMass(remoteUsername);
    }

    /** A muted group limits what members can do with messages. */
    public boolean isGroupLimited() {
        return isGroupChat() && groupMuted;
    }

    public boolean isEditDisabled() {
        // Restricted chats and any muted chat disable editing, not only muted groups.
        return isRestrictedChat() || groupMuted;
    }

    public boolean isInputActionsLocked() {
        return groupMuted;
    }

    public boolean isPickerCameraEnabled() {
        return !isMyPcAccount();
    }

    public boolean isSecretChat() {
        return joinSecretChat;
    }

    public void setJoinSecretChat(boolean join) {
        joinSecretChat = join;
        if (inputFragment != null) {
            // The input's menu pager is rebuilt so that it follows the new secret-chat mode.
            inputFragment.refreshMenusPager(true);
        }
    }

    public boolean isMultiChoiceMode() {
        return multiChoicePresenter != null && multiChoicePresenter.isMultiChoiceMode();
    }

    public Group getChatInfo() {
        return chatInfo;
    }

    public MessageInputFragment getInputFragment() {
        return inputFragment;
    }

    public static MessageInputFragment findInputFragment(MessageFragment fragment) {
        return fragment.inputFragment;
    }

    /** Bottom edge on screen of the message list; a row's menu opens above or below the row within it. */
    public int getPopupAnchor() {
        // getLocationOnScreen gives the top-left corner, and adding the height gives the bottom.
        // For example, a top of 200 px and a height of 1000 px give 1200.
        int[] location = new int[2];
        listView.getLocationOnScreen(location);
        return location[1] + listView.getHeight();
    }

    public Toolbar getToolBar() {
        return getToolbar();
    }

    public void setTitle(CharSequence title) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void setSubtitle(CharSequence subtitle) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setSubtitle(subtitle);
        }
    }

    /** Groups show their member count under the name; others show nothing. */
    public String buildSubtitle() {
        // For example, 12 members give "(12)". Missing info or an empty member list gives null,
        // which setSubtitle passes straight to the toolbar.
        if (chatInfo != null && chatInfo.getMembers() != null && !chatInfo.getMembers().isEmpty()) {
            return "(" + chatInfo.getMembers().size() + ")";
        }
        return null;
    }

    public void markCurrentTab(boolean current) {
        currentTab = current;
        // Becoming the current tab marks the thread read; leaving it changes nothing else.
        if (current) {
            markRead();
        }
    }

    public boolean onBackPressed() {
        // Back first leaves multi-choice mode and is consumed; otherwise the draft is saved, and
        // returning false lets the host handle the press.
        if (isMultiChoiceMode()) {
            multiChoicePresenter.clearChoice();
            showBottomButtons(false);
            return true;
        }
        if (inputFragment != null) {
            inputFragment.updateDraft(true);
        }
        return false;
    }

    public void onAppBackground() {
        if (inputFragment != null) {
            inputFragment.updateDraft(true);
        }
    }

    /** A reused screen (HD pane or onNewIntent) switches to the conversation in args. */
    public void onNewArguments(Bundle args) {
        // The outgoing conversation's draft is saved before the new arguments replace the key.
        prepareNewIntent();
        handleNewIntent(args);
    }

    public void prepareNewIntent() {
        if (inputFragment != null) {
            inputFragment.updateDraft(true);
        }
    }

    public void handleNewIntent(Bundle args) {
        readArguments(args);
        // Per-conversation state of the old chat is dropped before the new one loads.
        chatInfo = null;
        meetingInfo = null;
        joinSecretChat = false;
        // Goes through the static setter so that the input and the adapter are unmuted too.
        setGroupMuted(this, false);
        // The old chat's robot socket is closed even when the new chat has none.
        stopRobot();
        // While the fragment is not added, only the fields change; the view work waits for
        // onViewCreated.
        if (isAdded()) {
            // The new conversation may be a robot chat of its own.
            startRobot(args == null ? null : args.getString("key_chatrobot_id"));
            setTitle(TextUtils.isEmpty(remoteName) ? CallerInfo.getCallerInfoFromCache(getContext(), remoteUsername).name : remoteName);
            adapter.setFromGroup(isGroupChat());
            refreshList();
            markRead();
            inputFragment.refreshMenusPager(true);
            restoreDraft();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward and urgent results are handled here and return early; every other result goes on
        // to the input fragment.
        if (requestCode == REQUEST_FORWARD) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                forwardToSelected(data);
            }
            return;
        }
        if (requestCode == REQUEST_URGENT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<GroupMember> members = data.getParcelableArrayListExtra(
                        GroupMemberActivity.EXTRA_SELECT_MEMBER);
                // A null member list from the picker is ignored inside confirmUrgent.
                confirmUrgent(members);
            }
            return;
        }
        if (inputFragment != null) {
            inputFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Group settings may rename or mute the group; the list picks it up on the next load.
        if (resultCode == Activity.RESULT_OK && data != null
                && (data.getBooleanExtra(KEY_GROUP_INFO_CHANGED, false) || data.getBooleanExtra(EXTRA_GROUP_CHANGED, false))) {
            // Either extra counts as a change; the held chatInfo is bound again and the list
            // reloaded.
            refreshGroupInfo();
        }
    }

    // ---- group ----

    public void bindGroup(Group group) {
        chatInfo = group;
        // An empty group name keeps the current title.
        if (!TextUtils.isEmpty(group.getName())) {
            setTitle(group.getName());
        }
        setSubtitle(buildSubtitle());
    }

    public static void setGroupMuted(MessageFragment fragment, boolean muted) {
        // Keeps the flag and both views in step; each view is skipped while it has not been
        // created yet.
        fragment.groupMuted = muted;
        if (fragment.inputFragment != null) {
            fragment.inputFragment.setMuted(muted);
        }
        if (fragment.adapter != null) {
            fragment.adapter.setMuted(muted);
        }
    }

    public static void refreshGroupMenus(MessageFragment fragment) {
        if (fragment.getActivity() != null) {
            // Makes the activity rebuild the toolbar items.
            fragment.getActivity().invalidateOptionsMenu();
        }
    }

    public void refreshGroupInfo() {
        if (chatInfo != null) {
            bindGroup(chatInfo);
        }
        refreshList();
    }

    public void setGroupAdminName(String groupId) {
        if (meetingInfo != null) {
            showMeetingInfo(meetingInfo);
        }
    }

    // ---- meeting groups ----

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public void updateMeetingInfo(MeetingInfo info) {
        meetingInfo = info;
        showMeetingInfo(info);
    }

    public void showMeetingInfo(MeetingInfo info) {
        // Before the input exists, nothing is shown; updateMeetingInfo has still kept the info in
        // meetingInfo.
        if (inputFragment == null) {
            return;
        }
        // The panel shows for non-null info and hides for null.
        inputFragment.setMeetingPanelVisible(info != null);
        if (info != null) {
            inputFragment.updateMeetingPanel(info);
        }
    }

    public void onMeetingPanelChanged() {
        if (listView != null && adapter != null) {
            // Scrolls to the last, newest row.
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    public static void onMeetingEnded(MessageFragment fragment, MeetingInfo info) {
        // The ended meeting's info replaces the held one, and the panel content is updated while
        // its visibility is left as it is.
        fragment.meetingInfo = info;
        if (fragment.inputFragment != null) {
            fragment.inputFragment.updateMeetingPanel(info);
        }
    }

    public static void refreshMeetingUi(MessageFragment fragment, MeetingInfo info) {
        fragment.showMeetingInfo(info);
    }

    public static void updateMeetingStatusUi(MessageFragment fragment, String status, String title) {
        // An empty title keeps the current one, while the status always replaces the subtitle,
        // even with null.
        if (!TextUtils.isEmpty(title)) {
            fragment.setTitle(title);
        }
        fragment.setSubtitle(status);
    }

    public void writeMeetingMinutes() {
        // The order matters: showBottomButtons reads the presenter's mode when it decides whether
        // to add the minutes button.
        multiChoicePresenter.createMinutesChoice(requireContext(), true, remoteUsername);
        showBottomButtons(true);
    }

    public void onMinutesCreated() {
        // The choice is dismissed and the input bar is back before the list reloads.
        multiChoicePresenter.dismissChoice();
        showBottomButtons(false);
        refreshList();
    }

    public OnGoingAIMeetingPopupWindow getOnGoingMeetingWindow() {
        return onGoingMeetingWindow;
    }

    public void prepareAnnouncementWindow() {
        // Created lazily, only once, and only while a context is available.
        if (onGoingMeetingWindow == null && getContext() != null) {
            onGoingMeetingWindow = new OnGoingAIMeetingPopupWindow(getContext());
        }
    }

    public void showMeetingList(List<?> meetings) {
        prepareAnnouncementWindow();
        if (onGoingMeetingWindow != null) {
            onGoingMeetingWindow.setMeetings(meetings);
            onGoingMeetingWindow.showAt(getToolBar());
        }
    }

    // ---- dialogs ----

    public void dismissLoadingDialog() {
        // Both dialog methods close the same wait dialog.
        dismissWaitDialog();
    }

    public void dismissWaitingDialog() {
        dismissWaitDialog();
    }

    public void setTakingPhoto(boolean takingPhoto) {
        this.takingPhoto = takingPhoto;
    }

    // ---- multi choice ----

    /** Long-press "multi select": rows get check boxes and the bottom buttons replace the input bar. */
    public void startMultiChoice() {
        // The presenter enters choice mode first, so the observer in onViewCreated refreshes the
        // rows.
        multiChoicePresenter.startChoice();
        showBottomButtons(true);
    }

    private void showBottomButtons(boolean show) {
        // Does nothing before the view exists or if the layout lacks the container.
        View container = getView() == null ? null : getView().findViewById(R.id.message_bottom_buttons_container);
        if (container == null) {
            return;
        }
        container.setVisibility(show ? View.VISIBLE : View.GONE);
        // The input bar and the buttons swap places, so exactly one of them is visible.
        getView().findViewById(R.id.message_input_container).setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            ArrayList<Integer> buttons = new ArrayList<>();
            buttons.add(NewBottomMultiButtons.FORWARD);
            buttons.add(NewBottomMultiButtons.FORWARD_MERGE);
            buttons.add(NewBottomMultiButtons.COLLECT);
            buttons.add(NewBottomMultiButtons.DELETE);
            buttons.add(NewBottomMultiButtons.SCREENSHOT);
            if (multiChoicePresenter.isTextSelectMode()) {
                // Choosing messages for the meeting minutes (the meeting bar's "write minutes").
                buttons.add(0, NewBottomMultiButtons.MEETING_MINUTES);
            }
            // commitAllowingStateLoss lets this run even after state was saved, at the cost of
            // losing the change on restore.
            getChildFragmentManager().beginTransaction().replace(R.id.message_bottom_buttons_container,
                    MessageBottomButtonsFragment.Companion.newInstance(buttons, remoteUsername)).commitAllowingStateLoss();
        }
    }

    /** Picks the receivers; MsgForwardActivity then confirms and sends (merged as one record). */
    public void forwardMessages(List<?> messages, int buttonType) {
        ContactSelectWithInfo info = new ContactSelectWithInfo();
        info.selectMode = REQUEST_FORWARD;
        // At most 9 receivers can be picked.
        info.maxCount = 9;
        info.showEmpty = true;
        // The title carries the type that forwardToSelected checks: FORWARD_MERGE sends one merged
        // record, and any other button sends each message on its own.
        info.title = buttonType == NewBottomMultiButtons.FORWARD_MERGE ? "text/messageRecord" : "text/forward";
        // The chosen messages travel as JSON in subtitle, and forwardToSelected parses them back
        // as MessageRecordItemBean[].
        info.subtitle = JsonUtils.toJson(messages);
        Intent intent = new Intent(getActivity(), PickContactsOrGroups.class);
        intent.putExtra("selection_mode", MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW);
        intent.putExtra("contact_info", info);
        startActivityForResult(intent, REQUEST_FORWARD);
        // The choice is cleared as soon as the picker opens, not when its result arrives.
        multiChoicePresenter.clearChoice();
        showBottomButtons(false);
    }

    public void createSchedule(List<?> messages) {
        Intent intent = new Intent(getActivity(), com.daldaren.yuntongxun.sdk.ui.schedule.CreateScheduleActivity.class);
        // The chosen messages are passed as JSON, and multi-choice ends as soon as the schedule
        // screen opens.
        intent.putExtra("schedule_messages", JsonUtils.toJson(messages));
        startActivity(intent);
        multiChoicePresenter.clearChoice();
        showBottomButtons(false);
    }

    // ---- list rows (MessageAdapterInterface) ----

    /** Sends a failed message again under its own id, so the row is updated, not duplicated. */
    @Override
    public void resendMessage(SipMessage message) {
        // Only the type and body are copied from the failed message; the receiver is the current
        // chat.
        MessageEntity entity = new MessageEntity(message.getMimeType(), message.getBody(), remoteUsername);
        entity.setXmsgId(message.getX_msgid());
        entity.setNeedInsertDb(0);
        HttpMessageUtils.sendMessageEntityBroadcast(requireContext(), entity);
    }

    @Override
    public void onMessageClick(SipMessage message) {
        // Every row click goes to reeditMessage.
        reeditMessage(message);
    }

    /** A recalled message goes back into the input bar. */
    @Override
    public void reeditMessage(SipMessage message) {
        inputFragment.setReplyDraft(message);
    }

    @Override
    public void onActionClick(String action, String param) {
        // Only url actions with a non-empty param open a page; other actions are ignored.
        if ("url".equals(action) && !TextUtils.isEmpty(param)) {
            EduWebUtils.startWithPost(requireContext(), param);
        }
    }

    /** Long press on a group member's avatar: "name,number" becomes an @mention. */
    @Override
    public void showMessageMenu(int action, String content) {
        // lastIndexOf splits at the last comma, so "Ann, B,1001" gives the number 1001 and the
        // name "Ann, B".
        int comma = content == null ? -1 : content.lastIndexOf(',');
        // comma > 0 needs a non-empty name before the comma; a missing comma gives -1, and nothing
        // happens.
        if (action == LONG_PRESS_ACTION && comma > 0) {
            inputFragment.insertAtMember(content.substring(comma + 1), content.substring(0, comma), false);
        }
    }

    @Override
    public void beforeOpenDetail() {
        // The input's bottom panel is closed before a detail screen opens.
        inputFragment.hideBottomPanel();
    }

    @Override
    public void onFileReady() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        refreshList();
    }

    @Override
    public void notifyPlaybackChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayCompleted() {
        adapter.notifyDataSetChanged();
    }

    // ---- long-press menu of a row (MenuPopupWindow ids) ----

    /** The actions of a row's long-press menu, on the row the adapter marked current. */
    private class MessageMenuListener implements MenuPopupWindow.ItemClickListener {
        @Override
        public void onPositionClick(int id) {
            SipMessage message = adapter.getCurrentMessage();
            if (message == null || getContext() == null) {
                return;
            }
            // Forward, collect, recall-free actions and the work item use the original body when
            // it exists, else the displayed body; copy (1) and the full-text view (6) use the
            // displayed body.
            String body = message.getOrginalBody() != null ? message.getOrginalBody() : message.getBodyContent();
            switch (id) {
                case 1:
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                            requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(android.content.ClipData.newPlainText(null, message.getBodyContent()));
                    break;
                case 2:
                    forwardMessage(message, body);
                    break;
                case 3:
                    inputFragment.showReply(message);
                    break;
                case 4:
                    if (SoltaViaManager.getInstance().validateCollect(requireContext(), message.getMimeType(), message.getFilePath())) {
                        // The collected sender is the current user for outgoing messages, the
                        // group sender in groups, and otherwise the peer.
                        SoltaViaHelper.getInstance().collect(message.getX_msgid(), body, message.getMimeType(),
                                message.isOutgoing() ? SipProfile.getCurrentAccountUsername() : isGroupChat() ? message.getGroupFrom() : remoteUsername);
                        SoltaViaHelper.getInstance().collectWithDialog(requireContext());
                    }
                    break;
                case 7:
                    // The recall names the message by its x_msgid; the row turns into a notice once it is delivered.
                    send(new MessageEntity("text/cancel", message.getX_msgid()));
                    break;
                case 8:
                    HttpMessageUtils.deleteMessage(requireContext(), message);
                    // The list reloads right away, so the deleted row disappears.
                    refreshList();
                    break;
                case 13:
                    // Urgent: the peer of a 1:1 chat, or the group members picked next, after a confirm.
                    setUrgentMessage(message);
                    if (isGroupChat()) {
                        GroupMemberActivity.launchFromFragment(MessageFragment.this, remoteUsername,
                                GroupMemberViewType.URGENT_MESSAGE, REQUEST_URGENT);
                    } else {
                        ArrayList<GroupMember> peer = new ArrayList<>();
                        // The peer is wrapped as one GroupMember built from its key alone, so 1:1
                        // and group chats share confirmUrgent.
                        peer.add(new GroupMember(remoteUsername, remoteUsername, remoteUsername));
                        confirmUrgent(peer);
                    }
                    break;
                case 14:
                    startMultiChoice();
                    // Multi choice starts with this row already chosen.
                    multiChoicePresenter.selectMessage(message);
                    break;
                case 15:
                case 16:
                    // 15 pins and 16 unpins; both send a text/api action naming the message, the
                    // current user and the action.
                    String action = id == 15 ? ApiActionMessageBean.ACTION_PIN : ApiActionMessageBean.ACTION_UNPIN;
                    ApiActionMessageBean pin = new ApiActionMessageBean();
                    pin.action = action;
                    pin.content = JsonUtils.toJson(new PinMessageBean(message.getX_msgid(), SipProfile.getCurrentAccountUsername(), action));
                    // send addresses the entity to this chat.
                    send(new MessageEntity("text/api", JsonUtils.toJson(pin)));
                    break;
                case 5:
                    // The picture or video on the server is kept on the disk, as the circle's "save to disk" does.
                    String url = HttpMessageUtils.getMediaUrl(message.getMimeType(), message.getBodyContent());
                    // The size comes from the local copy when there is one, else it is 0.
                    long size = message.getFilePath() == null ? 0 : new java.io.File(message.getFilePath()).length();
                    Disk.saveFilesToCloud(requireContext(), url, size, new ProcessNotifyInterface() {
                        public void onSuccess(String content) {
                        }

                        public void onFailure(int statusCode) {
                        }

                        public void onComplete(int statusCode, String content) {
                            // The toast shows only for a 200 status while the fragment is still
                            // attached; failures give no feedback.
                            if (statusCode == 200 && getContext() != null) {
                                ToastUtils2.show(getContext(), R.string.success);
                            }
                        }
                    });
                    break;
                case 6:
                    // The whole text, where any part of it can be chosen and copied.
                    android.widget.TextView whole = new android.widget.TextView(requireContext());
                    whole.setText(message.getBodyContent());
                    whole.setTextIsSelectable(true);
                    // Adds 16 dp of padding on the left, top and right, and none at the bottom.
                    int pad = app.util.DeviceUtils.dpToPx(requireContext(), 16);
                    whole.setPadding(pad, pad, pad, 0);
                    new androidx.appcompat.app.AlertDialog.Builder(requireContext()).setView(whole)
                            .setPositiveButton(R.string.ok, null).show();
                    break;
                case 9:
                    // Who sent it, when, and when it came.
                    MsgDetailDialog detail = new MsgDetailDialog();
                    detail.setSender(senderName(message));
                    detail.setSendTime(message.getSendDate());
                    detail.setReceiveTime(message.getDate());
                    detail.showDialog(requireActivity(), requireActivity().getSupportFragmentManager());
                    detail.setTitleResId(R.string.detail);
                    detail.setButton2(R.string.ok, null);
                    detail.showIfNotAdded();
                    break;
                // Case 11 turns earpiece mode on and case 10 turns it off.
                case 10:
                case 11:
                    // The voice player plays by this mode (IMPluginManager.isSoftPhone); the menu then offers the other one.
                    IMPluginManager.getInstance(requireContext()).setEarpieceMode(id == 11);
                    break;
                case 12:
                    // Listed by the later-process thread (MessageThreadLaterProcessActivity) until handled there.
                    HttpMessageUtils.addLaterProcessMessage(requireContext(), message.getId());
                    break;
                // The body is first formatted by the same formatter the conversation list uses,
                // then handed to the instruction writer, type 2, for this chat.
                case 17:
                    // An instruction of this text, to this chat.
                    workPostcard("/work/writeworkactivity", 2)
                            .withString("key_work_content", HttpMessageUtils.formatMessageBody(message.getMimeType(), body, getResources()))
                            .navigation(requireContext());
                    break;
                case 18:
                    // The editor's picture is sent as a new image (EditImage.kt).
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(MessageFragment.this), EmptyCoroutineContext.INSTANCE,
                            CoroutineStart.DEFAULT, (scope, continuation) -> EditImageKt.editImage(message, MessageFragment.this, continuation));
                    break;
                // The secret file's id is parsed from the message body's JSON.
                case 19:
                    // Who has read the secret file, as Mine's secret files list them.
                    ARouter.getInstance().build("/clouddisk/mySecretCloudDiskViewListActivity")
                            .withString("key_id", NetDiskMessage.parseJsonString(message.getBodyContent()).getId())
                            .navigation(requireContext());
                    break;
                case 20:
                    // A schedule of this chat, its title from the text (the row's calendar bar too).
                    com.daldaren.yuntongxun.sdk.ui.schedule.CreateScheduleActivity.Companion.startActivity(requireContext(), remoteUsername, body);
                    break;
                default:
                    // Unknown ids are only logged.
                    AppLog.d2(TAG, "menu " + id);
                    break;
            }
        }

        @Override
        public void onEmojiClick(String emoji) {
            SipMessage message = adapter.getCurrentMessage();
            if (message == null || getContext() == null) {
                return;
            }
            // The reply names the message (its x_msgid), who and the emoji; the own row shows it at once.
            String reply = JsonUtils.toJson(new ReferContentBean(message.getX_msgid(), CallerInfo.getCurrentUserCnName(), emoji, message.getMimeType()));
            // send addresses the reply to this chat.
            send(new MessageEntity("text/emojiReply", reply));
            // Applied locally as well, with the current user as the replier, instead of waiting
            // for the sent message to come back.
            HttpMessageUtils.processEmojiReply(requireContext(), SipProfile.getCurrentAccountUsername(), reply);
        }
    }

    /** One message to people or groups picked next; MsgForwardActivity shows it before it goes. */
    private void forwardMessage(SipMessage message, String body) {
        ContactSelectWithInfo info = new ContactSelectWithInfo();
        info.selectMode = REQUEST_FORWARD;
        info.maxCount = 9;
        info.showEmpty = true;
        // The single message travels in the select info: its type in title, its body in subtitle
        // and its local path in hint. forwardToSelected resends title and subtitle as a new
        // message for any type other than the two record types.
        info.title = message.getMimeType();
        info.subtitle = body;
        info.hint = message.getFilePath();
        Intent intent = new Intent(getActivity(), PickContactsOrGroups.class);
        intent.putExtra("selection_mode", MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW);
        intent.putExtra("contact_info", info);
        startActivityForResult(intent, REQUEST_FORWARD);
    }

    /** The picked receivers of a forward (PickContactsOrGroups result): the message(s), then the added text. */
    @SuppressWarnings("unchecked")
    private void forwardToSelected(Intent data) {
        // A map keyed by receiver; only its keys are used.
        java.util.HashMap<String, String> selected = (java.util.HashMap<String, String>) data.getSerializableExtra("selected_contacts");
        ContactSelectWithInfo info = data.getParcelableExtra("selected_contacts_multi");
        MessageEntity extra = data.getParcelableExtra("selected_contacts_message");
        // If any part is missing, the whole forward is dropped.
        if (selected == null || info == null || TextUtils.isEmpty(info.title)) {
            return;
        }
        // For each receiver, the content goes first, then the text added in the picker, if any.
        for (String to : selected.keySet()) {
            if ("text/forward".equals(info.title) || "text/messageRecord".equals(info.title)) {
                // The list is parsed again for each receiver; an unparsable list skips that
                // receiver, including its added text.
                MessageRecordItemBean[] items = JsonUtils.fromJson(info.subtitle, MessageRecordItemBean[].class);
                if (items == null) {
                    continue;
                }
                if ("text/messageRecord".equals(info.title)) {
                    MessageRecordBean record = new MessageRecordBean();
                    // The merged record is titled with this chat's cached name.
                    record.setTitle(CallerInfo.getCallerInfoFromCache(getContext(), remoteUsername).name);
                    record.setMessageList(java.util.Arrays.asList(items));
                    HttpMessageUtils.forwardMessage(requireContext(), new MessageEntity("text/messageRecord", JsonUtils.toJson(record), to));
                } else {
                    for (MessageRecordItemBean item : items) {
                        HttpMessageUtils.forwardMessage(requireContext(), new MessageEntity(item.getType(), item.getContent(), to));
                    }
                }
            } else {
                HttpMessageUtils.forwardMessage(requireContext(), new MessageEntity(info.title, info.subtitle, to));
            }
            if (extra != null && !TextUtils.isEmpty(extra.getBody())) {
                // The same extra entity object is readdressed for each receiver before it is
                // broadcast.
                extra.setTo(to);
                HttpMessageUtils.sendMessageEntityBroadcast(requireContext(), extra);
            }
        }
        // Reported once for this chat, not once per receiver.
        HttpMessageUtils.notifyMessageSent(requireContext(), remoteUsername);
    }

    // ---- sending (MessageInputFragment.InputCallback) ----

    private void send(MessageEntity entity) {
        entity.setTo(remoteUsername);
        HttpMessageUtils.sendMessageEntityBroadcast(requireContext(), entity);
    }

    @Override
    public void sendText(String text) {
        // A robot chat takes precedence over secret and normal sending.
        if (robotClient != null) {
            // A question to the robot: stored with its placeholder answer, then sent on the socket.
            robotClient.insertAiChat(text, true, app.util.ServerTime.currentTimeMillis(), null);
            robotClient.send(com.daldaren.component.commonlib.api.aichat.ChatRobotConversationBean.Companion.getConversationType(), text);
        } else if (isSecretChat()) {
            send(new MessageEntity("text/plainSecret", JsonUtils.toJson(new SecretTextMessageBean(text))));
        } else {
            // A quoted message makes it a reply; @mentions travel with the text (x-at).
            SipMessage reply = inputFragment.getReplyMessage();
            // A reply wraps the typed text together with a reference to the quoted message: its
            // x_msgid, sender name, body and type.
            TextMessageEntity entity = reply == null ? new TextMessageEntity("text/plain", text)
                    : new TextMessageEntity("text/reply", JsonUtils.toJson(new ReplyMessageBean(new ReplyContentBean(text),
                    new ReferContentBean(reply.getX_msgid(), senderName(reply), reply.getBodyContent(), reply.getMimeType()))));
            List<String> at = inputFragment.getInputEditor().getAtNumList();
            if (at != null && !at.isEmpty()) {
                // For example, mentions of 1001 and 1002 travel as "1001,1002".
                entity.setAtNumber(TextUtils.join(",", at));
            }
            send(entity);
        }
        // The reply state is cleared after every path, robot and secret included.
        inputFragment.clearReplyState();
    }

    private String senderName(SipMessage message) {
        // Own messages carry the current user's name; other messages use the cached nickname of
        // the group sender or of the peer.
        if (message.isOutgoing()) {
            return CallerInfo.getCurrentUserCnName();
        }
        String from = isGroupChat() ? message.getGroupFrom() : remoteUsername;
        return CallerInfo.getCallerInfoFromCache(getContext(), from).getNickName();
    }

    @Override
    public void sendMessage(String json, String type, String url, int length) {
        // A camera photo comes as a local path with no body; it goes up like a picked image.
        if (type.startsWith("image/") && TextUtils.isEmpty(json) && !TextUtils.isEmpty(url)) {
            // Sent compressed and not burn-after-reading.
            sendImage("", type, url, length, true, false);
            return;
        }
        send(new MessageEntity(type, json));
    }

    @Override
    public void sendReceipt(String receipt, String type) {
        send(new MessageEntity(type, receipt));
    }

    @Override
    public void sendImage(String text, String mime, String path, int length, boolean needCompress, boolean burn) {
        // Burn-after-reading replaces the mime type with text/burnAway.
        ImageMessageEntity entity = new ImageMessageEntity(burn ? "text/burnAway" : mime, text, length, path, needCompress);
        entity.setTo(remoteUsername);
        HttpMessageUtils.sendMessageEntityBroadcast(requireContext(), entity);
    }

    @Override
    public void sendLatestPhoto(String path) {
        // The photo just taken is offered; it goes only when the user presses send.
        android.widget.ImageView preview = new android.widget.ImageView(requireContext());
        preview.setImageURI(android.net.Uri.fromFile(new java.io.File(path)));
        // The dialog holds only the preview; cancel drops the photo without sending it.
        new androidx.appcompat.app.AlertDialog.Builder(requireContext()).setView(preview)
                .setPositiveButton(R.string.send, (dialog, which) -> sendImage("", "image/jpeg", path, 0, true, false))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void sendVoice(String filePath, long duration) {
        // The duration is cast to int, and the entity type is audio/basic.
        FileMessageEntity entity = new FileMessageEntity("audio/basic", (int) duration, filePath);
        entity.setTo(remoteUsername);
        HttpMessageUtils.sendMessageEntityBroadcast(requireContext(), entity);
    }

    @Override
    public void sendVideo(String type, String path, LocalAlbum album, boolean burn) {
        // A burn-after-reading video goes as text/burnAway, as an image does; its bean wraps the body.
        VideoMessageEntity entity = new VideoMessageEntity(burn ? "text/burnAway" : type, album.duration == null ? 0 : album.duration.intValue(), path, album.thumbnailPath);
        entity.setTo(remoteUsername);
        HttpMessageUtils.sendMessageEntityBroadcast(requireContext(), entity);
    }

    @Override
    public void sendFile(LocalAlbum album, boolean isSecret, String displayName) {
        // Secret files take their own share path and never the normal one.
        if (isSecret) {
            ShareLocalFileKt.shareSecretFile(this, requireActivity(), album);
            return;
        }
        shareLocalFile(requireActivity(), album, displayName);
    }

    /** Local files go up to the cloud recent-send area first; the notifier then sends the link. */
    public void shareLocalFile(Activity activity, LocalAlbum album, String tmpName) {
        ShareLocalFileKt.shareLocalFile(this, activity, album, tmpName);
    }

    /** What the recorder (ShootingActivity, through its preview) hands back: a short video or a photo to send. */
    private final ActivityResultLauncher<Intent> shootingLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                Intent data = result.getData();
                // A cancelled or empty result sends nothing.
                if (result.getResultCode() != Activity.RESULT_OK || data == null) {
                    return;
                }
                // The preview reports whether it was a video. A video goes as video/mpeg with its
                // seconds and thumbnail; a photo goes through sendImage as a compressed JPEG.
                if (data.getBooleanExtra(ShootingPreviewActivity.KEY_IS_VIDEO, false)) {
                    VideoMessage video = data.getParcelableExtra(ShootingPreviewActivity.KEY_IMAGE_PATH);
                    VideoMessageEntity entity = new VideoMessageEntity("video/mpeg", video.getSeconds(), video.getVideo(), video.getThumb());
                    entity.setTo(remoteUsername);
                    HttpMessageUtils.sendMessageEntityBroadcast(requireContext(), entity);
                } else {
                    sendImage("", "image/jpeg", data.getStringExtra(ShootingPreviewActivity.KEY_IMAGE_PATH), 0, true, false);
                }
            });

    /**
     * The "+" items without an intent of their own: the short-video item opens the recorder,
     * collect the collection in its sender mode (the collect tapped there goes to this chat), and
     * approval, log and instruction the work writer of that type, through its type chooser.
     */
    @Override
    public void sendMenuAction(int labelId, int drawableId) {
        // Labels that match none of the branches below are only logged.
        AppLog.d2(TAG, "sendMenuAction " + labelId);
        if (labelId == R.string.little_video) {
            // The recorder reports back through shootingLauncher.
            ShootingActivity.Companion.startShooting(requireContext(), shootingLauncher);
        } else if (labelId == R.string.collect_message_text) {
            // The collection opens with this chat as its sender target.
            ARouter.getInstance().build("/collect/myCollectActivity").withString("sender", remoteUsername).navigation(requireContext());
        } else if (labelId == R.string.circle_type_name_approve) {
            workPostcard("/work/selectapprovetypeactivity", 3).navigation(requireContext());
        } else if (labelId == R.string.circle_type_name_log) {
            workPostcard("/work/selectlogtypeactivity", 1).navigation(requireContext());
        } else if (labelId == R.string.circle_type_name_instruction) {
            workPostcard("/work/writeworkactivity", 2).navigation(requireContext());
        }
    }

    /** A work item of that type (3 approval, 2 instruction, 1 log) addressed to this chat. */
    private Postcard workPostcard(String route, int circleType) {
        // Carries the circle type and this chat as the contact; callers add any further extras
        // before navigating.
        return ARouter.getInstance().build(route).withInt("circle_type", circleType).withString("key_contact", remoteUsername);
    }

    @Override
    public void showMenuPanel(LinearLayout menuPanel) {
        // Opening the panel first scrolls to the newest row; the public-account menus are laid out
        // only once they have been fetched.
        onMeetingPanelChanged();
        if (actionMenus != null) {
            ActionMenuLayouter.buildMenu(menuPanel, actionMenus, this::onActionSelected);
        }
    }

    /**
     * Null until a public account's menus are fetched and parsed.
     */
    private List<ActionMenu> actionMenus;

    /** A public-account menu item: a "view" item opens its page. */
    private void onActionSelected(ActionMenu action) {
        // Only view items open a page; other items are logged by key.
        if (ActionMenu.TYPE_VIEW.equals(action.getType())) {
            EduWebUtils.startWithPost(requireContext(), action.getUrl(), action.getName());
        } else {
            AppLog.d2(TAG, "menu action " + action.getKey());
        }
    }

    /** Keeps the unsent text of this conversation; an empty input drops the draft. */
    @Override
    public boolean saveDraft(boolean hasInput) {
        // Without an editor or a key, nothing is saved and false is returned.
        if (inputFragment == null || inputFragment.getInputEditor() == null || TextUtils.isEmpty(remoteUsername)) {
            return false;
        }
        DraftBean draft = new DraftBean();
        // With hasInput false, the saved draft has null text.
        draft.setDraft(hasInput ? inputFragment.getInputEditor().getText().toString() : null);
        MessageDraftsManager.getInstance(requireContext()).saveDraft(remoteUsername, draft);
        return true;
    }

    /**
     * Reset in onViewCreated and set in onStart, so restoreDraft runs once per view from that
     * path.
     */
    private boolean draftRestored;

    private void restoreDraft() {
        DraftBean draft = MessageDraftsManager.getInstance(requireContext()).getImageDraft(remoteUsername);
        // No draft or no editor leaves the input as it is.
        if (draft != null && inputFragment.getInputEditor() != null) {
            // The input fragment's flag is set before setText, so the editor change caused by the
            // restore happens with the flag already set.
            inputFragment.draftSkipPending = true;
            inputFragment.getInputEditor().setText(draft.getDraft());
        }
    }

    public static void sendEditedImage(MessageFragment fragment, SipMessage message) {
        // The edited picture at the message's file path goes out as a new, compressed JPEG.
        fragment.sendImage("", "image/jpeg", message.getFilePath(), 0, true, false);
    }

    public static void removeDiskFileMessage(MessageFragment fragment, SipMessage message) {
        HttpMessageUtils.deleteMessage(fragment.requireContext(), message);
        // The list reloads right away, so the removed row disappears.
        fragment.refreshList();
    }

    /** The message the urgent dialog was opened for. */
    public void setUrgentMessage(SipMessage message) {
        urgentMessage = message;
    }

    /**
     * Held in a field because the dialog keeps its buttons weakly; otherwise the listener could be
     * collected before the tap.
     */
    private UrgentMessageClickListener urgentClickListener;

    /** Asks before the chosen message goes to those members as urgent (the dialog keeps its buttons weakly). */
    private void confirmUrgent(ArrayList<GroupMember> members) {
        // No chosen members means no dialog.
        if (members == null || members.isEmpty()) {
            return;
        }
        BasicDialog dialog = new BasicDialog();
        dialog.showDialog(requireActivity(), requireActivity().getSupportFragmentManager());
        dialog.setMessageResId(R.string.txt_urgent_message);
        urgentClickListener = new UrgentMessageClickListener(dialog, this, members);
        dialog.setButton1(R.string.cancel, null);
        dialog.setButton2(R.string.ok, urgentClickListener);
        dialog.showIfNotAdded();
    }

    /** Pushes the chosen message to each member again as an urgent message. */
    public static void notifyUrgentMembers(MessageFragment fragment, ArrayList<GroupMember> members) {
        SipMessage message = fragment.urgentMessage;
        // Nothing is sent if no message was chosen.
        if (message == null) {
            return;
        }
        for (GroupMember member : members) {
            // One text/urgent message per member, addressed directly to that member rather than to
            // the group. The bean carries the chat, type, body, x_msgid and the current user as
            // sender.
            UrgentMessageBean bean = new UrgentMessageBean(fragment.remoteUsername, message.getMimeType(),
                    message.getBody(), message.getX_msgid(), SipProfile.getCurrentAccountUsername());
            bean.setUrgentUser(new UrgentUserBean(member.getUserName(), member.getDisplayName()));
            MessageEntity entity = new MessageEntity("text/urgent", JsonUtils.toJson(bean));
            entity.setTo(member.getUserName());
            HttpMessageUtils.sendMessageEntityBroadcast(fragment.requireContext(), entity);
        }
    }
}
