/*
 * Click handler for the ad image. When a detail URL is set, it opens that page through
 * EduWebUtils.startWithPost, passing the share title, content and image URL plus the click count
 * as post data, then finishes the ad. The click goes through TraceDispatcher.aroundClick with an
 * AdActivityShareClickRunner. openShareAndFinish does the work and reads the activity's private
 * fields through AdActivity's static accessors.
 */
package com.prirora.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.router.EduWebUtils;
import app.aspect.TraceDispatcher;
import app.ui.clicks.AdActivityShareClickRunner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ShareClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    public final AdActivity activity;

    static {
        initJoinPoints();
    }

    public ShareClickListener(AdActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AdActivity.java", ShareClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.prirora.ui.AdActivity$2", "android.view.View", "v", "", "void"), 97);
    }

    @Override
    public void onClick(View v) {
        // The click is routed through the tracing aspect, which runs openShareAndFinish
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            TraceDispatcher dispatcher = TraceDispatcher.aspectOf();
            Object[] args = {this, v, joinPoint};
            dispatcher.aroundClick(new AdActivityShareClickRunner(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final void openShareAndFinish(ShareClickListener _this, View v, JoinPoint joinPoint) {
        // With an empty detail URL the tap is ignored, and the ad stays until the countdown or the
        // skip label closes it.
        if (!TextUtils.isEmpty(AdActivity.getDetailUrl(_this.activity))) {

            // Counting depends only on the third-party URL being set. In a new activity a tap then
            // posts "1"; without that URL the post carries "0".
            if (!TextUtils.isEmpty(AdActivity.getThirdPartUrl(_this.activity))) {
                AdActivity.incrementClickCount(_this.activity);
            }

            Bundle bundle = new Bundle();
            bundle.putString("key_url", AdActivity.getDetailUrl(_this.activity));
            bundle.putBoolean("grant", true);
            bundle.putString("key_title", AdActivity.getShareTitle(_this.activity));
            bundle.putString("shareContent", AdActivity.getShareContent(_this.activity));
            bundle.putString("shareImageUrl", AdActivity.getShareImageUrl(_this.activity));
            bundle.putBoolean("use_post", true);
            bundle.putString("post_data", AdActivity.getClickCount(_this.activity) + "");
            EduWebUtils.startWithPost(_this.activity, bundle);
            // Finishing right after the page is requested removes the ad from the back stack, so
            // back does not return to it.
            _this.activity.finish();
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
