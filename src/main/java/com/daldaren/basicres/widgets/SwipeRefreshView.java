/*
 * Adds load-more to a swipe-to-refresh layout whose list child is a ListView or a RecyclerView.
 * dispatchTouchEvent records where each touch went down and up, and onLayout finds the first list
 * child and attaches a scroll listener to it. When a scroll reaches the last item,
 * shouldTriggerLoadMore also requires load-more to be enabled, an upward pull of at least
 * touchSlop and no load in progress. startLoadMore then marks loading, shows the footer for a
 * ListView and calls the LoadListener. The caller must call setLoading(false) after each load to
 * remove the footer and allow the next trigger.
 */
package com.daldaren.basicres.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.MyApplication;

import app.util.AppLog;

/**
 * Android 官方没有提供加载更多的功能，所以需要自己判断列表什么时候到底部并且手指向上拉，
 * 而在触发加载监听器之后，需要显示一个加载的底部View ，当加载完成后需要移除底部的View。
 *
 * 解决：
 * 1. 定义 触发加载更多的条件
 * 2. 实现加载更多的逻辑
 * 3. 在dispatchTouchEvent 方法中，记录手指按下和抬起时的Y坐标
 * 4. 监听列表的滚动，然后判断列表是否滚动到底部
 * 5. 在需要加载更多时，通知需要加载更多啦
 * 6. 当加载完成时，移除列表底部添加的View
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    private static final String TAG = "View.SwipeRefreshView";

    /**
     * Fixed once when the class loads, from MyApplication.getApp().isConnected(). It gates most of
     * the debug logging below.
     */
    private static final boolean DEBUG = MyApplication.getApp().isConnected() ? true : false;

    /**
     * Y positions of the last ACTION_DOWN and ACTION_UP seen by dispatchTouchEvent.
     */
    private float downY;
    private float upY;
    private int touchSlop;
    /**
     * 是否可以加载更多，默认不开启
     */
    private boolean loadMoreEnabled;
    /**
     * 加载更多的监听器
     */
    public LoadListener loadListener;
    /**
     * 下拉刷新的监听器
     */
    public OnRefreshListener refreshListener;
    /**
     * Inflated once in the constructor and added to or removed from the ListView as loading starts
     * and ends. It is never attached to a RecyclerView.
     */
    private View footerView;
    /**
     * True from startLoadMore until the caller calls setLoading(false). While it is true, no
     * further load is triggered.
     */
    private boolean loading;
    /**
     * Set by onLayout, and at most one of these two is ever set.
     */
    private ListView listView;
    private RecyclerView recyclerView;
    public OnListViewScrollListener listViewScrollListener;

    /**
     * These static helpers take the instance and give the anonymous scroll listeners below access
     * to private state.
     */
    public static ListView getListView(SwipeRefreshView swipeRefreshView) {
        return swipeRefreshView.listView;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean canTriggerLoadMore(SwipeRefreshView swipeRefreshView) {
        return swipeRefreshView.shouldTriggerLoadMore();
    }

    public static void triggerLoadMore(SwipeRefreshView swipeRefreshView) {
        swipeRefreshView.startLoadMore();
    }

    public static boolean isLoadMoreEnabled(SwipeRefreshView swipeRefreshView) {
        return swipeRefreshView.loadMoreEnabled;
    }

    /**
     * 判断是否应该加载更多
     *
     * @return true 可以加载更多  false 不加载
     */
    private boolean shouldTriggerLoadMore() {
        if (!loadMoreEnabled) {//如果不允许加载更多则直接返回
            return loadMoreEnabled;
        }
        //移动距离大于定义的TouchSlop则表示是上拉状态
        boolean condition1 = (downY - upY) >= touchSlop;
        if (condition1 && DEBUG){
            AppLog.d2(TAG,"是上拉状态");
        }
        boolean condition2 = false;
        if (listView != null && listView.getAdapter() != null){
            // Example: with 10 adapter items, the last visible position must be 9.
            condition2 = listView.getLastVisiblePosition() == (listView.getAdapter().getCount() - 1);
        } else if (recyclerView != null){
            // For a RecyclerView, the last-item check is made by the scroll listener before this
            // method is called, so it counts as met here.
            condition2 = true;
        }
        if (condition2 && DEBUG) {
            AppLog.d2(TAG,"是最后一个条目");
        }
        boolean condition3 = !loading;
        if (condition3 && DEBUG) {
            AppLog.d2(TAG,"不是正在加载状态");
        } else {
           AppLog.d2(TAG,"是正在加载状态");
        }
        AppLog.d2(TAG,"condition1: " + condition1 + "," + "condition2:" + condition2 + "," + "condition3:" + condition3);
        // All three must hold: an upward pull of at least touchSlop, the last item visible, and no
        // load in progress.
        return condition1 && condition2 && condition3;

    }

    /**
     * 开始执行加载更多
     */
    private void startLoadMore() {
        if (DEBUG){
            AppLog.d2(TAG,"加载数据...");
        }
        if (loadListener != null){
            // Loading is set before the callback, so further scroll events during the same scroll
            // cannot trigger a second load. With no listener, nothing changes and loading stays
            // false.
            setLoading(true);
            loadListener.onLoadMore();
        }
    }

    /**
     * 绑定ListView滚动事件
     */
   private void bindListViewScroll(){
       listView.setOnScrollListener(new AbsListView.OnScrollListener() {
           @Override
           public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
               // 判断滚动到顶部
               if (firstVisibleItem == 0) {
                   View fistView = getListView(SwipeRefreshView.this).getChildAt(0);
                   if (fistView != null && fistView.getTop() == 0){
                       if (isDebug()){
                           AppLog.d2(TAG,"##### 滚动到顶部 #####");
                       }
                   }
               } else if ((firstVisibleItem + visibleItemCount) == totalItemCount){
                   // 判断滚动到底部
                   View lastView = getListView(SwipeRefreshView.this).getChildAt(getListView(SwipeRefreshView.this).getChildCount() - 1);
                   // Only a last child whose bottom edge matches the list's height exactly counts.
                   // This branch is reached only when the first visible item is not position 0.
                   // Example: first 7, visible 3 and total 10 means the end is on screen.
                   if (lastView != null && lastView.getBottom() == getListView(SwipeRefreshView.this).getHeight()) {
                       if (isDebug()){
                           AppLog.d2(TAG,"##### 滚动到底部 ######");
                       }
                       if (canTriggerLoadMore(SwipeRefreshView.this)) {//判断是否应该加载
                           triggerLoadMore(SwipeRefreshView.this);//触发加载更多
                       }
                   }
               }
               // The outside listener gets every scroll callback, whether or not a load was
               // triggered.
               if (listViewScrollListener != null) {
                   listViewScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
               }
           }
           @Override
           public void onScrollStateChanged(AbsListView view, int scrollState) {
               if (listViewScrollListener != null) {
                   listViewScrollListener.onScrollStateChanged(view, scrollState);
               }
           }
       });

   }

    /**
     * 绑定 RecyclerView 滚动事件
     */
    private void bindRecyclerScroll(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Checked here before the layout manager lookup, and shouldTriggerLoadMore checks
                // it again.
                if (isLoadMoreEnabled(SwipeRefreshView.this)){
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Only LinearLayoutManager and its subclasses are handled, so other layout
                    // managers never trigger a load.
                    if (layoutManager instanceof LinearLayoutManager){
                        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        // Example: with 20 items, the last visible position must be 19.
                        if (last == layoutManager.getItemCount() - 1){
                            if (canTriggerLoadMore(SwipeRefreshView.this)) {//判断是否应该加载
                                triggerLoadMore(SwipeRefreshView.this);//触发加载更多
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 重写触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取按下时的Y坐标
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                //获取抬起时的Y坐标
                upY = ev.getY();
                break;
            default:
                break;
        }
        // Positions are only recorded here, and the event always continues unchanged to
        // SwipeRefreshLayout.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 触发下拉刷新
     */
    public void triggerRefresh() {
        if (refreshListener != null) {
            // setRefreshing(true) only shows the indicator, so the listener is called directly to
            // start the refresh.
            setRefreshing(true);
            refreshListener.onRefresh();
        }
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        setRefreshing(false);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The child search repeats on every layout until a ListView or RecyclerView is found.
        // After that, its scroll listener has been bound exactly once.
        if (listView == null && recyclerView == null) {
            if (getChildCount() > 0) {
                //初始化 ListView 对象
                for (int i = 0; i < getChildCount(); i++) {
                    // The first matching child is used, and any later children are ignored.
                    if (getChildAt(i) instanceof ListView) {
                        listView = (ListView) getChildAt(i);
                        //设置滚动监听器
                        bindListViewScroll();
                        break;
                    } else if (getChildAt(i) instanceof RecyclerView){
                        recyclerView = (RecyclerView) getChildAt(i);
                        bindRecyclerScroll();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 设置是否可以加载更多
     *
     * @param enable true 可加载 false 不可加载
     */
    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    /**
     * 设置是否是加载状态
     *
     * @param loading true 正在加载 false 加载完毕
     */
    public void setLoading(boolean loading) {
        AppLog.d2(TAG,"设置加载状态:" + loading);
        this.loading = loading;
        if (listView != null) {
            if (loading) { //显示加载到底部View
                // Each call with true adds the footer view.
                listView.addFooterView(footerView);
            } else { //让底部View消失
                listView.removeFooterView(footerView);
                // Positions are cleared only when a ListView is bound; with a RecyclerView they
                // are kept.
                downY = 0;
                upY = 0;
            }
        }

    }

    public void setOnListViewScrollListener(OnListViewScrollListener onListViewScrollListener) {
        listViewScrollListener = onListViewScrollListener;
    }

    /**
     * 设置加载更多的监听器
     *
     * @param listener 监听器
     */
    public void setOnLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    /**
     * 设置刷新监听器
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        // This overload takes the nested OnRefreshListener type. A plain
        // SwipeRefreshLayout.OnRefreshListener goes to the inherited method instead and is not
        // kept for triggerRefresh.
        super.setOnRefreshListener(listener);
        refreshListener = listener;
    }

    public SwipeRefreshView(@NonNull final Context context) {
        this(context, null);
    }

    public SwipeRefreshView(@NonNull final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, so it has no layout parameters until the ListView adds it.
        footerView = View.inflate(context, R.layout.footer_view, null);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // touchSlop，是系统所能识别出的被认为是滑动的最小距离，也就是说，当手指滑动距离大于这个距离的时候，
        // 系统才会认为你是在进行滑动
        touchSlop = configuration.getScaledTouchSlop();
    }


    /**
     * 加载更多数据的监听器
     */
    public interface LoadListener {
        void onLoadMore();
    }

    /**
     * Receives every ListView scroll callback after this view's own end-of-list handling has run.
     */
    public interface OnListViewScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    /**
     * 自定义下拉刷新监听器
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {

    }

}
