/*
 * Runs on the main thread after a successful registration and sets the web client's online state.
 * When web offline messages exist it marks web offline; otherwise it marks web online if
 * ContactActionUtil.isWebOnline accepts the full registration message, and offline if not.
 */
package app.sip;

import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;

import app.commonlib.codec.ContactActionUtil;
import app.util.AppLog;

import org.jetbrains.annotations.Nullable;

/**
 * 根据web端离线消息情况更新web在线状态
 */
public final class WebOfflineCallback extends AsyncTaskMgr.ConsumerCallback<Integer> {
    final boolean hasWebOfflineMsg;
    final String wholeMsg;
    final SipReceiver receiver;

    public WebOfflineCallback(boolean hasWebOfflineMsg, String wholeMsg, SipReceiver receiver) {
        this.hasWebOfflineMsg = hasWebOfflineMsg;
        this.wholeMsg = wholeMsg;
        this.receiver = receiver;
    }

    /**
     * The emitted Integer is ignored; the outcome depends only on the flag and message captured
     * when SipReceiver created this callback.
     */
    @Override
    public void onReceived(@Nullable Integer data) {
        if (!this.hasWebOfflineMsg) {
            if (ContactActionUtil.isWebOnline(this.wholeMsg)) {
                HttpMessageUtils.webOnline(this.receiver.getContext());
            } else {
                AppLog.d2("SipReceiver", "processWebOfflineMessage webOffline: false");
                HttpMessageUtils.webOffline(this.receiver.getContext(), false);
            }
        } else {
            HttpMessageUtils.webOffline(this.receiver.getContext(), false);
        }
    }
}
