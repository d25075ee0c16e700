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

import app.core.location.client.IMessageEventObserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0010\u001a\u00020\u0011H\u0016J\b\u0010\u0012\u001a\u00020\u0011H\u0016J\u0012\u0010\u0013\u001a\u00020\u00142\b\u0010\u0015\u001a\u0004\u0018\u00010\u0016H\u0014R\u001a\u0010\u0003\u001a\u00020\u0004X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR \u0010\t\u001a\b\u0012\u0004\u0012\u00020\u000b0\nX\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000f\u00a8\u0006\u0017"},
        d2 = {"Lcom/daldaren/location/ui/WifiListActivity;", "Lcom/daldaren/component/commonlib/app/BasicToolBarAppComapctActivity;",
                "()V", "aiMeetingListAdapter", "Lcom/daldaren/location/ui/ClockInWifiListAdapter;",
                "getAiMeetingListAdapter", "()Lcom/daldaren/location/ui/ClockInWifiListAdapter;",
                "setAiMeetingListAdapter", "(Lcom/daldaren/location/ui/ClockInWifiListAdapter;)V",
                "mDatas", "", "Landroid/net/wifi/ScanResult;", "getMDatas", "()Ljava/util/List;", "setMDatas", "(Ljava/util/List;)V", "getLayoutId", "", "getTitleStringId", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;",
                "locationMoudle_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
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
        setMDatas(IMessageEventObserver.instance.getScanResults());
        setAiMeetingListAdapter(new ClockInWifiListAdapter(this, R.layout.item_clock_in_wifi_list, getMDatas()));
        ((RecyclerView) findCachedView(R.id.recyclerview_list)).setAdapter(getAiMeetingListAdapter());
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
        Map doFindViewById$iv = this._$_findViewCache;
        View view$iv = (View) doFindViewById$iv.get(id);
        if (view$iv == null) {
            view$iv = this.findViewById(id);
            if (view$iv != null) {
                doFindViewById$iv.put(id, view$iv);
            } else {
                view$iv = null;
            }
        }

        return view$iv;
    }
}
