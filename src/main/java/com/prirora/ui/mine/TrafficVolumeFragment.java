/*
 * Shows a list of traffic exchange entries inside a SwipeRefreshView, using TrafficExchangeAdapter
 * configured by a usage type taken from the fragment arguments. The loader callbacks required by
 * the base class are stubs: the CursorLoader queries Uri.EMPTY and its results are ignored. A pull
 * to refresh only calls onResumed, which stops the refresh indicator shortly afterwards, so this
 * class itself loads no rows.
 */
package com.prirora.ui.mine;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.daldaren.yuntongxun.sdk.widgets.StandardVoipFragment;
import com.prirora.R;

import app.ui.clicks.mine.TrafficExchangeAdapter;

/**
 * 我的流量
 */
public class TrafficVolumeFragment extends StandardVoipFragment {
    private final static String TAG = "TrafficVolumeFragment";
    public static final String KEY_IS_CAN_USE_OR_NOT = "key_is_can_use_or_not";
    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    private SwipeRefreshView swipeRefreshView;
    private ListView listView;
    private TrafficExchangeAdapter adapter;
    private WaitDialog waitDialog;
    /**
     * Kept as TYPE_ONE when there are no arguments; arguments without the key make getInt return
     * 0, which matches none of the three constants.
     */
    private int usageType = TYPE_ONE;

    @Override
    public int getTitleStringId() {
        // 0 is returned as the title resource id.
        return 0;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Points at Uri.EMPTY, so the loader is not backed by any real content source.
        return new CursorLoader(getActivity(), Uri.EMPTY, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_traffic_volume_fragment_layout, container, false);
        swipeRefreshView = (SwipeRefreshView) view.findViewById(R.id.swiperefreshLayout);
        listView = (ListView) view.findViewById(R.id.traffic_volume_list);
        // initData needs listView, so it must follow the lookups above.
        initData();
        setupListeners();
        return view;
    }

    @Override
    public void onSipProfileLoaded(SipProfile account) {

    }

    private void dismissWaitDialog() {
        if (null != waitDialog && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    private void setupListeners() {
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reuses onResumed purely to end the spinner.
                onResumed();
            }
        });
    }

    private void showWaitDialog(int resId) {
        waitDialog = new WaitDialog(getActivity());
        waitDialog.setMessage(resId);//设置进度条文案
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    private void initData() {
        if (getArguments() != null) {
            usageType = getArguments().getInt(KEY_IS_CAN_USE_OR_NOT);
        }
        adapter = new TrafficExchangeAdapter(getActivity(), usageType);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResumed() {
        // Returns early if called before onCreateView has assigned the refresh view.
        if (null == swipeRefreshView) {
            return;
        }
        // stopRefresh is posted to the view's queue 10 ms later instead of running inside the
        // caller.
        swipeRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshView.stopRefresh();
            }
        }, 10);
    }

}
