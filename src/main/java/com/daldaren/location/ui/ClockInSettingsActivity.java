/*
 * Shows the quick clock-in settings and binds its two checkboxes to ClockInSettings.INSTANCE.
 * onCreateContentView fills the tip text with the app name and sets each checkbox from the stored
 * value. It then attaches listeners that write each change straight back, and it opens
 * WifiListActivity when the Wi-Fi row is tapped. Views are looked up through findViewCached, which
 * keeps found views keyed by id.
 */
package com.daldaren.location.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.location.R;

import app.util.AppInfo;
import app.location.util.ClockInSettings;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClockInSettingsActivity extends BasicToolBarAppComapctActivity {

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    public int getLayoutId() {
        return R.layout.activity_clock_in_settings;
    }

    @Override
    public int getTitleStringId() {
        return R.string.clock_in_settings_title;
    }

    @Override
    public void onCreateContentView(@Nullable View view) {
        super.onCreateContentView(view);
        TextView quickTips = (TextView)this.findViewCached(R.id.quick_clock_in_tips);
        quickTips.setText(this.getString(R.string.quick_in_tips, new Object[]{AppInfo.getAppName()}));
        CheckBox quickInPatch = (CheckBox)this.findViewCached(R.id.quick_clock_in_work_checkbox);
        ClockInSettings clockInConfig = ClockInSettings.INSTANCE;
        // The initial state is set before the listeners are attached, so loading the stored values
        // does not trigger a write back.
        quickInPatch.setChecked(clockInConfig.getQuickClockInWork());
        CheckBox quickOffPatch = (CheckBox)this.findViewCached(R.id.quick_clock_in_off_work_checkbox);
        quickOffPatch.setChecked(clockInConfig.getQuickClockInOffWork());
        quickInPatch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Each toggle is saved at once; there is no separate save step.
            clockInConfig.setQuickClockInWork(isChecked);
        });
        quickOffPatch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            clockInConfig.setQuickClockInOffWork(isChecked);
        });
        LinearLayout linearLayout = (LinearLayout)this.findViewCached(R.id.wifi_list_ll);
        linearLayout.setOnClickListener(view1 -> {
            startActivity(new Intent(getContext(), WifiListActivity.class));
        });
    }

    @Nullable
    public View findViewCached(int i) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(i);
        // Only non-null views are cached, so a missing id is looked up again on every call.
        if (view == null) {
            View found = this.findViewById(i);
            if (found == null) {
                return null;
            }
            view = found;
            cache.put(i, found);
        }
        return view;
    }

    public void clearFindViewByIdCache() {
        this.viewCache.clear();
    }
}
