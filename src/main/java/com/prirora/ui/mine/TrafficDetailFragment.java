/*
 * Shows a paged list of traffic income or expense records fetched through TrafficApi, reloaded on
 * resume, on pull-to-refresh and when scrolling stops at the last row. The fields page,
 * isLoadingMore and hasMore are shared by those entry points and the request callbacks. Each entry
 * point sets page and isLoadingMore before calling fetchPage. onSuccess then uses isLoadingMore to
 * either append the returned rows or replace the adapter's data, and sets hasMore from whether any
 * rows came back. Tapping a row opens RechargeQueryActivity with that record.
 */
package com.prirora.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.prirora.R;
import com.prirora.remote.traffic.IncomeOrExpendList;

import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.ToastUtils2;
import app.traffic.TrafficApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量明细
 */
public class TrafficDetailFragment extends Fragment implements NewTrafficDetailAdapter.OnItemClickListener {
    private final static String TAG = "TrafficDetailFragment";
    /**
     * Bundle key read in initData; the int stored under it is passed to the adapter and to every
     * query, with TYPE_INCOME and TYPE_EXPENSE declared as its values.
     */
    public static final String KEY_TRAFFIC_IN_OR_OUT = "key_is_traffic_in_or_out";
    public final static int TYPE_INCOME = 0;
    public final static int TYPE_EXPENSE = 1;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WaitDialog waitDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NewTrafficDetailAdapter adapter;
    /**
     * Stays -1 only when the fragment has no arguments; arguments lacking the key make getInt
     * return 0, the TYPE_INCOME value.
     */
    private int trafficType = -1;
    private int page = 1;//页数
    private boolean isLoadingMore = false;//true表示加载下一页,数据追加到列表
    private boolean hasMore = false;//true允许再次加载下一页的数据
    /**
     * Starts as the empty list handed to the adapter; each successful response reassigns it to
     * that response's rows.
     */
    private List<IncomeOrExpendList.Result> results = null;
    private IncomeOrExpendList.Response response = null;
    /**
     * Static, so the string resolved in the first onAttach is reused by later instances;
     * onComplete shows it when hasMore is false.
     */
    private static String noMoreDataText;
    /**
     * Refreshed on every scroll. With 20 items and index 19 last visible, 19 + 1 == 20, so the
     * idle check calls loadMore.
     */
    private int lastVisiblePosition = 0;

    private void initData() {
        if (getArguments() != null) {
            trafficType = getArguments().getInt(KEY_TRAFFIC_IN_OR_OUT);
        }
        // Requires recyclerView, so this runs only from onCreateView after the view lookup.
        results = new ArrayList<>();
        adapter = new NewTrafficDetailAdapter(getActivity(), trafficType, results);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
    }

    public void onRequestFinished() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only resolved while still empty, so getString runs once per process.
        if (TextUtils.isEmpty(noMoreDataText)) {
            noMoreDataText = getString(R.string.txt_no_more_data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_traffic_detail_fragment_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.traffic_detail_list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);//如果RecyclerView的Item大小是适配已定义区域,可以调这个方法优化性能
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshLayout);
        // Spinner scales in and travels from 50 to 200 pixels; setSize(0) selects
        // SwipeRefreshLayout.LARGE.
        swipeRefreshLayout.setProgressViewOffset(true, 50, 200);
        swipeRefreshLayout.setSize(0);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary_theme, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.progress_bg_color);
        // initData must come first because the scroll listener reads adapter.getItemCount().
        initData();
        setupListeners();
        return view;
    }

    private void fetchPage() {
        IncomeOrExpendList.Request request = new IncomeOrExpendList.Request();
        request.page = page;
        AppLog.d2(TAG, "request.page:" + request.page);
        TrafficApi.queryIncomeOrExpend(getActivity(), request, new ProcessNotifyInterface() {
                    @Override
                    public void onComplete(int statusCode, String content) {
                        AppLog.d2(TAG, "statusCode: " + statusCode + "content: " + content);
                        // Reads hasMore as last set by onSuccess, so an empty page produces the
                        // no-more-data toast.
                        if (!hasMore) {
                            ToastUtils2.show(getActivity(), noMoreDataText, 0);
                        }
                        onRequestFinished();
                    }

                    @Override
                    public void onSuccess(String content) {
                        AppLog.d2(TAG, "content: " + content);
                        if (!TextUtils.isEmpty(content)) {
                            response = IncomeOrExpendList.parseResponse(content);
                            if (response == null) {
                                return;
                            }
                            // A null or empty result list leaves the adapter's rows untouched and
                            // only clears hasMore.
                            results = response.result;
                            if (results != null && results.size() > 0) {
                                hasMore = true;
                                // isLoadingMore is true only for requests started by loadMore;
                                // resume and refresh set it false.
                                if (isLoadingMore) {
                                    adapter.appendOrReplaceData(results);//加载下一页,就添加.
                                } else {
                                    adapter.replaceResults(results);//刚加载或加载刷新出来的数据替换
                                }
                            } else {
                                hasMore = false;//用来判断无数据toast提示
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        // loadMore advanced the page only when hasMore was true; step back so the
                        // same page is requested again on the next scroll.
                        if (isLoadingMore && hasMore && page > 1) {
                            page--;
                        }
                    }


                }, trafficType
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts from page 1, so the list is replaced rather than appended to.
        page = 1;
        isLoadingMore = false;
        fetchPage();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void dismissWaitDialog() {
        if (null != waitDialog && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    private void setupListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once; the reload runs without a visible indicator.
                swipeRefreshLayout.setRefreshing(false);
                page = 1;
                isLoadingMore = false;
                fetchPage();
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling settles with the final adapter row visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadMore() {
        // When hasMore is false, page is not advanced, so the same page is asked for again. For
        // example, if page 3 came back empty, the next scroll re-requests page 3 and toasts again.
        if (hasMore) {
            page++;
        }
        isLoadingMore = true;
        fetchPage();
    }

    @Override
    public void onItemClick(IncomeOrExpendList.Result result) {
        RechargeQueryActivity.start(getActivity(), result);//请求后拿到result参数传给详情界面
    }

    private void showWaitDialog(int resId) {
        // A new dialog is created on each call, replacing any earlier reference held for
        // dismissWaitDialog.
        waitDialog = new WaitDialog(getActivity());
        waitDialog.setMessage(resId);//设置进度条文案
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

}
