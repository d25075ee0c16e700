/*
 * Shows a pull-to-refresh list of work records (logs, instructions and approvals, per the field
 * comments below), filling it first from the local store and then from the server, with paging, a
 * comment bar with an emoji panel, long-press actions and a local search. onResume drives loading:
 * it resets the paging flags, re-reads the active account, and loadData reads cached rows on a
 * background thread. onQueryComplete then shows those rows and calls requestWorks, whose result
 * passes through handleWorkResult and updateEmptyState. The request paths share mutable flags
 * (isLoadingMore, isRefresh, noData, loadFailed) that decide how the adapter merges rows and
 * whether the empty view shows. Adapter callbacks store the touched position and ids in fields, so
 * later async results update the same row.
 */
package com.daldaren.work.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.basicres.emojicon.EmojiconsFragment;
import com.daldaren.basicres.emojicon.emoji.Emojicon;
import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.api.circle.NWorkNews;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.db.room.entity.WorkNews;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.work.R;

import app.commonlib.listener.ItemClickListener;
import app.commonlib.message.ViewStates;
import app.skin.SkinManager;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.FileUtils;
import app.util.SettingsHelper;
import ui.toolbar2.InputMethodHelper;
import ui.toolbar2.MenuIconUtils;
import app.config5.CommonConfig;
import app.circle.comment.listener.EmojiconListener;
import app.forward.ForwardMessageInfo;
import app.keyboard.ListScrollImeHelper;
import app.soltavia.SoltaViaHelper;
import app.ui.tabs.BackPressListener;
import app.ui.tabs.TabSwitchable;
import com.daldaren.basicres.utils.ClipboardHelper;
import app.work.ui.CircleNewsActionListener;
import app.work.ui.OnActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own listener for tab switching, back presses, adapter item actions and emoji panel
 * input, and passes itself to the adapter through setCircleAction, setFragment and updateWorkList.
 */
public class WorkFragment extends BasicNoToolBarFragment implements TabSwitchable
        , BackPressListener, CircleNewsActionListener, OnActionListener,
        EmojiconListener
{
    private static final String TAG = "WorkFragment";

    public static final String CIRCLE_TYPE = "circle_type";
    public static final String KEY_IS_NEW_DAILY = "key_is_new_daily";
    public static final String ENTER_MOBLE_OFFICE = "enter_moble_office";
    public static final String KEY_IS_MY_PUBLISH_OR_OPINION = "key_is_my_Publish_or_Opinion";
    public static final String KEY_JUMP_TO_COMMENT = "key_jump_to_comment";
    /**
     * The TYPE_ values serve both as circleType (which kind of record) and as publishOrOpinionType
     * selectors in loadData and handleWorkResult; PUBLISH_OR_OPINION_VALUE selects the full list
     * for circleType and also turns on the search bar.
     */
    public static final int TYPE_LOG = 1;
    public static final int TYPE_INSTRUCTION = 2;
    public static final int TYPE_APPROVAL = 3;
    public static final int PUBLISH_OR_OPINION_VALUE = 5;
    /**
     * Only results that come back with this request code make onActivityResult re-read the touched
     * row from the local store.
     */
    public static final int REQUEST_CODE_DETAIL = 0x2713;
    public static final int DEFAULT_PAGE_TYPE = TYPE_LOG;

    /**
     * Both factory methods pass this value, and openPublishActivity opens nothing while entrance
     * equals it.
     */
    private static final int ENTRANCE_SEARCH = 2;
    public static final String KEY_ENTRANCE = "entrance";
    public static final String KEY_ARTICLE_ID = "articleId";
    private SipProfile activeProfile = null;
    /**
     * Holds the profile seen at the previous onResume, so refreshProfile can tell that the
     * signed-in account has switched.
     */
    private SipProfile lastProfile = null;
    private String currentUsername = null;
    /**
     * Adapter row last touched by a click, comment, reply or like action; async results such as
     * loadWorkDetail and onActivityResult write into this row, so it must be set before they
     * start.
     */
    private int currentPosition = 0;
    /**
     * Reply id stored by onReplyAction and sent by the remove-comment context item, together with
     * currentShareId.
     */
    private String commentId = null;
    private OnActionListener workListener;
    /*** 是否为移动办公 */
    private boolean isMobileOffice = false;
    /*** 日志、指示、审批公用此类，用于区分 */
    private int circleType = 0;
    /**
     * Set once loadData has started a cache read; later resumes skip the cache and only refresh
     * from the network, unless the account changed.
     */
    public boolean loaded = false;
    /**
     * Stays null until the first refreshProfile; loadData unboxes it, so refreshProfile has to run
     * before loadData, as onResume does.
     */
    private Boolean accountChanged = null;
    /*** 区分“日志”页面的标记 */
    private int publishOrOpinionType = -1;
    /**
     * Initial backing list passed to the adapter when it is first created; later data goes through
     * adapter methods.
     */
    private List<WorkNews> workNewsList = new ArrayList<>();
    private WorkAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshView refreshLayout;
    private ListScrollImeHelper inputPanel;
    private FrameLayout emojiconsContainer;
    private LinearLayout commentSendLayout;
    private EditText editor;
    private Button sendButton;
    private ImageView smileButton;
    /**
     * Record id of the row being commented on or acted on; it is used as the flow id when a
     * comment is removed.
     */
    private String currentShareId;

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Chosen by searchWorks: true shows the general empty image and text, false shows the
     * no-search-result ones.
     */
    private boolean showDefaultEmpty = true;
    /**
     * Inflated at most once by showEmptyView, which then sets it to null so later calls reuse the
     * inflated views.
     */
    public ViewStub emptyViewStub;
    public RelativeLayout searchLayout;
    public boolean initialQuery = false;
    /**
     * Paging flags passed to adapter.updateWorkList: isLoadingMore appends a later page, isRefresh
     * marks a silent refresh after a cached load, and isFirstPage is reset on resume.
     */
    public boolean isLoadingMore = false;
    public boolean isRefresh = false;
    public boolean isFirstPage = false;
    private String searchKeyword = "";
    private boolean searchMode = false;
    private boolean noData = false;
    private boolean loadFailed = false;
    private String pendingReplyId = null;
    /**
     * Rebuilt on each requestWorks call, so no paging id from an earlier call carries over.
     */
    public NWorkNews.RequestGetWorks requestParams;
    private SettingsHelper accountHelper;
    private ClipboardHelper circleHelper;
    /**
     * While true, loadData runs normally; setNeedRefresh(false) makes the next loadData skip once
     * and set it back to true.
     */
    private boolean skipReload = true;
    /**
     * Stays 1 only when the fragment has no arguments; initData overwrites it and stores 0 if the
     * key is absent.
     */
    private int entrance = 1;

    /**
     * Callback for the download context item; it only shows a toast on success or failure.
     */
    public ProcessNotifyInterface resultCallback = new ProcessNotifyInterface() {
        @Override
        public void onFailure(int statusCode) {
            Toast.makeText(getActivity(), R.string.failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String content) {
            Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(int statusCode, String content) {
        }
    };

    /**
     * Builds a fragment for the full list of one record type, opened through the search entrance,
     * so publishing is disabled.
     */
    public static WorkFragment newInstance(int type) {
        final WorkFragment fragment = new WorkFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_IS_MY_PUBLISH_OR_OPINION, PUBLISH_OR_OPINION_VALUE);
        bundle.putBoolean(ENTER_MOBLE_OFFICE, true);
        bundle.putInt(CIRCLE_TYPE, type);
        bundle.putInt(KEY_ENTRANCE, ENTRANCE_SEARCH);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as newInstance but also sets the new-daily flag, which the adapter receives and which
     * hides the options menu.
     */
    public static WorkFragment newDailyInstance(int type) {
        final WorkFragment fragment = new WorkFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_IS_MY_PUBLISH_OR_OPINION, PUBLISH_OR_OPINION_VALUE);
        bundle.putBoolean(ENTER_MOBLE_OFFICE, true);
        bundle.putBoolean(KEY_IS_NEW_DAILY, true);
        bundle.putInt(CIRCLE_TYPE, type);
        bundle.putInt(KEY_ENTRANCE, ENTRANCE_SEARCH);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Parses a server page and stores each parsed record in the local store under the current
     * account, so later cache reads include it; it may return null when parsing yields nothing.
     */
    private List<WorkNews> parseWorkList(String content) {
        List<WorkNews> workNewsList = NWorkNews.parseWorkNewsList(content);
        if (null != workNewsList) {
            int s = workNewsList.size();
            for (int i = 0; i < s; i++) {
                CircleOrWorkDataEM.getManager().updateWorkData(workNewsList.get(i),
                        currentUsername);
            }
        }
        return workNewsList;
    }
    /**
     * Parses a single record and saves it to the local store for the current account before
     * handing it back.
     */
    private WorkNews parseWorkNews(String content){
        WorkNews workNews = NWorkNews.parseWorkNews(content);
        if(null != workNews){
            CircleOrWorkDataEM.getManager().updateWorkData(workNews, currentUsername);
        }
        return workNews;
    }

    /**
     * Called at each resume so a fresh first-page load starts without an earlier failure or empty
     * result showing the empty view.
     */
    private void resetLoadState() {
        initialQuery = false;
        loadFailed = false;
        noData = false;
        isFirstPage = true;
    }

    /**
     * Picks up the active account and gives it to the adapter. accountChanged becomes true only
     * when a previous profile with a username exists and that name differs; on the first resume
     * lastProfile is null, so the result is false.
     */
    private void refreshProfile() {
        activeProfile = SipProfile.getActiveProfile();
        currentUsername = activeProfile.username;
        accountChanged = (null != lastProfile
                && null != lastProfile.username
                && !lastProfile.username.equals(currentUsername));
        lastProfile = activeProfile;
        adapter.setSipProfile(lastProfile);
    }

    /**
     * Merges a server result into the list. A failed load-more falls back to local rows; a 200
     * result updates the adapter and sets noData; any other failure changes nothing here.
     */
    private void handleWorkResult(List<WorkNews> workNewsList, int statusCode) {

        // Matches a load-more that got a null or empty list with a non-200 status, e.g. paging
        // while offline.
        if ((isLoadingMore && ((null != workNewsList && workNewsList.size() == 0)
                || null == workNewsList)) && statusCode != 200) {
            // Fall back to the cached records after a short delay
            AsyncTaskMgr.just(1).delay(100, TimeUnit.MILLISECONDS).map(
                    new AsyncTaskMgr.Mapper<Integer, List<WorkNews>>() {
                        @Override
                        public List<WorkNews> apply(Integer integer) {
                            // Cached rows older than the last row shown are read, so the fallback
                            // continues the page rather than repeating it.
                            long publishTime = adapter.getLastPublishTime();
                            switch (publishOrOpinionType) {
                                case PUBLISH_OR_OPINION_VALUE:
                                    return CircleOrWorkDataEM.getWorkList(circleType, publishTime);
                                case TYPE_LOG:
                                    return CircleOrWorkDataEM.getMyPublishWorkList(currentUsername, circleType, publishTime);
                                case TYPE_INSTRUCTION:
                                    return CircleOrWorkDataEM.getMyOpinionWorkList(currentUsername, circleType, publishTime);
                                case TYPE_APPROVAL:
                                    return CircleOrWorkDataEM.getMyCcWorkList(currentUsername, circleType, publishTime);
                                // Values 6 to 8 have no paged cache query here, so for the daily
                                // lists the fallback appends nothing.
                                default:
                                    return null;
                            }
                        }
                    }).observeOnMainBound(this).subscribe(
                    new AsyncTaskMgr.ConsumerCallback<List<WorkNews>>() {
                        @Override
                        public void onReceived(final List<WorkNews> workNewsList2) {
                            // onQueryComplete sees isLoadingMore still true, so it appends these
                            // rows without starting another request.
                            onQueryComplete(workNewsList2);
                        }
                    });
        } else {
            if (statusCode == 200) {
                if ((null != workNewsList && workNewsList.size() == 0)
                        || null == workNewsList) {
                    // no new data
                    if (!isLoadingMore) {
                        noData = true;
                    } else {
                        noData = false;
                    }
                } else {
                    noData = false;
                }
                // Handed to the adapter even when empty, so a refresh with no rows is also
                // applied.
                adapter.updateWorkList(isLoadingMore, isRefresh, workNewsList, this);
                if ((null != workNewsList && workNewsList.size() > 0)) {
                    // The new-content flag is cleared only while this tab is visible, so a hidden
                    // tab keeps its badge until setCurrentTabVisible.
                    if (isCurrentTabVisible()) {
                        CommonConfig.SharePrefs.ShareOperation.markMobileOfficeHasUpdate(false);
                    }
                    // Asks the data manager for the latest work id after new rows arrive.
                    CircleOrWorkDataEM.getManager().getWorkMaxId(getActivity(), null);
                }
            }
        }
    }

    public boolean isCurrentTabVisible() {
        return isCurrentTabVisible;
    }

    /**
     * On becoming visible, clears a pending new-content flag and asks for the latest work id,
     * matching what handleWorkResult does for a visible tab.
     */
    public void setCurrentTabVisible(boolean currentTabVisible) {
        isCurrentTabVisible = currentTabVisible;
        if (currentTabVisible && CommonConfig.SharePrefs.ShareOperation.isMobileOfficeHasUpdate()) {
            CommonConfig.SharePrefs.ShareOperation.markMobileOfficeHasUpdate(false);
            CircleOrWorkDataEM.getManager().getWorkMaxId(getActivity(), null);
        }
    }

    // Shows the comment input bar
    private void showSendLayout() {
        commentSendLayout.setVisibility(View.VISIBLE);
    }

    // Hides the empty view and shows the list
    private void showList() {
        if (null != emptyLayout) {
            emptyLayout.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        refreshLayout.setEnabled(true);
    }

    /**
     * Shows the empty layout in place of the list, inflating the stub on the first call only.
     */
    private void showEmptyView() {
        if (null != emptyViewStub) {
            emptyLayout = (LinearLayout) emptyViewStub.inflate().findViewById(R.id.llyt_empty);
            emptyImage = (ImageView) emptyLayout.findViewById(R.id.iv_empty_view);
            emptyText = (TextView) emptyLayout.findViewById(R.id.tv_empty_txt);
            emptyImage.setImageResource(R.drawable.ic_no_work);
            emptyText.setText(R.string.txt_work_no_data);
            emptyViewStub = null;
        }
        // The images set at inflation are replaced here, so what shows depends only on
        // showDefaultEmpty.
        if (showDefaultEmpty) {
            emptyImage.setImageResource(R.drawable.img_share_empty);
            emptyText.setText(R.string.txt_work_no_data);
        } else {
            emptyImage.setImageResource(R.drawable.work_no_search_content);
            emptyText.setText(R.string.txt_work_no_search_data);
        }
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Pull-to-refresh is disabled while the empty view shows. showList turns it back on.
        refreshLayout.setEnabled(false);
    }

    /**
     * Shows the empty view when the first page came back empty, or on a failed first-page load in
     * search mode. E.g. a 200 first page with 0 rows sets noData, while an empty later page keeps
     * the list.
     */
    private void updateEmptyState() {
        if ((!isLoadingMore && searchMode && loadFailed) || noData) {
            showEmptyView();
        } else {
            showList();
        }
    }

    /**
     * Picks the publish screen for a record type: 1 and 3 first open a sub-type picker, and every
     * other type goes straight to the editor.
     */
    private void openPublishActivity(int type) {
        Intent intent = null;
        if (entrance == ENTRANCE_SEARCH) {
            // Publishing is not offered from this entrance
            return;
        }
        if (type == TYPE_LOG) {
            intent = new Intent(getActivity(), SelectLogTypeActivity.class);
        } else if (type == TYPE_APPROVAL) {
            intent = new Intent(getActivity(), SelectApproveTypeActivity.class);
        } else {
            intent = new Intent(getActivity(), WriteWorkActivity.class);
        }
        intent.putExtra(CIRCLE_TYPE, type);
        startActivity(intent);

    }

    /**
     * Runs in onCreateView, before onViewCreated builds the adapter, so newDailyMode is set in
     * time for the adapter constructor.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            entrance = bundle.getInt(KEY_ENTRANCE);
            circleType = bundle.getInt(CIRCLE_TYPE, TYPE_LOG);
            newDailyMode = bundle.getBoolean(KEY_IS_NEW_DAILY, false);
            publishOrOpinionType = bundle.getInt(KEY_IS_MY_PUBLISH_OR_OPINION, 0);
            isMobileOffice = bundle.getBoolean(ENTER_MOBLE_OFFICE, false);
        }
    }

    /**
     * Creates the adapter only once; the field outlives a recreated view, so rows and listeners
     * carry over to the new RecyclerView.
     */
    private void setupRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new WorkAdapter(getActivity(), workNewsList, newDailyMode);
            adapter.setCircleAction(this);
            adapter.setFragment(this);
        }

        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts a load on resume. The first load, or the first after an account switch, reads cached
     * rows in the background; later loads skip the cache and refresh straight from the server.
     */
    private void loadData() {
        // Consumes a single skip requested by setNeedRefresh(false), e.g. when returning from a
        // screen that already updated the list.
        if (!skipReload){
            skipReload = true;
            return ;
        }
        isLoadingMore = false;
        if (loaded && !accountChanged) {
            isRefresh = true;
            requestWorks(null, null);
            return;
        }
        // The cache query runs off the main thread, and observeOnMainBound delivers the result on
        // the main thread tied to this fragment.
        AsyncTaskMgr.just(1).map(
                new AsyncTaskMgr.Mapper<Integer, List<WorkNews>>() {
                    @Override
                    public List<WorkNews> apply(Integer integer) {

                        List<WorkNews> workNewsList = null;
                        switch (publishOrOpinionType) {
                            case PUBLISH_OR_OPINION_VALUE:
                                workNewsList = CircleOrWorkDataEM.getWorkList(circleType);
                                break;
                            case TYPE_LOG:
                                workNewsList = CircleOrWorkDataEM.getMyPublishWorkList(currentUsername,
                                        circleType);
                                break;
                            case TYPE_INSTRUCTION:
                                workNewsList = CircleOrWorkDataEM.getMyOpinionWorkList(currentUsername,
                                        circleType);
                                break;
                            case 3:
                                workNewsList = CircleOrWorkDataEM.getMyCcWorkList(currentUsername,
                                        circleType);
                                break;
                            case 6:
                                workNewsList = CircleOrWorkDataEM.getMyDaily(0);
                                break;
                            case 7:
                                workNewsList = CircleOrWorkDataEM.getMyDaily(1);
                                break;
                            case 8:
                                workNewsList = CircleOrWorkDataEM.getMyDaily(2);
                                break;
                            default:
                                return null;
                        }


                        return workNewsList;
                    }
                }).observeOnMainBound(this).subscribe(
                new AsyncTaskMgr.ConsumerCallback<List<WorkNews>>() {
                    @Override
                    public void onReceived(final List<WorkNews> workNewsList) {
                        onQueryComplete(workNewsList);
                    }
                });
        // Set as soon as the query is queued, not when it completes.
        loaded = true;
    }

    /**
     * Ends either the pull-down spinner or the load-more footer, whichever is active.
     */
    public void stopRefreshing() {
        if (refreshLayout == null) {
            return;
        }
        // Deferred by 10 ms through the view's message queue, so it runs after the current state
        // changes of the refresh view.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.stopRefresh();
                } else {
                    refreshLayout.setLoading(false);
                }
            }
        }, 10);

    }


    /**
     * Fetches one page from the server; a null maxId requests the first page, otherwise rows after
     * that id, and count defaults to 10, which updateLoadMoreState compares against.
     */
    private void requestWorks(String maxId, String count) {
        if (null == count) {
            count = "10";
        }

        // Cleared so a previous empty result cannot keep the empty view up while this request is
        // in flight.
        noData = false;
        requestParams = new NWorkNews.RequestGetWorks();
        if (!TextUtils.isEmpty(maxId)) {
            requestParams.maxId = maxId;
        }
        requestParams.requestCount = Integer.parseInt(count);
        // A circleType of 0 sends no type filter.
        if (circleType > 0) {
            requestParams.type = circleType;
        }
        // For logs only, the daily selectors 6, 7 and 8 become logType 0, 1 and 2.
        if (circleType == 1 && publishOrOpinionType == 6) {
            requestParams.logType = 0;
        } else if (circleType == 1 && publishOrOpinionType == 7) {
            requestParams.logType = 1;
        } else if (circleType == 1 && publishOrOpinionType == 8) {
            requestParams.logType = 2;
        }
        CircleOrWorkDataEM.getManager().getWorkNews(publishOrOpinionType, getActivity(), requestParams,
                new ProcessNotifyInterface() {
                    @Override
                    public void onFailure(int statusCode) {

                    }

                    @Override
                    public void onSuccess(String content) {

                    }

                    @Override
                    public void onComplete(int statusCode, String content) {
                        // All handling happens in onComplete; the failure and success callbacks of
                        // this request are left empty.
                        stopRefreshing();
                        List<WorkNews> workNewsList = new ArrayList<WorkNews>();
                        // Empty content keeps an empty list; parseWorkList may still turn
                        // non-empty content into null.
                        if (!TextUtils.isEmpty(content)) {
                            workNewsList = parseWorkList(content);
                        }
                        // Load-more state is updated only on 200, so a failed request leaves the
                        // footer as it was.
                        if (statusCode != 200) {
                            loadFailed = true;
                        } else {
                            updateLoadMoreState(workNewsList);
                        }
                        // handleWorkResult must run before updateEmptyState, because it sets
                        // noData.
                        handleWorkResult(workNewsList, statusCode);
                        updateEmptyState();
                    }
                });
    }

    /**
     * Looks up the views in the inflated layout; it runs first in onCreateView, since every later
     * setup step uses these fields.
     */
    private void bindViews(View v) {
        refreshLayout = (SwipeRefreshView) v.findViewById(R.id.swiperefreshLayout);
        recyclerView = (RecyclerView) v.findViewById(R.id.sns_artist_list);
        commentSendLayout = (LinearLayout) v.findViewById(R.id.comment_send_layout);
        editor = (EditText) v.findViewById(R.id.embedded_text_editor);
        sendButton = (Button) v.findViewById(R.id.send_button);
        emptyViewStub = (ViewStub) v.findViewById(R.id.viewstub_empty_view);
        emojiconsContainer = (FrameLayout) v.findViewById(R.id.emojicons);
        smileButton = (ImageView) v.findViewById(R.id.smile_button);
        searchLayout = (RelativeLayout) v.findViewById(R.id.rel_search);
        //Setting the search click listener
        v.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WorkSearchActivity.class);
                intent.putExtra(CIRCLE_TYPE, circleType);
                startActivity(intent);
            }
        });
    }

    /**
     * Toggles the comment bar for a row: if the keyboard or comment bar is already up it is
     * dismissed, otherwise the bar opens for a reply with the keyboard shown.
     */
    @Override
    public void onCommentAction(int position, View view, View popupView, NCircleNews.Comments groupComment,
                                NCircleNews.Comments childComment, String shareId, String headPortraitId, String userId, int packIdType) {
        if (inputPanel.isKeyboardOrCommentVisible()) {
            InputMethodHelper.hideSoftInput(getActivity().getApplicationContext(), sendButton);
            // The bar is hidden and the draft cleared only when some view has focus and is
            // attached to a window.
            if (getActivity().getCurrentFocus() != null
                    && getActivity().getCurrentFocus().getWindowToken() != null) {
                commentSendLayout.setVisibility(View.GONE);
                editor.getText().clear();
            }
        } else {
            // Stores the row and record id before the bar opens, so the later send and remove
            // actions target this row.
            currentPosition = position;
            currentShareId = String.valueOf(shareId);
            // Lets the input helper keep the tapped row in view above the keyboard.
            inputPanel.notifyItemBound(position, view, popupView);
            String replier = "";
            String replyerName = "";
            if (childComment != null) {
                replier = childComment.replier;
                replyerName = childComment.cnname;
            }
            // The hint stays blank when the comment being answered was written by the current
            // user; otherwise it reads @ plus that commenter's name.
            if (currentUsername.equals(replier)) {
                showSendLayout();
                editor.requestFocus();
                InputMethodHelper.showSoftInput(getActivity().getApplicationContext(), editor);
                editor.setHint("");
                editor.setText("");
                emojiconsContainer.setVisibility(View.GONE);
            } else {
                showSendLayout();
                editor.requestFocus();
                InputMethodHelper.showSoftInput(getActivity().getApplicationContext(), editor);
                editor.setHint("@" + replyerName);
                editor.setText("");
                emojiconsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When the pager hides this page, the keyboard is hidden and the comment bar closed and
     * cleared, so no draft stays open on an invisible page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hide the comment input when the page gets hidden
        if (circleType != 0 && !isVisibleToUser && commentSendLayout
                .getVisibility() == View.VISIBLE) {
            ((InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            commentSendLayout.setVisibility(View.GONE);
            editor.getText().clear();
        }
    }

    /**
     * Turns on load-more and the list footer only when a page is full. E.g. 10 rows means more may
     * follow, 7 rows or null means the end was reached.
     */
    public void updateLoadMoreState(final List<WorkNews> data) {
        if (refreshLayout == null) {
            return;
        }
        if (data != null && data.size() >= Integer.valueOf(
                Integer.parseInt("10"))) {
            refreshLayout.setEnableLoadMore(true);
            adapter.setHasFootView(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
            adapter.setHasFootView(false);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        if (editor != null) {
            EmojiconsFragment.backspace(editor);
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (editor != null) {
            EmojiconsFragment.input(editor, emojicon);
        }
    }

    /**
     * Removes the like on a record through the data manager with code 4, then reloads that record
     * so the row shows the new state.
     */
    @Override
    public void onTextClick(final int position, final String shareId) {
        currentPosition = position;
        // cancel good to news, update the news data
        CircleOrWorkDataEM.getManager()
                .cancleGood(4, getActivity(), shareId, new ProcessNotifyInterface() {
                    @Override
                    public void onFailure(int i) {
                        AppLog.e2(TAG, "statusCode: " + i);
                    }

                    @Override
                    public void onSuccess(String s) {
                        loadWorkDetail(shareId, true, false);
                    }

                    @Override
                    public void onComplete(int i, String s) {

                    }
                });
    }

    /**
     * Opens the detail screen for the row; hasFile is true whenever the record has a file list
     * object, even an empty one.
     */
    @Override
    public void onShareClick(int position, View view, String contentId, String headPortraitId,
                             String userId) {
        WorkNews workNews = adapter.getWorkNews(position);
        boolean hasFile = false;
        if (workNews.fileList != null) {
            hasFile = true;
        }
        WorkInfoActivity.openWorkDetail(getActivity(), workNews.id, hasFile,
                workNews.type, REQUEST_CODE_DETAIL, true);
    }

    /**
     * Id of the record that onActivityResult re-reads from the local store after the detail screen
     * returns.
     */
    public String activeWorkId = "";

    /**
     * Stores the target of the download context item, which is used only when it reports isValid.
     */
    public void setContextData(ForwardMessageInfo contextData) {
        this.contextData = contextData;
    }

    /**
     * Only records ids; the remove-comment context item later uses them, so this must be called
     * before that menu is used.
     */
    @Override
    public void onReplyAction(int position, String replyId, String contentId) {
        currentPosition = position;
        commentId = replyId;
        currentShareId = contentId;
    }

    /**
     * After the detail screen returns OK, re-reads activeWorkId from the local store in the
     * background and updates the row at currentPosition if a record was found.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_DETAIL)) {
            AsyncTaskMgr.just(1).map(
                    new AsyncTaskMgr.Mapper<Integer, WorkNews>() {
                        @Override
                        public WorkNews apply(Integer integer) {
                            return CircleOrWorkDataEM.getWorkDetail(activeWorkId);
                        }
                    }).observeOnMainBound(this).subscribe(
                    new AsyncTaskMgr.ConsumerCallback<WorkNews>() {
                        @Override
                        public void onReceived(final WorkNews news) {
                            if (news != null) {
                                adapter.updateItem(
                                        currentPosition, news, false, false);
                            }
                        }
                    });
        }
    }

    /**
     * Consumes the back press only to close an open comment bar; otherwise it returns false so the
     * host handles it.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = false;
        if (inputPanel != null && inputPanel.isCommentSendLayoutVisible()) {
            inputPanel.setCommentSendLayoutVisible(false);
            result = true;
        }
        return result;
    }

    /**
     * Scrolls back to the top when the host triggers this action.
     */
    @Override
    public void onAction() {
        AppLog.d2(TAG, "OnGetLastNewsFromRemote");
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Mobile-office pages return 0 (no title); otherwise the title follows circleType, with any
     * other value using the all-records title.
     */
    @Override
    public int getTitleStringId() {
        if (isMobileOffice)
            return 0;
        if (circleType == TYPE_LOG) {
            return R.string.txt_my_log;
        } else if (circleType == TYPE_INSTRUCTION) {
            return R.string.txt_my_instruction;
        } else if (circleType == TYPE_APPROVAL) {
            return R.string.txt_my_approval;
        } else {
            return R.string.txt_my_all;
        }
    }

    /**
     * Sends an addGood request with code 4 for the record and, on success, reloads it into the
     * current row like onTextClick does.
     */
    @Override
    public void onDeleteAction(int position, final String shareId) {
        currentShareId = shareId;
        currentPosition = position;
        CircleOrWorkDataEM.getManager()
                .addGood(4, getActivity(), shareId, new ProcessNotifyInterface() {
                    @Override
                    public void onComplete(int i, String s) {
                        AppLog.d2(TAG, "statusCode: " + i + "---content: " + s);
                    }

                    @Override
                    public void onFailure(int i) {
                        AppLog.e2(TAG, "statusCode: " + i);
                    }

                    @Override
                    public void onSuccess(String s) {
                        loadWorkDetail(shareId, true, false);
                    }
                });
    }


    @Override
    public boolean isCurrentTab() {
        return currentTabSelected;
    }

    /**
     * When this tab becomes current and the circle unread flag is set, clears the flag and asks
     * for the latest circle id.
     */
    @Override
    public void markCurrentTab(boolean isCurrentTab) {
        currentTabSelected = isCurrentTab;
        if (isCurrentTab && CommonConfig.SharePrefs.ShareOperation.isCircleUnread()) {
            CommonConfig.SharePrefs.ShareOperation.markCircleHasUpdate(false);
            CircleOrWorkDataEM.getManager().getCircleMaxId(getActivity(), null);
        }
    }

    /**
     * Passing false makes the next loadData, normally the next resume, skip its load once.
     */
    public void setNeedRefresh(boolean needed) {
        skipReload = needed;
    }

    private boolean currentTabSelected = false;
    private boolean isCurrentTabVisible = false;


    /**
     * Handles long-press menu items. It returns false while the page is not visible, so a hidden
     * page does not handle an item meant for the visible one.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String text = circleHelper.getCopyText();
        if (!getUserVisibleHint()) {
            return false;
        }
        switch (item.getItemId()) {
            // Item ids are compared as plain numbers: 1 copy, 11 collect, 8 download, 3 remove
            // comment; any other id falls through to the superclass.
            case 1:
                // copy content to clipboard
                circleHelper.copyText("", text);
                return true;
            case 11:
                SoltaViaHelper.getInstance().collectWithDialog(getActivity());
                return true;
            case 8:
                // If the context data is missing or invalid, the item is not consumed and falls to
                // the superclass.
                if (contextData != null && contextData.isValid() && getUserVisibleHint()) {
                    Disk.downloadFile(getActivity(), contextData.url, FileUtils
                                    .getFileName(contextData.localPath)
                            , resultCallback);
                    return true;
                }
                break;
            case 3:
                NWorkNews.RemoveComment removeComment = new NWorkNews.RemoveComment();
                NCircleNews.RemoveComment removeLocalComment = new NCircleNews.RemoveComment();
                removeComment.commentId = commentId;
                removeComment.flowId = currentShareId;
                // The request is sent only when both the record id and the comment id are known;
                // on success the comment is removed from the row at currentPosition.
                if (!TextUtils.isEmpty(removeComment.flowId) && !TextUtils.isEmpty(commentId)) {
                    CircleOrWorkDataEM.getManager()
                            .removeComents(4, getActivity(), removeComment, removeLocalComment,
                                    new ProcessNotifyInterface() {
                                        @Override
                                        public void onComplete(int i, String s) {
                                        }

                                        @Override
                                        public void onSuccess(String s) {
                                            adapter.removeComment(
                                                    currentPosition, commentId);
                                        }

                                        @Override
                                        public void onFailure(int i) {

                                        }
                                    });
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Gets the clipboard and settings helpers once per fragment, before any view or menu uses
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        circleHelper = ClipboardHelper.getInstance(getActivity());
        accountHelper = SettingsHelper.getInstance(getActivity());
    }

    private boolean newDailyMode = false;

    /**
     * Daily pages return early, without calling the superclass; pages other than the full list
     * replace the menu with the publish menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No toolbar menu in the daily tab
        if (newDailyMode) {
            return;
        }
        if (PUBLISH_OR_OPINION_VALUE != publishOrOpinionType) {
            menu.clear();
            inflater.inflate(R.menu.circle_toolbar_menus, menu);
            MenuIconUtils.setMenuItemIcon(
                    menu, R.id.circle_publish, R.drawable.share_create_circle_selector);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Setup order matters: views are bound first, then arguments are read, since the search bar
     * visibility and listeners below depend on publishOrOpinionType and circleType.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_work, container, false);
        bindViews(v);
        initData();
        if (PUBLISH_OR_OPINION_VALUE == publishOrOpinionType) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshView.
                OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads the first page as a normal, non-silent load.
                isLoadingMore = false;
                isRefresh = false;
                requestWorks(null, null);
            }
        });
        refreshLayout.setOnLoadListener(new SwipeRefreshView.LoadListener() {
            @Override
            public void onLoadMore() {
                AppLog.d2(TAG, "onPullUpToRefresh");
                // A null last id means no rows are shown, and then no load-more request is sent.
                String lastId = adapter.getLastId();
                if (lastId != null) {
                    isLoadingMore = true;
                    isRefresh = false;
                    isFirstPage = false;
                    requestWorks(lastId, null);
                }
            }
        });
        editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset the smile button when the edit field is clicked
                smileButton.setBackgroundResource(R.drawable.chat_icon_smiles_normal);
            }
        });

        // The helper coordinates the keyboard, comment bar and emoji panel with list scrolling; it
        // is used by the comment, smile-button and back-press handlers.
        inputPanel = new ListScrollImeHelper(getActivity(), recyclerView, commentSendLayout,
                emojiconsContainer, null);
        workListener = this;
        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Clears the adapter's see-more keys and stops event delivery before the view goes away; the
     * adapter itself is kept.
     */
    @Override
    public void onDestroyView() {
        adapter.clearSeeMoreKeys();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The publish item opens the publish screen for the current record type.
        if (id == R.id.circle_publish) {
            openPublishActivity(circleType);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the comment bar and keyboard when leaving, and stops keyboard tracking until onResume
     * adds it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        commentSendLayout.setVisibility(View.GONE);
        InputMethodHelper.hideSoftInput(getActivity().getApplicationContext(), sendButton);
        inputPanel.removeSoftKeyboardStateListener();
        // Shows the tab bar again after 200 ms, once the keyboard has had time to close.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ViewStates.TabHostVisibility(true));
            }
        }, 200);

        // Reset the "see more" state of the adapter items
        List<String> key = adapter.getSeeMoreKeys();
        if (key != null && key.size() > 0) {
            for (int i = 0, s = key.size(); i < s; i++) {
                adapter.markSeeMore(key.get(i), false);
            }
        }
    }

    /**
     * Order is needed: the spinner is stopped and the flags reset, refreshProfile sets
     * accountChanged and gives the adapter its account, and only then does loadData read them.
     */
    @Override
    public void onResume() {
        super.onResume();
        stopRefreshing();
        resetLoadState();
        refreshProfile();
        loadData();
        inputPanel.addSoftKeyboardStateListener();

    }

    /**
     * Long-press download target set through setContextData and read by context item 8.
     */
    public ForwardMessageInfo contextData;

    /**
     * Builds the adapter once the view exists and attaches the list and input listeners that need
     * it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();

        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Stores the row so onActivityResult updates it after the detail screen returns.
                currentPosition = position;
                WorkInfoActivity.openWorkDetails(getActivity(), adapter.getWorkList(), position,
                        REQUEST_CODE_DETAIL);
            }
        });
        smileButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emoji panel open: hide it right before the keyboard opens and switch the button
                // back to its smile image.
                if (emojiconsContainer
                        .getVisibility() == View.VISIBLE) {
                    inputPanel.postPendingPreOpen(new
                            Runnable() {
                        @Override
                        public void run() {
                            smileButton.setBackgroundResource
                                    (R.drawable.chat_icon_smiles_normal);
                            emojiconsContainer.setVisibility(View.GONE);
                        }
                    });
                    InputMethodHelper.showSoftInput(getActivity().getApplicationContext(),
                            editor);
                } else {
                    // Emoji panel closed: hide the keyboard, show the panel once the keyboard has
                    // closed, then let the helper retry scrolling the target row into view.
                    InputMethodHelper.hideSoftInput(getActivity().getApplicationContext(), sendButton);
                    inputPanel.postPendingPreClose(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable
                                    .im_text);
                            smileButton.setBackgroundDrawable
                                    (drawable);
                            emojiconsContainer.setVisibility(View.VISIBLE);
                        }
                    });
                    inputPanel.onKeyboardClosedAction(new
                            Runnable() {
                                @Override
                                public void run() {
                                    inputPanel.retryScroll();
                                }
                            });
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Any touch on the list closes the comment bar and clears the draft; returning
                // false lets the list still scroll and handle clicks.
                if (e.getAction() == MotionEvent.ACTION_DOWN
                        && commentSendLayout
                        .getVisibility() == View.VISIBLE) {
                    InputMethodHelper.hideSoftInput(getActivity().getApplicationContext(), sendButton);
                    commentSendLayout.setVisibility(View.GONE);
                    editor.getText().clear();
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // Resets the smile button image on every layout pass while the panel is hidden, however
        // the panel was closed.
        emojiconsContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (emojiconsContainer.getVisibility()
                                == View.GONE) {
                            smileButton.setBackgroundResource(R.drawable
                                    .chat_icon_smiles_normal);
                        }
                    }
                });
    }

    /**
     * Shows local search results in place of the list; load-more is turned off because search
     * results are not paged from the server here.
     */
    public void onSearchComplete(final List<WorkNews> data) {
        updateLoadMoreState(null);
        adapter.setWorkList(data);
        stopRefreshing();
        if (data.isEmpty()) {
            showEmptyView();
        } else {
            showList();
        }
    }

    /**
     * Shows cached rows, then, unless this was a load-more fallback, starts the server request for
     * the first page, so cache and network loads run in sequence.
     */
    public void onQueryComplete(List<WorkNews> data) {
        AppLog.d2(TAG, "onQueryComplete size " + (data != null ? data.size() : 0));
        AppLog.d2(TAG, "onQueryComplete data---> " + data);
        updateLoadMoreState(data);
        adapter.updateWorkList(isLoadingMore, isRefresh, data, this);
        stopRefreshing();
        if (!isLoadingMore) {
            requestWorks(null, null);
        }
    }

    /**
     * Delivered on the main thread. The row is replaced only if the position is still in range and
     * still holds the same record id, so a list that changed since the event was posted is not
     * corrupted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWorkNews(ViewStates.WorkNewsItem workNewsItem) {
        if (workNewsItem.position < adapter.getWorkList().size()) {
            if (adapter.getWorkList().get(workNewsItem.position).id.equals(
                            workNewsItem.workNews.id)) {
                adapter.getWorkList().set(workNewsItem.position, workNewsItem.workNews);
                adapter.notifyItemChanged(workNewsItem.position);
            }
        }
    }

    /**
     * Filters records in the local store in the background for the current account; searchAll
     * ignores the file type and location filters.
     */
    public void searchWorks(final String keyword, final int offset, final int
            limit, final int fileType, final int fileLocation, final boolean
                                    searchAll) {
        AsyncTaskMgr.just(1).map(
                new AsyncTaskMgr.Mapper<Integer, List<WorkNews>>() {
                    @Override
                    public List<WorkNews> apply(Integer integer) {
                        // The general empty view is shown only for an unfiltered search, e.g. an
                        // empty keyword, fileType -1, fileLocation -1 and searchAll true; any
                        // keyword or filter shows the no-result view.
                        showDefaultEmpty = (TextUtils.isEmpty(keyword) && fileType == -1 && fileLocation == -1 && searchAll);
                        if (searchAll) {
                            return CircleOrWorkDataEM.filterWorkList(currentUsername,
                                    keyword, offset, limit);
                        } else {
                            return CircleOrWorkDataEM.filterWorkList(currentUsername
                                    , keyword, offset, limit, fileType, fileLocation);
                        }
                    }
                }).observeOnMainBound(this).subscribe(
                new AsyncTaskMgr.ConsumerCallback<List<WorkNews>>() {
                    @Override
                    public void onReceived(final List<WorkNews> workNewsList) {
                        onSearchComplete(workNewsList);
                    }
                });
    }

    /**
     * Fetches one record from the server, saves it locally and replaces the row at
     * currentPosition; the two flags are passed unchanged to adapter.updateItem.
     */
    public void loadWorkDetail(String shareId, final boolean isupdate, final
    boolean islastposition) {
        // View Details refresh
        CircleOrWorkDataEM.getManager().getAWorkDataList(getActivity(), shareId,
                new ProcessNotifyInterface() {
                    @Override
                    public void onFailure(int i) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        AppLog.d2(TAG, "content: " + s);
                        if (!TextUtils.isEmpty(s)) {
                            WorkNews news = parseWorkNews(s);
                            // The file list arrives as a string and is parsed into objects only
                            // when it is not empty.
                            if (!TextUtils.isEmpty(news.filesList)) {
                                news.fileList = NWorkNews.parseNewWorkDataList(news.filesList);
                            }
                            adapter.updateItem
                                    (currentPosition, news, isupdate,
                                            islastposition);
                        }
                    }

                    @Override
                    public void onComplete(int i, String s) {

                    }
                });
    }
}
