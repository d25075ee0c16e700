/*
 * Shows one work item in a detail screen, where type 1, 2 and 3 select the log, instruction and
 * approval labels. It binds the header, state, approvers, content blocks, carbon-copy list, likes,
 * comments and bottom buttons. loadWork requests the item from the server, parses it into the
 * shared `work` field and calls bindWorkData, which redraws every section from that object.
 * Liking, unliking, revoking, finishing approval, commenting and deleting a comment each call
 * loadWork again on success, so the screen is always rebuilt from fresh server data rather than
 * patched locally. Views are looked up in bindSubviews and click handlers wired in initUi, and
 * `work` stays null until the first load succeeds. The "@" watcher is attached to the comment
 * editor in onResume and removed in onStop, and member picks come back through onActivityResult.
 */
package com.daldaren.work.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.internal.FlowLayout;
import com.daldaren.basicres.api.GroupMemberViewType;
import com.daldaren.basicres.emojicon.EmojiconTextView;
import com.daldaren.basicres.ui.circle.CircleAndWorkDetailFragment;
import com.daldaren.basicres.ui.circle.LogCommentActivity;
import com.daldaren.basicres.ui.circle.api.CommentCacheBean;
import com.daldaren.basicres.utils.web.WebJumpUtils;
import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.basicres.widgets.animview.GoodLikeView;
import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.api.circle.DailyAttachment;
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.api.circle.NWorkNews;
import com.daldaren.component.commonlib.api.circle.NewWorkData;
import com.daldaren.component.commonlib.api.circle.WorkBaseData;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.db.room.entity.WorkNews;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.ARouterConstants;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.work.R;

import app.common.util.DescriptionHelper;
import app.commonlib.message.ViewStates;
import app.skin.SkinManager;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.IdGenerator;
import app.util.SettingsHelper;
import app.util.TimeUtils;
import app.util.ToastUtils2;
import ui.toolbar2.DeviceCheck;
import ui.toolbar2.InputMethodHelper;
import com.daldaren.basicres.utils.ClipboardHelper;
import app.router2.AudioPlayer;
import app.router2.WorkRouter;
import app.router2.LocationOpener;
import app.soltavia.SoltaViaHelper;
import app.widget.clicks.DetachableOnClickListener;
import app.work.ui.CloudFileAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class NewWorkDetailFragment extends CircleAndWorkDetailFragment {

    /**
     * Tag passed to AppLog for the failure and member-count log lines in this class.
     */
    private static final String TAG = "NewWorkDetailFragment";
    /**
     * Request code shared by startEditWork, startCopyWork and the bottom approval buttons.
     * onActivityResult finishes the hosting activity whenever a result with this code arrives,
     * whatever the result code, so the detail screen closes after any of those screens returns.
     */
    private static final int REQUEST_CODE_EDIT = 101;

    /**
     * Item currently bound to the views. It is null until loadData or loadWork delivers a value,
     * and each successful load replaces it and rebinds the views. Click handlers that can fire
     * before loading check it for null first.
     */
    public WorkNews work;//工作内容

    /**
     * Child index in topContainer where the carbon-copy block sits, with -1 meaning none has been
     * inserted yet. Later binds remove the view at this index and insert the new block at the same
     * spot, so repeated loads do not stack copies.
     */
    private int carbonCopyIndex = -1; // 抄送

    private LinearLayout topContainer;//主内容容器
    private RelativeLayout usernameLayout;//姓名所在布局
    private RelativeLayout readInfoLayout;//谁未读信息布局
    private TextView readInfoView;//谁未读
    private TextView readDetailView;//查看详情
    private LayoutInflater inflater;

    /**
     * Localized type name picked in initPresenter from workType. It is reused in the 404 toast and
     * handed to showLoadError, and it stays null if initPresenter never matched a type.
     */
    private String actionTitle; // 事件名

    private ImageView avatarView;//头像
    private TextView usernameView;//姓名
    private TextView typeNameView;//事件名
    private TextView stateView;//事件状态
    private TextView timeView;//时间

    private LinearLayout containerLayout;//底部布局

    private RelativeLayout cancelLayout;//撤回布局
    private RelativeLayout copyToPersonLayout;//抄送布局
    private RelativeLayout reEditLayout;//重写布局

    private ImageView stateIconView;//事件状态图标

    private TextView peopleView;//待目人员

    private RelativeLayout addApprovePersonLayout;     //增加被审批人
    private RelativeLayout finishApproveLayout;        //审批结束

    private LinearLayout krInfoLayout;
    private TextView krTypeView;
    private LinearLayout relecNextLayout;
    private ImageView relecNextIcon;
    private TextView okrTitleView;

    private RelativeLayout goodLayout;
    private GoodLikeView goodLikeView;
    private TextView goodTextView;

    private RelativeLayout commentLayout;
    private TextView commentTextView;
    private ImageView commentIcon;

    /**
     * Item id read from the arguments in initData. It is used for both the detail query in
     * loadData and the server request in loadWork.
     */
    private String articleId = null;
    /**
     * Optional argument that newInstance stores only when non-empty. When present, loadData skips
     * the local detail query, and it is always forwarded to the server request in loadWork.
     */
    private String phoneNumber;
    private SettingsHelper manager;

    /**
     * People related to the item, built off the main thread by loadGroupMembers. The list is
     * offered to the member picker when "@" is typed and supplies the visible user names in
     * openWriteTask. It is null before the first build and replaced with a new list at the start
     * of every build.
     */
    public ArrayList<GroupMember> groupMembers;

    // 首次显示时加载
    private boolean needRefresh = true;

    /**
     * Read from the argument key "key_jump_to_comment". The field is cleared by
     * handleJumpToComment after it collapses the app bar, and that clearing lets the layout
     * listener from initUi unregister itself.
     */
    private boolean jumpToComment;
    /**
     * Set after a comment is sent successfully. The next refresh that has a comment list consumes
     * it and asks the presenter to restore the scroll position.
     */
    private boolean pendingCommentJump;
    /**
     * Dialog built by showApproveFinishDialog. It is kept in a field so both of its buttons can
     * dismiss it.
     */
    private Dialog shareDialog;
    /**
     * Extra keys that startEditWork puts on the WriteWorkActivity intent: the add-approver flag,
     * the daily attachment, the content and the log type.
     */
    public static final String KEY_APPROVE_ADD_PERSON = "key_approve_add_person";
    public static final String KEY_WORK_DAILY = "key_work_daily";
    public static final String KEY_WORK_CONTENT = "key_work_content";
    public static final String KEY_WORK_DAILY_LOG_TYPE = "key_work_daily_log_type";
    private static final int REQUEST_CODE_COPY = 105;

    /**
     * Request code for the "@" member picker; its result inserts names into commentEditor.
     */
    private static final int REQUEST_CODE_SELECT_MEMBER = 102;
    /**
     * Request code for LogCommentActivity opened by openCommentEditor; a RESULT_OK result reloads
     * the item.
     */
    private static final int REQUEST_CODE_COMMENT = 103;
    private static final int REQUEST_CODE_WRITE_WORK = 104;

    /**
     * Builds the fragment with its arguments. The type is stored as an int, which initData reads
     * back with a default of 0. The phone key is omitted when phone is empty, so initData then
     * reads null and loadData does its local query.
     */
    public static NewWorkDetailFragment newInstance(String artId, int type, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("articleId", artId);
        bundle.putInt("type", type);
        if (!TextUtils.isEmpty(phone)) {
            bundle.putString("phoneNumber", phone);
        }
        NewWorkDetailFragment fragment = new NewWorkDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Launcher used only by openWriteTask. On RESULT_OK it reloads the item instead of closing the
     * screen the way REQUEST_CODE_EDIT results do, and any other result is ignored. It is
     * registered in a field initializer because AndroidX requires registration before the fragment
     * is started.
     */
    public ActivityResultLauncher editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) { // 返回成功
                loadWork();
            }
        }
    });

    /**
     * Opens WriteWorkActivity to add approvers to this item, sending the id as a string along with
     * the type, subtype, log type and content. The result arrives under REQUEST_CODE_EDIT, so when
     * the writer returns the host activity is finished rather than refreshed.
     */
    private void startEditWork() {
        Intent intent = new Intent(getActivity(), WriteWorkActivity.class);
        intent.putExtra("id", String.valueOf(work.id));
        intent.putExtra("circle_type", work.type);
        // The daily attachment extra is sent only when both `file` and its `dailyAttachment` are
        // non-null; otherwise the writer receives no KEY_WORK_DAILY extra.
        if (work.file != null) {
            if (work.file.dailyAttachment != null) {
                DailyAttachment dailyAttachment = work.file.dailyAttachment;
                intent.putExtra(KEY_WORK_DAILY, dailyAttachment);
            }
        }
        intent.putExtra(KEY_WORK_DAILY_LOG_TYPE, work.logType);
        intent.putExtra(KEY_WORK_CONTENT, work.content);
        intent.putExtra(KEY_APPROVE_ADD_PERSON, true);
        intent.putExtra("sub_type", work.subType);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * Asks the server to end approval for the given item id and reloads on success. The complete
     * and failure callbacks are empty, so a failed request leaves the screen as it was and shows
     * no message.
     */
    private void finishApproveRequest(String circlerId) {
        CircleOrWorkDataEM.getManager().finishApprove(getActivity(), circlerId,
                new ProcessNotifyInterface() {
                    @Override
                    public void onSuccess(String response) {
                        loadWork();
                    }

                    @Override
                    public void onComplete(int statusCode, String message) {
                    }

                    @Override
                    public void onFailure(int statusCode) {
                    }
                });
    }

    /**
     * 抄送
     */
    private void startCopyWork() {
        // Opens the writer with only the id, type, subtype and the "key_copy_to_person" flag, and
        // no content extras. Like editing, its result uses REQUEST_CODE_EDIT and closes the host
        // activity.
        Intent intent = new Intent(getActivity(), WriteWorkActivity.class);
        intent.putExtra("id", String.valueOf(work.id));
        intent.putExtra("circle_type", work.type);
        intent.putExtra("key_copy_to_person", true);
        intent.putExtra("sub_type", work.subType);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * Parses the server response as a single item and wraps it in a list of at most one element.
     * The list is empty, not null, when parsing yields nothing, and loadWork then binds nothing.
     */
    private List<WorkNews> parseWorkList(String response) {

        List<WorkNews> list = new ArrayList<>();
        WorkNews workNews = NWorkNews.parseWorkNews(response);
        if (workNews != null) {
            // Before returning, the parsed item is handed to the data manager's updateWorkData
            // together with the current user name.
            CircleOrWorkDataEM.getManager().updateWorkData(workNews, sipProfile.getUserName());
            list.add(workNews);
        }
        return list;
    }

    /**
     * 取消赞
     */
    private void unlikeWork() {
        // Sends the unlike request for this item. On success the like animation is toggled and the
        // item reloaded, so the likes list comes from the server. onComplete runs for every
        // status: it toasts a network failure when the status is not 200 and re-enables
        // goodLayout, which the click handler disabled to block double taps.
        CircleOrWorkDataEM.getManager().cancleGood(4, getActivity(),
                work.id, new ProcessNotifyInterface() {
                    @Override
                    public void onComplete(int statusCode, String message) {
                        if (statusCode != 200) {
                            ToastUtils2.show(getActivity(), getString(R.string.txt_connect_network_failure), Toast.LENGTH_SHORT);
                        }
                        //按钮设置为可点
                        goodLayout.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        goodLikeView.toggle();
                        loadWork();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                    }
                });
    }

    /**
     * 赞
     */
    private void likeWork() {
        // Mirror of unlikeWork for adding a like. It has the same toggle and reload on success and
        // the same re-enabling of goodLayout in onComplete, whatever the outcome.
        CircleOrWorkDataEM.getManager().addGood(4, getActivity(),
                work.id, new ProcessNotifyInterface() {
                    @Override
                    public void onComplete(int statusCode, String message) {
                        if (statusCode != 200) {
                            ToastUtils2.show(getActivity(), getString(R.string.txt_connect_network_failure), Toast.LENGTH_SHORT);
                        }
                        //按钮设置为可点
                        goodLayout.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        goodLikeView.toggle();
                        loadWork();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                    }
                });
    }

    /**
     * Keeps the first seven children of containerLayout and removes everything after them, which
     * is where addBottomActions appends its buttons. Rebinding after a reload therefore replaces
     * approval buttons instead of duplicating them. For example, 10 children gives removeViews(7,
     * 3).
     */
    private void trimBottomActions() {
        if (containerLayout.getChildCount() > 7) {
            containerLayout.removeViews(7, containerLayout.getChildCount() - 7);
        }
    }

    /**
     * The revoke option is offered only when the signed-in user name is non-empty and equals the
     * publisher; every other viewer has cancelLayout hidden.
     */
    private void showCancelButton() {
        // 如果是本人待审批工作，则增加一个撤回操作
        boolean showRevoke = !TextUtils.isEmpty(sipProfile.username) && sipProfile.username.equals(work.publisher);
        if (showRevoke) {
            cancelLayout.setVisibility(View.VISIBLE);
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRevokeDialog();
                }
            });
        } else {
            cancelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the revoke request for this item and reloads on success. The reload shows the revoked
     * state through bindStateViews and updateApproveButtons, because status becomes 9 only from
     * server data.
     */
    private void revokeWork() {
        CircleOrWorkDataEM.revokeWork(getActivity(), work.id, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(@org.jetbrains.annotations.NotNull String response) {
                loadWork();
            }

            @Override
            public void onComplete(int statusCode, @org.jetbrains.annotations.Nullable String message) {
            }

            @Override
            public void onFailure(int statusCode) {
            }
        });
    }

    /**
     * Confirmation before revoking. Button 1 only dismisses the dialog, and button 2 dismisses it
     * and then calls revokeWork. showIfNotAdded runs last, after the title, message and both
     * buttons are set.
     */
    private void showRevokeDialog() {
        final BasicDialog dialog = new BasicDialog();
        dialog.showDialog(getActivity(), getFragmentManager());
        dialog.setTitle(getString(R.string.prompt));
        dialog.setMessage(getString(R.string.txt_revoke_work));
        dialog.setButton1(R.string.cancel, new DetachableOnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setButton2(R.string.yes, new DetachableOnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                revokeWork();
            }
        });
        dialog.showIfNotAdded();
    }

    /**
     * Replaces the type name and state text with the revoke icon. It then reserves right-hand
     * space with adjustMargins, as the approved-approval branch does when it shows its icon.
     */
    private void showRevokedState() {
        typeNameView.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
        stateIconView.setImageResource(R.drawable.img_revoke);
        stateIconView.setVisibility(View.VISIBLE);

        // The 83 dp margins are applied whenever stateIconView becomes the only state indicator.
        adjustMargins();
    }

    /**
     * 添加审批按钮
     *
     * @param work
     */
    private void addBottomActions(final WorkNews work) {
        // Appends one view per server action to containerLayout. Action types 2 and 3 become 72×32
        // dp buttons with different backgrounds and text colors, and types 5 and 7 become 144 dp
        // wide buttons. Type 6 and null entries are skipped. Any other type becomes an
        // icon-plus-text item that shares the row by weight 1, with its icon picked by
        // setActionIcon.
        threeButtonLayout.setVisibility(View.VISIBLE);
        int size = work.actions.size();
        for (int i = 0; i < size; i++) {
            View inflateView;
            if (work.actions.get(i) == null) {
                continue;
            }
            final NWorkNews.Actions action = work.actions.get(i);
            LinearLayout.LayoutParams params;
            //添加控件
            switch (action.type) {
                case 2:
                    inflateView = inflater.inflate(R.layout.work_bottom_approve_button, null);
                    Button btn = (Button) inflateView;
                    btn.setBackground(SkinManager.getInstance().getDrawable(R.drawable.btn_sendtext_selector));
                    btn.setText(action.name);
                    params = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(getContext(), 72), DeviceUtils.dpToPx(getContext(), 32));
                    params.rightMargin = DeviceUtils.dpToPx(getContext(), 10);
                    break;
                case 3:
                    inflateView = inflater.inflate(R.layout.work_bottom_approve_button, null);
                    Button btn1 = (Button) inflateView;
                    btn1.setBackground(SkinManager.getInstance().getDrawable(R.drawable.btn_selector));
                    btn1.setTextColor(SkinManager.getInstance().getColor(R.color.color_txt_primary));
                    btn1.setText(action.name);
                    params = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(getContext(), 72), DeviceUtils.dpToPx(getContext(), 32));
                    params.rightMargin = DeviceUtils.dpToPx(getContext(), 10);
                    break;
                case 5:
                    inflateView = inflater.inflate(R.layout.work_bottom_diary_button, null);
                    Button btn2 = (Button) inflateView;
                    btn2.setBackground(SkinManager.getInstance().getDrawable(R.drawable.btn_sendtext_selector));
                    btn2.setText(action.name);
                    params = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(getContext(), 144), DeviceUtils.dpToPx(getContext(), 32));
                    params.rightMargin = DeviceUtils.dpToPx(getContext(), 10);
                    break;
                case 7:
                    inflateView = inflater.inflate(R.layout.work_bottom_diary_button, null);
                    Button btn3 = (Button) inflateView;
                    btn3.setBackground(SkinManager.getInstance().getDrawable(R.drawable.btn_sendtext_selector));
                    btn3.setText(action.name);
                    params = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(getContext(), 144), DeviceUtils.dpToPx(getContext(), 32));
                    params.rightMargin = DeviceUtils.dpToPx(getContext(), 10);
                    break;
                // Type 6 actions get no view at all. The continue also skips the click listener
                // and addView below.
                case 6:
                    continue;
                default:
                    inflateView = inflater.inflate(R.layout.work_bottom_item, null);
                    ImageView image = (ImageView) inflateView.findViewById(R.id.img);
                    TextView text = (TextView) inflateView.findViewById(R.id.text);
                    //设置图片
                    setActionIcon(action.type, image);
                    text.setText(action.name);
                    params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.weight = 1;
                    break;
            }

            //添加审批操作的点击事件

            inflateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each action opens LogCommentActivity with its name, type and content, plus
                    // the whole item and the list position taken from the host. The cast requires
                    // the fragment to be hosted by WorkInfoActivity, and the REQUEST_CODE_EDIT
                    // result closes the host when the comment screen returns.
                    Intent intent = new Intent(getActivity(), LogCommentActivity.class);
                    intent.putExtra("position", ((WorkInfoActivity) getActivity()).getPosition());
                    intent.putExtra("name", action.name);
                    intent.putExtra("type", action.type);
                    intent.putExtra("content", action.content);
                    intent.putExtra("work_content", NewWorkDetailFragment.this.work);
                    startActivityForResult(intent, REQUEST_CODE_EDIT);
                }
            });

            // params is assigned in every case that reaches here, because type 6 leaves the loop
            // before this point.
            inflateView.setLayoutParams(params);
            containerLayout.addView(inflateView);
        }

        containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the item's type into workType, then always trims earlier approval buttons. Buttons
     * are added back only when the item allows approval and has at least one action, so once
     * approval is no longer allowed a reload leaves the row without them.
     */
    private void bindApproveActions() {
        if (work != null) {
            workType = work.type;
            trimBottomActions();
            if (work.canApprove) {
                List<NWorkNews.Actions> actions = work.actions;
                if (actions != null && actions.size() > 0) {
                    addBottomActions(work);
                }
            }
        }
    }

    /**
     * The two flags select which lists to push. A null goods or comments list leaves the previous
     * contents in the like or comment fragment. The pager adapter is always given the current item
     * and notified.
     */
    private void refreshLikesAndComments(boolean good, boolean comment) {
        if (good) {
            List<NCircleNews.Goods> goods = work.goods;
            if (goods != null) {
                likeFragment.setData(goods);
            }
        }
        if (comment) {
            List<NCircleNews.Comments> comments = work.comments;
            if (comments != null) {
                commentFragment.refreshData(this, comments, work.id);
                // 发表评论后滚动到评论
                if (pendingCommentJump) {
                    // The jump is consumed only on a refresh that has a comment list. If comments
                    // are null it stays pending for the next load.
                    pendingCommentJump = false;
                    circlePresenter.restoreScrollState();
                }
            }
        }
        // For log items (type 1) that have a task fragment, the write-task button visibility is
        // recomputed and the item's relations are passed on.
        pagerAdapter.setWorkNews(work);
        pagerAdapter.notifyDataSetChanged();
        if (1 == work.type && taskFragment != null) {
            refreshWriteTaskButton();
            taskFragment.setRelations(work.relations);
        }
    }

    /**
     * Picks the icon resource by action type, falling back to the type-2 icon. For example, type 4
     * gives img_work_action_4_normal, while type 9 gives img_work_action_2_normal.
     */
    private void setActionIcon(int type, ImageView img) {
        int id = R.drawable.img_work_action_2_normal;
        switch (type) {
            case 3:
                id = R.drawable.img_work_action_3_normal;
                break;
            case 4:
                id = R.drawable.img_work_action_4_normal;
                break;
            case 5:
                id = R.drawable.img_work_action_5_normal;
                break;
            case 6:
                id = R.drawable.img_work_action_6_normal;
                break;
            case 7:
                id = R.drawable.img_work_action_7_normal;
                break;
            default:
                break;
        }
        img.setImageResource(id);
    }

    /**
     * Builds the approver line as a role prefix plus either a count or a list of names. The role
     * word depends on work.type: 3 approval, 1 review, 2 executor. Nothing is shown when the item
     * has no approvers.
     */
    private void bindApprovers(WorkNews work, TextView peopleView) {
        int type = work.type;

        if (work.hasApprovers()) {
            StringBuffer buffer = new StringBuffer();
            StringBuffer txtBuffer = new StringBuffer();
            try {
                int size = work.approverNames.length;
                // More than three approvers collapses to a count followed by the role word, for
                // example 5 followed by txt_appraover for an approval. A type outside 1 to 3
                // leaves the buffer empty here.
                if (size > 3) {
                    switch (type) {
                        case 3:
                            buffer.append(size + getString(R.string.txt_appraover));
                            break;
                        case 1:
                            buffer.append(size + getString(R.string.txt_review));
                            break;
                        case 2:
                            buffer.append(size + getString(R.string.txt_excuter));
                            break;
                    }
                } else {
                    // Up to three approvers are listed and joined with "、". For each one, the
                    // contact description wins and approverNames[i] is used when it is empty. For
                    // example, names A and B with no descriptions give "A、B". The approvers array
                    // is indexed with the length of approverNames, so it must be at least that
                    // long.
                    for (int i = 0; i < size; i++) {
                        String name = DescriptionHelper.getDescription(getActivity(), work.approvers[i]);
                        if (!TextUtils.isEmpty(name)) {
                            if (i != (size - 1)) {
                                buffer.append(name + "、");
                            } else {
                                buffer.append(name);
                            }
                        } else {
                            if (i != (size - 1)) {
                                buffer.append(work.approverNames[i] + "、");
                            } else {
                                buffer.append(work.approverNames[i]);
                            }
                        }
                    }
                }
                // Prefix chosen by type, placed in front of the names by the append below. For
                // types outside 1 to 3 the prefix is empty.
                switch (type) {
                    case 3:
                        txtBuffer.append(getString(R.string.txt_appraover_pre));
                        break;
                    case 1:
                        txtBuffer.append(getString(R.string.txt_review_pre));
                        break;
                    case 2:
                        txtBuffer.append(getString(R.string.txt_excuter_pre));
                        break;
                }

                peopleView.setText(txtBuffer.append(buffer));
                peopleView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // Any exception while building the text is only logged, and peopleView keeps its
                // previous text and visibility. The click listener below is still attached.
                AppLog.e2(TAG, "parse circle approverNames failed case " + e.toString());
            }
            // Tapping the approver line opens CircleActionResultActivity with the item's ids and
            // names under request code 1. onActivityResult reloads the item when that screen
            // returns RESULT_OK.
            peopleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CircleActionResultActivity.class);
                    intent.putExtra("circle_type", NewWorkDetailFragment.this.work.type);
                    intent.putExtra("share_id", "" + NewWorkDetailFragment.this.work.id);
                    intent.putExtra("approver_names", NewWorkDetailFragment.this.work.approverNames);
                    intent.putExtra("approver_ids", NewWorkDetailFragment.this.work.approvers);
                    startActivityForResult(intent, 1);
                }
            });
        }

    }

    /**
     * Sets the type label, state text and state icon for the three known types. cancelLayout is
     * hidden first, so only paths through showCancelButton can show it again. In each type,
     * approved shows the done text or icon, status 9 shows the revoked icon, and anything else
     * shows the waiting text plus revoke for the publisher. Other types leave these views
     * untouched.
     */
    private void bindStateViews() {
        cancelLayout.setVisibility(View.GONE);
        switch (work.type) {
            case 1: //日志
                stateIconView.setVisibility(View.GONE);
                // A log without approvers only shows its name, with no state text and no revoke
                // option.
                if (work.hasApprovers()) {
                    typeNameView.setText(work.name + " - ");
                    if (work.isApproved) {
                        stateView.setText(R.string.circle_approved_diary);
                        stateView.setTextColor(SkinManager.getInstance().getColor(R.color.color_txt_primary));
                        stateView.setVisibility(View.VISIBLE);
                    } else if (work.status == 9) {
                        // Status 9 is checked after isApproved, so an item that is approved shows
                        // the approved state even if its status is also 9.
                        showRevokedState();
                    } else {
                        stateView.setVisibility(View.VISIBLE);
                        stateView.setText(R.string.circle_wait_approve_diary);
                        showCancelButton();
                    }
                } else {
                    typeNameView.setText(work.name);
                    stateView.setVisibility(View.GONE);
                }
                break;
            case 2: //指示
                stateIconView.setVisibility(View.GONE);
                typeNameView.setText(getString(R.string.circle_type_name_instruction) + " - ");
                if (work.isApproved) {
                    stateView.setText(R.string.circle_approved_instruction);
                    stateView.setTextColor(SkinManager.getInstance().getColor(R.color.color_txt_primary));
                    stateView.setVisibility(View.VISIBLE);
                } else if (work.status == 9) {
                    showRevokedState();
                } else {
                    stateView.setVisibility(View.VISIBLE);
                    stateView.setText(R.string.circle_wait_approve_instruction);
                    showCancelButton();
                }
                break;
            case 3: //审批
                typeNameView.setText(work.name + " - ");
                if (work.isApproved) {
                    typeNameView.setVisibility(View.GONE);
                    stateView.setVisibility(View.GONE);
                    // An approved approval is shown as refused if any one comment has type 3, and
                    // as passed otherwise. For example, comments of types 1 and 3 give
                    // img_refused. The loop reads work.comments without a null check.
                    boolean pass = true;
                    for (NCircleNews.Comments comment : work.comments) {
                        if (3 == comment.type) {
                            pass = false;
                            break;
                        }
                    }

                    if (pass) {
                        stateIconView.setImageResource(R.drawable.img_pass);
                    } else {
                        stateIconView.setImageResource(R.drawable.img_refused);
                    }
                    stateIconView.setVisibility(View.VISIBLE);

                    adjustMargins();
                } else if (work.status == 9) {
                    showRevokedState();
                } else {
                    stateView.setVisibility(View.VISIBLE);
                    stateIconView.setVisibility(View.GONE);
                    stateView.setText(R.string.circle_wait_approve);
                    showCancelButton();
                }
                break;
        }

        // 审批结束
        if (work.hasApprovers()
                && (work.type == 1 || work.type == 3 ||
                work.type == 2)
                && work.status == 2) {
            // Status 2 on an item with approvers overrides whatever the switch chose: the icon and
            // revoke option are hidden and the "approval finished" text is shown in the primary
            // color.
            stateIconView.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(R.string.circle_approve_finish);
            stateView.setTextColor(SkinManager.getInstance().getColor(R.color.color_txt_primary));
            cancelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets an 83 dp right margin on both the name row and the approver line. It is called whenever
     * stateIconView is made visible as the only state indicator.
     */
    private void adjustMargins() {
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) usernameLayout.getLayoutParams();
        llp.rightMargin = DeviceUtils.dpToPx(getContext(), 83);
        usernameLayout.setLayoutParams(llp);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) peopleView.getLayoutParams();
        rlp.rightMargin = DeviceUtils.dpToPx(getContext(), 83);
        peopleView.setLayoutParams(rlp);
    }

    @Override
    public void refreshWriteTaskButton() {
        // The write-task button shows only on the first pager page, and only with a loaded item
        // that is not revoked (status not 9). Every other case falls through to GONE.
        if (viewPager.getCurrentItem() == 0) {
            if (work != null && work.status != 9) {
                writeTaskButton.setVisibility(View.VISIBLE);
                return;
            }
        }
        writeTaskButton.setVisibility(View.GONE);
    }

    /**
     * Opens the group member picker when the user types "@" in the comment editor and someone else
     * is related to the item. suppressPanelClose is set first so the comment panel stays open
     * during the trip. The picker result carries REQUEST_CODE_SELECT_MEMBER, which
     * onActivityResult handles.
     */
    public TextWatcher atTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // count is the number of characters just inserted. Only a single typed character is
            // checked, so pasting text that contains "@" does not open the picker.
            if (count == 1) {
                // The range [start, start + 1) is exactly the one character just inserted.
                if ("@".equals(s.toString().substring(start, start + 1))) {
                    if (groupMembers != null && groupMembers.size() > 0) {
                        suppressPanelClose = true;
                        ARouter.getInstance().build("/voipSdk/groupMemberActivity")
                                .withParcelableArrayList("key_select_member", groupMembers)
                                .withSerializable("type", GroupMemberViewType.WORK_AT)
                                .navigation(getActivity(), REQUEST_CODE_SELECT_MEMBER);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Tapping your own comment opens the editor with no reply target. Tapping someone else's
     * comment pre-fills their display name and user name. A null comment leaves replier as "",
     * which normally differs from the signed-in name, so it reaches openCommentEditor with empty
     * values and no extras are added.
     */
    @Override
    public void onCommentClicked(int position, View v, NCircleNews.Comments comment) {
        String replier = "";
        String cnName = "";
        if (comment != null) {
            replier = comment.replier;
            cnName = comment.cnname;
        }
        if ((sipProfile.username).equals(replier)) {
            openCommentEditor(null, null);
        } else {
            openCommentEditor(replier, cnName);
        }
    }

    /**
     * Does nothing while comments are disabled through IdGenerator. Otherwise it opens
     * LogCommentActivity with the whole item and type 99, instead of the action types sent by
     * addBottomActions. The reply extras are added only for a non-empty name, and the
     * REQUEST_CODE_COMMENT result reloads the item on RESULT_OK.
     */
    public void openCommentEditor(String username, String name) {
        if (IdGenerator.isCommentDisabled()) {
            return;
        }

        Intent intent = new Intent(getActivity(), LogCommentActivity.class);
        intent.putExtra("work_content", work);
        intent.putExtra("type", 99);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("content", name);
            intent.putExtra("at_username", username);
        }
        startActivityForResult(intent, REQUEST_CODE_COMMENT);
    }

    @Override
    public void openWriteTask() {
        // Starts the writer for a new type-2 item linked back to this one. It uses origin "flow",
        // this item's id and subtype, and the header text as the origin name.
        Intent intent = new Intent(getContext(), WriteWorkActivity.class);
        intent.putExtra("key_work_origin", "flow");
        intent.putExtra("key_work_origin_id", work.getId());
        intent.putExtra("key_work_origin_name", usernameView.getText().toString());
        intent.putExtra("circle_type", 2);
        intent.putExtra("sub_type", work.getSubType());
        // When the member list has been built, its user names are sent as the visible set. If
        // loadGroupMembers has not run yet, the extra is omitted.
        if (groupMembers != null) {
            ArrayList<String> names = new ArrayList<String>();
            for (GroupMember member : groupMembers) {
                names.add(member.getUserName());
            }
            intent.putStringArrayListExtra("key_work_visible", names);
        }
        // Launched through editLauncher rather than a request code, so returning with RESULT_OK
        // reloads this item instead of finishing the host activity.
        editLauncher.launch(intent);
    }

    /**
     * Redraws every section from `work`, in order: the member list starts building in the
     * background, then title and workType, the header, state, approvers, origin row, content
     * blocks, read info, likes and comments, the like state, the publisher buttons and finally the
     * approval buttons. initPresenter must run before the read-info check because that check
     * compares workType, which initPresenter refreshes from the item.
     */
    public void bindWorkData() {
        loadGroupMembers();
        initPresenter();
        String name = work.publisherName;
        String userName = work.publisher;
        bindAvatar(avatarView, work.publisherName, work.publisher, work.headUrl, work.lastUpdateTime);
        String pName;
        // When DescriptionHelper binds a name it is kept as is. Otherwise the caller-info name is
        // preferred over publisherName, and the item name is appended after "的" when present, for
        // example "X的<item name>".
        if (!DescriptionHelper.bindDescription(getActivity(), usernameView, userName)) {
            pName = CallerInfo.getName(userName);
            if (!TextUtils.isEmpty(pName)) {
                name = pName;
            }
            if (TextUtils.isEmpty(work.name)) {
                usernameView.setText(name);
            } else {
                usernameView.setText(name + "的" + work.name);
            }
        }

        // The publish time is formatted as a string through TimeUtils.formatFriendlyTime.
        String date = TimeUtils.formatFriendlyTime(getActivity(), String.valueOf(work.publishTime));
        timeView.setText(date);

        bindStateViews();

        bindApprovers(work, peopleView);

        // The origin row appears only when the item has an origin name. Origins "flow", "share"
        // and "okr" get fixed labels and the next arrow, and any other origin is shown as its raw
        // text without an arrow. The relecNextLayout click handler in initUi navigates only for
        // "flow" and "share".
        if (!TextUtils.isEmpty(work.originName)) {
            krInfoLayout.setVisibility(View.VISIBLE);
            if ("flow".equals(work.origin)) {
                krTypeView.setText(R.string.circle_type_name_log);
                relecNextIcon.setVisibility(View.VISIBLE);
            } else if ("share".equals(work.origin)) {
                krTypeView.setText(R.string.work_share_visit);
                relecNextIcon.setVisibility(View.VISIBLE);
            } else if ("okr".equals(work.origin)) {
                krTypeView.setText("KR");
                relecNextIcon.setVisibility(View.VISIBLE);
            } else {
                krTypeView.setText(work.origin);
                relecNextIcon.setVisibility(View.GONE);
            }
            okrTitleView.setText(work.originName);
        }

        // Content blocks are added only when the item has a file list. The carbon-copy block is
        // built inside addFileViews, so it is also skipped when fileList is null.
        if (work.fileList != null) {
            addFileViews(work.fileList, work.publisher, work.id);
        }

        // Read information is shown for logs only. If someone has read it and nobody is listed as
        // unread, the all-read text is shown. Otherwise the counts are formatted, treating null
        // lists as 0; for example, 3 readers and 2 non-readers fill txt_work_read_info with 3 and
        // 2.
        if (workType == 1) {
            if (work.readUsers != null && work.readUsers.size() > 0
                    && (work.noReadUsers == null || work.noReadUsers.size() == 0)) {
                readInfoView.setText(R.string.txt_work_read_all_info);
            } else {
                int readCount = work.readUsers != null ? work.readUsers.size() : 0;
                int noReadCount = work.noReadUsers != null ? work.noReadUsers.size() : 0;
                readInfoView.setText(this.getString(R.string.txt_work_read_info, readCount, noReadCount));
            }
            readInfoLayout.setVisibility(View.VISIBLE);
        } else {
            readInfoLayout.setVisibility(View.GONE);
        }

        // Both likes and comments are refreshed on every bind.
        refreshLikesAndComments(true, true);
        // 添加处理点赞
        bindGoods();
        //添加处理审核按钮
        updateApproveButtons();

        bindApproveActions();

    }

    /**
     * Shows the publisher's own buttons: add approver, finish approval, copy to others and
     * re-edit. For anyone else, a revoked item (status 9) loses the whole bottom bar and any other
     * item has all four buttons hidden.
     */
    private void updateApproveButtons() {
        boolean isOperationForMyFlow = !TextUtils.isEmpty(sipProfile.username) && sipProfile.username.equals(work.publisher);
        if (isOperationForMyFlow) {
            boolean showAddPerson = true;

            // Status 1 with isApproved offers add-approver unless a type-3 comment exists, and
            // offers finish-approval whenever approvers exist. Status 1 without isApproved hides
            // both. Other statuses skip this block.
            if (work.status == 1) {
                if (work.isApproved) {
                    //增加被审批人
                    for (NCircleNews.Comments comment : work.comments) {
                        if (3 == comment.type) {
                            showAddPerson = false;
                            break;
                        }
                    }
                    if (showAddPerson) {
                        addApprovePersonLayout.setVisibility(View.VISIBLE);
                        addApprovePersonLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startEditWork();
                            }
                        });
                    } else {
                        addApprovePersonLayout.setVisibility(View.GONE);
                    }

                    //审批结束
                    if (work.hasApprovers()) {
                        finishApproveLayout.setVisibility(View.VISIBLE);
                        finishApproveLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showApproveFinishDialog(work.id);
                            }
                        });
                    } else {
                        finishApproveLayout.setVisibility(View.GONE);
                    }

                } else {
                    addApprovePersonLayout.setVisibility(View.GONE);
                    finishApproveLayout.setVisibility(View.GONE);
                }
            }

            //抄送至他人
            copyToPersonLayout.setVisibility(View.VISIBLE);
            // A revoked item with no origin keeps only re-edit visible, hiding the other buttons
            // and the like and comment buttons. A revoked item that came from another item instead
            // loses the whole bottom bar.
            if (work.status == 9) {
                if (TextUtils.isEmpty(work.originId)) {
                    reEditLayout.setVisibility(View.VISIBLE);
                    addApprovePersonLayout.setVisibility(View.GONE);
                    finishApproveLayout.setVisibility(View.GONE);
                    copyToPersonLayout.setVisibility(View.GONE);
                    goodLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                } else {
                    hideBottomBar();
                }
            } else if (work.status == 2) {
                // Status 2 is already finished, so finish and add-approver are hidden while
                // copy-to-others stays visible.
                finishApproveLayout.setVisibility(View.GONE);
                addApprovePersonLayout.setVisibility(View.GONE);
            }
        } else {
            if (work.status == 9) {
                hideBottomBar();
            } else {
                addApprovePersonLayout.setVisibility(View.GONE);
                finishApproveLayout.setVisibility(View.GONE);
                copyToPersonLayout.setVisibility(View.GONE);
                reEditLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hands the current likes to the base class's updateLikeState together with goodLikeView.
     */
    private void bindGoods() {
        updateLikeState(work.goods, goodLikeView);
    }

    /**
     * Builds the list of people related to the item in an AsyncTaskMgr job and delivers the result
     * on the main thread, bound to this fragment. The order is: publisher, approvers, carbon
     * copies, then share users. The result only needs logging because the job fills the
     * groupMembers field directly.
     */
    private void loadGroupMembers() {
        AsyncTaskMgr.just(1)
                .map(new AsyncTaskMgr.Mapper<Integer, ArrayList<GroupMember>>() {
                    @Override
                    public ArrayList<GroupMember> apply(Integer integer) {
                        groupMembers = new ArrayList<>();
                        ArrayList<String> userNames = new ArrayList<>();
                        GroupMember temp;
                        // The publisher, approvers and carbon-copy entries are added only when
                        // they are not the signed-in user.
                        if (isOtherUser(work.publisher)) {
                            temp = new GroupMember();
                            temp.setUserName(work.publisher);
                            temp.setDisplayName(work.publisherName);
                            temp.setHeadUrl(work.headUrl);
                            groupMembers.add(temp);
                            userNames.add(temp.getUserName());
                        }
                        // Approvers are paired by index with approverNames, so approverNames must
                        // be at least as long as approvers. Approvers are not checked against
                        // userNames for duplicates.
                        for (int i = 0; i < work.approvers.length; i++) {
                            if (isOtherUser(work.approvers[i])) {
                                temp = new GroupMember();
                                temp.setUserName(work.approvers[i]);
                                temp.setDisplayName(work.approverNames[i]);
                                groupMembers.add(temp);
                                userNames.add(temp.getUserName());
                            }
                        }
                        // work.carbonCopy is iterated without a null check.
                        for (NWorkNews.CarBonCopy user : work.carbonCopy) {
                            if (!isOtherUser(user.userName)) {
                                continue;
                            }
                            // Carbon-copy entries already collected are skipped. A person entry
                            // adds one member with its own name and avatar.
                            if (userNames != null && !userNames.contains(user.userName)) {
                                if (EduContacts.isPerson(user.userName)) {
                                    temp = new GroupMember();
                                    temp.setUserName(user.userName);
                                    temp.setDisplayName(user.name);
                                    temp.setHeadUrl(user.headUrl);
                                    groupMembers.add(temp);
                                    userNames.add(temp.getUserName());
                                } else {
                                    // Any other carbon-copy entry is treated as a group and
                                    // expanded through EduContacts. Each member not already
                                    // collected is added, and an empty or null expansion adds no
                                    // one.
                                    ArrayList<GroupMember> list = EduContacts.queryGroupMembers(user.userName);
                                    if (list != null && list.size() > 0) {
                                        for (GroupMember member : list) {
                                            if (!userNames.contains(member.getUserName())) {
                                                groupMembers.add(member);
                                                userNames.add(member.getUserName());
                                            }
                                        }

                                    }
                                }
                            }
                        }

                        // Share users are merged last, deduplicated against every user name
                        // gathered above.
                        if (work.shareUsers != null) {
                            for (GroupMember member : work.shareUsers) {
                                if (!userNames.contains(member.getUserName())) {
                                    groupMembers.add(member);
                                    userNames.add(member.getUserName());
                                }
                            }
                        }
                        return groupMembers;
                    }
                })
                .observeOnMainBound(this)
                .subscribe(new AsyncTaskMgr.ConsumerCallback<ArrayList<GroupMember>>() {
                    @Override
                    public void onReceived(ArrayList<GroupMember> value) {
                        // Only the member count is logged here.
                        AppLog.d2(TAG, "获取人员信息成功:" + value.size());
                    }
                });
    }

    /**
     * Despite its name, this sends a remove-comment request for the given comment id on this item.
     * On success the item is reloaded so the comment list drops the entry, and a status other than
     * 200 shows a network-failure toast.
     */
    @Override
    public void replyToComment(String commentId) {
        NWorkNews.RemoveComment removeComment = new NWorkNews.RemoveComment();
        removeComment.commentId = commentId;
        removeComment.flowId = work.id;
        CircleOrWorkDataEM.getManager().removeComents(4, getActivity(), removeComment, null,
                new ProcessNotifyInterface() {
                    @Override
                    public void onComplete(int statusCode, String message) {
                        if (statusCode != 200) {
                            ToastUtils2.show(getActivity(), getString(R.string.txt_connect_network_failure), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        loadWork();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                    }
                });
    }

    /**
     * Runs the detail query only when no phone number was passed. CircleOrWorkDataEM.getWorkDetail
     * runs on a background thread by article id, and a non-null result is bound on the main
     * thread. A null result changes nothing.
     */
    @Override
    public void loadData() {
        if (TextUtils.isEmpty(phoneNumber)) {
            AsyncTaskMgr.just(1)
                    .map(new AsyncTaskMgr.Mapper<Integer, WorkNews>() {
                        @Override
                        public WorkNews apply(Integer integer) {
                            return CircleOrWorkDataEM.getWorkDetail(articleId);
                        }
                    }).observeOnMainBound(this)
                    .subscribe(new AsyncTaskMgr.ConsumerCallback<WorkNews>() {
                        @Override
                        public void onReceived(WorkNews value) {
                            if (value != null) {
                                work = value;
                                bindWorkData();
                            }
                        }
                    });
        }
    }

    /**
     * Requests the item from the server by article id and optional phone number. Every successful
     * bind also posts a WorkNewsItem event carrying the host's list position and the new item, so
     * subscribers can update their copy. This again requires the host to be WorkInfoActivity.
     */
    public void loadWork() {
        CircleOrWorkDataEM.getManager().getAWorkDataList(getActivity(), articleId, phoneNumber,
                new ProcessNotifyInterface() {
                    @Override
                    public void onComplete(int statusCode, String message) {
                        // Every completed request, successful or not, passes its status to the
                        // base class's showLoadError. Status 400 or 403 adds a no-permission
                        // toast, and 404 adds a toast naming the item type.
                        showLoadError(statusCode, actionTitle);
                        if (statusCode == 400 || statusCode == 403) {
                            ToastUtils2.show(getContext(), R.string.txt_work_no_permission);
                        } else if (statusCode == 404) {
                            ToastUtils2.show(getContext(), getString(R.string.empty_work_info_desc, actionTitle));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        // parseWorkList returns at most one item. Only a non-empty list replaces
                        // `work` and triggers a rebind.
                        List<WorkNews> workNewsList = parseWorkList(response);
                        if (workNewsList == null) {
                            showEmptyView();
                        } else if (workNewsList.size() > 0) {
                            work = workNewsList.get(0);
                            bindWorkData();
                            EventBus.getDefault().post(new ViewStates.WorkNewsItem(((WorkInfoActivity) getActivity()).getPosition(), work));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                    }
                });
    }

    /**
     * Looks up every view that the bind methods use. It must run before any bind, since those
     * views are used without null checks.
     */
    @Override
    public void bindSubviews(View view) {

        // The toolbar found in setupToolbar is hidden here.
        toolbar.setVisibility(View.GONE);

        avatarView = (ImageView) view.findViewById(R.id.artist_avatar);
        usernameView = (TextView) view.findViewById(R.id.tv_username);
        typeNameView = (TextView) view.findViewById(R.id.tv_work_type_name);
        stateView = (TextView) view.findViewById(R.id.tv_work_state);
        timeView = (TextView) view.findViewById(R.id.tv_work_time);
        usernameLayout = (RelativeLayout) view.findViewById(R.id.rel_work_username);
        stateIconView = (ImageView) view.findViewById(R.id.iv_work_state);
        peopleView = (TextView) view.findViewById(R.id.tv_work_people);

        krInfoLayout = (LinearLayout) view.findViewById(R.id.lin_kr_info);
        krTypeView = (TextView) view.findViewById(R.id.tv_kr_type);
        relecNextLayout = (LinearLayout) view.findViewById(R.id.lin_relec_next);
        okrTitleView = (TextView) view.findViewById(R.id.tv_okr_title);
        relecNextIcon = (ImageView) view.findViewById(R.id.tv_relec_content_next);

        topContainer = (LinearLayout) view.findViewById(R.id.id_stickynavlayout_topview);
        readInfoLayout = (RelativeLayout) view.findViewById(R.id.rel_work_read_info);
        readInfoView = (TextView) view.findViewById(R.id.tv_read_info);
        readDetailView = (TextView) view.findViewById(R.id.tv_read_view_detail);
        containerLayout = (LinearLayout) view.findViewById(R.id.llyt_container);

        goodLayout = (RelativeLayout) view.findViewById(R.id.rel_good);
        goodLikeView = (GoodLikeView) view.findViewById(R.id.iv_circle_goodlike);
        goodTextView = (TextView) view.findViewById(R.id.tv_goodlick);
        commentLayout = (RelativeLayout) view.findViewById(R.id.rel_circle_comment);
        commentTextView = (TextView) view.findViewById(R.id.tv_comment);
        commentIcon = (ImageView) view.findViewById(R.id.iv_circle_comment);
        cancelLayout = (RelativeLayout) view.findViewById(R.id.rel_work_cancel);
        copyToPersonLayout = (RelativeLayout) view.findViewById(R.id.rel_copy_to_person);
        addApprovePersonLayout = (RelativeLayout) view.findViewById(R.id.rel_add_approve_person);
        finishApproveLayout = (RelativeLayout) view.findViewById(R.id.rel_finish_approve);
        reEditLayout = (RelativeLayout) view.findViewById(R.id.rel_re_edit);

        // Waiting color by default; bindStateViews switches stateView to the primary color for
        // approved and finished states.
        stateView.setTextColor(SkinManager.getInstance().getColor(R.color.color_work_wait));
    }

    /**
     * Only finds the toolbar view; bindSubviews hides it.
     */
    @Override
    public void setupToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

    }

    /**
     * Calls equals on the active profile's user name, so a null argument returns false as long as
     * an active name exists.
     */
    public boolean isCurrentUser(String userName) {
        return SipProfile.getActiveProfileUsername().equals(userName);
    }

    /**
     * Used by loadGroupMembers to leave the signed-in user out of the related-people list.
     */
    public boolean isOtherUser(String userName) {
        return !isCurrentUser(userName);
    }

    /**
     * Reads the arguments written by newInstance, so the arguments bundle must be present.
     */
    @Override
    public void initData() {
        articleId = getArguments().getString("articleId");
        phoneNumber = getArguments().getString("phoneNumber");
        workType = getArguments().getInt("type", 0);
        // newInstance never writes this key, so the jump stays false unless something else puts
        // the key into the arguments.
        jumpToComment = getArguments().getBoolean("key_jump_to_comment", false);
        manager = SettingsHelper.getInstance(getActivity());
    }

    /**
     * Shows a custom confirm dialog for ending approval on the given item id. OK sends the request
     * and dismisses the dialog, cancel only dismisses it, and tapping outside also closes it.
     */
    private void showApproveFinishDialog(final String id) {
        shareDialog = new Dialog(getActivity(), R.style.throw_share_draft_dialog_style);
        LayoutInflater inflate_ = (LayoutInflater) (getActivity())
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflate_.inflate(R.layout.throw_share_draft_dialog, null, false);

        Button ok = (Button) popupView.findViewById(R.id.ok);
        Button cancel = (Button) popupView.findViewById(R.id.cancel);
        TextView title = (TextView) popupView.findViewById(R.id.dialog_title);
        TextView desc = (TextView) popupView.findViewById(R.id.dialog_desc);
        title.setText(R.string.circle_approve_finish_title);
        desc.setText(R.string.circle_approve_finish_message);
        shareDialog.setContentView(popupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WindowManager.LayoutParams windowMlp = shareDialog.getWindow().getAttributes();
        // The width is 96% of the screen width, truncated to an int; for example, 1080 px gives
        // 1036.
        windowMlp.width = (int) (displayMetrics.widthPixels * 0.96); // 设置宽度
        shareDialog.show();
        shareDialog.setCanceledOnTouchOutside(true);
        // The listeners are attached after show(), which works because the buttons are only tapped
        // after the dialog is on screen.
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishApproveRequest(id);
                shareDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Hides the three-button row and zeroes the bottom margin of the main content, so the content
     * can take the space the row occupied.
     */
    private void hideBottomBar() {
        threeButtonLayout.setVisibility(View.GONE);
        // The main content's parameters are cast to RelativeLayout.LayoutParams, which only works
        // while its parent is a RelativeLayout.
        RelativeLayout.LayoutParams rel_params = (android.widget.RelativeLayout.LayoutParams) mainContentLayout.getLayoutParams();
        rel_params.bottomMargin = 0;
        mainContentLayout.setLayoutParams(rel_params);
    }

    /**
     * Wires the click handlers once per view creation. If a jump to comments was requested, a
     * global-layout listener runs handleJumpToComment on every layout pass until the item has
     * loaded. The listener then removes itself, and only on API 16 and later.
     */
    @Override
    public void initUi() {
        if (jumpToComment) {
            stickyNavIndicatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    handleJumpToComment();
                    // jumpToComment becomes false only after `work` has loaded and the app bar has
                    // collapsed, so the listener keeps waiting while the item loads.
                    if (!jumpToComment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        stickyNavIndicatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        goodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (work != null) {
                    //按钮设置为不可点
                    goodLayout.setEnabled(false);
                    // The like request is chosen by scanning the existing likes: if one has the
                    // signed-in user as replier, an unlike is sent, otherwise a like. goodLayout
                    // is disabled just before this and re-enabled in the request's onComplete.
                    boolean replied = false;
                    if (work.goods != null) {
                        for (NCircleNews.Goods good : work.goods) {
                            if (good.replier.equals(sipProfile.username)) {
                                replied = true;
                                break;
                            }
                        }
                    }
                    if (replied) {
                        unlikeWork();
                    } else {
                        likeWork();
                    }
                }
            }
        });
        // The comment button opens the plain editor only once the item has loaded.
        commentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (work != null) {
                    openCommentEditor(null, null);
                }
            }
        });

        // Copy-to-others opens the writer in copy mode, whose return closes the host activity.
        copyToPersonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCopyWork();
            }
        });

        // Opens the read-detail screen with the header text as its title and the readers and
        // non-readers of the current item. Unlike the like and comment handlers, it does not check
        // `work` for null.
        readDetailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                WorkReadInfoActivity.Companion.start(getContext(), usernameView.getText().toString(),
                        work.readUsers, work.noReadUsers);
            }
        });

        // Re-edit routes to the write screen with the whole item attached.
        reEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Postcard postcard = ARouter.getInstance().build("/work/writeworkactivity")
                        .withParcelable("work_content", work);

                // Origin extras are added only when an origin id exists.
                if (!TextUtils.isEmpty(work.originId)) {
                    postcard.withString("key_work_origin", work.origin)
                            .withString("key_work_origin_id", work.originId)
                            .withString("key_work_origin_name", work.originName);
                }

                // A customer id is applied after the origin, so when both exist the customer id
                // and name replace the origin id and name on the postcard.
                if (!TextUtils.isEmpty(work.customerId)) {
                    postcard.withString("key_work_origin_id", work.customerId)
                            .withString("key_work_origin_name", work.customerName);
                }

                // The result returns to the activity under REQUEST_CODE_WRITE_WORK.
                postcard.navigation(requireActivity(), REQUEST_CODE_WRITE_WORK);
            }
        });

        // The origin row opens the source item only for "flow" and "share" origins. Other origins,
        // which also show no arrow, do nothing when tapped.
        relecNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("flow".equals(work.origin)) {
                    WorkRouter.openWorkInfoNewModel(work.originId, work.originPublisher, 1);
                } else if ("share".equals(work.origin)) {
                    AudioPlayer.openShareInfo(work.originId, 4);
                }
            }
        });
        // When comments are disabled, the comment button is hidden in addition to
        // openCommentEditor's early return.
        if (IdGenerator.isCommentDisabled()) {
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A REQUEST_CODE_EDIT result finishes the hosting activity without calling super, whatever the
     * result code. Every other request code is passed to super first and then handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_EDIT) {
            getActivity().finish();
        } else {
            // Request code 1 comes from the approver line, and REQUEST_CODE_COMMENT from the
            // comment editor. Both reload only on RESULT_OK.
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE_SELECT_MEMBER) {
                if (resultCode == getActivity().RESULT_OK) {
                    if (data != null) {
                        ArrayList<GroupMember> participants = data.getParcelableArrayListExtra("key_select_member");
                        if (participants != null) {
                            for (int i = 0; i < participants.size(); i++) {
                                GroupMember participant = participants.get(i);
                                String name;
                                // The first picked name gets no "@" because the user already typed
                                // one; later names get their own. Each name ends with a space. For
                                // example, picking A then B inserts "A @B ".
                                if (i != 0) {
                                    name = "@" + participant.getDisplayName() + " ";
                                } else {
                                    name = participant.getDisplayName() + " ";
                                }
                                // Each name is inserted at the cursor, which then sits after it,
                                // so names land in pick order.
                                commentEditor.getText().insert(commentEditor.getSelectionStart(), name);
                            }
                        }
                    }
                }
                // Focus and the delayed keyboard request run for any result from the picker,
                // including a cancelled one, so the user returns to typing.
                commentEditor.requestFocus();

                // The keyboard request is posted 100 ms later instead of being made right away.
                commentEditor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodHelper.showSoftInput(getContext(), commentEditor);
                    }
                }, 100);
            } else if (requestCode == 1) {// 待审批点击人员反馈
                // The approver screen reported a change, so the item is reloaded.
                if (resultCode == getActivity().RESULT_OK) {
                    loadWork();
                }
            } else if (requestCode == REQUEST_CODE_COMMENT) {// 点击签注反馈
                if (resultCode == getActivity().RESULT_OK) {
                    loadWork();
                }
            }
        }
    }

    /**
     * Acts only once the item has loaded and a jump is pending. The flag is cleared before
     * collapsing the app bar so later layout passes do nothing, and so the initUi listener can
     * unregister itself.
     */
    private void handleJumpToComment() {
        if (work != null && jumpToComment) {
            jumpToComment = false;
            circlePresenter.collapseAppBar();
        }
    }

    /**
     * Inserts a content block just before the last two children of topContainer, so blocks keep
     * the order they were added in. For example, with 5 children the new block goes to index 3.
     */
    private void addTopView(View child) {
        topContainer.addView(child, topContainer.getChildCount() - 2);
    }

    /**
     * 资料区域
     *
     * @param data
     */
    private void addFileViews(ArrayList<NewWorkData> data, final String userName, final String shareId) {
        // Content blocks are built only while topContainer has at most three children. After the
        // first bind that added any block, reloads skip this part and keep the old blocks. The
        // carbon-copy block after this check is rebuilt on every call.
        if (topContainer.getChildCount() <= 3) {
            // 1 when the item has exactly one content entry. It is read only in the type 8 branch,
            // where both choices set the same caption.
            int workDetailType = data.size() == 1 ? 1 : 0;
            View fileChild;
            for (final NewWorkData file : data) {
                // Entry types 1, 2, 3 and 7 are text, 4 images, 5 a location, 6 cloud-disk
                // attachments and 8 a titled group of detail rows. Other types add nothing. Logs
                // (work type 1) use top-over-bottom layouts and every other type uses side-by-side
                // layouts.
                if (file.getType() == 1
                        || file.getType() == 2
                        || file.getType() == 3
                        || file.getType() == 7) { //文字类内容
                    // 判断需要填充左右还是上下的布局文件
                    if (this.work.type == 1) {
                        // The block is inflated with topContainer as parent for layout parameters
                        // but is not attached, because addTopView places it.
                        fileChild = inflater.inflate(R.layout.work_item_top_bottom_text_layout, topContainer, false);
                    } else {
                        fileChild = inflater.inflate(R.layout.work_item_left_right_text_layout, topContainer, false);
                    }

                    TextView contentName = (TextView) fileChild.findViewById(R.id.tv_work_name);
                    EmojiconTextView contentText = (EmojiconTextView) fileChild.findViewById(R.id.tv_work_content);
                    // Log captions get a trailing ":". Approvals with subtype 7 fix the caption
                    // width at exactly 6 ems so captions line up in a column.
                    if (this.work.type == 1) {
                        contentName.setText(file.getCaption() + ":");
                    } else if (this.work.type == 3 && this.work.subType == 7) {
                        contentName.setMaxEms(6);
                        contentName.setMinEms(6);
                        contentName.setText(file.getCaption());
                    } else {
                        contentName.setText(file.getCaption());
                    }

                    // A text entry without content data is never added to the screen, although its
                    // listeners are still set on the detached view.
                    if (file.getContentData() != null) {
                        contentText.setText(file.getContentData().getContent());

                        // When the whole trimmed text matches Android's web URL pattern, the text
                        // view is passed to WebJumpUtils.
                        if (Pattern.matches(Patterns.WEB_URL.pattern(), file.getContentData().getContent().trim())) {
                            WebJumpUtils.fixTextView(getActivity(), contentText);
                        }
                        // The block is added only when content data exists, and the type 1
                        // double-click setup below also needs that content.
                        addTopView(fileChild);
                    }
                    // Only type-1 text with content gets double-click forwarding.
                    if (file.getType() == 1 && file.getContentData() != null) {
                        setupForwardOnDoubleClick(contentText, file.getContentData().getContent());
                    }

                    // The menu offers copy (id 1) and, when DeviceCheck allows it, collect (id
                    // 11).
                    contentText.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v,
                                                        ContextMenu.ContextMenuInfo menuInfo) {
                            menu.add(0, 1, 0, R.string.copy);
                            if (DeviceCheck.isCollectAvailable()) {
                                menu.add(0, 11, 0, R.string.collect_message_text);
                            }
                            // Each time the menu is built, the text is handed to
                            // ClipboardHelper.setCopyContent, and SoltaViaHelper.collect is called
                            // with the item id, "text/plain" and the publisher name.
                            ClipboardHelper.from(getActivity()).setCopyContent(file.getContentData().getContent());
                            SoltaViaHelper.getInstance().collect(shareId, file.getContentData().getContent(), "text/plain", userName);
                        }
                    });

                } else if (file.getType() == 4) { //图片
                    // An image entry with no images adds nothing.
                    if (file.getImages() != null && file.getImages().size() > 0) {

                        if (this.work.type == 1) {
                            fileChild = inflater.inflate(R.layout.work_item_top_bottom_image_layout, topContainer, false);
                        } else {
                            fileChild = inflater.inflate(R.layout.work_item_left_right_image_layout, topContainer, false);
                        }

                        TextView contentName = (TextView) fileChild.findViewById(R.id.tv_work_image_name);
                        if (this.work.type == 3 && this.work.subType == 7) {
                            contentName.setMaxEms(6);
                            contentName.setMinEms(6);
                        }
                        GridView gridView = (GridView) fileChild.findViewById(R.id.work_image_gv);
                        // Grid spacing is 4, and each thumbnail is 44 dp wide for logs or 114 dp
                        // otherwise. These values go with the item id, the publisher and the
                        // constant 3 to the base class's showWorkImages.
                        int spacing = 4;
                        int imgWidth = 0;

                        if (this.work.type == 1) {
                            imgWidth = DeviceUtils.dpToPx(getActivity(), 44);
                        } else {
                            imgWidth = DeviceUtils.dpToPx(getActivity(), 114);
                        }
                        contentName.setText(file.getCaption());
                        showWorkImages(gridView, work.id, work.publisher, 3, imgWidth, file.getImages(), spacing);
                        addTopView(fileChild);
                    }
                } else if (file.getType() == 5) { //位置
                    // 判断需要填充左右还是上下的布局文件
                    if (this.work.type == 1) {
                        fileChild = inflater.inflate(R.layout.work_item_top_bottom_text_layout, topContainer, false);
                    } else {
                        fileChild = inflater.inflate(R.layout.work_item_left_right_text_layout, topContainer, false);
                    }

                    TextView contentName = (TextView) fileChild.findViewById(R.id.tv_work_name);
                    TextView contentText = (TextView) fileChild.findViewById(R.id.tv_work_content);

                    // A location entry shows its address, and tapping the address opens it on the
                    // map through LocationOpener. getLocation() is used without a null check.
                    contentName.setText(file.getCaption());
                    contentText.setText(file.getLocation().getAddress());
                    contentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LocationOpener.openShowMapLocation(file.getLocation());
                        }
                    });
                    addTopView(fileChild);
                } else if (file.getType() == 6) { //云盘资料
                    // An attachment entry with no attachments adds nothing.
                    if (file.getDiskAttachments() != null && file.getDiskAttachments().size() > 0) {
                        // 判断需要填充左右还是上下的布局文件
                        if (this.work.type == 1) {
                            fileChild = inflater.inflate(R.layout.work_item_top_bottom_attachment_layout, topContainer, false);
                        } else {
                            fileChild = inflater.inflate(R.layout.work_item_left_right_attachment_layout, topContainer, false);
                        }
                        TextView contentName = (TextView) fileChild.findViewById(R.id.tv_work_attachment_name);
                        if (this.work.type == 3 && this.work.subType == 7) {
                            contentName.setMaxEms(6);
                            contentName.setMinEms(6);
                        }
                        ListView attachment = (ListView) fileChild.findViewById(R.id.work_attachment_listview);

                        contentName.setText(file.getCaption());
                        // Attachments are listed with CloudFileAdapter. Tapping row `index` routes
                        // to the cloud-disk file detail with that attachment and the MESSAGE
                        // entrance.
                        attachment.setAdapter(new CloudFileAdapter(getActivity(), file.getDiskAttachments()));
                        attachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                                ARouter.getInstance().build("/clouddisk/netDiskfileDetailActivity")
                                        .withParcelable("file_information", file.getDiskAttachments().get(index))
                                        .withSerializable("entrance", ARouterConstants.Entrance.MESSAGE)
                                        .navigation();
                            }
                        });
                        addTopView(fileChild);
                    }
                } else if (file.getType() == 8) {
                    // A type 8 entry first adds a divider showing its caption, then one
                    // side-by-side row per detail entry below it.
                    fileChild = inflater.inflate(R.layout.work_item_bx_detail_divide_layout, topContainer, false);
                    TextView divide = (TextView) fileChild.findViewById(R.id.tv_bx_detail_divide);
                    if (workDetailType == 1) {
                        divide.setText(file.getCaption());
                    } else {
                        divide.setText(file.getCaption());
                    }
                    addTopView(fileChild);

                    final List<WorkBaseData> contents = file.getDetail();
                    if (contents != null && contents.size() > 0) {
                        int contentSize = contents.size();
                        for (int i = 0; i < contentSize; i++) {
                            final WorkBaseData bizContent = contents.get(i);
                            // Every detail row gets the same double-click forwarding and
                            // copy/collect context menu as type-1 text. Unlike type-1 text, its
                            // content data is read without a null check.
                            fileChild = inflater.inflate(R.layout.work_item_left_right_text_layout, topContainer, false);
                            TextView contentName = (TextView) fileChild.findViewById(R.id.tv_work_name);
                            EmojiconTextView contentText = (EmojiconTextView) fileChild.findViewById(R.id.tv_work_content);
                            if (this.work.type == 3 && this.work.subType == 7) {
                                contentName.setMaxEms(6);
                                contentName.setMinEms(6);
                            }
                            contentName.setText(bizContent.getCaption());
                            contentText.setText(bizContent.getContentData().getContent());
                            addTopView(fileChild);
                            setupForwardOnDoubleClick(contentText, bizContent.getContentData().getContent());

                            contentText.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                                @Override
                                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                    menu.add(0, 1, 0, R.string.copy);
                                    if (DeviceCheck.isCollectAvailable()) {
                                        menu.add(0, 11, 0, R.string.collect_message_text);
                                    }
                                    ClipboardHelper.from(getActivity()).setCopyContent(bizContent.getContentData().getContent());
                                    SoltaViaHelper.getInstance().collect(shareId, bizContent.getContentData().getContent(), "text/plain", userName);
                                }
                            });
                        }
                    }
                }

            }
        }

        // Builds the carbon-copy block with one avatar-and-name item per recipient, and replaces
        // any previous block at carbonCopyIndex. When the list is null or empty, no block is
        // built.
        List<NWorkNews.CarBonCopy> carbonCopy = work.carbonCopy;
        if (carbonCopy != null && carbonCopy.size() > 0) {

            View copyLayout = inflater.inflate(R.layout.work_item_carbon_copy_layout, topContainer, false);
            TextView copyName = (TextView) copyLayout.findViewById(R.id.tv_work_name);
            FlowLayout copyFlow = (FlowLayout) copyLayout.findViewById(R.id.flowlayout_work_cc);

            copyName.setText(getResources().getString(R.string.txt_cc));
            for (int i = 0; i < work.carbonCopy.size(); i++) {
                View copyItem = inflater.inflate(R.layout.work_carbon_copy_item_layout, copyFlow, false);
                ImageView headView = (ImageView) copyItem.findViewById(R.id.iv_cc_head);
                TextView copyToName = (TextView) copyItem.findViewById(R.id.tv_cc_name);
                NWorkNews.CarBonCopy copy = work.carbonCopy.get(i);
                // Photos load through ContactsAsyncHelper by user name and head URL under the
                // active profile.
                ContactsAsyncHelper.loadContactPhoto(getActivity(),
                        headView,
                        copy.userName,
                        null,
                        copy.headUrl,
                        SipProfile.getActiveProfile(),
                        false,
                        false);
                copyToName.setText(work.carbonCopy.get(i).name);
                copyFlow.addView(copyItem);
            }

            // On the first insert the index is two before the end, the same spot addTopView uses;
            // for example, 8 children give index 6. Later calls reuse that index, remove the old
            // block and insert the new one in its place.
            if (carbonCopyIndex == -1) {
                carbonCopyIndex = topContainer.getChildCount() - 2;
            } else { // 如果之前有添加,则需要删除旧的
                topContainer.removeViewAt(carbonCopyIndex);
            }
            topContainer.addView(copyLayout, carbonCopyIndex);
        }


    }

    /**
     * Syncs workType from the loaded item when there is one, otherwise keeping the value from the
     * arguments. It then sets the activity title and actionTitle for types 0 to 3, and any other
     * type leaves both unchanged.
     */
    @Override
    public void initPresenter() {
        if (work != null) {
            workType = work.type;
        }
        switch (workType) {
            case 0: // 未知类型
                getActivity().setTitle(R.string.txt_work);
                actionTitle = getString(R.string.txt_work);
                break;
            case 1: // 日志类型
                getActivity().setTitle(R.string.circle_type_name_log);
                actionTitle = getString(R.string.circle_type_name_log);
                break;
            case 2: // 指示类型
                getActivity().setTitle(R.string.circle_type_name_instruction);
                actionTitle = getString(R.string.circle_type_name_instruction);
                break;
            case 3: // 审批类型
                getActivity().setTitle(R.string.circle_type_name_approve);
                actionTitle = getString(R.string.circle_type_name_approve);
                break;
        }
    }

    /**
     * Keeps the inflater for the bottom buttons and content blocks inflated later.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_new_work_detail, container, false);
    }

    /**
     * Only the first resume loads the item from the server. The "@" watcher is attached on every
     * resume and removed again in onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            loadWork();
        }

        commentEditor.addTextChangedListener(atTextWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        commentEditor.removeTextChangedListener(atTextWatcher);
    }

    /**
     * Sends a comment only when the item id is non-empty. A status other than 200 shows a
     * network-failure toast.
     */
    @Override
    public void sendComment(String commentText) {
        if (!TextUtils.isEmpty(work.id)) { // Add comment
            NWorkNews.RequestComment comment = new NWorkNews.RequestComment();
            comment.flowId = work.id;
            comment.content = commentText;
            CircleOrWorkDataEM.getManager().addComment(4, getActivity(), null, comment,
                    new ProcessNotifyInterface() {
                        @Override
                        public void onComplete(int statusCode, String message) {
                            if (statusCode != 200) {
                                ToastUtils2.show(getActivity(), getString(R.string.txt_connect_network_failure), Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onSuccess(String response) {
                            // The editor is cleared before cacheComment runs, so cacheComment
                            // reads empty text and drops this item's plain-comment draft while
                            // keeping other drafts. Setting pendingCommentJump before the reload
                            // scrolls back to the comments once they refresh.
                            commentEditor.getText().clear();
                            cacheComment();
                            pendingCommentJump = true;
                            loadWork();
                        }

                        @Override
                        public void onFailure(int statusCode) {
                        }
                    });
        }
    }

    /**
     * Saves the editor text as the item's plain-comment draft, stored per item id in
     * CommentCacheBean next to the agree, disagree and reconsideration drafts.
     */
    private void cacheComment() {
        String comment = commentEditor.getText().toString().trim();
        CommentCacheBean cacheBean = CommentCacheBean.Companion.parseJsonStringToResponse(getActivity(), work.id);
        if (cacheBean != null) {
            // With empty text, the whole entry is removed only when the other three drafts are
            // also empty. Otherwise only the plain comment is cleared and the entry saved again.
            // Non-empty text overwrites the stored plain comment.
            if (TextUtils.isEmpty(comment)) {
                // 统一removeComment会导致全部都被删除
                if (TextUtils.isEmpty(cacheBean.getAgreeComment()) && TextUtils.isEmpty(cacheBean.getDisagreeComment())
                        && TextUtils.isEmpty(cacheBean.getReconsiderationComment())) { // 其他三个为空,则可以直接删除
                    SettingsHelper.getInstance(getActivity()).removeComment(work.id);
                } else { // 其他三个缓存存在,只删除自己的
                    cacheBean.setComment(null);
                    cacheBean.cacheComment(getActivity(), work.id);
                }
            } else {
                cacheBean.setComment(comment);
                cacheBean.cacheComment(getActivity(), work.id);
            }
        } else { // 原来没有,现在有
            // With no entry yet, a new one is created only for non-empty text; empty text with no
            // entry does nothing.
            if (cacheBean == null && !TextUtils.isEmpty(comment)) {
                cacheBean = new CommentCacheBean();
                cacheBean.setComment(comment);
                cacheBean.cacheComment(getActivity(), work.id);
            }
        }
    }
}
