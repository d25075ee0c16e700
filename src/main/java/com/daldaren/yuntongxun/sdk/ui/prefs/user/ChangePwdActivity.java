/*
 * Lets the user change the account password through a form with old, new and confirm fields. If
 * the server config supplies a change-password URL, it opens a web page with a POST and finishes
 * instead. onCreate binds the fields. It then decides, from the intent extras and the active SIP
 * profile, which MD5 current password the typed old password must match and whether the old field
 * is shown. A button click runs validateInput, shows a wait dialog and sends only the new password
 * through UserEM. On success the MD5 of the new password is written into the profile and saved,
 * and the activity returns RESULT_OK.
 */
package com.daldaren.yuntongxun.sdk.ui.prefs.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.remote.demoHttp.UserEM;
import com.daldaren.yuntongxun.sdk.remote.passport.ModifyPwd;

import app.transfer.ProcessNotifyInterface;
import app.common.util.ServerUrlConfig;
import app.cache.manager.AccountDbUtils;
import app.router.EduWebUtils;
import app.util.AppLog;
import app.util.Md5Utils;
import app.util.SettingsHelper;
import app.util.ToastUtils2;

/**
 * 修改密码页面
 */
public class ChangePwdActivity extends BasicToolBarAppComapctActivity implements View.OnClickListener {

    private static final String TAG = "ChangePwdActivity";
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    //正在提交修改密码
    private WaitDialog waitDialog;



    //让密码最少8位
    public static final int MIN_PASSWORD_LENGTH = 8;

    /**
     * Intent extra keys read in onCreate: need_current_pwd defaults to true when absent,
     * current_pwd is expected in MD5 form because validateInput compares it with the hash of the
     * typed old password, and current_name is stored in currentName.
     */
    public static final String EXTRA_NEED_CURRENT_PWD = "need_current_pwd";
    public static final String EXTRA_CURRENT_PWD = "current_pwd";
    public static final String EXTRA_CURRENT_NAME = "current_name";

    /**
     * Active SIP profile fetched in onCreate; its password takes precedence over the current_pwd
     * extra, and its data field receives the new hash after a successful change.
     */
    private SipProfile sipProfile;

    private String currentPwd;
    private String currentName;

    /**
     * When false, the old-password field is hidden and prefilled with currentPwd, and the MD5
     * match in validateInput is skipped.
     */
    private boolean needCurrentPwd = true;

    /**
     * Touches only the dialog most recently created by showWaitDialog; does nothing if none was
     * created or it is already hidden.
     */
    private void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with a toast, focusing the
     * offending field where one is involved; returns true only if every check passes. The network
     * check comes first, so with no connection no field problem is reported.
     */
    private boolean validateInput() {
        hiddenSoft();
        //输入验证
        if (!SettingsHelper.getInstance(this).isNetworkAvailable()) {
            ToastUtils2.show(this, R.string.connection_not_valid, 0);
            return false;
        }

        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils2.show(this, R.string.old_password_is_empty, 0);
            oldPwdEdit.requestFocus();
            return false;
        }
        // The typed old password is hashed and compared with currentPwd, so the right password
        // gives the same MD5 and passes. The check is skipped when the field is hidden or
        // currentPwd is empty, leaving only the non-empty test above.
        if (needCurrentPwd && !TextUtils.isEmpty(currentPwd) && !currentPwd.equals(Md5Utils.md5(oldPwdEdit.getText().toString()))) {
            ToastUtils2.show(this, R.string.old_password_is_incorrect, 0);
            return false;
        }

        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils2.show(this, R.string.new_password_is_empty, 0);
            newPwdEdit.requestFocus();
            return false;
        }

        // Length counts String chars: a 7-char new password fails and 8 passes; the minimum is
        // also passed as the format argument of the message.
        if (newPwd.length() < MIN_PASSWORD_LENGTH) {
            ToastUtils2.show(this, getString(R.string.new_password_is_too_short, MIN_PASSWORD_LENGTH), 0);
            newPwdEdit.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils2.show(this, R.string.confirm_password_is_empty, 0);
            confirmPwdEdit.requestFocus();
            return false;
        }


        if (!newPwd.equals(confirmPwd)) {
            ToastUtils2.show(this, R.string.new_password_is_not_equal, 0);
            confirmPwdEdit.requestFocus();
            return false;
        }

        // Compares the raw field texts; when the old field is hidden it holds currentPwd, so the
        // new password is compared with that stored value instead.
        if (oldPwd.equals(newPwd)) {
            ToastUtils2.show(this, R.string.new_password_can_not_equal_old_pwd, 0);
            confirmPwdEdit.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Builds a fresh WaitDialog on each call and replaces the field, so dismissWaitDialog only
     * closes the latest one.
     */
    public void showWaitDialog(int resId) {
        waitDialog = new WaitDialog(this);
        waitDialog.setMessage(resId);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * Persists sipProfile through AccountDbUtils; onSuccess calls it after setting the new hash so
     * the saved profile carries it.
     */
    private void reRegister() {
        AccountDbUtils.saveProfile(this, sipProfile);
    }

    @Override
    public int getLayoutId() {
        return R.layout.change_pwd_activity;
    }

    @Override
    public int getTitleStringId() {
        return R.string.change_pwd;
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent unless validation passes. The request carries only the new password; the
        // old one is checked locally.
        if (validateInput()) {
            showWaitDialog(R.string.process_change_pwd);
            final String newPwd = newPwdEdit.getText().toString();

            ModifyPwd.Request sendBean = new ModifyPwd.Request();
            sendBean.password = newPwd;

            UserEM.getInstance().modifyPassword(this, sendBean, new ProcessNotifyInterface() {
                @Override
                public void onSuccess(String responseData) {
                    AppLog.d2(TAG, "OnOapDataLoadComplete:");
                    // Stored as MD5, the same form currentPwd is compared in on the next change.
                    sipProfile.data = Md5Utils.md5(newPwdEdit.getText().toString());
                    reRegister();
                    // Uses the application context because the activity finishes right after the
                    // toast.
                    ToastUtils2.show(MyApplication.getApp().getContext(), R.string.password_has_been_changed, 0);

                    // Returns the launching intent unchanged with RESULT_OK.
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFailure(int responseCode) {
                    // Failure only shows a toast; the activity stays open so the user can retry.
                    ToastUtils2.show(MyApplication.getApp().getContext(), R.string.change_password_failed, 0);
                }

                @Override
                public void onComplete(int requestCode, String responseBody) {
                    // The wait dialog is closed here rather than in onSuccess and onFailure.
                    dismissWaitDialog();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A configured change-password URL sends the user to a web page opened with POST. finish()
        // does not return from onCreate, so the field binding below still runs.
        String url = ServerUrlConfig.getInstance(this).getChangePwdUrl();
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("key_url", url);
            bundle.putString("key_title", getString(R.string.change_pwd));
            bundle.putBoolean("needToolbar", false);
            EduWebUtils.startWithPost(this, bundle);
            finish();
        }


        oldPwdEdit = (EditText) findViewById(R.id.et_old_password);
        newPwdEdit = (EditText) findViewById(R.id.et_new_password);
        confirmPwdEdit = (EditText) findViewById(R.id.et_new_pwd_confirm);
        findViewById(R.id.btn_change).setOnClickListener(this);

        sipProfile = SipProfile.getActiveProfile();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra keeps the default of requiring the current password.
            needCurrentPwd = intent.getBooleanExtra(EXTRA_NEED_CURRENT_PWD, true);
            currentPwd = intent.getStringExtra(EXTRA_CURRENT_PWD);
            currentName = intent.getStringExtra(EXTRA_CURRENT_NAME);
        }


        // A non-empty profile password overrides the current_pwd extra: with extra X and profile
        // password Y, Y is used.
        if (sipProfile != null && !TextUtils.isEmpty(sipProfile.getPassword())) {
            currentPwd = sipProfile.getPassword();
        }

        // The prefill lets the hidden field pass the empty check; if currentPwd is null the field
        // stays empty and validation stops at that check.
        if (!needCurrentPwd) {
            oldPwdEdit.setText(currentPwd);
            newPwdEdit.requestFocus();
        }

        oldPwdEdit.setVisibility(needCurrentPwd? View.VISIBLE: View.GONE);

    }
}
