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

import kotlin.Metadata;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.pjsip.pjsua2.BuddyInfo;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.SipEvent;

@Metadata(d1 = "\0\u0081\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\b\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u000b*\u0001\u0004\u0018\0 A2\u00020\u0001:\u0002ABB\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0014\u001a\u00020\u00152\u0006\u0010\u0016\u001a\u00020\u0017H\u0016J\u0018\u0010\u0018\u001a\u00020\u00152\u0006\u0010\u0019\u001a\u00020\u001a2\u0006\u0010\u001b\u001a\u00020\u001cH\u0016J \u0010\u001d\u001a\u00020\u00152\u0006\u0010\u0019\u001a\u00020\u001a2\u0006\u0010\u001b\u001a\u00020\u001c2\u0006\u0010\u001e\u001a\u00020\u001fH\u0016J\u0018\u0010 \u001a\u00020\u00152\u0006\u0010\u0019\u001a\u00020\u001a2\u0006\u0010\u001b\u001a\u00020\u001cH\u0016J8\u0010!\u001a\u00020\u00152\u0006\u0010\"\u001a\u00020#2\u0006\u0010$\u001a\u00020#2\u0006\u0010%\u001a\u00020#2\u0006\u0010&\u001a\u00020#2\u0006\u0010'\u001a\u00020#2\u0006\u0010(\u001a\u00020#H\u0016J8\u0010)\u001a\u00020\u00152\u0006\u0010*\u001a\u00020#2\u0006\u0010%\u001a\u00020#2\u0006\u0010(\u001a\u00020#2\u0006\u0010+\u001a\u00020,2\u0006\u0010-\u001a\u00020#2\u0006\u0010.\u001a\u00020/H\u0016J\u0010\u00100\u001a\u00020\u00152\u0006\u00101\u001a\u00020\rH\u0016J\u0018\u00102\u001a\u00020\u00152\u0006\u00103\u001a\u00020,2\u0006\u00104\u001a\u000205H\u0016J \u00106\u001a\u00020\u00152\u0006\u00107\u001a\u0002082\u0006\u00109\u001a\u00020/2\u0006\u0010:\u001a\u00020/H\u0016J\u0018\u0010;\u001a\u00020\u00152\u0006\u0010<\u001a\u00020\r2\u0006\u0010=\u001a\u00020#H\u0002J \u0010>\u001a\u00020\u00152\u0006\u0010+\u001a\u00020,2\u0006\u0010-\u001a\u00020#2\u0006\u0010?\u001a\u00020/H\u0002J\u0010\u0010@\u001a\u00020\u00152\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013R\u0010\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\u0005R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0011\u0010\b\u001a\u00020\t8F\u00a2\u0006\u0006\u001a\u0004\b\n\u0010\u000bR\u000e\u0010\f\u001a\u00020\rX\u0082D\u00a2\u0006\u0002\n\0R\u0014\u0010\u000e\u001a\u00020\u000f8BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0010\u0010\u0011R\u0010\u0010\u0012\u001a\u0004\u0018\u00010\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006C", d2 = {"Lcom/daldaren/component/commonlib/sip/SipReceiver;", "Lcom/daldaren/component/commonlib/sip/SipStateObserver;", "()V", "addAccountRunnable", "com/daldaren/component/commonlib/sip/SipReceiver$addAccountRunnable$1", "Lcom/daldaren/component/commonlib/sip/SipReceiver$addAccountRunnable$1;", "callMgr", "Lcom/daldaren/component/commonlib/sip/SipCallMgr;", "context", "Landroid/content/Context;", "getContext", "()Landroid/content/Context;", "firstRegistration", "", "memoryProvider", "Lcom/daldaren/component/commonlib/sharedprovider/MemoryProviderWrapper;", "getMemoryProvider", "()Lcom/daldaren/component/commonlib/sharedprovider/MemoryProviderWrapper;", "messageEventObserver", "Lcom/daldaren/component/commonlib/sip/IMessageEventObserver;", "onBuddyState", "", "buddyInfo", "Lorg/pjsip/pjsua2/BuddyInfo;", "onCallMediaState", "call", "Lcom/daldaren/component/commonlib/sip/SipCall;", "callInfo", "Lorg/pjsip/pjsua2/CallInfo;", "onCallState", "event", "Lorg/pjsip/pjsua2/SipEvent;", "onIncomingCall", "onInstantMessage", "msg", "", "fromUri", "toUri", "contactUri", "mimeType", "msgBody", "onInstantMessageStatus", "messageId", "code", "", "reason", "hashCode", "", "onRegStarted", "regitration", "onRegState", "accountId", "param", "Lcom/daldaren/component/commonlib/sip/OnRegStateParamWrap;", "onStreamArrive", "session", "Lcom/daldaren/component/commonlib/service/impl/SipCallSessionImpl;", "widht", "height", "processWebOfflineMessage", "hasWebOfflineMsg", "wholeMsg", "savaLoginResult", "expiration", "setMessageEventObserver", "Companion", "NetWorkConnected", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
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
    @NotNull
    private final AddAccountRunnable addAccountRunnable;
    @NotNull
    private final SipCallManager callMgr;

    private SipReceiver() {
        firstRegistration = true;
        addAccountRunnable = new AddAccountRunnable();
        callMgr = SipCallManager.getInstance();
    }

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
        AppLog.debug(TAG, "processWebOfflineMessage webOffline, hasWebOfflineMsg: " + hasWebOfflineMsg);
        AsyncTaskMgr.just(1).observeOnMain().subscribe(new WebOfflineCallback(hasWebOfflineMsg, wholeMsg, this));
    }

    private final void savaLoginResult(int code, String reason, long expiration) throws SipService.SameThreadException {
        Companion.getPjSipService().sendRegistrationStatus(code, reason, expiration);
    }

    @Override
    public void onInstantMessage(@NotNull String msg, @NotNull String fromUri, @NotNull String toUri,
            @NotNull String contactUri, @NotNull String mimeType, @NotNull String msgBody) {
        AppLog.debug(TAG, "onInstantMessage fromUri:" + fromUri);
        IMessageEventObserver observer = messageEventObserver;
        if (observer != null) {
            observer.onInstantMessage(msg, fromUri, toUri, contactUri, mimeType, msgBody);
        }
    }

    @Override
    public void onInstantMessageStatus(@NotNull String messageId, @NotNull String toUri, @NotNull String msgBody,
            int code, @NotNull String reason, long hashCode) {
        AppLog.debug(TAG, "onInstantMessageStatus toUri:" + toUri + " hashCode:" + hashCode + " msgBody:" + msgBody);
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
        AppLog.debug(TAG, "onCallMediaState call." + call.getId());
        callMgr.onCallMediaState(call, callInfo);
    }

    @Override
    public void onBuddyState(@NotNull BuddyInfo buddyInfo) {
        AppLog.debug(TAG, "onBuddyState buddyInfo: " + buddyInfo.getUri());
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
        AppLog.debug(TAG, "onCallState call id:" + call.getId());
        callMgr.onCallState(call, callInfo, event);
    }

    @Override
    public void onRegStarted(boolean regitration) {
        Companion.getPjSipService().service.getExecutor().execute(new RegStartedRunnable(regitration));
    }

    @Override
    public void onIncomingCall(@NotNull SipCall call, @NotNull CallInfo callInfo) {
        AppLog.debug(TAG, "onIncomingCall call." + call);
        callMgr.onIncomingCall(call, callInfo);
    }

    @Override
    public void onRegState(int accountId, @NotNull OnRegStateParamWrap param) {
        Companion.getPjSipService().service.getExecutor().execute(new SipRunnable() {
            @Override
            public void doRun() throws SipService.SameThreadException {
                Companion.getPjSipService().service.getExecutor().removeCallbacks(addAccountRunnable);
                int code = param.getCode();
                String reason = param.getReason();
                long expiration = param.getExpiration();
                // 只有未安排重新注册或重新获取token时才上报注册结果
                boolean saveResult = true;
                if (code != 200) {
                    if (code != 401) {
                        if (CoreConfig.Common.isAutoReRegister()) {
                            AppLog.info(TAG, "try to re-register...");
                            saveResult = false;
                            Companion.getPjSipService().service.getExecutor().postDelayed(addAccountRunnable, 2000L);
                        }
                    } else {
                        int retryCount = SipReceiver.this.getMemoryProvider().getInt(IdGenerator.getRetryCountKey(), 0);
                        if (retryCount < 10) {
                            AppLog.debug(TAG, "\u91cd\u65b0\u83b7\u53d6token\u6ce8\u518c");
                            saveResult = false;
                            SipTokenManager.Companion.getInstance()
                                    .refreshSipToken(new TokenRefreshCallback(SipReceiver.this, retryCount));
                        }
                    }
                } else {
                    AppLog.debug(TAG, "\u767b\u5f55\u6210\u529f");
                    AccountManager.getInstance().onLoginSuccess();
                    boolean hasWebOfflineMsg = HttpMessageUtils.hasWebOfflineMessage(SipReceiver.this.getContext());
                    String wholeMsg = param.getWholeMsg();
                    SipReceiver.this.processWebOfflineMessage(hasWebOfflineMsg, wholeMsg);
                    CircleCacheUtils.INSTANCE.refresh(SipReceiver.this.getContext(), CircleCacheUtils.DEFAULT_KEY);
                    MessageNotifyFilter.syncMuteList(SipReceiver.this.getContext());
                    BadgeManager.getInstance().updateBadge(SipReceiver.this.getContext(), SipMessage.getUnreadMessageCount());
                }
                if (saveResult) {
                    SipReceiver.this.savaLoginResult(code, reason, expiration);
                }
            }
        });
    }

    @NotNull
    public final Context getContext() {
        return Companion.getPjSipService().service.getContext();
    }

    public final void setMessageEventObserver(@Nullable IMessageEventObserver messageEventObserver) {
        this.messageEventObserver = messageEventObserver;
    }

    @Nullable
    public static final SipReceiver getInstance() {
        return Companion.getInstance();
    }

    @Metadata(d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\t\n\0\n\u0002\u0010\u000b\n\u0002\b\u000b\n\u0002\u0010\u0002\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0010\u001a\u00020\u0006J\b\u0010\u0011\u001a\u00020\u0012H\u0007R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001a\u0010\u000b\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000f\u00a8\u0006\u0013", d2 = {"Lcom/daldaren/component/commonlib/sip/SipReceiver$NetWorkConnected;", "", "()V", "INTERVAL", "", "consumed", "", "getConsumed", "()Z", "setConsumed", "(Z)V", "lastCheckedTime", "getLastCheckedTime", "()J", "setLastCheckedTime", "(J)V", "checkIfCauseByNetWorkChange", "connected", "", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class NetWorkConnected {
        private static boolean consumed;
        private static long lastCheckedTime;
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

    @Metadata(d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R*\u0010\u0007\u001a\u0004\u0018\u00010\u00062\b\u0010\u0005\u001a\u0004\u0018\u00010\u00068F@BX\u0087\u000e\u00a2\u0006\u000e\n\0\u0012\u0004\b\b\u0010\u0002\u001a\u0004\b\t\u0010\nR\u0011\u0010\u000b\u001a\u00020\f8F\u00a2\u0006\u0006\u001a\u0004\b\r\u0010\u000e\u00a8\u0006\u000f", d2 = {"Lcom/daldaren/component/commonlib/sip/SipReceiver$Companion;", "", "()V", "THIS_FILE", "", "<set-?>", "Lcom/daldaren/component/commonlib/sip/SipReceiver;", "instance", "getInstance$annotations", "getInstance", "()Lcom/daldaren/component/commonlib/sip/SipReceiver;", "pjSipService", "Lcom/daldaren/component/commonlib/pjsip/PjSipService;", "getPjSipService", "()Lcom/daldaren/component/commonlib/pjsip/PjSipService;", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {

        private Companion() {
        }

        @Nullable
        public final SipReceiver getInstance() {
            if (instance == null) {
                instance = new SipReceiver();
            }
            return instance;
        }

        @NotNull
        public final PjSipService getPjSipService() {
            return MediaServiceFactory.Holder.getOrCreate(MyApplication.getApplication().getContext()).getPjService();
        }

        @JvmStatic
        public static void getInstance$annotations() {
        }
    }
}
