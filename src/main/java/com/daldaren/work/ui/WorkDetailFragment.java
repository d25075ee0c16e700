/*
 * Shows one work item (a log, instruction, approval or plain work entry) and lets the user like
 * it, comment on it, act on it, add approvers to it or finish its approval. The host calls
 * initData, bindSubviews and initUi; loadData then fetches the item, and every fetch ends in
 * bindWorkData. bindWorkData fills the header, approvers, content, opinions, attachments, likes,
 * comments and buttons from the shared work field. Every server action (like, comment, removal,
 * finish) calls refreshWork on success, which fetches the item again and rebinds the whole screen.
 * Screens opened with REQUEST_FINISH close the host activity when they return.
 */
package com.daldaren.work.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldaren.basicres.emojicon.EmojiconTextView;
import com.daldaren.basicres.ui.circle.CircleAndWorkDetailFragment;
import com.daldaren.basicres.ui.circle.LogCommentActivity;
import com.daldaren.basicres.widgets.animview.GoodLikeView;
import com.daldaren.component.commonlib.api.circle.DailyAttachment;
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.api.circle.NWorkNews;
import com.daldaren.component.commonlib.db.room.entity.WorkNews;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.work.R;

import app.transfer.ProcessNotifyInterface;
import app.common.util.DescriptionHelper;
import app.skin.SkinManager;
import app.util.AppLog;
import app.util.ToastUtils2;
import app.util.TimeUtils;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 任务，指示，审批二级页面
 */
public class WorkDetailFragment extends CircleAndWorkDetailFragment {
    private static final String TAG = "WorkDetailFragment";
    /**
     * Request code for the comment screen opened from commentLayout; onActivityResult has no case
     * for it, so its result only reaches the superclass.
     */
    private static final int REQUEST_COMMENT = 10001;
    /**
     * Any result returning with this code finishes the host activity, whatever the resultCode is.
     * Action buttons and the add-approver screen use it.
     */
    private static final int REQUEST_FINISH = 0;
    /**
     * Used by the approver-list screen; a RESULT_OK reply triggers refreshWork.
     */
    public static final int REQUEST_ACTION_RESULT = 1;
    /**
     * The item every bind method reads. It stays null until loadData or refreshWork delivers an
     * item, and each refresh replaces it wholesale.
     */
    public WorkNews work;
    /**
     * Work type used to pick the title. It comes from the intent extra until an item is loaded,
     * then follows work.type: 0 work, 1 log, 2 instruction, 3 approval.
     */
    private int workType2 = 0;
    /**
     * Set from the intent in initData. Every fetch and comment removal is keyed by this id.
     */
    private String articleId = null;
    private ImageView avatarView;
    private TextView usernameView;
    private TextView workTypeView;
    private TextView workStateView;
    private TextView workTimeView;
    private ImageView stateIconView;
    private TextView peopleView;
    private LinearLayout logLayout;
    private TextView currentLogView;
    private TextView currentContentView;
    private TextView nextLogView;
    private LinearLayout opinionContainer;
    private ImageView opinionIconView;
    private TextView opinionTitleView;
    private LinearLayout bottomContainer;
    private RelativeLayout goodLayout;
    private GoodLikeView goodLikeView;
    private TextView goodTextView;
    private RelativeLayout commentLayout;
    private ImageView commentIconView;
    private TextView commentTextView;
    private RelativeLayout addApproverLayout;
    private RelativeLayout finishApproveLayout;
    private String titleText;
    /**
     * Set from the intent extra key_jump_to_comment. It is cleared only once scrollToComment runs
     * with a loaded item, so the scroll waits for data.
     */
    private boolean jumpToComment;
    /**
     * Set after a comment is sent successfully. bindGoodsAndComments consumes it on the next
     * rebind to restore the scroll state.
     */
    private boolean pendingCommentRefresh;
    /**
     * Kept as a field so the ok and cancel listeners of the finish dialog can dismiss the dialog
     * instance that is currently showing.
     */
    private Dialog confirmDialog;

    /**
     * Builds the fragment with articleId and type in its arguments. initData reads these same keys
     * from the host activity's intent.
     */
    public static WorkDetailFragment newInstance(String id, int type) {
        Bundle args = new Bundle();
        args.putString("articleId", id);
        args.putInt("type", type);
        WorkDetailFragment fragment = new WorkDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refreshWriteTaskButton() {
    }

    @Override
    public void openWriteTask() {
        // Like refreshWriteTaskButton: this older detail screen shows no write-task button.
    }

    /**
     * Public hook with an empty body; action buttons are built by bindApproveActions instead.
     */
    public void refreshActionButtons() {
    }

    /**
     * Removes the comment whose id is given, using articleId as the flow id. A non-200 completion
     * shows a network-failure toast, and success refetches the item so the comment list loses the
     * entry.
     */
    @Override
    public void replyToComment(final String cancelCommentId) {
        NWorkNews.RemoveComment requestCommentRemove = new NWorkNews.RemoveComment();
        requestCommentRemove.commentId = cancelCommentId;
        requestCommentRemove.flowId = articleId;
        CircleOrWorkDataEM.getManager();
        // The leading 4 is the same channel value passed to addComment, cancleGood and addGood
        // further down.
        CircleOrWorkDataEM.removeComents(4, getActivity(), requestCommentRemove, null, new ProcessNotifyInterface() {
            @Override
            public void onFailure(int responseCode) {
            }

            @Override
            public void onComplete(int responseCode, String responseContent) {
                if (responseCode != 200) {
                    ToastUtils2.show(getActivity(),
                            getString(R.string.txt_connect_network_failure), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(String responseContent) {
                refreshWork();
            }
        });

    }


    /**
     * Fetches the item through getWorkDetail and binds it if it is not null. It then always calls
     * refreshWork, whether the fetch returned an item, returned null or threw, so a server copy
     * always follows.
     */
    @Override
    public void loadData() {
        AsyncTaskMgr.just(1)
                .map(new AsyncTaskMgr.Mapper<Integer, WorkNews>() {
                    @Override
                    public WorkNews apply(Integer value) {
                        return CircleOrWorkDataEM.getWorkDetail(articleId);
                    }
                })
                .observeOnMainBound(this)
                .subscribe(new AsyncTaskMgr.ConsumerCallback<WorkNews>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshWork();
                    }

                    @Override
                    public void onReceived(WorkNews value) {
                        if (value != null) {
                            work = value;
                            bindWorkData();
                        }
                        refreshWork();
                    }
                });

    }

    /**
     * Requests the item by articleId and rebinds from the first parsed entry. onComplete always
     * passes the response code and the title to showLoadError. An empty parsed list leaves the
     * current binding unchanged.
     */
    public void refreshWork() {
        CircleOrWorkDataEM.getManager();
        CircleOrWorkDataEM.getAWorkDataList(getActivity(), articleId, new ProcessNotifyInterface() {
            @Override
            public void onFailure(int responseCode) {
            }

            @Override
            public void onComplete(int responseCode, String responseContent) {
                showLoadError(responseCode, titleText);
            }

            @Override
            public void onSuccess(String responseContent) {
                List<WorkNews> list = parseWorkList(responseContent);
                // parseWorkList always returns a list, so the outcome rests on its size: zero
                // entries keep the old data, and one entry replaces work.
                if (list == null)
                    showEmptyView();
                else if (list.size() > 0) {
                    work = list.get(0);
                    bindWorkData();
                }
            }
        });
    }

    /**
     * Parses the response as a single item and returns it in a list of zero or one entry. Before
     * adding it, the method stores the item through updateWorkData for the current user. It also
     * attaches the first file entry, if it parses, as workNews.file, which bindDailyLog and
     * bindAttachments read. Only files[0] is examined; further entries are ignored here.
     */
    private List<WorkNews> parseWorkList(String result) {
        List<WorkNews> workList = new ArrayList<WorkNews>();
        WorkNews workNews = NWorkNews.parseWorkNews(result);//单个work
        if (workNews != null) {

            CircleOrWorkDataEM.getManager();
            CircleOrWorkDataEM.updateWorkData(workNews, sipProfile.username);
            NCircleNews.File file = null;
            if (workNews.files != null && workNews.files.length > 0) {
                file = NWorkNews.parseCircleFile(workNews.files[0]);
            }
            if (file != null) {
                workNews.file = file;
            }
            workList.add(workNews);
        }
        return workList;
    }


    /**
     * Inflates four view stubs (header, log, opinion container, bottom bar) and caches their
     * children. Each stub can be inflated only once, so this must run a single time per view.
     */
    @Override
    public void bindSubviews(View view) {
        View headView = ((ViewStub) view.findViewById(R.id.viewstub_work_head)).inflate();
        avatarView = (ImageView) headView.findViewById(R.id.artist_avatar);
        usernameView = (TextView) headView.findViewById(R.id.tv_username);
        workTypeView = (TextView) headView.findViewById(R.id.tv_work_type_name);
        workStateView = (TextView) headView.findViewById(R.id.tv_work_state);
        workTimeView = (TextView) headView.findViewById(R.id.tv_work_time);
        stateIconView = (ImageView) headView.findViewById(R.id.iv_work_state);
        peopleView = (TextView) headView.findViewById(R.id.tv_work_people);

        View logLayoutView = ((ViewStub) view.findViewById(R.id.viewstub_work_log)).inflate();
        logLayout = (LinearLayout) logLayoutView.findViewById(R.id.lin_work_log);
        currentLogView = (TextView) logLayoutView.findViewById(R.id.tv_current_log);
        currentContentView = (TextView) logLayoutView.findViewById(R.id.tv_current_work_content);
        nextLogView = (TextView) logLayoutView.findViewById(R.id.tv_next_log);
        // opinion container
        View opinionView = ((ViewStub) view.findViewById(R.id.viewstub_work_opinion_container)).inflate();
        opinionContainer = (LinearLayout) opinionView.findViewById(R.id.ll_opinion_container);
        opinionIconView = (ImageView) opinionView.findViewById(R.id.img_opinion);
        opinionTitleView = (TextView) opinionView.findViewById(R.id.opinion_title_tv);
        View bottomLayout = ((ViewStub) view.findViewById(R.id.viewstub_work_detail_bottom_layout)).inflate();
        bottomContainer = (LinearLayout) bottomLayout.findViewById(R.id.llyt_container);
        goodLayout = (RelativeLayout) bottomLayout.findViewById(R.id.rel_good);
        goodLikeView = (GoodLikeView) bottomLayout.findViewById(R.id.iv_circle_goodlike);
        goodTextView = (TextView) bottomLayout.findViewById(R.id.tv_goodlick);
        commentLayout = (RelativeLayout) bottomLayout.findViewById(R.id.rel_circle_comment);
        commentTextView = (TextView) bottomLayout.findViewById(R.id.tv_comment);
        commentIconView = (ImageView) bottomLayout.findViewById(R.id.iv_circle_comment);
        addApproverLayout = (RelativeLayout) bottomLayout.findViewById(R.id.rel_add_approve_person);
        finishApproveLayout = (RelativeLayout) bottomLayout.findViewById(R.id.rel_finish_approve);
    }

    // Sets the activity title from the work type
    @Override
    public void initPresenter() {

        // Before any item is loaded, work is null and the intent type chosen in initData decides
        // the title.
        if (work != null)
            workType2 = work.type;
        // Sets both the activity title and titleText, which refreshWork passes to showLoadError.
        // Types outside 0 to 3 leave both unchanged.
        switch (workType2) {
            case 3:
                getActivity().setTitle(R.string.circle_type_name_approve);
                titleText = getString(R.string.circle_type_name_approve);
                break;
            case 2:

                getActivity().setTitle(R.string.circle_type_name_instruction);
                titleText = getString(R.string.circle_type_name_instruction);
                break;
            case 1:
                getActivity().setTitle(R.string.circle_type_name_log);
                titleText = getString(R.string.circle_type_name_log);
                break;
            case 0:
                getActivity().setTitle(R.string.txt_work);
                titleText = getString(R.string.txt_work);
                break;
        }
    }

    @Override
    public void initData() {
        // All three values come from the host activity's intent. articleId must be set before
        // loadData runs, because every request uses it.
        articleId = getActivity().getIntent().getStringExtra("articleId");
        workType2 = getActivity().getIntent().getIntExtra("type", 0);
        jumpToComment = getActivity().getIntent().getBooleanExtra("key_jump_to_comment", false);
    }

    @Override
    public void initUi() {
        // The listener retries on every layout pass until scrollToComment has a loaded item and
        // clears jumpToComment. It is then removed on API 16 and above; on older versions it stays
        // attached, but scrollToComment does nothing once the flag is cleared.
        if (jumpToComment) {
            stickyNavIndicatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollToComment();
                    if (!jumpToComment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        stickyNavIndicatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }


        // Toggles the like. The button is disabled until the request's onComplete re-enables it,
        // so repeated taps cannot send overlapping requests.
        goodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (work != null) {
                    goodLayout.setEnabled(false);
                    boolean status = false;
                    // status becomes true when the current user's username matches the replier of
                    // any good. When it is true, addGood is called, which sends cancleGood; when
                    // it is false, removeGood is called, which sends addGood.
                    if (work.goods != null) {
                        for (NCircleNews.Goods good : work.goods) {
                            if (good.replier.equals(sipProfile.username)) {
                                status = true;
                                break;
                            }
                        }
                    }

                    if (status) {
                        addGood();
                    } else {
                        removeGood();
                    }
                }
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the whole item to LogCommentActivity under the key work_content, using
                // REQUEST_COMMENT.
                if (work != null) {
                    Intent intent = new Intent(getActivity(), LogCommentActivity.class);
                    intent.putExtra("work_content", work);
                    startActivityForResult(intent, REQUEST_COMMENT);
                }
            }
        });
    }

    /**
     * Runs at most once with real data: the flag is cleared before the app bar is collapsed, so
     * later layout passes do nothing.
     */
    private void scrollToComment() {
        if (work != null) {
            if (jumpToComment) {
                jumpToComment = false;
                circlePresenter.collapseAppBar();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the superclass call, so a REQUEST_FINISH result closes the host without
        // giving the superclass a chance to handle it.
        if (requestCode == REQUEST_FINISH) {
            getActivity().finish();
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ACTION_RESULT:
                if (getActivity().RESULT_OK == resultCode)
                    refreshWork();
                break;
            default:
                break;
        }
    }

    /**
     * Posts a comment whose flow id is work.id, so work must already be loaded. An empty id sends
     * nothing. On success the editor is cleared and pendingCommentRefresh is set, so the refetch
     * triggered next restores the scroll position.
     */
    @Override
    public void sendComment(String strSend) {
        if (!TextUtils.isEmpty(work.id)) {
            NWorkNews.RequestComment requestComment = new NWorkNews.RequestComment();
            requestComment.flowId = work.id;
            requestComment.content = strSend;
            CircleOrWorkDataEM.getManager();
            CircleOrWorkDataEM.addComment(4, getActivity(), null, requestComment, new ProcessNotifyInterface() {
                @Override
                public void onFailure(int responseCode) {
                }

                @Override
                public void onComplete(int responseCode, String responseContent) {
                    if (responseCode != 200) {
                        ToastUtils2.show(getActivity(),
                                getString(R.string.txt_connect_network_failure), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSuccess(String responseContent) {
                    commentEditor.getText().clear();
                    pendingCommentRefresh = true;
                    //update comment
                    refreshWork();

                }
            });
        }
    }

    /**
     * The first switch sets the type label and state for each work type. The second switch then
     * overrides them for status 2: for types 1, 2 and 3, status 2 always shows the finished text
     * in dark gray with no state icon. Type 0 and other types change nothing here.
     */
    private void bindTypeLabels() {
        switch (work.type) {
            case 1:
                stateIconView.setVisibility(View.GONE);
                switch (work.logType) {
                    case 0:
                        // The log label depends on logType: 0 uses the daily name, 1 weekly and 2
                        // monthly, each followed by " - ".
                        workTypeView.setText(getString(R.string.circle_type_name_log) + " - ");
                        break;
                    case 1:
                        workTypeView.setText(getString(R.string.circle_type_name_log_week) + " - ");
                        break;
                    case 2:
                        workTypeView.setText(getString(R.string.circle_type_name_log_month) + " - ");
                        break;
                }
                // Approved logs show the approved text in the skin theme color. Unapproved ones
                // show both views with the waiting text and no color change.
                if (work.isApproved) {
                    workStateView.setText(R.string.circle_approved_diary);
                    workStateView.setTextColor(SkinManager.getInstance().getThemeColor());
                    workStateView.setVisibility(View.VISIBLE);
                } else {
                    workTypeView.setVisibility(View.VISIBLE);
                    workStateView.setVisibility(View.VISIBLE);
                    workStateView.setText(R.string.circle_wait_approve_diary);
                }
                break;
            case 2:
                stateIconView.setVisibility(View.GONE);
                workTypeView.setText(getString(R.string.circle_type_name_instruction) + " - ");
                if (work.isApproved) {
                    workStateView.setText(R.string.circle_approved_instruction);
                    workStateView.setTextColor(SkinManager.getInstance().getThemeColor());
                    workStateView.setVisibility(View.VISIBLE);
                } else {
                    workTypeView.setVisibility(View.VISIBLE);
                    workStateView.setVisibility(View.VISIBLE);
                    workStateView.setText(R.string.circle_wait_approve_instruction);
                }
                break;
            case 3:
                // Approved approvals hide both text views and show only the icon, chosen by
                // scanning the comments below.
                workTypeView.setText(getString(R.string.circle_type_name_approve) + " - ");
                if (work.isApproved) {
                    workTypeView.setVisibility(View.GONE);
                    workStateView.setVisibility(View.GONE);
                    boolean reject = true;
                    // reject stays true when no comment has type 3, and then the pass image is
                    // shown. A comment of type 3 shows the refused image. A missing comment list
                    // counts as no type 3 comment.
                    if (work.comments != null)
                    for (NCircleNews.Comments comments : work.comments) {
                        if (3 == comments.type) {
                            reject = false;
                            break;
                        }
                    }
                    if (reject) {
                        stateIconView.setImageResource(R.drawable.img_pass);
                    } else {
                        stateIconView.setImageResource(R.drawable.img_refused);
                    }
                    stateIconView.setVisibility(View.VISIBLE);
                } else {
                    workTypeView.setVisibility(View.VISIBLE);
                    workStateView.setVisibility(View.VISIBLE);
                    stateIconView.setVisibility(View.GONE);
                    workStateView.setText(R.string.circle_wait_approve);
                }
                break;
        }
        switch (work.type) {
            case 1:
            case 3:
            case 2:
                if (work.status == 2) {
                    workTypeView.setVisibility(View.VISIBLE);
                    stateIconView.setVisibility(View.GONE);
                    workStateView.setVisibility(View.VISIBLE);
                    workStateView.setText(R.string.circle_approve_finish);
                    workStateView.setTextColor(getResources().getColor(R.color.color_333333));
                }
        }
    }


    /**
     * Builds the approver line as a type-specific prefix followed by the names or a count. With
     * more than 3 approvers only the count is shown: 5 approvers on an approval give the approver
     * prefix, then "5" and the approver word. With 3 or fewer, the names are joined by "、". Each
     * name prefers the local description of the approver id and falls back to approverNames at the
     * same index. Any exception, for example approvers shorter than approverNames, is logged and
     * leaves the line as it was, but the click listener is still set.
     */
    private void bindApprovers(WorkNews workNews, TextView textView) {
        int type = workNews.type;
        if (workNews.hasApprovers()) {
            StringBuffer before = new StringBuffer();
            StringBuffer after = new StringBuffer();
            try {
                int count = workNews.approverNames.length;
                // When the count is above 3 but the type is not 1, 2 or 3, no switch case matches
                // and the count text stays empty.
                if (count > 3) {
                    switch (type) {
                        case 3:
                            before.append(count + getString(R.string.txt_appraover));
                            break;
                        case 2:
                            before.append(count + getString(R.string.txt_excuter));
                            break;
                        case 1:
                            before.append(count + getString(R.string.txt_review));
                            break;
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        String approverName = DescriptionHelper.getDescription(getActivity(), workNews.approvers[i]);
                        if (!TextUtils.isEmpty(approverName)) {
                            if (i != count - 1) {
                                before.append(approverName + "、");
                            } else {
                                before.append(approverName);
                            }
                        } else {
                            if (i != count - 1) {
                                before.append(workNews.approverNames[i] + "、");
                            } else {
                                before.append(workNews.approverNames[i]);
                            }
                        }
                    }
                }
                switch (type) {
                    case 3:
                        after.append(getString(R.string.txt_appraover_pre));
                        break;
                    case 2:
                        after.append(getString(R.string.txt_excuter_pre));
                        break;
                    case 1:
                        after.append(getString(R.string.txt_review_pre));
                        break;
                }
                after.append(before);
                textView.setText(after);
                textView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                AppLog.e2(TAG, "parse circle approverNames failed case " + e.toString());
            }
            // Opens the approver-list screen with the type, the id as a string and both parallel
            // arrays. A RESULT_OK return then refreshes the item through REQUEST_ACTION_RESULT.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CircleActionResultActivity.class);
                    intent.putExtra("circle_type", work.type);
                    intent.putExtra("share_id", work.id + "");
                    intent.putExtra("approver_names", work.approverNames);
                    intent.putExtra("approver_ids", work.approvers);
                    startActivityForResult(intent, REQUEST_ACTION_RESULT);
                }
            });
        }
    }

    /**
     * Used only for type 1 (logs). Summary and plan labels come from logType (0 daily, 1 weekly, 2
     * monthly). A summary is shown in currentContentView and a plan in the inherited contentText.
     * Each view appears only if its attachment text is non-empty.
     */
    private void bindDailyLog() {
        if (work.file != null && work.file.dailyAttachment != null) {
            logLayout.setVisibility(View.VISIBLE);
            DailyAttachment dailyAttachment = null;
            if (work != null && work.file != null) {
                dailyAttachment = work.file.dailyAttachment;
            }
            if (dailyAttachment != null) {
                switch (work.logType) {
                    case 0:
                        currentLogView.setText(getString(R.string.daily_desc_hint));
                        nextLogView.setText(getString(R.string.daily_plan_hint));
                        break;
                    case 1:
                        currentLogView.setText(getString(R.string.daily_desc_hint_week));
                        nextLogView.setText(getString(R.string.daily_plan_hint_week));
                        break;
                    case 2:
                        currentLogView.setText(getString(R.string.daily_desc_hint_month));
                        nextLogView.setText(getString(R.string.daily_plan_hint_month));
                        break;
                }
                String summary = dailyAttachment.getSummary();
                String plan = dailyAttachment.getPlan();
                String content = work.content;
                StringBuffer sbSummary = new StringBuffer(summary);
                StringBuffer sbPlan = new StringBuffer(plan);
                // The free-text content is added to only one block, and skipped when empty or the
                // literal string "null". With a summary and no plan it goes after the summary;
                // with any plan it goes after the plan. Example: summary "A", plan "", content "C"
                // shows "AC" as the summary.
                if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                    if (!TextUtils.isEmpty(summary) && TextUtils.isEmpty(plan)) {
                        sbSummary.append(content);
                    } else if (!TextUtils.isEmpty(plan)) {
                        sbPlan.append(content);
                    }
                }
                // Visibility checks the raw attachment text, not the merged buffers. Content
                // appended to an empty block therefore never becomes visible on its own.
                if (!TextUtils.isEmpty(dailyAttachment.getSummary())) {
                    currentLogView.setVisibility(View.VISIBLE);
                    currentContentView.setVisibility(View.VISIBLE);
                    currentContentView.setText(sbSummary);
                    bindCopyContextMenu(currentContentView, sbSummary.toString(), work.id, work.publisher);
                }
                if (!TextUtils.isEmpty(dailyAttachment.getPlan())) {
                    nextLogView.setVisibility(View.VISIBLE);
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(sbPlan);
                    bindCopyContextMenu(contentText, sbPlan.toString(), work.id, work.publisher);
                }
            }
        }
    }

    /**
     * Delegates to the inherited updateLikeState, which sets the like icon state from the goods
     * list.
     */
    private void bindGoods() {
        updateLikeState(work.goods, goodLikeView);
    }

    /**
     * Maps action types 3 to 7 to their own icons. Every other type, including 2, keeps the type-2
     * icon.
     */
    private void setActionIcon(int type, ImageView img) {
        int icon = R.drawable.img_work_action_2_normal;
        switch (type) {
            case 3:
                icon = R.drawable.img_work_action_3_normal;
                break;
            case 4:
                icon = R.drawable.img_work_action_4_normal;
                break;
            case 5:
                icon = R.drawable.img_work_action_5_normal;
                break;
            case 6:
                icon = R.drawable.img_work_action_6_normal;
                break;
            case 7:
                icon = R.drawable.img_work_action_7_normal;
                break;
        }
        img.setImageResource(icon);
    }

    /**
     * Rebuilds the approver action buttons in bottomContainer. Its first 4 children are fixed and
     * everything after index 4 is removed first, so repeated binds do not stack buttons. Each
     * non-null action adds an equal-weight item, with a 24dp divider between items. For example, 3
     * actions add 3 items and 2 dividers, leaving 9 children. The method does nothing when the
     * list is empty, so old buttons stay until a non-empty bind.
     */
    private void bindActions(final WorkNews workNews) {
        if (workNews.actions != null && workNews.actions.size() > 0) {
            int viewCounts = bottomContainer.getChildCount();
            if (viewCounts > 4) {
                bottomContainer.removeViews(4, viewCounts - 4);
            }
            threeButtonLayout.setVisibility(View.VISIBLE);
            int actionSize = workNews.actions.size();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < actionSize; i++) {
                if (workNews.actions.get(i) != null) {
                    final NWorkNews.Actions action = workNews.actions.get(i);
                    View view = inflater.inflate(R.layout.work_bottom_item, null);
                    ImageView img = (ImageView) view.findViewById(R.id.img);
                    TextView textView = (TextView) view.findViewById(R.id.text);
                    setActionIcon(action.type, img);
                    textView.setText(action.name);
                    // Tapping opens LogCommentActivity with the action's name, type and content,
                    // using REQUEST_FINISH, so returning from it closes this screen.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), LogCommentActivity.class);
                            intent.putExtra("work_content", workNews);
                            intent.putExtra("name", action.name);
                            intent.putExtra("type", action.type);
                            intent.putExtra("content", action.content);
                            startActivityForResult(intent, REQUEST_FINISH);
                        }
                    });
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.weight = 1;
                    view.setLayoutParams(lp);
                    bottomContainer.addView(view);
                    // The divider is skipped after the last index. A null action at the end still
                    // leaves a trailing divider after the previous item.
                    if (i < actionSize - 1) {
                        View lineView = new View(getActivity());
                        int width = (int) getResources().getDimension(R.dimen.line_widht);
                        int height = DeviceUtils.dpToPx(getActivity(), 24);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                        lineView.setLayoutParams(params);
                        lineView.setBackgroundResource(R.color.color_f0f0f0);
                        bottomContainer.addView(lineView);
                    }
                }
            }
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows comments of types 2 to 7 as opinion rows; types 1 and below and 8 and above are
     * skipped here. Type 1 comments go to the comment list in bindGoodsAndComments instead. Child
     * 0 of the container is kept, and any older rows after it are removed before rebinding. The
     * shared icon and title reflect the last opinion row bound.
     */
    private void bindOpinions() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // With no comments, the method returns before clearing, so rows from an earlier bind stay
        // on screen.
        if (work.comments == null || work.comments.size() <= 0) {
            return;
        }
        int opinionViewCounts = opinionContainer.getChildCount();
        if (opinionViewCounts > 1) {
            opinionContainer.removeViews(1, opinionViewCounts - 1);
        }
        for (int i = 0; i < work.comments.size(); i++) {
            int type = work.comments.get(i).type;
            View itemView = null;
            if (type < 2 || type > 7) {
                continue;
            } else {
                int confirmTip = R.string.txt_instruction_reply;
                switch (type) {
                    case 2:
                        itemView = inflater.inflate(R.layout.circle_approve_item, null);
                        opinionIconView.setImageResource(R.drawable.img_agree_normal);
                        opinionTitleView.setText(getString(R.string.approval_opinion));
                        ((TextView) itemView.findViewById(R.id.opinion_tv)).setText(getString(R.string.txt_agree));
                        ((TextView) itemView.findViewById(R.id.opinion_tv)).setTextColor(getResources().getColor(R.color.sns_article_usernametext_color));
                        opinionContainer.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        itemView = inflater.inflate(R.layout.circle_approve_item, null);
                        opinionIconView.setImageResource(R.drawable.img_agree_normal);
                        opinionTitleView.setText(getString(R.string.approval_opinion));
                        ((TextView) itemView.findViewById(R.id.opinion_tv)).setText(getString(R.string.txt_disagree));
                        ((TextView) itemView.findViewById(R.id.opinion_tv)).setTextColor(getResources().getColor(R.color.sns_article_usernametext_color));
                        opinionContainer.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        itemView = inflater.inflate(R.layout.circle_approve_item, null);
                        opinionIconView.setImageResource(R.drawable.img_agree_normal);
                        opinionTitleView.setText(getString(R.string.approval_opinion));
                        ((TextView) itemView.findViewById(R.id.opinion_tv)).setText(getString(R.string.txt_reconsider));
                        ((TextView) itemView.findViewById(R.id.opinion_tv)).setTextColor(getResources().getColor(R.color.sns_article_usernametext_color));
                        opinionContainer.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        itemView = inflater.inflate(R.layout.circle_approve_item, null);
                        opinionIconView.setImageResource(R.drawable.img_comment);
                        opinionTitleView.setText(getString(R.string.comment_opinion));
                        ((TextView) itemView.findViewById(R.id.opinion_tv)).setText(getString(R.string.txt_comment));
                        ((TextView) itemView.findViewById(R.id.opinion_tv)).setTextColor(getResources().getColor(R.color.sns_article_usernametext_color));
                        opinionContainer.setVisibility(View.VISIBLE);
                        break;
                    // Type 7 deliberately falls into case 6: both use the instruction-opinion
                    // layout, and only the row text switches from the reply text to the report
                    // text.
                    case 7:
                        confirmTip = R.string.txt_instruction_report;
                    case 6:
                        itemView = inflater.inflate(R.layout.circle_approve_item, null);
                        opinionIconView.setImageResource(R.drawable.img_agree_normal);
                        opinionTitleView.setText(getString(R.string.instruction_opinion));
                        ((TextView) itemView.findViewById(R.id.opinion_tv)).setText(getString(confirmTip));
                        ((TextView) itemView.findViewById(R.id.opinion_tv)).setTextColor(getResources().getColor(R.color.sns_article_usernametext_color));
                        opinionContainer.setVisibility(View.VISIBLE);
                        break;
                }
                String date = "";
                // replierTime is a numeric string. Zero or negative values leave the date blank,
                // and a non-numeric value makes parseLong throw.
                if (Long.parseLong(work.comments.get(i).replierTime) > 0) {
                    date = TimeUtils.formatDateTimeMinute(Long.parseLong(work.comments.get(i).replierTime));
                }
                ((TextView) itemView.findViewById(R.id.opinion_date_tv)).setText(date);
                String approverName = DescriptionHelper.getDescription(getActivity(), work.comments.get(i).replier);
                // Prefers the local description of the replier, then cnname, each followed by ":".
                // If both are empty, the layout's default text stays.
                if (!TextUtils.isEmpty(approverName)) {
                    ((TextView) itemView.findViewById(R.id.tv_approverName)).setText(approverName + ":");
                } else if (!TextUtils.isEmpty(work.comments.get(i).cnname)) {
                    ((TextView) itemView.findViewById(R.id.tv_approverName)).setText(work.comments.get(i).cnname + ":");
                }
                if (!TextUtils.isEmpty(work.comments.get(i).content)) {
                    String content = work.comments.get(i).content;
                    ((EmojiconTextView) itemView.findViewById(R.id.opinion_content_tv)).setText(content);
                }
                opinionContainer.addView(itemView);
            }
        }
    }

    /**
     * Pushes the goods to likeFragment and the type-1 comments to commentFragment. It then hands
     * the item to the pager adapter and notifies it. Restoring the scroll state is tied to the
     * comment refresh, so it only happens while comments are non-null.
     */
    private void bindGoodsAndComments(boolean refreshGoods, boolean refreshComments) {
        if (refreshGoods && work.goods != null) {
            likeFragment.setData(work.goods);
        }
//        refresh comments
        if (refreshComments && work.comments != null) {
            ArrayList<NCircleNews.Comments> comments = new ArrayList<NCircleNews.Comments>();
            for (NCircleNews.Comments comment : work.comments) {
                if (1 == comment.type) {
                    comments.add(comment);
                }
            }
            commentFragment.refreshData(this, comments, work.id);
            if (pendingCommentRefresh) {
                pendingCommentRefresh = false;
                circlePresenter.restoreScrollState();
            }
        }

        pagerAdapter.setWorkNews(work);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Full rebind of every section from work. It is called after each successful load or refresh.
     * It starts with initPresenter, so the title follows the loaded type. Its order matters where
     * later steps override earlier ones: the approve buttons come before the actions, and the
     * actions read canApprove.
     */
    public void bindWorkData() {
        initPresenter();
        bindAvatar(avatarView, work.publisherName, work.publisher, work.headUrl, work.lastUpdateTime);
        String usernameStr = work.publisherName;
        String publisher = work.publisher;
        // When no description is bound for the publisher, the text depends on publisherName. If
        // publisherName is non-empty, CallerInfo's name for the publisher is shown; otherwise
        // publisherName itself is shown.
        if (!DescriptionHelper.bindDescription(getActivity(), usernameView, publisher)) {
            String name = CallerInfo.getName(publisher);
            String description = !TextUtils.isEmpty(usernameStr) ? name : usernameStr;
            usernameView.setText(description);
        }
        //发布时间
        workTimeView.setText(TimeUtils.formatFriendlyTime(getActivity(), work.publishTime + ""));
        //任务的状态
        bindTypeLabels();
        //审核人
        bindApprovers(work, peopleView);
        //分享的内容
        if (work.type == 1) {
            bindDailyLog();
        } else {
            bindContentText(work.id, work.content, work.publisher);
        }
        //所有的意见
        bindOpinions();
        //图片/附件
        bindAttachments(work.id, work.publisher, work.file, 4);
        //赞/评论
        bindGoodsAndComments(true, true);
        //点赞的用户
        bindGoods();
        //审核
        bindApproveButtons();
        //行动
        bindApproveActions();
    }

    /**
     * The add-approver and finish buttons appear only for the publisher (the current username
     * equals work.publisher) while status is 1 and isApproved is true. In every other case both
     * buttons are hidden.
     */
    private void bindApproveButtons() {
        boolean isMine = false;
        if (!TextUtils.isEmpty(sipProfile.username)) {
            isMine = sipProfile.username.equals(work.publisher);
        }
        if (isMine && work.status == 1 && work.isApproved) {
            boolean isDontAddAprver = true;
            // Once any comment of type 3 exists, adding approvers is hidden, but finishing stays
            // available. A missing comment list counts as no type 3 comment.
            if (work.comments != null)
            for (NCircleNews.Comments comments : work.comments) {
                if (3 == comments.type) {
                    isDontAddAprver = false;
                    break;
                }
            }
            if (isDontAddAprver) {
                addApproverLayout.setVisibility(View.VISIBLE);
                addApproverLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWriteWorkActivity();
                    }
                });
            } else {
                addApproverLayout.setVisibility(View.GONE);
            }
            finishApproveLayout.setVisibility(View.VISIBLE);

            finishApproveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFinishDialog(work.id);
                }
            });
        } else {
            addApproverLayout.setVisibility(View.GONE);
            finishApproveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens WriteWorkActivity in add-approver mode, passing the id, the type, the log type, the
     * content and, when present, the daily attachment. It uses REQUEST_FINISH, so this screen
     * closes when the writer returns.
     */
    private void openWriteWorkActivity() {
        Intent intent = new Intent(getActivity(), WriteWorkActivity.class);
        intent.putExtra("id", String.valueOf(work.id));
        intent.putExtra("circle_type", work.type);
        if (work.file != null && work.file.dailyAttachment != null) {
            intent.putExtra("key_work_daily", work.file.dailyAttachment);
        }
        intent.putExtra("key_work_daily_log_type", work.logType);
        intent.putExtra("key_work_content", work.content);
        intent.putExtra("key_approve_add_person", true);
        startActivityForResult(intent, REQUEST_FINISH);
    }

    /**
     * Sends finishApprove for the id and refetches on success. Nothing is shown when the request
     * fails.
     */
    private void revokeWork(String id) {
        CircleOrWorkDataEM.getManager();
        CircleOrWorkDataEM.finishApprove(getActivity(), id, new ProcessNotifyInterface() {
            @Override
            public void onFailure(int responseCode) {
            }

            @Override
            public void onComplete(int responseCode, String responseContent) {
            }

            @Override
            public void onSuccess(String responseContent) {
                refreshWork();
            }
        });
    }

    /**
     * Builds a new confirmation dialog each time it is called, replacing confirmDialog. The dialog
     * width is set to 96% of the screen width: 1080 pixels give 1036, since the product 1036.8 is
     * truncated. OK finishes the approval and dismisses the dialog; cancel or an outside touch
     * only dismisses it.
     */
    private void showFinishDialog(final String workId) {
        confirmDialog = new Dialog(getActivity(), R.style.throw_share_draft_dialog_style);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogMain = inflater.inflate(R.layout.throw_share_draft_dialog, null, false);
        Button okButton = (Button) dialogMain.findViewById(R.id.ok);
        Button cancelButton = (Button) dialogMain.findViewById(R.id.cancel);
        TextView title = (TextView) dialogMain.findViewById(R.id.dialog_title);
        TextView desc = (TextView) dialogMain.findViewById(R.id.dialog_desc);
        title.setText(R.string.circle_approve_finish_title);
        desc.setText(R.string.circle_approve_finish_message);
        confirmDialog.setContentView(dialogMain, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        confirmDialog.getWindow().getAttributes().width = (int) (displayMetrics.widthPixels * 0.96);
        confirmDialog.show();
        confirmDialog.setCanceledOnTouchOutside(true);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revokeWork(workId);
                confirmDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Builds the action buttons only when the current user can approve and the item has actions.
     * It also syncs workType2 to the loaded type.
     */
    private void bindApproveActions() {
        if (work != null) {
            workType2 = work.type;
            if (work.canApprove) {//这一个是判断是不是审批人
                if (work.actions != null && work.actions.size() > 0) {
                    bindActions(work);
                }
            }
        }
    }

    /**
     * Sends cancleGood for this item with channel 4. onComplete always re-enables the like button
     * and toasts on a non-200 code. Success flips the like animation and refetches so the goods
     * list matches the server.
     */
    private void addGood() {
        CircleOrWorkDataEM.getManager();
        CircleOrWorkDataEM.cancleGood(4, getActivity(), work.id, new ProcessNotifyInterface() {
            @Override
            public void onFailure(int responseCode) {
            }

            @Override
            public void onComplete(int responseCode, String responseContent) {
                if (responseCode != 200) {
                    ToastUtils2.show(getActivity(),
                            getString(R.string.txt_connect_network_failure), Toast.LENGTH_SHORT);
                }
                goodLayout.setEnabled(true);
            }

            @Override
            public void onSuccess(String responseContent) {
                goodLikeView.toggle();
                refreshWork();
            }
        });

    }

    /**
     * Sends addGood for this item, with the same completion and success handling as addGood above:
     * the button is re-enabled on completion and success toggles the view and refetches.
     */
    private void removeGood() {
        CircleOrWorkDataEM.getManager();
        CircleOrWorkDataEM.addGood(4, getActivity(), work.id, new ProcessNotifyInterface() {
            @Override
            public void onFailure(int responseCode) {
            }

            @Override
            public void onComplete(int responseCode, String responseContent) {
                if (responseCode != 200) {
                    ToastUtils2.show(getActivity(),
                            getString(R.string.txt_connect_network_failure), Toast.LENGTH_SHORT);
                }
                goodLayout.setEnabled(true);
            }

            @Override
            public void onSuccess(String responseContent) {
                goodLikeView.toggle();
                refreshWork();
            }
        });
    }


}
