/*
 * Settings screen that shows the user's nickname, login status, version and total cache size, with
 * rows that open other settings screens or dialogs. In onCreate the views are looked up, the
 * active profile is loaded, saved state and config-driven visibility are applied, and click
 * listeners are attached, in that order. The profile field set by refreshLoginStatus is shared
 * with the silent-mode code, which builds its preference key from the username. Nickname change,
 * logout, quit and account closing each go through a dialog, and the last three end by logging out
 * or by starting the login screen. onResume registers an account-status observer and refreshes the
 * status and cache size, and onPause unregisters it and cancels any pending update check.
 */
package com.prirora.ui.prefs.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.appdata.Android;
import com.daldaren.component.commonlib.api.appdata.Global;
import com.daldaren.component.commonlib.api.message.MessageNotifyFilter;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.UserProfile;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.yuntongxun.sdk.remote.users.CardProperty;
import com.daldaren.yuntongxun.sdk.ui.messages.ChatMsgBackgroundActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.ExpressionListActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.MyCardListActivity;
import com.daldaren.yuntongxun.sdk.ui.prefs.user.BasicParamsPrefersActivity;
import com.daldaren.yuntongxun.sdk.ui.prefs.user.ChangePwdActivity;
import com.daldaren.yuntongxun.sdk.ui.prefs.user.ClearCacheActivity;
import com.daldaren.yuntongxun.sdk.utils.UpdateUtils;
import com.daldaren.yuntongxun.sdk.widgets.ListDialog;
import com.prirora.R;
import com.prirora.ui.AdActivity;
import com.prirora.ui.prefs.privacy.PrivacyMainActivity;
import com.prirora.ui.skin.SkinThemeActivity;
import com.prirora.wizards.LoginActivity;

import app.transfer.ProcessNotifyInterface;
import app.common.util.ServiceProvider;
import app.util.AppConstants;
import app.util.AppInfo;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.IdGenerator;
import app.util.SettingsHelper;
import app.util.ServerConfig;
import app.util.ToastUtils2;
import ui.toolbar2.InputMethodHelper;
import app.common.AccountListUtils;
import app.common.LogoutManager;
import app.ui.velocity.VelocityTrackerUtils;
import app.widget.clicks.DetachableOnClickListener;
import f.q.p.a.account.AccountStatusChangeLisener;
import f.q.p.a.account.AccountStatusContentObserver;
import lib.app.sdk.base.dialog.TimedMessageDialog;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers this screen under the route path /common/setting so it can be opened by path instead
 * of by class.
 */
@Route(path = "/common/setting")
public class UserSettingActivity extends BasicToolBarAppComapctActivity implements View.OnTouchListener, View.OnClickListener {

    static final private String TAG = "UserSettingActivity";
    final private static int ACCOUNT_INFO = 0;
    final private static int ACCOUNT_AVATAR = 1;
    public static final int CHANGE_NICKNAME_REQUEST_CODE = 1;
    public static final int BASIC_PARAMS_REQUEST_CODE = 4;
    private static final int REQUEST_STORAGE_PERMISSION = 8;
    public static final int MAX_IMAGE_CACHE_SIZE = 150 * 1024;
    private static final int REQUEST_LEGAL_DOCUMENT = 10086;

    /**
     * Combined size of the five cache folders. It is written in refreshCacheSize's mapping step,
     * read when that result is delivered, and stays zero until the first refresh completes.
     */
    private long cacheSize;
    private TextView cacheSizeText;
    private SettingsHelper accountHelper;
    /**
     * Active profile, replaced on each refreshLoginStatus call. initData and toggleSilentMode
     * build the silent-mode key from its username, so it must be set before either of them runs.
     */
    private SipProfile profile;
    private FileUtils cacheManager;
    /**
     * Subscription for a pending update check, kept so onPause can dispose of it; null when no
     * check is pending.
     */
    private AsyncTaskMgr.Subscription updateTask;
    private final Handler handler = new Handler();
    private CheckBox silentModeCheckBox;
    private TextView nicknameText;
    private TextView loginStatusText;
    private TextView callModeDescText;
    private ImageView changeNicknameIcon;
    private LinearLayout changeNicknameLayout;
    private LinearLayout userSettingLayout;
    private LinearLayout loginStatusLayout;
    private LinearLayout gifLayout;
    private LinearLayout cardLayout;
    private LinearLayout changePwdLayout;
    private LinearLayout checkForUpdatesLayout;
    private LinearLayout clearCacheLayout;
    private LinearLayout chatLayout;
    private TextView aboutSoftwareText;
    private LinearLayout newMsgNotifyLayout;
    private View newMsgNotifyLine;
    private LinearLayout privacyLayout;
    private LinearLayout basicParamsLayout;
    private TextView versionText;
    private View view_update_line;
    private LinearLayout skinLayout;
    private View skinLine;
    private LinearLayout exitLayout;
    /**
     * Non-null only while registered with the account status observer, from onResume until
     * onPause. The null check in onResume keeps it from being registered twice.
     */
    private AccountStatusChangeLisener loginStatusListener = null;
    private View view_setting_chat_bg;
    private View view_check_for_update;
    private View view_gifLayout;
    private View view_new_msg_notify;
    private LinearLayout lin_setting_chat_bg;
    private View view_legal_document;
    private LinearLayout legalDocumentLayout;
    private LinearLayout closeAccountLayout;
    private View view_change_font_size;
    private LinearLayout linFontSize;
    /**
     * Raw X of the last ACTION_DOWN; onTouch measures the swipe distance from this point.
     */
    private float touchDownX;
    private float touchCurrentX;

    /**
     * Listener that re-reads the active profile and status label whenever the account status
     * observer reports a change.
     */
    public class LoginStatusListener implements AccountStatusChangeLisener {

        @Override
        public void onChange(@NotNull LoginStatus status) {
            refreshLoginStatus();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because every line below uses the views it looks up.
        initViews();
        versionText.setText(getVersionName());
        aboutSoftwareText.setText(getString(R.string.about_software, getString(R.string.app_name)));
        cacheManager = new FileUtils();
        accountHelper = SettingsHelper.getInstance(this);

        // refreshLoginStatus sets profile, and initData reads profile.username for the silent-mode
        // key, so this call must stay ahead of initData.
        refreshLoginStatus();
        initData();
        setClickListeners();
        // In restricted mode most rows and their divider views are hidden after their listeners
        // are attached, so those handlers can no longer be reached. The skin, exit, nickname,
        // legal-document and close-account rows are not changed here.
        if (IdGenerator.isRestrictedMode()) {
            loginStatusLayout.setVisibility(View.GONE);
            changePwdLayout.setVisibility(View.GONE);
            checkForUpdatesLayout.setVisibility(View.GONE);
            clearCacheLayout.setVisibility(View.GONE);
            gifLayout.setVisibility(View.GONE);
            chatLayout.setVisibility(View.GONE);
            newMsgNotifyLine.setVisibility(View.GONE);
            newMsgNotifyLayout.setVisibility(View.GONE);
            lin_setting_chat_bg.setVisibility(View.GONE);
            basicParamsLayout.setVisibility(View.GONE);

            linFontSize.setVisibility(View.GONE);
            view_update_line.setVisibility(View.GONE);
            view_change_font_size.setVisibility(View.GONE);
            view_setting_chat_bg.setVisibility(View.GONE);
            view_check_for_update.setVisibility(View.GONE);
            view_new_msg_notify.setVisibility(View.GONE);
            view_gifLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view the screen uses. On a tablet it also hides the new-message,
     * chat-background and privacy rows together with their dividers.
     */
    private void initViews() {
        nicknameText = findViewById(R.id.tv_nickname);
        changeNicknameLayout = findViewById(R.id.changeNickName);
        changeNicknameIcon = findViewById(R.id.iv_change_nickname);
        userSettingLayout = findViewById(R.id.user_setting_layout);
        versionText = findViewById(R.id.version);
        loginStatusLayout = findViewById(R.id.lin_login_status);
        loginStatusText = findViewById(R.id.loginStatusTextView);
        callModeDescText = findViewById(R.id.callModeDescTextView);
        cacheSizeText = findViewById(R.id.all_cache_num);
        aboutSoftwareText = findViewById(R.id.aboutSoftwareTextView);
        silentModeCheckBox = findViewById(R.id.silent_mode_chckbox);
        skinLine = findViewById(R.id.lin_skin);
        skinLayout = findViewById(R.id.skinLayout);
        changePwdLayout = findViewById(R.id.changePwdLayout);
        checkForUpdatesLayout = findViewById(R.id.checkForUpdatesLayout);
        clearCacheLayout = findViewById(R.id.clearCacheLayout);
        gifLayout = findViewById(R.id.gifLayout);
        cardLayout = findViewById(R.id.cardLayout);
        chatLayout = findViewById(R.id.chat_llty);
        newMsgNotifyLayout = findViewById(R.id.new_msg_notify_llyt);
        newMsgNotifyLine = findViewById(R.id.line_new_msg_notify_llyt);
        basicParamsLayout = findViewById(R.id.basicParametersLayout);
        privacyLayout = findViewById(R.id.privacyLayout);
        linFontSize = findViewById(R.id.lin_change_font_size);
        exitLayout = findViewById(R.id.exitLayout);
        view_new_msg_notify = findViewById(R.id.view_new_msg_notify);

        view_gifLayout = findViewById(R.id.view_gifLayout);
        view_setting_chat_bg = findViewById(R.id.view_setting_chat_bg);
        view_check_for_update = findViewById(R.id.view_check_for_update);

        lin_setting_chat_bg = findViewById(R.id.lin_setting_chat_bg);
        // 法律文件
        view_legal_document = findViewById(R.id.view_legal_document);
        legalDocumentLayout = findViewById(R.id.lin_legal_document);
        // 关闭
        closeAccountLayout = findViewById(R.id.lin_close_account);
        // Needed only for the tablet check below, so it is kept as a local variable instead of a
        // field.
        View viewPrivacyLayout = findViewById(R.id.view_privacyLayout);
        view_update_line = findViewById(R.id.view_update_line);
        view_change_font_size = findViewById(R.id.view_change_font_size);
        if (DeviceUtils.isPad(this)) {
            newMsgNotifyLayout.setVisibility(View.GONE);
            newMsgNotifyLine.setVisibility(View.GONE);
            lin_setting_chat_bg.setVisibility(View.GONE);
            view_setting_chat_bg.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.GONE);
            viewPrivacyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every row, and the silent-mode checkbox, routes to this activity's onClick.
     */
    private void setClickListeners() {
        changePwdLayout.setOnClickListener(this);
        checkForUpdatesLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        gifLayout.setOnClickListener(this);
        skinLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        newMsgNotifyLayout.setOnClickListener(this);
        basicParamsLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        linFontSize.setOnClickListener(this);
        lin_setting_chat_bg.setOnClickListener(this);
        legalDocumentLayout.setOnClickListener(this);
        silentModeCheckBox.setOnClickListener(this);

        // The nickname row becomes clickable only when the global config exists, has a contacts
        // section and allows name changes. In every other case the edit icon is hidden and tapping
        // the row does nothing.
        Global globalConfig = MyApplication.getApp().getAppConfigData().getGlobal();
        if (globalConfig != null && globalConfig.getContacts() != null) {
            boolean canChanageName = globalConfig.getContacts().getAllowedChangeName();
            if (canChanageName) {
                changeNicknameLayout.setOnClickListener(this);
                changeNicknameIcon.setVisibility(View.VISIBLE);
            } else changeNicknameIcon.setVisibility(View.GONE);
        } else changeNicknameIcon.setVisibility(View.GONE);
        // Attached unconditionally, unlike the nickname row above.
        closeAccountLayout.setOnClickListener(this);

    }

    private void initData() {
        // The key "app_silent_mode_" plus the username must match the key toggleSilentMode writes,
        // or the checkbox would show a different flag from the one that is changed.
        silentModeCheckBox.setChecked(MessageNotifyFilter.isMuted(this, "app_silent_mode_"
                + profile.username));
        // The skin row and its line are hidden when no other theme is configured.
        if (TextUtils.isEmpty(ServerConfig.themeOther)) {
            skinLine.setVisibility(View.GONE);
            skinLayout.setVisibility(View.GONE);
        }
        // As in setClickListeners, a missing global section is treated like a missing Android
        // section.
        Global globalConfig = MyApplication.getApp().getAppConfigData().getGlobal();
        // When the global section is missing, android becomes null and the legal-document row is
        // left as the layout defines it.
        Android android = globalConfig != null ? globalConfig.getAndroid() : null;
        //服务协议和隐私政策都不为空的时候，才显示入口
        if (android != null && !TextUtils.isEmpty(android.getPrivacyPolicy())
                && !TextUtils.isEmpty(android.getServicePolicy())) {
            view_legal_document.setVisibility(View.VISIBLE);
            legalDocumentLayout.setVisibility(View.VISIBLE);
        }
        // The display name comes from cached caller info; updateNickname resets that cache after a
        // successful change.
        String cnName = CallerInfo.getCurrentUserCnName();
        nicknameText.setText(cnName);
    }

    /**
     * Builds a custom nickname dialog prefilled with the current name. Saving goes through
     * NicknameSaveListener and cancelling through DialogCancelListener.
     */
    private void showChangeNicknameDialog() {
        final Dialog alertDialog = new Dialog(this, R.style.throw_share_draft_dialog_style);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View editView = inflater.inflate(R.layout.edit_text_view_dialog, null,
                false);
        TextView title = (TextView) editView.findViewById(R.id.dialog_title);
        final EditText nameEdit = (EditText) editView.findViewById(R.id.dialog_desc);
        nameEdit.setMaxLines(2);
        // Input is capped at 20 characters and the field shows at most 2 lines.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        Button btnOk = (Button) editView.findViewById(R.id.ok);
        Button btnCancel = (Button) editView.findViewById(R.id.cancel);
        title.setText(R.string.group_name);
        nameEdit.setText(CallerInfo.getCurrentUserCnName());

        nameEdit.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only key events carrying KEYCODE_ENTER are reported as handled. Editor actions
                // that arrive without a key event (event == null) fall through to default
                // handling.
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    return false; // let the system handle it
                }
                return true; // eat it
            }
        });
        alertDialog.setContentView(editView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // The width is 86% of the screen width, truncated: a 1080 px screen gives (int) 928.8 =
        // 928.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.86);
        alertDialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The window's soft input state is set to hidden, and then the keyboard is shown
                // explicitly once the field has focus and the cursor sits at the end of the text.
                alertDialog.getWindow().setSoftInputMode(
                        LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                nameEdit.setSelection(nameEdit.getText().toString().length());
                nameEdit.requestFocus();
                InputMethodHelper.showSoftInputWithFlag(UserSettingActivity.this, nameEdit, 1);
            }
        });
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        // NicknameSaveListener calls back into showWaitDialog and updateNickname, so both must
        // stay reachable from the listener classes.
        btnOk.setOnClickListener(new NicknameSaveListener(this, nameEdit, alertDialog));
        btnCancel.setOnClickListener(new DialogCancelListener(this, alertDialog));

    }

    /**
     * Shows the wait dialog, then calls CardProperty.loadProperties. The result is decided only in
     * onComplete: status 200 closes the account and opens login, and any other status shows a
     * failure toast.
     */
    private final void requestCloseAccount() {
        showWaitDialog();
        CardProperty.loadProperties(this, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String content) {

            }

            @Override
            public void onComplete(int status, String result) {
                if (status != 200) {
                    ToastUtils2.show(UserSettingActivity.this, R.string.txt_close_account_failure, 0);
                } else {
                    goToLoginAfterClose();
                }
                // Runs in both branches, so the wait dialog never stays up once a status has
                // arrived.
                hideWaitDialog();
            }

            @Override
            public void onFailure(int statusCode) {

            }
        });
    }

    /**
     * Closes the account, calls clearAllSherlockFragmentActivities, then starts LoginActivity with
     * FLAG_ACTIVITY_NEW_TASK. It matches logoutToLogin except that it calls closeAccount instead
     * of logout.
     */
    private void goToLoginAfterClose() {
        ServiceProvider.getAccountManager().closeAccount();
        clearAllSherlockFragmentActivities();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows the quitting message in a TimedMessageDialog built with 1000L. The logout runs from
     * its dismiss listener, so nothing is torn down until that dialog goes away.
     */
    private void disconnectAndQuit() {
        AppLog.d2(TAG, "True disconnection...");
        final TimedMessageDialog quitDialog = new TimedMessageDialog(this, 1000L);
        quitDialog.setMessageRes(R.string.alert_message_quiting);
        quitDialog.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                LogoutManager.logoutFromActivity(UserSettingActivity.this);
            }
        });
        quitDialog.show();
    }

    private void showLogoutOptionsDialog() {
        ListDialog listDialog = new ListDialog();
        listDialog.showDialog(this, this.getSupportFragmentManager());
        // Items and icons are parallel lists: index 0 is exit current account with the logout
        // icon, and index 1 is close app with the exit icon. ExitOptionClickListener depends on
        // this order.
        List<String> items = new ArrayList();
        items.add(this.getResources().getString(R.string.txt_exit_current_account));
        // The close-app text is a format string that is filled with the name from getAppName.
        items.add(String.format(this.getResources().getString(R.string.txt_close_app), this.getAppName()));
        List<Integer> icons = new ArrayList();
        icons.add(R.drawable.img_logout);
        icons.add(R.drawable.img_exit);
        listDialog.setItemsWithIcons(items, icons);
        listDialog.setItemClickListener(new ExitOptionClickListener(this, listDialog));
        listDialog.showIfNotAdded();
    }

    /**
     * Resolves the application's label resource from its package info and returns that string.
     */
    private String getAppName() {
        PackageInfo info = AppInfo.getPackageInfo2(this);
        int labelRes = info.applicationInfo.labelRes;
        return this.getResources().getString(labelRes);
    }

    /**
     * Logs out, calls clearAllSherlockFragmentActivities, then opens LoginActivity in a new task.
     */
    private void logoutToLogin() {
        ServiceProvider.getAccountManager().logout();
        clearAllSherlockFragmentActivities();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sends the new name through CardProperty.updateProperty. onComplete hides the wait dialog
     * that NicknameSaveListener opened and shows a toast for any status other than 200. onSuccess
     * saves the name to the local profile, resets the cached caller info so CallerInfo returns the
     * new name, updates the label, broadcasts ACTION_USER_INFO_CHANGED and sets RESULT_OK for the
     * caller.
     */
    void updateNickname(final String name) {
        CardProperty.Request request = new CardProperty.Request();
        request.name = name;
        CardProperty.updateProperty(this, request, new ProcessNotifyInterface() {
            @Override
            public void onComplete(int status, String result) {
                hideWaitDialog();
                if (status != 200) {
                    ToastUtils2.show(UserSettingActivity.this, R.string.txt_change_nickname_failure, 0);
                }
            }

            @Override
            public void onSuccess(String content) {
                UserProfile.updateNickName(SipProfile.getActiveProfileUsername(), name);
                CallerInfo.resetCallerInfoByUserName(UserSettingActivity.this, SipProfile.getActiveProfileUsername());
                nicknameText.setText(name);
                sendBroadcast(new Intent(SipManager.ACTION_USER_INFO_CHANGED));
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(int statusCode) {

            }
        });
    }

    private void refreshLoginStatus() {
        // Reloading the profile here also refreshes the username that the silent-mode key is built
        // from.
        profile = SipProfile.getActiveProfile();
        AccountListUtils.AccountDisplay accountDisplayStr = AccountListUtils.buildAccountDisplay(this);
        //账户状态显示
        loginStatusText.setText(accountDisplayStr.statusLabel);
        loginStatusText.setTextColor(accountDisplayStr.labelColor);
    }

    /**
     * Button 1 only dismisses the dialog. Button 2 starts requestCloseAccount before dismissing,
     * so the wait dialog is already requested when this one closes.
     */
    private void showCloseAccountDialog() {
        final BasicDialog dialog = new BasicDialog();
        dialog.showDialog(this, getSupportFragmentManager());
        dialog.setTitle(getString(R.string.prompt));
        dialog.setMessage(getString(R.string.txt_close_accout_noti));
        dialog.setButton1(R.string.txt_cancel_close_account, new DetachableOnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setButton2(R.string.txt_close_account_next, new DetachableOnClickListener() {
            public void onClick(View view) {
                requestCloseAccount();
                dialog.dismiss();
            }
        });
        // Red text marks the dialog as a destructive choice.
        dialog.setTextColorRes(R.color.red);
        dialog.showIfNotAdded();
    }

    /**
     * Action 0 disconnects and quits, and action 1 logs out to the login screen; any other value
     * only closes the dialog. ExitOptionClickListener maps list position 0 to action 1 and
     * position 1 to action 0.
     */
    void showConfirmDialog(String strMsg, final int action) {
        final BasicDialog dialog = new BasicDialog();
        dialog.showDialog(this, getSupportFragmentManager());
        dialog.setTitle(getString(R.string.warning));
        dialog.setMessage(strMsg);
        dialog.setButton1(R.string.cancel, new DetachableOnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setButton2(R.string.ok, new DetachableOnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                if (action == 0) {
                    AdActivity.adEnabled = true;
                    disconnectAndQuit();
                } else if (action == 1) {
                    AppLog.i2(TAG, "Logout");
                    logoutToLogin();
                }
            }
        });
        dialog.showIfNotAdded();
    }

    public void onResume() {
        super.onResume();
        // Registration is paired with the unregistration in onPause, so each resume registers at
        // most one listener.
        if (loginStatusListener == null) {
            loginStatusListener = new LoginStatusListener();
            AccountStatusContentObserver.registerObserver(loginStatusListener, new Handler());
        }
        refreshLoginStatus();
        // Refreshing on every resume picks up changes made on other screens, such as clearing the
        // cache.
        refreshCacheSize();
    }

    public void onPause() {
        AppLog.d2(TAG, "On Pause SIPHOME");
        // Disposes of an update check that has not run yet, so doCheckForUpdates is not called
        // after the screen has been left.
        if (updateTask != null && !updateTask.isDisposed()) {
            updateTask.dispose();
            updateTask = null;
        }
        super.onPause();
        // The field is reset to null so the next onResume registers a fresh listener.
        if (loginStatusListener != null) {
            AccountStatusContentObserver.unRegisterObserver(loginStatusListener);
            loginStatusListener = null;
        }
    }

    /**
     * Emits a single value and handles it on the main thread, where doCheckForUpdates runs; the
     * value 1 is ignored. The subscription is stored so onPause can cancel it.
     */
    private void scheduleUpdateCheck() {
        updateTask = AsyncTaskMgr.just(1).observeOnMain().subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
            public void onReceived(Integer event) {
                doCheckForUpdates();
            }
        });
    }

    private void doCheckForUpdates() {
        UpdateUtils instance = UpdateUtils.getSingleton();
        instance.doCheckUpdate(this, true);
    }

    private void startBasicParamsActivity() {
        startActivity(new Intent(this, BasicParamsPrefersActivity.class));
    }

    public void openBasicParameters() {
        startBasicParamsActivity();
    }

    public void openSkinTheme() {
        startActivity(new Intent(this, SkinThemeActivity.class));
    }

    public void openChangePwd() {
        Intent intent = new Intent(this, ChangePwdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openChatOption() {
        ChatOptionActivity.start(this);
    }

    public void checkForUpdates() {
        scheduleUpdateCheck();
    }

    public void openClearCache() {
        Intent intent = new Intent(this, ClearCacheActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openExitOptions() {
        showLogoutOptionsDialog();
    }

    public void openMyCards() {
        MyCardListActivity.start(this);
    }

    public void openExpressions() {
        ExpressionListActivity.start(this);
    }

    public void openNewMsgNotify() {
        NewMsgNotifyActivity.start(this);
    }

    public void openPrivacy() {
        Intent intent = new Intent(this, PrivacyMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Called after the click has already flipped the checkbox, so isChecked returns the new state.
     * Checked mutes the same key that initData reads, and unchecked unmutes it.
     */
    public void toggleSilentMode() {
        if (silentModeCheckBox.isChecked()) {
            MessageNotifyFilter.muteUser(this, "app_silent_mode_" + profile.username);
        } else {
            MessageNotifyFilter.unmuteUser(this, "app_silent_mode_" + profile.username);
        }
    }

    /**
     * Adds up the image, file, log, web and data cache folders in a mapping step and stores the
     * total in cacheSize. The formatted size is shown when the result is delivered on the main
     * thread, bound to this activity.
     */
    public void refreshCacheSize() {
        if (cacheManager == null) {
            cacheManager = new FileUtils();
        }
        AsyncTaskMgr.just(1).map(new AsyncTaskMgr.Mapper<Integer, Void>() {
            public Void apply(Integer value) {
                cacheSize = FileUtils.getFolderSize(AppConstants.IMAGE_CACHE_DIR) + FileUtils.getFolderSize(AppConstants.FILE_CACHE_DIR) + FileUtils.getFolderSize(AppConstants.LOG_CACHE_DIR) + FileUtils.getFolderSize(AppConstants.WEB_CACHE_DIR) + FileUtils.getFolderSize(AppConstants.DATA_CACHE_DIR);
                return null;
            }
        }).observeOnMainBound(this).subscribe(new AsyncTaskMgr.ConsumerCallback<Void>() {
            public void onReceived(Void value) {
                // For example, a total of 2048 bytes is passed to formatFileSize, and its returned
                // text is what the row shows.
                cacheSizeText.setText(FileUtils.formatFileSize(cacheSize));
            }
        });
    }

    /**
     * Swipe-right-to-close handling: every event feeds the velocity tracker, the distance is
     * measured from the ACTION_DOWN position, and returning true consumes every event.
     */
    public boolean onTouch(View v, MotionEvent event) {
        VelocityTrackerUtils.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:/*手指触屏*/
                touchDownX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:/*手指在屏幕上滑动*/
                touchCurrentX = event.getRawX();
                int moveX = (int) (touchCurrentX - touchDownX);/*当前滑动的长度*/
                int velocity = VelocityTrackerUtils.getHorizontalSpeed();/*当前滑动的速度*/
                // Both thresholds must pass. A press at x=100 that moves to x=300 gives moveX=200;
                // with a horizontal speed of 250 the screen closes and slides out to the right,
                // but at a speed of 150 it stays open.
                if (moveX > 150 && velocity > 200) {
                    UserSettingActivity.this.finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
                break;
            case MotionEvent.ACTION_UP:/*用户离开屏幕*/
                // The tracker is released only on ACTION_UP, after it has supplied speeds for the
                // whole gesture.
                VelocityTrackerUtils.release();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 根据应用包名获取版本号
     */
    public String getVersionName() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.errorWithTrace("", "", e);
            // Returns "-1" when the lookup fails, so the version label always shows some text.
            return "-1";
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public int getTitleStringId() {
        return R.string.prefs;
    }

    public int getLayoutId() {
        return R.layout.user_setting;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Only views given this listener in setClickListeners
        // reach it, and the nickname row only when name changes are allowed.
        switch (view.getId()) {
            case R.id.basicParametersLayout:
                openBasicParameters();
                break;
            case R.id.cardLayout:
                openMyCards();
                break;
            case R.id.changeNickName:
                showChangeNicknameDialog();
                break;
            case R.id.changePwdLayout:
                openChangePwd();
                break;
            case R.id.chat_llty:
                openChatOption();
                break;
            case R.id.checkForUpdatesLayout:
                checkForUpdates();
                break;
            case R.id.clearCacheLayout:
                openClearCache();
                break;
            case R.id.exitLayout:
                openExitOptions();
                break;
            case R.id.gifLayout:
                openExpressions();
                break;
            case R.id.lin_change_font_size:
                // The font-size, legal-document and chat-background rows start their screens
                // directly here instead of through an open* helper.
                startActivity(new Intent(this, FontSizeSettingActivity.class));
                break;
            case R.id.lin_close_account:
                showCloseAccountDialog();
                break;
            case R.id.lin_legal_document:
                startActivity(new Intent(this, LegalDocumentActivity.class));
                break;
            case R.id.lin_setting_chat_bg:
                ChatMsgBackgroundActivity.Companion.startActivity(this);
                break;
            case R.id.new_msg_notify_llyt:
                openNewMsgNotify();
                break;
            case R.id.privacyLayout:
                openPrivacy();
                break;
            // Silent mode is handled here instead of through a checked-change listener, so
            // changing the checkbox from code, as initData does, never writes the setting.
            case R.id.silent_mode_chckbox:
                toggleSilentMode();
                break;
            case R.id.skinLayout:
                openSkinTheme();
                break;
            default:
                break;
        }
    }

}
