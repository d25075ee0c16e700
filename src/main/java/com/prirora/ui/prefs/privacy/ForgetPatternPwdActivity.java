/*
 * Checks the password of the active SIP profile before opening the lock pattern screen. The screen
 * reuses the login layout, hides its login-only parts and shows the profile's username as a
 * read-only field. A tap on the login button, or the keyboard's Done action, runs checkInputs and
 * then login. login compares the typed name, and the MD5 of the typed password, with the stored
 * profile. On a match it opens the pattern screen, and onActivityResult passes that screen's
 * outcome to PrivacySettingsUtils.handlePatternResult. If there is no active profile, the activity
 * finishes in onCreate.
 */
package com.prirora.ui.prefs.privacy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.prirora.R;
import com.prirora.home.HomeActivity;

import app.util.AppLog;
import app.util.Md5Utils;
import app.util.ToastUtils2;
import app.privacy.lock.ForgetPatternClick;
import app.privacy.lock.PrivacySettingsUtils;

import app.aspect.TraceDispatcher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ForgetPatternPwdActivity extends BasicToolBarAppComapctActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "ForgetPwdActivity";
    private EditText usernameField;
    private EditText passwordField;
    private TextView errorText;
    /**
     * Loaded in onCreate. When it is null the activity finishes before any field is filled.
     */
    private SipProfile profile;

    /**
     * Not final. It gates the logging in login and in both pattern result callbacks.
     */
    private static boolean DEBUG = true;

    @Override
    public int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    public int getTitleStringId() {
        return R.string.app_name;
    }

    @Override
    public int getNavigationIconId() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        usernameField = findViewById(R.id.et_username);
        usernameField.setOnFocusChangeListener(this);
        usernameField.setOnClickListener(this);
        usernameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Disabled so that only the profile's own name, filled in further down, can be checked.
        // Because of this, checkInputs fails on the username only if profile.username is empty.
        usernameField.setEnabled(false);
        usernameField.setGravity(Gravity.CENTER);
        usernameField.setTextColor(Color.BLACK);
        // Resource id 0 removes the field's background, so the name reads as plain centered text.
        usernameField.setBackgroundResource(0);
        // The photo, icon, agreement and register areas belong to the shared login layout and play
        // no part in this check.
        findViewById(R.id.quick_contact_photo_layout).setVisibility(View.GONE);
        findViewById(R.id.left_drawable_usr).setVisibility(View.GONE);
        findViewById(R.id.service_agreement_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.register_layout).setVisibility(View.GONE);
        findViewById(R.id.forget_password).setOnClickListener(this);

        //密码框
        passwordField = (EditText) findViewById(R.id.et_password);
        passwordField.setOnFocusChangeListener(this);
        passwordField.setOnClickListener(this);
        // 将登陆键设置到密码框
        passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, final int actionId, final KeyEvent event) {
                // Done runs the same validate-then-login path as the button. Returning false
                // leaves the editor action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (checkInputs()) {
                        login();
                    }
                }
                return false;
            }
        });

        errorText = (TextView) findViewById(R.id.tv_error);

        // Stick listeners
        findViewById(R.id.btn_login).setOnClickListener(this);
        // The profile must be loaded before the fields are filled. On null, finish() is called and
        // the else branch never touches profile.
        loadActiveProfile();
        if (profile == null) {
            finish();
        } else {
            usernameField.setText(profile.username);
            passwordField.setText("");
            // The focus goes to the password because the username field cannot be edited.
            passwordField.requestFocus();
        }
    }

    private void loadActiveProfile() {
        profile = SipProfile.getActiveProfile();
    }

    /**
     * Built once by the static initializer and reused for every click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory makeJP = new Factory("ForgetPatternPwdActivity.java", ForgetPatternPwdActivity.class);
        onClickJoinPoint = makeJP.makeSJP("method-execution", makeJP.makeMethodSig("1", "onClick", "com.prirora.ui.prefs.privacy.ForgetPatternPwdActivity", "android.view.View", "v", "", "void"), 118);
    }

    // 点击事件的实际处理，由切面闭包调用
    public static final void handleClick(ForgetPatternPwdActivity activity, View view, JoinPoint joinPoint) {
        // The view id picks the branch. The login button validates and then logs in. A click on
        // either input field clears the error line. Any other id does nothing here.
        if (view.getId() == R.id.btn_login) {
            if (activity.checkInputs()) {
                activity.login();
            }
        } else if (view.getId() == R.id.et_username || view.getId() == R.id.et_password) {
            activity.errorText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Each click gets a new join point that binds this activity as both this and target,
            // with the clicked view as the argument.
            JoinPoint objectAndJP = Factory.makeJP(onClickJoinPoint, this, this, v);
            TraceDispatcher aspect = TraceDispatcher.aspectOf();
            // The order activity, view, join point matches the parameters of handleClick.
            Object[] args = {this, v, objectAndJP};
            aspect.aroundClick(new ForgetPatternClick(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /** 检验 两个输入框 是否填写完整 */
    private boolean checkInputs() {
        // The username is checked before the password, and the first empty one shows its toast and
        // stops the check. Only the password field gets the focus back, since the username field
        // is disabled.
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        if (TextUtils.isEmpty(username)) {
            ToastUtils2.show(this, R.string.w_basic_username_desc, Toast.LENGTH_SHORT);
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils2.show(this, R.string.w_basic_password_desc, Toast.LENGTH_SHORT);
            passwordField.requestFocus();
            return false;
        }

        return true;
    }

    /** 与当前账号的用户名和密码比对 */
    private void login() {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        if (DEBUG) {
            AppLog.d2(TAG, "username: " + username);
            AppLog.d2(TAG, "mAccount.username: " + profile.username);
        }

        // Both parts must match. The username must equal the typed text exactly, and profile.data
        // must equal what Md5Utils.md5 returns for the typed password. For example, a correct name
        // with a wrong password produces a different digest, so the error text is shown.
        boolean isValid = profile != null
                && profile.username.equals(username)
                && profile.data.equals(Md5Utils.md5(password));

        if (isValid) {
            // Stays open for the pattern screen's result: onActivityResult finishes it on confirm.
            PrivacySettingsUtils.startLockPatternActivity(ForgetPatternPwdActivity.this, true);
        } else {
            errorText.setText(R.string.acct_regforbidden); //显示文本框里面的错误信息
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DEBUG) {
            AppLog.d2(TAG, "onActivityResult[requestCode=" + requestCode
                    + " resultCode=" + resultCode + " data=" + data + "]");
        }

        // PrivacySettingsUtils decides from requestCode and resultCode which callback, if any,
        // runs.
        PrivacySettingsUtils.handlePatternResult(requestCode, resultCode, data, new PrivacySettingsUtils.PatternResultCallback() {
            @Override
            public void onCancelled() {
                if (DEBUG) {
                    AppLog.d2(TAG, "onCanceled()");
                }
                // Clears the password so it has to be typed again before another attempt.
                passwordField.setText("");
                passwordField.requestFocus();
            }

            @Override
            public void onConfirmed() {
                if (DEBUG) {
                    AppLog.d2(TAG, "onOk()");
                }
                // This screen finishes before HomeActivity starts. FLAG_ACTIVITY_NEW_TASK lets
                // home open in a new task if one is needed.
                finish();
                Intent intent = new Intent(ForgetPatternPwdActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // The superclass runs after the callbacks, so it still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 当输入框的焦点改变的时候
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change on either field, whether gained or lost, clears the error line.
        errorText.setText("");
    }

    // 原样抛出异常，无需声明受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so a checked throwable from aroundClick leaves onClick
        // unwrapped.
        throw (T) thrown;
    }

}
