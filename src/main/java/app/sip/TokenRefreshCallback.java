/*
 * Handles the result of the SIP token refresh that SipReceiver starts after a 401 registration
 * response. onComplete first stores retryCount + 1 as the persisted retry count. On HTTP 200 it
 * parses the body; if the returned token equals the active profile's token it re-registers
 * directly, and otherwise it saves the new token on the profile and passes the profile to
 * AccountManager.updateProfile. onSuccess only checks its argument for null, and onFailure does
 * nothing.
 */
package app.sip;

import com.daldaren.component.commonlib.api.StringResponseBean;
import com.daldaren.component.commonlib.service.SipService;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.account.AccountManager;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.IdGenerator;
import app.util.JsonUtils;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TokenRefreshCallback implements ProcessNotifyInterface {
    public final int retryCount;
    final SipReceiver receiver;

    public TokenRefreshCallback(SipReceiver receiver, int retryCount) {
        this.receiver = receiver;
        this.retryCount = retryCount;
    }

    @Override
    public void onSuccess(@NotNull String content) {
        Intrinsics.checkNotNullParameter(content, "content");
    }

    @Override
    public void onFailure(int statusCode) {
    }

    @Override
    public void onComplete(int statusCode, @Nullable String content) {
        // The count is written before the status is checked, so failed refreshes also count toward
        // SipReceiver's limit of 10; for example, a retryCount of 3 stores 4.
        this.receiver.getMemoryProvider().edit().putInt(IdGenerator.getRetryCountKey(), this.retryCount + 1);
        if (statusCode == 200) {
            try {
                StringResponseBean bean = (StringResponseBean) JsonUtils.fromJson(content, StringResponseBean.class);
                SipProfile profile = SipProfile.getActiveProfile();
                // A null bean or null data is only logged, so nothing re-registers from this path.
                if (!(bean == null || bean.getData() == null)) {
                    // An unchanged token needs no profile update, so it re-registers right away
                    // and returns.
                    if (Objects.equals(bean.getData(), profile.token)) {
                        SipReceiver.Companion.getPjSipService().service.reRegister();
                        return;
                    }
                    AppLog.i2("SipReceiver", "new token is " + ((Object) bean.getData()) + ", old is " + profile.token);
                    profile.updateToken(bean.getData());
                    AccountManager.getInstance().updateProfile(profile);
                } else {
                    AppLog.i2("SipReceiver", "stringResponBean is null " + bean);
                }
            } catch (SipService.SameThreadException e) {
                AppLog.errorWithTrace("SipReceiver", "get sip token retry login fail", e);
                e.printStackTrace();
            }
        }
    }
}
