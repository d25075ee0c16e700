/*
 * Fallback home tab that shows only the name from the tab data it was created with. newInstance
 * stores that data in the arguments bundle and onCreateView reads it back, so the label is still
 * there after the fragment is recreated. The tab-switch and back-press hooks do nothing beyond
 * remembering whether this is the current tab.
 */
package com.prirora.home;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daldaren.component.commonlib.api.appdata.HomeTabData;

import app.ui.tabs.BackPressListener;
import app.ui.tabs.TabSwitchable;

/**
 * Stands in a home tab whose type the app does not know; it only shows the tab's name.
 */
public class HomeTabFragment extends Fragment implements TabSwitchable, BackPressListener {
    private static final String ARG_TAB = "tab_data";

    /**
     * Written only by the host through markCurrentTab and read back through isCurrentTab.
     */
    private boolean currentTab;

    public static HomeTabFragment newInstance(HomeTabData tabData) {
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_TAB, tabData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        // If the arguments or the tab data are missing, the label is empty instead of causing a
        // crash.
        HomeTabData tabData = getArguments() != null ? getArguments().getParcelable(ARG_TAB) : null;
        text.setText(tabData != null ? tabData.name : "");
        return text;
    }

    @Override
    public boolean isCurrentTab() {
        return currentTab;
    }

    @Override
    public void markCurrentTab(boolean isCurrent) {
        currentTab = isCurrent;
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes back, so the host always handles it.
        return false;
    }
}
