/*
 * Plays the video at the VIDEO_PATH extra full screen in a VideoView, looping it when it ends.
 * Touching the video, or reaching its end, shows the back control for three seconds, after which
 * it hides again. finish(View) lets a click handler close the activity.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

public class PlayVideoActivity extends BasicToolBarAppComapctActivity {
    public static final String VIDEO_PATH = "video_path";
    public static final String TAG = "PlayVideoActivity";
    private ImageView mControlBack;

    public void finish(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    public int getTitleStringId() {
        return R.string.title_paly_video;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate, so the window is already fullscreen
        // when the content view is created.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        mControlBack = (ImageView) findViewById(R.id.control_back);
        hideToolbar();
        String path = getIntent().getStringExtra(VIDEO_PATH);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        Uri uri = Uri.parse(path);
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.requestFocus();
        videoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showControlBack();
                // Returning false leaves the touch unconsumed, so the VideoView still handles it
                // in its usual way.
                return false;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting the same player loops the video.
                mp.start();
                showControlBack();
            }
        });
    }

    private void showControlBack() {
        // A hide is scheduled only when the control was hidden, so touches during the three
        // visible seconds do not extend the delay.
        if (mControlBack.getVisibility() != View.VISIBLE) {
            mControlBack.setVisibility(View.VISIBLE);
            mControlBack.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mControlBack.setVisibility(View.GONE);
                }
            }, 3000);
        }

    }
}
