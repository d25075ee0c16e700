/*
 * Holds a video display view and a bottom control bar in one black frame, with the display sized
 * to the screen width and a 3:4 height. Calls from outside (setDataSource, setThumbnailPath,
 * setDownloadProgress, pause, resetPlayer) go to the display view, and setDataSource also gives
 * the path to the control bar so it can show the total duration. The control bar keeps the display
 * as its player and drives it through play, stop and seekTo. Its own state changes come through
 * the OnRegStateParamWrap callbacks. requestRender only sets a flag, and the next onDraw of the
 * container turns that flag into one play-icon click on the display. The container's own play,
 * hide and show throw, and its seekTo and stop do nothing.
 */
package com.daldaren.basicres.widgets.sightvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldaren.basicres.R;

import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.TimeUtils;
import app.video.player.OnRegStateParamWrap;
import app.video.player.SightVideoConfig;
import app.video.player.VideoPlayer;

/**
 * 视频保持固定的，查看视频的view层
 */

public class SightVideoDisplayContainerView extends FrameLayout implements VideoPlayer
{
    private static final String logTag = "SightVideoDisplayContainerView";

    /**
     * Created in initViews. Every other method checks it for null before use.
     */
    private SightVideoDisplayView displayView;
    /**
     * Inner control bar that is laid over the bottom of the display.
     */
    private MediaControlView controls;
    /**
     * Set by requestRender and cleared by the next onDraw, so each request causes at most one
     * play-icon click.
     */
    private boolean previewPending = false;

    /**
     * All three constructors call initViews, so every creation path builds the same two children
     * in the same order.
     */
    public SightVideoDisplayContainerView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public SightVideoDisplayContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SightVideoDisplayContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * The display is added before the controls, so FrameLayout draws the control bar on top of the
     * video.
     */
    private void initViews(Context context) {
        displayView = new SightVideoDisplayView(context);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // For a 1080 px wide screen, 1080 * 1.33333 = 1439.99, and the int cast truncates this to
        // 1439 px.
        int height = (int)(width * 1.33333f);
        // simulate 3:4 content
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.CENTER;
        // Gives the display the same screen-width size and 3:4 height that its layout params use.
        displayView.setVideoSize2(width, height);

        displayView.setSound(true);
        displayView.setGoToPreview(false);
        addView(displayView, params);
        // The black background fills the space above and below the centered 3:4 display when the
        // container is taller than it.
        setBackgroundColor(Color.BLACK);
        // forward clicks on the display to this container
        displayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the display reach any click listener set on this container, because
                // the display would otherwise consume them itself.
                performClick();
            }
        });

        // popup controller
        controls = new MediaControlView(context, displayView);
        // The dimension comes back in pixels as a float, and the cast below truncates it.
        float inputControllerHeight = context.getResources().getDimension(R.dimen.live_control_panel_height);
        FrameLayout.LayoutParams inputParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) inputControllerHeight);
        // Keeps the bar 50 dp above the container's bottom edge.
        inputParams.bottomMargin = DeviceUtils.dpToPx(context, 50);
        inputParams.gravity = Gravity.BOTTOM;
        addView(controls, inputParams);
        // The display and the control bar now refer to each other, because the bar already holds
        // the display as its player.
        displayView.setMediaController(controls);
    }

    /**
     * Keeps a local playing flag that only the state callbacks change, and that flag decides
     * whether the button stops or starts playback. The seek bar works in whole seconds and the
     * player works in milliseconds.
     */
    public class MediaControlView extends FrameLayout implements OnRegStateParamWrap {
        private VideoPlayer player;
        private RelativeLayout controlBar;
        private ImageView playPauseButton;
        private TextView currentTimeText;
        /**
         * 消息视频进度条
         */
        private SeekBar progressBar;
        private TextView totalTimeText;
        /**
         * Mirrors the player state as reported through the callbacks. It is never read back from
         * the player.
         */
        private boolean playing = false;
        public Context context;

        /**
         * With two arguments, null can only match the (Context, VideoPlayer) constructor, so
         * player stays null and the play/pause click does nothing.
         */
        public MediaControlView(@NonNull Context context) {
            this(context, null);
        }

        public MediaControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            this(context, attrs, defStyleAttr, 0);
        }

        public MediaControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            // Must be assigned before inflateControls, which inflates with this field.
            this.context = context;
            inflateControls();
        }

        public MediaControlView(@NonNull Context context, VideoPlayer display) {
            this(context, null, 0);
            // This is assigned after the chained constructor has attached the listeners. The
            // listeners read the field at click time, so they see this value.
            this.player = display;
        }

        private void inflateControls() {
            // The layout is inflated with no parent, so its root layout_ attributes are ignored
            // and addView gives it FrameLayout's default params.
            View view = LayoutInflater.from(context).inflate(R.layout.messge_video_controls, null);
            controlBar = (RelativeLayout) view.findViewById(R.id.rel_video_control);
            playPauseButton = (ImageView) view.findViewById(R.id.pause);
            currentTimeText = (TextView) view.findViewById(R.id.time_current);
            progressBar = (SeekBar) view.findViewById(R.id.mediacontroller_progress);
            totalTimeText = (TextView) view.findViewById(R.id.time);

            // Stays disabled until onPlayPreparedSuccess or onPlayStartSuccess enables the
            // controls.
            playPauseButton.setEnabled(false);
            addView(view);
            setUpListeners();
            // The bar stays hidden until onPlayStartSuccess shows it.
            controlBar.setVisibility(GONE);
        }

        private void setUpListeners() {
            playPauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (player != null) {
                        // The local flag picks the action: stop while playing, otherwise play with
                        // no listener.
                        if (playing) {
                            player.stop();
                        } else {
                            player.play(null);
                        }
                    }
                }
            });

            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek. Progress set from onProgress reports fromUser false,
                    // so it does not seek back. A drag to 12 seeks to 12000 ms.
                    if (fromUser) {
                        player.seekTo(progress * 1000);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        @Override
        public void onStop() {
            AppLog.d2(logTag, "onStop");
            playing = false;
            updatePlayIcon(false);
        }

        @Override
        public void onPlayReset() {
            AppLog.d2(logTag, "onFileNotExists");
            setControlsEnabled(false);
            setVisibility(GONE);
        }

        @Override
        public void onPlayPause() {
            AppLog.d2(logTag, "onPlayPause");
            playing = false;
            updatePlayIcon(false);
            currentTimeText.setText(TimeUtils.formatListDuration(0L, false));
            progressBar.setProgress(0);
            controlBar.setVisibility(GONE);
        }

        @Override
        public void onPlayStartFailed() {
            AppLog.d2(logTag, "onPlayStartedFaield");
            playing = false;
            setControlsEnabled(false);
            // playing is false here, so this shows the not-playing icon.
            updatePlayIcon(playing);
        }

        @Override
        public void onPlayStartSuccess() {
            AppLog.d2(logTag, "onPlayStartedSuccess");
            // This is the only callback that shows the bar.
            controlBar.setVisibility(VISIBLE);
            playing = true;
            updatePlayIcon(true);
            setControlsEnabled(true);
        }

        @Override
        public void onPlayPreparedFailed() {
            AppLog.d2(logTag, "onPlayPreparedFailed");
            // Failing to prepare hides the whole control view, not only the bar.
            setVisibility(GONE);
            setControlsEnabled(false);
        }

        @Override
        public void onPlayPreparedSuccess() {
            AppLog.d2(logTag, "onPlayPreparedSuccess");
            setControlsEnabled(true);
            setVisibility(VISIBLE);
        }

        @Override
        public void onProgress(int positionMillis) {
            progressBar.setProgress(positionMillis / 1000);
            currentTimeText.setText(TimeUtils.formatListDuration(positionMillis, false));
        }

        public void setControlsEnabled(boolean enabled) {
            playPauseButton.setEnabled(enabled);
            progressBar.setEnabled(enabled);
        }

        /**
         * Runs MediaMetadataRetriever on the calling thread. METADATA_KEY_DURATION is in
         * milliseconds, so "83456" gives a bar maximum of 83 and matches onProgress's seconds.
         * Missing or non-numeric metadata throws inside the try, and the total time and maximum
         * keep their old values.
         */
        public void loadDuration(String videoPath) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(getContext(), Uri.parse(videoPath));
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                int seconds = Integer.valueOf(duration);
                totalTimeText.setText(TimeUtils.formatListDuration(seconds, false));
                AppLog.d2(logTag, "setDataSource video seconds:" + seconds);
                progressBar.setMax(seconds / 1000);
                retriever.release();
            } catch (Exception ex) {
                AppLog.e2(logTag, "setDataSource fail:" + videoPath);
                ex.printStackTrace();
            }
        }

        /**
         * True selects ic_video_start and false selects ic_video_stop.
         */
        public void updatePlayIcon(boolean playing) {
            if (playing) {
                playPauseButton.setImageResource(R.drawable.ic_video_start);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_video_stop);
            }
        }
    }

    @Override
    public void play(OnRegStateParamWrap listener) {
        throw new RuntimeException();
    }

    /**
     * Does not invalidate, so the click waits until something else causes this container to draw.
     */
    public void requestRender() {
        previewPending = true;
    }

    public void resetPlayer(){
        if(displayView!=null){
            displayView.updateVideoSize();
        }
    }

    @Override
    public void hide() {
        throw new RuntimeException();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (previewPending) {
            if (displayView != null) {
                displayView.clickPlayIcon();
            }
            previewPending = false;
        }
    }

    @Override
    public void pause() {
        if (displayView != null) {
            displayView.pause();
        }
    }

    @Override
    public void setDataSource(String videoPath) {
        if(SightVideoConfig.ENABLE_TRACE) {
            AppLog.e2(logTag, "setDataSource() " + videoPath);
        }
        if (displayView != null) {
            displayView.setDataSource(videoPath);
        }
        if (controls != null) {
            controls.loadDuration(videoPath);
        }
    }

    public void setDownloadProgress(int progress) {
        if (displayView != null) {
            displayView.setDownloadProgress(progress);
        }
    }

    @Override
    public void seekTo(int positionMillis) {
        // do nothing
    }

    public void setThumbnailPath(String path) {
        if(SightVideoConfig.ENABLE_TRACE) {
            AppLog.e2(logTag, "setThumbnailPath() " + path);
        }
        if (displayView != null) {
            displayView.setThumbnailPath(path);
        }
    }

    @Override
    public void stop() {
        // do nothing
    }

    @Override
    public void show() {
        throw new RuntimeException();
    }


}
