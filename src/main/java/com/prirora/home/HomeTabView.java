package com.prirora.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaren.basicres.widgets.BadgeView;
import com.daldaren.component.commonlib.api.appdata.HomeTabData;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.prirora.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.skin.theme.CloudThemeHelper;
import app.util.AppLog;
import framework.core.widget.base.drag.badge.touch.DragBadgeTouchListener;

/**
 * One bottom-bar tab: name, icon, a dot indicator and a count badge; the icon and name follow the
 * focused state.
 */
public class HomeTabView extends FrameLayout {
    private static final String TAG = "HomeTabView";

    private final HomeTabData tabData;
    private final int position;
    private final int tabCount;
    public Context context;

    private Resources resources;
    private TextView nameView;
    private ImageView iconView;
    private ImageView indicatorView;
    private BadgeView badgeView;
    private boolean focused = false;

    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true).build();

    //加载或者下载图片完成或者取消加载或者加载失败都会回调到这里对象中
    private ImageLoadingListener loadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed or cancelled remote icon load falls back to the local resource icon, so the
            // tab never stays blank.
            refreshIcon(HomeTabView.this);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            refreshIcon(HomeTabView.this);
        }
    };

    public HomeTabView(Context context, HomeTabData data, int position, int tabCount) {
        super(context);

        // Negative positions are clamped to 0 and a tab count below 1 falls back to 4, so neither
        // field is ever invalid.
        if (position < 0) {
            position = 0;
        }

        if (tabCount < 1) {
            tabCount = 4;
        }

        this.tabData = data;
        this.position = position;
        this.tabCount = tabCount;

        this.context = context;
        resources = context.getResources();

        initViews();
    }

    public static void refreshIcon(HomeTabView homeTabView) {
        homeTabView.updateIcon();
    }

    public static BadgeView getBadgeView(HomeTabView homeTabView) {
        return homeTabView.badgeView;
    }

    private void updateIcon() {
        // Local icons are applied only when the theme helper allows it; otherwise the icon is left
        // untouched.
        if (CloudThemeHelper.canApplyLocalIcon(context) == true) {
            iconView.setSelected(focused);
            iconView.setImageResource(tabData.getIcon());
        }
    }

    private void initViews() {

        // Width and height -1 match the parent, and weight 1 gives each tab an equal share of a
        // horizontal LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LayoutInflater.from(context).inflate(R.layout.view_home_tab, this, true);

        nameView = (TextView) findViewById(R.id.name);
        iconView = (ImageView) findViewById(R.id.icon);
        indicatorView = (ImageView) findViewById(R.id.indicator);
        badgeView = (BadgeView) findViewById(R.id.indicator_with_count);

        // Both markers start hidden until updateIndicator reports a positive count for this tab's
        // route.
        indicatorView.setVisibility(View.GONE);
        badgeView.setVisibility(View.GONE);

        ((HomeActivity) context).dynamicAddView(nameView, "textColor", R.color.home_tab_text_selector);
        ((HomeActivity) context).dynamicAddView(iconView, "src", tabData.getIcon());

        nameView.setText(tabData.name);

        loadIcon();
        updateNameState();
    }

    private void loadIcon() {
        // Selected state is set before loading so selector-based local icons show the matching
        // drawable.
        iconView.setSelected(focused);
        if (tabData.hasCustomizedIcon()) {
            // load icons by url
            String url = focused ? tabData.selIcon : tabData.unselIcon;
            ImageLoader.getInstance().displayImage(url, iconView, displayOptions, loadingListener);
        } else {
            // reset default icons
            updateIcon();
        }
    }

    private void updateNameState() {
        nameView.setSelected(focused);
    }

    public int getPosition() {
        return this.position;
    }

    public void updateIndicator(String type, int count) {
        AppLog.i2(TAG, "updateIndicator count: " + count + " type: " + type);
        // Updates for other routes are ignored; type must equal this tab's route exactly, with
        // null only matching null.
        if (!TextUtils.equals(tabData.route, type)) {
            return;
        }

        // Conversation tabs show a numeric badge, share and contact tabs a plain dot; with count 0
        // both stay invisible.
        if (tabData.isConversationList()) {
            indicatorView.setVisibility(View.INVISIBLE);
            badgeView.setText("" + count);
            AppLog.i2(TAG, "message count: " + count);
            badgeView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        } else if (tabData.isShare() || tabData.isContact()) {
            badgeView.setVisibility(View.INVISIBLE);
            indicatorView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        } else if (tabData.isRemoteUrl()) {
            int showMessageNotify = tabData.showMessageNotify;
            // For remote URL tabs, showMessageNotify picks the marker: 0 none, 1 dot, 2 numeric
            // badge; other values change nothing.
            if (showMessageNotify == 0) {
                indicatorView.setVisibility(View.INVISIBLE);
                badgeView.setVisibility(View.INVISIBLE);
            } else if (showMessageNotify == 1) {
                badgeView.setVisibility(View.INVISIBLE);
                indicatorView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            } else if (showMessageNotify == 2) {
                indicatorView.setVisibility(View.INVISIBLE);
                badgeView.setText("" + count);
                badgeView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public void setHasFocus(boolean hasFocus) {
        // Repeated calls with the same state return early and skip a redundant image load.
        if (hasFocus == focused) {
            return;
        }

        focused = hasFocus;
        loadIcon();
        updateNameState();
    }

    public void setSupportDrag(boolean isSupportDrag) {
        if (!isSupportDrag) {
            badgeView.setOnTouchListener(null);
        } else {
            DragBadgeTouchListener moving = new DragBadgeTouchListener(context, badgeView) {

                @Override
                public void onRelease(boolean outOfRange) {
                    super.onRelease(outOfRange);

                    // After a drag that is released, the badge is shown again even when released
                    // out of range.
                    badgeView.setVisibility(View.VISIBLE);
                    AppLog.d2("HomeTabView", "isOutOfRange:" + outOfRange);

                }

                @Override
                public void onDismiss(PointF center) {
                    super.onDismiss(center);
                    // onDragCompleted is posted to the main thread, so overrides may touch views.
                    AsyncTaskMgr.just(1).observeOnMain().subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
                        @Override
                        public void onReceived(Integer integer) {
                            onDragCompleted();
                        }
                    });
                    AppLog.d2("HomeTabView", "mDragCenter:" + center);

                }

            };

            badgeView.setOnTouchListener(moving);
        }

    }

    public void onDragCompleted() {
    }
}
