/*
 * Shows the message conversation list, fed by cursor loaders on the thread and message content
 * URIs, with a header of status icons, a web-login banner and a notification banner above it.
 * Loader results arrive in bindCursor. It hands the thread cursor to the adapter and toggles the
 * header icons. Together with the web online flag and the banner view, this lets updateEmptyState
 * choose between the list and the empty view. onResume registers a broadcast receiver and an
 * account-status observer, and onPause removes both. Picking contacts starts a picker with request
 * code 1407, and its result either opens a single chat or creates a group.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.daldaren.basicres.manager.MVoipCallManager;
import com.daldaren.component.commonlib.api.ContactSelectWithInfo;
import com.daldaren.component.commonlib.api.Group;
import com.daldaren.component.commonlib.api.GroupResponse;
import com.daldaren.component.commonlib.api.HttpResponseBean;
import com.daldaren.component.commonlib.api.UserBean;
import com.daldaren.component.commonlib.api.WebNativeBean;
import com.daldaren.component.commonlib.api.message.MessageNotifyFilter;
import com.daldaren.component.commonlib.api.message.SessionAttributeBean;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.GroupDataEM;
import com.daldaren.component.commonlib.manager.IMConstants;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;
import com.daldaren.yuntongxun.sdk.ui.aichat.ChatRobotConversationsActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups;
import com.daldaren.yuntongxun.sdk.ui.meeting.MeetingConversationsListActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.hd.HDConversationsFragment;
import com.daldaren.yuntongxun.sdk.ui.messagethread.MessageThreadAtMeActivity;
import com.daldaren.yuntongxun.sdk.ui.messagethread.MessageThreadLaterProcessActivity;
import com.daldaren.yuntongxun.sdk.ui.messagethread.MessageThreadUrgentMessageActivity;
import com.daldaren.yuntongxun.sdk.widgets.CSSListFragment;

import app.ui.tabs.BackPressListener;
import app.ui.tabs.TabSwitchable;
import app.transfer.ProcessNotifyInterface;
import app.commonlib.codec.ContactActionUtil;
import f.q.g.a.message.filter.CachedUsernameStore;
import app.util.AppInfo;
import app.util.AppLog;
import app.base.common.lib.util.ContactPickConfig;
import app.util.ContactTools;
import app.util.DeviceUtils;
import app.util.IdGenerator;
import app.util.SettingsHelper;
import app.util.ToastUtils2;
import ui.toolbar2.DeviceCheck;
import app.skin.SkinManager;
import storage.prefs.MmkvPreferences;
import app.config5.CommonConfig;
import app.common.AccountListUtils;
import f.q.p.a.account.AccountStatusChangeLisener;
import f.q.p.a.account.AccountStatusContentObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Serves as a tab page and back-press listener. In meeting mode, read from the
 * key_meeting_conversations argument, it lists only meeting threads and skips the header, both
 * banners, the observers and the icon loaders.
 */
public class ConversationsListFragment extends CSSListFragment implements BackPressListener, TabSwitchable, View.OnClickListener {
    private static final String TAG = "ConversationsListFragment";
    /**
     * Created once in setupAdapter and kept across view recreations; bindCursor swaps the thread
     * cursor into it.
     */
    private ConverstationsAdapter adapter;
    /**
     * Extras handed to pickContacts and later passed along when a chat is opened or a group
     * message is inserted; null when the write button starts the picker.
     */
    public Bundle messageExtras;
    /**
     * Filled from the selected display names once createGroup has started its request.
     */
    private String pendingGroupName;
    private View writeNewSmsButton;
    private View headerView;
    /**
     * Stays null in meeting mode, which is why the banner show and hide methods check it first.
     */
    private View webLoginLayout = null;
    private TextView webLoginDescription;
    private ListView listView;
    private ImageView atMeIcon, laterIcon, urgentIcon, taskIcon;
    public MmkvPreferences preferences;
    /**
     * Non-null only while the notification banner exists; updateEmptyState treats a non-null
     * banner as content, so the list stays visible.
     */
    private View sysNotifyPermissionView = null;
    private ImageView clearSysNotifyButton;
    /**
     * Last value read from the NOTIFY_HAS_FORBIDDENED preference; true makes
     * checkSysNotifyPermission add the banner.
     */
    private boolean hasSysNotifyPermission = false;

    private boolean meetingMode;

    /**
     * Keeps loader setup to the first onViewCreated of this instance.
     */
    private boolean loadersInitialized = false;
    /**
     * Set by bindCursor from the row count of the thread loader (id 0) only.
     */
    private boolean hasConversations = false;
    /**
     * Set from CoreConfig in onResume and by the web status receiver; true keeps the list visible
     * even with no conversations.
     */
    private boolean webOnline = false;
    private BroadcastReceiver webStatusReceiver = null;
    /**
     * Filled in onCreateView from resource arrays; tabIcons holds one resource id per entry, with
     * 0 for an entry that has no resource.
     */
    public String[] tabTitles;
    public int[] tabIcons;
    /**
     * Starts true and is changed only through markCurrentTab.
     */
    private boolean currentTab = true;
    /**
     * Taken from the list's empty view in onActivityCreated; until then updateEmptyState does
     * nothing.
     */
    private LinearLayout emptyView;

    /**
     * Registered in onResume. Each login status change rebuilds the action bar title, which then
     * shows or drops the status label.
     */
    public class LoginStatusListener implements AccountStatusChangeLisener {
        @Override
        public void onChange(@NotNull LoginStatus loginStatus) {
            runUpdateActionBarTitle(ConversationsListFragment.this);
        }
    }

    /**
     * Non-null exactly while registered with AccountStatusContentObserver; onPause clears it so
     * the next onResume registers a new listener.
     */
    private AccountStatusChangeLisener loginListener = null;
    private WaitDialog waitDialog;
    /**
     * Built with the Looper of the thread that constructs the fragment and passed to the observer
     * on registration.
     */
    private final Handler handler = new Handler();

    /**
     * Runs only while the fragment is user-visible. It builds the AccountDisplay in the
     * background, then sets the title. With title T and status label L, any status other than
     * SUCCESS gives "T(L)", and SUCCESS gives plain "T".
     */
    private void updateActionBarTitle() {

        if (getUserVisibleHint()) {

            AsyncTaskMgr.just(1).subscribeOnIo().map(new AsyncTaskMgr.Mapper<Integer, AccountListUtils.AccountDisplay>() {
                @Override
                public AccountListUtils.AccountDisplay apply(Integer integer) {
                    return AccountListUtils.buildAccountDisplay(getActivity());
                }
            }).subscribeOnIo().subscribe(new AsyncTaskMgr.ConsumerCallback<AccountListUtils.AccountDisplay>() {

                @Override
                public void onReceived(AccountListUtils.AccountDisplay accountStatusDisplay) {
                    ActionBar actionBar = null;
                    // Only an AppCompatActivity host provides a support action bar; with any other
                    // host the title is left unchanged.
                    if (getActivity() instanceof AppCompatActivity) {
                        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                    }
                    if (actionBar != null) {
                        String app_title = getTitleString();
                        // Falls back to erm_tab_school_msg_text when getTitleString returns null
                        // or empty.
                        if (TextUtils.isEmpty(getTitleString())) {
                            app_title = getResources().getString(R.string.erm_tab_school_msg_text);
                        }
                        AppLog.d2(TAG, "setAccountStatusDisplay:" + accountStatusDisplay.loginStatus);
                        if (accountStatusDisplay.loginStatus != LoginStatus.SUCCESS) {
                            actionBar.setTitle(app_title + "(" + accountStatusDisplay.statusLabel + ")");
                        } else {
                            actionBar.setTitle(app_title);
                        }

                    }
                }
            });

        }

    }

    private WaitingDialogHandler waitingHandler;
    /**
     * Loader 0 is the thread list; these ids drive the header icons, and bindCursor and
     * onCreateLoader branch on them.
     */
    private static final int LOADER_ID_AT_ME = 1000;
    private static final int LOADER_ID_UNRESOLVED = 1001;
    private static final int LOADER_ID_URGENT = 1002;
    private static final int LOADER_ID_TASK = 1003;
    /**
     * These ids serve both as item ids added in onCreateContextMenu and as switch cases in
     * onContextItemSelected.
     */
    public static final int MENU_DELETE = 0;
    public static final int MENU_RESERVED = 1;
    public static final int MENU_VIEW_DETAIL = 2;
    public static final int MENU_CALL = 3;
    public static final int MENU_ALWAYS_TOP = 4;
    public static final int MENU_CANCEL_ALWAYS_TOP = 5;
    public static final int MENU_DELETE_ALL_UNREAD = 6;

    /**
     * cancel=false pins the session to the top and cancel=true unpins it. A blocking wait dialog
     * stays up during the request, and a successful reply writes the new top status (!cancel) into
     * CachedUsernameStore.
     */
    private void setSessionTop(final boolean cancel, final String sessionId) {
        showWaitDialog();
        SessionAttributeBean sessionAttributeBean = new SessionAttributeBean();
        sessionAttributeBean.setSessionId(sessionId);
        sessionAttributeBean.setCancel(cancel);
        sessionAttributeBean.setType(SessionAttributeBean.Companion.getTypeTop());
        MessageNotifyFilter.postSessionAttribute(getActivity(), sessionAttributeBean, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(@NotNull String content) {
                CachedUsernameStore.updateTopStatus(getActivity(), sessionId, !cancel);
                dismissWaitDialog();
            }

            @Override
            public void onFailure(int code) {

            }

            @Override
            public void onComplete(int code, @org.jetbrains.annotations.Nullable String content) {
                // A non-200 completion dismisses the dialog and shows a failure toast; on the 200
                // path, onSuccess dismisses it.
                if (code != 200) {
                    dismissWaitDialog();
                    ToastUtils2.show(getActivity(), R.string.txt_set_session_attribute_top_failded);
                }
            }
        });
    }

    /**
     * The empty view is shown only when all three hold: web is not online, no notification banner
     * exists and there are no conversations. For example, webOnline=false, no banner and
     * hasConversations=false hides the list and shows the empty view. If either banner condition
     * is present, the list stays visible because the banner lives in the list header.
     */
    private void updateEmptyState() {
        if (emptyView != null) {
            if (!webOnline && sysNotifyPermissionView == null) {
                if (!hasConversations) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the system app-details screen for this package; any exception, such as no activity to
     * handle the intent, is logged and dropped.
     */
    private void openAppDetailSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.putExtra("package", AppInfo.getPackageName());
            intent.setData(Uri.fromParts("package", AppInfo.getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            AppLog.e2(TAG, "open app detail settings error...");
        }

    }

    /**
     * From Lollipop on, this opens the per-app notification settings via EXTRA_APP_PACKAGE; KitKat
     * falls back to the app-details screen, and older versions do nothing.
     */
    private void openNotificationSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppInfo.getPackageName());
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            openAppDetailSettings();
        }
    }

    /**
     * Clears the preference flag before leaving, so the checkSysNotifyPermission call on return
     * removes the banner. If the settings screen fails to open, the app-details screen is tried
     * instead.
     */
    private void openSysNotifySettings() {
        try {
            SettingsHelper.getInstance(getContext(), CommonConfig.ImPrefs.INSTANCE).putBoolean(CommonConfig.ImPrefs.NOTIFY_HAS_FORBIDDENED, false);
            openNotificationSettings();
        } catch (Exception e) {
            openAppDetailSettings();
            AppLog.e2(TAG, "open app notification settings error...");
        }

    }

    /**
     * The null check makes repeated calls no-ops. Tapping the banner opens the settings, and the
     * close button clears the flag and removes the banner. The view is attached only if the list
     * exists at that point.
     */
    private void addSysNotifyHeader() {
        if (sysNotifyPermissionView == null) {
            sysNotifyPermissionView = getLayoutInflater().inflate(R.layout.sys_notify_permission_view, null);
            sysNotifyPermissionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runOpenSysNotifySettings(ConversationsListFragment.this);
                }
            });
            clearSysNotifyButton = (ImageView) sysNotifyPermissionView.findViewById(R.id.clear_sys_notify_view);
            clearSysNotifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsHelper.getInstance(getContext(), CommonConfig.ImPrefs.INSTANCE).putBoolean(CommonConfig.ImPrefs.NOTIFY_HAS_FORBIDDENED, false);
                    runRemoveSysNotifyHeader(ConversationsListFragment.this);
                }
            });
            if (listView != null) {
                listView.addHeaderView(sysNotifyPermissionView);
            }
        }
    }

    /**
     * Called from onActivityCreated and from every onResume, so a flag changed elsewhere adds or
     * removes the banner on the next resume.
     */
    private void checkSysNotifyPermission() {
        hasSysNotifyPermission = SettingsHelper.getInstance(getContext(), CommonConfig.ImPrefs.INSTANCE).getBoolean(CommonConfig.ImPrefs.NOTIFY_HAS_FORBIDDENED, false);
        AppLog.d2(TAG, "getSysNotifyPremission:" + hasSysNotifyPermission);
        if (hasSysNotifyPermission) {
            addSysNotifyHeader();
        } else {
            removeSysNotifyHeader();
        }
    }

    /**
     * Same as newInstanceFromEduWeb(false).
     */
    public static ConversationsListFragment newInstance() {
        return newInstanceFromEduWeb(false);
    }

    public static ConversationsListFragment newInstanceWithArguments(Bundle arguments) {
        ConversationsListFragment fragment = new ConversationsListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Arguments must be set, because onCreateView and setupAdapter read from getArguments.
     */
    public static ConversationsListFragment newInstanceFromEduWeb(boolean isStartFromEduWeb) {
        ConversationsListFragment conversationsListFragment = new ConversationsListFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_open_from_eduweb", isStartFromEduWeb);
        conversationsListFragment.setArguments(args);
        return conversationsListFragment;
    }

    /**
     * A null holder, or an empty account or name, means the click is ignored.
     */
    public void onConversationClicked(int position, ConverstationsAdapter.ViewHolder cri) {
        String number = null, name = null;
        int messageCount = 0;
        String conversationType = null;
        if (cri != null) {
            number = cri.getAccount();
            name = cri.username;
            messageCount = cri.messageCount;
            conversationType = cri.conversationType;
        }

        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(name)) {
            return;
        }
        openConversation(position, number, name, messageCount, conversationType);
    }

    /**
     * Chooses a target in this order: a meeting-type thread (outside meeting mode) opens the
     * meeting list, an AI chat number opens the robot chat, a pad updates the parent
     * HDConversationsFragment's detail pane and marks the thread read, and anything else starts
     * MessageActivity. On pads the parent fragment must be an HDConversationsFragment for the cast
     * to succeed.
     */
    public void openConversation(int position, String number, String name, int messageCount, String conversationType) {
        boolean isMeetingConversation = false;
        Bundle arguments = MessageFragment.buildArguments(number, name);
        AppLog.d2(TAG, "message viewDetails number: " + number + " fromFull " + name);
        // In meeting mode, a meeting thread falls through to the normal chat branches instead of
        // opening the meeting list again.
        if (!meetingMode && !TextUtils.isEmpty(conversationType) && "meeting".equals(conversationType)) {
            isMeetingConversation = true;
        }
        if (isMeetingConversation) {
            startActivity(new Intent(getActivity(), MeetingConversationsListActivity.class));
        } else if (EduContacts.isAIChat(number)) {
            ChatRobotConversationsActivity.startActivity(requireContext(), number);
        } else if (DeviceUtils.isPad(requireContext())) {
            ((HDConversationsFragment) getParentFragment()).updateMessageFragment(number, messageCount, null);
            HttpMessageUtils.markConversationRead(requireContext(), number);
        } else {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            if (!TextUtils.isEmpty(number)) {
                // The unread count lets MessageFragment know how many messages are new when it
                // opens.
                arguments.putInt(MessageFragment.EXTRA_UNREAD_COUNT, messageCount);
            }
            intent.putExtras(arguments);
            startActivity(intent);
        }
    }

    /**
     * Only one dialog exists at a time; a second call while it is showing does nothing. The dialog
     * cannot be cancelled by the user, so dismissWaitDialog must close it.
     */
    public void showWaitDialog() {
        if (waitDialog != null) return;
        waitDialog = new WaitDialog(getActivity());
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
    }

    /**
     * Clearing the field makes a second call do nothing; this is paired with
     * registerWebStatusReceiver from onResume.
     */
    public void unregisterWebStatusReceiver() {
        if (webStatusReceiver != null) {
            getActivity().unregisterReceiver(webStatusReceiver);
            webStatusReceiver = null;
        }
    }

    public void refreshConversation(@NotNull String username) {
        // Forwards the username to the adapter as its selected user name.
        adapter.setSelectedUserName(username);
    }

    /**
     * Runs after onCreateView and onViewCreated, so headerView already exists. The notification
     * banner is checked before the thread header is added, which puts the banner first among the
     * headers.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = getListView();
        if (listView != null) {
            emptyView = (LinearLayout) listView.getEmptyView();
            // Makes this fragment build the long-press context menu for list rows.
            listView.setOnCreateContextMenuListener(this);
            if (!meetingMode) {
                AppLog.d2(TAG, "onActivityCreated add message thread view");
                checkSysNotifyPermission();
                // The icon header is added only when the message-thread feature is not hidden.
                if (!IdGenerator.isMessageThreadHidden()) {
                    listView.addHeaderView(headerView);
                }
            }
        }
    }

    /**
     * Request code 1407 matches the config built in pickContacts. A picker result in multi sort
     * mode carries UserBean lists and goes to createGroupFromPicked; otherwise id and name string
     * arrays go to createGroupFromSelection. A cancelled result or any other request code is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1407) {
            if (resultCode == Activity.RESULT_OK) {
                String key_group_name = data.getStringExtra("key_group_name");
                ContactSelectWithInfo contactSelectWithInfo = data.getParcelableExtra("contact_info");
                if (contactSelectWithInfo != null && contactSelectWithInfo.sortType == ContactSelectWithInfo.MODE_MULTI) {
                    createGroupFromPicked(data, key_group_name);
                } else {
                    // Ids and names are paired by index in createGroupFromSelection.
                    String groupOrPeerStr[] = PickContactsOrGroups.getSelectedContactsFromIntent(data);
                    String peerNames[] = PickContactsOrGroups.getSelectedNamesFromIntent(data);
                    if (groupOrPeerStr != null && groupOrPeerStr.length > 0) {
                        createGroupFromSelection(Arrays.asList(groupOrPeerStr), Arrays.asList(peerNames), key_group_name);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_message_at_me) {
            startActivity(new Intent(getActivity(), MessageThreadAtMeActivity.class));
        } else if (viewId == R.id.iv_message_later) {
            startActivity(new Intent(getActivity(), MessageThreadLaterProcessActivity.class));
        } else if (viewId == R.id.iv_message_urgent) {
            startActivity(new Intent(getActivity(), MessageThreadUrgentMessageActivity.class));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (!(menuInfo == null || menuInfo.position < 0)) {
            if (!(menuInfo.targetView.getTag() instanceof ConverstationsAdapter.ViewHolder)) {
                AppLog.e2(TAG, "onContextItemSelected tag is not an instance of ConversationListItemViews");
                return super.onContextItemSelected(item);
            }
            ConverstationsAdapter.ViewHolder cri = (ConverstationsAdapter.ViewHolder) menuInfo.targetView.getTag();
            if (cri != null) {
                switch (item.getItemId()) {
                    case MENU_DELETE:
                        HttpMessageUtils.confirmDeleteThread(cri.getAccount(), getActivity(), meetingMode, cri.conversationType);
                        break;
                    case MENU_CALL:
                        // The call targets the row's username, not its account.
                        String number = cri.getUsername();
                        AppLog.d2(TAG, "cri.getRemoteFullNumber(): " + number);
                        MVoipCallManager.startCallAction(getActivity(), IMConstants.CallType.VOICE, number, false);
                        break;
                    case MENU_VIEW_DETAIL:
                        HttpMessageUtils.confirmDeleteThread(null, getActivity(), meetingMode, null);
                        break;
                    case MENU_ALWAYS_TOP:
                        // Pinning passes cancel=false; unpinning passes cancel=true.
                        setSessionTop(false, cri.getUsername());
                        break;
                    case MENU_CANCEL_ALWAYS_TOP:
                        number = cri.getUsername();
                        setSessionTop(true, number);
                        AppLog.d2(TAG, "number:" + number);
                        break;
                    case MENU_DELETE_ALL_UNREAD:
                        HttpMessageUtils.markAllMessagesRead(getActivity());
                        break;
                }
            }
        }


        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;

        TextView usernameTv = acmi.targetView.findViewById(R.id.date);
        if (usernameTv == null) {
            return;
        }
        String username = (String) usernameTv.getTag();
        if (acmi.position >= 0) {
            ConverstationsAdapter.ViewHolder cri = (ConverstationsAdapter.ViewHolder) acmi.targetView.getTag();
            menu.setHeaderTitle(R.string.dilog_title);

            if (cri != null && cri.isAlwaysTop()) {
                menu.add(0, MENU_CANCEL_ALWAYS_TOP, 0, R.string.menu_alaways_top_cancel);
            } else {
                menu.add(0, MENU_ALWAYS_TOP, 0, R.string.menu_alaways_top);
            }
            menu.add(0, MENU_DELETE, 0, R.string.menu_delete);
            if (!username.equals(SipProfile.getActiveProfileUsername())) {
                // A call is offered only when calling is available and the normalized account is a
                // person.
                if (cri != null && DeviceCheck.isCallAvailable()) {
                    if (EduContacts.isPerson(ContactActionUtil.normalizeNumber(cri.getAccount()))) {
                        menu.add(0, MENU_CALL, 0, R.string.place_phone);
                    }
                }
                if (!IdGenerator.isMessageThreadHidden()) {
                    menu.add(0, MENU_DELETE_ALL_UNREAD, 0, R.string.menu_del_all_unread_msg);
                }
            }

        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (meetingMode) {
            return new CursorLoader(getActivity(), SipMessage.THREAD_URI, null,
                    "conversation_type= ?",
                    new String[]{"meeting"}, null);
        } else if (id == LOADER_ID_AT_ME) {
            return new CursorLoader(getActivity(), SipMessage.MESSAGE_URI, new String[]{"isAt"},
                    "isAt2 = ?", new String[]{"1"}, null);
        } else if (id == LOADER_ID_UNRESOLVED) {
            return new CursorLoader(getActivity(), SipMessage.MESSAGE_URI, new String[]{"resolved"},
                    "resolved = ?", new String[]{"0"}, null);
        } else if (id == LOADER_ID_URGENT) {
            return new CursorLoader(getActivity(), SipMessage.MESSAGE_URI, new String[]{"urgent"},
                    "urgent like ? escape '/'", new String[]{"%\"read\":false%"}, null);
        }

        return new CursorLoader(getActivity(), SipMessage.THREAD_URI, null,
                null,
                null, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The action bar title is refreshed only outside meeting mode.
        if (!meetingMode) {
            updateActionBarTitle();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.message_list_fragment, container, false);
        // Read first because header inflation below depends on it; the fragment needs non-null
        // arguments.
        meetingMode = getArguments().getBoolean("key_meeting_conversations", false);

        tabTitles = getResources().getStringArray(R.array.conversation_tabs);

        // Converts the typed array to plain resource ids and recycles it afterwards.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.conversation_tabs_icon);
        if (typedArray != null) {
            int length = typedArray.length();
            int[] resourceIds = new int[length];
            for (int ii = 0; ii < length; ii++) {
                resourceIds[ii] = typedArray.getResourceId(ii, 0);
            }
            tabIcons = resourceIds;
            typedArray.recycle();
        }
        writeNewSmsButton = v.findViewById(R.id.write_new_sms);

        if (!meetingMode) {
            // Inflated without a parent; onActivityCreated attaches it as a list header.
            headerView = getLayoutInflater().inflate(R.layout.conversations_messag_thread_headview, null);
            webLoginLayout = headerView.findViewById(R.id.web_login_rlyt);
            webLoginDescription = headerView.findViewById(R.id.tv_discrib);
            webLoginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebLoginDetailActivity.start(getActivity());
                }
            });
            atMeIcon = (ImageView) headerView.findViewById(R.id.iv_message_at_me);
            atMeIcon.setOnClickListener(this);
            laterIcon = (ImageView) headerView.findViewById(R.id.iv_message_later);
            laterIcon.setOnClickListener(this);
            urgentIcon = (ImageView) headerView.findViewById(R.id.iv_message_urgent);
            urgentIcon.setOnClickListener(this);
            taskIcon = (ImageView) headerView.findViewById(R.id.iv_message_task);
            taskIcon.setOnClickListener(this);
        }

        preferences = MmkvPreferences.getInstance(getActivity());
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The row's tag carries the ViewHolder that onConversationClicked reads.
        onConversationClicked(position, (ConverstationsAdapter.ViewHolder) v.getTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registrations made in onResume so no callbacks arrive while paused.
        if (loginListener != null) {
            AccountStatusContentObserver.unRegisterObserver(loginListener);
            loginListener = null;
        }
        unregisterWebStatusReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (meetingMode) {
            return;
        }
        // Order matters: both the banner state and webOnline are settled before updateEmptyState
        // runs. The @-me refresh then updates the icon in the background.
        checkSysNotifyPermission();
        registerWebStatusReceiver();
        updateActionBarTitle();
        if (loginListener == null) {
            loginListener = new LoginStatusListener();
            AccountStatusContentObserver.registerObserver(loginListener, handler);
        }
        webOnline = CoreConfig.Common.getWebOnline();
        if (webOnline) {
            showWebLoginBanner();
        } else {
            hideWebLoginBanner();
        }
        updateEmptyState();
        refreshAtMeStatus();
    }

    /**
     * A one-off query with the same filter as LOADER_ID_AT_ME, run in the background and delivered
     * bound to the activity. Any row selects the icon; an empty or null cursor, or an error,
     * deselects it. The cursor is closed here.
     */
    private void refreshAtMeStatus() {

        AsyncTaskMgr.just(1).map(new AsyncTaskMgr.Mapper<Integer, Cursor>() {
            @Override
            public Cursor apply(Integer integer) {
                return getActivity().getContentResolver().query(SipMessage.MESSAGE_URI, new String[]{"isAt"}, "isAt2 = ?", new String[]{"1"}, null, null);
            }
        }).observeOnMainBound(getActivity()).subscribe(new AsyncTaskMgr.ConsumerCallback<Cursor>() {
            @Override
            public void onReceived(Cursor cursor) {
                if (cursor == null || cursor.getCount() <= 0) {
                    getAtMeIcon(ConversationsListFragment.this).setSelected(false);

                } else {
                    getAtMeIcon(ConversationsListFragment.this).setSelected(true);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                getAtMeIcon(ConversationsListFragment.this).setSelected(false);
            }
        });


    }

    /**
     * Nulling the view lets updateEmptyState show the empty view again; nothing happens if the
     * banner or the list is missing.
     */
    private void removeSysNotifyHeader() {
        if (listView != null && sysNotifyPermissionView != null) {
            listView.removeHeaderView(sysNotifyPermissionView);
            sysNotifyPermissionView = null;
            updateEmptyState();
        }
    }

    private void hideWebLoginBanner() {
        if (listView != null && webLoginLayout != null) {
            webLoginLayout.setVisibility(View.GONE);
        }
    }

    private void showWebLoginBanner() {
        // webLoginDescription is null in meeting mode, but this is reached only from the receiver
        // and onResume, and both of those paths are skipped in meeting mode.
        webLoginDescription.setText(R.string.txt_web_login_sucess);
        if (listView != null && webLoginLayout != null) {
            webLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MmkvPreferences.getInstance(getActivity()).edit().putBoolean(IdGenerator.KEY_MESSAGE_THREAD_SHOWN, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lv = getListView();
        lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
        lv.setItemsCanFocus(true);
        setupAdapter();
        if (!loadersInitialized) {
            LoaderManager.getInstance(this).initLoader(0, null, this);
            if (!meetingMode) {
                LoaderManager.getInstance(this).initLoader(LOADER_ID_AT_ME, null, this);
                LoaderManager.getInstance(this).initLoader(LOADER_ID_UNRESOLVED, null, this);
                LoaderManager.getInstance(this).initLoader(LOADER_ID_URGENT, null, this);
            }
            loadersInitialized = true;
        }
        writeNewSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the picker from this button leaves messageExtras null.
                pickContacts(null);
            }
        });
        ((ImageView) view.findViewById(R.id.iv_no_message)).setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_no_message_theme));
    }

    /**
     * The null check keeps a single adapter. The badge side comes from CoreConfig, based on the
     * key_arouter_path argument.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new ConverstationsAdapter(getActivity(), null, CoreConfig.AppPageConfig.isBadgeLeft(getArguments().getString("key_arouter_path")));
            adapter.setMeetingConversations(meetingMode);
            setListAdapter(adapter);
        }
    }

    /**
     * Group.createGroup reports whether the request started; the waiting dialog is shown only
     * then, and onComplete dismisses it through getWaitingHandler. A successful reply with data
     * inserts a local message for the new group, titled from the numbers and names.
     */
    private void createGroup(final List<String> selectedNumbers, final List<String> names, String groupName) {
        final ProcessNotifyInterface notifyInterface = new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String content) {
                // The reply carries the new group's id in data.id (as CreateGroupCallback reads it).
                HttpResponseBean<GroupResponse.CreateGroupBean> reply = GroupResponse.Companion.parse(content);
                if (reply != null && reply.success() && reply.getData() != null) {
                    EduContacts.insertCreateGroupOrMassMessage(getActivity(), reply.getData().getId(), ContactTools.buildGroupTitle(selectedNumbers, names, true), 1403, messageExtras);
                }
            }

            @Override
            public void onFailure(int error) {

            }

            @Override
            public void onComplete(int error, String reason) {
                if (getWaitingHandler(ConversationsListFragment.this) != null) {
                    getWaitingHandler(ConversationsListFragment.this).dismissDialog();
                }
            }
        };

        boolean success = Group.createGroup(selectedNumbers, names, notifyInterface, groupName);
        if (success) {
            waitingHandler = new WaitingDialogHandler(getActivity());
            waitingHandler.showWithResId(R.string.create_notify);
            pendingGroupName = ContactTools.buildSelectedNames(getActivity(), names);
        }
    }

    /**
     * One selection opens a direct chat, but only with a valid active profile; otherwise nothing
     * happens. Two or more selections create a group. onActivityResult never passes an empty list.
     */
    public void createGroupFromSelection(List<String> selectedNumbers, List<String> names, String groupName) {
        FragmentActivity activity = getActivity();
        SipProfile profile = SipProfile.getActiveProfile();
        if (selectedNumbers.size() == 1) {
            String number = selectedNumbers.get(0);
            if (profile == null || !profile.isValid()) {
                return;
            }
            HttpMessageUtils.gotoMessageActivity(number, names.get(0), messageExtras, activity);
        } else {
            createGroup(selectedNumbers, names, groupName);
        }
    }

    /**
     * A single picked entry that is a user, with a valid profile, opens a chat directly. Any other
     * case creates a group: a group entry, an invalid profile or several contacts. An empty group
     * name defaults to one built from the selected contacts.
     */
    private void createGroupFromPicked(Intent data, String groupName) {
        ArrayList<UserBean> selectedContacts = data.getParcelableArrayListExtra("selected_contacts");
        ArrayList<UserBean> excludeContacts = data.getParcelableArrayListExtra("exclude_selected_contacts");
        SipProfile profile = SipProfile.getActiveProfile();
        if (selectedContacts.size() == 1) {
            for (UserBean user : selectedContacts) {
                if (user.isUser() && profile != null && profile.isValid()) {
                    HttpMessageUtils.gotoMessageActivity(user.getId(), user.getName(), messageExtras, getContext());
                    return;
                }
            }
        }
        waitingHandler = new WaitingDialogHandler(getActivity());
        waitingHandler.showWithResId(R.string.create_notify);
        if (TextUtils.isEmpty(groupName)) {
            groupName = ContactTools.buildGroupName(selectedContacts, true);
        }
        // A success inserts the create-group message. The exists code opens the returned group's
        // chat when the profile is valid. Any other code toasts the server message, and a
        // transport failure toasts a generic error. onComplete dismisses the dialog in every case.
        GroupDataEM.getManager().createGroupV2(getContext(), groupName, selectedContacts, excludeContacts, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(@NonNull String content) {
                HttpResponseBean<GroupResponse.CreateGroupBean> responseBean = GroupResponse.Companion.parse(content);
                if (responseBean != null) {
                    if (responseBean.success()) {
                        EduContacts.insertCreateGroupMessage(getActivity(), responseBean.getData().getId(), ContactTools.buildGroupName(selectedContacts, true), 1403, messageExtras);
                    } else if (GroupResponse.Companion.getExistsCode().equals(responseBean.getCode())) {
                        if (profile == null || !profile.isValid()) {
                            return;
                        }
                        HttpMessageUtils.gotoMessageActivity(responseBean.getData().getId(), null, messageExtras, requireContext());
                    } else {
                        ToastUtils2.show(requireContext(), responseBean.getMessage());
                    }
                }
            }

            @Override
            public void onComplete(int error, @Nullable String reason) {
                if (getWaitingHandler(ConversationsListFragment.this) != null) {
                    getWaitingHandler(ConversationsListFragment.this).dismissDialog();
                }
            }

            @Override
            public void onFailure(int error) {
                ToastUtils2.show(requireContext(), getString(R.string.txt_get_remote_failed), 0);
            }
        });
    }

    public void pickContacts(Bundle messageExtras) {
        // Stored so that the result handlers can attach it later; request code 1407 is the one
        // onActivityResult checks.
        this.messageExtras = messageExtras;
        PickContactGroupActivity.startWithContactInfoFromFragment(this, ContactPickConfig.getInstance().
                        buildSelectConfig(1407, 3, true),
                MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW, 1);
    }

    public void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Registers at most once until unregistered. Online sets the flag and then shows the banner;
     * offline hides the banner and then clears the flag. The empty state is recomputed after
     * either broadcast.
     */
    public void registerWebStatusReceiver() {
        if (webStatusReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WebNativeBean.ACTION_WEBONLINE);
            intentFilter.addAction(WebNativeBean.ACTION_WEBOFFLINE);
            webStatusReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(WebNativeBean.ACTION_WEBONLINE)) {
                        setWebOnline(ConversationsListFragment.this, true);
                        runShowWebLoginBanner(ConversationsListFragment.this);
                    } else if (action.equals(WebNativeBean.ACTION_WEBOFFLINE)) {
                        runHideWebLoginBanner(ConversationsListFragment.this);
                        setWebOnline(ConversationsListFragment.this, false);
                    }
                    runUpdateEmptyState(ConversationsListFragment.this);
                }
            };
            getActivity().registerReceiver(webStatusReceiver, intentFilter);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public int getTitleStringId() {
        AppLog.d2(TAG, "getTitleStringId:" + meetingMode);
        // The title id follows meetingMode: the meeting title in meeting mode, otherwise the
        // messages tab title.
        return meetingMode ? R.string.message_mine_meeting : R.string.erm_tab_school_msg_text;
    }

    @Override
    public boolean isCurrentTab() {
        return currentTab;
    }

    @Override
    public void markCurrentTab(boolean isCurrentTab) {
        this.currentTab = isCurrentTab;
    }

    @Override
    public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
        // The header icons reflect whether their loaders returned any rows
        if (!meetingMode) {
            boolean hasData = false;
            if (cursor != null && cursor.getCount() > 0) {
                hasData = true;
            }
            if (loader.getId() == LOADER_ID_AT_ME) {
                atMeIcon.setSelected(hasData);
            } else if (loader.getId() == LOADER_ID_UNRESOLVED) {
                laterIcon.setSelected(hasData);
            } else if (loader.getId() == LOADER_ID_URGENT) {
                urgentIcon.setSelected(hasData);
            } else if (loader.getId() == LOADER_ID_TASK) {
                taskIcon.setSelected(hasData);
            } else if (loader.getId() == 0) {
                if (!hasData) {
                    atMeIcon.setSelected(false);
                    laterIcon.setSelected(false);
                    urgentIcon.setSelected(false);
                    taskIcon.setSelected(false);
                }
            }
        }

        // Only the thread loader feeds the adapter and the empty state.
        if (loader.getId() != 0) {
            return;
        }
        if (cursor != null && cursor.isClosed()) {
            AppLog.e2(ConversationsListFragment.TAG, "changeCursor cursor is closed");
            return;
        } else {
            if (cursor != null && cursor.getCount() > 0) {
                hasConversations = true;
            } else {
                hasConversations = false;
            }
        }
        if (adapter != null) {
            try {
                this.adapter.changeCursor(cursor);
            } catch (Exception e) {
                AppLog.errorWithTrace("", "", e);
            }
        }
        updateEmptyState();
    }

    /**
     * These static forwarders let anonymous callbacks reach private members through an explicit
     * fragment instance.
     */
    public static void runUpdateActionBarTitle(ConversationsListFragment conversationsListFragment) {
        conversationsListFragment.updateActionBarTitle();
    }

    public static WaitingDialogHandler getWaitingHandler(ConversationsListFragment conversationsListFragment) {
        return conversationsListFragment.waitingHandler;
    }

    public static boolean setWebOnline(ConversationsListFragment conversationsListFragment, boolean webOnline) {
        conversationsListFragment.webOnline = webOnline;
        return webOnline;
    }

    public static void runShowWebLoginBanner(ConversationsListFragment conversationsListFragment) {
        conversationsListFragment.showWebLoginBanner();
    }

    public static void runHideWebLoginBanner(ConversationsListFragment conversationsListFragment) {
        conversationsListFragment.hideWebLoginBanner();
    }

    public static void runUpdateEmptyState(ConversationsListFragment conversationsListFragment) {
        conversationsListFragment.updateEmptyState();
    }

    public static ImageView getAtMeIcon(ConversationsListFragment conversationsListFragment) {
        return conversationsListFragment.atMeIcon;
    }

    public static void runOpenSysNotifySettings(ConversationsListFragment conversationsListFragment) {
        conversationsListFragment.openSysNotifySettings();
    }

    public static void runRemoveSysNotifyHeader(ConversationsListFragment conversationsListFragment) {
        conversationsListFragment.removeSysNotifyHeader();
    }
}
