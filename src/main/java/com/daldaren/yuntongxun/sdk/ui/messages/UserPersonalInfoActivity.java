/*
 * Shows one account's profile, chosen by the "contactPhoto" extra, adapted to whether EduContacts
 * classes it as a person, public account, static public account or public-account member. onCreate
 * binds views, classifies the target, shows cached data and calls refreshAccountView with loading
 * on, starting server fetches whose callbacks store results in fields and redraw via
 * refreshAccountView without loading or via refreshActionButtons. Those redraws share the follow,
 * friend and reply-permission fields, userProfile and friendAddMode with addFriendClickListener,
 * which changes them after subscribe, unsubscribe, add or remove requests. Mute, pin, name-card
 * sharing and number copying work from the same fields.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.daldaren.basicres.manager.MVoipCallManager;
import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.api.NameCard;
import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.component.commonlib.api.message.MessageNotifyFilter;
import com.daldaren.component.commonlib.api.message.SessionAttributeBean;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.db.room.entity.UserProfile;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.ChatMsgEM;
import com.daldaren.component.commonlib.manager.IMConstants;
import f.q.g.a.message.filter.MessageTopFilter;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.api.PublicAccountDetail;
import com.daldaren.yuntongxun.sdk.remote.publicAccount.PublicAccountCanCancelSubscription;
import com.daldaren.yuntongxun.sdk.remote.users.CardProperty;
import com.daldaren.yuntongxun.sdk.ui.contacts.AddFriendActivity;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactGroupActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.search.MixedSearchActivity;
import com.daldaren.yuntongxun.sdk.widgets.ListDialog;

import app.widget.clicks.DetachableOnClickListener;
import app.router2.AudioPlayer;
import com.daldaren.basicres.utils.ClipboardHelper;
import f.q.g.a.message.filter.CachedUsernameStore;
import app.transfer.ProcessNotifyInterface;
import app.commonlib.codec.ContactActionUtil;
import permission.ui.PermissionCallback;
import permission.ui.PermissionHelper;
import app.skin.SkinManager;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.ContactSelectHelper;
import app.util.DeviceUtils;
import app.util.IdGenerator;
import app.util.JsonUtils;
import app.util.Md5Utils;
import app.util.SettingsHelper;
import app.util.ToastUtils2;
import ui.toolbar2.DeviceCheck;
import ui.toolbar2.MenuIconUtils;
import lib.core.module.api.helper.card.CardParser;
import lib.core.module.api.helper.phone.PhoneCallHelper;
import app.friend.FriendService;
import app.publicaccount.PublicAccountApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path string
 * instead of by class reference.
 */
@Route(path = "/voipSdk/userpersonalinfoactivity")
public class UserPersonalInfoActivity extends BasicToolBarAppComapctActivity {

    private static final String LOG_TAG = "UserPersonalInfoActivity";
    private final Context context = this;

    /**
     * Key of a serialized NameCard. When present, its name is preferred over the "cnName" extra,
     * and its number and avatar are used if no card for the target is stored locally.
     */
    private static final String EXTRA_FROM_NAME_CARD = "from_name_card";
    public static final String EXTRA_FROM_LOCAL = "key_from_local";
    /**
     * The key ends with a space, so senders must use this constant rather than retyping it.
     * onCreate reads it as a boolean. It is also the key of the extra in the result set after a
     * friend application is accepted.
     */
    public static final String EXTRA_FROM_FRIEND_APPLY = "from_friend_apply ";

    /**
     * Request code for AddFriendActivity. A RESULT_OK reply moves the cached record status to 2
     * and redraws the friend button.
     */
    private static final int REQUEST_ADD_FRIEND = 10011;

    public static final int REQUEST_CODE_EXTRA = 1022;
    /**
     * Holds "DEFAULT", "CONFIRM" or "NOT_ALLOW", which select the behaviour in updateFriendState
     * and addFriendClickListener. It is only assigned for person targets and stays null otherwise,
     * which turns both of those paths into no-ops.
     */
    private String friendAddMode;
    private String remoteName = null;
    private ImageView avatarView;
    private TextView cnNameTextView;
    private TextView workStatusTextView;
    private TextView focusButton;
    private LinearLayout focusLayout;
    private TextView contactNumberTextView;
    /**
     * Waiting dialog shown by loadUserInfo and cancelled in fetchUserProfile's onComplete, whether
     * the request succeeded or failed.
     */
    private WaitingDialogHandler waitingDialog;
    /**
     * Created lazily on the first showCopyPopup call and reused afterwards.
     */
    private PopupWindow copyPopupWindow;
    /**
     * Used by the card value context menu to put a card description on the clipboard.
     */
    private ClipboardHelper chatManager;
    /**
     * Built by the share menu item and read when request 1501 returns. If it is still null at that
     * point, nothing is sent.
     */
    private NameCard shareNameCard = null;
    /**
     * 拨打电话
     */
    private LinearLayout callLayout;
    private TextView callTextView;
    /**
     * 发送消息
     */
    private LinearLayout smsLayout;
    private View settingsContainer;
    /**
     * 添加好友底部view
     */
    private View actionView;

    /**
     * Active SIP profile. Its user name is compared with targetNumber to hide actions on one's own
     * profile and to decide who is a public-account admin.
     */
    private SipProfile sipProfile;
    /**
     * Raw "contactPhoto" extra. targetNumber is the user name that ContactActionUtil extracts from
     * it, and updateDisplayName passes it to CallerInfo.getCallerInfoFromSipUri.
     */
    private String contactPhone = null;
    private String targetNumber = null;

    /**
     * 是否接收消息
     */
    private boolean acceptMsg = true;
    private View clearChatRecordsDivider;
    private View publicSettingSeparator;
    private View personalSpaceDivider;
    private LinearLayout personalSpaceLayout;
    private SettingsHelper settings;
    /**
     * String form of the admin list, the ArrayList.toString output such as "[u1, u2]".
     * refreshAccountView tests it with a substring contains() against the current user name.
     */
    private String publicAccountAdmins;
    /**
     * Set by loadPublicAccountProfile. A false value makes asyncLoadPublicAccountDetails try to
     * rewrite the cached profile even when nothing else changed.
     */
    private boolean profileExistsInDb = false;
    private NameCard nameCardExtra = null;
    /**
     * True only when a name card extra arrived and EduContacts has no stored card for the target.
     * In that case the extra's name, number and avatar fill the header.
     */
    private boolean isNewNameCard = false;
    /**
     * Seeded by checkCancelSubscription's result and set to true after a successful subscribe.
     * Read by refreshActionButtons and by the follow-text choice in asyncLoadPublicAccountDetails.
     */
    private boolean isFollowingAccount = false;
    /**
     * Taken from the server detail's isCanSubscribe, and set back to true after a successful
     * unsubscribe.
     */
    private boolean canFollowAccount = false;
    /**
     * Starts from EduContacts.isContact and is flipped by the subscribe and unsubscribe callbacks.
     * For public targets it records whether the account is followed.
     */
    private boolean isContact = false;
    private boolean fromLocal = false;
    private LinearLayout receiveMsgNotifyLayout;
    private View receiveMsgNotifyDivider;
    private CheckBox receiveMsgCheckBox;
    private LinearLayout topMsgLayout;
    private View topMsgDivider;
    private CheckBox topMsgCheckBox;
    /**
     * Always this activity. Used as the context for the share dialog and the clipboard service.
     */
    private Context hostContext;
    /**
     * Static public accounts hide personal space, history clearing, card, departments and the
     * share menu.
     */
    private boolean isStaticPublicAccount = false;
    /**
     * Member accounts have their profile fetched and their personal space opened under the name
     * stripPublicPrefix derives from targetNumber. They also lose the session rows and gain the
     * card rows.
     */
    private boolean isPublicAccountMember = false;
    private LinearLayout deptsLayout;
    private TextView deptsTextView;
    private View deptsDivider;
    private LinearLayout cardLayout;

    /**
     * Only assigned by fetchUserProfile's success callback, so it stays null until the server
     * answers. While it is null, updateFriendButton hides the action bar and the CONFIRM-mode
     * click branches do nothing.
     */
    private UserProfile userProfile;
    private String displayName;
    private String groupId;
    private String avatarUrl = null;
    /**
     * Card JSON and department array kept from the fetch success and rendered in that request's
     * onComplete.
     */
    private String cardJson = null;
    private String[] depts = null;

    @Override
    public int getLayoutId() {
        return R.layout.user_personal_info;
    }

    @Override
    public int getTitleStringId() {
        return R.string.user_info_details;
    }

    /**
     * Order matters here. Public-account rows are shown first, then the static-public and member
     * blocks override them, then the header and avatar are drawn. The account view starts the
     * loads, the initial action buttons are drawn, and the own-profile check runs last so it
     * overrides what that initial refreshActionButtons call showed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chatManager = ClipboardHelper.getInstance(this);
        waitingDialog = new WaitingDialogHandler(this);
        avatarView = (ImageView) findViewById(R.id.contact_photo);
        cnNameTextView = (TextView) findViewById(R.id.cnname_text);
        workStatusTextView = (TextView) findViewById(R.id.tv_work_status);
        focusButton = (TextView) findViewById(R.id.btn_focus);
        // The skin colour is applied once here. updateFriendButton later replaces it with white or
        // the primary text colour depending on the record status.
        focusButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_txt_primary));
        focusLayout = (LinearLayout) findViewById(R.id.focus_layout);

        contactNumberTextView = (TextView) findViewById(R.id.contact_number_text);
        callLayout = (LinearLayout) findViewById(R.id.call_layout);
        // Hidden when the device check says calls are unavailable. Every later place that shows
        // the call row repeats the same check.
        if (!DeviceCheck.isCallAvailable()) {
            callLayout.setVisibility(View.GONE);
        }
        smsLayout = (LinearLayout) findViewById(R.id.sms_layout);
        settingsContainer = findViewById(R.id.settings_container);
        actionView = findViewById(R.id.action);
        personalSpaceLayout = (LinearLayout) findViewById(R.id.personal_space);
        personalSpaceDivider = findViewById(R.id.personal_space_divider);
        if (!DeviceCheck.isShareAvailable()) {
            personalSpaceLayout.setVisibility(View.GONE);
            personalSpaceDivider.setVisibility(View.GONE);
        }
        LinearLayout searchChatMsgLayout = (LinearLayout) findViewById(R.id.ll_search_chat_msg);
        searchChatMsgDivider = findViewById(R.id.search_chat_msg_divider);
        receiveMsgNotifyLayout = (LinearLayout) findViewById(R.id.receiveMsgNotifyLayout);
        topMsgLayout = (LinearLayout) findViewById(R.id.top_msg_llyt);

        clearChatRecordsLayout = (LinearLayout) findViewById(R.id.clearChatRecordsLayout);

        publicSettingSeparator = findViewById(R.id.person_public_setting_separator);

        clearChatRecordsDivider = findViewById(R.id.clearChatRecordsLayoutDivider);

        receiveMsgNotifyDivider = findViewById(R.id.receiveMsgNotifyLayoutDivider);
        topMsgDivider = findViewById(R.id.top_msg_llyt_divider);

        topMsgCheckBox = (CheckBox) findViewById(R.id.top_msg_chckbox);

        cardLayout = (LinearLayout) findViewById(R.id.cardLayout);
        cardLayout.setVisibility(View.GONE);

        deptsLayout = (LinearLayout) findViewById(R.id.deptsLayout);
        deptsTextView = (TextView) findViewById(R.id.deptsTextView);
        deptsDivider = findViewById(R.id.depts_view_divide);

        deptsLayout.setVisibility(View.GONE);
        deptsDivider.setVisibility(View.GONE);
        callTextView = (TextView) findViewById(R.id.call);

        addFriendRemarkLayout = (RelativeLayout) findViewById(R.id.rel_add_friend_remark);
        remarkTextView = (TextView) findViewById(R.id.tv_remark);

        // onCreate runs once per instance, so this only fills the helper on first creation.
        if (settings == null) {
            settings = SettingsHelper.getInstance(this);
        }

        if (getIntent() != null) {
            fromLocal = getIntent().getBooleanExtra(EXTRA_FROM_LOCAL, false);
            // Besides retitling the toolbar, this flag suppresses the share menu in
            // onCreateOptionsMenu.
            fromFriendApply = getIntent().getBooleanExtra(EXTRA_FROM_FRIEND_APPLY, false);
            if (fromFriendApply) {
                getToolBar().setTitle(R.string.title_new_friend_apply);
            }
        }
        sipProfile = SipProfile.getActiveProfile();
        groupId = getIntent().getStringExtra("key_group_id");
        contactPhone = getIntent().getStringExtra("contactPhoto");
        String remoteName = getIntent().getStringExtra("cnName");
        targetNumber = ContactActionUtil.getUserName(contactPhone);
        // friendAddMode is read only for person targets, so public accounts never reach the friend
        // add/remove branches.
        if (EduContacts.isPerson(targetNumber)) {
            friendAddMode = MyApplication.getApp().getAddFriendType();
        }
        isContact = EduContacts.isContact(targetNumber);
        nameCardExtra = (NameCard) getIntent().getSerializableExtra(EXTRA_FROM_NAME_CARD);
        isStaticPublicAccount = EduContacts.isStaticPublic(targetNumber);
        isPublicAccountMember = EduContacts.isPublicAccountMember(targetNumber);
        hostContext = this;

        // A public account that is not a member gets the pin, mute and clear-history rows. It also
        // asks the server whether the subscription can be cancelled, and that answer later sets
        // isFollowingAccount and redraws the buttons asynchronously.
        if (!isPublicAccountMember && EduContacts.isPublic(ContactActionUtil.getUserName(targetNumber))) {
            topMsgLayout.setVisibility(View.VISIBLE);
            topMsgDivider.setVisibility(View.VISIBLE);
            receiveMsgNotifyLayout.setVisibility(View.VISIBLE);
            clearChatRecordsLayout.setVisibility(View.VISIBLE);
            receiveMsgNotifyDivider.setVisibility(View.VISIBLE);
            checkCancelSubscription();
        }
        // Shows cached department and work-status data before any network result arrives.
        loadProfileDetails(targetNumber);
        // Runs after the public-account block, so it hides rows that block just made visible. The
        // pin and mute rows themselves are left as they were; only their dividers are hidden.
        if (isStaticPublicAccount) {
            personalSpaceLayout.setVisibility(View.GONE);
            clearChatRecordsLayout.setVisibility(View.GONE);
            clearChatRecordsDivider.setVisibility(View.GONE);
            personalSpaceDivider.setVisibility(View.GONE);

            publicSettingSeparator.setVisibility(View.GONE);

            receiveMsgNotifyDivider.setVisibility(View.GONE);
            topMsgDivider.setVisibility(View.GONE);

            cardLayout.setVisibility(View.GONE);

            deptsLayout.setVisibility(View.GONE);
            deptsDivider.setVisibility(View.GONE);
        }
        // Card rows become visible here but stay empty until fetchUserProfile returns non-empty
        // card JSON.
        if (isPublicAccountMember) {
            clearChatRecordsLayout.setVisibility(View.GONE);
            clearChatRecordsDivider.setVisibility(View.GONE);

            topMsgLayout.setVisibility(View.GONE);
            topMsgDivider.setVisibility(View.GONE);
            receiveMsgNotifyLayout.setVisibility(View.GONE);
            receiveMsgNotifyDivider.setVisibility(View.GONE);

            cardLayout.setVisibility(View.VISIBLE);
        }
        // updateDisplayName ignores this argument for member accounts, and also when it is empty,
        // and falls back to caller info.
        updateDisplayName(nameCardExtra != null ? nameCardExtra.name : remoteName);
        if (nameCardExtra != null) {
            // Name card values override the header only when no card is stored locally. Otherwise
            // the locally known data is kept.
            isNewNameCard = EduContacts.getNameCardByUsername(this, targetNumber) == null;
            if (isNewNameCard) {
                displayName = nameCardExtra.name;
                cnNameTextView.setText(displayName);
                contactNumberTextView.setText(nameCardExtra.number);

            }
        }
        // Only a new name card supplies an avatar URL. Otherwise a placeholder is shown until a
        // fetch callback reloads the photo with the server URL.
        if (isNewNameCard) {
            ContactsAsyncHelper.loadContactPhoto(this, avatarView,
                    targetNumber, null, nameCardExtra.avatar,
                    SipProfile.getActiveProfile(), false, false);

        } else {
            ContactsAsyncHelper.loadContactPhoto(this, avatarView, targetNumber, null, null, null, false, false, R.drawable.ic_contact_picture_holo_dark);
        }
        // Passing true is what starts the network loads. Every later call passes false and only
        // redraws from the fields.
        refreshAccountView(targetNumber, true);
        refreshActionButtons();

        // The same listener handles follow and unfollow for public accounts and add, remove or
        // accept for people.
        focusLayout.setOnClickListener(addFriendClickListener);
        //如果为本人则隐藏
        if (targetNumber.equals(sipProfile.getUserName()) || IdGenerator.isRestricted()) {
            // Also applied when IdGenerator.isRestricted() holds. targetNumber must be non-null
            // here, or equals throws.
            actionView.setVisibility(View.GONE);
            personalSpaceLayout.setVisibility(View.GONE);
        }

        searchChatMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens message search limited to this target, with no initial keywords.
                MixedSearchActivity.startWithKeywordsAndRemoteFrom(UserPersonalInfoActivity.this, null, targetNumber);
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(targetNumber)) {
                    // A voice or video chooser is shown first; the matching permission is
                    // requested before any call starts.
                    showCallTypeDialog();
                }

            }
        });
        smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(contactPhone)) {
                    // Guarded by the raw extra being non-empty, but the chat opened is the one for
                    // targetNumber.
                    HttpMessageUtils.openMessageActivity(UserPersonalInfoActivity.this, targetNumber, null);
                }
            }
        });

        receiveMsgCheckBox = (CheckBox) findViewById(R.id.receive_msg_chckbox);
        // Checked means notifications are received, that is, the target is not muted.
        receiveMsgCheckBox.setChecked(!MessageNotifyFilter.isMuted(this, targetNumber));
        receiveMsgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // A false tag marks the next change as a programmatic rollback from
                // setSessionAttribute. The tag is reset to true and no request is posted; without
                // this, each rollback would post the reverse setting back to the server.
                if (receiveMsgCheckBox.getTag() != null
                        && !(boolean) receiveMsgCheckBox.getTag()) {
                        /*
                          代码回滚选中状态时跳过本次回调
						 */
                    receiveMsgCheckBox.setTag(true);
                    return;
                }
                // true selects the no-disturb attribute rather than the pin attribute.
                setSessionAttribute(isChecked, true);
            }
        });

        findViewById(R.id.clearChatRecordsLayout).setOnClickListener(new ClearChatRecordsClickListener(this));
        personalSpaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String viewTargetNumber = targetNumber;
                if (EduContacts.isPublicAccountMember(targetNumber)) {
                    // For "_pa_x-u1" this opens the space of "u1". The 7 is passed through
                    // unchanged.
                    viewTargetNumber = stripPublicPrefix(targetNumber);
                }
                AudioPlayer.openMySpaceForUser(7, viewTargetNumber);
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallerInfo info = CallerInfo.getCallerInfoFromCache(UserPersonalInfoActivity.this, targetNumber);
                if (info != null && !TextUtils.isEmpty(info.avatar)) {
                    ArrayList<String> photos = new ArrayList<String>();
                    // The preview gets a local path, AVATAR_DIR plus the MD5 of the cached avatar
                    // URL, not the URL itself. Nothing opens when the cache has no avatar.
                    String avatar = AppConstants.AVATAR_DIR + File.separator + Md5Utils.md5(info.avatar);
                    photos.add(avatar);
                    PreviewPhotosActivity.startPreviewPhotos(UserPersonalInfoActivity.this, avatarView, photos, null, 0);
                }
            }
        });

        topMsgCheckBox.setChecked(MessageTopFilter.getInstance().isTop(this, targetNumber));
        // A click listener rather than a check-change listener. The setChecked rollbacks in
        // setSessionAttribute therefore do not fire it, and no tag guard is needed.
        topMsgCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSessionAttribute(topMsgCheckBox.isChecked(), false);
            }
        });
        observeFriendList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item exists only for unrestricted users viewing a target that is neither a
        // member, a static public account, nor opened from a friend application. true is returned
        // in every case, so the menu may be empty.
        if (!IdGenerator.isRestricted() && !EduContacts.isPublicAccountMember(targetNumber)
                && !isStaticPublicAccount && !fromFriendApply) {
            getMenuInflater().inflate(R.menu.user_info_toolbar_menus, menu);
            MenuIconUtils.setMenuItemIcon(menu, R.id.btn_share, R.drawable.btn_share_selector);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Prefers the stored name card. Otherwise public accounts get one built from cached caller
        // info, and people get one built from displayName. Any other target leaves shareNameCard
        // null, so the share result sends nothing.
        if (item.getItemId() == R.id.btn_share) {
            shareNameCard = EduContacts.getNameCardByUsername(this, targetNumber);
            if (shareNameCard == null) {
                if (EduContacts.isPublic(targetNumber)) {
                    shareNameCard = new NameCard();
                    shareNameCard.number = targetNumber;
                    CallerInfo info = CallerInfo.getCallerInfoFromCache(context, targetNumber);
                    if (info != null) {
                        shareNameCard.name = info.name;
                        shareNameCard.avatar = info.avatar;
                        shareNameCard.isPublicAccount = true;
                    }
                } else if (EduContacts.isPerson(targetNumber)) {
                    shareNameCard = new NameCard();
                    shareNameCard.isPublicAccount = EduContacts.isPublic(targetNumber);
                    shareNameCard.number = targetNumber;
                    shareNameCard.name = displayName;
                }
            }
            // 1501 must match the case in onActivityResult that sends the card.
            PickContactGroupActivity.startWithContactInfo(this, ContactSelectHelper.getInstance().createSelectInfo(1501, 3, true),
                    MessageModuleUtils.Mode.SELECT_ONE_CONTACT_OR_GROUP, 1);
        }
        return super.onOptionsItemSelected(item);
    }

    private void observeFriendList() {
        // The LiveData observer is tied to this activity's lifecycle. Each emitted friend list is
        // rebroadcast as ACTION_CONTACTS_CHANGE, limited to this app's package. The cast requires
        // the emitted list to be an ArrayList.
        EduContacts.queryFriendList().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> friends) {
                AppLog.d2("MessageBean", "main isMyFriend：" + friends.toString());
                Intent intent = new Intent(SipManager.ACTION_CONTACTS_CHANGE);
                intent.putStringArrayListExtra(SipManager.ACTION_CONTACTS_CHANGE, (ArrayList<String>) friends);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }
    private LinearLayout clearChatRecordsLayout;
    private View searchChatMsgDivider;

    /**
     * Reads only the local cache. The stored department string is shown as it is, and a missing
     * profile or empty string leaves the department row hidden.
     */
    private void loadProfileDetails(String targetNumber) {
        String strDepts = "";
        if (!TextUtils.isEmpty(targetNumber)) {
            UserProfile userProfile = UserProfile.getUserProfileById(targetNumber);
            if (userProfile != null) {
                strDepts = userProfile.getDepts_gson();
                showWorkStatus(userProfile.getWorkStatus());
            }
        }
        if (!TextUtils.isEmpty(strDepts)) {
            showDepts(strDepts);
        }
    }

    private void showWorkStatus(String workStatus) {
        // The text is set even when the view is hidden. It is shown only when the feature is
        // supported and the status is non-empty.
        if (DeviceCheck.isWorkStatusSupported()) {
            if (TextUtils.isEmpty(workStatus)) {
                workStatusTextView.setVisibility(View.GONE);
            } else {
                workStatusTextView.setVisibility(View.VISIBLE);
            }
            workStatusTextView.setText(workStatus);
        } else {
            workStatusTextView.setVisibility(View.GONE);
        }
    }

    private RelativeLayout addFriendRemarkLayout;
    private TextView remarkTextView;
    private boolean fromFriendApply = false;

    private void showRemark() {
        // Needs userProfile to be non-null. Its only caller is the status-3 branch of
        // updateFriendButton, which has already checked that.
        if (TextUtils.isEmpty(userProfile.getRemark())) {
            addFriendRemarkLayout.setVisibility(View.GONE);
        } else {
            remarkTextView.setText(userProfile.getRemark());
            addFriendRemarkLayout.setVisibility(View.VISIBLE);
        }
    }
    private void updateFriendState() {
        // DEFAULT toggles add/remove from the local friend list, and CONFIRM runs the
        // status-driven application flow. NOT_ALLOW hides messaging, calling and the action
        // button, and any other value, including null, changes nothing.
        if ("DEFAULT".equals(friendAddMode)) {
            updateFriendAction();
        } else if ("CONFIRM".equals(friendAddMode)) {
            updateFriendButton();
        } else if ("NOT_ALLOW".equals(friendAddMode)) {
            smsLayout.setVisibility(View.GONE);
            callLayout.setVisibility(View.GONE);
            focusLayout.setVisibility(View.GONE);
        }
    }

    private void showDepts(String strDepts) {
        deptsLayout.setVisibility(View.VISIBLE);
        deptsDivider.setVisibility(View.VISIBLE);
        deptsTextView.setText(strDepts);
    }

    private void showCardProperties(String cardJson) {
        // Rows are rebuilt on each call, and removeAllViews keeps repeated fetches from
        // duplicating them. A null or empty parse result leaves the layout untouched.
        List<CardProperty> cardProperties = CardParser.parse(cardJson);
        LayoutInflater inflater = LayoutInflater.from(this);
        if (cardProperties != null && cardProperties.size() > 0) {
            cardLayout.setVisibility(View.VISIBLE);
            cardLayout.removeAllViews();
            View contentView;
            TextView cardKeyTv;
            for (int i = 0, len = cardProperties.size(); i < len; i++) {
                contentView = inflater.inflate(R.layout.user_info_card_item, null);
                cardKeyTv = (TextView) contentView.findViewById(R.id.cardKeyTv);
                final TextView cardValueTv = (TextView) contentView.findViewById(R.id.cardValueTv);

                cardKeyTv.setText(cardProperties.get(i).title);
                cardValueTv.setText(cardProperties.get(i).description);
                final String value = cardProperties.get(i).description;
                if (!TextUtils.isEmpty(value)) {
                    // Copying happens while the menu is being built, on long-press, not when the
                    // item is chosen.
                    cardValueTv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            menu.add(Menu.NONE, 1, 0, R.string.copy);
                            chatManager.copyText("", value);
                        }
                    });
                }

                // A description that is a bare mobile number becomes a coloured tappable value. A
                // tap dashes the current text and asks before calling.
                if (isMobileNumber(cardProperties.get(i).description)) {
                    cardValueTv.setTextColor(context.getResources().getColor(R.color.name_text_color));
                    cardValueTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String mobile = cardValueTv.getText().toString().trim();
                            String formatMobile = formatMobileNumber(mobile);
                            showCallDialog(formatMobile);
                        }
                    });
                }
                cardLayout.addView(contentView);
            }
        }
    }

    public static boolean isMobileNumber(String mobiles) {
        // The match must cover the whole string: 11 digits, a leading 1, then 3, 4, 5, 7 or 8.
        // "13812345678" matches, while "+8613812345678" or a dashed form does not, and null or
        // empty returns false.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        Pattern p = Pattern.compile("[1][34578]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 无权查看完整号码时，只保留号码后四位
     */
    public static String maskPhoneNumber(Context context, String trueNumber) {
        // Unless the full-number setting is on, all but the last four characters become stars. For
        // example, "13812345678" (length 11, mask 7) becomes "*******5678". Strings of four or
        // fewer characters, empty input and a null context are returned unchanged.
        if (context != null && !TextUtils.isEmpty(trueNumber)) {
            boolean showFullNumber = SettingsHelper.getInstance(context).isShowFullNumber();
            int length = trueNumber.length();
            if (!showFullNumber && length > 4) {
                int maskLength = length - 4;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < maskLength; i++) {
                    builder.append("*");
                }
                trueNumber = builder.append(trueNumber.substring(maskLength)).toString();
            }
        }
        return trueNumber;
    }

    /**
     * For no-disturb, cancel equals isChecked, because checked means receiving. For pin, cancel is
     * the opposite of isChecked. For example, unchecking receive posts cancel=false, and success
     * then mutes the target locally. The wait dialog is closed by success or by a non-200
     * completion.
     */
    private void setSessionAttribute(final boolean isChecked, final boolean isBurb) {
        showWaitDialog();
        SessionAttributeBean bean = new SessionAttributeBean();
        bean.setSessionId(targetNumber);
        if (isBurb) {
            bean.setCancel(isChecked);
            bean.setType(SessionAttributeBean.Companion.getTypeNoDisturb());
        } else {
            bean.setCancel(!isChecked);
            bean.setType(SessionAttributeBean.Companion.getTypeTop());
        }

        MessageNotifyFilter.postSessionAttribute(this, bean, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(@NotNull String content) {
                if (isBurb) {
                    if (isChecked) {
                        // If the local store cannot be updated, the checkbox is reverted. The
                        // false tag makes the listener skip that programmatic change.
                        if (!MessageNotifyFilter.unmuteUser(UserPersonalInfoActivity.this, targetNumber)) {
                            receiveMsgCheckBox.setTag(false);
                            receiveMsgCheckBox.setChecked(false);
                        }
                    } else {
                        if (!MessageNotifyFilter.muteUser(UserPersonalInfoActivity.this, targetNumber)) {
                            receiveMsgCheckBox.setTag(false);
                            receiveMsgCheckBox.setChecked(true);
                        }
                    }

                } else {
                    CachedUsernameStore.updateTopStatus(UserPersonalInfoActivity.this, targetNumber, isChecked);
                }

                hideWaitDialog();
            }

            @Override
            public void onFailure(int statusCode) {

            }

            @Override
            public void onComplete(int statusCode, @Nullable String content) {
                // A non-200 status reverts whichever box started the request and shows the
                // matching error toast. The receive box gets the skip tag before setChecked; the
                // pin box needs none, because it listens to clicks.
                if (statusCode != 200) {
                    if (isBurb) {
                        receiveMsgCheckBox.setTag(false);
                        receiveMsgCheckBox.setChecked(!isChecked);
                    } else {
                        topMsgCheckBox.setChecked(!isChecked);
                    }
                    hideWaitDialog();
                    ToastUtils2.show(UserPersonalInfoActivity.this, isBurb ? R.string.txt_set_session_attribute_failded : R.string.txt_set_session_attribute_top_failded);
                }
            }
        });
    }

    /**
     * Shows the dashed number and, on confirmation, passes that same dashed string to
     * PhoneCallHelper.call.
     */
    private void showCallDialog(final String phoneNumber) {
        final BasicDialog dialog = new BasicDialog();
        dialog.showDialog(this, getSupportFragmentManager());
        dialog.setTitle(getString(R.string.txt_call_mobile));
        dialog.setMessage(phoneNumber);
        dialog.setButton1(R.string.cancel, new DetachableOnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setButton2(R.string.txt_call, new DetachableOnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PhoneCallHelper.call(context, phoneNumber);
            }
        });
        dialog.showIfNotAdded();
    }

    private String formatMobileNumber(String strMobile) {
        // A dash follows the third and seventh characters, so "13812345678" becomes
        // "138-1234-5678" and "138" becomes "138-". trim removes only surrounding whitespace,
        // never a trailing dash. Null returns "".
        if (strMobile == null) {
            return "";
        }
        char[] chars = strMobile.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            builder.append(chars[i]);
            if (i == 2 || i == 6) {
                builder.append("-");
            }
        }
        return builder.toString().trim();
    }


    private void showDeptsArray(String[] depts) {
        // Joins with "-", so ["A","B"] gives "A-B". A null or empty array leaves whatever
        // loadProfileDetails already showed.
        StringBuffer result = new StringBuffer();
        if (depts != null && depts.length > 0) {
            for (int index = 0; index < depts.length; index++) {
                if (index != depts.length - 1) {
                    result.append(depts[index] + "-");
                } else {
                    result.append(depts[index]);
                }
            }
            showDepts(result.toString());
        }
    }

    /**
     * The detail is parsed only on status 200 with content. The cached profile is compared while
     * the fields still hold their previous values, and acceptMsg and publicAccountAdmins are
     * overwritten only afterwards; reversing that order would make the comparison always see equal
     * values. The avatar reload and the non-loading redraw run in every outcome, with a null name
     * and URL on failure.
     */
    private void asyncLoadPublicAccountDetails(final String spcode) {
        AppLog.d2(LOG_TAG, "asyncLoadPublicAccountDetails spcode: " + spcode);
        PublicAccountApi.fetchDetailAndSave(this, false, spcode,
                new ProcessNotifyInterface() {

                    @Override
                    public void onSuccess(String content) {
                    }
                    @Override
                    public void onFailure(int statusCode) {
                    }

                    @Override
                    public void onComplete(int statusCode, String content) {
                        PublicAccountDetail details = null;
                        String iconUrl = null;
                        String cnname = null;
                        if (statusCode == 200 && !TextUtils.isEmpty(content)) {
                            if (!TextUtils.isEmpty(spcode)) {
                                details = JsonUtils.fromJson(content, PublicAccountDetail.class);
                                if (details != null) {
                                    // A server-side top flag locks the pin box checked and
                                    // disabled, so it cannot be unpinned here.
                                    if (details.isTop()) {
                                        topMsgCheckBox.setChecked(true);
                                        topMsgCheckBox.setEnabled(false);
                                        topMsgCheckBox.setButtonDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_checkbox_checked_disable));
                                    }
                                    boolean isAcceptMsg = details.isAcceptMsg();
                                    ArrayList<String> _admins = details.getAdmins();
                                    String admins = "";
                                    if (_admins != null) {
                                        // For example, the list [u1, u2] becomes "[u1, u2]". A
                                        // null list becomes "", which differs from a null field
                                        // and so counts as a change.
                                        admins = _admins.toString();
                                    }


                                    iconUrl = details.getIconUrl();
                                    cnname = details.getName();
                                    updateDisplayName(cnname);

                                    AppLog.d2(LOG_TAG, "pre<acceptMsg = " + isAcceptMsg()
                                            + ", admins = " + getPublicAccountAdmins()
                                            + " isProfileExistInDb = " + isProfileExistsInDb() + ">");
                                    AppLog.d2(LOG_TAG, "post<acceptMsg = " + isAcceptMsg
                                            + ", admins = " + admins + ">");
                                    AppLog.d2(LOG_TAG, details.toString());
                                    // Rewrites the cache when no row was found earlier, when reply
                                    // permission changed, or when the admin string changed. Only
                                    // an existing row for the spcode is updated; if there is none,
                                    // nothing is written.
                                    if (!isProfileExistsInDb()
                                            || isAcceptMsg != isAcceptMsg() || getPublicAccountAdmins() == null
                                            || !getPublicAccountAdmins().equals(admins)) {
                                        UserProfile profile = UserProfile.getUserProfileById(details.getSpcode());
                                        if (profile != null) {
                                            profile.setCnname(cnname);
                                            profile.setUpdateTime(System.currentTimeMillis());
                                            profile.setAdmins(admins);
                                            profile.setAccept_msg(isAcceptMsg);
                                            if (!TextUtils.isEmpty(iconUrl)) {
                                                profile.setHeadUrl(iconUrl);
                                            }
                                            profile.save();
                                        }
                                    }
                                    // A subscribable account gets the follow or unfollow text,
                                    // based on the state from checkCancelSubscription or an
                                    // earlier subscribe.
                                    setCanFollowAccount(details.isCanSubscribe());
                                    if (isCanFollowAccount()) {
                                        getFocusLayout().setVisibility(View.VISIBLE);
                                        if (!isFollowingAccount()) {
                                            getFocusButton().setText(PageContentConfig.Companion.getContentText(getContext(), R.string.public_account_concern, PageContentConfig.getPublicLayoutKey()));
                                        } else {
                                            getFocusButton().setText(R.string.public_account_cancel_concern);
                                        }

                                    }
                                    // Stored after the comparison, so the refreshAccountView call
                                    // below draws the admin toggle and the reply notice from the
                                    // server values.
                                    setAcceptMsg(isAcceptMsg);
                                    setPublicAccountAdmins(admins);
                                }
                            }
                        }
                        // Runs for every status. On failure, cnname and iconUrl are still null.
                        ContactsAsyncHelper.loadContactPhoto(UserPersonalInfoActivity.this,
                                avatarView, spcode, cnname, iconUrl,
                                getSipProfile(), true, false);
                        refreshAccountView(spcode, false);
                    }
                });
    }

    private void checkCancelSubscription() {
        PublicAccountApi.checkCanCancel(this, targetNumber,
                new ProcessNotifyInterface() {

                    @Override
                    public void onSuccess(String content) {
                        // The response's result is taken as "currently following". A null parse
                        // leaves the follow state and the buttons as they were.
                        PublicAccountCanCancelSubscription.Response response = PublicAccountCanCancelSubscription.
                                parseResponse(content);
                        if (response != null) {
                            setFollowingAccount(response.result);
                            refreshActionButtons();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {

                    }

                    @Override
                    public void onComplete(int statusCode, String content) {
                    }

                });
    }


    private void showCallTypeDialog() {
        final ListDialog dialog = new ListDialog();
        dialog.showDialog(context, getSupportFragmentManager());

        List<String> dataList = new ArrayList<>();
        dataList.add(context.getResources().getString(R.string.msg_voice_call));
        dataList.add(context.getResources().getString(R.string.msg_video_call));
        dialog.setItemsWithIcons(dataList, null);
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is voice and 1 is video. The dialog closes after any tap.
                switch (position) {
                    case 0:
                        requestVoicePermission();
                        break;
                    case 1:
                        requestVideoPermission();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.showIfNotAdded();
    }

    private void updateFriendButton(){
        // Used in CONFIRM mode. Call and message rows are hidden first, and only status 4 shows
        // them again. Status 1 shows add with an icon, 2 disables the button, 3 shows accept and
        // the remark, and 4 shows remove plus the number. Any other status keeps the generic add
        // settings applied above.
        if (userProfile == null || targetNumber.equals(sipProfile.getUserName())){
            actionView.setVisibility(View.GONE);
        }else {
            smsLayout.setVisibility(View.GONE);
            callLayout.setVisibility(View.GONE);
            focusLayout.setVisibility(View.VISIBLE);
            contactNumberTextView.setVisibility(View.GONE);
            focusButton.setText(R.string.user_personal_details_add_friend);
            focusLayout.setEnabled(true);
            focusLayout.setBackground(getResources().getDrawable(R.drawable.btn_sendtext_selector));
            focusButton.setTextColor(getResources().getColor(R.color.white));
            if (1 == userProfile.getRecordStatus()){
                focusButton.setText(R.string.user_personal_details_add_friend);
                focusButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.person_add_friend), null, null, null);
            }else if (2 == userProfile.getRecordStatus()){
                focusButton.setText(R.string.title_had_send_add_friend_apply);
                focusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                focusLayout.setEnabled(false);
            }else if (3 == userProfile.getRecordStatus()){
                focusButton.setText(R.string.agree_add_friend_apply);
                focusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                showRemark();
            }else if (4 == userProfile.getRecordStatus()){
                contactNumberTextView.setVisibility(View.VISIBLE);
                focusButton.setText(R.string.user_personal_details_remove_friend);
                focusButton.setTextColor(getResources().getColor(R.color.color_txt_primary));
                focusLayout.setBackground(getResources().getDrawable(R.drawable.btn_selector));
                focusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                smsLayout.setVisibility(View.VISIBLE);
                if (DeviceCheck.isCallAvailable()) {
                    callLayout.setVisibility(View.VISIBLE);
                }
            }
            actionView.setVisibility(View.VISIBLE);
        }
    }

    private void updateFriendAction() {
        focusLayout.setVisibility(View.VISIBLE);
        // DEFAULT mode reads friendship from the local contact data, not from userProfile.
        if (EduContacts.isMyFriend(this, targetNumber)) {
            focusButton.setText(R.string.user_personal_details_remove_friend);
        } else {
            focusButton.setText(R.string.user_personal_details_add_friend);
        }
    }

    private void requestVoicePermission() {

        // The call starts only when every requested permission is granted. A partial grant does
        // nothing, and a denial shows a toast.
        PermissionHelper
                .with(UserPersonalInfoActivity.this)
                .addAudioPermission()
                .setDescription(getString(R.string.txt_record_audio_message_desc, getString(R.string.app_name)))
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        if (all) {
                            MVoipCallManager.startCallAction(context, IMConstants.CallType.VOICE, targetNumber, false);
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        ToastUtils.showShort(R.string.txt_trtc_call_need_voice_permission);
                    }
                });
    }

    private void requestVideoPermission() {

        // Same flow as voice, with the camera permission and a video call type.
        PermissionHelper
                .with(UserPersonalInfoActivity.this)
                .addCameraPermission()
                .setDescription(getString(R.string.txt_video_message_desc, getString(R.string.app_name)))
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        if (all) {
                            MVoipCallManager.startCallAction(context, IMConstants.CallType.VIDEO, targetNumber, false);
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        ToastUtils.showShort(R.string.txt_trtc_call_need_camera_permission);
                    }
                });
    }

    private void loadUserInfo(boolean needToLoadData) {
        // false makes this a no-op, so redraw-only calls never refetch.
        if (needToLoadData) {
            waitingDialog.showWithResId(R.string.getting_information);
            fetchUserProfile();
        }
    }

    private void fetchUserProfile() {
        ChatMsgEM.ChatMsgRequst request = new ChatMsgEM.ChatMsgRequst();
        // Members are looked up by the stripped user name, so "_pa_x-u1" is fetched as "u1".
        request.username = isPublicAccountMember ? stripPublicPrefix(targetNumber) : targetNumber;
        ChatMsgEM.getManager().getOtherProfile(this, request, new ProcessNotifyInterface() {

            @Override
            public void onSuccess(String content) {
                // A null body or "[]" means no profile. Then nothing is stored and the buttons are
                // not redrawn.
                if (content != null && !"[]".equals(content)) {
                    userProfile = JsonUtils.fromJson(content, UserProfile.class);
                    if (userProfile != null) {
                        avatarUrl = userProfile.getAvatar();
                        updateDisplayName(userProfile.getCnname());
                        userProfile.save();
                        // The profile is saved both on its own and through EduContacts. Card,
                        // department and avatar values are kept in fields for onComplete.
                        EduContacts.saveUserProfile(UserPersonalInfoActivity.this, userProfile);
                        cardJson = userProfile.getCard();
                        depts = userProfile.getDepartment();
                        showWorkStatus(userProfile.getWorkStatus());
                        // Group member avatars are updated only when the screen was opened with a
                        // group id and the profile has an avatar.
                        if (!TextUtils.isEmpty(avatarUrl) && !TextUtils.isEmpty(groupId)) {
                            updateGroupMemberAvatar(userProfile);
                        }
                        // Tells the launching screen that profile data was refreshed.
                        setResult(RESULT_OK);
                    }

                    // Runs even if parsing returned null, redrawing from the previous state.
                    refreshActionButtons();

                }
            }

            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onComplete(int statusCode, String content) {
                // Runs for success and failure alike. Card, department and avatar rendering use
                // whatever the success step stored, or the earlier values.
                waitingDialog.cancel();
                if (!TextUtils.isEmpty(cardJson)) {
                    showCardProperties(cardJson);
                }
                showDeptsArray(depts);
                ContactsAsyncHelper.loadContactPhoto(UserPersonalInfoActivity.this,
                        avatarView, targetNumber, remoteName, avatarUrl,
                        getSipProfile(), true, false);
            }
        });
    }

    public void refreshActionButtons() {
        // The first branch takes every non-public target, and public ones that are neither
        // followed nor followable but are contacts. Among those, people go to updateFriendState. A
        // followed contact then gets unfollow, and a followable account gets follow. For example,
        // a public account with canFollowAccount true skips the first two branches and shows
        // follow.
        if ((!isFollowingAccount() && !isCanFollowAccount() && isContact()) || !EduContacts.isPublic(targetNumber)) {
            if (EduContacts.isPerson(targetNumber)) {
                updateFriendState();
            } else {
                focusLayout.setVisibility(View.GONE);
            }
        } else if (EduContacts.isContact(targetNumber) && isFollowingAccount()) {
            focusLayout.setVisibility(View.VISIBLE);
            getFocusButton().setText(R.string.public_account_cancel_concern);
            actionView.setVisibility(View.VISIBLE);

        } else if (isCanFollowAccount()) {
            focusLayout.setVisibility(View.VISIBLE);
            getFocusButton().setText(PageContentConfig.Companion.getContentText(this, R.string.public_account_concern, PageContentConfig.getPublicLayoutKey()));
            actionView.setVisibility(View.VISIBLE);
        } else {
            focusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新公众号或个人的相关视图
     *
     * @param spcode         账号
     * @param needToLoadData 是否需要加载数据
     */
    private void refreshAccountView(final String spcode, boolean needToLoadData) {
        View publicAccountAcceptMsgLayout = findViewById(R.id.publicAccountAcceptMsgLayout);
        // Cached acceptMsg and admins are loaded before drawing, so the reply controls show stored
        // values until the details fetch finishes. That fetch is started last, and its completion
        // calls back here with loading off.
        if (EduContacts.isPublic(spcode)) {
            if (needToLoadData) {
                loadPublicAccountProfile(spcode);
            }
            publicAccountAcceptMsgLayout.setVisibility(View.VISIBLE);
            callLayout.setVisibility(View.GONE);
            if (isPublicAccountMember) {
                loadUserInfo(needToLoadData);
            } else {
                personalSpaceLayout.setVisibility(View.GONE);
                TextView smsTextView = (TextView) findViewById(R.id.sms);
                smsTextView.setText(PageContentConfig.Companion.getContentText(getContext(), R.string.enter_public, PageContentConfig.getPublicLayoutKey()));
            }

            publicSettingSeparator.setVisibility(View.GONE);

            CheckBox publicAccountAcceptMsgChckBox = (CheckBox) findViewById(R.id.publicAccountAcceptMsgChckBox);
            TextView publicAccountAcceptMsgTxtView = (TextView) findViewById(R.id.publicAccountAcceptMsgTxtView);
            LinearLayout publicAccountAcceptMsgLlyt = (LinearLayout) findViewById(R.id.publicAccountAcceptMsgLayout);

            // This is a substring test on the "[u1, u2]" form. An admin gets an enabled
            // reply-permission toggle and the follow button is hidden.
            if (publicAccountAdmins != null && sipProfile.username != null && publicAccountAdmins.contains(sipProfile.username)) {

                publicAccountAcceptMsgLlyt.setVisibility(View.VISIBLE);
                publicAccountAcceptMsgTxtView.setText(R.string.public_account_allow_subscribers_reply_msg);
                getFocusLayout().setVisibility(View.GONE);
                publicAccountAcceptMsgChckBox.setVisibility(View.VISIBLE);
                // The listener is cleared before setChecked, so restoring acceptMsg posts nothing,
                // and it is attached again afterwards.
                publicAccountAcceptMsgChckBox.setOnCheckedChangeListener(null);
                publicAccountAcceptMsgChckBox.setChecked(acceptMsg);
                publicAccountAcceptMsgChckBox.setEnabled(true);

                publicAccountAcceptMsgChckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Stays disabled until sendAcceptMsg's completion redraws this view, which
                        // enables it again.
                        buttonView.setEnabled(false);
                        sendAcceptMsg(spcode, isChecked);
                    }
                });
            } else {
                // For non-admins, only a read-only notice is shown, and only while replies are
                // forbidden.
                publicAccountAcceptMsgLlyt.setVisibility(acceptMsg ? View.GONE : View.VISIBLE);
                publicAccountAcceptMsgTxtView.setText(acceptMsg ? R.string.public_account_allow_subscribers_reply_msg_allowed : R.string.public_account_allow_subscribers_reply_msg_forbidden);

                publicAccountAcceptMsgChckBox.setVisibility(View.GONE);
                publicAccountAcceptMsgChckBox.setOnCheckedChangeListener(null);
            }
            if (needToLoadData) {
                asyncLoadPublicAccountDetails(spcode);
            }
        } else {
            publicAccountAcceptMsgLayout.setVisibility(View.GONE);
            // The call row is restored for people only when the device allows calls. This branch
            // also starts the user profile fetch when loading is requested.
            if (EduContacts.isPerson(spcode)) {
                if (DeviceCheck.isCallAvailable()) {
                    callLayout.setVisibility(View.VISIBLE);
                }
            }
            loadUserInfo(needToLoadData);
        }

    }

    public void showCopyPopup() {
        // Built once. A tap on it copies the current number text with a fixed clip label, and the
        // back key closes it.
        if (copyPopupWindow == null) {
            copyPopupWindow = new PopupWindow();
            View view = LayoutInflater.from(this).inflate(R.layout.item_copy_popwindow, null);
            copyPopupWindow.setContentView(view);
            copyPopupWindow.setFocusable(true);
            copyPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            copyPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            copyPopupWindow.setOutsideTouchable(true);
            copyPopupWindow.setTouchable(true);
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        if (getCopyPopupWindow().isShowing()) {
                            getCopyPopupWindow().dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCopyPopupWindow().dismiss();
                    ClipboardManager clip = (ClipboardManager) getHostContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setPrimaryClip(ClipData.newPlainText("账号", getContactNumberTextView().getText()));
                    ToastUtils2.show(UserPersonalInfoActivity.this, R.string.txt_copy_success);
                }
            });
        }
        // Anchored just below the number text.
        copyPopupWindow.showAsDropDown(contactNumberTextView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1501 returns the chosen recipients for the share. REQUEST_ADD_FRIEND returns
        // from AddFriendActivity.
        switch (requestCode) {
            case 1501: {
                if (resultCode == RESULT_OK) {
                    HashMap<String, String> kv = data != null
                            ? (HashMap<String, String>) data
                            .getSerializableExtra("selected_contacts") : null;
                    if (kv != null && kv.size() > 0) {
                        // Only the map keys are used as recipients; the values are ignored.
                        final String[] selected = kv.keySet().toArray(new String[0]);
                        if (shareNameCard != null && selected != null && selected.length > 0) {
                            final BasicDialog dialog = new BasicDialog();
                            dialog.showDialog(hostContext, getSupportFragmentManager());
                            dialog.setTitleResId(R.string.name_card_send_name_card);
                            dialog.setMessage(String.format(hostContext.getString(R.string.name_card_send_prompt_message), shareNameCard.name));
                            dialog.setButton1(R.string.cancel, null);
                            dialog.setButton2(R.string.ok, new DetachableOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // One "text/namecard" message carrying the card as JSON is
                                    // broadcast to each non-empty recipient. The screen then
                                    // finishes.
                                    for (int i = 0; i < selected.length; i++) {
                                        if (!TextUtils.isEmpty(selected[i])) {
                                            MessageEntity message = new MessageEntity("text/namecard", JsonUtils.toJson(shareNameCard), selected[i]);
                                            HttpMessageUtils.sendMessageEntityBroadcast(getHostContext(), message);
                                        }
                                    }
                                    dialog.dismiss();
                                    UserPersonalInfoActivity.this.finish();
                                }
                            });
                            dialog.showIfNotAdded();
                        }
                    }
                }
                break;
            }

            case REQUEST_ADD_FRIEND://添加朋友申请

                if (resultCode == RESULT_OK) {
                    // userProfile is non-null here, because AddFriendActivity is only started from
                    // a branch that checked it. Status 2 disables the button.
                    userProfile.setRecordStatus(2);
                    updateFriendButton();
                }
                break;
            default:
                break;
        }
    }

    private void loadPublicAccountProfile(String spcode) {
        // Non-public accounts leave every field unchanged. For public ones, a missing row sets
        // profileExistsInDb false.
        if (EduContacts.isPublic(spcode)) {
            UserProfile profile = UserProfile.getUserProfileById(spcode);
            if (profile != null) {
                acceptMsg = profile.isAccept_msg();
                publicAccountAdmins = profile.getAdmins();

                profileExistsInDb = true;
            } else {
                profileExistsInDb = false;
            }
        }
    }

    public static void launchWithNumber(final Context context, final String number, final String cnname) {

        // The number goes in the "contactPhoto" extra, which onCreate turns into targetNumber.
        Intent intent = new Intent(context, UserPersonalInfoActivity.class);
        intent.putExtra("contactPhoto", number);
        intent.putExtra("cnName", cnname);
        context.startActivity(intent);
    }

    public static void launchWithNameCard(final Context context, final NameCard nameCard) {
        // nameCard must be non-null. Its number becomes the target, and the whole card travels as
        // the name-card extra.
        Intent intent = new Intent(context, UserPersonalInfoActivity.class);
        intent.putExtra("contactPhoto", nameCard.number);
        intent.putExtra(EXTRA_FROM_NAME_CARD, nameCard);
        context.startActivity(intent);
    }

    /**
     * 添加好友、取关、关注时的点击处理
     */
    public View.OnClickListener addFriendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final Activity habitat = UserPersonalInfoActivity.this;
            // For public accounts, isContact means already followed, so a tap unsubscribes and the
            // account becomes followable again; otherwise it subscribes. The wait dialog is closed
            // in onComplete for every outcome, and a failure leaves the state unchanged.
            if (EduContacts.isPublic(targetNumber)) {
                if (EduContacts.isContact(targetNumber)) {// 已经关注
                    final WaitingDialogHandler dialog = new WaitingDialogHandler(habitat);
                    dialog.showWithResId(R.string.join_prompt_sending_request);
                    PublicAccountApi.unsubscribe(
                            habitat, targetNumber,
                            new ProcessNotifyInterface() {

                                @Override
                                public void onSuccess(String content) {
                                    setContact(false);
                                    setCanFollowAccount(true);
                                    refreshActionButtons();
                                }

                                @Override
                                public void onFailure(int statusCode) {
                                }

                                @Override
                                public void onComplete(int statusCode, String content) {
                                    dialog.cancel();
                                }
                            });
                } else {
                    WaitingDialogHandler dialog = new WaitingDialogHandler(habitat);
                    dialog.showWithResId(R.string.join_prompt_sending_request);
                    PublicAccountApi.subscribe(habitat, targetNumber,
                            new ProcessNotifyInterface() {

                                @Override
                                public void onSuccess(String content) {
                                    setContact(true);
                                    setFollowingAccount(true);
                                    refreshActionButtons();
                                }

                                @Override
                                public void onFailure(int statusCode) {
                                }

                                @Override
                                public void onComplete(int statusCode, String content) {
                                    dialog.cancel();
                                }
                            });
                }
            }else if (EduContacts.isPerson(targetNumber)) {

                final WaitingDialogHandler dialog = new WaitingDialogHandler(habitat);
                dialog.showWithResId(R.string.join_prompt_sending_request);
                // Removal happens for DEFAULT mode with a local friend, or for CONFIRM mode with
                // status 4. Success resets the cached status to 1 and redraws.
                if (("DEFAULT".equals(friendAddMode) && EduContacts.isMyFriend(UserPersonalInfoActivity.this, targetNumber))
                        || ("CONFIRM".equals(friendAddMode) && userProfile != null && 4 == userProfile.getRecordStatus())) {
                    FriendService.removeFriend(habitat, targetNumber, new ProcessNotifyInterface() {

                        @Override
                        public void onSuccess(String content) {
                            if (userProfile != null) {
                                userProfile.setRecordStatus(1);
                            }
                            refreshActionButtons();
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            ToastUtils2.show(UserPersonalInfoActivity.this.getContext(), "删除失败");
                        }

                        @Override
                        public void onComplete(int statusCode, String content) {
                            AppLog.d2(LOG_TAG, "onComplete statusCode:" + statusCode + " content:" + content);
                            dialog.cancel();
                        }
                    });
                } else if ("DEFAULT".equals(friendAddMode)) {
                    FriendService.addFriend(habitat, targetNumber, new ProcessNotifyInterface() {

                        @Override
                        public void onSuccess(String content) {

                            refreshActionButtons();
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            ToastUtils2.show(UserPersonalInfoActivity.this.getContext(), "添加失败");
                        }

                        @Override
                        public void onComplete(int statusCode, String content) {
                            AppLog.d2(LOG_TAG, "onComplete statusCode:" + statusCode + " content:" + content);
                            dialog.cancel();
                        }
                    });
                } else if ("CONFIRM".equals(friendAddMode) && userProfile != null) {
                    if (1 == userProfile.getRecordStatus()) {
                        // No request is made in this branch, so the wait dialog is closed before
                        // AddFriendActivity opens for a result.
                        dialog.cancel();
                        Intent intent = new Intent(getContext(), AddFriendActivity.class);
                        intent.putExtra("key_user_profile", userProfile);
                        startActivityForResult(intent, REQUEST_ADD_FRIEND);
                    }else if (3 == userProfile.getRecordStatus()) {
                        // Accepting an incoming application: on success the result extra is set to
                        // 4, the status becomes 4, and the button switches to remove.
                        FriendService.addFriendByProfile(habitat, userProfile, new ProcessNotifyInterface() {

                            @Override
                            public void onSuccess(String content) {
                                Intent intent = new Intent();
                                intent.putExtra(EXTRA_FROM_FRIEND_APPLY, 4);
                                setResult(RESULT_OK, intent);
                                userProfile.setRecordStatus(4);
                                updateFriendButton();
                            }

                            @Override
                            public void onFailure(int statusCode) {
                            }

                            @Override
                            public void onComplete(int statusCode, String content) {
                                AppLog.d2(LOG_TAG, "onComplete statusCode:" + statusCode + " content:" + content);
                                dialog.cancel();
                            }
                        });
                    }
                }
            }
        }
    };

    private String getPublicAccountAdmins(){
        return publicAccountAdmins;
    }

    private String stripPublicPrefix(String strTarget) {
        String localUsername = "";
        // For a "_pa_" string containing a dash, the second dash-separated part is returned:
        // "_pa_abc-u1" gives "u1" and "_pa_a-b-c" gives "b". Other strings come back unchanged,
        // and null or empty gives "".
        if (!TextUtils.isEmpty(strTarget)) {
            localUsername = strTarget;
            if (strTarget.startsWith("_pa_")
                    && strTarget.contains("-")) {
                String[] strs = strTarget.split("-");
                if (strs != null && strs.length > 1) {
                    localUsername = strs[1];
                }
            }
        }
        return localUsername;
    }

    private SipProfile getSipProfile(){
        return sipProfile;
    }

    private PopupWindow getCopyPopupWindow(){
        return copyPopupWindow;
    }

    private Context getHostContext(){
        return hostContext;
    }

    private TextView getContactNumberTextView(){
        return contactNumberTextView;
    }

    String getTargetNumber(){
        return targetNumber;
    }

    private TextView getFocusButton(){
        return focusButton;
    }

    private LinearLayout getFocusLayout(){
        return focusLayout;
    }

    private void setContact(boolean isLabel) {
        isContact = isLabel;
    }

    private boolean isContact() {
        return isContact;
    }

    private void setCanFollowAccount(boolean canFollow) {
        canFollowAccount = canFollow;
    }

    private boolean isCanFollowAccount() {
        return canFollowAccount;
    }

    private void setFollowingAccount(boolean isFollowing) {
        isFollowingAccount = isFollowing;
    }

    private boolean isFollowingAccount() {
        return isFollowingAccount;
    }

    private void setPublicAccountAdmins(String account) {
        publicAccountAdmins = account;
    }

    private void setAcceptMsg(boolean isAcceptMsg) {
        acceptMsg = isAcceptMsg;
    }

    private boolean isAcceptMsg() {
        return acceptMsg;
    }

    private boolean isProfileExistsInDb() {
        return profileExistsInDb;
    }

    String getDisplayName() {
        return displayName;
    }

    private void updateDisplayName(String name) {
        String tempName = name;
        // A non-empty name is used unless the target is a member. Otherwise the name comes from
        // caller info for contactPhone, falling back to parsing contactPhone; that lookup must
        // return non-null. The header falls back to targetNumber when the name is empty, and
        // public accounts also get the name as the toolbar title.
        if (!TextUtils.isEmpty(tempName) && !isPublicAccountMember) {
            this.displayName = tempName;
        } else {
            CallerInfo info = CallerInfo.getCallerInfoFromSipUri(this, contactPhone);
            if (info.name == null) {
                tempName = ContactActionUtil.parseDisplayName(contactPhone);
            } else {
                tempName = info.name;
            }

            displayName = tempName;
        }
        String strDisplay = TextUtils.isEmpty(displayName) ? targetNumber : displayName;
        cnNameTextView.setText(strDisplay);
        String strTemp = ContactActionUtil.getUserName(targetNumber);
        if (EduContacts.isPublic(strTemp)) {
            getToolBar().setTitle(strDisplay);
        }
        contactNumberTextView.setText(targetNumber);
        // Set again on every call. Tapping the number opens the copy popup.
        contactNumberTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCopyPopup();
            }
        });
    }

    private void updateGroupMemberAvatar(final UserProfile userProfile) {
        // The group row is loaded off the main thread, and the result is delivered on the main
        // thread bound to this activity. userProfile.getHeadUrl() must be non-null for the
        // comparison.
        AsyncTaskMgr.just(1)
                .map(new AsyncTaskMgr.Mapper<Integer, Cursor>() {
                    @Override
                    public Cursor apply(Integer o) {
                        return EduContacts.loadGroupInfo(groupId);
                    }
                })
                .observeOnMainBound(this)
                .subscribe(new AsyncTaskMgr.ConsumerCallback<Cursor>() {
                    @Override
                    public void onReceived(Cursor data) {
                        if (data != null && data.moveToFirst()) {
                            String members = data.getString(data
                                    .getColumnIndex(EduContacts.EDU_CONTACTS_MEMBERS));
                            ArrayList<GroupMember> memberList = JsonUtils.fromJson(members,
                                    new TypeToken<ArrayList<GroupMember>>() {
                                    }.getType());
                            if (memberList != null) {
                                for (GroupMember member : memberList) {
                                    // Only the first member with the same user name and a
                                    // different head URL is changed. The whole member list is then
                                    // written back as JSON, and RESULT_OK is set.
                                    if (member.getUserName().equals(userProfile.getUsername())
                                            && !userProfile.getHeadUrl().equals(member.getHeadUrl())) {
                                        member.setHeadUrl(userProfile.getHeadUrl());
                                        members = JsonUtils.toJson(memberList);
                                        MyApplication.getApp().getRoomDatabase().eduContactsDao().updateGroupMembers(groupId, members);
                                        setResult(RESULT_OK);
                                        break;
                                    }
                                }
                            }

                            data.close();
                        }
                    }
                });
    }
    private void sendAcceptMsg(final String spcode, boolean isAcceptMsg) {
        ChatMsgEM.AcceptMsgRequest request = new ChatMsgEM.AcceptMsgRequest();
        request.spcode = spcode;
        // Sent as the string "true" or "false". On success, the stored value and the field are
        // flipped from their previous state rather than set from isAcceptMsg.
        request.acceptMsg = String.valueOf(isAcceptMsg);
        ChatMsgEM.getManager().setPublicAccountAccpetMsg(this, request,
                new ProcessNotifyInterface() {

                    @Override
                    public void onSuccess(String content) {
                        boolean accept = !isAcceptMsg();
                        UserProfile.updateAcceptMsg(spcode, accept);
                        setAcceptMsg(accept);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        ToastUtils2.show(UserPersonalInfoActivity.this,
                                String.format(getString(R.string.public_account_allow_subscribers_reply_msg_error),
                                        "" + statusCode), 0);
                    }

                    @Override
                    public void onComplete(int statusCode,
                                           String content) {
                        // Runs on success and failure. Redrawing resets the admin checkbox to
                        // acceptMsg and enables it again, so a failed change snaps back.
                        refreshAccountView(spcode, false);
                    }
                });
    }

}
