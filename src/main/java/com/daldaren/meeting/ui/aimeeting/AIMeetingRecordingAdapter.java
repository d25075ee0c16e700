/*
 * Binds a list of recorded voice clips, each with a creation time, transcript, seek bar and play
 * toggle, and reports user actions to one listener set from outside. The three-argument convert
 * does a full bind. The payload overload repaints only the seek position or only the play state,
 * so playback progress can be shown without rebinding the whole row. Bean fields are only read
 * here: whatever plays the audio must update the play time and play flag before posting
 * UPDATE_SEEKBAR or UPDATE_PLAY.
 */
package com.daldaren.meeting.ui.aimeeting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter;
import com.daldaren.basicres.widgets.recyclerview.MyeViewHolder;
import com.daldaren.component.commonlib.api.meeting.AIMeetingRecordingBean;
import com.daldaren.meeting.R;

import app.util.TimeUtils;

import java.util.Arrays;
import java.util.List;

public final class AIMeetingRecordingAdapter extends MyeCommonAdapter<AIMeetingRecordingBean> {

    /**
     * Single shared instance that exposes the payload codes through getters.
     */
    public static final Companion Companion = new Companion();

    // Payload codes for partial item updates
    public static final int UPDATE_SEEKBAR = 10010;
    /**
     * Posted when playback starts or stops; it repaints the icon's selected state and enables the
     * seek bar only while the clip plays.
     */
    public static final int UPDATE_PLAY = 10011;

    public AIMeetingRecordingAdapter(Context mContext, int layoutId, List<AIMeetingRecordingBean> datas) {
        super(mContext, layoutId, datas);
    }

    /**
     * Payloads are handled in order, and codes other than the two constants do nothing. A null
     * item skips every payload.
     */
    @Override
    public void convert(int position, MyeViewHolder holder, AIMeetingRecordingBean item, List<Object> payloads) {
        for (int i = 0, payloadsSize = payloads.size(); i < payloadsSize; i++) {
            int operate = (int) payloads.get(i);
            if (item == null) {
                continue;
            }
            AppCompatSeekBar seekbarAiMeetingVoice = (AppCompatSeekBar) holder.getView(R.id.seekbar_ai_meeting_voice);
            if (operate == UPDATE_SEEKBAR) {
                if (seekbarAiMeetingVoice != null) {
                    seekbarAiMeetingVoice.setProgress(item.getPlayTime());
                }
            } else if (operate == UPDATE_PLAY) {
                ImageView ivAiMeetingVoice = (ImageView) holder.getView(R.id.iv_ai_meeting_voice);
                if (ivAiMeetingVoice != null) {
                    ivAiMeetingVoice.setSelected(item.getPlay());
                }
                if (seekbarAiMeetingVoice != null) {
                    seekbarAiMeetingVoice.setEnabled(item.getPlay());
                }
            }
        }
    }

    /**
     * Receives both play taps and finished seek drags; while it is null, both kinds of event are
     * dropped.
     */
    private OnSeekBarChangeListener seekBarChangeListener;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(int position, int progress);

        void onPlay(int position);
    }

    public OnSeekBarChangeListener getMSeekBarChangeListener() {
        return seekBarChangeListener;
    }

    public void setMSeekBarChangeListener(OnSeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    /**
     * Full bind. The max is the duration times 1000, so durations are whole seconds and play time
     * is on a millisecond scale: a 95-second clip gets max 95000, and a play time of 30000 puts
     * the thumb about a third along.
     */
    @Override
    public void convert(int position, MyeViewHolder holder, AIMeetingRecordingBean aiMeetingRecordingBean) {
        if (aiMeetingRecordingBean == null) {
            return;
        }
        holder.setText(R.id.tv_ai_meeting_voice_record_time, TimeUtils.formatHourMinuteSecond(aiMeetingRecordingBean.getCreateTime()));
        // A null or empty transcript gets a fixed placeholder string instead.
        if (TextUtils.isEmpty(aiMeetingRecordingBean.getContent())) {
            holder.setText(R.id.tv_ai_meeting_voice, "正在转换…");
        } else {
            holder.setText(R.id.tv_ai_meeting_voice, aiMeetingRecordingBean.getContent());
        }
        AppCompatSeekBar seekbarAiMeetingVoice = (AppCompatSeekBar) holder.getView(R.id.seekbar_ai_meeting_voice);
        if (seekbarAiMeetingVoice != null) {
            seekbarAiMeetingVoice.setMax(aiMeetingRecordingBean.getDuration() * 1000);
        }
        if (seekbarAiMeetingVoice != null) {
            seekbarAiMeetingVoice.setProgress(aiMeetingRecordingBean.getPlayTime());
        }
        if (seekbarAiMeetingVoice != null) {
            seekbarAiMeetingVoice.setEnabled(aiMeetingRecordingBean.getPlay());
        }
        ImageView ivAiMeetingVoice = (ImageView) holder.getView(R.id.iv_ai_meeting_voice);
        if (ivAiMeetingVoice != null) {
            ivAiMeetingVoice.setSelected(aiMeetingRecordingBean.getPlay());
        }
        if (ivAiMeetingVoice != null) {
            // Each bind sets a new listener, replacing the one from the row's previous item, so a
            // tap reports the position this row was last bound at.
            ivAiMeetingVoice.setOnClickListener(new View.OnClickListener() {
                public final void dispatchPlay(AIMeetingRecordingAdapter adapter, int position, View it) {
                    OnSeekBarChangeListener listener = adapter.seekBarChangeListener;
                    if (listener != null) {
                        listener.onPlay(position);
                    }
                }

                public final void onClick(View view) {
                    dispatchPlay(AIMeetingRecordingAdapter.this, position, view);
                }
            });
        }
        // Formats the duration in seconds as two-digit minutes and seconds. 95 gives "01:35", and
        // minutes do not roll into hours, so 3725 gives "62:05".
        String format = "%02d:%02d";
        Object[] args = new Object[]{aiMeetingRecordingBean.getDuration() / 60, aiMeetingRecordingBean.getDuration() % 60};
        String audioTime = String.format(format, Arrays.copyOf(args, args.length));
        holder.setText(R.id.tv_ai_meeting_audio_time, audioTime);
        if (seekbarAiMeetingVoice != null) {
            seekbarAiMeetingVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Only the end of a drag is reported, so the listener gets one seek per gesture
                // rather than one per progress step. The value uses the same scale as play time.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (AIMeetingRecordingAdapter.this.getMSeekBarChangeListener() != null) {
                        AIMeetingRecordingAdapter.this.getMSeekBarChangeListener().onProgressChanged(position, seekBar != null ? seekBar.getProgress() : 0);
                    }
                }
            });
        }
    }


    /**
     * The private constructor leaves the Companion field as the only instance.
     */
    public static final class Companion {
        public final int getUPDATE_SEEKBAR() {
            return AIMeetingRecordingAdapter.UPDATE_SEEKBAR;
        }

        public final int getUPDATE_PLAY() {
            return AIMeetingRecordingAdapter.UPDATE_PLAY;
        }

        private Companion() {
        }
    }
}
