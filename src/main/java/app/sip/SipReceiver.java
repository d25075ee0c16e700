/*
 * Single receiver of pjsua2 SIP callbacks that passes each event on. Call, media and stream events
 * go to SipCallManager, and instant messages go to an optional IMessageEventObserver. Registration
 * events are handled as tasks on the PjSip service executor. A registration result either is
 * reported as a status, schedules a re-register after 2 seconds, refreshes the SIP token through
 * TokenRefreshCallback, or, on success, runs post-login work that includes WebOfflineCallback on
 * the main thread. The PjSip service is fetched from MediaServiceFactory on each access.
 * NetWorkConnected keeps static state recording when the network last connected, so one later
 * check can link a failure to that change.
 */
package app.sip;

import android.content.Context;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.message.MessageNotifyFilter;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.service.SipService;
import com.daldaren.component.commonlib.service.impl.SipCallSessionImpl;
import com.daldaren.component.commonlib.utils.CircleCacheUtils;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.config.CoreConfig;

import app.account.AccountManager;
import sip.pjsip.PjSipService;
import sip.control.MediaServiceFactory;
import app.service.client.SipRunnable;
import com.daldaren.component.commonlib.sharedprovider.MemoryProviderWrapper;
import app.token.SipTokenManager;
import app.util.AppLog;
import app.util.BadgeManager;
import app.util.IdGenerator;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.pjsip.pjsua2.BuddyInfo;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.SipEvent;

public final class SipReceiver implements SipStateObserver {
    @NotNull
    private static final String TAG = "SipReceiver";
    @Nullable
    private static SipReceiver instance;
    @NotNull
    public static final Companion Companion = new Companion();
    @Nullable
    private IMessageEventObserver messageEventObserver;
    private final boolean firstRegistration;
    /**
     * One shared retry task, so that removeCallbacks in onRegState can find and cancel a pending
     * re-register before another is posted; a new instance each time would not be matched.
     */
    @NotNull
    private final AddAccountRunnable addAccountRunnable;
    @NotNull
    private final SipCallManager callMgr;

    /**
     * Private, so that instances come only from Companion.getInstance.
     */
    private SipReceiver() {
        firstRegistration = true;
        addAccountRunnable = new AddAccountRunnable();
        callMgr = SipCallManager.getInstance();
    }

    /**
     * Backing store for the 401 retry counter, which onRegState reads and TokenRefreshCallback
     * writes; it is package-private so that the callback can reach it.
     */
    MemoryProviderWrapper getMemoryProvider() {
        return MemoryProviderWrapper.getProvider(Companion.getPjSipService().service.getContext());
    }

    /**
     * 登录成功后根据web端离线消息情况更新web在线状态
     *
     * @param hasWebOfflineMsg 是否有web端离线消息
     * @param wholeMsg         注册返回的完整消息
     */
    private final void processWebOfflineMessage(final boolean hasWebOfflineMsg, final String wholeMsg) {
        AppLog.d2(TAG, "processWebOfflineMessage webOffline, hasWebOfflineMsg: " + hasWebOfflineMsg);
        // Emits a placeholder value of 1 so that WebOfflineCallback.onReceived runs on the main
        // thread; only the flag and the message captured by the callback affect the result.
        AsyncTaskMgr.just(1).observeOnMain().subscribe(new WebOfflineCallback(hasWebOfflineMsg, wholeMsg, this));
    }

    /**
     * Reports the final registration result through the PjSip service; onRegState calls it only
     * when no retry or token refresh has been started.
     */
    private final void savaLoginResult(int code, String reason, long expiration) throws SipService.SameThreadException {
        Companion.getPjSipService().sendRegistrationStatus(code, reason, expiration);
    }

    @Override
    public void onInstantMessage(@NotNull String msg, @NotNull String fromUri, @NotNull String toUri,
            @NotNull String contactUri, @NotNull String mimeType, @NotNull String msgBody) {
        AppLog.d2(TAG, "onInstantMessage fromUri:" + fromUri);
        // The field is read once into a local, so the null check and the call use the same
        // observer; with no observer set, the message is logged and dropped.
        IMessageEventObserver observer = messageEventObserver;
        if (observer != null) {
            observer.onInstantMessage(msg, fromUri, toUri, contactUri, mimeType, msgBody);
        }
    }

    @Override
    public void onInstantMessageStatus(@NotNull String messageId, @NotNull String toUri, @NotNull String msgBody,
            int code, @NotNull String reason, long hashCode) {
        AppLog.d2(TAG, "onInstantMessageStatus toUri:" + toUri + " hashCode:" + hashCode + " msgBody:" + msgBody);
        IMessageEventObserver observer = messageEventObserver;
        if (observer != null) {
            observer.onInstantMessageStatus(messageId, toUri, msgBody, code, reason, hashCode);
        }
    }

    @Override
    public void onStreamArrive(@NotNull SipCallSessionImpl session, long widht, long height) {
        callMgr.onStreamArrive(session, widht, height);
    }

    /**
     * 媒体状态改变
     */
    @Override
    public void onCallMediaState(@NotNull SipCall call, @NotNull CallInfo callInfo) {
        AppLog.d2(TAG, "onCallMediaState call." + call.getId());
        callMgr.onCallMediaState(call, callInfo);
    }

    @Override
    public void onBuddyState(@NotNull BuddyInfo buddyInfo) {
        // Buddy presence is only logged and is not forwarded anywhere.
        AppLog.d2(TAG, "onBuddyState buddyInfo: " + buddyInfo.getUri());
    }

    /**
     * 呼叫状态改变
     *
     * @param call     SipCall
     * @param callInfo CallInfo
     * @param event    SipEvent
     */
    @Override
    public void onCallState(@NotNull SipCall call, @NotNull CallInfo callInfo, @NotNull SipEvent event) {
        AppLog.d2(TAG, "onCallState call id:" + call.getId());
        callMgr.onCallState(call, callInfo, event);
    }

    @Override
    public void onRegStarted(boolean regitration) {
        // Moves the status report onto the service executor; RegStartedRunnable ignores the event
        // when the flag is false.
        Companion.getPjSipService().service.getExecutor().execute(new RegStartedRunnable(regitration));
    }

    @Override
    public void onIncomingCall(@NotNull SipCall call, @NotNull CallInfo callInfo) {
        AppLog.d2(TAG, "onIncomingCall call." + call);
        callMgr.onIncomingCall(call, callInfo);
    }

    @Override
    public void onRegState(int accountId, @NotNull OnRegStateParamWrap param) {
        // All result handling runs as one task on the service executor, which is the same executor
        // that later runs or drops the retry task posted here.
        Companion.getPjSipService().service.getExecutor().execute(new SipRunnable() {
            @Override
            public void doRun() throws SipService.SameThreadException {
                // Drops any re-register still pending from an earlier failure, so at most one
                // retry is queued: two failures 1 s apart lead to a single retry 2 s after the
                // second one.
                Companion.getPjSipService().service.getExecutor().removeCallbacks(addAccountRunnable);
                int code = param.getCode();
                String reason = param.getReason();
                long expiration = param.getExpiration();
                // 只有未安排重新注册或重新获取token时才上报注册结果
                boolean saveResult = true;
                // Code 200 is success. Code 401 refreshes the token while the stored retry count
                // is below 10. Any other code schedules a re-register when auto re-register is
                // enabled; otherwise the failure is reported.
                if (code != 200) {
                    if (code != 401) {
                        if (CoreConfig.Common.isAutoReRegister()) {
                            AppLog.i2(TAG, "try to re-register...");
                            saveResult = false;
                            Companion.getPjSipService().service.getExecutor().postDelayed(addAccountRunnable, 2000L);
                        }
                    } else {
                        // TokenRefreshCallback stores count + 1 each time a refresh completes. For
                        // example, a count of 9 allows one more refresh, the callback stores 10,
                        // and the next 401 is reported instead of retried.
                        int retryCount = SipReceiver.this.getMemoryProvider().getInt(IdGenerator.getRetryCountKey(), 0);
                        if (retryCount < 10) {
                            AppLog.d2(TAG, "\u91cd\u65b0\u83b7\u53d6token\u6ce8\u518c");
                            saveResult = false;
                            SipTokenManager.Companion.getInstance()
                                    .refreshSipToken(new TokenRefreshCallback(SipReceiver.this, retryCount));
                        }
                    }
                } else {
                    AppLog.d2(TAG, "\u767b\u5f55\u6210\u529f");
                    // Success path: it marks the account as logged in, then updates the web online
                    // state, refreshes the circle cache, syncs the mute list, and sets the app
                    // badge from the unread message count.
                    AccountManager.getInstance().onLoginSuccess();
                    boolean hasWebOfflineMsg = HttpMessageUtils.hasWebOfflineMessage(SipReceiver.this.getContext());
                    String wholeMsg = param.getWholeMsg();
                    SipReceiver.this.processWebOfflineMessage(hasWebOfflineMsg, wholeMsg);
                    CircleCacheUtils.INSTANCE.refresh(SipReceiver.this.getContext(), CircleCacheUtils.DEFAULT_KEY);
                    MessageNotifyFilter.syncMuteList(SipReceiver.this.getContext());
                    BadgeManager.getInstance().updateBadge(SipReceiver.this.getContext(), SipMessage.getUnreadMessageCount());
                }
                // The status is reported only when neither branch above has set up a retry.
                if (saveResult) {
                    SipReceiver.this.savaLoginResult(code, reason, expiration);
                }
            }
        });
    }

    @NotNull
    public final Context getContext() {
        // Takes the context from the PjSip service each time; it is not stored on the receiver.
        return Companion.getPjSipService().service.getContext();
    }

    public final void setMessageEventObserver(@Nullable IMessageEventObserver messageEventObserver) {
        this.messageEventObserver = messageEventObserver;
    }

    @Nullable
    public static final SipReceiver getInstance() {
        return Companion.getInstance();
    }

    /**
     * Static record of when the network last connected. connected() arms it, and the first
     * checkIfCauseByNetWorkChange after that disarms it.
     */
    public static final class NetWorkConnected {
        private static boolean consumed;
        private static long lastCheckedTime;
        /**
         * Window in milliseconds (60 s) after a connect during which a check counts as caused by
         * the network change.
         */
        public static final long INTERVAL = 60000L;
        @NotNull
        public static final NetWorkConnected INSTANCE = new NetWorkConnected();

        private NetWorkConnected() {
        }

        /**
         * 网络连接状态发生变化
         */
        @JvmStatic
        public static final void connected() {
            lastCheckedTime = System.currentTimeMillis();
            consumed = false;
        }

        /**
         * 判断是否因为网络变化导致的注册失败
         *
         * 调用后直到下次connected()之前都返回false
         */
        public final boolean checkIfCauseByNetWorkChange() {
            boolean result = false;
            if (!consumed) {
                consumed = true;
                // For example, after connecting at t=0, a check at t=45 s returns true, and a
                // second check at t=50 s returns false. A first check at t=70 s also returns
                // false, and it still uses up the flag until connected() runs again.
                if (System.currentTimeMillis() - lastCheckedTime < INTERVAL) {
                    result = true;
                }
            }
            return result;
        }

        public final boolean getConsumed() {
            return consumed;
        }

        public final long getLastCheckedTime() {
            return lastCheckedTime;
        }

        public final void setConsumed(boolean value) {
            consumed = value;
        }

        public final void setLastCheckedTime(long value) {
            lastCheckedTime = value;
        }
    }

    public static final class Companion {

        private Companion() {
        }

        @Nullable
        public final SipReceiver getInstance() {
            // Creates the receiver on the first call and returns that same instance on later
            // calls, so it never returns null despite the annotation.
            if (instance == null) {
                instance = new SipReceiver();
            }
            return instance;
        }

        @NotNull
        public final PjSipService getPjSipService() {
            // Looks up the service through the factory on each call, using the application
            // context, instead of keeping a reference.
            return MediaServiceFactory.Holder.getOrCreate(MyApplication.getApp().getContext()).getPjService();
        }

        @JvmStatic
        public static void getInstance$annotations() {
        }
    }
}
