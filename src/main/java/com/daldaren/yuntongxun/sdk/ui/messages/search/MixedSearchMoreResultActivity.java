/*
 * Opens a full result list for one search area and search text, and routes taps on its rows.
 * launchWithUsername puts the area, the text and an optional conversation username into the
 * intent. getTitleString reads them back through initData and builds the title. onCreate then
 * creates the adapter from those fields, runs the area's query off the main thread and hands the
 * resulting cursor to the adapter. A tap reads its cursor row and then opens a chat, opens a
 * conversation at a message, reopens this screen scoped to one conversation, or opens a cloud
 * file's details.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.search;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.router.ARouterConstants;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;

import ui.mixedsearch.adapter.MixedSearchCursorAdapter;
import ui.mixedsearch.adapter.SqlLikeEscaper;

public class MixedSearchMoreResultActivity extends BasicToolBarAppComapctActivity {

    private static final String LOG_TAG = "MixedSearchMoreResult";
    private static final int MAX_SUMMARY_LENGTH = 100;

    /**
     * Intent extra keys that launchWithUsername writes and initData reads back; the area is stored
     * as a Serializable enum value.
     */
    public static final String EXTRA_SEARCH_CONSTRAINT = "search_constraint";
    public static final String EXTRA_SEARCH_AREA = "search_area";
    public static final String EXTRA_USERNAME = "username";

    public ListView listView;

    /**
     * Set from the intent by initData. username stays null for a search across all conversations
     * and names one conversation when results are scoped to it, which changes both the query and
     * what a tap on a message row does.
     */
    public SearchArea searchArea;
    public String constraint;
    public String username;

    public MixedSearchCursorAdapter adapter;

    /**
     * Looks up the tapped row as a Cursor through the adapter and branches on searchArea; a null
     * row or an area without a case does nothing.
     */
    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            if (null != cursor) {
                switch (searchArea) {

                    case CONTACTS:
                    case GROUP:
                    case PUBLIC_ACCOUNT:
                        // For contacts, groups and public accounts the EduContacts number column
                        // identifies the chat to open; a row with an empty value is ignored.
                        String encodeUsername = MixedSearchResult.getString(cursor,
                                EduContacts.EDU_CONTACTS_NUMBER);
                        if (!TextUtils.isEmpty(encodeUsername)) {
                            HttpMessageUtils.openMessageActivity(getContextForContact(MixedSearchMoreResultActivity.this), encodeUsername, null);
                        }
                        break;

                    case MESSAGE_RECORD:
                        String asyncUserName = MixedSearchResult.getString(cursor,
                                "username");
                        String messageId = MixedSearchResult.getString(cursor,
                                "_id");
                        // Scoped search: opens the conversation at the tapped message, with the
                        // _id column parsed as an int, and only when both the id and username
                        // columns are non-empty.
                        if (!TextUtils.isEmpty(username)) {
                            if (!TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(asyncUserName)) {
                                HttpMessageUtils.gotoMessagePage(getContextForMessage(MixedSearchMoreResultActivity.this), asyncUserName, Integer.parseInt(messageId));
                            }
                        } else {
                            // 全局搜索时的判断逻辑
                            String countString = MixedSearchResult.getString(cursor,
                                    "message_count");
                            // Global search: each row stands for one conversation, and
                            // message_count says how many of its messages matched. For example "1"
                            // sets single, so the tap jumps straight to that message, while "4"
                            // leaves it false.
                            boolean single = false;
                            if (!TextUtils.isEmpty(asyncUserName) && !TextUtils.isEmpty(countString)) {
                                int count = Integer.parseInt(countString);
                                if (count < 2) {
                                    single = true;
                                } else {
                                    single = false;
                                }
                            }

                            if (!TextUtils.isEmpty(asyncUserName) && single) {
                                HttpMessageUtils.gotoMessagePage(getContextForRecord(MixedSearchMoreResultActivity.this), asyncUserName, Integer.parseInt(messageId));
                            } else if (!TextUtils.isEmpty(asyncUserName)) {
                                MixedSearchMoreResultActivity.launchWithUsername(getContextForOpen(MixedSearchMoreResultActivity.this),
                                        searchArea, constraint, asyncUserName);
                            }
                        }
                        break;
                    case CLOUDFILE:
                        // The row becomes a MixedSearchResult, which is also a disk response and
                        // so can go to the cloud file detail screen directly.
                        MixedSearchResult mixedSearchResult = MixedSearchResult.getCloudFile(cursor);
                        Disk.goToNetDiskfileDetailActivity(mixedSearchResult, ARouterConstants.Entrance.MESSAGE);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void initData() {
        Intent intent = getIntent();
        // The area is cast back from the Serializable extra; username is null when the screen was
        // opened through launch.
        searchArea = (SearchArea) intent.getSerializableExtra(EXTRA_SEARCH_AREA);
        constraint = intent.getStringExtra(EXTRA_SEARCH_CONSTRAINT);
        username = intent.getStringExtra(EXTRA_USERNAME);

    }

    @Override
    public int getTitleStringId() {
        // No title resource id is given here; the title text is built in getTitleString.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mixed_search_more_result;
    }

    @Override
    public String getTitleString() {
        // initData runs only here, so the searchArea, constraint and username values read by
        // initViews and by the query in onCreate come from this call; searchArea is then used
        // without a null check.
        initData();
        String areaName = "";
        // Group and public account names come from PageContentConfig with the matching layout key;
        // every other area uses its string resource directly.
        if (SearchArea.GROUP == searchArea) {
            areaName = PageContentConfig.Companion.getContentText(this, searchArea.areaNameResId, PageContentConfig.Companion.getKEY_GROUP_LAYOUT());
        } else if (SearchArea.PUBLIC_ACCOUNT == searchArea) {
            areaName = PageContentConfig.Companion.getContentText(this, searchArea.areaNameResId, PageContentConfig.Companion.getKEY_PUBLIC_LAYOUT());
        } else {
            areaName = getResources().getString(searchArea.areaNameResId);
        }

        // Joins the more-results label and the area name with " - " between them.
        return String.format("%s - %s", getResources().getString(R.string.mixed_search_more_search_result), areaName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        // The mapper ignores its argument and switches on the searchArea field instead;
        // SINGLE_MESSAGE_RECORD has no case, so it yields a null cursor.
        AsyncTaskMgr.just(searchArea)
                .map(new AsyncTaskMgr.Mapper<SearchArea, Cursor>() {

                    @Override
                    public Cursor apply(SearchArea area) {

                        Cursor result = null;
                        switch (searchArea) {

                            case CONTACTS:
                                result = SqlLikeEscaper.searchContacts(constraint);
                                break;

                            case MESSAGE_RECORD:
                                // username is null for a global search and names one conversation
                                // for a scoped one.
                                result = SqlLikeEscaper.searchMessagesInUser(getContextForQuery(MixedSearchMoreResultActivity.this), constraint, username);
                                break;

                            case GROUP:
                                result = SqlLikeEscaper.searchGroups(constraint);
                                break;

                            case PUBLIC_ACCOUNT:
                                result = SqlLikeEscaper.searchPublicAccounts(constraint);
                                break;
                            case CLOUDFILE:
                                result = SqlLikeEscaper.searchDiskMessages(constraint, -1);
                            default:
                                break;
                        }
                        return result;
                    }
                })
                .observeOnMainBound(this)
                .subscribe(new AsyncTaskMgr.ConsumerCallback<Cursor>() {
                    @Override
                    public void onReceived(Cursor result) {
                        // Hands the query's cursor, which may be null, to the adapter and
                        // refreshes the list.
                        adapter.changeCursor(result);
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.listview);

        // The adapter takes searchArea, constraint and username as they are at this point, so
        // initData must already have run.
        adapter = new MixedSearchCursorAdapter(this, searchArea, constraint, username);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 获取搜索查询的Context
     */
    public static Context getContextForQuery(MixedSearchMoreResultActivity activity) {
        // Returns the activity unchanged. Each getContextFor method below does the same, so every
        // caller in the click and query code gets the activity as its Context.
        return activity;
    }

    /**
     * 获取 打开联系人的Context
     */
    public static Context getContextForContact(MixedSearchMoreResultActivity activity) {
        return activity;
    }

    /**
     * 获取打开聊天会话的Context
     */
    public static Context getContextForMessage(MixedSearchMoreResultActivity activity) {
        return activity;
    }

    /**
     * 获取打开聊天会话历史记录的Context
     */
    public static Context getContextForRecord(MixedSearchMoreResultActivity activity) {
        return activity;
    }

    /**
     * 获取打开页面Context
     */
    public static Context getContextForOpen(MixedSearchMoreResultActivity activity) {
        return activity;
    }

    /**
     * 打开Activity
     */
    public static void launch(final Context context, final SearchArea area, final String constraint) {
        // A null username means the new screen searches across all conversations.
        launchWithUsername(context, area, constraint, null);
    }

    /**
     * 打开Activity
     */
    public static void launchWithUsername(final Context context, final SearchArea area, final String constraint,
                                          final String username) {
        // Returns without starting anything when the context or area is null or the search text is
        // empty, so the screen never opens without an area and text.
        if (null == context) {
            return;
        }

        if (null == area || TextUtils.isEmpty(constraint)) {
            return;
        }

        Intent intent = new Intent(context, MixedSearchMoreResultActivity.class);
        intent.putExtra(EXTRA_SEARCH_AREA, area);
        intent.putExtra(EXTRA_SEARCH_CONSTRAINT, constraint);
        intent.putExtra(EXTRA_USERNAME, username);
        context.startActivity(intent);
    }
}
