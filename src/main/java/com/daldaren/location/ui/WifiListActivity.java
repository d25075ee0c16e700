/*
 * Lists the Wi-Fi scan results that WifiUtils returns in a vertical RecyclerView, or shows an
 * empty-state layout when there are none. Views are looked up through findCachedView, which keeps
 * each findViewById result by id in _$_findViewCache until clearViewCache empties it. Pull to
 * refresh is turned off, so the list is filled once in onCreate.
 */
package com.daldaren.location.ui;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.location.R;

import app.location.util.WifiUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WifiListActivity extends BasicToolBarAppComapctActivity {

    public ClockInWifiListAdapter aiMeetingListAdapter;
    public List<ScanResult> mDatas;
    @NotNull
    public Map<Integer, View> _$_findViewCache;

    @NotNull
    public final ClockInWifiListAdapter getAiMeetingListAdapter() {
        return this.aiMeetingListAdapter;
    }

    @NotNull
    public final List<ScanResult> getMDatas() {
        return this.mDatas;
    }

    public final void setAiMeetingListAdapter(@NotNull ClockInWifiListAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "<set-?>");
        this.aiMeetingListAdapter = adapter;
    }

    public final void setMDatas(@NotNull List<ScanResult> datas) {
        Intrinsics.checkNotNullParameter(datas, "<set-?>");
        this.mDatas = datas;
    }

    public WifiListActivity() {
        super();
        this._$_findViewCache = new LinkedHashMap();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_list;
    }

    @Override
    public int getTitleStringId() {
        return R.string.clock_in_wifi_list_title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SwipeRefreshView) findCachedView(R.id.swiperefreshlayout_list)).setEnabled(false);
        ((RecyclerView) findCachedView(R.id.recyclerview_list)).setHasFixedSize(true);
        ((RecyclerView) findCachedView(R.id.recyclerview_list)).setLayoutManager(new LinearLayoutManager(this));
        // The list is read once here; an empty or null list switches the screen to the empty-state
        // layout below.
        setMDatas(WifiUtils.INSTANCE.getWifiList());
        setAiMeetingListAdapter(new ClockInWifiListAdapter(this, R.layout.item_clock_in_wifi_list, getMDatas()));
        ((RecyclerView) findCachedView(R.id.recyclerview_list)).setAdapter(getAiMeetingListAdapter());
        // A non-empty list shows the RecyclerView; otherwise the lin_no_meeting layout is shown
        // and the list is hidden.
        if (getMDatas() != null && getMDatas().size() != 0) {
            setAiMeetingListAdapter(new ClockInWifiListAdapter(this, R.layout.item_clock_in_wifi_list, getMDatas()));
            ((RecyclerView) findCachedView(R.id.recyclerview_list)).setAdapter(getAiMeetingListAdapter());
            ((RecyclerView) findCachedView(R.id.recyclerview_list)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) findCachedView(R.id.lin_no_meeting)).setVisibility(View.VISIBLE);
            ((RecyclerView) findCachedView(R.id.recyclerview_list)).setVisibility(View.GONE);
        }
    }

    public void clearViewCache() {
        this._$_findViewCache.clear();
    }

    @Nullable
    public View findCachedView(int id) {
        // The first lookup for an id calls findViewById and stores a non-null result; later
        // lookups return the cached view.
        Map viewCache = this._$_findViewCache;
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            // A null result is not cached, so a view that is missing now is searched for again on
            // the next call.
            if (view != null) {
                viewCache.put(id, view);
            } else {
                view = null;
            }
        }

        return view;
    }
}
