/*
 * Runs a combined search screen. Each edit of the search box is debounced, and then the text is
 * searched in local databases through a background Filter. Unless the screen was opened for one
 * user's messages, the text is also sent to a remote contact search. Both paths hand their
 * sections to one MixedSearchAdapter under the same constraint, so whichever answer arrives second
 * is appended to the first. keywords holds the latest typed text and searchKeywords the text last
 * searched, and answers for any other text are dropped.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.search;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.api.MixedSearchRequestBean;
import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.api.mixsearch.MixedSearchResponse;

import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.IdGenerator;
import app.util.ToastUtils2;
import ui.toolbar2.MenuItemHelper;
import ui.toolbar2.InputMethodHelper;
import ui.toolbar2.MenuIconUtils;
import ui.toolbar2.ToolbarIconHelper;
import app.chat.socket.ContactManager;
import ui.mixedsearch.adapter.SqlLikeEscaper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registered with ARouter under this path, so the screen can be opened by route as well as by the
 * start methods.
 */
@Route(path = "/conversation/search")
public class MixedSearchActivity extends BasicAppComapctActivity {
    // 用于内部处理时, 延迟执行
    public class SearchHandler extends Handler {

        public final static int MSG_SEARCH = 1;
        public final static int DELAY_MS = 500;

        /**
         * Removing a pending MSG_SEARCH before posting a new one means only the last edit in any
         * 500 ms window starts a search. Typing a, ab and abc 200 ms apart gives one search for
         * abc, run 500 ms after the last key.
         */
        public void scheduleSearch() {
            removeMessages(MSG_SEARCH);
            sendEmptyMessageDelayed(MSG_SEARCH, DELAY_MS);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SEARCH) {
                // These checks return early in two cases: both texts are empty, or searchKeywords
                // is non-empty and equal to keywords. If the box was emptied after a search, it
                // falls through and the list is cleared below. If nothing was searched yet and
                // text is present, the outer test fails and a search runs.
                if (!TextUtils.isEmpty(searchKeywords) || TextUtils.isEmpty(keywords)) {
                    if (TextUtils.isEmpty(searchKeywords) || searchKeywords.equals(keywords)) {
                        return;
                    }
                }
                // Recording the text before searching lets publishResults and onSuccess reject
                // answers that come back for any other text.
                searchKeywords = keywords;
                if (TextUtils.isEmpty(searchKeywords)) {
                    adapter.updateResults(null, null);
                    return;
                }
                // filter returns at once and queries on the Filter's worker thread, so the remote
                // request below goes out while the local query runs.
                searchFilter.filter(keywords);
                // Remote search is only made on the general screen; with remoteFrom set, only the
                // local query for that user's messages runs.
                if (TextUtils.isEmpty(getRemoteFrom(MixedSearchActivity.this))) {
                    requestRemoteResults(keywords);
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }
    /**
     * Extra names read in onCreate; startWithKeywordsAndRemoteFrom puts extras under the same
     * string values.
     */
    public static final String KEY_KEYWORDS = "keywords";
    public static final String KEY_REMOTE_FROM = "remoteFrom";
    public static final String TAG = "MixedSearchActivity";
    /**
     * User whose messages are searched; null or empty selects the general mixed search.
     */
    private String remoteFrom;

    public static String getRemoteFrom(MixedSearchActivity mixedSearchActivity) {
        return mixedSearchActivity.remoteFrom;
    }

    private void initToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mixed_search);
        MenuIconUtils.getInstance().applyTitleColor(this, toolbar);
        ToolbarIconHelper.getInstance().setDefaultNavigationIcon(toolbar);
        MixedSearchActivity.this.setSupportActionBar(toolbar);
        MenuItemHelper.getInstance().tintButtons(this, toolbar);
        // Back hides the soft keyboard first and posts finish 50 ms later on the toolbar, instead
        // of finishing in the same click.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodHelper.hideSoftInput(MixedSearchActivity.this.activity, MixedSearchActivity.this.searchBox);
                toolbar.postDelayed(new Runnable() {
                    public void run() {
                        MixedSearchActivity.this.finish();
                    }
                }, 50L);
            }
        });
    }


    public Context activity;
    public MixedSearchAdapter adapter;
    /**
     * Latest trimmed text of the search box, updated on every edit.
     */
    public String keywords = null;
    public ListView listView;
    public EditText searchBox;
    /**
     * Text of the last search started; it stays null until the first search.
     */
    public String searchKeywords = null;
    public SearchFilter searchFilter;
    /**
     * Created in initViews on the main thread, so its messages are handled on that thread.
     */
    public SearchHandler searchHandler;

    public static void start(final Context context) {
        startWithKeywords(context, null);
    }

    public static void startWithKeywords(Context context, String keywords) {
        startWithKeywordsAndRemoteFrom(context, keywords, null);
    }

    public static void startWithKeywordsAndRemoteFrom(final Context context, String keywords, String remoteFrom) {
        Intent intent = new Intent(context, MixedSearchActivity.class);
        // Empty keywords or remoteFrom are not put in the intent, so onCreate reads them as null.
        if (!TextUtils.isEmpty(keywords)) {
            intent.putExtra("keywords", keywords);
        }
        if (!TextUtils.isEmpty(remoteFrom)) {
            intent.putExtra("remoteFrom", remoteFrom);
        }
        context.startActivity(intent);
    }

    public class SearchFilter extends Filter {
        public SearchFilter() {

        }

        public Cursor queryCursor(Context context, SearchArea searchArea, CharSequence charSequence) {
            // Returns null for a missing context or area, or for empty text; otherwise it returns
            // the one cursor for the area, which is null for an area with no case below.
            if (context == null || searchArea == null || TextUtils.isEmpty(charSequence)) {
                return null;
            }
            // One row beyond the area's maxCount is requested. MixedSearchAdapter shows its more
            // link only when a section's list is longer than maxCount, so with maxCount 3 the
            // query asks for 4 rows.
            int maxCount = searchArea.maxCount + 1;
            Cursor cursor = null;
            switch (searchArea) {
                case CONTACTS:
                    cursor = SqlLikeEscaper.searchContactsLimited(context, charSequence, maxCount);
                    break;
                case GROUP:
                    cursor = SqlLikeEscaper.searchGroupsLimited(context, charSequence, maxCount);
                    break;
                case PUBLIC_ACCOUNT:
                    cursor = SqlLikeEscaper.searchPublicAccountsLimited(context, charSequence, maxCount);
                    break;
                case MESSAGE_RECORD:
                    cursor = SqlLikeEscaper.searchGroupMessages(context, charSequence, maxCount);
                    break;
                case SINGLE_MESSAGE_RECORD:
                    cursor = SqlLikeEscaper.searchMessagesFromUser(context, charSequence, maxCount, MixedSearchActivity.getRemoteFrom(MixedSearchActivity.this));
                    break;
                case CLOUDFILE:
                    cursor = SqlLikeEscaper.searchDiskMessages(charSequence, maxCount);
                    break;
                default:
                    break;
            }
            if (cursor != null) {
                // Places a fresh cursor on its first row, so readers get it already positioned;
                // with no rows it sits past the end.
                cursor.moveToNext();
            }
            return cursor;
        }

        @Override
        public Filter.FilterResults performFiltering(CharSequence charSequence) {
            AppLog.i2(TAG, "performFiltering searching: " + charSequence);
            Filter.FilterResults filterResults = new Filter.FilterResults();
            List arrayList = new ArrayList(filterResults.count);
            filterResults.values = arrayList;
            int size = 0;
            // With remoteFrom set, only that user's messages are searched and the list is filed
            // under MESSAGE_RECORD, giving at most one section.
            if (!TextUtils.isEmpty(MixedSearchActivity.getRemoteFrom(MixedSearchActivity.this))) {
                Cursor queryCursor = queryCursor(MixedSearchActivity.this.activity, SearchArea.SINGLE_MESSAGE_RECORD, charSequence);
                List messageList = MixedSearchResult.getMessageList(queryCursor, SearchArea.SINGLE_MESSAGE_RECORD.maxCount, charSequence.toString());
                if (messageList != null && messageList.size() > 0) {
                    arrayList.add(new Pair(SearchArea.MESSAGE_RECORD, messageList));
                    size = 1;
                }
                queryCursor.close();
            } else {
                int i = 0;
                // Every area is queried, but only MESSAGE_RECORD and CLOUDFILE cursors are turned
                // into lists here. The other cursors are closed unread, and contacts, groups and
                // public accounts come from requestRemoteResults instead.
                for (SearchArea searchArea : SearchArea.values()) {
                    Cursor queryCursor2 = queryCursor(MixedSearchActivity.this.activity, searchArea, charSequence);
                    if (queryCursor2 != null) {
                        List list = null;
                        if (searchArea == SearchArea.MESSAGE_RECORD) {
                            list = MixedSearchResult.getMessageList(queryCursor2, searchArea.maxCount, charSequence.toString());
                        } else if (searchArea == SearchArea.CLOUDFILE) {
                            list = MixedSearchResult.getCloudFileList(queryCursor2, searchArea.maxCount);
                        }
                        if (list != null && list.size() > 0) {
                            i++;
                            arrayList.add(new Pair(searchArea, list));
                        }
                        queryCursor2.close();
                    }
                }
                size = i;
            }
            filterResults.count = size;
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Runs on the main thread. Results for text that is no longer searchKeywords are
            // dropped, so a slow query for abc cannot replace the list once abcd is being
            // searched.
            if (!TextUtils.equals(MixedSearchActivity.this.searchKeywords, charSequence)) {
                return;
            }
            MixedSearchActivity.this.adapter.updateResults(String.valueOf(charSequence), (List) filterResults.values);
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Because the text is trimmed, adding only spaces leaves keywords equal to
            // searchKeywords, and the handler then skips the search.
            MixedSearchActivity.this.keywords = editable.toString().trim();
            MixedSearchActivity.this.searchHandler.scheduleSearch();
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }
    };


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = this;
        setContentView(R.layout.activity_mixed_search);
        initToolbar();
        Intent intent = getIntent();
        this.keywords = intent.getStringExtra("keywords");
        this.remoteFrom = intent.getStringExtra("remoteFrom");
        // initViews must run before the hint is set, since it assigns searchBox.
        initViews();
        if (!TextUtils.isEmpty(this.remoteFrom)) {
            this.searchBox.setHint(R.string.mixed_search_area_message_record);
        } else if (IdGenerator.useDefaultPageContent()) {
            this.searchBox.setHint(R.string.mixed_search);
        } else {
            // The layout's own hint is passed through getContentText first with the group key and
            // then with the public key, and the result becomes the hint.
            String s = PageContentConfig.Companion.getContentText(searchBox.getHint().toString(), PageContentConfig.Companion.getKEY_GROUP_LAYOUT());
            searchBox.setHint(PageContentConfig.Companion.getContentText(s, PageContentConfig.Companion.getKEY_PUBLIC_LAYOUT()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void initViews() {
        this.listView = findViewById(R.id.listview);
        this.searchBox = findViewById(R.id.search_box);
        this.adapter = new MixedSearchAdapter(this);
        this.listView.setAdapter(this.adapter);
        // afterTextChanged uses searchHandler, which is created two lines later; that order is
        // fine because the watcher only fires on edits made after onCreate.
        this.searchBox.addTextChangedListener(this.textWatcher);
        this.searchFilter = new SearchFilter();
        this.searchHandler = new SearchHandler();
    }

    /**
     * Sends the text to the remote contact search; the answer arrives through the
     * ProcessNotifyInterface callbacks.
     */
    public void requestRemoteResults(final String constraint) {

        ContactManager.getInstance().searchContacts(this, new MixedSearchRequestBean(constraint), new ProcessNotifyInterface() {

            @Override
            public void onFailure(int status) {
                // A failure only shows a toast, and any local results already shown stay in the
                // list.
                ToastUtils2.show(MixedSearchActivity.this, R.string.txt_get_remote_failed);
            }

            @Override
            public void onComplete(int status, @Nullable String content) {

            }

            @Override
            public void onSuccess(@NotNull String result) {
                // Drops answers for text that is no longer searchKeywords.
                if (!TextUtils.equals(MixedSearchActivity.this.searchKeywords, constraint)) {
                    return;
                }
                MixedSearchResponse.MixSearchData data = MixedSearchResponse.Companion.parse(result);
                if (data != null) {
                    List arrayList = new ArrayList();
                    // A section is added for users, teams and public accounts only when that
                    // part's total is above zero.
                    if (!(data.getUser() == null || data.getUser().getTotal() <= 0)) {
                        arrayList.add(new Pair(SearchArea.CONTACTS, data.getUser().getRows()));
                    }
                    if (!(data.getTeam() == null || data.getTeam().getTotal() <= 0)) {
                        arrayList.add(new Pair(SearchArea.GROUP, data.getTeam().getRows()));
                    }
                    if (!(data.getPa() == null || data.getPa().getTotal() <= 0)) {
                        arrayList.add(new Pair(SearchArea.PUBLIC_ACCOUNT, data.getPa().getRows()));
                    }
                    // An answer with no sections leaves the list as it is. Otherwise, when local
                    // results for the same text are already shown, these sections are appended
                    // after them.
                    if (arrayList.size() > 0) {
                        MixedSearchActivity.this.adapter.updateResults(constraint, arrayList);
                    }
                }
            }
        });
    }

}
