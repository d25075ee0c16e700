/*
 * Connects account actions from a web page to the native account layer: password login, logout,
 * nickname updates and account URL lookup. realLogin parses the JSON parameters and registers a
 * per-call LoginStateListener with the account manager. It then optionally sets the app key and
 * starts the login with that same listener. When the manager reports an outcome, the listener
 * unregisters itself, and loginCallBack turns the LoginStatus into a JsLoginDao with a numeric
 * code and a localized message. That result goes to the LoginStatusChangeListener when one was
 * given, otherwise to the ResultCallBack.
 */
package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.JsLoginDao;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.jsbridge.MyeBridge;
import com.daldaren.yuntongxun.sdk.ui.edu.AccountDao;
import com.daldaren.yuntongxun.sdk.ui.edu.JsBridgeLoginParamBean;
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.LogoutBean;
import com.daldaren.yuntongxun.sdk.ui.edu.jsbean.NickNameBean;

import com.daldaren.component.commonlib.manager.AccountMgr;
import app.common.util.ServerUrlConfig;
import app.common.util.LoginStatusChangeListener;
import app.common.util.ServiceProvider;
import app.common.LogoutManager;
import app.ipc.callback.LoginCallback;
import com.daldaren.yuntongxun.sdk.jsbridge.ResultCallBack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AccountJsBridge extends MyeBridge {
    @NotNull
    private String THIS_FILE;

    /**
     * Activity used for string resources, URL config, the logout redirect and the login call; the
     * public constructor sets it, the private one leaves it null.
     */
    public Activity appCompatActivity;


    /**
     * Stores the activity through its setter so later calls have a context and resources to use.
     */
    public AccountJsBridge(@NotNull Activity appCompatActivity) {
        super();
        this.THIS_FILE = "MyeCustomJsBridge";

        setAppCompatActivity$voipSdk_release(appCompatActivity);
    }

    /**
     * Maps a login outcome to a code and message and hands it to at most one receiver. The
     * defaults are code 100 with acct_regforbidden. FORBIDDEN and UNAUTHORIZED change only the
     * code, SDK_NOT_INIT changes only the message, and any status not listed stays 100 with
     * acct_regforbidden.
     */
    private final void loginCallBack(LoginStatus loginStatus, ResultCallBack resultCallback, LoginStatusChangeListener loginStatusChangeListener) {
        int msgRes = R.string.acct_regforbidden;
        int code = 100;

        JsLoginDao jsLoginDao = new JsLoginDao();

        // Example: NETWORK_ERROR gives code 502 with acct_no_nework, while REQUEST_TIMEOUT gives
        // 408 with acct_regbad_gateway.
        switch (loginStatus) {
            case SUCCESS: {
                code = 200;
                msgRes = R.string.acct_registered;
                break;
            }
            case FORBIDDEN:{
                code = 403;
                break;
            }
            case NETWORK_ERROR:{
                code = 502;
                msgRes = R.string.acct_no_nework;
                break;
            }
            case REQUEST_TIMEOUT:{
                code = 408;
                msgRes = R.string.acct_regbad_gateway;
                break;
            }
            case UNAUTHORIZED:{
                code = 401;
                break;
            }
            case SDK_NOT_INIT:{
                msgRes= R.string.acct_sdk_not_init;
                break;
            }
            default:
                break;
        }

        // The message is looked up in the activity's resources, so the activity must be set by
        // this point.
        String tips = this.getAppCompatActivity$voipSdk_release().getResources().getString(msgRes);
        jsLoginDao.code = code;
        jsLoginDao.status = tips;

        // The listener wins when both receivers are present, and the result is dropped when both
        // are null; each login overload passes null for one of them.
        if (null != loginStatusChangeListener) {
            loginStatusChangeListener.onChanged(jsLoginDao);
        } else if (null != resultCallback) {
            resultCallback.onResult(jsLoginDao);
        }
    }

    /**
     * Builds the listener that carries this call's receivers and registers it with the account
     * manager; realLogin also passes the same instance to the login call, and the listener removes
     * itself on its first outcome.
     */
    private final LoginStateListener registerOnLoginStateListener(String userName,ResultCallBack resultCallback,LoginStatusChangeListener loginStatusChangeListener){
        LoginStateListener loginStateListener = new LoginStateListener(userName, resultCallback, loginStatusChangeListener);

        ServiceProvider.getAccountManager().registerOnLoginStateListener(loginStateListener);

        return loginStateListener;
    }

    /**
     * Collects the reset, change and register password URLs from ServerUrlConfig into one
     * AccountDao, replacing any null URL with an empty string before returning it through
     * callBack.
     */
    public final void getAccountUrl(@NotNull String parameters, @NotNull ResultCallBack callBack) {
        AccountDao accountDao = new AccountDao();

        accountDao.resetPwdUrl = ServerUrlConfig.getInstance(this.getAppCompatActivity$voipSdk_release()).getResetPwdUrl() != null ? ServerUrlConfig.getInstance(this.getAppCompatActivity$voipSdk_release()).getResetPwdUrl() : "";
        accountDao.changePwdUrl = ServerUrlConfig.getInstance(this.getAppCompatActivity$voipSdk_release()).getChangePwdUrl() != null ? ServerUrlConfig.getInstance(this.getAppCompatActivity$voipSdk_release()).getChangePwdUrl() :"";
        accountDao.registerPwdUrl = ServerUrlConfig.getInstance(this.getAppCompatActivity$voipSdk_release()).getRegisterUrl() != null ? ServerUrlConfig.getInstance(this.getAppCompatActivity$voipSdk_release()).getRegisterUrl() : "";

        callBack.onResult(accountDao);
    }


    @NotNull
    public final Activity getAppCompatActivity$voipSdk_release() {
        return this.appCompatActivity;
    }

    /**
     * Overload whose outcome goes to callBack as a JsLoginDao, with no status listener.
     */
    public final void login(@NotNull String parameters, @NotNull ResultCallBack callBack) {
        this.realLogin(parameters, callBack, null);
    }

    @NotNull
    public final String getTHIS_FILE() {
        return this.THIS_FILE;
    }

    /**
     * Parses the JSON into a LogoutBean; if parsing yields null nothing happens, otherwise its
     * gotoLogin flag is passed to logoutAndRedirect with the stored activity.
     */
    public final void logout(@NotNull String parameters) {
        LogoutBean loginBean = LogoutBean.Companion.jsonToObject(parameters);
        if (null != loginBean) {
            LogoutManager.getInstance().logoutAndRedirect(this.getAppCompatActivity$voipSdk_release(), loginBean.getGotoLogin());
        }
    }

    /**
     * Shared body of both login overloads. Nothing happens, and no receiver is ever called, unless
     * the JSON parses and both userName and passWord are non-empty.
     */
    public final void realLogin(@NotNull String parameters, @Nullable ResultCallBack callBack, @Nullable LoginStatusChangeListener loginStatusChangeListener) {
        JsBridgeLoginParamBean loginBean = JsBridgeLoginParamBean.jsonToObject(parameters);
        if (null != loginBean && !TextUtils.isEmpty(loginBean.userName) && !TextUtils.isEmpty(loginBean.passWord)) {
            String userName = loginBean.userName;
            // The listener is registered before the login call, which receives the same instance.
            AccountJsBridge.LoginStateListener loginStateListener = this.registerOnLoginStateListener(userName, callBack, loginStatusChangeListener);
            // The app key is set on the IM plugin manager only when supplied, and always before
            // login starts.
            if (!TextUtils.isEmpty(loginBean.appKey)) {
                IMPluginManager.Companion companion = IMPluginManager.companion;
                Context context = MyApplication.getApp().getContext();
                companion.getManager(context).setAppKey(loginBean.appKey);
            }

            AccountMgr accountManager = ServiceProvider.getAccountManager();
            Activity activity = this.getAppCompatActivity$voipSdk_release();
            userName = loginBean.userName;
            String passWord = loginBean.passWord;
            accountManager.login(activity, userName, passWord, loginStateListener);
        }
    }

    public final void setAppCompatActivity$voipSdk_release(@NotNull Activity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    public final void setTHIS_FILE(@NotNull String thisFile) {
        this.THIS_FILE = thisFile;
    }

    /**
     * Updates the nickname only when the bean, its user name and its nickname are all non-null;
     * empty strings are not filtered and are passed on unchanged.
     */
    public final void updateCurrentUserNickName(@NotNull String parameters) {
        NickNameBean nickNameBean = NickNameBean.Companion.jsonToObject(parameters);
        if (null != nickNameBean) {
            String userName = nickNameBean.getUserName();
            if (null != userName) {
                String nickName = nickNameBean.getNickName();
                if (null != nickName) {
                    IMPluginManager.Companion companion = IMPluginManager.companion;
                    Context context = MyApplication.getApp().getContext();
                    companion.getManager(context).updateNickName(userName, nickName);
                }
            }
        }
    }

    /**
     * Overload whose outcome goes to the status listener instead of a ResultCallBack.
     */
    public final void login(@NotNull String parameters, @NotNull LoginStatusChangeListener loginStatusChangeListener) {
        this.realLogin(parameters, null, loginStatusChangeListener);
    }

    /**
     * Leaves appCompatActivity null; only the public constructor sets it.
     */
    private AccountJsBridge() {
        this.THIS_FILE = "MyeCustomJsBridge";
    }

    //  自定义登录回调
    public final class LoginStateListener implements LoginCallback {
        /**
         * Per-login state: the user name to record on success and the two possible receivers, of
         * which the login overloads set only one.
         */
        @NotNull
        private String userName;
        @Nullable
        private ResultCallBack callBack;
        @Nullable
        private LoginStatusChangeListener loginStatusChangeListener;


        /**
         * Unregisters before reporting, so this listener is not left registered after the outcome.
         */
        @Override
        public void LoginFailure(@NotNull LoginStatus code) {
            ServiceProvider.getAccountManager().unRegisterOnLoginStateListener(this);
            AccountJsBridge.this.loginCallBack(code, this.callBack, this.loginStatusChangeListener);
        }

        /**
         * On success the caller info is updated with this login's user name before the result is
         * reported as SUCCESS with code 200.
         */
        @Override
        public void LoginSuccess() {
            ServiceProvider.getAccountManager().unRegisterOnLoginStateListener(this);
            CallerInfo.updateUserInfo(AccountJsBridge.this.getAppCompatActivity$voipSdk_release(), this.userName);
            AccountJsBridge.this.loginCallBack(LoginStatus.SUCCESS, this.callBack, this.loginStatusChangeListener);
        }

        @Nullable
        public final ResultCallBack getCallBack() {
            return this.callBack;
        }

        @Nullable
        public final LoginStatusChangeListener getLoginStatusChangeListener() {
            return this.loginStatusChangeListener;
        }

        @NotNull
        public final String getUserName() {
            return this.userName;
        }

        public final void setCallBack(@Nullable ResultCallBack callBack) {
            this.callBack = callBack;
        }

        public final void setLoginStatusChangeListener(@Nullable LoginStatusChangeListener loginStatusChangeListener) {
            this.loginStatusChangeListener = loginStatusChangeListener;
        }

        public final void setUserName(@NotNull String userName) {
            this.userName = userName;
        }

        public LoginStateListener(@NotNull String userName, @Nullable ResultCallBack callBack, @Nullable LoginStatusChangeListener loginStatusChangeListener) {
            super();
            this.userName = userName;
            this.callBack = callBack;
            this.loginStatusChangeListener = loginStatusChangeListener;
        }
    }
}
