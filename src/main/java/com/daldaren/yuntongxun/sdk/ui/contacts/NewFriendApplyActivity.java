/*
 * Lists friend requests fetched from the server in a pull-to-refresh RecyclerView. loadRequests
 * runs once at creation and again on every swipe; it parses the JSON reply, swaps the contents of
 * the requests list on the UI thread, and stops the refresh spinner in onComplete. A tap on a
 * request whose status is not 1 calls accept, which asks FriendService to add the sender and calls
 * loadRequests again from that call's onComplete, so the list shows the request's new status.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import app.transfer.DownloadListener;
import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.api.NewFriendBean;
import com.google.gson.reflect.TypeToken;

import app.chat.socket.HttpRequestConfig;
import app.commonlib.listener.ItemClickListener;
import app.friend.FriendService;
import app.transfer.ProcessNotifyInterface;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend requests sent to the signed-in user (GET friendRequest). Tapping an untreated request
 * accepts it: the sender is added as a friend and the list is loaded again.
 */
public class NewFriendApplyActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "NewFriendApplyActivity";

    /**
     * The adapter holds this same list instance, so its contents are only changed on the UI thread
     * and each change is followed by notifyDataSetChanged.
     */
    private final List<NewFriendBean> requests = new ArrayList<>();
    private NewFriendApter adapter;
    private SwipeRefreshView refreshView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_friend;
    }

    @Override
    public int getTitleStringId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshView = findViewById(R.id.swiperefreshLayout_new_friend);
        RecyclerView recyclerView = findViewById(R.id.recyclerView_new_friend);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewFriendApter(this, R.layout.item_new_friend_apply, requests);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView) {
                // position indexes the shared requests list, which matches the adapter rows one to
                // one.
                NewFriendBean bean = requests.get(position);
                // A tap on a status-1 request does nothing; every other status value sends the
                // accept call.
                if (bean.getStatus() != 1) {
                    accept(bean);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRequests();
            }
        });
        loadRequests();
    }

    private void loadRequests() {
        HttpRequestConfig config = new HttpRequestConfig(ApiUrls.getFriendRequestUrl(), true);
        JsonHttpClient.getInstance().request2(this, config, null, new DownloadListener() {
            @Override
            public boolean onSuccess(String json) {
                // Parsing happens on whatever thread delivers the callback; only the list swap is
                // posted to the UI thread.
                final List<NewFriendBean> list = JsonUtils.fromJson(json, new TypeToken<List<NewFriendBean>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requests.clear();
                        // A null parse result clears the list instead of keeping the previous
                        // entries.
                        if (list != null) {
                            requests.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                return true;
            }

            @Override
            public void onFailure(int statusCode) {
                AppLog.w(TAG, "friend requests failed: " + statusCode);
            }

            @Override
            public void onComplete(int statusCode, String json) {
                // The spinner is a view, so it is stopped on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.setRefreshing(false);
                    }
                });
            }
        }, null);
    }

    private void accept(NewFriendBean bean) {
        // The content and status of the add call are ignored; only its completion matters, as that
        // triggers the reload.
        FriendService.addFriend(this, bean.getUsername(), new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String content) {
            }

            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onComplete(int statusCode, String content) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadRequests();
                    }
                });
            }
        });
    }
}
