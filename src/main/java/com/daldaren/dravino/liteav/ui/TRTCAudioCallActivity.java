/*
 * Runs an audio call screen on top of the shared TRTCAVCallImpl call engine, either for placing a
 * call, for answering an incoming call, or for an incoming meeting prompt. The static starters
 * clear the engine's waiting flag and launch the activity with a call type and a UserModel extra.
 * onCreate asks for permissions, builds the views, registers the event listener, places the call
 * or shows the incoming prompt, and then sets audio mode and ringing. Engine events and button
 * clicks move the screen between the incoming, outgoing and in-call layouts. Each finish in this
 * class goes through releaseCallAndFinish, which sets the waiting flag again, and onDestroy undoes
 * the listener, the ringing, the audio changes and the timer thread.
 */
package com.daldaren.dravino.liteav.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.daldaren.dravino.liteav.model.CallModel;
import com.daldaren.dravino.liteav.model.TRTCAVCallImpl;
import com.daldaren.dravino.liteav.ui.audiolayout.TRTCAudioUserLayout;
import com.daldaren.component.commonlib.call.model.UserModel;
import com.daldaren.component.commonlib.componentservice.MeetingCallService;
import com.daldaren.component.commonlib.wdiget.ConfirmDialogFragment;
import com.tencent.liteav.trtccalling.R;

import dravino.callback.DraviNoController;
import dravino.callback.CallEventListener;
import permission.ui.PermissionCallback;
import permission.ui.PermissionHelper;
import app.util.AppLog;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered under an ARouter path so other modules can reach this screen by route as well as
 * through the static starters.
 */
@Route(path = "/dravino/TRTCAudioCallActivity")
public class TRTCAudioCallActivity extends AppCompatActivity
{

    private static final String TAG = TRTCAudioCallActivity.class.getName();

    private static final int RING_TIMEOUT_SECONDS = 30;
    private static final int MAX_VOICE_USERS = 99;

    // ---------controller begin---------
    private ImageView imgMute;
    /**
     * Each ll* container wraps the matching button and its label; the show*Ui methods switch whole
     * containers between VISIBLE and GONE to form each call state.
     */
    private LinearLayout llMute;
    private ImageView imgHangup;
    private TextView tvHangup;
    private LinearLayout llHangup;
    private ImageView imgHandsfree;
    private LinearLayout llHandsfree;
    private ImageView imgDialing;
    private LinearLayout llDialing;
    /**
     * Shows the peer or meeting user and their status (connected, rejected, no response) in the
     * middle of the screen.
     */
    private TRTCAudioUserLayout voiceLayout;
    /**
     * Shows the mm:ss call duration, written by the elapsed-time task once a call is connected.
     */
    private TextView timeView;
    // --------controller end-----------

    public Timer callTimeoutTimer;

    /**
     * The caller's model for an incoming call, read from the KEY_BEING_CALL_USER_MODEL extra. It
     * stays null for outgoing calls, which is why listener callbacks check it before use.
     */
    private UserModel callUserModel;


    // 通话类型，主叫 or 被叫
    public static final int TYPE_BEING_CALLED = 1;
    public static final int TYPE_CALL_SOMEONE = 2;

    /**
     * Read from the KEY_TYPE extra in both onCreate and initData, with TYPE_BEING_CALLED as the
     * default when the extra is missing.
     */
    private int callType;
    /**
     * Holds the invited peers of an outgoing call (one user, added in initData). userList and
     * userMap are kept in step: the reject, no-response and busy callbacks remove the same model
     * from both.
     */
    private List<UserModel> userList = new ArrayList<>();
    private Map<String, UserModel> userMap = new HashMap<>();

    private HandlerThread timerThread;
    /**
     * Intent extra keys shared by the starters and by onCreate/initData; a launch must use these
     * exact keys for the call type and user model to be found.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_USER_MODEL = "user_model";
    public static final String KEY_BEING_CALL_USER_MODEL = "beingcall_user_model";

    private boolean muted = false;
    private boolean handsFree = false;
    /**
     * Set once setupAudio has recorded the original mode, so restoreAudio only writes values that
     * were really saved; a launch that finishes early in onCreate never sets it.
     */
    private boolean audioSaved = false;
    private int originalAudioMode;
    /**
     * -1 means the ring volume was never changed. It is only overwritten when an incoming call
     * rings in normal ringer mode, and restoreAudio restores the volume only when it is 0 or more.
     */
    private int originalRingVolume = -1;
    public Ringtone ringtone;
    private Vibrator vibrator;

    private DraviNoController draviNo;

    /**
     * A self-rescheduling one-second tick that runs on timerThread through timerHandler. A
     * non-null value means the timer is already running.
     */
    private Runnable timeTask;
    private Handler timerHandler;
    /**
     * Seconds since the call connected, incremented on the timer thread and read on the UI thread
     * to refresh timeView.
     */
    private int elapsedSeconds;

    /**
     * TRTCAVCall 回调监听
     */
    private CallEventListener draviNoListener = new CallEventListener()
    {
        // Fires when the peer answers an outgoing call; engine callbacks are hopped to the UI
        // thread before touching views.
        @Override
        public void onUserAccepted(final String userId)
        {
            AppLog.d2(TAG, "TRTCAVCallListener onUserEnter, userId:" + userId);
            TRTCAudioCallActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    voiceLayout.showConnected();
                    showInCallUi();
                }
            });
        }

        // Only finishes when the ended meeting's groupId equals the current call's. For outgoing
        // calls callUserModel is null, so the event is ignored.
        @Override
        public void onMeetingEnd(final UserModel callModel)
        {
            AppLog.d2(TAG, "onMeetingEnd:" + (callUserModel != null ? callUserModel.groupId : null) + ","
                + callModel.groupId);
            if (callUserModel != null && callUserModel.groupId.equals(callModel.groupId))
            {
                ToastUtils.showShort("会议已结束");
                releaseCallAndFinish();
            }
        }

        @Override
        public void onRemoteUsers(List<String> userIdList)
        {
            AppLog.d2(TAG, "TRTCAVCallListener onGroupCallInviteeListUpdate");
        }

        @Override
        public void onUserLeft(final String userId)
        {
            AppLog.d2(TAG, "TRTCAVCallListener onUserLeave, userId:" + userId);
            TRTCAudioCallActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastUtils.showShort(getString(R.string.voice_call_end));
                }
            });
        }

        @Override
        public void onVideoAvailable(String userId, boolean isVideoAvailable)
        {
            AppLog.d2(TAG, "TRTCAVCallListener onUserVideoAvailable userId:" + userId + ",isVideoAvailable:"
                + isVideoAvailable);
        }

        @Override
        public void onAudioAvailable(String userId, boolean isVideoAvailable)
        {
            AppLog.d2(TAG, "TRTCAVCallListener onUserAudioAvailable userId:" + userId + ",isVideoAvailable:"
                + isVideoAvailable);
        }

        // A rejection only updates the screen for users still in userMap, so a reject from a user
        // already removed (for example after no response) is ignored. Ringing is stopped either
        // way.
        @Override
        public void onUserRejected(final String userId)
        {
            AppLog.d2(TAG, "TRTCAVCallListener onReject, userId:" + userId);
            TRTCAudioCallActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    stopRinging();
                    // 收到 reject 回调，如果在列表内，则认为对端拒绝接听
                    if (userMap.containsKey(userId))
                    {
                        voiceLayout.showRejected();
                        UserModel removeModel = userMap.remove(userId);
                        if (removeModel != null)
                        {
                            userList.remove(removeModel);
                            ToastUtils.showShort(getString(R.string.voice_call_reject));
                        }
                    }
                }
            });
        }

        // Handles the same way as a rejection: the user is dropped from both collections and a
        // no-response notice is shown, but the screen is not closed here.
        @Override
        public void onNoResp(final String userId)
        {
            AppLog.d2(TAG, "TRTCAVCallListener onNoResp, userId:" + userId);
            TRTCAudioCallActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (userMap.containsKey(userId))
                    {
                        voiceLayout.showNoResponse();
                        UserModel removeModel = userMap.remove(userId);
                        if (removeModel != null)
                        {
                            userList.remove(removeModel);
                            ToastUtils.showShort(getString(R.string.voice_call_noresp));
                        }
                    }
                }
            });
        }

        // Marks a busy peer as not responding and drops it from both collections; unlike the two
        // callbacks above, it runs on the calling thread without a hop to the UI thread.
        @Override
        public void onUserBusy(String userId)
        {
            AppLog.d2(TAG, "TRTCAVCallListener onLineBusy, userId:" + userId);
            if (userMap.containsKey(userId))
            {
                voiceLayout.showNoResponse();
                UserModel removeModel = userMap.remove(userId);
                if (removeModel != null)
                {
                    userList.remove(removeModel);
                    ToastUtils.showShort(getString(R.string.voice_call_onlinebusy));
                }
            }
        }

        @Override
        public void onInvite(String sponsor, CallModel callModel)
        {
            AppLog.d2(TAG, "TRTCAVCallListener onInvited");
        }

        @Override
        public void onCallEnded()
        {
            AppLog.d2(TAG, "TRTCAVCallListener onCallEnd");
            releaseCallAndFinish();
        }

        // The timeout notice is shown only for plain calls, not meetings; in both cases the screen
        // closes.
        @Override
        public void onCallTimeout()
        {
            AppLog.d2(TAG, "TRTCAVCallListener onCallingTimeout");
            if (callUserModel != null && !callUserModel.isMeeting)
            {
                ToastUtils.showShort(getString(R.string.call_time_out));
            }
            releaseCallAndFinish();
        }

        // The other side cancelled before the call was answered, so the screen closes with the
        // call-ended notice.
        @Override
        public void onUserCanceled(String caller)
        {
            AppLog.d2(TAG, "TRTCAVCallListener onCallingCancel");
            if (callUserModel != null)
            {
                ToastUtils.showShort(getString(R.string.voice_call_end));
            }
            releaseCallAndFinish();
        }

        // SDK运行时错误回调
        @Override
        public void onError(int code, String msg)
        {
            AppLog.e2(TAG, "TRTCAVCallListener onError code:" + code + ",msg:" + msg);
            // These listed error codes get the network notice, and an outgoing call also cancels
            // its pending invite with the engine; any other code gets the generic notice. The
            // screen closes in every case.
            if (code == -3301
                || code == -3316
                || code == -3317
                || code == -3318
                || code == -3319
                || code == -3320
                || code == -3308)
            {
                ToastUtils.showShort("网络异常，暂时无法发起音频通话");
                if (callType == TYPE_CALL_SOMEONE)
                {
                    // 主动方需要取消操作
                    draviNo.cancel();
                }
            } else
            {
                ToastUtils.showShort("通话异常");
            }
            releaseCallAndFinish();
        }

        @Override
        public void onVolumeChanged(Map<String, Integer> volumeMap)
        {

        }

        @Override
        public void onUserJoined(UserModel user)
        {
        }

        @Override
        public void onHangup()
        {
        }

        @Override
        public void onFirstFrame(String userId, final int streamType, final int width, final int height)
        {
        }
    };

    /**
     * Stops the pending auto-accept timer if one was scheduled and clears the field, so calling it
     * twice or with no timer is harmless.
     */
    private void cancelCallTimeout()
    {
        if (callTimeoutTimer != null)
        {
            callTimeoutTimer.cancel();
            callTimeoutTimer = null;
        }
    }

    /**
     * Setting the engine's waiting flag before finishing makes onCreate drop later incoming-call
     * launches until a starter clears the flag again.
     */
    private void releaseCallAndFinish()
    {
        ((TRTCAVCallImpl) TRTCAVCallImpl.sharedInstance(TRTCAudioCallActivity.this)).setWaiting(true);
        finish();
    }

    /**
     * Splits seconds into minutes and seconds with two-digit padding, e.g. 125 gives "02:05".
     * Minutes are not wrapped into hours, so 3725 gives "62:05".
     */
    private String formatDuration(int durationS)
    {
        int m = durationS / 60;
        int s = durationS % 60;
        return String.format("%02d:%02d", m, s);
    }

    /**
     * 绑定事件
     */
    private void bindClickListeners()
    {
        // Each tap flips the local flag, pushes it to the engine, and mirrors it in the button's
        // activated state so the icon matches the real mic state.
        imgMute.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                muted = !muted;
                draviNo.setMicMute(muted);
                imgMute.setActivated(muted);
                ToastUtils.showShort(getString(muted ? R.string.open_silent : R.string.close_silent));
            }
        });

        // Toggles between speaker and earpiece in the same way; the engine gets the new value
        // before the icon and notice are updated.
        imgHandsfree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handsFree = !handsFree;
                draviNo.setHandsFree(handsFree);
                imgHandsfree.setActivated(handsFree);
                ToastUtils.showShort(getString(handsFree ? R.string.use_speakers : R.string.use_handset));
            }
        });

        // Syncs both icons with the starting flags, since no click has run yet.
        imgMute.setActivated(muted);
        imgHandsfree.setActivated(handsFree);
    }

    /**
     * Must run before initData, because initData calls showIncomingUi or showOutgoingUi, which use
     * these views.
     */
    private void initViews()
    {
        imgMute = findViewById(R.id.img_mute);
        llMute = findViewById(R.id.ll_mute);
        imgHangup = findViewById(R.id.img_hangup);
        tvHangup = findViewById(R.id.tv_hangup);
        llHangup = findViewById(R.id.ll_hangup);
        imgHandsfree = findViewById(R.id.img_handsfree);
        llHandsfree = findViewById(R.id.ll_handsfree);
        imgDialing = findViewById(R.id.img_dialing);
        llDialing = findViewById(R.id.ll_dialing);
        voiceLayout = findViewById(R.id.lin_voice_layout);
        timeView = findViewById(R.id.tv_time);
    }

    private void playRingtone()
    {
        // Builds an android.resource URI from the package name and the raw resource id of the
        // bundled incoming sound. The result is kept in ringtone so stopRinging can stop it.
        Uri incomingSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.incoming);
        ringtone = RingtoneManager.getRingtone(this, incomingSoundUri);
        ringtone.play();
    }

    /**
     * Puts back the audio mode and, if it was changed, the ring volume saved by setupAudio; the
     * flag is then cleared so a second call does nothing.
     */
    private void restoreAudio()
    {
        if (!audioSaved)
        {
            return;
        }
        AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
        manager.setMode(originalAudioMode);
        if (originalRingVolume >= 0)
        {
            manager.setStreamVolume(AudioManager.STREAM_RING, originalRingVolume, 0);
        }
        audioSaved = false;
    }

    /**
     * Saves the current audio mode, then sets up ringing by call type. For an incoming call it
     * switches to ringtone mode and follows the ringer mode: normal raises the ring stream to its
     * maximum (flag 1 shows the volume UI) and plays the tone; vibrate starts a repeating
     * vibration; silent does neither. An outgoing call uses in-call mode with the speaker off and
     * plays the same tone.
     */
    private void setupAudio()
    {
        AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);

        int orginMode = manager.getMode();
        originalAudioMode = orginMode;
        audioSaved = true;
        int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_RING);
        if (callType == TYPE_BEING_CALLED)
        {
            if (orginMode != AudioManager.MODE_RINGTONE)
            {
                manager.setMode(AudioManager.MODE_RINGTONE);
            }
            // 按当前铃声类型播放来电铃声
            int nowRingMode = manager.getRingerMode();

            if (nowRingMode == AudioManager.RINGER_MODE_NORMAL)
            {
                originalRingVolume = manager.getStreamVolume(AudioManager.STREAM_RING);
                manager.setStreamVolume(AudioManager.STREAM_RING, maxVolume, 1);
                playRingtone();
            } else if (nowRingMode == AudioManager.RINGER_MODE_VIBRATE)
            {
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // Timings in milliseconds: wait 0, vibrate 1000, pause 2000, vibrate 1000; repeat
                // index 0 loops the pattern from the start until stopRinging cancels it.
                long[] pattern = {0, 1000, 2000, 1000};
                vibrator.vibrate(pattern, 0);
            }
        } else
        {
            manager.setMode(AudioManager.MODE_IN_CALL);
            manager.setSpeakerphoneOn(false);
            playRingtone();
        }
    }

    /**
     * Returns early if the tick is already running, so repeated showInCallUi calls do not post a
     * second runnable and double the count. Otherwise it resets the count to 00:00 and posts the
     * first tick one second out.
     */
    private void startElapsedTimer()
    {
        if (timeTask != null)
        {
            return;
        }
        elapsedSeconds = 0;
        timeView.setText(formatDuration(elapsedSeconds));
        if (timeTask == null)
        {
            timeTask = new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs on timerThread: the counter is bumped there and only the text update is
                    // posted to the UI thread, and then the task reposts itself for the next
                    // second.
                    elapsedSeconds++;
                    if (timeView != null)
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                timeView.setText(formatDuration(elapsedSeconds));
                            }
                        });
                    }
                    timerHandler.postDelayed(timeTask, 1000);
                }
            };
        }
        // 启动 timeTask
        timerHandler.postDelayed(timeTask, 1000);
    }

    /**
     * Auto-accepts an incoming call after 5000 ms by running handleCallTimeout on the UI thread,
     * because the Timer fires on its own thread.
     */
    private void scheduleCallTimeout()
    {
        callTimeoutTimer = new Timer();
        callTimeoutTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // 转到主线程操作 UI
                TRTCAudioCallActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handleCallTimeout();
                    }
                });
            }
        }, 5000);
    }


    /**
     * 启动被叫
     *
     * @param context 上下文环境
     */
    public static void startBeingCall(Context context, UserModel userModel)
    {
        // The engine's waiting flag is cleared before launching so that onCreate accepts this
        // incoming-call launch instead of dropping it.
        AppLog.i2(TAG, "startBeingCall");

        ((TRTCAVCallImpl) TRTCAVCallImpl.sharedInstance(context)).setWaiting(false);
        Intent starter = new Intent(context, TRTCAudioCallActivity.class);
        starter.putExtra(KEY_TYPE, TYPE_BEING_CALLED);
        starter.putExtra(KEY_BEING_CALL_USER_MODEL, userModel);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * 主动呼叫某人
     *
     * @param context 当前状态上下文
     * @param userInfo userInfo
     */
    public static void startCallSomeone(Context context, UserModel userInfo)
    {
        // Also clears the waiting flag; outgoing launches are never dropped in onCreate, but the
        // flag stays consistent for later incoming calls.
        AppLog.i2(TAG, "startCallSomeone");

        ((TRTCAVCallImpl) TRTCAVCallImpl.sharedInstance(context)).setWaiting(false);
        Intent starter = new Intent(context, TRTCAudioCallActivity.class);
        starter.putExtra(KEY_TYPE, TYPE_CALL_SOMEONE);
        starter.putExtra(KEY_USER_MODEL, userInfo);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * 主动方，向某人发起呼叫
     *
     * @param userId userId
     */
    protected void sendCallInvite(String userId)
    {
        // Places the invite through the engine; the peer's answer comes back through the listener
        // callbacks.
        draviNo.call(userId, 1);
    }

    /**
     * Safe to call repeatedly: the ringtone is nulled after stopping, and the vibrator is only
     * cancelled again.
     */
    private void stopRinging()
    {
        if (ringtone != null)
        {
            ringtone.stop();
            ringtone = null;
        }
        if (vibrator != null)
        {
            vibrator.cancel();
        }
    }

    /**
     * Order matters: the listener is registered before an outgoing invite is sent so that answers
     * and errors are not missed, and timerHandler exists before any in-call UI can start the
     * elapsed timer.
     */
    private void initData()
    {
        draviNo =
            TRTCAVCallImpl.sharedInstance(this);
        draviNo.init();
        // 添加回调监听
        draviNo.addListener(draviNoListener);

        AppLog.d2(TAG, "mITRTCAVCall:" + draviNo.toString());

        // 计时器线程初始化
        timerThread = new HandlerThread("time-count-thread");
        timerThread.start();
        timerHandler = new Handler(timerThread.getLooper());

        // 根据启动参数，初始化视图
        Intent intent = this.getIntent();
        callType = intent.getIntExtra(KEY_TYPE, TYPE_BEING_CALLED);
        if (callType == TYPE_BEING_CALLED)
        {
            callUserModel = (UserModel) intent.getSerializableExtra(KEY_BEING_CALL_USER_MODEL);
            showIncomingUi();
        } else
        {
            // For an outgoing call the single peer is stored in both collections before the
            // invite, because the outgoing layout reads userList.get(0) and the reject,
            // no-response and busy callbacks look up userMap.
            UserModel user = (UserModel) intent.getSerializableExtra(KEY_USER_MODEL);
            userList.add(user);
            userMap.put(user.userId, user);

            sendCallInvite(user.userId);
            showOutgoingUi();
            // Outgoing calls start with the microphone matching the mute flag.
            draviNo.setMicMute(muted);
        }

    }

    /**
     * Removes any pending tick from timerHandler and drops the runnable, so nothing reposts itself
     * after the screen is gone.
     */
    private void clearTimeTask()
    {
        if (timerHandler != null)
        {
            timerHandler.removeCallbacks(timeTask);
        }
        timeTask = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        AppLog.i2(TAG, "onPause");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        AppLog.i2(TAG, "onStart");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AppLog.i2(TAG, "onResume");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        AppLog.i2(TAG, "onStop");
    }

    /**
     * Builds a confirm dialog for ending the call. On confirm it clicks the hangup button, so
     * whichever handler the current layout installed runs: reject, cancel or hang up.
     */
    public void showEndCallConfirm()
    {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setCancelable(true);
        dialog.setMessage("当前正在通话中，确定要结束通话吗？");
        if (dialog.isAdded())
        {
            dialog.dismiss();
            return;
        }
        dialog.setPositiveText(getString(R.string.meeting_dialog_ok));
        dialog.setNegativeText(getString(R.string.meeting_dialog_cancel));
        dialog.setPositiveListener(new ConfirmDialogFragment.PositiveClickListener()
        {
            @Override
            public void onPositiveClick()
            {
                imgHangup.performClick();
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener(new ConfirmDialogFragment.NegativeClickListener()
        {
            @Override
            public void onNegativeClick()
            {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "ConfirmDialogFragment");
    }

    /**
     * Each step is guarded or idempotent because onCreate can finish early, before initData,
     * setupAudio or the timer thread have run. The tick is cleared before the timer thread's
     * looper is quit.
     */
    @Override
    public void onDestroy()
    {
        AppLog.i2(TAG, "onDestroy");
        super.onDestroy();

        cancelCallTimeout();

        // 移除回调监听
        if (draviNo != null)
        {
            draviNo.removeListener(draviNoListener);
        }
        stopRinging();
        restoreAudio();
        clearTimeTask();
        if (timerThread != null)
        {
            timerThread.quit();
        }
    }

    /**
     * Back does not close the screen directly; it asks for confirmation so a call is not dropped
     * by accident.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            showEndCallConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switches to the connected layout: ringing stops, the stored speaker choice is applied, the
     * hangup button now hangs up and closes the screen, and the duration timer starts.
     */
    public void showInCallUi()
    {
        stopRinging();
        draviNo.setHandsFree(handsFree);
        tvHangup.setText(R.string.call_hangup);
        llHangup.setVisibility(View.VISIBLE);
        llDialing.setVisibility(View.GONE);
        llHandsfree.setVisibility(View.VISIBLE);
        llMute.setVisibility(View.VISIBLE);
        imgHangup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                draviNo.hangup();
                releaseCallAndFinish();
            }
        });
        startElapsedTimer();
    }

    /**
     * The outgoing layout shows the first invited user and turns the red button into cancel, which
     * stops the tone, cancels the invite and closes the screen. It relies on initData adding the
     * user to userList first.
     */
    public void showOutgoingUi()
    {
        tvHangup.setText(R.string.call_cancel);
        voiceLayout.showUser(userList.get(0).userId, true);
        llHangup.setVisibility(View.VISIBLE);
        imgHangup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stopRinging();
                draviNo.cancel();
                releaseCallAndFinish();
            }
        });
        llDialing.setVisibility(View.GONE);
        llHandsfree.setVisibility(View.GONE);
        llMute.setVisibility(View.GONE);
    }

    /**
     * For a meeting invite the layout shows the meeting user, with callType 2 passed as the video
     * flag; otherwise it shows the plain caller. The red button rejects a call or leaves the
     * meeting room, and the answer button takes the same path as the auto-accept timer.
     */
    public void showIncomingUi()
    {
        if (callUserModel.isMeeting)
        {
            voiceLayout.showMeetingUser(callUserModel.userId, callUserModel.callType == 2);
        } else
        {
            voiceLayout.showUser(callUserModel.userId, false);
        }
        tvHangup.setText(R.string.call_reject);
        llHangup.setVisibility(View.VISIBLE);
        llDialing.setVisibility(View.VISIBLE);
        llHandsfree.setVisibility(View.GONE);
        llMute.setVisibility(View.GONE);
        imgHangup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (callUserModel.isMeeting)
                {
                    draviNo.leaveRoom(callUserModel.groupId);
                } else
                {
                    draviNo.reject();
                }
                cancelCallTimeout();
                stopRinging();
                releaseCallAndFinish();
            }
        });
        imgDialing.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleCallTimeout();
            }
        });
        // Only when DeviceUtils reports a test environment is an incoming call auto-accepted after
        // five seconds.
        if (DeviceUtils.isTestEnvironment(this))
        {
            scheduleCallTimeout();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLog.i2(TAG, "onCreate");
        callType = getIntent().getIntExtra(KEY_TYPE, TYPE_BEING_CALLED);
        AppLog.i2(TAG, "mCallType: " + callType);
        // Drops incoming-call launches while the engine is in waiting state, i.e. when no starter
        // cleared the flag after the last call closed.
        if (callType == TYPE_BEING_CALLED && ((TRTCAVCallImpl) TRTCAVCallImpl.sharedInstance(this)).isWaiting()
        )
        {
            AppLog.w(TAG, "ignore activity launch");
            releaseCallAndFinish();
            return;
        }
        if (callType == TYPE_BEING_CALLED)
        {
            callUserModel = (UserModel) getIntent().getSerializableExtra(TRTCAudioCallActivity.KEY_BEING_CALL_USER_MODEL);
            // Incoming meetings with callType 2 ask for the camera, other incoming calls ask for
            // the microphone; outgoing calls request nothing here. A denial closes the screen.
            if (callUserModel.isMeeting && callUserModel.callType == 2)
            {
                requestCameraPermission();
            } else
            {
                requestRecordAudioPermission();
            }
        }
        //清除掉通知栏上的通知
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null)
        {
            manager.cancel(TRTCAVCallImpl.CALL_NOTIFICATION_ID);
        }

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // requestWindowFeature must come before setContentView, which is why the window setup sits
        // above this line. After it, views are bound first, then data and layout, then audio
        // (which needs callType), then the click handlers.
        setContentView(R.layout.audiocall_activity_call_main);

        initViews();
        initData();
        setupAudio();
        bindClickListeners();
    }

    /**
     * Grant needs no action because setup already continues in onCreate; only a denial matters,
     * and it shows a notice and closes the call screen.
     */
    private void requestRecordAudioPermission()
    {
        PermissionHelper
            .with(this)
            .addAudioPermission()
            .setDescription(getString(R.string.txt_record_audio_message_desc, getString(R.string.app_name)))
            .request(new PermissionCallback()
            {
                @Override
                public void onGranted(@NonNull List<String> permissions, boolean all)
                {

                }

                @Override
                public void onDenied(@NonNull List<String> permissions, boolean never)
                {
                    ToastUtils.showShort(R.string.txt_trtc_call_need_voice_permission);
                    releaseCallAndFinish();
                }
            });
    }

    /**
     * Works like the audio request but for the camera, used for meeting invites with callType 2.
     */
    private void requestCameraPermission()
    {
        PermissionHelper
            .with(this)
            .addCameraPermission()
            .setDescription(getString(R.string.txt_video_message_desc, getString(R.string.app_name)))
            .request(new PermissionCallback()
            {
                @Override
                public void onGranted(@NonNull List<String> permissions, boolean all)
                {

                }

                @Override
                public void onDenied(@NonNull List<String> permissions, boolean never)
                {
                    ToastUtils.showShort(R.string.txt_trtc_call_need_camera_permission);
                    releaseCallAndFinish();
                }
            });
    }

    /**
     * Shared by the auto-accept timer and the answer button, both run on the UI thread. The timer
     * is cancelled first so that it cannot fire again after a manual answer. A meeting is handed
     * to MeetingCallService with the groupId as both ids and callType 2 as the video flag, and
     * this screen closes. A plain call is accepted with the engine and switches to the in-call
     * layout.
     */
    private synchronized void handleCallTimeout()
    {
        cancelCallTimeout();

        if (callUserModel.isMeeting)
        {
            MeetingCallService meetingCallService = ARouter.getInstance().navigation(MeetingCallService.class);

            meetingCallService.joinMeeting(TRTCAudioCallActivity.this, callUserModel.groupId,
                callUserModel.groupId, callUserModel.callType == 2);
            releaseCallAndFinish();
        } else
        {
            voiceLayout.showConnected();
            draviNo.accept();
            showInCallUi();
        }
    }
}
