/*
 * Shows every role of one user in a list. start builds the intent with the username extra, and
 * onCreate reads it back. onCreate then attaches an initially empty SearchResultAdapter to the
 * list view and calls requestRoles. requestRoles shows a waiting dialog, asks UserEM2 for the
 * user's identities and fills the adapter from the parsed response.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.remote.users.UsersIdentities;

import app.chat.socket.UserEM2;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import ui.search.SearchResultAdapter;

import java.util.List;

/**
 * 用户的全部角色列表
 */
public class UserRolesActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "UserRolesActivity";
    private static final String EXTRA_USERNAME = "USERNAME";
    public String username;
    public ListView listView;
    public SearchResultAdapter<UsersIdentities.Response> adapter;

    /**
     * @param context maybe null
     */
    public static void start(Context context, final String username) {
        // A null context or empty username makes start return without launching anything, so
        // callers need no checks of their own.
        if (null == context || TextUtils.isEmpty(username)) {
            return;
        }
        Intent intent = new Intent(context, UserRolesActivity.class);
        intent.putExtra(EXTRA_USERNAME, username);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_layout;
    }

    @Override
    public int getTitleStringId() {
        return R.string.user_role_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The username is null if the activity was launched without this extra; it is passed on to
        // requestRoles as is.
        username = getIntent().getStringExtra(EXTRA_USERNAME);
        listView = (ListView) findViewById(android.R.id.list);
        // Created with no items; rows appear only when onSuccess hands the parsed responses to
        // setItems.
        adapter = new SearchResultAdapter<>(this, null);
        adapter.setShowRightArrow(false);// 不显示
        listView.setAdapter(adapter);
        requestRoles(this, username);
    }

    /**
     * @param context  context
     * @param username 联系人账号
     */
    public void requestRoles(final Context context, final String username) {
        final WaitingDialogHandler waitingHandler = new WaitingDialogHandler(context);
        waitingHandler.showWithResId(R.string.join_prompt_sending_request);
        UserEM2.getUserIdentities(context, username, new ProcessNotifyInterface() {
            @Override
            public void onComplete(int statusCode, String responseBody) {
                // The waiting dialog is dismissed only here; onFailure just logs the status code
                // and leaves the list as it was.
                waitingHandler.cancel();
            }

            @Override
            public void onFailure(int statusCode) {
                AppLog.e2(TAG, "onFailure statusCode: " + statusCode);
            }

            @Override
            public void onSuccess(String responseBody) {
                List<UsersIdentities.Response> responses = UsersIdentities
                        .parseResponse(responseBody);
                // A null parse result keeps the adapter's current items instead of clearing them.
                if (null != responses) {
                    adapter.setItems(responses);
                }
            }
        });
    }
}
