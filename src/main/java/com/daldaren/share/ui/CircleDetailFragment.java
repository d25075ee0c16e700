/*
 * Shows the detail page of a single circle post and handles the post's like, comment, delete and
 * forward actions. loadData first uses a post passed in the intent. If there is none, it reads the
 * stored detail on a background task and then refreshes from the network through loadCircleData.
 * Every path ends in bindCircleData, which fills the header, share card, location card and bottom
 * action bar from the circleData field. Each user action changes circleData in place, saves it
 * with updateCircleData, refreshes the like or comment lists, and queues a CircleCache entry with
 * CircleCacheUtils.addCache. The activity result tells the caller whether the post was deleted or
 * forwarded. A broadcast receiver, registered in onViewCreated and removed in onDestroyView, swaps
 * local comment ids for the ids sent back later.
 */
package com.daldaren.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.basicres.ui.circle.CircleAndWorkDetailFragment;
import com.daldaren.basicres.widgets.animview.GoodLikeView;
import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.api.circle.ShareToCircle;
import com.daldaren.component.commonlib.api.message.ShareMessageData;
import com.daldaren.component.commonlib.db.room.entity.CircleCache;
import com.daldaren.component.commonlib.db.room.entity.CircleData;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.CircleCacheUtils;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.share.R;

import app.circleimage.CircleImageHelper;
import app.router2.LocationOpener;
import app.router2.WorkRouter;
import app.soltavia.SoltaViaHelper;
import app.transfer.ProcessNotifyInterface;
import app.common.util.DescriptionHelper;
import app.util.AppConstants;
import app.util.JsonUtils;
import app.util.TimeUtils;
import app.util.ToastUtils2;
import ui.toolbar2.DeviceCheck;
import app.router.EduWebUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one circle post, built on the shared circle/work detail base. The base
 * supplies viewPager, stickyNavIndicatorLayout, loadingView, the like, comment and task fragments,
 * pagerAdapter, sipProfile and the binding helpers used here.
 */
public class CircleDetailFragment extends CircleAndWorkDetailFragment {

    /**
     * Boolean extra set to true in the result intent when the post was deleted, so the calling
     * activity can drop it from its list.
     */
    public static final String KEY_DELETE_NEWS_EXTRA = "key_delete_news";
    /**
     * Result extra that carries the value of the forwarded field; setResultForwarded writes it
     * after forwards, likes, comments and loads.
     */
    public static final String KEY_FORWARD_NEWS_EXTRA = "key_forward_news";
    /**
     * Size limit passed to CircleImageHelper.displayCircleImage when the share card thumbnail is
     * loaded.
     */
    public static final int IMAGE_MAX_SIZE = 40 * 1000;
    /**
     * Request code for the comment screen. A RESULT_OK for it makes onActivityResult reread the
     * stored detail and rebind.
     */
    public static final int REQUEST_CODE_COMMENT = 9999;
    /**
     * The post being shown. It is null until initData finds one in the intent or a load succeeds.
     * The bind and update helpers dereference it directly, so they run only after a post has been
     * set.
     */
    public CircleData circleData;
    /**
     * Id of the post, read from the "articleId" intent extra. It is used by every stored and
     * network reload, and by deleteShare when the server answers 404.
     */
    private String articleId = null;
    /**
     * Set to true only when the forward dialog is confirmed. Its value goes into every result
     * written by setResultForwarded.
     */
    private boolean forwarded = false;
    /**
     * Created in registerUpdateReceiver. onDestroyView unregisters it only when it is non-null.
     */
    private BroadcastReceiver circleUpdateReceiver;
    private ImageView avatarView;
    private TextView usernameView;
    private TextView linkDescView;
    private TextView timeView;
    private LinearLayout shareLayout;

    private ImageView shareThumbView;
    private TextView shareMessageView;
    private LinearLayout locationLayout;
    private TextView locationMessageView;
    private RelativeLayout deleteLayout;
    private ImageView deleteIcon;
    private ImageView deleteLineView;
    private RelativeLayout goodLayout;
    private GoodLikeView goodLikeView;
    private RelativeLayout commentLayout;
    private ImageView commentIcon;
    private RelativeLayout forwardLayout;
    private ImageView forwardLineView;
    private TextView visibleTextView;

    private Dialog deleteDialog;
    private Dialog forwardDialog;
    private View headView;
    /**
     * Read from the intent. It stays true until handleJumpToGood runs with a loaded post; the
     * global layout listener in initUi removes itself only after that.
     */
    private boolean jumpToGood;
    /**
     * Request code for the write-task screen opened by openWriteTask. A RESULT_OK for it triggers
     * a network reload.
     */
    private int shareRequestCode = 1011;

    @Override
    public void initData() {
        // getActivity() must be non-null here, because all four values come from the hosting
        // activity's intent extras.
        articleId = getActivity().getIntent().getStringExtra("articleId");
        circleData = (CircleData) getActivity().getIntent().getParcelableExtra("pick_up_article");
        jumpToGood = getActivity().getIntent().getBooleanExtra("key_jump_to_good", false);
        // Falls back to 1 when the extra is missing. A value of 4 switches the titles, the
        // load-error text and the write-task button.
        workType = getActivity().getIntent().getIntExtra("type", 1);
    }

    @Override
    public void initUi() {
        // The jump can only happen after layout and once a post is loaded. The listener therefore
        // runs on every layout pass until handleJumpToGood clears jumpToGood.
        // removeOnGlobalLayoutListener is guarded because that method exists only from API 16.
        if (jumpToGood) {
            viewPager.setCurrentItem(0);
            stickyNavIndicatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    handleJumpToGood();
                    if (!jumpToGood && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        stickyNavIndicatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When localType is 1 the delete click is ignored; updateDeleteButtons also
                // disables the control in that case.
                if (circleData != null && circleData.localType != 1) {
                    showDeleteDialog();
                }
            }
        });

        //靠右的赞
        goodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleData != null && circleData.localType != 1) {
                    // Decides toggle direction by scanning the likes for the current username. For
                    // example, goods holding replier "bob" while the current user is "bob" leads
                    // to cancelLike. A null goods list counts as not liked, so cancelLike is only
                    // reached with a non-null list.
                    boolean currentUserGooded = false;
                    List<NCircleNews.Goods> itemGoods = circleData.goods;
                    if (null != itemGoods) {
                        for (NCircleNews.Goods item : itemGoods) {
                            if (item.replier.equals(sipProfile.username)) {
                                currentUserGooded = true;
                                break;
                            }
                        }
                    }
                    if (currentUserGooded) {
                        cancelLike();
                    } else {
                        addLike();
                    }
                    // The animation toggles after the data change, so the icon ends up matching
                    // the like state just saved.
                    goodLikeView.toggle();
                }
            }
        });


        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleData != null && circleData.localType != 1) {
                    // The request code sends the comment screen's result to onActivityResult,
                    // which then reloads the post.
                    WorkRouter.openLogCommentWithVisible(getActivity(), circleData.id, circleData.carbonCopy, REQUEST_CODE_COMMENT);
                }
            }
        });

        forwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleData != null) {
                    forwardCircle();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a comment result the stored detail is reread off the main thread and rebound. If that
        // read throws, the code falls back to a full network load.
        if (requestCode == REQUEST_CODE_COMMENT && resultCode == getActivity().RESULT_OK) {
            AsyncTaskMgr.just(1).map(new AsyncTaskMgr.Mapper<Integer, CircleData>() {
                @Override
                public CircleData apply(Integer integer) {
                    return CircleOrWorkDataEM.getCircleDetail(articleId);
                }
            }).observeOnMainBound(this).subscribe(new AsyncTaskMgr.ConsumerCallback<CircleData>() {
                @Override
                public void onReceived(CircleData circleData) {
                    // Replaces the field with the freshly read copy so later actions work on the
                    // updated comment list.
                    CircleDetailFragment.this.circleData = circleData;
                    bindCircleData();
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    loadCircleData();
                }
            });
        } else if (shareRequestCode == requestCode && resultCode == getActivity().RESULT_OK) {
            loadCircleData();
        }
    }

    /**
     * Removes the stored post first, then queues a CircleCache entry of kind 4 for the same id.
     * The OK result with KEY_DELETE_NEWS_EXTRA is set before finish(), so the caller receives it
     * when the activity closes.
     */
    public void deleteCircle() {
        deleteShare(circleData.id);
        CircleCache circleCache = new CircleCache(circleData.id, 4);
        CircleCacheUtils.addCache(getActivity(), circleCache);
        Intent receipt = new Intent();
        receipt.putExtra(KEY_DELETE_NEWS_EXTRA, true);
        // set the result that is then sent to the onActivityResult of the calling activity
        getActivity().setResult(Activity.RESULT_OK, receipt);
        getActivity().finish();
    }


    /**
     * The action string must match the one checked in CirCleUpdateReceiver.onReceive, or
     * broadcasts are received but ignored.
     */
    private void registerUpdateReceiver() {
        circleUpdateReceiver = new CirCleUpdateReceiver();
        IntentFilter filter = new IntentFilter("com.daldaren.yuntongxun.sdk.update_circle");
        getActivity().registerReceiver(circleUpdateReceiver, filter);
    }

    /**
     * Collapses the app bar once, and only after circleData exists. Clearing the flag is what lets
     * the layout listener in initUi unregister itself.
     */
    private void handleJumpToGood() {
        // 跳转赞
        if (circleData != null && jumpToGood) {
            jumpToGood = false;
            circlePresenter.collapseAppBar();
        }
    }

    /**
     * Fills every part of the detail view from circleData. circleData must be non-null and
     * bindSubviews must already have run, because each view field is set only there.
     */
    private void bindCircleData() {
        // Binding hides the loading view. bindSubviews starts with it invisible.
        loadingView.setVisibility(View.GONE);
        bindAvatar(avatarView, circleData.publisherName, circleData.publisher, circleData.headUrl, circleData.lastUpdateTime);

        // Name lookup fallback order: the description bound through the activity, then through
        // getContext(), then the cached caller name, then the post's publisherName. For example,
        // with no description and an empty CallerInfo name, publisherName is shown.
        if (!DescriptionHelper.bindDescription(getActivity(), usernameView, circleData.publisher)
                && !DescriptionHelper.bindDescription(getContext(), usernameView, circleData.publisher)) {
            String name = CallerInfo.getName(circleData.publisher);
            if (!TextUtils.isEmpty(name)) {
                usernameView.setText(name);
            } else {
                usernameView.setText(circleData.publisherName);
            }
        }

        // publishTime is turned into a string before TimeUtils formats it as friendly text.
        timeView.setText(TimeUtils.formatFriendlyTime(getActivity(), String.valueOf(circleData.publishTime)));

        bindContentText(circleData.id, circleData.content, circleData.publisher);
        setupForwardOnDoubleClick(contentText, circleData.content);

        // The share card is only made visible here; nothing in this method hides it when a rebound
        // post has no shareToCircle.
        if (null != circleData.file) {
            if (null != circleData.file.shareToCircle) {
                showShareCard(circleData.file.shareToCircle);
            }
        }
        // Attachments are read from the parsed file object, which loadData or parseCircleData
        // builds from the first entry of files.
        bindAttachments(circleData.id, circleData.publisher, circleData.file, 3);
        // 显示发布位置
        if (circleData.file != null && circleData.file.locAttachment != null) {
            showLocationCard(circleData.file.locAttachment);
        }

        // Delete, like and action controls are all derived from publisher and localType, so they
        // must be refreshed on every bind.
        updateDeleteButtons();
        updateLikeButton();
        updateActionButtons();

        updateVisibleLayout();
        updateGoodsAndComments(true, true);
        // The visibility link is shown only to the publisher, and only when the post has
        // showVisible set.
        if (circleData.showVisible && circleData.publisher.equals(SipProfile.getActiveProfileUsername())) {
            visibleTextView.setVisibility(View.VISIBLE);
        } else {
            visibleTextView.setVisibility(View.GONE);
        }


        refreshWriteTaskButton();
    }

    /**
     * Forwards the post by building a publish request from its content and type. The request's
     * toOrg is set to true. The confirm button creates a local post, broadcasts it as
     * "update_local_circle", records the forward in the activity result and queues the request.
     * Nothing happens when there is no sipProfile or activity.
     */
    public void forwardCircle() {
        final Activity activity = getActivity();
        if (sipProfile == null || activity == null) {
            return;
        }
        NCircleNews.RequestPublish publisRequest = new NCircleNews.RequestPublish();
        //noinspection ConstantConditions
        publisRequest.content = circleData.content;
        publisRequest.type = circleData.type;
        publisRequest.toOrg = true;
        String[] items = circleData.files;
        // Only the first file path is carried over. For example, files ["a","b"] becomes ["a"] in
        // the request.
        if (items != null && items.length > 0) {
            String filePath = items[0];
            List<String> list = new ArrayList<String>();
            list.add(filePath);
            publisRequest.files = list.toArray(new String[list.size()]);
        }
        forwardDialog = new Dialog(activity, R.style.throw_share_draft_dialog_style);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.throw_share_draft_dialog, null, false);
        Button mOK = (Button) layout.findViewById(R.id.ok);
        Button mCancel = (Button) layout.findViewById(R.id.cancel);
        TextView mTitle = (TextView) layout.findViewById(R.id.dialog_title);
        TextView mDesc = (TextView) layout.findViewById(R.id.dialog_desc);
        // Type 4 posts get their own title and description strings in the confirm dialog.
        if (4 == circleData.type) {
            mTitle.setText(R.string.sdk_share_forward_visit_dialog_title);
            mDesc.setText(R.string.sdk_share_forwrad_visit_dialog_desc);
        } else {
            mTitle.setText(R.string.sdk_share_forward_dialog_title);
            mDesc.setText(R.string.sdk_share_forwrad_dialog_desc);
        }
        forwardDialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Width is 96% of the screen width, truncated. For example, 1080 px gives 1036.8, which is
        // stored as 1036.
        forwardDialog.getWindow().getAttributes().width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.96);
        forwardDialog.show();
        forwardDialog.setCanceledOnTouchOutside(true);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forwardDialog.dismiss();
                // The new uuid is used both as the cache id and as the id of the local post built
                // below. That ties the queued request to the post shown in other lists.
                CircleCache cache = new CircleCache(HttpMessageUtils.generateUuid(), 1);
                cache.setGood(true);
                // The full publish request is stored as JSON so the queued entry holds everything
                // needed to send it later.
                cache.setContent(JsonUtils.toJson(publisRequest));
                CircleData localCircle = CircleOrWorkDataEM.getManager().processToCircleNews(getActivity(), 1, cache.getCircle_id(), publisRequest, sipProfile.username);
                Intent report = new Intent("com.daldaren.yuntongxun.sdk.update_local_circle");
                report.putExtra("key_write_share", localCircle);
                getActivity().sendBroadcast(report);

                // The flag must be set before setResultForwarded, because that method copies its
                // current value into the result.
                forwarded = true;
                setResultForwarded();
                CircleCacheUtils.addCache(getActivity(), cache);
                // 发送请求提醒
                ToastUtils2.show(getActivity(), R.string.forward_circle_success);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardDialog.dismiss();
            }
        });
    }


    /**
     * Writes RESULT_OK with the current forwarded flag. Each call replaces the previous result.
     * Likes, comments and loads call it too, so the caller gets OK even when forwarded is false.
     */
    private void setResultForwarded() {
        Intent intent = new Intent();
        intent.putExtra(KEY_FORWARD_NEWS_EXTRA, forwarded);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Parses the server JSON and saves the parsed post for the current user. It then attaches the
     * file parsed from the first files entry. When that parse yields null, the existing file field
     * is kept. Returns null if the JSON cannot be turned into a post.
     */
    private CircleData parseCircleData(String content) {
        CircleData circleData = NCircleNews.parseCircleData(content);
        if (circleData != null) {
            CircleOrWorkDataEM.getManager().updateCircleData(circleData, sipProfile.getUserName());
            NCircleNews.File file = null;
            String[] images = circleData.files;
            if (images != null && images.length > 0) {
                file = NCircleNews.parseFile(images[0]);
            }
            if (file != null) {
                circleData.file = file;
            }
        }
        return circleData;
    }

    /**
     * Fetches the post by articleId from the network. onComplete shows a load error titled by
     * workType. On a 404 it hides headView and deletes the stored copy. onSuccess rebinds the
     * parsed post or shows the empty view. onFailure does nothing.
     */
    private void loadCircleData() {
        CircleOrWorkDataEM.getManager().getACircleDataList(getActivity(), articleId, new ProcessNotifyInterface() {
            @Override
            public void onComplete(int code, String msg) {
                if (4 == workType) {
                    showLoadError(code, getString(R.string.txt_share_visit_title));
                } else {
                    showLoadError(code, getString(R.string.circle_type_name_share));
                }

                if (code == 404) {
                    // headView is the last stub inflated in bindSubviews, which is the bottom
                    // action bar, so a missing post loses its action buttons.
                    headView.setVisibility(View.GONE);
                    deleteShare(articleId);
                }
            }

            @Override
            public void onSuccess(String object) {
                CircleData circleData = parseCircleData(object);
                if (circleData == null) {
                    showEmptyView();
                } else {
                    CircleDetailFragment.this.circleData = circleData;
                    bindCircleData();
                }
                // Runs whether or not parsing succeeded, so the caller always gets an OK result
                // after a successful fetch.
                setResultForwarded();
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /**
     * Uses the same dialog layout as the forward dialog, with the delete texts. Confirming calls
     * deleteCircle, which also finishes the activity; the dismiss after it closes the dialog
     * before the window goes away.
     */
    private void showDeleteDialog() {
        deleteDialog = new Dialog(getActivity(), R.style.throw_share_draft_dialog_style);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.throw_share_draft_dialog, null, false);
        Button ok = (Button) layout.findViewById(R.id.ok);
        Button cancel = (Button) layout.findViewById(R.id.cancel);
        TextView title = (TextView) layout.findViewById(R.id.dialog_title);
        TextView desc = (TextView) layout.findViewById(R.id.dialog_desc);
        title.setText(R.string.delete_share);
        desc.setText(R.string.delete_share_desc);
        deleteDialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        deleteDialog.getWindow().getAttributes().width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels * 0.96);
        deleteDialog.show();
        deleteDialog.setCanceledOnTouchOutside(true);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCircle();
                deleteDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Removes only the stored copy for the given id. The server delete is driven by the queued
     * CircleCache entry.
     */
    private void deleteShare(String postID) {
        CircleOrWorkDataEM.deleteCircleById(postID);
    }

    /**
     * Inflates four ViewStubs in a fixed order and caches their child views. headView is
     * reassigned each time and ends up pointing at the bottom bar. A ViewStub can be inflated only
     * once, so this must run once per view hierarchy.
     */
    @Override
    public void bindSubviews(View view) {
        // Starts the loading view invisible; bindCircleData switches it to GONE once data is
        // shown.
        loadingView.setVisibility(View.INVISIBLE);
        headView = ((ViewStub) view.findViewById(R.id.viewstub_circle_head)).inflate();
        avatarView = (ImageView) headView.findViewById(R.id.artist_avatar);
        usernameView = (TextView) headView.findViewById(R.id.article_username);
        linkDescView = (TextView) headView.findViewById(R.id.share_a_link_desc);
        timeView = (TextView) headView.findViewById(R.id.article_time);
        headView = ((ViewStub) view.findViewById(R.id.viewstub_circle_detail_share)).inflate();
        shareLayout = (LinearLayout) headView.findViewById(R.id.share_to_circle_layout);
        shareThumbView = (ImageView) headView.findViewById(R.id.share_to_circle_thumb);
        shareMessageView = (TextView) headView.findViewById(R.id.share_to_circle_message);
        headView = ((ViewStub) view.findViewById(R.id.viewstub_circle_detail_location_layout)).inflate();
        locationLayout = (LinearLayout) headView.findViewById(R.id.location_layout);
        locationMessageView = (TextView) headView.findViewById(R.id.location_message_tv);
        headView = ((ViewStub) view.findViewById(R.id.viewstub_circle_detail_bottom_layout)).inflate();
        deleteLayout = (RelativeLayout) headView.findViewById(R.id.rel_delete_circle);
        deleteIcon = (ImageView) headView.findViewById(R.id.iv_delete_circle);
        deleteLineView = (ImageView) headView.findViewById(R.id.iv_delete_circle_line);

        goodLayout = (RelativeLayout) headView.findViewById(R.id.rel_good);
        goodLikeView = (GoodLikeView) headView.findViewById(R.id.iv_circle_goodlike);
        commentLayout = (RelativeLayout) headView.findViewById(R.id.rel_circle_comment);
        commentIcon = (ImageView) headView.findViewById(R.id.iv_circle_comment);
        forwardLayout = (RelativeLayout) headView.findViewById(R.id.rel_circle_forward);
        forwardLineView = (ImageView) headView.findViewById(R.id.iv_forward_circle_line);

        // Unlike the other fields, this view is looked up in the fragment's root view, not in one
        // of the inflated stubs.
        visibleTextView = view.findViewById(R.id.tv_share_visible);
        visibleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads circleData when clicked, so it depends on a post having been bound first.
                ShareVisibleFriendActivity.start(getActivity(), circleData.id, circleData.localType);
            }
        });

    }

    /**
     * When localType is 1, commenting and the write-task button are disabled. The else branch
     * re-enables the comment controls only and leaves the write-task button's enabled state
     * unchanged.
     */
    private void updateActionButtons() {
        if (circleData.localType == 1) {
            commentLayout.setEnabled(false);
            commentIcon.setEnabled(false);
            if (null != writeTaskButton) {
                writeTaskButton.setEnabled(false);
            }
        } else {
            commentLayout.setEnabled(true);
            commentIcon.setEnabled(true);
        }
    }

    /**
     * Delete is offered only when the publisher equals the current username. It stays visible but
     * disabled while localType is 1.
     */
    private void updateDeleteButtons() {
        if (circleData.publisher.equals(sipProfile.username)) {
            deleteLayout.setVisibility(View.VISIBLE);
            deleteLineView.setVisibility(View.VISIBLE);
            if (circleData.localType == 1) {
                deleteLayout.setEnabled(false);
                deleteIcon.setEnabled(false);
            } else {
                deleteLayout.setEnabled(true);
                deleteIcon.setEnabled(true);
            }
        } else {
            deleteLayout.setVisibility(View.GONE);
            deleteLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Forward is hidden for the user's own posts and shown for everyone else's, together with its
     * separator line.
     */
    private void updateVisibleLayout() {
        if (circleData.publisher.equals(sipProfile.username)) {
            forwardLayout.setVisibility(View.GONE);
            forwardLineView.setVisibility(View.GONE);
        } else {
            forwardLayout.setVisibility(View.VISIBLE);
            forwardLineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When localType is 1, the like controls are disabled and show the disabled icon. Otherwise
     * updateLikeState sets the icon from the goods list.
     */
    private void updateLikeButton() {
        if (circleData.localType == 1) {
            goodLayout.setEnabled(false);
            goodLikeView.setEnabled(false);
            goodLikeView.setDefaultIcon(ContextCompat.getDrawable(getActivity(), R.drawable.share_likeicon_disabled));
        } else {
            goodLikeView.setDefaultIcon(ContextCompat.getDrawable(getActivity(), R.drawable.share_likeicon_bottom_normal));
            goodLayout.setEnabled(true);
            goodLikeView.setEnabled(true);

            updateLikeState(circleData.goods, goodLikeView);
        }
    }

    private void showLocationCard(final LocationMessage locationMessage) {
        locationLayout.setVisibility(View.VISIBLE);
        // Shows the "my location" label followed by the address, joined with a single space.
        locationMessageView.setText(getString(R.string.txt_my_location) + " " + locationMessage.getAddress());
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationOpener.openShowMapLocation(locationMessage);
            }
        });
    }

    /**
     * Shows the share card with its thumbnail, text, context menu and click-through. The thumbnail
     * uses the share's image path, with a fallback icon and the IMAGE_MAX_SIZE limit. The link
     * description line is shown as well.
     */
    private void showShareCard(final ShareToCircle shareToCircle) {
        shareLayout.setVisibility(View.VISIBLE);
        linkDescView.setVisibility(View.VISIBLE);

        String shareUrl = shareToCircle.getImagePath();

        CircleImageHelper.displayCircleImage(getActivity(), shareThumbView, shareUrl, R.drawable.albumshareurl_icon, AppConstants.getCircleFolder(), IMAGE_MAX_SIZE);
        shareMessageView.setText(shareToCircle.getContent());
        shareLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                //添加收藏
                if (DeviceCheck.isCollectAvailable()) {
                    // The collect item, id 11, is added only when DeviceCheck reports collecting
                    // as available.
                    menu.add(0, 11, 0, R.string.collect_message_text);
                }
                // The collect call runs each time the menu is built. It passes the card's title,
                // content, URL and image path as JSON, with type "text/share", under the post id
                // and publisher.
                ShareMessageData data = new ShareMessageData(shareToCircle.getTitle(),
                        shareToCircle.getContent(), shareToCircle.getUrl(), shareToCircle.getImagePath());
                SoltaViaHelper.getInstance().collect(circleData.id, JsonUtils.toJson(data),
                        "text/share", circleData.publisher);
            }
        });
        // 设置点击事件
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share URL in the web page helper as a POST, using the share title.
                String url = shareToCircle.getUrl();
                EduWebUtils.startWithPost(getActivity(), url, shareToCircle.getTitle());
            }
        });
    }


    /**
     * Sets the activity title from workType: 4 uses the visit title, and any other value uses the
     * share title.
     */
    @Override
    public void initPresenter() {
        if (4 == workType) {
            getActivity().setTitle(R.string.txt_share_visit_title);
        } else {
            getActivity().setTitle(R.string.circle_type_name_share);
        }
    }

    /**
     * Marks the comment with the given id through deleComment, stopping at the first match. It
     * saves the post, refreshes only the comment list and queues a kind 3 CircleCache entry. The
     * entry holds the comment id as content and has good set to false.
     */
    @Override
    public void replyToComment(String cancelCommentId) {
        for (NCircleNews.Comments item : circleData.comments) {
            if (item.id.equals(cancelCommentId)) {
                item.deleComment();
                break;
            }
        }
        CircleOrWorkDataEM.getManager().updateCircleData(circleData, sipProfile.username);
        updateGoodsAndComments(false, true);

        CircleCache circleCache = new CircleCache(circleData.id, 3);
        circleCache.setContent(cancelCommentId);
        circleCache.setGood(false);
        CircleCacheUtils.addCache(getActivity(), circleCache);
    }

    /**
     * Removes the first like whose replier matches the current username. The loop breaks right
     * after remove(i), so the shift of later indices never matters. It then saves, updates the
     * result, refreshes only the like list and queues a kind 2 entry with good set to false. goods
     * must be non-null here.
     */
    public void cancelLike() {
        List<NCircleNews.Goods> itemGoods = circleData.goods;
        int size = itemGoods.size();
        for (int i = 0; i < size; i++) {
            NCircleNews.Goods item = itemGoods.get(i);
            if (sipProfile.username.equals(String.valueOf(item.replier))) {
                itemGoods.remove(i);
                break;
            }
        }
        CircleOrWorkDataEM.getManager().updateCircleData(circleData, sipProfile.username);
        setResultForwarded();
        updateGoodsAndComments(true, false);

        CircleCache circleCache = new CircleCache(circleData.id, 2);
        circleCache.setGood(false);
        CircleCacheUtils.addCache(getActivity(), circleCache);
    }

    /**
     * Appends a like built from the cached caller info for the current user, with the current time
     * in milliseconds as text. A null goods list is created first. Like cancelLike, it queues a
     * kind 2 entry, but with good set to true.
     */
    public void addLike() {
        NCircleNews.Goods item_goods = new NCircleNews.Goods();
        CallerInfo callerInfo = CallerInfo.getCallerInfoFromCache(getActivity(), sipProfile.username);
        item_goods.cnname = callerInfo.name;
        item_goods.headUrl = callerInfo.avatar;
        item_goods.replier = sipProfile.username;
        item_goods.replierTime = "" + System.currentTimeMillis();
        if (circleData.goods == null) {
            circleData.goods = new ArrayList<NCircleNews.Goods>();
        }
        circleData.goods.add(item_goods);
        CircleOrWorkDataEM.getManager().updateCircleData(circleData, sipProfile.username);
        setResultForwarded();
        updateGoodsAndComments(true, false);

        CircleCache circleCache = new CircleCache(circleData.id, 2);
        circleCache.setGood(true);
        CircleCacheUtils.addCache(getActivity(), circleCache);
    }

    /**
     * Adds the comment locally at once and marks it localComment. Its uuid id is kept in the
     * queued kind 3 entry so CirCleUpdateReceiver can later replace it with the server id. The
     * editor is cleared only after the entry is queued. Nothing happens when no post is loaded.
     */
    @Override
    public void sendComment(String strSend) {
        if (circleData != null) {
            List<NCircleNews.Comments> comments = circleData.comments;
            if (comments == null) {
                comments = new ArrayList<NCircleNews.Comments>();
                circleData.comments = comments;
            }

            // 为本人用户
            CallerInfo callerInfo = CallerInfo.getCallerInfoFromCache(getActivity(), sipProfile.username);
            NCircleNews.Comments item_comment = new NCircleNews.Comments();
            item_comment.id = HttpMessageUtils.generateUuid();
            item_comment.cnname = callerInfo.name;
            item_comment.content = strSend;
            item_comment.replier = sipProfile.username;
            item_comment.replierTime = "" + System.currentTimeMillis();
            item_comment.localComment = true;
            comments.add(item_comment);
            CircleOrWorkDataEM.getManager().updateCircleData(circleData, sipProfile.username);
            setResultForwarded();
            updateGoodsAndComments(false, true);

            CircleCache circleCache = new CircleCache(circleData.id, 3);
            circleCache.setContent(strSend);
            circleCache.setComment_id(item_comment.id);
            circleCache.setGood(true);
            CircleCacheUtils.addCache(getActivity(), circleCache);
            circlePresenter.restoreScrollState();
            commentEditor.getText().clear();
        }

    }

    /**
     * Opens the comment screen as a reply to the clicked comment's author. A null comment gives an
     * empty username and name. When the author is the current user, the name is blanked, e.g.
     * clicking your own comment sends username "bob" with cnname "".
     */
    @Override
    public void onCommentClicked(int position, View view, NCircleNews.Comments comment) {
        String username = "";
        String cnname = "";
        if (comment != null) {
            username = comment.replier;
            cnname = comment.cnname;
        }
        if (sipProfile.username.equals(username)) {
            cnname = "";
        }
        WorkRouter.openLogComment(getActivity(), circleData.id, username, cnname, circleData.carbonCopy, REQUEST_CODE_COMMENT);
    }

    /**
     * When the intent carried a post, its first file is parsed and it is bound with no network
     * call. Otherwise the stored detail is read off the main thread and bound, then a network load
     * follows. A failed read goes straight to the network load.
     */
    @Override
    public void loadData() {
        if (circleData != null) {
            String[] items = circleData.files;
            if (items != null && items.length > 0) {
                String filePath = items[0];
                NCircleNews.File file = NCircleNews.parseFile(filePath);
                // Here file is overwritten even when parseFile returns null, while parseCircleData
                // keeps the old value in that case.
                circleData.file = file;
            }
            bindCircleData();
        } else {
            AsyncTaskMgr.just(1).map(new AsyncTaskMgr.Mapper<Integer, CircleData>() {
                @Override
                public CircleData apply(Integer integer) {
                    return CircleOrWorkDataEM.getCircleDetail(articleId);
                }
            }).observeOnMainBound(this).subscribe(new AsyncTaskMgr.ConsumerCallback<CircleData>() {
                @Override
                public void onReceived(CircleData circleData) {
                    CircleDetailFragment.this.circleData = circleData;
                    bindCircleData();
                    loadCircleData();
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    loadCircleData();
                }
            });
        }
    }

    /**
     * The flags choose which list fragments get new data, and null lists are skipped. The pager
     * adapter is refreshed on every call. For type 4 posts with relations and a task fragment, the
     * write-task button and relations list are refreshed too.
     */
    private void updateGoodsAndComments(boolean updateGoods, boolean updateComments) {
        if (updateGoods && circleData.goods != null) {
            likeFragment.setData(circleData.goods);
        }
        if (updateComments && circleData.comments != null) {
            commentFragment.setData(circleData.comments);
        }
        pagerAdapter.setCircleData(circleData);
        pagerAdapter.notifyDataSetChanged();
        if (4 == circleData.type
                && null != taskFragment
                && null != circleData.relations) {
            refreshWriteTaskButton();
            taskFragment.setRelations(circleData.relations);
        }
    }


    /**
     * Registering here pairs with the unregister in onDestroyView, so the receiver lives as long
     * as the view.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerUpdateReceiver();
    }

    @Override
    public void onDestroyView() {
        if (circleUpdateReceiver != null) {
            getActivity().unregisterReceiver(circleUpdateReceiver);
        }
        super.onDestroyView();
    }

    /**
     * The write-task button is shown only on the first pager tab, and only when workType is 4.
     */
    @Override
    public void refreshWriteTaskButton() {
        if (0 == viewPager.getCurrentItem()
                && 4 == workType) {
            writeTaskButton.setVisibility(View.VISIBLE);
        } else {
            writeTaskButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the origin name, then opens the write-work screen for this post. The request code
     * makes the result trigger a reload. With empty content, the name is publisherName plus the
     * second entry of share_home_tab. Content of 30 or more characters is cut to 30 with "..."
     * appended, so a 45-character text becomes 30 characters plus "...".
     */
    @Override
    public void openWriteTask() {
        String originName = "";
        if (TextUtils.isEmpty(circleData.content)) {
            originName = circleData.publisherName + getResources().getStringArray(R.array.share_home_tab)[1];
        } else {
            originName = circleData.content;
            if (originName.length() >= 30) {
                originName = originName.substring(0, 30) + "...";
            }
        }
        Postcard postcard = ARouter.getInstance().build("/work/writeworkactivity")
                .withString("key_work_origin", "share")
                .withString("key_work_origin_id", circleData.getId())
                .withString("key_work_origin_name", originName)
                .withInt("circle_type", 2);

        // Usernames from carbonCopy are passed as the default visible list only when there is at
        // least one.
        if (null != circleData.carbonCopy
                && circleData.carbonCopy.size() > 0) {
            ArrayList<String> friends = new ArrayList<>();
            for (GroupMember groupMember : circleData.carbonCopy) {
                friends.add(groupMember.getUserName());
            }
            postcard.withStringArrayList("key_work_visible", friends);
        }
        postcard.navigation(requireActivity(), shareRequestCode);
    }

    /**
     * Handles the update_circle broadcast by reading the stored detail for the new post id off the
     * main thread. It then finds the comment in circleData whose id equals the old id, sets the
     * new id and clears localComment. It stops early when the read returns null, no new id is
     * given or there are no comments. No views are rebound.
     */
    public class CirCleUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.daldaren.yuntongxun.sdk.update_circle".equals(action)) {
                String circleNewId = intent.getStringExtra("key_circle_new_id");
                final String newCommentId = intent.getStringExtra("key_new_comment_id");
                final String oldCommentId = intent.getStringExtra("key_old_comment_id");
                AsyncTaskMgr.just(1).map(new AsyncTaskMgr.Mapper<Integer, CircleData>() {
                    @Override
                    public CircleData apply(Integer integer) {
                        return CircleOrWorkDataEM.getCircleDetail(circleNewId);
                    }
                })
                        .observeOnMainBound(getActivity())
                        .subscribe(new AsyncTaskMgr.ConsumerCallback<CircleData>() {
                            @Override
                            public void onReceived(CircleData circleData) {
                                if (circleData == null) {
                                    return;
                                }
                                if (TextUtils.isEmpty(newCommentId)) {
                                    return;
                                }
                                // 更新评论id
                                List<NCircleNews.Comments> comments = CircleDetailFragment.this.circleData.comments;
                                if (comments == null || comments.size() <= 0) {
                                    return;
                                }
                                for (int i = 0; i < CircleDetailFragment.this.circleData.comments.size(); i++) {
                                    if (CircleDetailFragment.this.circleData.comments.get(i).id.equals(oldCommentId)) {
                                        CircleDetailFragment.this.circleData.comments.get(i).id = newCommentId;
                                        CircleDetailFragment.this.circleData.comments.get(i).localComment = false;
                                        break;
                                    }
                                }
                            }
                        });
            }
        }
    }

}
