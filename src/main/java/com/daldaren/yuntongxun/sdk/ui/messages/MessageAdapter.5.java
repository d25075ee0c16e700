package com.daldaren.yuntongxun.sdk.ui.messages;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import app.circleimage.MediaDisplayUtils;
import app.theme.skin.SkinManager;
import app.transfer.FileTransfer;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.TimeUtils;
import app.util.ToastUtils2;
import app.util.download.DownloadHelper;
import com.daldaren.basicres.manager.MVoipCallManager;
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView;
import com.daldaren.component.commonlib.api.VideoMessage;
import com.daldaren.component.commonlib.api.VideoMsgInfo;
import com.daldaren.component.commonlib.api.meeting.MeetingVoteMessage;
import com.daldaren.component.commonlib.api.meeting.VoteBean;
import com.daldaren.component.commonlib.api.meeting.VoteResultBean;
import com.daldaren.component.commonlib.api.message.DraviNoMessageBean;
import com.daldaren.component.commonlib.api.message.CallMessageBean;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.api.message.VideoMeetingBean;
import com.daldaren.component.commonlib.manager.IMConstants;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Binds chat rows from a cursor. Each bind method resets the views it uses because row views are
 * recycled between messages. The adapter also receives proximity, playback-completion and
 * playback-error callbacks for voice messages.
 */
public class MessageAdapter extends ResourceCursorAdapter
        implements
            RecordProximityManager.ProximityListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener {

    private static final String TAG = "MessageAdapter";

    public static final String ROBOT_SUFFIX = "_robot";

    public static final String CONTACT_PHOTO_KEY = "contactPhoto";
    private static final String dateFormat = "MM月dd日";
    /**
     * Splits a body of the form "<user@host>:text" into the user part (group 1, with no '<', '>'
     * or '@') and the rest (group 2). [\s\S] lets group 2 span line breaks. For example,
     * "<u1@h>:hi\nthere" gives "u1" and "hi\nthere".
     */
    public static final Pattern SENDER_PATTERN = Pattern
            .compile("^<([^<>@]+)@[^>]+>:([\\s\\S]*)$");

    private int bubbleWidth;
    private String playingPath;
    private long playingRowId;
    public int highlightPosition;
    private AnimationDrawable leftAnimation;
    private AnimationDrawable rightAnimation;
    private boolean playing;
    private final int bubbleMargin;

    private FragmentActivity activity;
    private int itemLayout;
    private Drawable defaultDrawable;
    private Drawable defaultDrawable2;
    private Drawable audioPausedDrawable;

    private AudioManager audioManager;

    /**
     * 1000 * 60 * 5 = 300000 ms, which is five minutes.
     */
    private static final long TIMEOUT_MILLIS = 1000 * 60 * 5;

    public WaitingDialogHandler waitingDialogHandler;

    private DownloadHelper.DownloadCallback attachmentCallback;

    public DisplayMetrics displayMetrics;

    public ProcessNotifyInterface downloadListener;

    /**
     * Renders call and meeting notices from a CallMessageBean. If the body does not parse, nothing
     * is changed. Only three actions are handled: "create_video_meeting", "create_audio_meeting"
     * and "call".
     */
    private void bindCallMessage(final MessageViewHolder holder, final SipMessage message) {

        final CallMessageBean messageBean = CallMessageBean.Companion.parse(message.getBody());
        if (messageBean != null) {

            if ("create_video_meeting".equals(messageBean.getAction())) {
                //视频会议
                holder.quickContactName.setText(R.string.msg_video_meeting);
                // Meeting rows show the icon before the text and a 4dp gap between them.
                holder.quickContactName.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.icon_video_meeting_message), null, null, null);
                holder.quickContactName.setCompoundDrawablePadding(DeviceUtils.dp2px(activity, 4));
                holder.progressLayout.setVisibility(View.VISIBLE);

                final VideoMeetingBean meetingBean = VideoMeetingBean.parseJsonStringToResponse(messageBean.getContent());
                // The click listener is attached only when the meeting content parses. A row whose
                // content fails to parse has no meeting handler.
                if (meetingBean != null) {
                    meetingBean.setVideoMeeting(true);
                    holder.quickContactName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In multi-choice mode a tap toggles selection and does not start the
                            // meeting.
                            if (handleMultiChoice(holder)) {
                                return;
                            }
                            MVoipCallManager.startMeeting(getActivity(MessageAdapter.this),message.getFullFrom(),meetingBean);
                        }
                    });
                }
            } else if ("create_audio_meeting".equals(messageBean.getAction())) {
                //音频会议

                holder.quickContactName.setText(R.string.msg_audio_meeting);
                // The audio meeting reuses the video meeting icon. Only setVideoMeeting(false)
                // tells the two meeting kinds apart.
                holder.quickContactName.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.icon_video_meeting_message), null, null, null);
                holder.quickContactName.setCompoundDrawablePadding(DeviceUtils.dp2px(activity, 4));
                holder.progressLayout.setVisibility(View.VISIBLE);

                final VideoMeetingBean meetingBean = VideoMeetingBean.parseJsonStringToResponse(messageBean.getContent());
                if (meetingBean != null) {
                    meetingBean.setVideoMeeting(false);
                    holder.quickContactName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (handleMultiChoice(holder)) {
                                return;
                            }
                            MVoipCallManager.startMeeting(getActivity(MessageAdapter.this),message.getFullFrom(),meetingBean);
                        }
                    });
                }

            } else if ("call".equals(messageBean.getAction())) {
                //音视频通话
                Drawable img = null;
                IMConstants.CallType callType = null;
                DraviNoMessageBean avMsgBean = DraviNoMessageBean.Companion.parse(messageBean.getContent());
                // Any type that is neither audio nor video falls back to the voice-call icon and
                // the VOICE call type.
                if (avMsgBean.getType() == DraviNoMessageBean.Companion.getTypeAudio()) {
                    img = activity.getDrawable(R.drawable.icon_message_audio_call);
                    callType = IMConstants.CallType.VOICE;
                } else if (avMsgBean.getType() == DraviNoMessageBean.Companion.getTypeVideo()) {
                    img = activity.getDrawable(R.drawable.icon_message_video_call);
                    callType = IMConstants.CallType.VIDEO;
                } else {
                    img = activity.getDrawable(R.drawable.icon_message_audio_call);
                    callType = IMConstants.CallType.VOICE;
                }
                // The icon goes on the bubble's outer side: on the right for outgoing calls and on
                // the left for incoming ones.
                if (message.isOutgoing()) {
                    holder.quickContactName.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                } else {
                    holder.quickContactName.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                }
                holder.quickContactName.setCompoundDrawablePadding(DeviceUtils.dp2px(activity, 4));
                holder.progressLayout.setVisibility(View.VISIBLE);

                // -1 means no fixed string applies. The finish status writes its own text with the
                // formatted duration, so it leaves resId at -1. A status matching none of the
                // branches leaves the text as it was.
                int resId = -1;
                if (avMsgBean.getStatus() == DraviNoMessageBean.Companion.getStatusCancel()) {
                    if (message.isOutgoing()) {
                        resId = R.string.txt_message_dravino_cancel;
                    } else {
                        resId = R.string.txt_message_dravino_has_be_cancel;
                    }
                } else if (avMsgBean.getStatus() == DraviNoMessageBean.Companion.getStatusReject()) {
                    if (message.isOutgoing()) {
                        resId = R.string.txt_message_dravino_has_be_reject;
                    } else {
                        resId = R.string.txt_message_dravino_reject;
                    }
                } else if (avMsgBean.getStatus() == DraviNoMessageBean.Companion.getStatusFinish()) {
                    holder.quickContactName.setText(activity.getString(R.string.txt_message_dravino_chat_duration, TimeUtils.formatDuration(avMsgBean.getDuration())));
                } else if (avMsgBean.getStatus() == DraviNoMessageBean.Companion.getStatusNoResponse()) {
                    if (message.isOutgoing()) {
                        resId = R.string.txt_message_dravino_noresp;
                    } else {
                        // An incoming call with no response uses the same "cancelled by the other
                        // side" text as an incoming cancel.
                        resId = R.string.txt_message_dravino_has_be_cancel;
                    }
                } else if (avMsgBean.getStatus() == DraviNoMessageBean.Companion.getStatusBusy()) {
                    if (message.isOutgoing()) {
                        resId = R.string.txt_message_dravino_has_be_busy;
                    } else {
                        resId = R.string.txt_message_dravino_busy;
                    }
                } else if (avMsgBean.getStatus() == DraviNoMessageBean.Companion.getStatusError()) {
                    resId = R.string.txt_message_dravino_error;
                }
                if (resId != -1) {
                    holder.quickContactName.setText(resId);
                }
                // This is an effectively final copy, so the anonymous listener can capture the
                // chosen call type.
                IMConstants.CallType finalCallType = callType;
                holder.quickContactName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handleMultiChoice(holder)) {
                            return;
                        }
                        // Tapping a call notice calls back the remote number of the hosting
                        // fragment with the same call type. It does not use the sender of the
                        // message.
                        MVoipCallManager.startCall(getActivity(MessageAdapter.this), finalCallType, getFragment(MessageAdapter.this).getRemoteNumber(), false);
                    }
                });

            }
        }
    }

    /**
     * Binds a short-video row: bubble margin, burn-after-reading placeholder, thumbnail, duration,
     * download progress and tap handling.
     */
    private void bindVideoMessage(final MessageViewHolder holder, final SipMessage message, final String body, final String filePath) {
        // A 6dp margin is placed on the side toward the avatar: on the right for outgoing rows and
        // on the left for incoming ones.
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) holder.rightBubbleLayout.getLayoutParams();
        if (message.isOutgoing()) {
            leftParams.setMargins(0, 0, DeviceUtils.dp2px(activity, 6), 0);
        } else {
            leftParams.setMargins(DeviceUtils.dp2px(activity, 6), 0, 0, 0);
        }
        holder.rightBubbleLayout.setLayoutParams(leftParams);
        setAvatarVisibility(holder, View.VISIBLE);
        VideoMessage info = JsonUtils.fromJson(body, VideoMessage.class);

        if (info != null) {
            VideoMsgInfo video = JsonUtils.fromJson(info.getInfo(), VideoMsgInfo.class);
            ImageSize size = MediaDisplayUtils.getInstance().measureVideoSize(activity, holder.sightVideoView, holder.pinDivider, video);

            // An incoming burn-after-reading video shows only a placeholder sized like the video.
            // The method returns early, so the thumbnail, progress and video click handlers are
            // never set for it. A tap on the placeholder goes to processMessage.
            if ("text/burnAway".equals(message.getMimeType())) {
                applyBubbleWidth(size.getWidth(), holder, message);
                if (!message.isOutgoing()) {
                    //大小更新
                    AppLog.d(TAG, "bindVideoMessage: " + size.getWidth() + "," + size.getHeight());
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.urgentLayout.getLayoutParams();
                    params.width = size.getWidth();
                    params.height = size.getHeight();
                    holder.cardContainer.setVisibility(View.GONE);
                    holder.urgentLayout.setLayoutParams(params);
                    holder.urgentLayout.setVisibility(View.VISIBLE);
                    holder.urgentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (handleMultiChoice(holder)) {
                                return;
                            }
                            processMessage(MessageAdapter.this, message);
                        }
                    });
                    return;
                } else {
                    // Both branches restore the normal card, because a recycled row may still hold
                    // the placeholder state.
                    holder.cardContainer.setVisibility(View.VISIBLE);
                    holder.urgentLayout.setVisibility(View.GONE);
                }
            }else{

                holder.cardContainer.setVisibility(View.VISIBLE);
                holder.urgentLayout.setVisibility(View.GONE);

            }
        }

        holder.sightVideoView.setVisibility(View.VISIBLE);
        // This clears any thumbnail left over from the row's previous message before a new one is
        // chosen.
        holder.sightVideoView.setThumbnailPath(null);
        String thumb = null;
        if (message.isOutgoing()) {
            VideoMessage videoMessage = JsonUtils.fromJson(body, VideoMessage.class);
            // Outgoing rows use the body's thumbnail path when it is local, meaning it does not
            // start with "http". Otherwise the thumbnail is a ".mtdat" file next to the video. For
            // example, "/a/v.mp4" becomes "/a/v.mtdat".
            if (!TextUtils.isEmpty(videoMessage.getThumb()) && !videoMessage.getThumb().startsWith("http")) {
                thumb = videoMessage.getThumb();
            } else {
                thumb = filePath.substring(0, filePath.lastIndexOf(".")) + ".mtdat";
            }
        } else {
            // The path must contain a dot after its first character, or no thumbnail path is
            // derived.
            if (!TextUtils.isEmpty(filePath) && filePath.lastIndexOf(".") > 0) {
                thumb = filePath.substring(0, filePath.lastIndexOf(".")) + ".mtdat";
            }
        }
        AppLog.d(TAG, "setThumbnailPath: " + thumb);
        if (!TextUtils.isEmpty(thumb)) {
            if (new File(thumb).exists()) {
                AppLog.d(TAG, "setThumbnailPath: exists");
                holder.sightVideoView.setThumbnailPath(thumb);
            } else {
                AppLog.d(TAG, "setThumbnailPath: not exists");
                if (info != null) {
                    // A thumbnail that is already being transferred is not requested again. This
                    // keeps a redraw from starting duplicate downloads.
                    if (!FileTransfer.getTransfer().isTransferring(info.getThumb())) {
                        AppLog.d(TAG, "setThumbnailPath: downloadFile");
                        downloadFile(info.getThumb(), thumb, attachmentCallback);
                    }
                }
            }
        }
        holder.sightVideoView.setDataSource(filePath);
        bindReplyCount(holder, holder.cardContainer.getId(), message);
        if (info != null && info.getSeconds() > 0) {
            holder.sightVideoView.showDuration(info.getSeconds(), message.isOutgoing());
        }

        // An incoming secret video reports progress from the proportion stored on the message.
        // Other videos ask the transfer manager while the file is still missing.
        if ("video/mpegSecret".equals(message.getMimeType()) && !message.isOutgoing()) {
            holder.sightVideoView.setDownloadProgress(message.getFileUpLoadProportion());
        } else {
            if (!new File(filePath).exists() && FileTransfer.getTransfer().isTransferring(info.getVideo())) {
                holder.sightVideoView.setDownloadProgress(FileTransfer.getTransfer().getCurrentPercentage(info.getVideo()));
            } else {
                // 100 marks the video as fully available.
                holder.sightVideoView.setDownloadProgress(100);
            }
        }

        holder.sightVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: selection mode, storage mounted, download in
                // progress, file present. Each one stops the tap before the video is opened.
                if (handleMultiChoice(holder)) {
                    return;
                }

                if (!FileUtils.isSdCardMounted()) {
                    ToastUtils2.show(getActivity(MessageAdapter.this), R.string.toast_message_sdcard_unmounted, Toast.LENGTH_SHORT);
                    return;
                }

                // The body is parsed again at click time, so the URL matches the message's current
                // body.
                VideoMessage info = JsonUtils.fromJson(body, VideoMessage.class);
                String media = info.getVideo();

                if (FileTransfer.getTransfer().isTransferring(media)) {
                    ToastUtils2.show(getActivity(MessageAdapter.this), R.string.toast_message_downloading, Toast.LENGTH_SHORT);
                    return;
                }
                if (!new File(filePath).exists()) {
                    // A missing ordinary video is downloaded again. A missing secret video only
                    // shows a notice.
                    if (!"video/mpegSecret".equals(message.getMimeType())) {
                        ToastUtils2.show(getActivity(MessageAdapter.this), R.string.video_resource_not_exist, Toast.LENGTH_SHORT);
                        startDownload(MessageAdapter.this, media, filePath, getMediaHelper(MessageAdapter.this));
                    } else {
                        ToastUtils2.show(getActivity(MessageAdapter.this), R.string.txt_secret_video_not_exist, Toast.LENGTH_SHORT);
                    }
                    return;
                }
                if ("text/burnAway".equals(message.getMimeType())) {
                    processMessage(MessageAdapter.this, message);
                } else {
                    if ("video/mpegSecret".equals(message.getMimeType()) && !message.isOutgoing()) {
                        // An incoming secret video opens only when its stored proportion is
                        // exactly 100.
                        if (message.getFileUpLoadProportion() == 100) {
                            handleMessageView(MessageAdapter.this, message, holder.sightVideoView);
                            return;
                        } else {
                            ToastUtils2.show(getActivity(MessageAdapter.this), R.string.toast_message_downloading, Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    handleMessageView(MessageAdapter.this, message, holder.sightVideoView);
                }
            }
        });

        attachTagListeners(holder.sightVideoView, message, holder.rightBubbleLayout);

        if ("text/burnAway".equals(message.getMimeType())) {
            AppLog.d(TAG, "videoView是否显示：" + (holder.sightVideoView.getVisibility() == View.VISIBLE) + "\n" + "内容：" + message.getBody());
        }
    }

    /**
     * Renders a meeting vote. The "vote" action shows selectable options and a vote button. The
     * "result" action shows one ratio row per option.
     */
    private void bindVoteMessage(final MessageViewHolder holder, final SipMessage msg) {
        Drawable bg = null;
        if (msg.isOutgoing()) {
            bg = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_right);
        } else {
            bg = SkinManager.getInstance().getDrawable(R.drawable.share_content_bg_left);
        }
        holder.bodyContainer.setBackground(bg);
        MeetingVoteMessage meetingVoteMessage = JsonUtils.fromJson(msg.getBodyContent(), MeetingVoteMessage.class);
        holder.bodyContainer.setVisibility(View.VISIBLE);
        holder.attachmentLabelText.setText(meetingVoteMessage.getContent());
        // The option group and the result container start hidden. Each branch shows only what it
        // fills.
        holder.choiceRadioGroup.setVisibility(View.GONE);
        holder.imageContainer.setVisibility(View.GONE);
        if ("vote".equals(meetingVoteMessage.getAction())) {
            final List<String> options = meetingVoteMessage.getOptions();
            final ArrayList<Integer> localResult = meetingVoteMessage.getLocalResult();
            final ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
            if (options != null && options.size() > 0) {
                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                // Options are built only for type 0, which is single choice. Other types show just
                // the content and the vote label.
                if (meetingVoteMessage.getType() == 0) {
                    //单选
                    holder.choiceRadioGroup.removeAllViews();
                    for (int i = 0; i < options.size(); i++) {
                        final int position = i;
                        RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.item_message_vote_single_select, null);
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        params.topMargin = DeviceUtils.dp2px(activity, 6);
                        radioButton.setText(options.get(i));
                        // A non-empty local result means this user has already voted. The options
                        // are then disabled, and the chosen ones are pre-checked.
                        if (localResult != null && localResult.size() > 0) {
                            radioButton.setEnabled(false);
                            if (localResult.contains(i)) {
                                radioButton.setChecked(true);
                            }
                        } else {
                            radioButton.setEnabled(true);
                        }
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // A selection is recorded only before voting. selectedIndexes is
                                // cleared first, so it holds at most one index. The same list is
                                // what VoteClickListener submits.
                                if ((localResult == null || localResult.size() == 0) && isChecked) {
                                    holder.tagLabelText.setText(R.string.messge_meeting_immediately_vote);
                                    holder.tagLabelText.setTextColor(SkinManager.getInstance().getColor(R.color.btn_normal_color_theme));
                                    selectedIndexes.clear();
                                    selectedIndexes.add(position);
                                }
                            }
                        });
                        holder.choiceRadioGroup.addView(radioButton, params);
                    }

                    holder.choiceRadioGroup.setVisibility(View.VISIBLE);
                }

            }

            if (localResult != null && localResult.size() > 0) {
                holder.tagLabelText.setText(R.string.messag_meeting_have_to_vote);
                holder.tagLabelText.setEnabled(false);
                holder.tagLabelText.setTextColor(activity.getResources().getColor(R.color.color_888888));
            } else {
                holder.tagLabelText.setText(R.string.messag_meeting_select_vote);
                holder.tagLabelText.setEnabled(true);
                holder.tagLabelText.setOnClickListener(new VoteClickListener(this,holder, selectedIndexes, meetingVoteMessage, msg));
            }
        } else if ("result".equals(meetingVoteMessage.getAction())) {
            // Result rows from a recycled row are removed before new ones are added.
            holder.imageContainer.removeAllViews();
            final VoteResultBean resultBean = meetingVoteMessage.getResult();
            if (resultBean != null) {
                ArrayList<VoteBean> vote = resultBean.getVote();
                if (vote != null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(activity);
                    for (int i = 0; i < vote.size(); i++) {
                        VoteBean voteBean = vote.get(i);
                        View view = layoutInflater.inflate(R.layout.item_message_vote_result, null);
                        TextView option = (TextView) view.findViewById(R.id.tv_vote_content_title);
                        TextView result = (TextView) view.findViewById(R.id.tv_vote_result_ratio);
                        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_vote);
                        option.setText(voteBean.getOption());
                        // The percentage is this option's count over the actual total. For
                        // example, 3 of 4 gives 75.0, shown as "3(75.0%)".
                        float ratio = (float) voteBean.getTotal() / resultBean.getActualTotal() * 100;
                        DecimalFormat decimalFormat = new DecimalFormat("0.0");
                        String p = decimalFormat.format(ratio);
                        result.setText(voteBean.getTotal() + "(" + p + "%)");
                        // The bar's maximum is the same actual total, so the bar length matches
                        // the percentage shown in the text.
                        progressBar.setMax(resultBean.getActualTotal());
                        progressBar.setProgress(voteBean.getTotal());
                        holder.imageContainer.addView(view);
                    }
                }
            }
            holder.tagLabelText.setText(R.string.messag_meeting_vote_result);
            holder.tagLabelText.setEnabled(false);
            holder.tagLabelText.setTextColor(activity.getResources().getColor(R.color.color_888888));
            holder.imageContainer.setVisibility(View.VISIBLE);
        }
        attachMessageListeners(holder.bodyContainer, msg);
    }

}
