/*
 * Fills a caller-supplied SipProfile with registration settings built from the server, user name
 * and password passed to the constructor. buildAccount changes the profile in place and returns
 * the same object. Any exception is logged, and the profile is returned filled as far as the code
 * got.
 */
package app.commonlib.sip;

import android.text.TextUtils;

import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;

import app.commonlib.codec.ContactActionUtil;
import app.util.AppConstants;
import app.util.AppLog;

public class SipAccountBuilder {
    public static final String WIZARD = "NV";
    private final static String TAG = "Nv";
    private String accountServer;
    private String accountUserName;
    private String accountPassword;

    public SipAccountBuilder(String server, String userName, String password) {
        accountServer = server;
        accountUserName = userName;
        accountPassword = password;
    }

    /**
     * 填充注册用的 SIP 账户信息
     */
    public SipProfile buildAccount(SipProfile account) {
        AppLog.d2(TAG, "begin of save ....");
        try {
            String proxyIPAddress = CoreConfig.VoipProxy.getProxy();
            // A null or empty configured proxy falls back to the default. Either way the profile
            // gets exactly one proxy, prefixed with sip:.
            account.proxies = new String[]{"sip:" + (TextUtils.isEmpty(proxyIPAddress) ? AppConstants.getDefaultProxy() : proxyIPAddress)};
            AppLog.d2(TAG, "proxyIPAddress:" + proxyIPAddress);
            account.realm = "*";
            account.username = accountUserName;
            account.data = accountPassword;
            account.scheme = "Digest";
            account.datatype = 0;
            account.transport = 3;
            account.reg_timeout = 3600; // 认证有效期  60 * 60
            account.mwi_enabled = false;
            account.allow_contact_rewrite = true;
            account.reg_delay_before_refresh = 605;
            account.wizard = WIZARD;
            // When the server is empty, acc_id and reg_uri keep whatever values the passed profile
            // already had.
            if (!TextUtils.isEmpty(accountServer)) {
                // Only the host before the first colon goes into acc_id, while reg_uri keeps the
                // full value. For example, server host:5060 gives acc_id <sip:encoded-user@host>
                // and reg_uri sip:host:5060.
                String[] strings = accountServer.split(":");
                account.acc_id = "<sip:" + ContactActionUtil.encodeUserName(accountUserName) + "@" + strings[0].trim() + ">";
                account.reg_uri = "sip:" + accountServer;
            }
        } catch (Exception e) {
            AppLog.e2(TAG, "buildAccount cause " + e.toString());
        }
        return account;
    }
}
