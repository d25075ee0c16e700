/*
 * Routes incoming audio and video call invites to the right call screen. init binds the shared
 * TRTCAVCallImpl controller and registers a listener whose onInvite and onError feed back into
 * this class. handleInvite shows a screen at once when the app is in the foreground, and otherwise
 * checks again once after one second. When the app returns to the foreground, the newer of
 * currentCall and pendingCall is replayed and both are cleared.
 */
package dravino.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.daldaren.dravino.liteav.model.CallModel;
import com.daldaren.dravino.liteav.model.TRTCAVCallImpl;
import com.daldaren.dravino.liteav.ui.TRTCAudioCallActivity;
import com.daldaren.dravino.liteav.ui.TRTCVideoCallActivity;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.message.DraviNoMessageBean;
import com.daldaren.component.commonlib.api.message.CallMessageBean;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.call.model.UserModel;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import app.ipc.callback.BooleanCallback;
import app.util.AppLog;
import app.util.JsonUtils;
import app.util.ServerTime;
import app.util.SettingsHelper;
import com.daldaren.component.commonlib.utils.StaticConstantConfig;

import dravino.callback.DraviNoController;
import dravino.callback.CallEventListener;

import lib.chat.common.core.trtc.AccountKeys;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DraviNoManager {
	private final String TAG = "DraviNoManager";

	/**
	 * Set by init; clearCallState, handleInvite and launchCallUi all use it, so init must run
	 * first.
	 */
	private Context context;
	/**
	 * Public and never assigned in this class; the foreground callback reads it, and
	 * clearCallState resets it together with currentCall.
	 */
	public CallModel pendingCall;
	public CallModel currentCall;
	/**
	 * Written by the foreground callback and by uninit; handleInvite and its one-shot timer read
	 * it to decide whether a screen may be started.
	 */
	public boolean inForeground = false;

	private DraviNoController callController;
	/**
	 * The instance is created when this holder class is first loaded. Class initialization runs
	 * only once, even when the first calls to getInstance happen at the same time.
	 */
	public static class SingletonHolder {
		private static final DraviNoManager INSTANCE = new DraviNoManager();
		private SingletonHolder(){}
		public static DraviNoManager getInstance() {
			return INSTANCE;
		}
	}
	public static DraviNoManager getInstance() {
		return DraviNoManager.SingletonHolder.getInstance();
	}

	private CallEventListener eventListener = new CallEventListener() {
		@Override
		public void onRemoteUsers(List<String> userIdList) {

		}

		@Override
		public void onUserJoined(UserModel user) {

		}

		@Override
		public void onAudioAvailable(String userId, boolean isAvailable) {

		}

		@Override
		public void onVideoAvailable(String userId, boolean isVideoAvailable) {

		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			AppLog.d2(TAG, "onError:"+errorCode+",msg:"+errorMsg);
			// For these codes a new user signature is requested. The codes are checked against two
			// separate lists, so -3320 also falls into the relogin branch below.
			if (errorCode == -100018 || errorCode == -3320) {
				AccountKeys.requestUserSign(context, StaticConstantConfig.getTRTCAppId(), null);
			}

			// The relogin is only possible when the controller is the concrete TRTCAVCallImpl,
			// because the interface has no such method.
			if (errorCode == -3317 || errorCode == -3319 || errorCode == -3320 || errorCode == -3308) {
				if(callController instanceof TRTCAVCallImpl) {
					((TRTCAVCallImpl) callController).relogin();
				}
			}
		}

		@Override
		public void onInvite(String sponsor, CallModel model) {
			handleInvite(sponsor, model);
		}

		@Override
		public void onUserLeft(String userId) {

		}

		@Override
		public void onUserAccepted(String userId) {

		}

		@Override
		public void onUserRejected(String userId) {

		}

		@Override
		public void onCallTimeout() {

		}

		@Override
		public void onUserBusy(String userId) {

		}

		@Override
		public void onVolumeChanged(Map<String, Integer> volumeMap) {

		}

		@Override
		public void onHangup() {

		}

		@Override
		public void onCallEnded() {

		}

		@Override
		public void onUserCanceled(String caller) {

		}

		@Override
		public void onFirstFrame(String userId, int streamType, int width, int height) {

		}

		@Override
		public void onNoResp(String userId) {

		}

		@Override
		public void onMeetingEnd(UserModel model) {

		}
	};

	public void init(Context context) {
		AppLog.d2(TAG, "init");
		// 设置SDK日志回调方法
		TRTCCloud.setLogListener(new TRTCCloudListener.TRTCLogListener() {
			@Override
			public void onLog(String log, int level, String module) {
				// Drops empty log lines and the repeated speakerphone message so the app log is
				// not flooded.
				if(!TextUtils.isEmpty(log) && !log.contains("connect speakerPhone: do nothing")) {
					AppLog.d2("TRTC LOG", "onLog s:" + log + ",i:" + level + ",s1:" + module);
				}
			}
		});

		this.context = context;
		initCallController();

		// The callback is registered once per init call and replaces whatever foreground callback
		// was set before.
		MyApplication.getApp().setForegroundCallBack(new BooleanCallback() {
			@Override
			public void onResult(boolean foreground) {
				inForeground = foreground;
				if (foreground) {
					if (currentCall != null) {
						if (pendingCall != null) {
							// The later timestamp wins; a tie goes to pendingCall. For example,
							// current at 5000 and pending at 4000 replays currentCall, while 5000
							// against 5000 replays pendingCall. currentCall is passed with its
							// groupId as the user id, and pendingCall with its sender.
							if (currentCall.timestamp > pendingCall.timestamp)
								handleInvite(currentCall.groupId,currentCall);
							else
								handleInvite(pendingCall.sender,pendingCall);
						} else
							handleInvite(currentCall.groupId,currentCall);
					} else if (pendingCall != null)
						handleInvite(pendingCall.sender,pendingCall);

					// Runs after handleInvite has already captured the model, so clearing the
					// fields does not cancel the replay. It also removes both call notifications.
					clearCallState();
				}
			}
		});

		// The cache key is made per account by appending the active SIP profile's username.
		String temp = "KEY_AV_CALL" + SipProfile.getActiveProfileUsername();
		SipMessage sipMsg = JsonUtils.fromJson(SettingsHelper.getInstance(this.context).getString(temp), SipMessage.class);
		if (sipMsg != null) {
			CallMessageBean callMsg = JsonUtils.fromJson(sipMsg.getBody(), CallMessageBean.class);
			if (callMsg != null) {
				DraviNoMessageBean draviNoBean = JsonUtils.fromJson(callMsg.getContent(), DraviNoMessageBean.class);
				// A call message left in the cache from an earlier session is marked as ended
				// before it is resent. Content that does not parse to a bean is not resent.
				if (draviNoBean == null) return;
				draviNoBean.setStatus(DraviNoMessageBean.Companion.getStatusFinish());
				callMsg.setContent(JsonUtils.toJson(draviNoBean));
				sipMsg.setBody(JsonUtils.toJson(callMsg));
				// The rewritten body goes out with the cached message's own mime type and
				// recipient.
				HttpMessageUtils.sendMessageEntityBroadcast(this.context, new com.daldaren.component.commonlib.sipapi.MessageEntity(sipMsg.getMimeType(), sipMsg.getBody(), sipMsg.getTo()));
			}
		}
	}

	/**
	 * Any caller must have set context through init first, because it is dereferenced here with no
	 * check.
	 */
	private void clearCallState() {
		currentCall = null;
		pendingCall = null;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancel(TRTCAVCallImpl.CALL_NOTIFICATION_ID);
			notificationManager.cancel(TRTCAVCallImpl.INVITE_NOTIFICATION_ID);
		}
	}

	public void login(int appid, String userId, String userSig) {
		callController.setSdkAccount(appid, userId, userSig);
	}

	public void joinRoom(@NotNull String groupId) {
		if (callController != null)
			callController.joinRoom(groupId);
	}

	public void leaveRoom(@NotNull String groupId) {
		if (callController != null)
			callController.leaveRoom(groupId);
	}

	/**
	 * inForeground is cleared first, so an invite timer that is still pending will not open a
	 * screen after logout.
	 */
	public void uninit() {
		AppLog.d2(TAG, "unInit");
		inForeground = false;
		if(callController != null) {
			callController.logout(null);
		}
		clearCallState();
	}

	/**
	 * The listener is added to the shared controller instance, and its events come back through
	 * eventListener.
	 */
	private void initCallController() {
		callController = TRTCAVCallImpl.sharedInstance(context);
		callController.init();
		callController.addListener(eventListener);
		AppLog.d2("DraviNoManager", "initVideoCallData");
	}

	private void handleInvite(final String userId, final CallModel model) {
		AppLog.d2(TAG, "processInvite:" + userId+",isMeeting:"+model.isMeeting+",callType:"+model.callType);
		// The display name and avatar come from the local caller cache keyed by userId. For a
		// replayed currentCall that key is the group id.
		CallerInfo callerInfo = CallerInfo.getCallerInfoFromCache(context, userId);
		UserModel user = new UserModel();
		user.userId = userId;
		user.userName = callerInfo.getNickName();
		user.userAvatar = callerInfo.avatar;
		if (inForeground) {
			launchCallUi(model, user);
		} else {
			// The task first fires after 1000 ms, then cancels itself, so it runs once despite the
			// 1000 ms period. If the app is still in the background at that moment, this path
			// shows nothing.
			Timer timer= new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if(inForeground) {
						launchCallUi(model, user);
					}

					cancel();
				}
			}, 1000, 1000);

		}
	}

	/**
	 * Meetings always open the audio screen and time out from the current server time. One-to-one
	 * calls open video or audio according to callType and time out from the invite's own
	 * timestamp.
	 */
	private void launchCallUi(CallModel model, UserModel user) {
		if(model.isMeeting) {
			user.callType = model.callType;
			user.isMeeting = true;
			user.roomId = model.roomId;
			user.groupId = model.groupId;
			TRTCAudioCallActivity.startBeingCall(context, user);
			if(callController instanceof TRTCAVCallImpl) {
				((TRTCAVCallImpl) callController).setGroupId(user.groupId);
				((TRTCAVCallImpl) callController).setGroupCall(true);
				((TRTCAVCallImpl) callController).startTimeoutCheck(false, ServerTime.getServiceTime(), TRTCAVCallImpl.CALL_TIMEOUT_SECONDS);
			}
		} else {
			//邀请已超时
			if((ServerTime.getServiceTime() - model.timestamp) > model.timeout*1000) {
				((TRTCAVCallImpl) callController).handleCallTimeout();
				// A worked example: timestamp 10000 ms, timeout 30 s and server time 45000 ms give
				// 35000 > 30000, so the invite is treated as timed out and no screen or timeout
				// check starts.
				return;
			}

			// Only callType 2 opens the video screen; every other value falls back to audio.
			if(model.callType == 2) {
				TRTCVideoCallActivity.startBeingCall(context, user);
			} else {
				TRTCAudioCallActivity.startBeingCall(context, user);
			}
			if(callController instanceof TRTCAVCallImpl) {
				((TRTCAVCallImpl) callController).setGroupCall(false);
				((TRTCAVCallImpl) callController).startTimeoutCheck(false, model.timestamp, model.timeout);;
			}
		}
	}



	/**
	 * Private so that the holder's INSTANCE is the only object that exists.
	 */
	private DraviNoManager() {

	}
}
