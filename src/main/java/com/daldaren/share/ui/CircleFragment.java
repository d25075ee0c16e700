/*
 * Shows a pull-to-refresh, paginated feed of circle posts for the work circle, the user's own
 * space (spaceType 6) or another user's space (spaceType 7), and handles likes, comments, forwards
 * and deletes locally before the server sees them. onCreateView binds views and reads arguments,
 * onViewCreated wires the adapter and the comment bar, and onResume resets paging state, refreshes
 * the active profile and calls loadCircleData. That path either reads cached posts from the
 * database and then asks the server, or asks the server directly; requestCircleNews feeds the
 * response through parseCircleList and notifyCircleResult into NewCircleAdapter. Each local edit
 * updates the row, the database through CircleOrWorkDataEM, and a CircleCache entry saved by
 * CircleCacheUtils. Adapter callbacks store the target row in currentPosition and currentShareId,
 * which the send button, onActivityResult and the context menu read later, so those fields must
 * still point at the same post.
 */
package com.daldaren.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.basicres.emojicon.EmojiconsFragment;
import com.daldaren.basicres.emojicon.emoji.Emojicon;
import com.daldaren.basicres.widgets.SwipeRefreshView;
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.db.room.entity.CircleCache;
import com.daldaren.component.commonlib.db.room.entity.CircleData;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.CircleCacheUtils;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.share.R;
import com.daldaren.component.commonlib.wdiget.recyclerview.RecycleViewDivider;

import app.circle.comment.listener.CommentInputListener;
import app.circle.comment.listener.EmojiconListener;
import app.soltavia.SoltaViaHelper;
import app.forward.ForwardMessageInfo;
import app.keyboard.ListScrollImeHelper;
import app.router2.WorkRouter;
import app.ui.tabs.BackPressListener;
import app.ui.tabs.TabSwitchable;
import com.daldaren.basicres.utils.ClipboardHelper;
import app.config5.CommonConfig;
import app.commonlib.listener.ItemClickListener;
import app.commonlib.message.ViewStates;
import app.skin.SkinManager;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import org.greenrobot.eventbus.EventBus;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.SettingsHelper;
import app.util.ToastUtils2;
import ui.toolbar2.InputMethodHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the tab and back-press contracts of the host plus the adapter's action callbacks, so
 * NewCircleAdapter calls back into this fragment for every like, comment, forward, delete and
 * visibility action on a row.
 */
public class CircleFragment extends BasicNoToolBarFragment implements TabSwitchable, BackPressListener, NewCircleAdapter.CircleActionListener, NewCircleAdapter.OnNewCircleListener, CommentInputListener, EmojiconListener {

    private static final String TAG = "CircleFragment";
    /**
     * 是否是从移动办公打开的
     */
    public static final String KEY_ENTER_MOBLE_OFFICE = "enter_moble_office";

    /**
     * Argument key that newInstanceForSpace sets to false for space views.
     */
    public static final String KEY_NEED_SHOW_NEW_CIRCLE = "need_show_new_circle";

    /**
     * Value of publishMode under which loadCircleData reads cached posts from the database;
     * initData also uses it as the fallback when the argument is missing.
     */
    public static final int DEFAULT_PUBLISH_MODE = 0;

    /**
     * Backing list handed to the adapter when it is first built; later data reaches the adapter
     * through setCircleData, addCircle and the update calls.
     */
    private List<CircleData> circleDataList = new ArrayList<>();

    private RecyclerView recyclerView;
    private NewCircleAdapter adapter;
    private SwipeRefreshView swipeRefreshView;
    /**
     * Active profile loaded in refreshSipProfile; its username identifies the current user for
     * likes, comments and own-space requests, so it must be set before any of those run.
     */
    private SipProfile sipProfile = null;
    /**
     * Profile from the previous resume, compared with the current one to detect an account switch.
     */
    private SipProfile lastSipProfile = null;
    /**
     * Stays null until the first refreshSipProfile; loadCircleData unboxes it, so
     * refreshSipProfile has to run before loadCircleData, which onResume does.
     */
    private Boolean isAccountChanged = null;
    private String currentUsername = null;
    /**
     * Row index of the post the last adapter callback targeted; the send button, onActivityResult
     * and the delete-comment menu all act on this row.
     */
    private int currentPosition = 0;
    /**
     * Comment chosen by onCommentMenuCreate; the delete-comment menu action matches comments
     * against it.
     */
    private String currentCommentId = null;
    /**
     * Post id paired with currentPosition; the send button only writes a comment when it is
     * non-empty, and onActivityResult reloads this post from the database.
     */
    private String currentShareId;
    /**
     * Cache type for like and unlike entries; onGood and onCancelGood tell the two apart with
     * setGood(true) and setGood(false).
     */
    private static final int GOOD_CACHE_TYPE = 2;
    /**
     * Supplies the text for the Copy context action.
     */
    private ClipboardHelper contextMenuHelper;
    /**
     * Registered in onCreate only when the fragment has arguments; stays null otherwise, so
     * onDestroy skips unregistering.
     */
    private BroadcastReceiver updateReceiver;

    private ListScrollImeHelper keyboardHelper;
    private FrameLayout emojiconsContainer;
    private LinearLayout commentSendLayout;
    private EditText editText;
    private Button sendButton;
    /**
     * Trimmed editor text taken on each send; empty text shows a toast instead of posting.
     */
    private String commentDraft = null;

    /**
     * 是否已经加载过分享信息
     */
    public boolean hasLoaded = false;

    /**
     * True while a pull-up request for older posts runs; notifyCircleResult uses it to append rows
     * and to fall back to the database when that request fails.
     */
    public boolean isLoadingMore = false;

    /**
     * Set when loadCircleData goes straight to the server for an already-loaded feed.
     */
    public boolean isRefreshing = false;

    /**
     * 是否是获取第一页
     */
    public boolean isFirstPage = false;

    /**
     * Set when a result or broadcast has already changed the list, so the next onResume skips its
     * reload; onPause clears it again.
     */
    public boolean needsRefresh = false;

    /**
     * Callback for the save-to-cloud context action; it only toasts success or failure.
     */
    public ProcessNotifyInterface shareCallback  = new ProcessNotifyInterface() {
        @Override
        public void onSuccess(String content) {
            Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(int statusCode) {
            Toast.makeText(getActivity(), R.string.failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(int statusCode, String content) {
        }
    };
    /**
     * Item chosen by the last onItemSelected; the save-to-cloud action reads its url and
     * localPath.
     */
    public ForwardMessageInfo contextData;


    /**
     * 发表模式，默认为 {@link #DEFAULT_PUBLISH_MODE}
     */
    private int publishMode = -1;

    /**
     * 获取来源空间：6 为我的空间，7 为他人空间
     */
    public int spaceType = -1;


    /**
     * 发表类型
     */
    private int shareType = 1;

    private boolean isNoMore = false;

    /**
     * 文章列表为空，
     */
    private boolean isEmpty = false;
    /**
     * 当前文章列表是否加载出错
     */
    private boolean hasError = false;

    /**
     * 他人空间的用户号码
     */
    private String phoneNumber = "";

    private boolean enterMobleOffice = false;

    /**
     * 判断是否要在 {@link CircleFragment#onResume()} 方法中初始化数据
     */
    private boolean shouldLoadOnResume = true;
    /**
     * Set by markCurrentTab; when true, a non-empty server page also clears the circle unread
     * flag.
     */
    private boolean isCurrentTab;

    /**
     * item 点击查看回复、评论详情
     */
    public static final String KEY_ARTICLE_ID = "articleId";

    /**
     * Picks the title from the arguments: mobile-office entry gives 0, spaceType 6 gives the
     * my-space title, 7 the personal-space title, and any other value the work-circle title.
     */
    @Override
    public int getTitleStringId() {
        return enterMobleOffice ? 0 :
                spaceType == 6 ? R.string.txt_my_space :
                        spaceType == 7 ? R.string.txt_personal_space :
                                R.string.txt_work_circle;
    }

    /**
     * Runs after onCreateView, so every bound view and keyboardHelper exist here;
     * setupRecyclerView must come first because it creates the adapter that the item click
     * listener is set on.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                openShareInfo(position, false);
            }
        });


        // Toggles between the emoji panel and the soft keyboard; the panel visibility and icon
        // change are posted through keyboardHelper, tied to the keyboard opening or closing,
        // rather than applied at once.
        smileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Panel showing: queue hiding it and restoring the smile icon, then open the
                // keyboard on the editor.
                if (emojiconsContainer.getVisibility() == View.VISIBLE) {
                    keyboardHelper.postPendingPreOpen(new Runnable() {
                        @Override
                        public void run() {
                            smileButton.setBackgroundResource(R.drawable.chat_icon_smiles_normal);
                            emojiconsContainer.setVisibility(View.GONE);
                        }
                    });
                    InputMethodHelper.showSoftInput(
                            CircleFragment.this.getActivity().getApplicationContext(), editText);
                } else {
                    // Panel hidden: close the keyboard, queue showing the panel with the text
                    // icon, and retry the list scroll once the keyboard is closed.
                    InputMethodHelper.hideSoftInput(
                            CircleFragment.this.getActivity().getApplicationContext(), sendButton);
                    keyboardHelper.postPendingPreClose(new Runnable() {
                        @Override
                        public void run() {
                            Drawable i = SkinManager.getInstance().getDrawable(R.drawable.im_text);
                            smileButton.setBackgroundDrawable(i);
                            emojiconsContainer.setVisibility(View.VISIBLE);
                        }
                    });
                    keyboardHelper.onKeyboardClosedAction(new Runnable() {
                        @Override
                        public void run() {
                            keyboardHelper.retryScroll();
                        }
                    });
                }
            }
        });

        // Dragging the list closes an open comment bar and discards its unsent text; returning
        // false lets RecyclerView still handle the scroll itself.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        if (commentSendLayout.getVisibility() == View.VISIBLE) {
                            InputMethodHelper.hideSoftInput(
                                    CircleFragment.this.getActivity().getApplicationContext(), sendButton);
                            commentSendLayout.setVisibility(View.GONE);
                            editText.getText().clear();
                        }
                        break;
                    }
                }
                return false;
            }
        });
        /**
         * 发表评论
         */
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a comment locally: it is shown and stored at once with a generated id, and
                // a CircleCache entry records it.
                commentDraft = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(commentDraft)) {
                    InputMethodHelper.hideSoftInput(
                            CircleFragment.this.getActivity().getApplicationContext(), sendButton);
                    commentSendLayout.setVisibility(View.GONE);
                    // The editor's hint, when present, becomes a prefix of the stored text; for
                    // example hint "Re:" and text "ok" give "Re: ok".
                    String hint = editText.getHint().toString();
                    hint = TextUtils.isEmpty(hint) ? "" : hint + " ";
                    hint += commentDraft;
                    // currentShareId is only filled by an earlier item callback, so a send with no
                    // target post just clears the editor.
                    if (!TextUtils.isEmpty(commentDraft)
                            && !TextUtils.isEmpty(currentShareId)
                            ) {

                        // Reads the row chosen by the last callback and creates its comment list
                        // on first use so the add below cannot hit null.
                        CircleData tempShare = (CircleData) adapter.getItem(currentPosition);
                        if (tempShare.comments == null) {
                            tempShare.comments = new ArrayList<>();
                        }

                        // The display name comes from the cached caller info for the current user.
                        CallerInfo callerInfo = CallerInfo.getCallerInfoFromCache(getActivity(), sipProfile.username);

                        NCircleNews.Comments comments = new NCircleNews.Comments();
                        // Locally generated id marked localComment; CirCleUpdateReceiver can later
                        // swap an old comment id for a new one through updateCommentId.
                        comments.id = HttpMessageUtils.generateUuid();
                        comments.cnname = callerInfo.name;
                        comments.content = hint;
                        comments.replier = sipProfile.username;
                        comments.localComment = true;
                        // Timestamp in epoch milliseconds, stored as a string.
                        comments.replierTime = System.currentTimeMillis() + "";
                        tempShare.comments.add(comments);
                        // The database is written before the row is redrawn, so a later reload
                        // from the database keeps the new comment.
                        CircleOrWorkDataEM.getManager().updateCircleData(tempShare, sipProfile.username);
                        adapter.updateComment(currentPosition, tempShare);
                        // Cache type 3 with setGood(true) and the comment text; the delete-comment
                        // menu uses the same type with setGood(false) and the comment id.
                        CircleCache cache = new CircleCache(currentShareId, 3);
                        cache.setContent(hint);
                        cache.setComment_id(comments.id);
                        cache.setGood(true);
                        CircleCacheUtils.saveCache(getActivity(), cache);
                    }
                    editText.getText().clear();
                } else {
                    ToastUtils2.show(getActivity(),
                            getResources().getString(R.string.txt_content_can_not_null), Toast.LENGTH_SHORT);
                }
            }
        });

        // Resets the smile icon whenever a layout pass finds the emoji panel gone, covering panel
        // hides that do not go through the smile button.
        emojiconsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int visibility = emojiconsContainer.getVisibility();
                if (visibility == View.GONE) {
                    smileButton.setBackgroundResource(R.drawable.chat_icon_smiles_normal);
                }
            }
        });

    }


    /**
     * 打开分享文章
     *
     * @param position 如果需要查看文章详情，这个值为分享所在列表位置
     * @param jump2Bbs 是否需要让 {@link ShareInfoActivity} 页面跳转到 点赞列表
     */

    private void openShareInfo(int position, boolean jump2Bbs) {
        // Records the row and post id first, because onActivityResult uses them to refresh this
        // row when the detail screen returns.
        currentPosition = position;
        Intent intent = new Intent(getActivity(), ShareInfoActivity.class);
        CircleData tempShare = (CircleData) adapter.getItem(position);
        currentShareId = tempShare.id;
        // Posts whose localType is 1 also travel whole as a parcelable under KEY_PICK_UP_ARTICLE,
        // alongside the id.
        if (tempShare.localType == 1) {
            intent.putExtra(KEY_PICK_UP_ARTICLE, tempShare);
        }
        intent.putExtra(KEY_ARTICLE_ID, currentShareId);
        intent.putExtra(KEY_JUMP_TO_GOOD, jump2Bbs);
        intent.putExtra("type", tempShare.type);
        intent.putExtra("key_work_for_share", true);//用于区分分享评论、回复工作圈评论、回复
        startActivityForResult(intent, REQUEST_CODE_SHARE_INFO);
    }

    /**
     * Looks up every view this fragment touches; onCreateView calls it before initData and before
     * any listener is set.
     */
    private void bindViews(View view) {
        swipeRefreshView = (SwipeRefreshView) view.findViewById(R.id.swiperefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.sns_artist_list);
        commentSendLayout = (LinearLayout) view.findViewById(R.id.comment_send_layout);
        editText = (EditText) view.findViewById(R.id.embedded_text_editor);
        sendButton = (Button) view.findViewById(R.id.send_button);
        emptyViewStub = (ViewStub) view.findViewById(R.id.viewstub_empty_view);
        emojiconsContainer = (FrameLayout) view.findViewById(R.id.emojicons);
        smileButton = (ImageView) view.findViewById(R.id.smile_button);
    }

    /**
     * 发表新分享
     */

    public void openWriteShare() {
        // Opens the editor for the current share type; the new post comes back through
        // onActivityResult under REQUEST_CODE_WRITE_SHARE.
        Intent intent = new Intent(getActivity(), WriteShareActivity.class);
        intent.putExtra("key_is_share_or_visit", shareType);
        startActivityForResult(intent, REQUEST_CODE_WRITE_SHARE);
    }

    /**
     * 跳转到分享类型的工作圈界面
     *
     * @param shareType 分享类型
     * @return {@link CircleFragment}
     */

    public static CircleFragment newInstanceByShareType(int shareType) {
        // The share type is read back by initData as shareType.
        Bundle mBundle = new Bundle();
        CircleFragment mFragment = new CircleFragment();
        mFragment.setArguments(mBundle);
        mBundle.putInt("key_is_share_or_visit", shareType);
        return mFragment;
    }

    /**
     * 由路由地址直接获取fragment。
     */
    public static CircleFragment newInstanceByRouterPath(String routerPath){
        // Only the router path is stored, so initData falls back to its defaults: shareType 1,
        // publishMode 0 and spaceType -1, which loads the work circle.
        CircleFragment mFragment = new CircleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_arouter_path",routerPath);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * 用于访问个人空间（我的或他人的）的 CircleFragment
     */
    public static CircleFragment newInstanceForSpace(int spaceType, String phoneNumber) {
        // Sets spaceType 6 or 7; for 7 the phone number becomes the username of every server
        // request.
        CircleFragment mFragment = new CircleFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("key_is_my_or_other_space", spaceType);
        mBundle.putString("phoneNumber", phoneNumber);
        mBundle.putString("key_arouter_path", "/share/mySpaceActivity");
        mBundle.putBoolean(KEY_NEED_SHOW_NEW_CIRCLE,false);
        mFragment.setArguments(mBundle);
        return mFragment;

    }

    /**
     * Parses a server page; every post is written to the database except in another user's space,
     * and each post's first file string is parsed into its file field, so with files ["a","b"]
     * only "a" is parsed. Returns null when parsing yields null.
     */
    private List<CircleData> parseCircleList(String result) {
        List<CircleData> parseResult;
        parseResult = NCircleNews.parseCircleDataList(result);
        if (parseResult != null) {
            final int size = parseResult.size();
            for (int index = 0; index < size; index++) {

                if (spaceType != 7) {
                    CircleOrWorkDataEM.getManager().updateCircleData(parseResult.get(index), currentUsername);
                }
                CircleData tempShare = parseResult.get(index);
                if (tempShare != null) {
                    String[] files = tempShare.files;
                    if (files != null && files.length > 0) {
                        NCircleNews.File fileObj = NCircleNews.parseFile(files[0]);
                        if (fileObj != null) {
                            tempShare.file = fileObj;
                        }
                    }
                }
            }
        }
        return parseResult;
    }

    /**
     * Reads the arguments with defaults: shareType 1, publishMode DEFAULT_PUBLISH_MODE, spaceType
     * -1 and enterMobleOffice false; without arguments the field initial values stay.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareType = bundle.getInt("key_is_share_or_visit", 1);
            publishMode = bundle.getInt("key_is_my_Publish_or_Opinion", DEFAULT_PUBLISH_MODE);
            spaceType = bundle.getInt("key_is_my_or_other_space", -1);
            phoneNumber = bundle.getString("phoneNumber");
            enterMobleOffice = bundle.getBoolean(KEY_ENTER_MOBLE_OFFICE, false);
        }
    }

    /**
     * Listens for a server-confirmed circle update and a locally published circle;
     * CirCleUpdateReceiver handles both actions.
     */
    private BroadcastReceiver registerCircleReceiver() {
        BroadcastReceiver broadcastReceiver = new CirCleUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter("com.daldaren.yuntongxun.sdk.update_circle");
        intentFilter.addAction("com.daldaren.yuntongxun.sdk.update_local_circle");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        return broadcastReceiver;
    }

    public ViewStub emptyViewStub;
    private LinearLayout emptyView;

    private ImageView smileButton;

    /**
     * The adapter is built only once, so a recreated view reuses the same adapter and its rows;
     * rows are split by a 5 dp divider.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL, DeviceUtils.dpToPx(getActivity(), 5), getResources().getColor(R.color.color_f5f5f5)));
        if (adapter == null) {
            adapter = new NewCircleAdapter(0, getActivity(), circleDataList);
            adapter.setCircleAction(this);
            adapter.setCircleFragment(this);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Removes the row and the database record for the post.
     */
    private void removeShareItem(String id, int position) {

        adapter.removeItem(position);
        CircleOrWorkDataEM.deleteCircleById(id);
    }

    /**
     * 向服务器请求 获取最新分享数据
     */
    private void loadCircleData() {
        // Another user's space is never cached, so it always goes straight to the server.
        if (spaceType == 7) {
            requestCircleNews(null, null);
        } else {
            // A false shouldLoadOnResume skips exactly one load and re-arms itself for the next
            // resume.
            if (!shouldLoadOnResume) {
                shouldLoadOnResume = true;
            } else {
                // 工作圈下拉刷新，不从数据库获取动态信息
                if (hasLoaded && !isAccountChanged) {
                    // Already loaded for the same account: only the server is asked.
                    isRefreshing = true;
                    requestCircleNews(null, null);
                } else {
                    // First load or account switch: cached posts are read off the main thread and
                    // onQueryComplete then shows them and asks the server for fresh data.
                    AsyncTaskMgr.just(1)
                            .map(new AsyncTaskMgr.Mapper<Integer, List<CircleData>>() {
                                @Override
                                public List<CircleData> apply(Integer integer) {
                                    // Own space reads the current user's published posts; the work
                                    // circle reads the general list from time 0; any other
                                    // publishMode yields null.
                                    if (publishMode == DEFAULT_PUBLISH_MODE) {
                                        if (spaceType == 6) {
                                            return CircleOrWorkDataEM.
                                                    getPublishCircleList(currentUsername, shareType);
                                        }
                                        if (spaceType != 6 && spaceType != 7) {
                                            return CircleOrWorkDataEM.getCircleList(0,
                                                    shareType);
                                        }
                                    }
                                    return null;
                                }
                            })
                            .observeOnMainBound(this)
                            .subscribe(new AsyncTaskMgr.ConsumerCallback<List<CircleData>>() {
                                @Override
                                public void onReceived(List<CircleData> circleDataList) {
                                    onQueryComplete(circleDataList, false);
                                }
                            });
                    // Set right away rather than when the query ends, so the next resume takes the
                    // server-only branch.
                    hasLoaded = true;
                }
            }
        }
    }

    /**
     * 发起网络请求
     */
    private void requestCircleNews(String maxId, String requestCount) {
        // Defaults to a page of 10; maxId is only given by load-more, as the id of the last shown
        // post, so a null maxId asks for the newest page.
        if (requestCount == null) {
            requestCount = "10";
        }
        isEmpty = false;

        requestGetNews = new NCircleNews.RequestGetNews();
        if (!TextUtils.isEmpty(maxId)) {
            requestGetNews.maxId = maxId;
        }

        /**加载更多时，仍然是10条。*/
        requestGetNews.requestCount = Integer.parseInt(requestCount);
        requestGetNews.type = shareType;

        // Own space requests the current user's posts, another user's space requests phoneNumber's
        // posts, and the work circle leaves username unset.
        if (spaceType == 6
        ) {
            requestGetNews.username = sipProfile.username;
        } else if (spaceType == 7) {
            requestGetNews.username = phoneNumber;
        }
        // Only onComplete does any work; it receives both the status and the response body.
        CircleOrWorkDataEM.getManager().getCircleNews(spaceType, getActivity(), requestGetNews, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(int status) {
            }

            @Override
            public void onComplete(int status, String result) {

                // Stops the refresh or load-more indicator before the result is processed.
                finishRefreshing();
                List<CircleData> parseResult = new ArrayList<>();
                // An empty body or "[]" keeps the empty list without parsing; parsing itself may
                // return null, which the code after this treats like an empty page.
                if (!TextUtils.isEmpty(result) && !"[]".equals(result)) {
                    parseResult = parseCircleList(result);
                }
                // Any status other than 200 marks an error; the load-more decision and the cache
                // clearing only follow a 200 response.
                if (status != 200) {
                    hasError = true;
                } else {
                    // An empty first page of the shared circle from the server means nothing
                    // remains, so the locally cached circles are cleared to match.
                    if (isFirstPage && spaceType != 6 && spaceType != 7
                            && (parseResult == null || parseResult.size() == 0)) {
                        CircleOrWorkDataEM.deleteAllCircle();
                    }
                    updateLoadMore(parseResult);

                }
                // The result is always passed on, even after an error, because notifyCircleResult
                // falls back to the database for a failed load-more.
                notifyCircleResult(parseResult,status);
                updateListVisibility();
            }
        });

    }

    /**
     * Posted with a 10 ms delay and stops whichever indicator is active: the pull-down spinner if
     * it is spinning, otherwise the load-more footer.
     */
    public void finishRefreshing() {
        if (swipeRefreshView == null) {
            return;
        }
        swipeRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshView.isRefreshing()) {
                    swipeRefreshView.stopRefresh();
                } else {
                    swipeRefreshView.setLoading(false);
                }
            }
        }, 10);
    }

    /**
     * 当前列表是否为空
     */
    private void updateListVisibility() {
        // Outside another user's space the empty view is considered on isEmpty or on a finished
        // error state; in another user's space only on isEmpty. Otherwise the list is shown.
        if (spaceType != 7) {
            if (((!isLoadingMore && isNoMore && hasError) || isEmpty)
            ) {
                updateEmptyView();
                return;
            }
        } else {
            if (spaceType == 7 && isEmpty) {
                updateEmptyView();
                return;
            }
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Decides by the adapter's row count, not by the flags: zero rows shows the placeholder and
     * disables the swipe gestures, any rows restore the list and enable them.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            // The stub is inflated on first use and then set to null, because a ViewStub can only
            // be inflated once; later calls reuse emptyView.
            if (emptyViewStub != null) {
                // 显示emptyview
                View inflate = emptyViewStub.inflate();
                emptyView = (LinearLayout) inflate.findViewById(R.id.llyt_empty);
                emptyViewStub = null;
            }
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            swipeRefreshView.setEnabled(false);
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefreshView.setEnabled(true);
        }
    }

    /**
     * Rebuilt by each requestCircleNews call.
     */
    public NCircleNews.RequestGetNews requestGetNews;

    /**
     * 重置分享获取参数
     */
    private void resetLoadState() {
        // Runs on every resume before loading, so the next server response is treated as the first
        // page and earlier error and empty states are forgotten.
        hasError = false;
        isEmpty = false;
        isFirstPage = true;
    }

    /**
     * A deleted comment cannot be replied to, so the detail screen opens instead.
     */
    @Override
    public void onReplyComment(final int position, View sharePraise, View shareComment, final NCircleNews.Comments comment, final NCircleNews.Comments comments, final String id, final String from, final String fromName) {
        if (comment.delFlag) {
            openShareInfo(position, false);
            return;
        }
        this.currentPosition = position;
        this.currentShareId = id;
        final String replyTo = comment.replier;
        String replyToName = comment.cnname;
        // Replying to one's own comment sends an empty target name.
        if (currentUsername.equals(replyTo)) {
            replyToName = "";
        }

        CircleData tempShare = (CircleData) adapter.getItem(this.currentPosition);
        // Uses REQUEST_CODE_SHARE_INFO so the row is reloaded from the database in
        // onActivityResult when the comment screen returns.
        WorkRouter.openLogComment(getActivity(), this.currentShareId, replyTo, replyToName, tempShare.carbonCopy, REQUEST_CODE_SHARE_INFO);
    }

    /**
     * Stores the target row and post, then opens the comment screen with the post's carbonCopy
     * list; the result also comes back under REQUEST_CODE_SHARE_INFO.
     */
    @Override
    public void onCommentClick(int position, View itemView, String shareId, String publisherName, String publisherCnname) {
        this.currentPosition = position;
        this.currentShareId = shareId;
        CircleData tempShare = (CircleData) adapter.getItem(position);
        WorkRouter.openLogCommentWithVisible(getActivity(), shareId, tempShare.carbonCopy, REQUEST_CODE_SHARE_INFO);
    }

    @Override
    public void onShareVisibleClick(final int position, final CircleData shareInfo) {
        // Opens the visibility list for the post, passing its id and localType.
        ShareVisibleFriendActivity.start(getActivity(), shareInfo.id, shareInfo.localType);
    }

    @Override
    public void onItemSelected(ForwardMessageInfo contextData) {
        this.contextData = contextData;
    }

    /**
     * Forwarding republishes the post's content, type and only its first file with toOrg set,
     * after a confirmation dialog.
     */
    @Override
    public void onForward(CircleData tempShare) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final NCircleNews.RequestPublish requestPublish = new NCircleNews.RequestPublish();
        requestPublish.content = tempShare.content;
        requestPublish.type = tempShare.type;
        requestPublish.toOrg = true;
        String[] files = tempShare.files;
        if (files != null && files.length > 0) {

            String file = files[0];

            List<String> lstFiles = new ArrayList<>();
            lstFiles.add(file);
            requestPublish.files = (lstFiles.toArray(new String[lstFiles.size()]));
        }

        final Dialog alertDialog = new Dialog(activity, R.style.throw_share_draft_dialog_style);
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(R.layout.throw_share_draft_dialog, null, false);
        Button ok = (Button) contentView.findViewById(R.id.ok);
        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        TextView title = (TextView) contentView.findViewById(R.id.dialog_title);
        TextView desc = (TextView) contentView.findViewById(R.id.dialog_desc);
        // Type 4 posts get their own dialog title and description strings; every other type shares
        // one pair.
        if (4 == tempShare.type) {
            title.setText(R.string.sdk_share_forward_visit_dialog_title);
            desc.setText(R.string.sdk_share_forwrad_visit_dialog_desc);
        } else {
            title.setText(R.string.sdk_share_forward_dialog_title);
            desc.setText(R.string.sdk_share_forwrad_dialog_desc);
        }

        alertDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams windowParams = alertDialog.getWindow().getAttributes();
        // Dialog width is 96% of the screen width, truncated; a 1080 px screen gives 1036 px.
        windowParams.width = (int) ((activity.getResources().getDisplayMetrics().widthPixels) * 0.96);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Confirming builds the new post locally under a fresh id instead of waiting for
                // the server, and saves a type 1 cache entry holding the request as JSON.
                CircleCache circleCache = new CircleCache(HttpMessageUtils.generateUuid(), 1);
                circleCache.setGood(true);
                circleCache.setContent(JsonUtils.toJson(requestPublish));
                CircleData circleData = CircleOrWorkDataEM.getManager().processToCircleNews(getActivity(), 1,
                        circleCache.getCircle_id(), requestPublish, CircleFragment.this.currentUsername);
                // Another user's space does not show the current user's posts, so the forwarded
                // copy is not added to this list.
                if (7 != spaceType) {
                    addNewCircle(circleData);
                }
                CircleCacheUtils.saveCache(getActivity(), circleCache);

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    public static final int REQUEST_CODE_SHARE_INFO = 10011;
    public static final int REQUEST_CODE_WRITE_SHARE = 10012;
    public static final String KEY_WRITE_SHARE = "key_write_share";

    /**
     * 点赞
     *
     * @param position 点击的位置，列表中第几个
     * @param authorId 分享id
     */
    @Override
    public void onGood(int position, final String authorId) {
        this.currentShareId = authorId;
        this.currentPosition = position;
        CircleData tempShare = (CircleData) adapter.getItem(position);
        if (tempShare == null) {
            return;
        }
        NCircleNews.Goods goods = new NCircleNews.Goods();
        CallerInfo callerInfo = CallerInfo.getCallerInfoFromCache(getActivity(), sipProfile.username);
        goods.cnname = callerInfo.name;
        goods.headUrl = callerInfo.avatar;
        goods.replier = sipProfile.username;
        goods.replierTime = System.currentTimeMillis() + "";
        // The like list is created on first use.
        if (tempShare.goods == null) {
            tempShare.goods = new ArrayList<>();
        }
        tempShare.goods.add(goods);
        CircleOrWorkDataEM.getManager().updateCircleData(tempShare, currentUsername);
        adapter.updateGood(position, tempShare);
        CircleCache cache = new CircleCache(authorId, GOOD_CACHE_TYPE);
        cache.setGood(true);
        CircleCacheUtils.saveCache(getActivity(), cache);
    }

    /**
     * 取消点赞，工作圈
     *
     * @param position 点击的位置，列表中第几个
     * @param authorId 分享id
     */

    @Override
    public void onCancelGood(int position, final String authorId) {
        this.currentPosition = position;
        final CircleData tempShare = (CircleData) adapter.getItem(position);
        if (tempShare == null) {
            return;
        }
        List<NCircleNews.Goods> list = tempShare.goods;
        int size = list.size();
        for (int z = 0; z < size; z++) {
            NCircleNews.Goods tempGoods = list.get(z);
            if (sipProfile.username.equals(String.valueOf(tempGoods.replier))) {
                list.remove(z);
                break;
            }
        }
        CircleOrWorkDataEM.getManager().updateCircleData(tempShare, currentUsername);

        adapter.updateGood(position, tempShare);
        CircleCache cache = new CircleCache(authorId, GOOD_CACHE_TYPE);
        cache.setGood(false);
        CircleCacheUtils.saveCache(getActivity(), cache);
    }


    @Override
    public void onContentCollapse(int position) {
        recyclerView.scrollToPosition(position);

    }

    @Override
    public void onGoodListClick(int position) {
        openShareInfo(position, true);
    }


    @Override
    public void onCommentMenuCreate(int position, String commentId, String authorId) {
        this.currentPosition = position;
        this.currentCommentId = commentId;
        this.currentShareId = authorId;
    }


    @Override
    public void onEmojiconBackspaceClicked() {
        if (editText != null) {
            EmojiconsFragment.backspace(editText);
        }
    }

    @Override
    public void markCurrentTab(boolean active) {
        isCurrentTab = active;
        if (isCurrentTab) {
            // 清除工作圈通知
            if (CommonConfig.SharePrefs.ShareOperation.isCircleUnread()) {
                CommonConfig.SharePrefs.ShareOperation.markCircleHasUpdate(false);
                CircleOrWorkDataEM.getManager().getCircleMaxId(getActivity(), null);

            }
        }
    }

    @Override
    public boolean isCurrentTab() {
        return isCurrentTab;
    }

    @Override
    public boolean onBackPressed() {
        if (keyboardHelper != null && keyboardHelper.isCommentSendLayoutVisible()) {
            keyboardHelper.setCommentSendLayoutVisible(false);
            return true;
        }
        return false;
    }

    /**
     * 判断是否要在 {@link CircleFragment#onResume()} 方法中初始化数据
     *
     * @param needLoad false,不需要， true 需要
     */
    public void setNeedLoadOnResume(boolean needLoad) {
        this.shouldLoadOnResume = needLoad;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The update receiver is only registered when arguments exist; each static factory here
        // sets arguments.
        super.onCreate(savedInstanceState);
        contextMenuHelper = ClipboardHelper.getInstance(getActivity());

        storage = SettingsHelper.getInstance(getActivity(), CommonConfig.SharePrefs.INSTANCE);
        if (getArguments() != null) {
            updateReceiver = registerCircleReceiver();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_friends_circle, container, false);
        // bindViews runs before initData and before any listener, since both use the bound views.
        bindViews(view);
        initData();
        // Pull-down starts over from the newest page: first-page mode, no maxId.
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoadingMore = false;
                isRefreshing = false;
                isFirstPage = true;
                CircleFragment.this.requestCircleNews(null, null);
            }
        });
        // Pull-up asks for posts older than the last shown one; a null last id, as with an empty
        // list, requests nothing.
        swipeRefreshView.setOnLoadListener(new SwipeRefreshView.LoadListener() {
            @Override
            public void onLoadMore() {
                AppLog.d2(TAG, "onPullUpToRefresh");
                final String getLastCircleId = adapter.getLastIdOfCircleData();
                if (getLastCircleId != null) {
                    isLoadingMore = true;
                    isRefreshing = false;
                    isFirstPage = false;
                    CircleFragment.this.requestCircleNews(getLastCircleId, null);
                }
            }
        });
        // Tapping the editor restores the smile icon.
        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                smileButton.setBackgroundResource(R.drawable.chat_icon_smiles_normal);
            }
        });
        // Created last, since it needs the list, the comment bar and the emoji panel that
        // bindViews found.
        keyboardHelper = new ListScrollImeHelper(getActivity(), recyclerView, commentSendLayout, emojiconsContainer, null);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        finishRefreshing();
        // needsRefresh means a result or broadcast already updated the list, so the reload is
        // skipped; otherwise state is reset, the profile refreshed, then data loaded, in that
        // order.
        if (!needsRefresh) {
            resetLoadState();
            refreshSipProfile();
            loadCircleData();
        }
        // 监听软硬键盘
        keyboardHelper.addSoftKeyboardStateListener();
    }



    /**
     * Detects an account switch: true only when a previous username exists and differs, so "a"
     * then "b" is true, while the first call gives false. The adapter receives the new profile.
     */
    private void refreshSipProfile() {
        sipProfile = SipProfile.getActiveProfile();
        currentUsername = sipProfile.username;
        isAccountChanged = lastSipProfile != null && lastSipProfile.username != null &&
                !lastSipProfile.username.equals(currentUsername);
        lastSipProfile = sipProfile;
        adapter.setSipProfile(lastSipProfile);
    }


    /**
     * Shows the database rows, then asks the server for a fresh first page unless a load-more is
     * running; the database fallback in notifyCircleResult passes moreData true while
     * isLoadingMore is still set, so it does not start another request.
     */
    public void onQueryComplete(List<CircleData> circleDataList, boolean moreData) {
        AppLog.d2(TAG, "onQueryComplete size " + (circleDataList != null ? circleDataList.size() : 0));
        AppLog.d2(TAG, "onQueryComplete data---> " + circleDataList);
        updateLoadMore(circleDataList);

        adapter.setCircleData(false, moreData, circleDataList, this,null,null);

        finishRefreshing();
        if (!isLoadingMore) {
            requestCircleNews((String) null, null);
        }
    }

    /**
     * @param circleDataList 数据并入list
     * @param RESULT_OBSOLETE          本次请求返回的状态码
     */
    private void notifyCircleResult(List<CircleData> circleDataList, int RESULT_OBSOLETE) {
        // A load-more that returned nothing and failed reads older posts from the database after
        // 100 ms, using the publish time of the last shown post as the bound, and skips the rest.
        if (!isFirstPage
                && isLoadingMore
                && (circleDataList != null && circleDataList.size() == 0 || circleDataList == null)) {
            // 当前没有获取到数据，就要从数据库手动获取一次数据
            if (RESULT_OBSOLETE != 200) {
                isEmpty = false;
                AsyncTaskMgr.just(1)
                        .delay(100, TimeUnit.MILLISECONDS)
                        .map(new AsyncTaskMgr.Mapper<Integer, List<CircleData>>() {
                            @Override
                            public List<CircleData> apply(Integer integer) {

                                long lastPublishTime = adapter.getLastTimeOfCircleData();
                                if (spaceType == 6) {
                                    return CircleOrWorkDataEM.getPublishCircleList(lastPublishTime, currentUsername, shareType);
                                } else {
                                    if (spaceType != 6 && spaceType != 7
                                    ) {
                                        return CircleOrWorkDataEM.getCircleList(lastPublishTime, shareType);
                                    }
                                    return null;
                                }
                            }
                        })
                        .observeOnMainBound(this)
                        .subscribe(new AsyncTaskMgr.ConsumerCallback<List<CircleData>>() {
                            @Override
                            public void onReceived(List<CircleData> circleDataList) {
                                onQueryComplete(circleDataList, true);
                            }
                        });

                return;
            }

        }
        if (RESULT_OBSOLETE == 200) {
            // Only an empty non-load-more page counts as an empty feed; an empty load-more page
            // just ends paging.
            if ((circleDataList != null && circleDataList.size() == 0 || circleDataList == null) && !isLoadingMore) {
                isEmpty = true;
            } else {
                isEmpty = false;
            }
            // isFirstPage and isLoadingMore tell the adapter whether to replace or append the
            // rows.
            adapter.setCircleData(isFirstPage, isLoadingMore, circleDataList, CircleFragment.this,null,null);

            if (circleDataList != null && circleDataList.size() > 0) {
                if (isCurrentTab) {
                    // clear the circle unread status
                    CommonConfig.SharePrefs.ShareOperation.markCircleHasUpdate(false);
                }
                // A non-empty page clears the unread flag when this is the active tab and calls
                // getCircleMaxId.
                CircleOrWorkDataEM.getManager().getCircleMaxId(getContext(), null);
            }
        }

    }

    /**
     * 工作圈UpdateReceiver
     */

    public class CirCleUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Another user's space ignores both broadcasts.
            if (7 == spaceType) {
                return;
            } else if ("com.daldaren.yuntongxun.sdk.update_circle".equals(intent.getAction())) {
                // A confirmed update carries old and new ids for a post or a comment; the new post
                // is read from the database off the main thread.
                final String circleOldId = intent.getStringExtra("key_circle_old_id");
                final String commentOldId = intent.getStringExtra("key_old_comment_id");
                final String circleNewId = intent.getStringExtra("key_circle_new_id");
                final String commentNewId = intent.getStringExtra("key_new_comment_id");
                AsyncTaskMgr.just(1)
                        .map(new AsyncTaskMgr.Mapper<Integer, CircleData>() {
                            @Override
                            public CircleData apply(Integer integer) {
                                return CircleOrWorkDataEM.getCircleDetail(circleNewId);
                            }
                        })
                        .observeOnMainBound(CircleFragment.this)
                        .subscribe(new AsyncTaskMgr.ConsumerCallback<CircleData>() {
                            @Override
                            public void onReceived(CircleData data) {
                                if (data == null) {
                                    return;
                                }
                                // A new comment id swaps the local comment id on the row;
                                // otherwise the post with the old id is replaced when its type
                                // matches this feed.
                                if (!TextUtils.isEmpty(commentNewId)) {
                                    adapter.updateCommentId(commentOldId, commentNewId, data);
                                } else {
                                    AppLog.d2(TAG, "update circleData type: " + data.getType());
                                    if (data.type == shareType) {
                                        boolean hasScrollToTop = adapter.setCircleData(false, false, null, null,circleOldId,data);
                                        // The adapter reports whether the list should scroll to
                                        // the top after the replacement.
                                        if(hasScrollToTop){
                                            recyclerView.smoothScrollToPosition(0);
                                        }
                                    }
                                }
                            }
                        });
            } else if ("com.daldaren.yuntongxun.sdk.update_local_circle".equals(intent.getAction())) {
                // Set so the next onResume does not reload over the post just added.
                needsRefresh = true;
                CircleData circleData = intent.getParcelableExtra(KEY_WRITE_SHARE);
                addNewCircle(circleData);
            }

        }

    }

    public static final String KEY_PICK_UP_ARTICLE = "pick_up_article";


    /**
     * 将新发表的分享添加到列表首位
     */
    public void addNewCircle(CircleData circleData) {
        AppLog.d2(TAG, "addNewCircle,id：" + circleData.id + ",circleData type:" + circleData.getType());
        if (adapter != null) {
            String[] files = circleData.files;
            if (files != null && files.length > 0) {
                NCircleNews.File fileObj = NCircleNews.parseFile(files[0]);
                circleData.file = fileObj;
            }
            if (circleData.type == shareType) {
                adapter.addCircle(circleData);
                recyclerView.smoothScrollToPosition(0);
                updateEmptyView();
            }
        } else {
            AppLog.e2(TAG, "Adapter is null");
        }
    }

    public static final String KEY_JUMP_TO_GOOD = "key_jump_to_good";

    @Override
    public void onNewCircles() {
        AppLog.d2(TAG, "OnGetLastNewsFromRemote");
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (editText != null) {
            EmojiconsFragment.input(editText, emojicon);
        }
    }

    @Override
    public void onDeleteCircle(String id, final int position) {
        removeShareItem(id, position);
        CircleCache cache = new CircleCache(id, 4);
        CircleCacheUtils.saveCache(getActivity(), cache);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Activity activity = getActivity();
        // -1 is the value of Activity.RESULT_OK; any other result code is ignored.
        final int RESULT_SUCCESS = -1;

        if (resultCode == RESULT_SUCCESS) {
            if (requestCode == REQUEST_CODE_SHARE_INFO) {
                if (intent != null) {
                    // The detail screen deleted the post, so the row goes and needsRefresh stops
                    // onResume from reloading it.
                    if (intent.getBooleanExtra("key_delete_news", false)) {
                        needsRefresh = true;
                        adapter.removeItem(currentPosition);
                        return;
                    }
                    if (intent.getBooleanExtra("key_forward_news", false)) {
                        // The increment keeps currentPosition on the viewed post once a forwarded
                        // copy sits above it, so row 3 becomes row 4.
                        ++currentPosition;
                    }
                }

                // Otherwise the post is reread from the database by currentShareId and redrawn at
                // currentPosition.
                AsyncTaskMgr.just(1)
                        .map(new AsyncTaskMgr.Mapper<Integer, CircleData>() {
                            @Override
                            public CircleData apply(Integer integer) {
                                String shareId = currentShareId;
                                return CircleOrWorkDataEM.getCircleDetail(shareId);
                            }
                        })
                        .observeOnMainBound(this)
                        .subscribe(new AsyncTaskMgr.ConsumerCallback<CircleData>() {
                            @Override
                            public void onReceived(CircleData findCircleDataById) {
                                if (findCircleDataById != null) {
                                    adapter.updateCircleData(currentPosition, findCircleDataById, false,false);
                                }
                            }
                        });
            } else if (requestCode == REQUEST_CODE_WRITE_SHARE) {
                // A new post from the editor is added at the top, and needsRefresh stops onResume
                // from reloading over it.
                needsRefresh = true;
                CircleData circleData = intent.getParcelableExtra(KEY_WRITE_SHARE);
                addNewCircle(circleData);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the adapter before the view is torn down; the adapter object itself is kept for
        // a later view.
        adapter.release();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so the next resume reloads, unless an activity result sets it again in between.
        needsRefresh = false;
        commentSendLayout.setVisibility(View.GONE);

        InputMethodHelper.hideSoftInput(getActivity().getApplicationContext(), sendButton);
        keyboardHelper.removeSoftKeyboardStateListener();

        // Shows the tab host again after 200 ms, undoing the hide posted by showCommentSendLayout.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ViewStates.TabHostVisibility(true));
            }
        }, 200);
        // 离开列表页面，关闭所有展开的文字板
        List<String> keys = adapter.getExpandedKeys();
        if (keys != null && keys.size() > 0) {
            for (int i = 0, len = keys.size(); i < len; i++) {
                adapter.setSeeMoreContent(keys.get(i), false);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final String copyContent = contextMenuHelper.getCopyContent();
        // Context menu events reach every fragment, so nothing is handled while this one is not
        // visible to the user.
        if (!getUserVisibleHint()) {
            return false;
        }
        switch (item.getItemId()) {
            case 1:
                // 复制
                contextMenuHelper.copyText("", copyContent);
                return true;
            case 3:
                // 删除评论
                CircleData tempShare = (CircleData) adapter.getItem(currentPosition);
                List<NCircleNews.Comments> comments = tempShare.comments;
                for (NCircleNews.Comments tempComment : comments) {
                    if (tempComment.id.equals(currentCommentId)) {
                        tempComment.deleComment();
                        break;
                    }
                }
                CircleOrWorkDataEM.getManager().updateCircleData(tempShare, sipProfile.username);
                adapter.updateComment(currentPosition, tempShare);
                CircleCache cache = new CircleCache(currentShareId, 3);
                cache.setContent(currentCommentId);
                cache.setGood(false);
                CircleCacheUtils.saveCache(getActivity(), cache);
                break;
            case 8:
                // 保存到网盘
                if (contextData != null && contextData.isValid() && getUserVisibleHint()) {
                    // The upload size is the length of the local file, which java.io.File reports
                    // as 0 when the file is missing.
                    Disk.saveFilesToCloud(getActivity(), contextData.url, new java.io.File(contextData.localPath).length(), shareCallback);
                    return true;
                }
                break;
            case 11:
                // 收藏
                SoltaViaHelper.getInstance().collectWithDialog(getActivity());
                return true;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /** An image opened from the list closes the comment bar first. */
    @Override
    public void onInputVisibilityChanged(boolean isVisible) {
        // Showing opens the comment bar and hides the tab host; hiding closes the keyboard and the
        // bar.
        if (isVisible) {
            showCommentSendLayout();
        } else if (commentSendLayout != null) {
            InputMethodHelper.hideSoftInput(getActivity().getApplicationContext(), sendButton);
            commentSendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The hide posted here is undone by onPause, which posts the tab host visible again.
     */
    private void showCommentSendLayout() {
        commentSendLayout.setVisibility(View.VISIBLE);
        // 隐藏底部TAB
        EventBus.getDefault().post(new ViewStates.TabHostVisibility(false));
    }

    /**
     * 根据本次数据条数设置是否可加载更多
     */
    public void updateLoadMore(List<CircleData> circleData) {
        if (swipeRefreshView == null) return;
        if (circleData != null && circleData.size() >= Integer.valueOf(Integer.parseInt("10"))) {
            swipeRefreshView.setEnableLoadMore(true);
            adapter.setHasFootView(true);
        } else {
            swipeRefreshView.setEnableLoadMore(false);
            adapter.setHasFootView(false);
        }
    }

    /**
     * Settings helper set up in onCreate.
     */
    public SettingsHelper storage;

}
