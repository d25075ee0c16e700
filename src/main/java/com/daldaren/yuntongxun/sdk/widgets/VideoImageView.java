/*
 * Shows a video thumbnail that fills the view, with a play icon centred above it, and opens the
 * video in an external player when the icon is tapped. All constructors funnel into the
 * four-argument one, which builds both child views once. setVideo loads the thumbnail and stores
 * the paths. The click handler reads videoPath only at tap time, so a later setVideo changes which
 * video opens.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.daldaren.yuntongxun.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.common.image.ImageLoadUtils;
import app.util.ToastUtils2;
import app.util.VersionUtils;

import java.io.File;

public class VideoImageView extends RelativeLayout {

    private ImageView thumbView;

    private String thumbPath;

    private String videoPath;

    public VideoImageView(Context context) {
        this(context, null);
    }

    public VideoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VideoImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        thumbView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        thumbView.setLayoutParams(layoutParams);
        // The thumbnail is added first so that the play icon, added later, draws on top of it.
        addView(thumbView);

        ImageView playBtn = new ImageView(getContext());
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        playBtn.setLayoutParams(layoutParams1);
        playBtn.setImageResource(R.drawable.icon_sight_video_play);
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty path makes a tap do nothing.
                if (!TextUtils.isEmpty(videoPath)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // On Q and above videoPath is parsed as a URI string; below it is treated as a
                    // plain file path, shared through the FileProvider from N on.
                    if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                        intent.setDataAndType(Uri.parse(videoPath), "video/*");
                    } else if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
                        intent.setDataAndType(FileProvider.getUriForFile(getContext(),
                                getContext().getPackageName() + ".fileprovider", new File(videoPath)), "video/*");
                        // Lets the receiving player read the content URI without holding storage
                        // permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setDataAndType(Uri.fromFile( new File(videoPath)), "video/*");
                    }
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils2.show(getContext(), R.string.error_no_video_activity);
                    }
                }
            }
        });
        addView(playBtn);
    }

    public void setVideo(String thumbPath, String videoPath) {
        // An empty thumbPath skips loading, so the view keeps whatever image it showed before.
        if (!TextUtils.isEmpty(thumbPath)) {
            if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                ImageLoadUtils.loadRoundedImage(getContext(), thumbView, videoPath);
            } else {
                ImageLoader.getInstance().displayImage("file://" + thumbPath, thumbView);
            }
        }
        this.thumbPath = thumbPath;
        this.videoPath = videoPath;
    }
}
