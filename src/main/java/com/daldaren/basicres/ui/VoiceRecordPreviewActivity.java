/*
 * Plays one recorded audio file named in the launching intent and shows a countdown of the
 * remaining seconds. onCreate shows the recorded length, builds the tick handler and player, and
 * starts asynchronous preparation. onPrepared starts playback and fires the first tick, and each
 * tick reposts itself. Playback end, an error, a tap on the timer and onPause all release the
 * player and finish the activity. releasePlayer clears the handler field first, which is what
 * stops the tick loop.
 */
package com.daldaren.basicres.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;

import app.circleimage.MediaDisplayUtils;
import app.util.TimeUtils;

import java.io.IOException;

@Route(path = "/basic/voicerecordpreviewactivity")
public class VoiceRecordPreviewActivity extends BasicAppComapctActivity
        implements View.OnClickListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private MediaPlayer mediaPlayer;
    private TextView timerView;
    private Handler timerHandler;

    private String audioFilePath;
    private long audioFileTime;

    /**
     * Inner class, so each tick reads the activity's current player and handler fields rather than
     * copies.
     */
    public class TimerHandler extends Handler {
        public static final int MSG_UPDATE_TIMER = 1;

        public static final int DELAY_MS = 500;

        private TimerHandler() {}

        @Override
        public void handleMessage(Message msg) {
            // After releasePlayer nulls the fields, a message still queued falls to default
            // handling and no new tick is posted.
            if (msg.what != MSG_UPDATE_TIMER
                    || VoiceRecordPreviewActivity.this.mediaPlayer == null
                    || VoiceRecordPreviewActivity.this.timerHandler == null) {
                super.handleMessage(msg);
                return;
            }
            // Remaining time in milliseconds: a duration of 12000 at position 4500 leaves 7500,
            // and the integer division shows 7 seconds.
            int remainDuration = VoiceRecordPreviewActivity.this.mediaPlayer.getDuration()
                    - VoiceRecordPreviewActivity.this.mediaPlayer.getCurrentPosition();
            if (remainDuration < 0) {
                return;
            }
            VoiceRecordPreviewActivity.this.timerView
                    .setText(TimeUtils.formatSecondsShort(remainDuration / 1000));
            VoiceRecordPreviewActivity.this.postTimerUpdate();
        }
    }

    private void releasePlayer() {
        // Cleared before releasing so that no tick reposts while the player is being torn down.
        this.timerHandler = null;
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            try {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                // Exceptions from stop or release are swallowed so the listeners are still
                // detached and the field still cleared.
                this.mediaPlayer.release();
            } catch (Exception e) {
                ;
            }
            this.mediaPlayer.setOnCompletionListener(null);
            this.mediaPlayer.setOnErrorListener(null);
            this.mediaPlayer.setOnPreparedListener(null);
            this.mediaPlayer = null;
        }
    }

    private void createPlayer() {
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.reset();
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setWakeMode(this, 1);
        int audioStreamType = MediaDisplayUtils.getInstance().setAudioMode(this, -1);
        this.mediaPlayer.setAudioStreamType(audioStreamType);
    }

    private void prepareAudio(String filePath) {
        try {
            this.mediaPlayer.setDataSource(filePath);
            // Returns at once; playback only begins in onPrepared.
            this.mediaPlayer.prepareAsync();
        } catch (IOException e) {
            ;
        }
    }

    private void postTimerUpdate() {
        if (this.timerHandler != null) {
            this.timerHandler.sendEmptyMessageDelayed(TimerHandler.MSG_UPDATE_TIMER, TimerHandler.DELAY_MS);
        }
    }

    @Override
    public void onClick(View v) {
        releasePlayer();
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        releasePlayer();
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_record_preview);
        this.timerView = (TextView) findViewById(R.id.voice_record_preview_timer);
        this.timerView.setOnClickListener(this);
        this.audioFilePath = getIntent().getStringExtra("audio_file_path");
        // Shown before playback begins; 0 when the extra is absent.
        this.audioFileTime = getIntent().getLongExtra("audio_file_time_interconst val", 0L);
        this.timerView.setText(TimeUtils.formatSecondsShort(this.audioFileTime));
        this.timerHandler = new TimerHandler();
        createPlayer();
        prepareAudio(this.audioFilePath);
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        finish();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
        // Leaving the screen ends the preview outright; there is no resume path.
        finish();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // The first tick runs at once, and later ones follow every DELAY_MS through
        // postTimerUpdate.
        this.timerHandler.sendEmptyMessage(TimerHandler.MSG_UPDATE_TIMER);
    }
}
