/*
 * Shows the cloud-disk home screen: a storage usage line with a progress bar and rows that open
 * the profile, recent files, all files, share management and shared-with-me screens. onViewCreated
 * binds the rows to onClick, which picks the activity by view id. Each onResume requests disk
 * info, splits the total and free sizes into number and unit, and writes the usage text and used
 * percentage. The tab title comes from the argument bundle read in onCreateView. The lazy view
 * cache is emptied in onDestroyView.
 */
package com.daldaren.clouddisk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import app.ui.tabs.BackPressListener;
import app.ui.tabs.TabSwitchable;
import com.daldaren.clouddisk.R;
import app.transfer.ProcessNotifyInterface;
import app.skin.SkinManager;
import app.skin.theme.CloudThemeHelper;
import app.util.FileUtils;
import com.daldaren.component.commonlib.api.disk.DiskMy;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.httprequest.Disk;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registered with ARouter under this path so other modules can open the fragment by route.
 */
@Route(path = "/clouddisk/cloudDiskHomePage")
public final class CloudDiskHomePageFragment extends BasicNoToolBarFragment implements TabSwitchable, BackPressListener, View.OnClickListener {
    private RelativeLayout userProfileLayout;
    private LinearLayout recentFileLayout, cloudDiskFileLayout, shareManageLayout,shareToMeLayout;

    @Nullable
    private String homeTabDataName;
    /**
     * Starts true, is set by markCurrentTab, and is set true again in onCreateView when the
     * fragment is user-visible.
     */
    private boolean currentTab = true;

    public ProgressBar getPercent() {
        return percent;
    }

    public TextView getUsages() {
        return usages;
    }

    public void setPercent(@NotNull ProgressBar percent) {
        this.percent = percent;
    }

    public void setUsages(@NotNull TextView usages) {
        this.usages = usages;
    }

    /**
     * Assigned in onViewCreated and null before it; loadDiskUsage reaches these through the
     * getters.
     */
    public TextView usages;
    public ProgressBar percent;

    @Nullable
    @Override
    public String getTitleString() {
        // An empty or missing name gives null, so no title is shown rather than a blank one.
        return !TextUtils.isEmpty(homeTabDataName) ? homeTabDataName : null;
    }

    @Override
    public boolean isCurrentTab() {
        return currentTab;
    }

    @Override
    public void markCurrentTab(boolean status) {
        currentTab = status;
    }

    @Override
    public boolean onBackPressed() {
        // Returning false means this fragment never consumes the back press.
        return false;
    }

    @Override
    public void onClick(@NotNull View v) {
        // Each row opens its own screen; clicks from any other view id do nothing.
        int id = v.getId();
        if (id == R.id.userProfileLayout) {
            startActivity(new Intent(requireContext(), MyCloudDiskSpaceUseDetailActivity.class));
        } else if (id == R.id.recent_file_llyt) {
            //最近文件
            CloudRecentActivity.start(requireContext());
        } else if (id == R.id.cloud_disk_file_llyt) {
            //云盘
            CloudAllActivity.start(requireContext());
        } else if (id == R.id.share_manage_llyt) {
            //分享管理
            CloudShareActivity.start(requireContext());
        } else if (id == R.id.share_to_me_llyt) {
            //分享给我的
            CloudShareToMeActivity.start(requireContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_my_cloud_disk_home_page, container, false);

        Bundle bundle = getArguments();
        // The key is matched exactly as written; a missing bundle or key leaves the title null.
        homeTabDataName = bundle != null ? bundle.getString("HomeTabDatanName") : null;

        if (getUserVisibleHint()) {
            markCurrentTab(true);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the detail screens shows fresh usage numbers.
        loadDiskUsage();
    }

    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Nullable
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        // Misses, including lookups before the view exists, are not stored, so a later call tries
        // again.
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            if (view == null) {
                return null;
            }

            cache.put(id, view);
        }

        return view;
    }


    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userProfileLayout = view.findViewById(R.id.userProfileLayout);
        userProfileLayout.setOnClickListener(this);

        recentFileLayout = view.findViewById(R.id.recent_file_llyt);
        recentFileLayout.setOnClickListener(this);

        cloudDiskFileLayout = view.findViewById(R.id.cloud_disk_file_llyt);
        cloudDiskFileLayout.setOnClickListener(this);

        shareManageLayout = view.findViewById(R.id.share_manage_llyt);
        shareManageLayout.setOnClickListener(this);

        shareToMeLayout = view.findViewById(R.id.share_to_me_llyt);
        shareToMeLayout.setOnClickListener(this);

        usages = view.findViewById(R.id.my_cloud_disk_use_count);
        percent = view.findViewById(R.id.my_cloud_disk_progress);
        // Only non-default skins swap in the skinned progress drawable; the default skin keeps the
        // layout's own.
        if (!CloudThemeHelper.isDefaultSkin(requireContext())) {
            percent.setProgressDrawable(SkinManager.getInstance().getDrawable(R.drawable.progressbar_horizontal));
        }
    }

    /** Splits a formatted size such as "1.5GB" into number and unit. */
    private static Pair<String, String> sizeParts(long size) {
        // Scans to the first letter: for "1.5GB" the number is "1.5" and the unit "GB"; text with
        // no letter becomes entirely the number part.
        String text = FileUtils.formatFileSize(size);
        int i = 0;
        while (i < text.length() && !Character.isLetter(text.charAt(i))) {
            i++;
        }
        return new Pair<>(text.substring(0, i), text.substring(i));
    }

    private void loadDiskUsage() {
        // onComplete and onFailure do nothing, so a failed request leaves the previous text and
        // bar as they were.
        Disk.getDiskInfo(requireContext(), new ProcessNotifyInterface() {
            @Override
            public void onSuccess(@NotNull String content) {
                DiskMy.Response response = DiskMy.parseResponse(content);
                if (response != null) {
                    Pair<String, String> totalSize = sizeParts(response.totalSpace);
                    Pair<String, String> freeSize = sizeParts(response.freeSpace);

                    String format = getString(R.string.net_disk_usage_information);
                    // Format arguments go in the order free number, free unit, total number, total
                    // unit.
                    String usageText = String.format(format, freeSize.first, freeSize.second, totalSize.first, totalSize.second);
                    //设置进度条
                    getUsages().setText(usageText);
                    // The bar shows used space: with free 30 and total 80, 30 * 100 / 80 = 37.5,
                    // the cast truncates it to 37, and the progress is 63.
                    getPercent().setProgress(100 - (int) (response.freeSpace * 100.0f / response.totalSpace));
                    // The bar is made visible only once a response has been parsed.
                    getPercent().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete(int statusCode, @Nullable String content) {

            }

            @Override
            public void onFailure(int statusCode) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views from the destroyed hierarchy so a new view never gets stale entries.
        this._$_clearFindViewByIdCache();
    }
}
