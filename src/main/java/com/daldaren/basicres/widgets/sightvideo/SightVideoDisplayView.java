/*
 * Shows a short local video as a scaled thumbnail with a centred play icon and an optional
 * duration label, and can play it in place. Four layers are stacked in order: thumbnail, player
 * container, icon, then duration text. A tap on the icon either passes the click to this view's
 * own listener or plays the video. To play, it pauses the other view that is playing, builds a
 * display view in the container if there is none (TextureView on API 14 and up, SurfaceView
 * below), binds the path and starts it. SightVideoPlayer runs MediaPlayer work on one shared
 * background thread and posts state changes to a handler on the thread that created it. Two static
 * weak references record the one playing view and the one pending view across all instances.
 */
package com.daldaren.basicres.widgets.sightvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldaren.basicres.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.video.player.FullVideoPlayer;
import app.video.player.OnRegStateParamWrap;
import app.video.player.PlaybackControl;
import app.video.player.SightVideoConfig;
import app.video.player.VideoPlayer;
import app.util.AppLog;
import app.util.DensityUtils;
import app.util.DeviceUtils;
import app.util.TimeUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Only for sight video
 */
public class SightVideoDisplayView extends FrameLayout implements FullVideoPlayer, PlaybackControl {
    private static final String logTag = "SightVideoDisplayView";
    public static final int STATE_NONE = -1;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    /**
     * Threshold in bytes (10240). startPlayback reports a start failure for any file shorter than
     * this, so an 8000-byte partial download is never handed to MediaPlayer.
     */
    public static final long minFileSize = 1024 * 10; //10KB
    /**
     * Holds the view whose icon last started playback. The reference is weak, so a detached view
     * can still be collected.
     */
    private static WeakReference<SightVideoDisplayView> playingView;
    /**
     * Holds the view whose icon was tapped while its file did not exist yet. setDataSource moves
     * it to whichever view is later bound to the same path.
     */
    private static WeakReference<SightVideoDisplayView> pendingView;
    /**
     * Target size given to the image loader for every thumbnail decode. It is shared by all
     * instances.
     */
    private static ImageSize thumbnailSize = new ImageSize(480, 640);
    /**
     * Outer listener set through setMediaController. The icon's wrapper callback relays every
     * playback event to it when it is non-null.
     */
    private OnRegStateParamWrap playCallback;
    /**
     * Always the PlayerContainer built in initView. Every FullVideoPlayer method of this class
     * delegates to it.
     */
    private FullVideoPlayer playerView;
    private ImageLoader imageLoader;
    private Context context;
    private String sourcePath;
    private ThumbnailView thumbnailView;
    private PlayIconView playIcon;
    private TextView durationView;
    /**
     * Read by PlayerContainer.createPlayer when it builds a display view. A change only affects
     * players created afterwards.
     */
    private boolean soundEnabled = true;
    /**
     * loadThumbnail only checks that this and videoHeight are positive. initView sets them to
     * 480x640 so the default check passes.
     */
    private int videoWidth;
    private int videoHeight;
    private boolean autoLoadThumbnail = true;
    /**
     * Kept as a field so showDuration can change the right margin of the label after it has been
     * added.
     */
    private FrameLayout.LayoutParams durationParams;
    private String thumbnailPath;
    private int playState = STATE_NONE;
    //效果图显示
    private boolean goToPreview = true;

    /**
     * 停止正在播放的小视频
     */
    public static void pausePlayingView() {
        // The static reference is cleared even when its view has already been collected, so a
        // later click never sees a stale entry.
        if (playingView != null) {
            SightVideoDisplayView view = playingView.get();
            if (view != null) {
                view.pause();
            }
        }
        playingView = null;
    }

    /**
     * 点击下载中的小视频
     */
    public static void clickPendingPlayIcon() {
        // Pausing first keeps a single video playing. The tap on the pending icon then runs the
        // same click logic as a user tap, so it only plays if the file now exists and goToPreview
        // is false.
        pausePlayingView();
        if (pendingView != null) {
            SightVideoDisplayView view = pendingView.get();
            if (view != null && view.playIcon != null) {
                view.playIcon.performClick();
            }
        }
    }

    public SightVideoDisplayView(Context context) {
        super(context);
        initView(context);
    }

    public SightVideoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SightVideoDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {
        // Children are added in the order that sets their drawing order: the thumbnail sits at the
        // bottom, then the player container, the play icon, and the duration label on top.
        this.context = context;
        thumbnailView = new ThumbnailView(context);
        setBackgroundColor(Color.BLACK);
        addView(thumbnailView);
        imageLoader = ImageLoader.getInstance();
        PlayerContainer container = new PlayerContainer(context);
        playerView = container;
        addView(container);
        playIcon = new PlayIconView(context);
        playIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SightVideoConfig.ENABLE_TRACE) {
                    AppLog.d2(logTag, "onClick-> " + sourcePath);
                }
                // An empty path skips this check and falls through. A path whose file is missing
                // forwards the tap to this view's own click listener and records this view as
                // pending.
                if (!TextUtils.isEmpty(sourcePath)) {
                    File source = new File(sourcePath);
                    if (!source.exists()) {
                        performClick();
                        // remembered for clickPendingPlayIcon()
                        pendingView = new WeakReference<SightVideoDisplayView>(SightVideoDisplayView.this);
                        return;
                    }
                }
                // goToPreview starts as true, so by default a tap only reaches the outer click
                // listener. Inline playback happens only after setGoToPreview(false).
                if (goToPreview) {
                    performClick();
                    return;
                }
                // Another view that is playing is paused first. The same view is not paused, so
                // tapping it again resumes rather than restarts.
                if (playingView != null) {
                    SightVideoDisplayView view = playingView.get();
                    if (view != null && view != SightVideoDisplayView.this) {
                        view.pause();
                    }
                }
                // The display view is created lazily. onPlayPause removes it, so every play after
                // a pause builds a fresh one and rebinds sourcePath. That rebinding also reloads
                // the thumbnail when autoLoadThumbnail is set.
                if (!hasPlayer()) {
                    createPlayer(getContext());
                    setDataSource(sourcePath);
                }
                // The wrapper forwards each event to playCallback first and then updates the icon.
                // It is hidden after a start or prepare succeeds, and shown again after a stop,
                // pause or failure.
                play(new OnRegStateParamWrap() {

                    @Override
                    public void onStop() {
                        if (playCallback != null) {
                            playCallback.onStop();
                        }
                        setPlayIconVisible(true);
                    }

                    @Override
                    public void onPlayReset() {
                        if (playCallback != null) {
                            playCallback.onPlayReset();
                        }
                    }

                    @Override
                    public void onPlayPause() {
                        if (SightVideoConfig.ENABLE_TRACE) {
                            AppLog.d2(logTag, "onPlayPause()");
                        }

                        if (playCallback != null) {
                            playCallback.onPlayPause();
                        }
                        // Release the player view when paused
                        removePlayer();
                        setPlayIconVisible(true);
                    }

                    @Override
                    public void onPlayStartFailed() {
                        if (SightVideoConfig.ENABLE_TRACE) {
                            AppLog.d2(logTag, "onPlayStartedFaield()");
                        }

                        if (playCallback != null) {
                            playCallback.onPlayStartFailed();
                        }
                        setPlayIconVisible(true);
                        // The same toast is shown for a failed start, such as an empty, missing or
                        // too small file, and for a failed prepare.
                        Toast.makeText(context,
                                R.string.toast_message_play_video_failed,
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPlayStartSuccess() {
                        if (SightVideoConfig.ENABLE_TRACE) {
                            AppLog.d2(logTag, "onPlayStartedSuccess()");
                        }

                        if (playCallback != null) {
                            playCallback.onPlayStartSuccess();
                        }

                        setPlayIconVisible(false);
                    }

                    @Override
                    public void onPlayPreparedFailed() {
                        if (SightVideoConfig.ENABLE_TRACE) {
                            AppLog.d2(logTag, "onPlayPreparedFailed()");
                        }

                        if (playCallback != null) {
                            playCallback.onPlayPreparedFailed();
                        }
                        setPlayIconVisible(true);
                        Toast.makeText(context,
                                R.string.toast_message_play_video_failed,
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPlayPreparedSuccess() {
                        if (SightVideoConfig.ENABLE_TRACE) {
                            AppLog.d2(logTag, "onPlayPreparedSuccess()");
                        }

                        if (playCallback != null) {
                            playCallback.onPlayPreparedSuccess();
                        }

                        setPlayIconVisible(false);
                    }

                    @Override
                    public void onProgress(int currentPosition) {
                        if (playCallback != null) {
                            playCallback.onProgress(currentPosition);
                        }
                    }
                });
                // play only queues work on the player thread, so this view is recorded as playing
                // before any callback arrives.
                playingView = new WeakReference<SightVideoDisplayView>(SightVideoDisplayView.this);
            }
        });
        playIcon.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press after the outer view's long-click
                // listener runs, so no click follows it.
                performLongClick();
                return true;
            }
        });
        FrameLayout.LayoutParams playIconParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playIconParams.gravity = Gravity.CENTER;
        addView(playIcon, playIconParams);

        // Gives loadThumbnail a positive size from the start. Without it the first setDataSource
        // with autoLoadThumbnail on would throw.
        setVideoSize2(480, 640);
        // TextView is used to show information about video duration
        durationParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        durationParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        durationParams.bottomMargin = DensityUtils.dpToPx(this.context, 4f);
        durationView = new TextView(this.context);
        durationView.setTextColor(Color.WHITE);
        durationView.setTextSize(DensityUtils.dpToPx(this.context, 4f));
        addView(durationView, durationParams);
        // The label stays hidden until showDuration receives a positive duration.
        durationView.setVisibility(View.GONE);
    }

    @Override
    public void play(OnRegStateParamWrap playCallback) {
        // A null callback is turned into a simulated icon tap, which runs the full click path with
        // its own wrapper callback. A non-null callback goes straight to the container and
        // bypasses the icon, goToPreview and the playingView tracking.
        if (playCallback == null) {
            playIcon.performClick();
        } else {
            if (null != playerView) {
                playerView.play(playCallback);
            }
        }
    }

    @Override
    public boolean hasPlayer() {
        // Reports whether the container currently holds a display view, not whether a MediaPlayer
        // exists or is playing.
        if (playerView != null) {
            return playerView.hasPlayer();
        }
        return false;
    }

    @Override
    public void removePlayer() {
        if (playerView != null) {
            playerView.removePlayer();
        }
    }

    @Override
    public void createPlayer(Context context) {
        if (null != playerView) {
            playerView.createPlayer(context);
        }
    }

    @Override
    public void hide() {
        if (SightVideoConfig.ENABLE_TRACE) {
            AppLog.d2(logTag, "hide()---->" + playerView);
        }


        if (null != playerView) {
            playerView.hide();
        }

    }

    public void clearThumbnail() {
        // With a null bitmap ThumbnailView paints plain gray.
        thumbnailView.setBitmap(null);
    }

    /**
     * 是否需要跳到效果显示页面
     */
    public boolean isGoToPreview() {
        return goToPreview;
    }

    public void loadThumbnail() {
        // Any non-positive size throws. With autoLoadThumbnail on, this also makes setDataSource
        // throw after the path has been stored.
        if (videoWidth <= 0 || videoHeight <= 0) {
            throw new RuntimeException("Unknown size!");
        }
        // No thumbnail path means the gray placeholder instead of a decode.
        if (TextUtils.isEmpty(thumbnailPath)) {
            this.thumbnailView.setBitmap(null);
            return;
        }
        // Loads asynchronously with the file scheme, cached in memory and on disk, stretched
        // exactly toward thumbnailSize. Only a completed load replaces the bitmap. A failure or
        // cancel only logs, so the previous image stays on screen.
        imageLoader.loadImage("file://" + thumbnailPath, thumbnailSize,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build(),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (SightVideoConfig.ENABLE_TRACE) {
                            AppLog.d2(logTag, "thumbnail load cancelled!..." + sourcePath);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (SightVideoConfig.ENABLE_TRACE) {
                            AppLog.d2(logTag, "thumbnail load OK!..." + sourcePath);
                        }
                        if (loadedImage != null) {
                            thumbnailView.setBitmap(loadedImage);
                        } else {
                            thumbnailView.setBitmap(null);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        if (SightVideoConfig.ENABLE_TRACE) {
                            AppLog.d2(logTag, "thumbnail load failed!..." + sourcePath);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (SightVideoConfig.ENABLE_TRACE) {
                            AppLog.d2(logTag, "thumbnail start loading..." + sourcePath);
                        }
                    }
                });
    }

    @Override
    public void pause() {
        // Forwarded to the container. SightVideoPlayer.pause releases the MediaPlayer instead of
        // pausing it, and its onPlayPause then removes the display view.
        if (null != playerView) {
            playerView.pause();
        }
    }

    /**
     * Runs the same logic as a user tap on the icon.
     */
    public void clickPlayIcon() {
        if (playIcon != null) {
            playIcon.performClick();
        }
    }

    @Override
    public void seekTo(int currentPosition) {
        if (null != playerView) {
            playerView.seekTo(currentPosition);
        }
    }

    @Override
    public void setDataSource(String path) {
        if (SightVideoConfig.ENABLE_TRACE) {
            AppLog.d2(logTag, "setDataSource() path=" + path);
        }

        // The path goes to the container first, which is a no-op while no display view exists. It
        // is then stored here so the click path can bind it once a player is created.
        if (null != playerView) {
            playerView.setDataSource(path);
        }

        this.sourcePath = path;
        if (autoLoadThumbnail) {
            loadThumbnail();
        }
        // If the pending view was waiting for this same path, this view takes over as pending.
        // This covers another view being rebound to that video, and clickPendingPlayIcon then taps
        // this one.
        if (pendingView != null) {
            SightVideoDisplayView view = pendingView.get();
            if (view != null && !TextUtils.isEmpty(view.sourcePath) && view.sourcePath.equals(path)) {
                pendingView = new WeakReference<SightVideoDisplayView>(this);
            }
        }
    }

    /**
     * Any value other than 100 makes the icon draw a pie instead of the play bitmap. For example,
     * 25 gives a quarter circle, and 100 brings the icon back.
     */
    public void setDownloadProgress(int progress) {
        if (playIcon != null) {
            playIcon.setProgress(progress);
        }
    }

    /**
     * 是否显示效果图片
     */
    public void setGoToPreview(boolean goToPreview) {
        this.goToPreview = goToPreview;
    }

    public void setLoadingThumbnailAuto(boolean loadingThumbnailAuto) {
        this.autoLoadThumbnail = loadingThumbnailAuto;
    }

    public void setMediaController(OnRegStateParamWrap playCallback) {
        this.playCallback = playCallback;
    }

    public void setPlayIconImgEnable(boolean playIconImgEnable) {
        playIcon.setEnabled(playIconImgEnable);
        playIcon.setClickable(playIconImgEnable);
    }

    /**
     * INVISIBLE keeps the icon's layout slot. Enabling and clickability follow visibility, so a
     * hidden icon cannot be tapped.
     */
    public void setPlayIconVisible(boolean isVisisble) {
        if (isVisisble) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.INVISIBLE);
        }
        setPlayIconImgEnable(isVisisble);
    }

    public void setSound(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setThumbnailPath(String path) {
        // Only stored here. It is used the next time loadThumbnail runs.
        thumbnailPath = path;
    }

    public void setVideoTime(int duration) {
        // Uses the 4dp margin that showDuration applies to incoming messages.
        showDuration(duration, false);
    }

    @Override
    public void setVisibility(int visibility) {
        // Repeating the current visibility returns early, so show or the teardown below does not
        // run twice.
        if (visibility == getVisibility()) {
            return;
        }

        super.setVisibility(visibility);
        switch (visibility) {
            case View.VISIBLE:
                show();
                break;

            case View.INVISIBLE:
            case View.GONE:
                // Detaching the display view tears down its surface. Its destroy callback pauses,
                // which releases the player. The hide that follows then finds the container empty.
                removePlayer();
                setPlayIconVisible(true);
                hide();
                break;

            default:
                break;
        }
    }

    @Override
    public void show() {
        if (SightVideoConfig.ENABLE_TRACE) {
            AppLog.d2(logTag, "show()---->" + playerView);
        }


        if (null != playerView) {
            playerView.show();
        }
    }

    @Override
    public void stop() {
        if (null != playerView) {
            playerView.stop();
        }
    }

    public void setVideoSize2(int w, int h) {
        if (SightVideoConfig.ENABLE_TRACE) {
            AppLog.d2(logTag, String.format("setVideoSize() w=%d h=%d", w, h));
        }

        this.videoWidth = w;
        this.videoHeight = h;
    }

    public void showDuration(int duration, boolean isMsgOutgoing) {
        // Zero or negative durations leave the label as it was. The value is taken as seconds; for
        // example, 15 becomes 15000 ms for the formatter. Outgoing messages get a 12dp right
        // margin, others 4dp.
        if (duration > 0) {
            durationView.setVisibility(View.VISIBLE);
            if (isMsgOutgoing) {
                durationParams.rightMargin = DensityUtils.dpToPx(context, 12f);
            } else {
                durationParams.rightMargin = DensityUtils.dpToPx(context, 4f);
            }
            durationView.setText(TimeUtils.formatListDuration(duration * 1000, true));
        }
    }

    /**
     * 实现SightVideoDisplayView自适应视频大小显示
     */
    public void updateVideoSize() {
        // Fits the video inside the screen while keeping its aspect ratio, and writes the result
        // into this view's layout params. Any failure, such as missing metadata that makes
        // Integer.valueOf throw or null layout params, is caught and logged, and the layout stays
        // unchanged.
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(getContext(), Uri.parse(sourcePath));
            int videoWidth = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotate = Integer.valueOf(mmr.extractMetadata(24));
            AppLog.d2(logTag, "updateVideoSize:" + videoWidth + "," + videoHeight + "," + rotate);
            int screenWidth = DeviceUtils.getScreenWidth();//手机屏幕的宽度
            int screenHeight = DeviceUtils.getScreenHeight();//手机屏幕的高度

            int finalVideoWidth = 0;
            int finalVideoHeight = 0;

            // A rotate value of 90 or 270 swaps the dimensions. For example, a 1920x1080 file
            // rotated 90 is treated as 1080x1920.
            if (rotate == 90 || rotate == 270) {
                int temp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = temp;
            }
            // Continuing the example on a 1080x2160 screen: 1080/1920 = 0.5625 is greater than
            // 0.5, so the width is 1080 and the height is 1080*1920/1080 = 1920. A narrower video
            // is fitted to the screen height instead.
            if (videoWidth / (float) videoHeight > screenWidth / (float) screenHeight) {//如果视频的宽高比大于手机屏幕的宽高比,就以手机屏幕的宽为准
                finalVideoWidth = screenWidth;
                finalVideoHeight = (finalVideoWidth * videoHeight) / videoWidth;
            } else {
                finalVideoHeight = screenHeight;
                finalVideoWidth = (finalVideoHeight * videoWidth) / videoHeight;
            }
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = finalVideoHeight;
            layoutParams.width = finalVideoWidth;
            setLayoutParams(layoutParams);
        } catch (Exception e) {
            AppLog.e2(logTag, "updateVideoSize fail:" + sourcePath);
            e.printStackTrace();
        }
    }

    /**
     * Draws the thumbnail bitmap scaled to cover the whole view, or plain gray when there is none.
     */
    public class ThumbnailView extends View {
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private Bitmap bitmap;

        public ThumbnailView(Context context) {
            super(context);
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            // A recycled bitmap is treated like no bitmap, so a recycled cached image is never
            // drawn.
            if (bitmap == null || bitmap.isRecycled()) {
                canvas.drawColor(Color.GRAY);
                return;
            }
            int w = getWidth();
            int h = getHeight();
            int dw = bitmap.getWidth();
            int dh = bitmap.getHeight();
            // Scaling by the larger ratio from the top-left corner makes the bitmap cover the view
            // and clips the overflow at the right or bottom. For example, a 240x240 bitmap in a
            // 480x640 view gives ratios 2 and 2.667, so it is drawn at 640x640 and 160 px are cut
            // off on the right.
            float wRatio = w * 1.0f / dw;
            float hRatio = h * 1.0f / dh;
            canvas.save();
            if (wRatio > hRatio) {
                canvas.scale(wRatio, wRatio);
            } else {
                canvas.scale(hRatio, hRatio);
            }
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }
    }

    /**
     * Play button that doubles as a download progress pie. The bitmap is static, so it is decoded
     * once and shared by all instances.
     */
    public static class PlayIconView extends View {
        private static final int MAX_PROGRESS = 100;
        private static Bitmap playIconBitmap;
        private static Bitmap spareBitmap;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private int progress = MAX_PROGRESS;
        private RectF arcBounds = new RectF();

        public PlayIconView(Context context) {
            super(context);
            // The bitmap is decoded again only when it is missing or has been recycled.
            if (playIconBitmap == null || playIconBitmap.isRecycled()) {
                playIconBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.icon_sight_video_play);
            }
        }

        public void setProgress(int progress) {
            this.progress = progress;
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (playIconBitmap == null || playIconBitmap.isRecycled()) {
                return;
            }
            // In progress mode the play bitmap is not drawn. A light gray wedge, inset 40 px on
            // each side, sweeps clockwise from twelve o'clock; for example, progress 50 gives 180
            // degrees.
            if (progress != MAX_PROGRESS) {
                int w = getWidth();
                int h = getHeight();
                arcBounds.left = 40;
                arcBounds.top = 40;
                arcBounds.right = w - 40;
                arcBounds.bottom = h - 40;
                paint.setColor(Color.LTGRAY);
                paint.setStyle(Paint.Style.FILL);
                float sweepAngle = progress * 360f / MAX_PROGRESS;
                canvas.drawArc(arcBounds, -90, sweepAngle, true, paint);
            } else {
                canvas.drawBitmap(playIconBitmap, 0, 0, paint);
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // When the bitmap is available, the view measures exactly to its size and ignores the
            // parent's specs. Otherwise it falls back to default measuring.
            if (playIconBitmap == null || playIconBitmap.isRecycled()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                int w = playIconBitmap.getWidth();
                int h = playIconBitmap.getHeight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }

    }

    /**
     * Use this when device is lower than Android 4.0
     */
    public class SurfaceDisplayView extends SurfaceView implements SurfaceHolder.Callback,
            VideoPlayer {
        private static final String logTag = "DisplaySurfaceView";
        private SurfaceHolder holder;
        private SightVideoPlayer player;

        public SurfaceDisplayView(Context context, boolean soundEnabled) {
            super(context);
            initSurface(context, soundEnabled);
        }

        private void initSurface(Context context, boolean soundEnabled) {
            // The holder is passed to SightVideoPlayer, which attaches it with setDisplay once
            // preparation finishes. Push-buffer type is the surface type older platforms need for
            // video output.
            holder = getHolder();
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            setZOrderOnTop(false);
            if (player == null) {
                player = new SightVideoPlayer(holder, soundEnabled);
            }
        }

        @Override
        public void play(OnRegStateParamWrap playCallback) {
            if (null != player) {
                player.play(playCallback);
            }
        }

        @Override
        public void hide() {
            // Passing a null path makes the player release its MediaPlayer while keeping the
            // stored path.
            if (player != null) {

                player.setDataSource(null);
            }
        }

        @Override
        public void pause() {
            if (player != null) {
                player.pause();
            }
        }

        @Override
        public void seekTo(int currentPosition) {
            if (player != null) {
                player.seekTo(currentPosition);
            }
        }

        @Override
        public void setDataSource(String path) {
            if (player != null) {
                player.setDataSource(path);
            }
        }

        @Override
        public void show() {
            // Rebinds the stored path. It is kept when already playing the same source, and stored
            // again when not playing.
            if (player != null) {
                player.setDataSource(player.getDataSource());
            }
        }

        @Override
        public void stop() {
            if (player != null) {
                player.stop();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (SightVideoConfig.ENABLE_TRACE) {
                AppLog.d2(logTag, "surfaceChanged()");
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (SightVideoConfig.ENABLE_TRACE) {
                AppLog.d2(logTag, "surfaceCreated()");
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (SightVideoConfig.ENABLE_TRACE) {
                AppLog.d2(logTag, "surfaceDestroyed()");
            }
            // Once the surface is gone the player is released rather than left decoding.
            // onPlayPause is then posted to its callback.
            if (player != null) {
                player.pause();
            }
        }

    }

    /**
     * Holds at most one display view inside an inner frame and forwards each FullVideoPlayer call
     * to it. Every call is a no-op while it is empty.
     */
    public class PlayerContainer extends FrameLayout implements FullVideoPlayer {

        private FrameLayout container;
        private VideoPlayer player;

        public PlayerContainer(Context context) {
            super(context);
            initContainer(context);
        }

        public PlayerContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
            initContainer(context);
        }

        public PlayerContainer(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initContainer(context);
        }

        private void initContainer(Context context) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            container = new FrameLayout(context);
            addView(container, layoutParams);
        }

        @Override
        public void play(OnRegStateParamWrap playCallback) {
            if (null != player) {
                player.play(playCallback);
            }
        }

        @Override
        public boolean hasPlayer() {
            return player != null;
        }

        @Override
        public void removePlayer() {
            // Only detaches the view and drops the reference. Teardown of playback follows from
            // the view's surface being destroyed.
            if (player == null) {
                return;
            }
            container.removeView((View) player);
            player = null;
        }

        /**
         * 创建播放器
         */
        @Override
        public void createPlayer(Context context) {
            // A new display view is added on every call without removing an existing one. The
            // outer click path only calls this when hasPlayer is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                player = new TextureDisplayView(context, soundEnabled);
                container.addView((View) player);
            } else {
                player = new SurfaceDisplayView(context, soundEnabled);
                container.addView((View) player);
            }
        }

        @Override
        public void hide() {
            if (null != player) {
                player.hide();
            }
        }

        @Override
        public void pause() {
            if (null != player) {
                player.pause();
            }
        }

        @Override
        public void seekTo(int currentPosition) {
            if (null != player) {
                player.seekTo(currentPosition);
            }
        }

        @Override
        public void setDataSource(String path) {
            if (null != player) {
                player.setDataSource(path);
            }
        }

        @Override
        public void show() {
            if (null != player) {
                player.show();
            }
        }

        @Override
        public void stop() {
            if (null != player) {
                player.stop();
            }
        }

    }

    /**
     * Use this when device is Android 4.0 or higher
     */
    public class TextureDisplayView extends TextureView implements VideoPlayer,
            TextureView.SurfaceTextureListener {

        /**
         * Renders through a TextureView, wrapping its SurfaceTexture in a Surface for
         * SightVideoPlayer.
         */
        private static final String logTag = "DisplayTextureView";

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        private SightVideoPlayer player;

        public TextureDisplayView(Context context, boolean soundEnabled) {
            super(context);
            initTexture(context, soundEnabled);
        }

        private void initTexture(Context context, boolean soundEnabled) {
            this.setSurfaceTextureListener(this);
            if (player == null) {
                player = new SightVideoPlayer(soundEnabled);
            }
        }

        @Override
        public void play(OnRegStateParamWrap playCallback) {
            if (player != null) {
                // releasePlayer releases and nulls the player's surface. A new Surface is
                // therefore wrapped from the live texture before playback is queued, when the
                // texture is available.
                Surface current = player.getSurface();
                if ((current == null || !current.isValid()) && getSurfaceTexture() != null) {
                    player.setSurface(new Surface(getSurfaceTexture()));
                }
                player.play(playCallback);
                // Re-applies the current surface right away. Playback itself is queued on the
                // player thread, so when no MediaPlayer exists yet this only stores it, and
                // onPrepared attaches it later.
                player.setSurface(player.getSurface());
            }
        }

        @Override
        public void hide() {
            if (player != null) {

                player.setDataSource(null);
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

            // If a MediaPlayer already exists the new surface is attached immediately. Otherwise
            // it is stored until onPrepared.
            Surface surface = new Surface(surfaceTexture);
            if (player != null) {
                player.setSurface(surface);
            }

            AppLog.d2(logTag, "onSurfaceTextureAvailable()  width=" + width + " height=" + height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            AppLog.d2(logTag, "onSurfaceTextureDestroyed()");
            if (player != null) {

                player.pause();
            }
            // Returning true lets the TextureView release the SurfaceTexture itself. The player
            // has already been asked to pause, which releases it.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            AppLog.d2(logTag, "onSurfaceTextureSizeChanged() width=" + width + " height=" + height);
        }

        @Override
        public void pause() {
            if (player != null) {
                player.pause();
            }
        }

        @Override
        public void seekTo(int currentPosition) {
            if (player != null) {
                player.seekTo(currentPosition);
            }
        }

        @Override
        public void setDataSource(String path) {
            if (player != null) {
                player.setDataSource(path);
            }
        }

        @Override
        public void show() {
            if (player != null) {
                player.setDataSource(player.getDataSource());
            }
        }

        @Override
        public void stop() {
            if (player != null) {
                player.stop();
            }
        }

    }

    /**
     * Wraps one MediaPlayer per instance. Creation, start and release are serialized on a single
     * shared background thread, and callbacks are posted to mainHandler. MediaPlayer delivers its
     * listener events on the looper of its creating thread, here the player thread.
     */
    public static class SightVideoPlayer implements VideoPlayer, PlayerCore,
            MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
        private static final String logTag = "SightVideoPlayer";

        /**
         * Started once when the class loads and shared by every instance, so work from all players
         * runs one task at a time in posting order.
         */
        private static final HandlerThread playerThread;
        private static final Handler playerHandler;

        static {
            playerThread = new HandlerThread("SightVideoPlayer" + "#" + "HandlerThread");
            playerThread.start();
            playerHandler = new Handler(playerThread.getLooper());
        }

        /**
         * Bound to the thread that constructs this player. Callbacks and progress polling run
         * there.
         */
        private final Handler mainHandler = new Handler();
        private MediaPlayer mediaPlayer;
        private OnRegStateParamWrap playCallback;
        private Surface surface;
        private SurfaceHolder surfaceHolder;
        private String dataSource;
        /**
         * Set when startPlayback begins creating a MediaPlayer and cleared on release.
         * setDataSource uses it to decide whether a new path must release the current player.
         */
        private boolean playing = false;
        private ProgressPoller progressPoller;
        private boolean soundEnabled = false;

        public class ProgressPoller implements Runnable {

            @Override
            public void run() {
                // Reports the position every 100 ms and reposts itself until removeCallbacks runs
                // in onCompletion, stop or releasePlayer.
                if (playCallback != null && mediaPlayer != null) {
                    playCallback.onProgress(mediaPlayer.getCurrentPosition());
                }
                mainHandler.postDelayed(this, 100);
            }

        }

        public SightVideoPlayer(boolean soundEnabled) {
            this.soundEnabled = soundEnabled;
        }

        public SightVideoPlayer(Surface surface, boolean soundEnabled) {
            this.surface = surface;
            this.soundEnabled = soundEnabled;
        }

        public SightVideoPlayer(SurfaceHolder surfaceHolder, boolean soundEnabled) {
            this.surfaceHolder = surfaceHolder;
            this.soundEnabled = soundEnabled;
        }

        @Override
        public String getDataSource() {
            return dataSource;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Polling stops, and the duration is reported as the final position.
            if (mainHandler != null && progressPoller != null) {
                mainHandler.removeCallbacks(progressPoller);
            }
            playCallback.onProgress(mediaPlayer.getDuration());
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (SightVideoConfig.ENABLE_TRACE) {
                AppLog.e2(logTag, "onPrepared called " + dataSource);
            }

            playerHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The player may have been released between preparation and this task running,
                    // in which case nothing is started.
                    if (mediaPlayer == null) {
                        return;
                    }
                    if (SightVideoConfig.ENABLE_TRACE) {
                        AppLog.d2(logTag, "Prepare to start playback....");
                    }
                    try {
                        // Sound is muted with volume 0 on both channels when disabled. Playback
                        // starts before the surface or holder is attached on the main thread.
                        if (!soundEnabled) {
                            mediaPlayer.setVolume(0, 0);
                        }
                        mediaPlayer.start();
                        if (surface != null) {
                            mainHandler.post(new Runnable() {

                                @SuppressLint("NewApi")
                                @Override
                                public void run() {
                                    setSurface(surface);
                                }
                            });
                        } else if (surfaceHolder != null) {
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (mediaPlayer != null && surfaceHolder != null) {
                                        mediaPlayer.setDisplay(surfaceHolder);
                                    }
                                }
                            });
                        }
                        // Posted after the attach task, so the callback runs once the output is
                        // bound.
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (playCallback != null) {
                                    playCallback.onPlayPreparedSuccess();
                                }
                            }
                        });

                    } catch (Exception e) {
                        if (SightVideoConfig.ENABLE_TRACE) {
                            AppLog.errorWithTrace(logTag, "start video playback failed!", e);
                        }
                        // On a failed start the player is torn down and the failure is reported on
                        // the main thread.
                        releasePlayer();
                        playing = false;
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (playCallback != null) {
                                    playCallback.onPlayPreparedFailed();
                                }
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        }

        @Override
        public void pause() {
            // Releases the MediaPlayer on the player thread rather than pausing it, so a later
            // play starts over from the file. onPlayPause reaches the callback on mainHandler.
            release();
            mainHandler.post(new Runnable() {


                @Override
                public void run() {
                    if (playCallback != null) {
                        playCallback.onPlayPause();
                    }

                }
            });
        }

        @Override
        public void play(final OnRegStateParamWrap callback) {
            // On the player thread there are three cases. With no MediaPlayer, a full start runs
            // with this callback. With one that is not playing, it resumes, restarts polling and
            // reports start success through the callback stored earlier. With one already playing,
            // nothing happens.
            playerHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mediaPlayer != null) {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                            if (mainHandler != null && progressPoller != null) {
                                mainHandler.postDelayed(progressPoller, 100);
                            }
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (playCallback != null) {
                                        playCallback.onPlayStartSuccess();
                                    }
                                }
                            });
                        }
                    } else {
                        startPlayback(callback);
                    }
                }
            });
        }

        public void setSurface(Surface surface) {
            this.surface = surface;
            // The surface is always stored. It is attached only when a MediaPlayer exists and the
            // surface is valid, and errors are logged instead of thrown.
            if (mediaPlayer != null && surface != null && surface.isValid()) {
                try {
                    mediaPlayer.setSurface(this.surface);
                } catch (Exception e) {
                    AppLog.errorWithTrace("", "", e);
                }
            }
        }

        @Override
        public void release() {
            // Queued so that release stays ordered with pending play and prepare tasks on the
            // player thread.
            playerHandler.post(new Runnable() {

                @Override
                public void run() {
                    releasePlayer();
                }
            });
        }

        private void releasePlayer() {
            if (mediaPlayer != null) {
                if (SightVideoConfig.ENABLE_TRACE) {
                    AppLog.d2(logTag, "Release media player...");
                }
                // The surface is released with the player. A later play needs a new Surface from
                // the live texture, or one set through setSurface().
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                // reset before release returns the player to its idle state first. Clearing
                // playing lets setDataSource store a new path without another release.
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                playing = false;
            }
            if (mainHandler != null && progressPoller != null) {
                mainHandler.removeCallbacks(progressPoller);
            }
        }

        @Override
        public void seekTo(int currentPosition) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(currentPosition);
            }

        }

        @Override
        public void setDataSource(String path) {
            // An empty path only releases the player. The old dataSource is kept, so show can
            // rebind it later.
            if (TextUtils.isEmpty(path)) {
                release();
                return;
            }
            // While playing, the same path is kept bound. A different path queues a release ahead
            // of any later play, so the next play builds a player for the new path.
            if (playing) {
                if (!TextUtils.isEmpty(this.dataSource) && this.dataSource.equals(path)) {
                    if (SightVideoConfig.ENABLE_TRACE) {
                        AppLog.d2(logTag, "Source path has been bound!");
                    }
                    return;
                }
                release();
                if (SightVideoConfig.ENABLE_TRACE) {
                    AppLog.d2(logTag, "View recycled! Release the media player before "
                            + dataSource);
                }
            }
            if (SightVideoConfig.ENABLE_TRACE) {
                AppLog.d2(logTag, "setDataSource() path=" + path);
            }
            this.dataSource = path;
        }

        @Override
        public void stop() {
            // Runs on the calling thread, not the player thread. It pauses without releasing and
            // calls onStop directly, but only while the MediaPlayer is actually playing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (mainHandler != null && progressPoller != null) {
                    mainHandler.removeCallbacks(progressPoller);
                }
                if (playCallback != null) {
                    playCallback.onStop();
                }
            }
        }

        @Override
        public void hide() {

        }

        @Override
        public void show() {

        }

        private void startPlayback(final OnRegStateParamWrap callback) {
            // The callback is stored before validation, so the failure notifications below reach
            // it.
            this.playCallback = callback;
            if (SightVideoConfig.ENABLE_TRACE) {
                AppLog.d2(logTag, "play---->" + dataSource);
            }
            if (TextUtils.isEmpty(dataSource)) {

                if (SightVideoConfig.ENABLE_TRACE) {
                    AppLog.d2(logTag, "Try to play but failed with empty path!");
                }
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onPlayStartFailed();
                        }

                    }
                });
                return;
            }
            File file = new File(dataSource);
            // A missing file reports a start failure and then a reset, posted in that order.
            if (!file.exists()) {
                if (SightVideoConfig.ENABLE_TRACE) {
                    AppLog.d2(logTag, "Try to play but failed with invaild path not found! "
                            + dataSource);
                }
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onPlayStartFailed();
                        }

                    }
                });
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onPlayReset();
                        }
                    }
                });
                return;
            }
            long fileSize = file.length();
            // Files under minFileSize are rejected. For example, an 8000-byte file is below 10240
            // and never reaches MediaPlayer.
            if (fileSize < minFileSize) {
                if (SightVideoConfig.ENABLE_TRACE) {
                    AppLog.d2(logTag, "Try to play but failed with too small size! " + dataSource);
                }
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onPlayStartFailed();
                        }
                    }
                });
                return;
            }
            try {
                // Looping is enabled, and preparation is asynchronous with onPrepared doing the
                // actual start. onPlayStartSuccess is posted as soon as prepareAsync is issued,
                // before preparation finishes.
                playing = true;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onPlayStartSuccess();
                        }
                    }
                });
                // A new poller is created for each start. releasePlayer removes the previous one
                // from mainHandler.
                progressPoller = new ProgressPoller();
                mainHandler.postDelayed(progressPoller, 100);
            } catch (Exception e) {
                if (SightVideoConfig.ENABLE_TRACE) {
                    AppLog.errorWithTrace(logTag, "Play video failed!", e);
                }
                // Any exception while setting up clears the half-built player and reports a start
                // failure.
                releasePlayer();
                playing = false;
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onPlayStartFailed();
                        }
                    }
                });
            }
        }
    }

    /**
     * Core playback operations that SightVideoPlayer provides in addition to VideoPlayer: start
     * with a callback, query source, surface and state, pause, and release.
     */
    public interface PlayerCore {
        void play(OnRegStateParamWrap callback);

        String getDataSource();

        Surface getSurface();

        boolean isPlaying();

        void pause();

        void release();
    }

}
