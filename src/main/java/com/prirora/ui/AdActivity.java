/*
 * Shows a full-screen ad image loaded from a local path with a skip countdown. It closes when the
 * countdown ends, when the skip label is tapped, or when the image is tapped and a detail page is
 * opened. onCreate reads the duration, URLs and share fields from SettingsHelper, then starts a
 * Timer whose CountdownTask updates the label once a second on the UI thread. CloseClickListener
 * and ShareClickListener are bound at the end of onCreate. The share listener reads this
 * activity's private fields through the static accessors below. The remaining seconds live in a
 * static field that every instance shares.
 */
package com.prirora.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.prirora.R;

import app.ad.AdRepository;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.SettingsHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AdActivity extends BasicAppComapctActivity {

    /**
     * Page that an image tap opens; when it is empty, ShareClickListener ignores the tap.
     */
    private String detailUrl;

    /**
     * Only tested for emptiness: when it is non-empty, each image tap raises clickCount before the
     * count is posted.
     */
    private String thirdPartUrl;

    public static boolean adEnabled = true;

    public static final String CHECK_DATE_KEY = "ad_page_check_date";

    /**
     * Stored countdown length in seconds; onCreate applies it only when it is greater than zero,
     * and otherwise keeps the current countdownSeconds.
     */
    public static final String DURATION_KEY = "ad_page_duration";

    public static final String DETAIL_URL_KEY = "ad_page_detail_url";

    public static final String THIRD_PART_URL_KEY = "ad_page_third_part_url";

    public static final String DOWNLOAD_URL_KEY = "ad_page_download_url";

    public static final String THIRD_PART_SHARE_TITLE_KEY = "ad_page_third_part_share_title";

    public static final String THIRD_PART_SHARE_CONTENT_KEY = "ad_page_third_part_share_content";

    public static final String THIRD_PART_SHARE_IMG_KEY = "ad_page_third_part_share_img";

    /**
     * 点击计数
     */
    private int clickCount;

    private String shareContent;
    private String shareTitle;
    private String shareImageUrl;

    private TextView countdownText;

    /**
     * Static, so there is one counter for all instances. The countdown task reads and lowers it
     * directly, and a value reached in one instance carries into the next unless a positive stored
     * duration replaces it.
     */
    private static int countdownSeconds = 5;

    private Timer countdownTimer;

    /**
     * Only calls AdRepository.fetchAdConfig with the context; no Intent for this activity is built
     * here.
     */
    public static void launch(Context context) {
        AdRepository.fetchAdConfig(context);
    }

    public static String getDetailUrl(AdActivity activity) {
        return activity.detailUrl;
    }

    public static String getThirdPartUrl(AdActivity activity) {
        return activity.thirdPartUrl;
    }

    public static int getClickCount(AdActivity activity) {
        return activity.clickCount;
    }

    /**
     * Post-increment: it returns the count before the increase, so a first call returns 0 and
     * leaves 1.
     */
    public static int incrementClickCount(AdActivity activity) {
        return activity.clickCount++;
    }

    public static String getShareTitle(AdActivity activity) {
        return activity.shareTitle;
    }

    public static String getShareContent(AdActivity activity) {
        return activity.shareContent;
    }

    public static String getShareImageUrl(AdActivity activity) {
        return activity.shareImageUrl;
    }

    public static int getCountdownSeconds() {
        return countdownSeconds;
    }

    /**
     * Post-decrement: it returns the value before lowering it, for example 5 while the field
     * becomes 4.
     */
    public static int decrementCountdownSeconds() {
        return countdownSeconds--;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d2("LauncherUI", "AdActivity onCreate:" + System.currentTimeMillis());
        setResigterOfflineBroadcast(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity);

        ImageView ivAd = (ImageView) findViewById(R.id.img_welcome);
        countdownText = (TextView) findViewById(R.id.tv_time);
        countdownText.setVisibility(View.VISIBLE);
        // The label shows the current static value at once; the first timer tick has no delay and
        // rewrites it after the stored duration below is applied.
        countdownText.setText(getResources().getString(R.string.txt_ad_skip, countdownSeconds + ""));
        countdownText.setVisibility(View.VISIBLE);

        // When no bitmap loads this calls finish(), which only schedules closing, so the setup
        // steps below still run.
        loadWelcomeImage(ivAd);

        int dx = SettingsHelper.getInstance(this).getInt(AdActivity.DURATION_KEY);
        if (dx > 0) {
            countdownSeconds = dx;
        }
        detailUrl = SettingsHelper.getInstance(this).getString(DETAIL_URL_KEY);
        thirdPartUrl = SettingsHelper.getInstance(this).getString(THIRD_PART_URL_KEY);
        shareTitle = SettingsHelper.getInstance(this).getString(THIRD_PART_SHARE_TITLE_KEY);
        shareContent = SettingsHelper.getInstance(this).getString(THIRD_PART_SHARE_CONTENT_KEY);
        shareImageUrl = SettingsHelper.getInstance(this).getString(THIRD_PART_SHARE_IMG_KEY);
        countdownTimer = new Timer();
        // Ticks every 1000 ms, starting immediately. With 5 seconds the label shows 5, 4, 3, 2 and
        // 1, and the tick that finds 0 finishes the activity, about five seconds after start.
        countdownTimer.schedule(new CountdownTask(this, countdownText), 0, 1000);
        countdownText.setOnClickListener(new CloseClickListener(AdActivity.this));
        ivAd.setOnClickListener(new ShareClickListener(AdActivity.this));
    }


    /**
     * Loads the bitmap from AppConstants.AD_IMAGE_PATH through HttpMessageUtils; without a bitmap
     * there is nothing to show, so the activity finishes.
     */
    private void loadWelcomeImage(ImageView ivAd) {
        String imagePath = AppConstants.AD_IMAGE_PATH;
        Bitmap bitmap = HttpMessageUtils.loadBitmap(imagePath);
        if (bitmap != null) {
            ivAd.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        } else {
            finish();
        }
    }

    /**
     * Holds the activity and the label weakly so the Timer thread does not keep them reachable.
     * run on the Timer thread only checks that both are still present, then moves the view work to
     * the UI thread, since views may only be touched there.
     */
    public static class CountdownTask extends TimerTask {
        public WeakReference<Activity> activityRef;
        public WeakReference<TextView> viewRef;

        public CountdownTask(Activity activity, TextView tv_time) {
            this.activityRef = new WeakReference<>(activity);
            this.viewRef = new WeakReference<>(tv_time);
        }

        @Override
        public void run() {
            if (activityRef.get() != null && viewRef.get() != null) {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Zero means time is up: stop further ticks, hide the label and close the
                        // ad.
                        if (countdownSeconds == 0) {
                            CountdownTask.this.cancel();
                            viewRef.get().setVisibility(View.GONE);
                            activityRef.get().finish();
                        } else {
                            viewRef.get().setText(activityRef.get().getResources().getString(R.string.txt_ad_skip, countdownSeconds + ""));
                            // A negative count stops the ticks and hides the label without
                            // finishing the activity.
                            if (countdownSeconds < 0) {
                                CountdownTask.this.cancel();
                                viewRef.get().setVisibility(View.GONE);
                            }
                            // Lowered after the label is drawn, so each value stays on screen
                            // until the next tick about a second later.
                            countdownSeconds--;
                        }
                    }
                });
            }
        }
    }


}
