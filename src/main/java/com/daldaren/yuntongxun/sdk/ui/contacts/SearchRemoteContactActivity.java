/*
 * Searches users on the server by keyword and lists the matches; tapping a match opens that user's
 * profile. A keyword comes in through the keyboard's search action, which trims it and requires 2
 * to 64 characters, or through the Enter and Search keys, which send the raw text. searchUsers
 * shows a waiting dialog, calls UserEM2.fuzzyMatchUsers and passes the parsed list to showResults,
 * which switches between the result list and the empty view. Clearing the box hides the list.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.component.commonlib.api.UsersExists;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.UserPersonalInfoActivity;

import app.chat.socket.UserEM2;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.ToastUtils2;
import ui.toolbar2.InputMethodHelper;
import com.daldaren.yuntongxun.sdk.ui.contacts2.UsersExistsAdapter;

import java.util.List;

/**
 * 教育企业通讯录中搜索界面
 */
public class SearchRemoteContactActivity extends BasicToolBarAppComapctActivity
        implements View.OnKeyListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SearchRemoteContactActivity";
    public EditText searchBox;
    public ListView resultList;
    public TextView emptyView;

    /**
     * Created with no items in onCreateContentView and filled only by showResults.
     */
    public UsersExistsAdapter searchAdapter;

    /**
     * Shown when a search starts and cancelled only in the request's onComplete callback.
     */
    public WaitingDialogHandler waitingHandler;

    /**
     * Lets the editor-action listener start a search once the keyword has passed its checks.
     */
    public static void startSearch(SearchRemoteContactActivity activity, String keyword) {
        activity.searchUsers(keyword);
    }

    //搜索关键字，调用接口从网络获取数据
    private void searchUsers(String username) {
        // An empty key is never sent: nothing is shown, and the current results stay as they are.
        UsersExists.RequestMatch requestMatch = new UsersExists.RequestMatch();
        requestMatch.key = username;
        if (!TextUtils.isEmpty(username)) {
            this.waitingHandler.showWithResId(R.string.searching);
            UserEM2.fuzzyMatchUsers(this.getContext(), requestMatch, new ProcessNotifyInterface(){
                @Override
                public void onComplete(int statusCode, String content) {
                    // The waiting dialog is closed only here, so it stays open until the request
                    // reports completion.
                    SearchRemoteContactActivity.this.waitingHandler.cancel();
                }

                @Override
                public void onFailure(int statusCode) {
                    // A failed request shows the empty view.
                    SearchRemoteContactActivity.this.showResults(null);
                }

                @Override
                public void onSuccess(String content) {
                    AppLog.i2("SearchRemoteContactActivity", "content: " + content);
                    List<UsersExists.Response> list = null;
                    // An empty response body leaves list null, which showResults also treats as no
                    // matches.
                    if (!TextUtils.isEmpty(content)) {
                        list = UsersExists.parseResponseList(content);
                    }

                    SearchRemoteContactActivity.this.showResults(list);
                }
            });
        }

    }


    public static void start(Context context) {
        // Starts the screen with a plain intent that carries no extras.
        Intent intent = new Intent(context, SearchRemoteContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_remote_contacts;
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_search_contact_title;
    }

    @Override
    public void onCreateContentView(View view) {
        super.onCreateContentView(view);
        this.searchBox = (EditText)view.findViewById(R.id.search_box);
        this.resultList = (ListView)view.findViewById(android.R.id.list);
        this.emptyView = (TextView)view.findViewById(android.R.id.empty);
        this.searchBox.setHint(R.string.txt_add_friend_input_keys);
        this.searchBox.setOnKeyListener(this);//搜索框的按键监听
        // Only clearing the box is handled here; typing does not start a search.
        this.searchBox.addTextChangedListener(this.searchTextWatcher);//输入内容清空时隐藏结果列表
        this.searchBox.setInputType(InputType.TYPE_CLASS_TEXT);
        this.searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        this.searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The keyword is trimmed first. Example: "a" gets the too-short toast, 64
                // characters are searched, and 65 get the too-long toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && textView != null) {
                    String keyword = textView.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils2.show(SearchRemoteContactActivity.this, SearchRemoteContactActivity.this.getResources().getString(R.string.txt_please_input_content), 0);
                        return true;
                    }

                    if (keyword.length() < 2) {
                        ToastUtils2.show(SearchRemoteContactActivity.this, SearchRemoteContactActivity.this.getResources().getString(R.string.txt_content_too_short), 0);
                        return true;
                    }

                    if (keyword.length() > 64) {
                        ToastUtils2.show(SearchRemoteContactActivity.this, SearchRemoteContactActivity.this.getResources().getString(R.string.txt_content_too_long), 0);
                        return true;
                    }

                    SearchRemoteContactActivity.startSearch(SearchRemoteContactActivity.this, keyword);
                }

                // Returning true consumes the action even for other action ids.
                return true;
            }
        });
        this.searchAdapter = new UsersExistsAdapter(this, null, R.layout.listitem_search_result_with_icon);
        this.resultList.setAdapter(this.searchAdapter);
        this.resultList.setOnItemClickListener(this);//点击搜索结果，打开用户信息界面
        this.waitingHandler = new WaitingDialogHandler(this);//提示正在搜索的等待框
    }

    //搜索框清空时隐藏结果列表
    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Only an emptied box changes the views; a non-empty edit leaves the old results in
            // place until the next search.
            if (TextUtils.isEmpty(editable.toString())) {
                SearchRemoteContactActivity.this.resultList.setVisibility(View.GONE);
                SearchRemoteContactActivity.this.emptyView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }
    };

    //点击搜索结果，打开用户信息界面
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is a UsersExists.Response; its username and cnname are passed to the
        // profile screen.
        UsersExists.Response response = (UsersExists.Response)parent.getItemAtPosition(position);
        if (response != null) {
            UserPersonalInfoActivity.launchWithNumber(this, response.username, response.cnname);
        }

    }

    //按下回车或搜索键时隐藏键盘并搜索
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacting only to ACTION_DOWN gives one search per key press. This path skips the trim
        // and the length checks of the editor action, though searchUsers still drops an empty
        // string.
        if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodHelper.hideSoftInput(this, this.searchBox);
            String keyword = searchBox.getText().toString();

            ///true代表事件被处理了，不会再被接受，false代表事件没有被处理，接着被响应。
            searchUsers(keyword);
            // True marks the key as handled so it goes no further.
            return true;
        } else {
            return false;
        }

    }
    //将搜索出来结果加到list，并展示
    public void showResults(List<UsersExists.Response> dataList) {
        // For a null or empty list only the visibility changes, so the adapter keeps its earlier
        // items behind the empty view.
        if (dataList != null && dataList.size() > 0) {
            this.resultList.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            this.searchAdapter.setItems(dataList);
        } else {
            this.resultList.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }

    }
}
