/*
 * Drives a full-screen in-call card that shows the remote party, call status, timers, control
 * buttons, a popup menu and, for video calls, a local preview and a remote video surface. Call
 * data enters through setCallState (a SipCallSession) and setMediaState, which store the session
 * and state fields and then refresh name, status text, timers, buttons and menu in a fixed order.
 * Taps become numeric action codes in dispatchTriggerEvent, which forwards them with the call id
 * to the IOnCallActionTrigger listener; code 19 instead opens the dialpad on the card. Video
 * surfaces are handed to the pjsua2 preview and video window by the LocalCallback and
 * RemoteCallback surface callbacks, which share surfaceSwapped and mCallState with switchWindow
 * and notifyStreamArrive. Because most handlers dereference callInfo, setCallState has to run
 * before the card receives clicks.
 */
package com.daldaren.call.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.YuvImage
import android.hardware.Camera
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import app.config5.CommonConfig
import com.daldaren.call.R
import com.daldaren.call.widget.Dialpad
import com.daldaren.call.widget.MySurfaceView
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.VideoCallBean
import app.commonlib.codec.ContactActionUtil
import com.daldaren.component.commonlib.http.AsyncTaskMgr
import com.daldaren.component.commonlib.manager.IMPluginManager
import com.daldaren.component.commonlib.models.CallerInfo
import app.sip.SipAccountMgr
import app.sip.SipCallManager
import app.sip.SipManager2
import com.daldaren.component.commonlib.sipapi.MediaState
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.component.commonlib.sipapi.SipCallSession
import app.util.AppConstants
import app.util.AppLog
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper
import app.util.DeviceUtils
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import app.util.JsonUtils
import com.daldaren.component.commonlib.utils.PreferencesWrapper
import com.daldaren.component.commonlib.utils.image.ImageUtils
import com.nostra13.universalimageloader.core.ImageLoader

import java.io.ByteArrayOutputStream
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.pjsip.pjsua2.CallVidSetStreamParam
import org.pjsip.pjsua2.VideoPreview
import org.pjsip.pjsua2.VideoPreviewOpParam
import org.pjsip.pjsua2.VideoWindowHandle

/**
 * Frame layout holding the whole in-call screen. The init block casts the context to
 * InCallActivity, so the card can only be built inside that activity.
 */
class InCallCard(mContext: Context, attrs: AttributeSet?, private val mBasePresenter: AsyncTaskMgr.BasePresenter) :
    FrameLayout(mContext, attrs), View.OnClickListener, AdapterView.OnItemClickListener, Dialpad.DialKeyListener {
    /**
     * Kept as its own field so onDialKey can test for InCallActivity and updateRemoteName can pass
     * it to the caller-name cache.
     */
    internal var mContext: Context = mContext
    private var callInfo: SipCallSession? = null
    internal lateinit var photo: ImageView
    internal var contactName: TextView? = null
    private var sipAddressText: TextView? = null
    private var elapsedTime: Chronometer? = null
    private var callStatusText: TextView? = null
    private var callSecureBar: ViewGroup? = null
    private var callSecureText: TextView? = null
    private var onTriggerListener: IOnCallActionTrigger? = null
    private val settings = PreferencesWrapper.getInstance(mContext)
    /**
     * Set through setEnabledMediaButtons; setMediaState combines it with the media capabilities to
     * enable the mute, speaker and add-call buttons.
     */
    private var mediaButtonsEnabled = false
    /**
     * Becomes true in setCallState once the call has a non-negative id and video media; no code
     * here sets it back to false, so the listener keeps getting true after that.
     */
    private var videoReady = false
    /**
     * Remote contact already parsed by updateRemoteName; an equal URI, ignoring case, skips the
     * parse and the name lookups.
     */
    private var cachedRemoteUri = ""
    /**
     * Call state from the previous setCallState. It is read before being overwritten, so a change
     * from state 3 to state 6 can be told apart from other endings.
     */
    private var cachedInvState = SipCallSession.InvState.INVALID
    private var cachedMediaState = SipCallSession.MediaStatus.NONE
    private var cachedCanRecord = false
    private var cachedIsRecording = false
    private var cachedIsHold = false
    private var cachedVideo = false
    private var cachedZrtpActive = false
    private var cachedZrtpVerified = false
    /**
     * Last MediaState received; a null value counts as speaker off and microphone not muted, both
     * in onClick and in setMediaState.
     */
    private var lastMediaState: MediaState? = null
    private var speakerImage: ImageView? = null
    private var dialpadImage: ImageView? = null
    private var moreImage: ImageView? = null
    private var muteImage: ImageView? = null
    private var recordImage: ImageView? = null
    private var addCallImage: ImageView? = null
    private var callControllButtons: ViewGroup? = null
    private var imgConnect: ImageView? = null
    /**
     * Read from preferences only outside edit mode; add-call is enabled only when this is true and
     * media buttons are enabled.
     */
    private var supportMultipleCalls = false
    /**
     * Together with the app's connected flag, decides whether the media-settings and info-details
     * menu rows are offered.
     */
    private var advancedUser: Boolean
    private var addCallText: TextView? = null

    // 弹框菜单项，按id取用
    private val callButtonsGroup = object : SparseArray<CallPopWindowEntry>() {
        init {
            put(ID_INFO_DETAILS, CallPopWindowEntry(0, R.string.info_details, ID_INFO_DETAILS))
            put(ID_END_CALL, CallPopWindowEntry(0, R.string.end_call, ID_END_CALL))
            put(ID_TRANSFER, CallPopWindowEntry(0, R.string.txt_transfer, ID_TRANSFER))
            put(ID_MEDIA_SETTINGS, CallPopWindowEntry(0, R.string.media_settings, ID_MEDIA_SETTINGS))
            put(ID_HOLD_CALL, CallPopWindowEntry(R.drawable.ic_call_on_hold, R.string.hold_call, ID_HOLD_CALL))
        }
    }
    /**
     * Runs the auto-hide runnable. restoreCallLayout sets it to null, so scheduleAutoHide creates
     * a new one when it is needed again.
     */
    internal var delayHandler: Handler? = Handler()
    /**
     * Filled in init from the activity's default display. Its pixel sizes drive the root layout
     * and all surface sizing.
     */
    private val metrics = DisplayMetrics()

    /**
     * The order matters: the layout must be inflated before any findViewById, and metrics must be
     * filled before the root view is sized to the screen.
     */
    init {
        LayoutInflater.from(mContext).inflate(R.layout.in_call_card, this, true)
        advancedUser = PreferencesWrapper.getInstance(mContext, CommonConfig.BasicPrefs.PREFS_NAME)
            .getBoolean(CommonConfig.BasicPrefs.IS_ADVANCED_USER, false)
        if (!isInEditMode) {
            // The non-null assertion means a missing preference value fails construction with an
            // exception.
            supportMultipleCalls = settings.getPreferenceBoolean("support_multiple_calls")!!
        }
        (context as InCallActivity).windowManager.defaultDisplay.getMetrics(metrics)

        // 根布局强制设为屏幕宽高
        val rootLayout = findViewById<RelativeLayout>(R.id.rel_card_root)
        // Forces the inflated root to exactly the screen size in pixels, for example 1080 by 1920,
        // whatever the parent offers.
        val layoutParams = rootLayout.layoutParams
        layoutParams.width = metrics.widthPixels
        layoutParams.height = metrics.heightPixels
        rootLayout.layoutParams = layoutParams
        initSurfaces()
        findCallViews()
        findControllerViews()
        // Builds the first popup without a refresh; at this point the menu holds the end-call row
        // and, for advanced or connected users, the media-settings row.
        updateCallPopWindow(mContext, false) // 初始化弹框list
        initCameraOrient()
    }

    /**
     * Hides the operator row and end button after DELAY_HIDE_TIME (3000 ms). It then makes a tap
     * on the container show them again and restart the countdown. The container listener is
     * cleared first, so a tap during the countdown does nothing.
     */
    private fun scheduleAutoHide() {
        callCardContainer!!.setOnClickListener(null)
        if (delayHandler == null) {
            delayHandler = Handler()
        }
        // Dropping earlier callbacks keeps only one hide pending. Without it, repeated calls would
        // stack runnables and hide the controls early.
        delayHandler!!.removeCallbacksAndMessages(null)
        delayHandler!!.postDelayed({
            linCallOprater!!.visibility = GONE
            endButton!!.visibility = GONE
            if (mPopupWindow != null) {
                // The popup is anchored near the controls, so it is closed together with them.
                mPopupWindow!!.dismiss()
            }
            callCardContainer!!.setOnClickListener(View.OnClickListener {
                showControllerButtons()
            })
        }, DELAY_HIDE_TIME.toLong())
    }

    /**
     * Shows the controls and starts a new 3-second countdown, so each tap on the container gives
     * another full 3 seconds.
     */
    private fun showControllerButtons() {
        linCallOprater!!.visibility = VISIBLE
        endButton!!.visibility = VISIBLE
        scheduleAutoHide()
    }

    /**
     * Puts the card back into the voice-call look: transparent background, photo, name and audio
     * timer shown, video surfaces and preview frame hidden, and voice icons and labels.
     */
    private fun restoreCallLayout() {
        callCardContainer?.setBackgroundColor(context.resources.getColor(R.color.transparent))
        rel_surfacePreviewCapture?.visibility = GONE
        photo.visibility = VISIBLE
        elapsedTime?.visibility = VISIBLE
        imgConnect?.visibility = VISIBLE
        contactName?.visibility = VISIBLE
        remoteView?.visibility = GONE
        localView?.visibility = GONE
        dialpadText?.text = context.getString(R.string.dialpad)
        addCallText?.text = context.getString(R.string.add_call)
        speakerImage?.setImageResource(R.drawable.ic_speaker_phone_selector)
        dialpadImage?.setImageResource(R.drawable.ic_dialpad_selector)
        addCallImage?.setImageResource(R.drawable.ic_add_call_selector)
        muteImage?.setImageResource(R.drawable.ic_mute_selector)
        recordImage?.setImageResource(R.drawable.ic_micro_selector)
        moreImage?.setImageResource(R.drawable.ic_more_selector)

        linCallOprater?.visibility = VISIBLE
        endButton?.visibility = VISIBLE
        callCardContainer?.setOnClickListener(null)
        // Cancelling pending hides and dropping the handler stops a queued auto-hide from removing
        // the controls from a voice call.
        delayHandler?.removeCallbacksAndMessages(null)
        delayHandler = null
    }

    /**
     * One popup menu row: icon and text resources plus the ID_* value that onItemClick maps to an
     * action code. It is not a data class, so the list's contains and remove compare by identity.
     */
    class CallPopWindowEntry(var iconRes: Int, var textRes: Int, var id: Int) {
        var text: String? = null
    }

    internal lateinit var viewStub: ViewStub
    private var dialpadText: TextView? = null

    //dialpad
    private var inputNumberLayout: LinearLayout? = null
    private var inputNumberText: TextView? = null
    internal lateinit var tv_hide_dialPadNum: TextView
    private var dialpad: Dialpad? = null

    //Pop Menu
    private var popGroupAdapter: CallPopWindowAdapter? = null
    private var callPopGroups: ArrayList<CallPopWindowEntry>? = null
    private var mPopupWindow: PopupWindow? = null
    private var contentView: View? = null
    private var listView: ListView? = null

    //CallControllButtons
    internal var callVolumeSetting: TextView? = null
    private var callDownRecordText: TextView? = null

    private var linCallOprater: LinearLayout? = null
    internal var backCamera = false
    internal lateinit var rel_end_button: RelativeLayout

    //Video
    private var callCardContainer: RelativeLayout? = null
    private var localView: MySurfaceView? = null
    private var lin_video_elapsedtime: LinearLayout? = null
    private var video_elapsedTime: Chronometer? = null
    private var tv_call_state: TextView? = null
    private var call_disconnect_noti: TextView? = null
    private var rel_surfacePreviewCapture: RelativeLayout? = null

    private var remoteView: MySurfaceView? = null
    private var oldWidth = 0
    private var oldHeight = 0
    private var surfaceSwapped = false
    private var mCallState = 0
    private var mLocalCallback: LocalCallback? = null
    private var mRemoteCallback: RemoteCallback? = null

    /**
     * localView is the small preview and remoteView the large picture; surfaceSwapped false means
     * this default arrangement.
     */
    private fun initSurfaces() {
        imgConnect = findViewById(R.id.img_connect)
        linCallOprater = findViewById(R.id.call_down_control_calloprater)
        localView = findViewById(R.id.surfacePreviewCapture)
        remoteView = findViewById(R.id.surfaceIncomingVideo)

        // Both are SurfaceViews, so the preview has to be raised as a media overlay to be drawn
        // above the remote surface.
        localView?.setZOrderMediaOverlay(true)
        localView?.setOnClickListener(this)
        mLocalCallback = LocalCallback()
        mRemoteCallback = RemoteCallback()
        localView?.holder?.addCallback(mLocalCallback)
        remoteView?.holder?.addCallback(mRemoteCallback)
        // LocalCallback, RemoteCallback and switchWindow all read this flag to decide which
        // surface goes to the preview and which to the video window.
        surfaceSwapped = false
    }

    /**
     * Switches the buttons to the video-call set: the dialpad button becomes the audio-call switch
     * and add-call becomes the camera switch, each with video icons. Photo and name stay visible
     * only in call state 3.
     */
    private fun showAudioCallLayout() {
        dialpadText?.text = context.getString(R.string.audio_call)
        addCallText?.text = context.getString(R.string.change_camera)
        elapsedTime?.visibility = GONE
        elapsedTime?.visibility = GONE
        if (callInfo?.getCallState() != 3) {
            photo.visibility = GONE
            contactName?.visibility = GONE
        }
        speakerImage?.setImageResource(R.drawable.btn_speaker_phone_selector)
        dialpadImage?.setImageResource(R.drawable.btn_change_to_voice_selector)
        addCallImage?.setImageResource(R.drawable.btn_change_to_camera_selector)
        muteImage?.setImageResource(R.drawable.btn_mute_selector)
        recordImage?.setImageResource(R.drawable.btn_micro_selector)
        moreImage?.setImageResource(R.drawable.btn_more_selector)
    }

    /**
     * Looks up the control buttons and routes every tap to onClick; the dialpad views are not
     * looked up here because they come from a ViewStub inflated on first use.
     */
    private fun findControllerViews() {
        viewStub = findViewById(R.id.viewstub_call_input_number)
        callControllButtons = findViewById(R.id.call_controll_buttons)
        callVolumeSetting = findViewById(R.id.call_volume_setting)
        speakerImage = findViewById(R.id.speaker_image)
        dialpadImage = findViewById(R.id.dialpad_image)
        moreImage = findViewById(R.id.call_down_more_image)
        muteImage = findViewById(R.id.mute_image)
        recordImage = findViewById(R.id.call_down_record_image)
        addCallImage = findViewById(R.id.add_call_image)
        dialpadText = findViewById(R.id.dialpad_text)
        addCallText = findViewById(R.id.add_call_text)
        callDownRecordText = findViewById(R.id.call_down_record_text)
        callVolumeSetting?.setOnClickListener(this)
        speakerImage?.setOnClickListener(this)
        dialpadImage?.setOnClickListener(this)
        recordImage?.setOnClickListener(this)
        muteImage?.setOnClickListener(this)
        moreImage?.setOnClickListener(this)
        addCallImage?.setOnClickListener(this)
    }

    /**
     * Looks up status, timer and video views. The end button and the hide-dialpad label also get
     * onClick as their listener.
     */
    private fun findCallViews() {
        rel_surfacePreviewCapture = findViewById(R.id.rel_surfacePreviewCapture)
        lin_video_elapsedtime = findViewById(R.id.lin_video_elapsedtime)
        video_elapsedTime = findViewById(R.id.video_elapsedTime)
        tv_call_state = findViewById(R.id.tv_call_state)
        call_disconnect_noti = findViewById(R.id.call_disconnect_noti)
        callCardContainer = findViewById(R.id.call_card_container)
        photo = findViewById(R.id.contact_photo)
        contactName = findViewById(R.id.contact_name_display_name)
        sipAddressText = findViewById(R.id.contact_name_sip_address)
        elapsedTime = findViewById(R.id.elapsedTime)
        callStatusText = findViewById(R.id.call_status_text)
        callSecureBar = findViewById(R.id.call_secure_bar)
        callSecureText = findViewById(R.id.call_secure_text)
        rel_end_button = findViewById(R.id.rel_end_button)
        tv_hide_dialPadNum = findViewById(R.id.tv_hide_dialPadNum)
        tv_hide_dialPadNum.setOnClickListener(this)
        endButton = findViewById(R.id.endButton)
        endButton?.setOnClickListener(this)
    }

    private var endButton: ImageView? = null

    /**
     * Maps the tapped view id to an action. Most branches end in dispatchTriggerEvent with a
     * numeric code, and nearly all of them dereference callInfo, so setCallState must already have
     * run.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.surfacePreviewCapture) {
            switchWindow()
        } else if (v.id == R.id.endButton) {
            // An incoming call that is not yet confirmed gets code 4. Any other call that has not
            // ended shows the hung-up notice before sending code 1. An ended call ignores the tap.
            if (callInfo!!.isBeforeConfirmed() && callInfo!!.isIncoming()) {
                dispatchTriggerEvent(4)
            } else if (!callInfo!!.isAfterEnded()) {
                showCallTerminated(R.string.call_state_hung_up)
                dispatchTriggerEvent(1)
            }
        } else if (v.id == R.id.speaker_image) {
            // Toggles from the last known media state: speaker off, or no state yet, sends 9, and
            // speaker on sends 10.
            val on = if (lastMediaState == null) false else lastMediaState!!
                .isSpeakerphoneOn()
            if (!on) {
                dispatchTriggerEvent(9)
            } else {
                dispatchTriggerEvent(10)
            }
        } else if (v.id == R.id.dialpad_image) {
            // With video this button is labelled for audio and drops video on the spot. Without
            // video it sends 19, which opens the dialpad instead of reaching the listener.
            if (callInfo!!.mediaHasVideo()) {
                changeAudio()
            } else {
                dispatchTriggerEvent(19)
            }
        } else if (v.id == R.id.call_down_record_image) {
            // The button selection is flipped before the request, so it already shows the
            // requested state; a call that is recording sends 18, otherwise 17.
            recordImage!!.isSelected = !callInfo!!.isRecording()
            dispatchTriggerEvent(if (callInfo!!.isRecording()) 18 else 17)
        } else if (v.id == R.id.mute_image) {
            // Mute toggles the same way as the speaker: not muted, or no state yet, sends 5, and
            // muted sends 6.
            val on = if (lastMediaState == null) false else lastMediaState!!
                .isMicrophoneMute()
            dispatchTriggerEvent(if (!on) 5 else 6)
        } else if (v.id == R.id.call_down_more_image) {
            val location = IntArray(2)
            v.getLocationOnScreen(location)
            val popupWindow = mPopupWindow
            // Centres the popup over the button and puts its bottom edge on the button's top. For
            // example, a button at x 500, 100 px wide, with a 200 px popup gives xOffset 500 + 50
            // - 100 = 450.
            val xOffset = location[0] + v.width / 2 - popupWindow!!.width / 2
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xOffset, location[1] - popupWindow.height)
            // In a video call, opening the menu restarts the 3-second auto-hide, so the controls
            // stay up while the menu is in use.
            if (callInfo!!.mediaHasVideo()) {
                delayHandler!!.removeCallbacksAndMessages(null)
                scheduleAutoHide()
            }
        } else if (v.id == R.id.add_call_image) {
            // With video this button switches camera; without video it sends 14.
            if (callInfo!!.mediaHasVideo()) {
                changeCamera()
            } else {
                dispatchTriggerEvent(14)
            }
        } else if (v.id == R.id.call_volume_setting) {
            dispatchTriggerEvent(13)
        } else if (v.id == R.id.tv_hide_dialPadNum) {
            // Closing the dialpad clears the typed digits and brings back the control row.
            // inputNumberText and inputNumberLayout exist only after the dialpad has been opened
            // once.
            callControllButtons!!.visibility = VISIBLE
            tv_hide_dialPadNum.visibility = GONE
            inputNumberText!!.text = ""
            inputNumberLayout!!.visibility = GONE
        }
    }

    /**
     * Starts the audio timer after video is dropped. When no connect time is known (0 or less),
     * the video timer's current text is copied as a starting display. Otherwise the chronometer
     * base is set to the connect time. The video timer stops, and code 10 is sent.
     */
    private fun startCallTimer() {
        val base = callInfo!!.getConnectStart()
        if (base <= 0) {
            if (elapsedTime != null) {
                elapsedTime!!.text = video_elapsedTime!!.text
            }
        } else {
            elapsedTime?.base = base
        }
        elapsedTime?.start()
        imgConnect?.visibility = VISIBLE
        video_elapsedTime?.stop()
        dispatchTriggerEvent(10)
    }

    /**
     * Tells the peer about the change: a VideoCallBean with action 0 is turned into JSON, wrapped
     * in a MessageEntity of type text/videoCall and addressed to the remote user name, then
     * broadcast through HttpMessageUtils.
     */
    private fun sendVideoCallRequest() {
        val headers = HashMap<String, String>()
        headers["type"] = "text/videoCall"
        val videocallbean = VideoCallBean()
        videocallbean.setAction(0)
        val jsonString = JsonUtils.toJson(videocallbean)
        val messageEntity = MessageEntity("text/videoCall", jsonString,
                ContactActionUtil.getUserName(callInfo?.getRemoteContact()))
        HttpMessageUtils.sendMessageEntityBroadcast(context, messageEntity)
    }

    /**
     * Pins the preview to the parent's top, places its frame at the top right with 10 dp margins,
     * and shows the video timer row.
     */
    private fun layoutPreviewSurface() {
        val layoutParams = localView?.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        localView?.layoutParams = layoutParams
        val layoutParams1 = rel_surfacePreviewCapture?.layoutParams as RelativeLayout.LayoutParams
        layoutParams1.rightMargin = DeviceUtils.dpToPx(context, 10)
        layoutParams1.topMargin = DeviceUtils.dpToPx(context, 10)
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        rel_surfacePreviewCapture?.layoutParams = layoutParams1
        lin_video_elapsedtime?.visibility = VISIBLE
    }

    /**
     * The preview gets a third of the screen width and keeps the frame's aspect. For example,
     * screen width 1080 with (480, 640) gives toWidth 360 and toHeight 640 × 360 / 480 = 480.
     */
    private fun resizePreview(videoWidth: Int, videoHeight: Int) {
        val toWidth = metrics.widthPixels / 3
        val toHeight = (videoHeight * (toWidth.toDouble() / videoWidth)).toInt()
        localView?.setFixedSize(toWidth, toHeight)
        localView?.requestLayout()
        layoutPreviewSurface()
    }

    /**
     * During a video call the status text is never shown, so it does not cover the video; hiding
     * still works. Views already in the requested state are left alone.
     */
    private fun updateViewVisibility(v: View?, visible: Boolean) {
        if (callInfo!!.mediaHasVideo()) {
            if (v!!.id == R.id.call_status_text && visible) {
                return
            }
        }
        if (v!!.visibility == VISIBLE && visible) {
            return
        }
        if (v.visibility == GONE && !visible) {
            return
        }
        v.visibility = if (visible) VISIBLE else GONE
    }


    //视频通话的时间以及视频界面大小设置
    private fun showVideoTimer() {
        // Switches to video mode: photo, name, audio timer and connect icon are hidden, the video
        // chronometer starts, and the preview is sized for a 480 × 640 frame.
        photo.visibility = GONE
        contactName?.visibility = GONE
        elapsedTime?.visibility = GONE
        imgConnect?.visibility = GONE
        contactName?.visibility = GONE
        video_elapsedTime?.start()
        resizePreview(480, 640)
    }

    /**
     * Picks the status text by precedence: ended, then local hold, then remote hold, then not yet
     * confirmed. Confirmed calls that are not held keep -1, which hides the status line.
     */
    private fun updateCallStatusText() {
        val info: SipCallSession = callInfo!!
        var cid = -1
        when {
            info.isAfterEnded() -> {
                cid = R.string.call_state_disconnected
            }
            info.isLocalHeld() -> {
                cid = R.string.on_hold
            }
            info.isRemoteHeld() -> {
                cid = R.string.on_hold
            }
            info.isBeforeConfirmed() -> {
                if (info.isIncoming()) {
                    // Before confirmation the text depends on direction and media: for example, an
                    // outgoing video call shows the wait-for-accept text and an incoming voice
                    // call shows the incoming text.
                    cid = if (info.mediaHasVideo()) {
                        R.string.txt_send_video_request
                    } else {
                        R.string.call_state_incoming
                    }
                } else {
                    cid = if (info.mediaHasVideo()) {
                        R.string.txt_wait_for_accept
                    } else {
                        R.string.call_state_calling
                    }
                }
            }
        }
        // The end button is hidden while an incoming call still rings, since answering or
        // rejecting happens elsewhere, and also after the call has ended.
        if (callInfo!!.isBeforeConfirmed() && callInfo!!.isIncoming()) {
            endButton!!.visibility = GONE
        } else if (!callInfo!!.isAfterEnded()) {
            endButton!!.visibility = VISIBLE
        } else {
            endButton!!.visibility = GONE
        }
        if (cid != -1) {
            if (cid == R.string.call_state_incoming) {
                // The incoming text is shown with the current network type filled in by
                // DeviceUtils.
                callStatusText!!.text = context.getString(
                        R.string.call_state_incoming_network, DeviceUtils.getNetworkType(context))
            } else {
                callStatusText!!.setText(cid)
            }
            updateViewVisibility(callStatusText, true)
        } else {
            updateViewVisibility(callStatusText, false)
        }
    }

    //显示通话音量设置按钮，10秒后隐藏
    private fun updateCallVolumeSettingUI() {
        // The volume button is shown for 10 seconds and then hidden on the main thread. The timer
        // starts only when the button was not already visible, so a repeat call during those
        // seconds does not extend it.
        if (callVolumeSetting?.visibility != VISIBLE) {
            callVolumeSetting?.visibility = VISIBLE
            GlobalScope.launch {
                delay(10000)
                withContext(Dispatchers.Main) {
                    callVolumeSetting?.visibility = GONE
                }
            }
        }
    }

    /**
     * Updates the audio and video timers, the secure-transport bar and the timer visibility for
     * the current call state. With no call, both timers stop and the audio timer stays visible,
     * showing its last value.
     */
    private fun updateElapsedTimer() {
        val call = callInfo
        if (call == null) {
            if (video_elapsedTime!!.visibility == VISIBLE) {
                video_elapsedTime!!.stop()
            }
            elapsedTime!!.stop()
            elapsedTime!!.visibility = VISIBLE
            imgConnect!!.visibility = VISIBLE
            return
        }
        val connectTimestamp = call.getConnectStart()
        // Without a connect time the audio timer is hidden. With one, both chronometers count from
        // that base, but only voice calls show the audio timer.
        if (connectTimestamp <= 0) {
            elapsedTime!!.visibility = GONE
        } else {
            if (call.mediaHasVideo()) {
                video_elapsedTime!!.base = connectTimestamp
            } else {
                elapsedTime!!.visibility = VISIBLE
                elapsedTime!!.base = connectTimestamp
                imgConnect!!.visibility = VISIBLE
            }
        }

        // display transport secure or media enced
        val secureTransport = call.getTransportSecureLevel()
        // The bar appears when media is secure or the transport level is above 0. Its lines are
        // the transport message and the media security info, joined with CRLF.
        val transportSecure = call.isMediaSecure() || secureTransport > 0
        updateViewVisibility(callSecureBar, transportSecure)
        var secureText = ""
        if (transportSecure) {
            val msgs = ArrayList<String>()
            if (secureTransport == SipCallSession.TRANSPORT_SECURE_TO_SERVER) {
                msgs.add(context.getString(R.string.transport_secure_to_server))
            } else if (secureTransport == SipCallSession.TRANSPORT_SECURE_FULL) {
                msgs.add(context.getString(R.string.transport_secure_full))
            }
            if (call.isMediaSecure()) {
                val secureMedia = call.getMediaSecureInfo()
                if (secureMedia != null) msgs.add(secureMedia)
            }
            secureText = TextUtils.join("\r\n", msgs)
        }
        callSecureText!!.text = secureText
        // Timer handling for each numeric call state: states 0 and 6 stop the running timer,
        // states 1 to 4 hide the audio timer and icon, and state 5 runs the timers.
        when (call.getCallState()) {
            0, 6 -> {
                if (call.mediaHasVideo()) {
                    video_elapsedTime!!.stop()
                } else {
                    elapsedTime!!.stop()
                    elapsedTime!!.visibility = VISIBLE
                    imgConnect!!.visibility = VISIBLE
                }
            }
            1 -> {
                elapsedTime!!.visibility = GONE
                imgConnect!!.visibility = GONE
            }
            2 -> {
                elapsedTime!!.visibility = GONE
                imgConnect!!.visibility = GONE
            }
            3 -> {
                elapsedTime!!.visibility = GONE
                imgConnect!!.visibility = GONE
            }
            4 -> {
                elapsedTime!!.visibility = GONE
                imgConnect!!.visibility = GONE
            }
            5 -> {
                AppLog.v(TAG, "we start the timer now ")
                if (call.mediaHasVideo()) {
                    // Only incoming video calls switch to the video timer here; outgoing calls
                    // size their preview in notifyStreamArrive when the stream arrives.
                    if (call.isIncoming()) {
                        showVideoTimer()
                    }
                    // Each update in state 5 with video restarts the 3-second countdown that hides
                    // the controls.
                    scheduleAutoHide()
                    // A local hold stops and hides the running timer in both video and voice
                    // calls; resuming starts it again from the same base.
                    if (call.isLocalHeld()) {
                        tv_call_state!!.setText(R.string.on_hold)
                        video_elapsedTime!!.stop()
                        video_elapsedTime!!.visibility = GONE
                    } else {
                        tv_call_state!!.setText(R.string.ongoing_call)
                        video_elapsedTime!!.start()
                        video_elapsedTime!!.visibility = VISIBLE
                    }
                } else {
                    if (call.isLocalHeld()) {
                        elapsedTime!!.stop()
                        elapsedTime!!.visibility = GONE
                        imgConnect!!.visibility = GONE
                    } else {
                        elapsedTime!!.start()
                        elapsedTime!!.visibility = VISIBLE
                        imgConnect!!.visibility = VISIBLE
                        photo.visibility = VISIBLE
                        contactName!!.visibility = VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Makes the outgoing-call surface switch in notifyStreamArrive run once per card. Nothing
     * resets it.
     */
    private var streamNotified = false
    fun emptyUpdate() {}

    /**
     * Synchronized so that updates from other threads do not interleave with each other. Order
     * matters: video surfaces, then layout for the state, then the termination notice, then the
     * four update methods, and only then the cached fields. The check for state 6 needs the
     * previous cachedInvState.
     */
    @Synchronized
    fun setCallState(aCallInfo: SipCallSession) {
        callInfo = aCallInfo
        if (aCallInfo == null) {
            updateElapsedTimer()

            // Make sure we don't get out of sync: if there's no call
            // anymore, we need to be sure to forget here the last known
            // state, too.
            cachedInvState = SipCallSession.InvState.INVALID
            cachedMediaState = SipCallSession.MediaStatus.NONE
            cachedCanRecord = false
            cachedIsRecording = false
            cachedIsHold = false
            cachedVideo = false
            cachedZrtpActive = false
            cachedZrtpVerified = false
            return
        }
        // mCallState is the copy read by the surface callbacks, switchWindow and
        // notifyStreamArrive.
        mCallState = aCallInfo.getCallState()
        AppLog.d2(TAG, "InCallCard,CallState:" + callInfo?.getCallState() + "cachedInvState:" + cachedInvState)
        if (callInfo!!.mediaHasVideo()) {
            onCallState()
        }
        if (callInfo!!.mediaHasVideo()) {
            // A video call in state 3 gets the video button set and sends code 9; in state 5 its
            // controls are made visible.
            if (callInfo?.getCallState() == 3) {
                showAudioCallLayout()
                dispatchTriggerEvent(9)
            } else if (callInfo?.getCallState() == 5) {
                linCallOprater?.visibility = VISIBLE
                endButton?.visibility = VISIBLE
            }
        } else {
            linCallOprater?.visibility = VISIBLE
            endButton?.visibility = VISIBLE
        }
        // In state 5 the layout follows the media: the video button set for video calls, the voice
        // layout otherwise.
        if (callInfo?.getCallState() == 5) {
            if (callInfo!!.mediaHasVideo()) {
                showAudioCallLayout()
            } else {
                restoreCallLayout()
            }
        }
        if (callInfo?.getCallState() == 6) {
            // When state 6 follows state 3 and the status text already reads disconnected, which
            // hangup() sets, a small hung-up notice is shown. Every other change to state 6 shows
            // the was-hung-up notice.
            if (cachedInvState == 3) {
                val disconnect = context.getString(R.string.call_state_disconnected)
                if (disconnect == callStatusText?.text) {
                    call_disconnect_noti?.visibility = View.VISIBLE
                    call_disconnect_noti?.setText(R.string.call_state_hung_up)
                } else {
                    showCallTerminated(R.string.call_state_was_hung_up)
                }
            } else {
                showCallTerminated(R.string.call_state_was_hung_up)
            }
        }
        updateRemoteName()
        updateCallStatusText()
        updateElapsedTimer()
        updateCallControllButtons()
        cachedInvState = callInfo!!.getCallState()
        cachedMediaState = callInfo!!.getMediaStatus()
        cachedCanRecord = callInfo!!.canRecord()
        cachedIsRecording = callInfo!!.isRecording()
        cachedIsHold = callInfo!!.isLocalHeld()
        cachedVideo = callInfo!!.mediaHasVideo()
        cachedZrtpActive = callInfo!!.isZrtpActive()
        cachedZrtpVerified = callInfo!!.isZrtpVerified()
        // Enables media buttons for each state: 0, 2 and 6 leave them unchanged, 1 and 4 enable
        // them, 3 and any unlisted state enable them only for outgoing calls, and 5 enables them
        // and shows the volume button.
        when (cachedInvState) {
            0, 2, 6 -> {
            }
            1, 4 -> setEnabledMediaButtons(true)
            3 -> if (!callInfo!!.isIncoming()) setEnabledMediaButtons(true)
            5 -> {
                updateCallVolumeSettingUI()
                setEnabledMediaButtons(true)
            }
            else -> if (!callInfo!!.isIncoming()) setEnabledMediaButtons(true)
        }
        if (callInfo!!.getCallId() >= 0 && cachedVideo) {
            videoReady = true
        }
        if (onTriggerListener != null) {
            onTriggerListener!!.onVideoStateChanged(videoReady)
        }
    }

    /**
     * Storing the flag and reapplying lastMediaState keeps the enabled state and the selection in
     * step.
     */
    fun setEnabledMediaButtons(enabled: Boolean) {
        mediaButtonsEnabled = enabled

        // call through to unset the media buttons
        setMediaState(lastMediaState)
    }


    /**
     * A button is enabled only when media buttons are enabled and the state allows that control.
     * For example, enabled buttons with canMicrophoneMute false leave mute disabled. With no
     * state, enabled follows the flag and nothing is selected.
     */
    fun setMediaState(mediaState: MediaState?) {
        lastMediaState = mediaState

        // calculate enableMicrophone, turnMicOn and update these mic button state
        val enableMicrophone: Boolean
        val turnMicOn: Boolean
        if (mediaState == null) {
            enableMicrophone = mediaButtonsEnabled
            turnMicOn = false
        } else {
            enableMicrophone = mediaButtonsEnabled && mediaState
                .canMicrophoneMute()
            turnMicOn = lastMediaState!!.isMicrophoneMute()
        }

        muteImage!!.isEnabled = enableMicrophone
        muteImage!!.isSelected = turnMicOn

        // calculate enableSpeaker, turnSpeakerOn and update these speaker button state
        val enableSpeaker: Boolean
        val turnSpeakerOn: Boolean
        if (lastMediaState == null) {
            enableSpeaker = mediaButtonsEnabled
            turnSpeakerOn = false
        } else {
            enableSpeaker = mediaButtonsEnabled && lastMediaState!!
                .canSpeakerphoneOn()
            turnSpeakerOn = lastMediaState!!.isSpeakerphoneOn()
        }

        speakerImage!!.isEnabled = enableSpeaker
        speakerImage!!.isSelected = turnSpeakerOn

        // Add-call needs both the multiple-calls preference and enabled media buttons.
        addCallImage!!.isEnabled = supportMultipleCalls && mediaButtonsEnabled
    }

    fun setOnTriggerListener(listener: IOnCallActionTrigger) {
        onTriggerListener = listener
    }

    /**
     * Wraps the surface in a pjsua2 window handle and starts the current call's video preview in
     * it. Any exception, including one from a null surface, is logged and not rethrown.
     */
    fun setPreSurface(mPreSurface: SurfaceView?) {
        try {
            val windowHandle = VideoWindowHandle()
            windowHandle.handle!!.setWindow(mPreSurface!!.holder.surface)
            val videoPreviewOpParam = VideoPreviewOpParam()
            videoPreviewOpParam.setWindow(windowHandle)
            SipCallManager.getInstance().currentCall.videoPreview.start(videoPreviewOpParam)
        } catch (e: Exception) {
            AppLog.errorWithTrace(TAG, "setPreSurface", e)
        }
    }

    /**
     * Drops video on this side with vidSetStream operation 2, starts the audio timer, and then
     * tells the peer with a text/videoCall message.
     */
    fun changeAudio() {
        try {
            val call = SipCallManager.getInstance().currentCall
            call.vidSetStream(2, CallVidSetStreamParam())
            startCallTimer()
            sendVideoCallRequest()
        } catch (e: Exception) {
            AppLog.errorWithTrace(TAG, "changeAudio", e)
            AppLog.d2(TAG, "错误信息：" + e.toString())
        }
    }

    /**
     * Same switch as changeAudio but without the message to the peer.
     */
    fun videoChangeAudio() {
        try {
            SipCallManager.getInstance().currentCall.vidSetStream(2, CallVidSetStreamParam())
            startCallTimer()
        } catch (e: Exception) {
            AppLog.errorWithTrace(TAG, "videoChangeAudio", e)
            AppLog.d2(TAG, "错误信息：" + e.toString())
        }
    }

    /**
     * Stops both timers and shows the given string in the disconnect notice. The status text is
     * always set to hung-up, and in video calls it stays hidden by updateViewVisibility. Any open
     * dialpad is closed.
     */
    fun showCallTerminated(callTerminatedType: Int) {
        elapsedTime?.stop()
        video_elapsedTime?.stop()
        callStatusText!!.setText(R.string.call_state_hung_up)
        if (callInfo!!.mediaHasVideo()) {
            if (callStatusText!!.visibility == VISIBLE) {
                elapsedTime!!.visibility = GONE
                imgConnect!!.visibility = GONE
            }
            tv_call_state!!.setText(R.string.call_state_hung_up)
        } else {
            callStatusText!!.visibility = VISIBLE
        }
        if (inputNumberLayout != null) {
            inputNumberLayout!!.visibility = GONE
            tv_hide_dialPadNum.visibility = GONE
        }
        call_disconnect_noti!!.visibility = VISIBLE
        call_disconnect_noti!!.setText(callTerminatedType)
    }

    /**
     * setCallState reads this text when state 6 arrives to choose between the two notices.
     */
    fun hangup() {
        callStatusText?.setText(R.string.call_state_disconnected)
    }

    /**
     * Appends the key's character, taken from a KeyEvent for that code, to the typed digits, then
     * asks the activity to send it as DTMF on the current call.
     */
    override fun onDialKey(keyCode: Int, dialTone: Int) {
        if (inputNumberText != null) {
            val event = KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
            inputNumberText!!.text = StringBuilder(inputNumberText!!.text).append(event.number).toString()
        }
        if (mContext is InCallActivity) {
            (mContext as InCallActivity).sendDtmf(callInfo!!.getCallId(), keyCode, dialTone)
        }
    }

    /**
     * Closes the menu and maps the chosen row's id to an action code. The video row sends 21 when
     * the call has video and 20 otherwise.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (mPopupWindow != null) {
            mPopupWindow!!.dismiss()
        }
        var entry: CallPopWindowEntry? = null
        if (popGroupAdapter != null) {
            entry = popGroupAdapter!!.getItem(position) as CallPopWindowEntry
        }
        if (entry != null) {
            if (entry.id == ID_INFO_DETAILS) {
                dispatchTriggerEvent(11)
            } else if (entry.id == ID_END_CALL) {
                dispatchTriggerEvent(1)
            } else if (entry.id == ID_TRANSFER) {
                dispatchTriggerEvent(15)
            } else if (entry.id == ID_MEDIA_SETTINGS) {
                dispatchTriggerEvent(13)
            } else if (entry.id == ID_TAKE_CALL) {
                dispatchTriggerEvent(16)
            } else if (entry.id == ID_HOLD_CALL) {
                dispatchTriggerEvent(12)
            } else if (entry.id == ID_TRANSFER_TO_CALL) {
                dispatchTriggerEvent(2)
            } else if (entry.id == ID_VIDEO_CALL) {
                dispatchTriggerEvent(if (callInfo!!.mediaHasVideo()) 21 else 20)
            }
        }
    }

    /**
     * Edits the menu list. With ifAdd false, oldEntry is removed. With ifAdd true, a missing
     * oldEntry is added, or newEntry in its place. A present oldEntry is replaced by newEntry when
     * one is given. Each added newEntry is also stored under key, so the next call's oldEntry is
     * the object now in the list. Nothing happens before the list exists.
     */
    private fun updateCallPopGroups(ifAdd: Boolean, oldEntry: CallPopWindowEntry,
        newEntry: CallPopWindowEntry?, key: Int) {
        if (callPopGroups != null) {
            if (ifAdd) {
                if (!callPopGroups!!.contains(oldEntry)) {
                    if (newEntry != null) {
                        callPopGroups!!.add(newEntry)
                        callButtonsGroup.put(key, newEntry)
                    } else {
                        callPopGroups!!.add(oldEntry)
                    }
                } else {
                    if (newEntry != null) {
                        callPopGroups!!.remove(oldEntry)
                        callPopGroups!!.add(newEntry)
                        callButtonsGroup.put(key, newEntry)
                    }
                }
            } else {
                callPopGroups!!.remove(oldEntry)
            }
        }
    }

    /**
     * Recomputes visibility of the control row, the record button and the menu rows from the
     * current call.
     */
    private fun updateCallControllButtons() { // Start or stop button
        if (callInfo!!.isBeforeConfirmed() && callInfo!!.isIncoming()) {
            callControllButtons?.visibility = GONE
        } else if (!callInfo!!.isAfterEnded()) {
            callControllButtons?.visibility = VISIBLE
        } else {
            callControllButtons?.visibility = GONE
        }
        // The end-call row stays while the call has not ended and is not an incoming call still
        // ringing.
        var activeAccountCall = !callInfo!!.isAfterEnded() &&
                (!callInfo!!.isBeforeConfirmed() || !callInfo!!.isIncoming())
        updateCallPopGroups(activeAccountCall,
                callButtonsGroup[ID_END_CALL], null, ID_END_CALL)

        // Display: record button
        var showRecord = if (AppConstants.isRecordEnabled()) true else false
        if (!callInfo!!.isRecording()) {
            if (!callInfo!!.canRecord()) {
                showRecord = false
            }
        }
        if (callInfo!!.isAfterEnded()) {
            showRecord = false
        }

        // Call record button
        recordImage?.isEnabled = showRecord
        recordImage?.isSelected = callInfo!!.isRecording()
        callDownRecordText!!.setText(
                if (callInfo!!.isRecording()) R.string.stop_recording else R.string.record)
        // Transfer and hold need a confirmed call that has not ended.
        activeAccountCall = !callInfo!!.isAfterEnded() && !callInfo!!.isBeforeConfirmed()
        updateCallPopGroups(activeAccountCall,
                callButtonsGroup[ID_TRANSFER], null, ID_TRANSFER)
        val groupHoldNew = callButtonsGroup[ID_HOLD_CALL]
        AppLog.d2(TAG, "callInfo.id " + callInfo!!.getCallId() +
                " callInfo.isLocalHeld() " + callInfo!!.isLocalHeld() + " active " + activeAccountCall)
        // A new hold row is built on every update with the resume or hold label.
        // updateCallPopGroups swaps it in for the current one, so the label follows isLocalHeld.
        val callHold = if (callInfo!!.isLocalHeld()) {
            CallPopWindowEntry(
                    R.drawable.ic_call_on_hold,
                    R.string.resume_call, ID_HOLD_CALL
            )
        } else {
            CallPopWindowEntry(
                    R.drawable.ic_call_on_hold,
                    R.string.hold_call, ID_HOLD_CALL
            )
        }
        updateCallPopGroups(activeAccountCall, groupHoldNew, callHold, ID_HOLD_CALL)
        // The info-details row is added or removed only for advanced or connected users; otherwise
        // the row is left as it is.
        if (advancedUser || MyApplication.getApp().isConnected) {
            activeAccountCall = !callInfo!!.isAfterEnded()
            updateCallPopGroups(activeAccountCall,
                    callButtonsGroup[ID_INFO_DETAILS], null, ID_INFO_DETAILS)
        }
        // Rebuilds the popup so its size matches the new row count.
        updateCallPopWindow(context, true)
    }

    /**
     * Measures up to MAX_DISPLAY_POP_WINDOW_ITEMS rows unconstrained and adds their heights, then
     * a third of the last row, then the dividers. For example, 3 rows of 48 px with a 2 px divider
     * give 144 + 16 + 4 = 164. Returns 0 when no adapter exists.
     */
    fun getTotalHeightofListView(listView: ListView): Int {
        val mAdapter = popGroupAdapter ?: return 0
        var totalHeight = 0
        var realCount = mAdapter.count
        if (realCount >= MAX_DISPLAY_POP_WINDOW_ITEMS) {
            realCount = MAX_DISPLAY_POP_WINDOW_ITEMS
        }
        var itemHeight = 0
        for (i in 0 until realCount) {
            val listItem = popGroupAdapter!!.getView(i, null, listView)
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0))
            itemHeight = listItem.measuredHeight
            totalHeight += itemHeight
        }
        // extra space: a third of the last item's height
        totalHeight += itemHeight / 3

        val totalHeight1 = totalHeight + listView.dividerHeight *
                (popGroupAdapter!!.count - 1)
        return totalHeight1
    }

    /**
     * Content view, list and adapter are built only when no popup exists yet. Every call then
     * creates a new PopupWindow around that content, sized to the list's measured width and the
     * computed height. With needUpdate, the old window is dismissed and the adapter refreshed
     * first.
     */
    private fun updateCallPopWindow(
        context: Context,
        needUpdate: Boolean
    ) {
        if (mPopupWindow == null) {
            val mLayoutInflater = LayoutInflater.from(context)
            contentView = mLayoutInflater.inflate(R.layout.call_pop_window, null)
            listView = contentView?.findViewById(R.id.call_pop_group)
            callPopGroups = ArrayList()
            callPopGroups?.add(callButtonsGroup[ID_END_CALL])
            // The starting menu holds end-call, plus media settings for advanced or connected
            // users.
            if (advancedUser || MyApplication.getApp().isConnected) {
                callPopGroups?.add(callButtonsGroup[ID_MEDIA_SETTINGS])
            }
            popGroupAdapter = CallPopWindowAdapter(context, callPopGroups)
            listView?.adapter = popGroupAdapter
        }
        if (needUpdate) {
            mPopupWindow?.dismiss()
            popGroupAdapter?.notifyDataSetChanged()
        }
        listView?.measure(0, 0)
        mPopupWindow = PopupWindow(contentView, listView!!.measuredWidth,
                getTotalHeightofListView(listView!!))
        mPopupWindow?.setBackgroundDrawable(resources.getDrawable(R.drawable.call_pop_window_background))
        // A focusable popup takes input, so list taps reach onItemClick.
        mPopupWindow?.isFocusable = true
        listView?.onItemClickListener = this
    }

    /**
     * Maps the display rotation to the capture orientation value: 0 gives 4, 1 and 3 give 3, 2
     * gives 2, and anything else gives 0. The value goes to the current account's capture device,
     * but only when the endpoint, account and video device manager all exist.
     */
    fun initCameraOrient() {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val rotation = wm.defaultDisplay.rotation
        val orientIndex = when (rotation) {
            0 -> 4
            1 -> 3
            2 -> 2
            3 -> 3
            else -> 0
        }
        if (SipManager2.endpoint != null && SipAccountMgr.getInstance().getCurrentAccount() != null &&
                SipManager2.endpoint.vidDevManager() != null) {
            try {
                val capDev = SipAccountMgr.getInstance().getCurrentAccount().accountConfig
                        .getVideoConfig().getDefaultCaptureDevice()
                AppLog.d2(TAG, "CameraOrient:$orientIndex,rotation:$rotation,cap_dev:$capDev")
                SipManager2.endpoint.vidDevManager().setCaptureOrient(capDev, orientIndex, true)
            } catch (e: Exception) {
                AppLog.errorWithTrace(TAG, "initCameraOrient", e)
                AppLog.d2(TAG, "onConfigurationChanged错误信息" + e.toString())
            }
        }
    }

    /**
     * Sizes a surface to cover the screen. For a portrait frame, the larger of the two scale
     * factors is used, so one side may extend past the screen. For example, 1080×1920 with 480×640
     * gives factors 3 and 2.25, so 1440×1920. A landscape frame fills the width: 640×480 gives
     * 1080×810.
     */
    private fun updateSurfaceInVideoSize(surface: MySurfaceView?, preWidth: Int, preHeight: Int) {
        AppLog.d2(TAG, "updateSurfaceInVideoSize,preWidth:$preWidth,preHeight:$preHeight")
        var toWidth = 0
        var toHeight = 0
        if (preWidth < preHeight) {
            val ratio = metrics.heightPixels / preHeight.toDouble()
            val mRatio = metrics.widthPixels / preWidth.toDouble()
            if (ratio > mRatio) {
                toWidth = (preWidth * ratio).toInt()
                toHeight = metrics.heightPixels
            } else if (ratio.compareTo(mRatio) == 0) {
                toWidth = metrics.widthPixels
                toHeight = metrics.heightPixels
            } else {
                toWidth = metrics.widthPixels
                toHeight = (preHeight * mRatio).toInt()
            }
        } else {
            toWidth = metrics.widthPixels
            toHeight = (preHeight * (toWidth.toDouble() / preWidth)).toInt()
        }
        surface?.setFixedSize(toWidth, toHeight)
        surface?.requestLayout()
    }

    /**
     * Swaps the preview and the full-screen video, but only in state 5 with the remote view shown.
     * Both outputs are detached before rebinding in reverse, and the flag is flipped so later
     * surface callbacks keep the new arrangement.
     */
    private fun switchWindow() {
        if (mCallState == 5) {
            if (remoteView?.visibility == VISIBLE) {
                stopLocalView()
                stopRemoteView()
                if (surfaceSwapped) {
                    setPreSurface(localView)
                    showFullView(remoteView!!.holder.surface)
                } else {
                    setPreSurface(remoteView)
                    showFullView(localView!!.holder.surface)
                }
                surfaceSwapped = !surfaceSwapped
            }
        }
    }

    /**
     * Stops the pjsua2 preview of the current call; errors are logged.
     */
    fun stopLocalView() {
        try {
            if (SipCallManager.getInstance().currentCall != null) {
                SipCallManager.getInstance().currentCall.videoPreview.stop()
            }
        } catch (e: Exception) {
            AppLog.errorWithTrace(TAG, "stopLocalView", e)
        }
    }

    /**
     * Passing a null surface to showFullView detaches the call's video window.
     */
    fun stopRemoteView() {
        showFullView(null)
    }

    /**
     * Stops both chronometers.
     */
    fun stopTimer() {
        elapsedTime?.stop()
        video_elapsedTime?.stop()
    }

    /**
     * Handles the local surface. While the surface exists, an orientation listener updates the
     * capture orientation, and portraitScreen records which orientation was last applied.
     */
    inner class LocalCallback : SurfaceHolder.Callback {
        internal var portraitScreen = true
        private var orientationListener: OrientationEventListener? = null
        private fun disableOrentationListener() {
            if (orientationListener != null) {
                orientationListener!!.disable()
                AppLog.d2(TAG, "disableOrentationListener")
                orientationListener = null
            }
        }

        private fun startListener() {
            if (orientationListener != null) {
                return
            }
            orientationListener = object : OrientationEventListener(context) {
                override fun onOrientationChanged(orientation: Int) {
                    // Portrait switches to landscape at 45–135 or 225–315 degrees, and back below
                    // 45, strictly between 135 and 225, or above 315. For example, 100 gives
                    // setCaptureOrient2(2) and 10 gives setCaptureOrient2(0). The flat reading -1
                    // matches neither band.
                    if (portraitScreen) {
                        if (orientation >= 45 && orientation <= 135 ||
                                orientation >= 225 && orientation <= 315) {
                            try {
                                setCaptureOrient2(2)
                                // portraitScreen changes only after the orientation is applied
                                // without an exception, so a failed change is tried again on the
                                // next reading.
                                portraitScreen = false
                            } catch (e: Exception) {
                                AppLog.errorWithTrace(TAG, "onOrientationChanged", e)
                            }
                        }
                    } else {
                        if (orientation >= 0 && orientation < 45 ||
                                orientation > 135 && orientation < 225 ||
                                orientation > 315 && orientation < 360) {
                            try {
                                setCaptureOrient2(0)
                                portraitScreen = true
                            } catch (e: Exception) {
                                AppLog.errorWithTrace(TAG, "onOrientationChanged", e)
                            }
                        }
                    }
                }
            }
            orientationListener!!.enable()
        }

        /**
         * Binds the local surface by the swap flag: full-screen window when swapped, preview
         * otherwise.
         */
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            AppLog.d2(TAG, "Local,surfaceChanged:$surfaceSwapped")
            if (surfaceSwapped) {
                showFullView(localView!!.holder.surface)
            } else {
                setPreSurface(localView)
            }
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            AppLog.d2(TAG, "Local,surfaceCreated")
            startListener()
        }

        /**
         * Stops the listener and the preview so nothing keeps drawing into a destroyed surface.
         */
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            AppLog.d2(TAG, "Local,surfaceDestroyed")
            disableOrentationListener()
            stopLocalView()
        }
    }

    /**
     * Outgoing video calls only show the remote view in state 1, where RemoteCallback draws the
     * camera into it. Incoming video calls in state 5 size, show and start the preview once, while
     * the local view is not yet visible.
     */
    fun onCallState() {
        AppLog.d2(TAG, "onCallState:$mCallState")
        if (!callInfo!!.isIncoming() && callInfo!!.mediaHasVideo()) {
            if (mCallState == 1) {
                remoteView?.visibility = VISIBLE
            }
            return
        }
        if (mCallState == 5) {
            if (callInfo!!.isIncoming()) {
                if (localView == null || localView!!.visibility != VISIBLE) {
                    resizePreview(480, 640)
                    localView?.visibility = VISIBLE
                    setPreSurface(localView)
                }
            }
        }
    }

    /**
     * Handles the remote surface. In state 1 it draws the front camera's frames into it with
     * android.hardware.Camera; in state 5 it hands the surface to the call's video window or to
     * the preview, by the swap flag.
     */
    inner class RemoteCallback : SurfaceHolder.Callback, Camera.PreviewCallback {
        private var camera: Camera? = null
        private var camId = 0
        private var surfaceTexture: SurfaceTexture? = null
        private var previewSize: Camera.Size? = null
        /**
         * camId stays at its earlier value, 0 at first, when no front camera is found.
         */
        private fun findFrontCameraId() {
            val cameraInfo = Camera.CameraInfo()
            val numberOfCameras = Camera.getNumberOfCameras()
            for (i in 0 until numberOfCameras) {
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camId = i
                    break
                }
            }
        }

        /**
         * Returns whether a camera was released. notifyStreamArrive uses this to wait 600 ms
         * before reusing the surfaces.
         */
        fun stopCamera(): Boolean {
            if (camera != null) {
                AppLog.d2(TAG, "stopCamera释放相机资源")
                camera!!.setPreviewCallback(null)
                camera!!.stopPreview()
                camera!!.release()
                surfaceTexture = null
                camera = null
                return true
            }
            return false
        }

        /**
         * Each NV21 frame is compressed to JPEG at quality 60, decoded to a Bitmap, rotated 270
         * degrees, scaled to the view and drawn on the locked canvas. Only IOException is caught.
         */
        override fun onPreviewFrame(data: ByteArray, camera: Camera) {
            try {
                val image = YuvImage(data, ImageFormat.NV21, previewSize!!.width, previewSize!!.height, null)
                val bos = ByteArrayOutputStream()
                image.compressToJpeg(Rect(0, 0,
                        previewSize!!.width, previewSize!!.height), 60, bos)
                var bmp = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size())
                bos.close()
                if (bmp != null) {
                    val canvas = remoteView!!.holder.lockCanvas()
                    bmp = ImageUtils.rotateBitmap(bmp, 270.0f)
                    canvas.drawBitmap(ImageUtils.scaleBitmap(bmp,
                            remoteView!!.width, remoteView!!.height), 0.0f, 0.0f, Paint())
                    remoteView!!.holder.unlockCanvasAndPost(canvas)
                }
            } catch (e: IOException) {
                AppLog.errorWithTrace(TAG, "onPreviewFrame", e)
            }
        }

        /**
         * Binds the remote surface only in state 5, where pjsua2 video is active; other states
         * keep the camera drawing from surfaceCreated.
         */
        override fun surfaceChanged(surfaceHolder: SurfaceHolder, i: Int, i1: Int, i2: Int) {
            AppLog.d2(TAG, "Remote,surfaceChanged")
            if (mCallState == 5) {
                if (surfaceSwapped) {
                    setPreSurface(remoteView)
                } else {
                    showFullView(remoteView!!.holder.surface)
                }
            }
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            AppLog.d2(TAG, "Remote,surfaceCreated")
            // The camera opens only in state 1 and only once. Preview goes to an off-screen
            // SurfaceTexture, and frames reach the view through onPreviewFrame.
            if (mCallState == 1) {
                try {
                    if (camera != null) {
                        AppLog.d2(TAG, "start camera, already started. return")
                        return
                    }
                    findFrontCameraId()
                    if (camId > Camera.getNumberOfCameras() - 1 || camId < 0) {
                        AppLog.e2(TAG, "####### start camera failed, inviald params, camera No.=" + camId)
                        return
                    }
                    surfaceTexture = SurfaceTexture(10)
                    camera = Camera.open(camId)
                    val parameters = camera!!.parameters
                    // Takes the supported size closest to 640×480. The surface is sized with width
                    // and height swapped, because frames are drawn rotated by 270 degrees.
                    previewSize = ImageUtils.getOptimalPreviewSize(parameters.supportedPreviewSizes,
                            640, 480)
                    AppLog.d2(TAG, "mPreviewSize, widht:" + previewSize!!.width +
                            ",height:" + previewSize!!.height)
                    updateSurfaceInVideoSize(remoteView, previewSize!!.height, previewSize!!.width)
                    parameters.setPreviewSize(previewSize!!.width, previewSize!!.height)
                    // Uses the supported frame-rate range chosen for 15 fps, and NV21, the format
                    // onPreviewFrame decodes.
                    val range = ImageUtils.getFpsRange(15,
                            parameters.supportedPreviewFpsRange)
                    parameters.setPreviewFpsRange(range[0], range[1])
                    parameters.previewFormat = ImageFormat.NV21
                    camera!!.setParameters(parameters)
                    camera!!.setPreviewCallback(this)
                    camera!!.setPreviewTexture(surfaceTexture)
                    camera!!.startPreview()
                } catch (e: Exception) {
                    AppLog.errorWithTrace(TAG, "surfaceCreated", e)
                }
            }
        }

        /**
         * Releases the camera and detaches the video window when the surface goes away.
         */
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            AppLog.d2(TAG, "Remote,surfaceDestroyed")
            stopCamera()
            stopRemoteView()
        }
    }

    /**
     * Binds the current call's video window to the surface, or detaches it for null. It does
     * nothing when there is no call or window, and logs errors.
     */
    private fun showFullView(surface: Surface?) {
        try {
            if (SipCallManager.getInstance().currentCall != null) {
                val windowHandle = VideoWindowHandle()
                windowHandle.handle!!.setWindow(surface)
                if (SipCallManager.getInstance().currentCall.videoWindow != null) {
                    SipCallManager.getInstance().currentCall.videoWindow.setWindow(windowHandle)
                }
            }
        } catch (e: Exception) {
            AppLog.errorWithTrace(TAG, "showFullView", e)
        }
    }

    /**
     * Only changes visibility when needed.
     */
    fun showIncomingVideo() {
        if (remoteView?.visibility != VISIBLE) {
            remoteView?.visibility = VISIBLE
        }
    }

    /**
     * Reacts to a new remote stream size. An outgoing call in state 3 does a one-time switch. In
     * states above 3, the remote surface is resized for each new size or for any portrait frame,
     * and outgoing calls also show the preview.
     */
    fun notifyStreamArrive(width: Long, height: Long) {
        AppLog.d2(TAG, "notifyStreamArrive,widht:" + width + ",height:" + height +
                ",oldWidth：" + oldWidth + ",oldHeight：" + oldHeight + ",mCallState:" + mCallState)
        if (!callInfo!!.isIncoming() && mCallState == 3) {
            if (!streamNotified) {
                streamNotified = true
                // When the camera was still open, the surface change waits 600 ms for its release;
                // otherwise it runs at once.
                val leftTime = if (mRemoteCallback!!.stopCamera()) 600 else 0
                localView?.postDelayed({
                    try {
                        updateSurfaceInVideoSize(localView, 480, 640)
                        localView?.visibility = VISIBLE
                        remoteView?.visibility = GONE
                    } catch (e: Exception) {
                        AppLog.errorWithTrace(TAG, "showInVideoSurface", e)
                    }
                }, leftTime.toLong())
            }
        }
        if (mCallState > 3) {
            // A repeated landscape size is skipped. A repeated portrait size is resized again,
            // because the check needs width > height. For example, 640×360 twice returns early,
            // but 360×640 twice resizes both times.
            if (width > height && oldWidth.toLong() == width && oldHeight.toLong() == height) {
                return
            } else {
                oldWidth = width.toInt()
                oldHeight = height.toInt()
                remoteView?.visibility = GONE
            }
            updateSurfaceInVideoSize(remoteView, oldWidth, oldHeight)
            remoteView?.visibility = VISIBLE
            if (!callInfo!!.isIncoming()) {
                // Update preview size
                resizePreview(480, 640)
                localView?.visibility = VISIBLE
            }
        }
    }

    /**
     * INVISIBLE keeps the row's layout space, unlike GONE.
     */
    fun setCallButtonsVisible(isVisible: Boolean) {
        callControllButtons?.visibility = if (isVisible) VISIBLE else INVISIBLE
    }

    fun setEndButtonVisible(isVisible: Boolean) {
        endButton?.visibility = if(isVisible) VISIBLE else INVISIBLE
    }

    /**
     * Switches the capture device by turns: the first call selects FRONT_CAMERA (2) and sets
     * backCamera, the next selects BACK_CAMERA (1). The flag flips only when vidSetStream with
     * operation 4 does not throw.
     */
    private fun changeCamera() {
        try {
            val param = CallVidSetStreamParam()
            if (backCamera) {
                param.setCapDev(BACK_CAMERA)
                SipCallManager.getInstance().currentCall.videoPreview = VideoPreview(BACK_CAMERA)
            } else {
                param.setCapDev(FRONT_CAMERA)
                SipCallManager.getInstance().currentCall.videoPreview = VideoPreview(FRONT_CAMERA)
            }
            SipCallManager.getInstance().currentCall.vidSetStream(4, param)
            backCamera = !backCamera
        } catch (e: Exception) {
            AppLog.errorWithTrace(TAG, "changeCamera", e)
            AppLog.d2(TAG, "changeCamera错误信息$e")
        }
    }

    // 按钮点击回调
    private fun dispatchTriggerEvent(action: Int) {
        if (action == 19) {
            callControllButtons!!.visibility = GONE
            if (inputNumberLayout == null) {
                val inflatedView = viewStub.inflate()
                inputNumberLayout = inflatedView.findViewById(R.id.lin_input_number)
                inputNumberText = inflatedView.findViewById(R.id.tv_input_number)
                dialpad = inflatedView.findViewById(R.id.dialPad)
                dialpad!!.setOnDialKeyListener(this)
            }
            inputNumberLayout!!.visibility = VISIBLE
            tv_hide_dialPadNum.visibility = VISIBLE
        } else {
            if (onTriggerListener != null) {
                onTriggerListener!!.onTrigger(action, callInfo!!.getCallId())
            }
        }
    }

    /**
     * Fills the name and photo. An IM plugin that returns both a name and an avatar URL ends the
     * lookup. Otherwise a changed remote URI is parsed for display name and user name, then the
     * cached caller name is used, or a nickname is fetched on the IO dispatcher and applied on the
     * main thread.
     */
    private fun updateRemoteName() {
        val callInfo = callInfo
        val headers = callInfo!!.getRemoteContact()
        val imPluginManager = IMPluginManager.getInstance(context)
        val iMPlugin = imPluginManager.getImPlugin()
        if (iMPlugin != null) {
            val name = iMPlugin.getRemoteName(context, headers)
            if (!TextUtils.isEmpty(name)) {
                contactName!!.text = name
                val subName = iMPlugin.getAvatarUrl(context, headers)
                if (!TextUtils.isEmpty(subName)) {
                    val imageLoader = ImageLoader.getInstance()
                    imageLoader.displayImage(subName, photo, (context as InCallActivity).displayImageOptions)
                    return
                }
            }
        }
        // Only a new remote URI triggers parsing, photo loading and name lookups, so repeated
        // updates for the same call skip the work.
        if (headers != null && !headers.equals(cachedRemoteUri, ignoreCase = true)) {
            cachedRemoteUri = headers
            val pi = ContactActionUtil.parseUriInfo(headers)
            val decodedFrom = ContactActionUtil.getDisplayName(headers)
            val display = StringBuffer()
            contactName!!.text = decodedFrom
            sipAddressText!!.text = display.append(pi.userName).toString()
            CallerInfo.cacheUserName(mContext, pi.userName, pi.displayName)

            // Set default photo
            ContactsAsyncHelper.loadContactPhoto(context, photo, pi.userName,
                    null, "", null, true, false)

            // Look up caller info from cache
            val callerinfo = CallerInfo.getCallerInfoFromCache(
                    context, pi.userName)
            if (!callerinfo.name.isNullOrBlank()) {
                contactName!!.text = callerinfo.name
                photo.contentDescription = callerinfo.name
            } else { // Fetch nickname from server asynchronously
                GlobalScope.launch(Dispatchers.IO) {
                    val name = CallerInfo.getNickNameFromRemote(context, pi.userName)
                    withContext(Dispatchers.Main) {
                        if (!TextUtils.isEmpty(name)) {
                            contactName?.text = name
                            photo.contentDescription = name
                        }
                    }
                }
            }
        }
        if (cachedInvState != callInfo.getCallState() ||
                cachedMediaState != callInfo.getMediaStatus()) {
        }
    }

    companion object {
        /**
         * Read again on each access from the current account's video config.
         */
        val dapDeviceid: Int
            get() {
                val videoConfig = SipAccountMgr.getInstance().getCurrentAccount().accountConfig
                        .getVideoConfig()
                return videoConfig.getDefaultCaptureDevice()
            }

        /**
         * Maps an orientation index to the capture value with the same table as initCameraOrient,
         * for example 0 to 4 and 2 to 2. It applies the value to the default capture device when
         * the endpoint and account exist; errors are logged.
         */
        fun setCaptureOrient2(orientation: Int) {
            var orientation = orientation
            when (orientation) {
                0 -> orientation = 4
                1 -> orientation = 3
                2 -> orientation = 2
                3 -> orientation = 3
                else -> orientation = 0
            }
            if (SipManager2.endpoint != null && SipAccountMgr.getInstance().getCurrentAccount() != null) {
                try {
                    AppLog.d2(TAG, "CameraOrient:" + orientation + ",cap_dev:" + dapDeviceid)
                    SipManager2.endpoint.vidDevManager().setCaptureOrient(dapDeviceid, orientation,
                            true)
                } catch (e: Exception) {
                    AppLog.errorWithTrace(TAG, "setCaptureOrient", e)
                    AppLog.d2(TAG, "onConfigurationChanged错误信息" + e.toString())
                }
            }
        }

        private const val TAG = "InCallCard"
        /**
         * Row ids shared by callButtonsGroup, the popup adapter rows and onItemClick.
         */
        const val ID_END_CALL = 1
        const val ID_TRANSFER = 2
        const val ID_MEDIA_SETTINGS = 3
        const val ID_TAKE_CALL = 4
        const val ID_HOLD_CALL = 5
        const val ID_TRANSFER_TO_CALL = 6
        const val ID_VIDEO_CALL = 7
        const val ID_INFO_DETAILS = 0
        private const val FRONT_CAMERA = 2
        private const val BACK_CAMERA = 1
        /**
         * Caps how many rows getTotalHeightofListView measures for the popup height.
         */
        private const val MAX_DISPLAY_POP_WINDOW_ITEMS = 5

        private const val MIN_RATIO = 0.5f
        private const val MAX_RATIO = 1.25f
        private const val MIN_BUTTON_RATIO = 0.75f
        /**
         * Milliseconds before scheduleAutoHide hides the video-call controls.
         */
        private const val DELAY_HIDE_TIME = 3000
    }
}
