/*
 * Feeds a RecyclerView with work posts (WorkNews) in three row kinds. A post whose fileList is
 * null uses CirCleViewHolder, a post with a fileList uses NewsViewHolder, and an optional last
 * slot is a footer. A full bind first resets the row's optional views, then fills avatar, name,
 * time, type, status and whatever attachments the post carries. Clicks and context menus lead to
 * CircleNewsActionListener, ItemClickListener, FileTransfer downloads and helper singletons.
 * Download and like callbacks post one of the PAYLOAD values, and the payload bind redraws only
 * that part. setWorkList, updateWorkList, updateItem and removeComment change the list and notify
 * the RecyclerView.
 */
package com.daldaren.work.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.basicres.emojicon.EmojiconTextView;
import com.daldaren.basicres.ui.circle.DiskAttachmentsActivity;
import com.daldaren.basicres.utils.web.WebJumpUtils;
import com.daldaren.basicres.widgets.animview.GoodLikeView;
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView;
import com.daldaren.component.commonlib.api.AudioMessage;
import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.component.commonlib.api.VideoMessage;
import com.daldaren.component.commonlib.api.VideoMsgInfo;
import com.daldaren.component.commonlib.api.circle.CircleVideoAttachment;
import com.daldaren.component.commonlib.api.circle.DailyAttachment;
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.api.circle.NewWorkData;
import com.daldaren.component.commonlib.api.circle.ShareToCircle;
import com.daldaren.component.commonlib.api.circle.WorkBaseData;
import com.daldaren.component.commonlib.db.room.entity.WorkNews;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.ARouterConstants;
import com.daldaren.yuntongxun.sdk.ui.messages.PreviewPhotosActivity;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.utils.circle.ImageUtil;
import com.daldaren.work.R;

import app.circle.comment.CircleImageAdapter;
import app.circle.comment.keyboard.LikeHelper;
import app.soltavia.SoltaViaHelper;
import app.forward.ForwardMessageInfo;
import app.circleimage.CircleImageHelper;
import app.circleimage.MediaDisplayUtils;
import com.daldaren.basicres.utils.ClipboardHelper;
import app.router2.AudioPlayer;
import app.router2.LocationOpener;
import app.common.util.DescriptionHelper;
import app.skin.SkinManager;
import app.transfer.FileTransfer;
import app.transfer.ProcessNotifyInterface;
import app.transfer.ProgressListener2;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.DensityUtils;
import app.util.DeviceUtils;
import app.util.ImageUtils;
import app.util.JsonUtils;
import app.util.Md5Utils;
import app.util.SettingsHelper;
import app.util.TimeUtils;
import app.util.ToastUtils2;
import ui.toolbar2.DeviceCheck;
import net.zendezo.FileDownloadHelper.MediaProgressListener;
import app.router.EduWebUtils;
import app.commonlib.listener.ItemClickListener;
import app.work.ui.CircleNewsActionListener;
import app.work.ui.OnActionListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = "WorkAdapter";

    /**
     * Passed to CircleImageHelper.displayCircleImage as its size argument when the thumbnail of a
     * shared link is drawn.
     */
    public static final int SHARE_THUMB_SIZE = 40 * 1000;
    /**
     * Share of the screen width that bindImageGrid allows as the largest side of a single image;
     * half of that value is also the edge of the square used for small images.
     */
    public static final double IMAGE_WIDTH_RATIO = 0.5;
    //点赞
    public static final int PAYLOAD_LIKE = 10010;
    //评论
    public static final int PAYLOAD_COMMENT = 10011;
    //视频缩略图
    public static final int PAYLOAD_VIDEO_THUMB = 10012;
    //视频下载
    public static final int PAYLOAD_VIDEO_DOWNLOAD = 10013;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Holds the caller's own list instance as handed to the constructor, setWorkList or
     * updateWorkList; getWorkList casts it to ArrayList, so the list passed in must be one.
     */
    private List<WorkNews> newsList = new ArrayList<>();
    private CircleNewsActionListener circleAction = null;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Default profile until setSipProfile replaces it; its username is compared with each like's
     * replier to decide the liked state, and it is handed to avatar loading.
     */
    private SipProfile sipProfile = new SipProfile();
    /**
     * Read by CirCleViewHolder's constructor to size the video view, so it must be set before any
     * holder is created; the constructor's call to updateScreenWidth does that.
     */
    public int screenWidth;
    private DisplayMetrics displayMetrics;
    public ItemClickListener itemClickListener;
    /**
     * getItemViewType picks among these: the footer for the extra last slot, VIEW_TYPE_NEW_ITEM
     * when a post has a fileList, VIEW_TYPE_ITEM otherwise.
     */
    private final int VIEW_TYPE_ITEM = 0x01;
    private final int VIEW_TYPE_NEW_ITEM = 0x03;
    private final int VIEW_TYPE_FOOTER = 0x02;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * When true, getItemCount reports one slot more than the list holds and that slot is the
     * footer; getLastId and getLastPublishTime then step back two positions instead of one.
     */
    private boolean hasFootView = false; // 底部
    /**
     * Keys recorded by markSeeMore while shown; they live only in memory until clearSeeMoreKeys,
     * while the same flags are also written to settings.
     */
    private List<String> seeMoreKeys = new ArrayList<>();
    private SettingsHelper settings;
    private boolean newDaily;
    /**
     * Optional; receives forward data from the video context menu and is handed to every image
     * grid adapter. Both uses tolerate null.
     */
    private WorkFragment fragment;

    /**
     * Behaves like the two-argument constructor and also sets newDaily, which when true keeps the
     * three NewsViewHolder detail lines hidden.
     */
    public WorkAdapter(Context c, List<WorkNews> list, boolean newDaily) {
        this(c, list);
        this.newDaily = newDaily;
    }

    public WorkAdapter(Context c, List<WorkNews> list) {
        super();
        context = c;
        inflater = LayoutInflater.from(c);
        newsList = list;
        // The field has no initializer, so it is null here and the helper is fetched once per
        // adapter.
        if (settings == null) {
            settings = SettingsHelper.getInstance(c);
        }
        // Must run before the first onCreateViewHolder, since CirCleViewHolder sizes its video
        // view from screenWidth.
        updateScreenWidth();
    }


    @Override
    public int getItemViewType(int position) {
        // The footer is the slot at getItemCount() - 1 only while hasFootView is set; every other
        // position maps directly to newsList, so getWorkNews is not asked for the footer slot
        // here.
        if (hasFootView && getItemCount() == position + 1) {
            return VIEW_TYPE_FOOTER;
        } else {
            // A non-null fileList, even an empty one, selects the newer layout that
            // bindWorkDetails fills.
            if (getWorkNews(position).fileList == null) {
                return VIEW_TYPE_ITEM;
            } else {
                return VIEW_TYPE_NEW_ITEM;
            }

        }

    }

    /**
     * Only holders created after a later call pick up a new width, because the video size is fixed
     * in their constructor; bindImageGrid reads the displayMetrics kept here.
     */
    public void updateScreenWidth() {
        displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type has its own layout; an unknown type is logged and gets a bare TextView wrapped
        // as a footer holder, so the RecyclerView still receives a holder.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_list_item, parent, false);
            return new CirCleViewHolder(view);
        } else if (viewType == VIEW_TYPE_NEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_list_new_item, parent, false);
            return new NewsViewHolder(view);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false);
            return new FooterViewHolder(footerView);
        } else {
            AppLog.e2(LOG_TAG, "错误的viewType");
            TextView footerView = new TextView(parent.getContext());
            return new FooterViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppLog.d2(LOG_TAG, "onBindViewHolder,position:" + position);
        if (holder instanceof CirCleViewHolder) {
            CirCleViewHolder realHolder = (CirCleViewHolder) holder;
            // Holders are recycled, so every optional section is hidden first and shown again only
            // by the binders whose data is present; the divider is likewise reset and then shown
            // for every row except the first.
            hideAllViews(realHolder);
            if (position > 0) {
                realHolder.divider.setVisibility(View.VISIBLE);
            }

            final WorkNews news = getWorkNews(position);
            final String newsId, publisher, publisherName;
            ShareToCircle shareToCircle;

            // This LayoutParams object is changed below: log posts (type 1) get only an 8 dp left
            // margin, other types also a 16 dp top margin in bindArticleLayout.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) realHolder.descView.getLayoutParams();

            if (news != null) {
                publisher = news.publisher;
                publisherName = news.publisherName;
                shareToCircle = news.file != null ? news.file.shareToCircle : null;
                bindAvatar(realHolder.avatarView, news);
                updateTypeAndStatus(realHolder.typeNameView, realHolder.statusView, news);

                // The displayed name falls back in order: DescriptionHelper's binding, then
                // CallerInfo's name for the publisher, then publisherName stored in the post.
                boolean bindSuccess = DescriptionHelper.bindDescription(context, realHolder.usernameView, publisher);
                if (!bindSuccess) {
                    String display_name = CallerInfo.getName(publisher);
                    if (!TextUtils.isEmpty(display_name)) {
                        realHolder.usernameView.setText(display_name);
                    } else {
                        realHolder.usernameView.setText(publisherName);
                    }
                }

                String publishInfo = formatPublishInfo(news);
                realHolder.timeView.setText(publishInfo);
                bindShareToCircle(shareToCircle,
                        realHolder.shareToCircleLayout,
                        realHolder.shareLinkDescView,
                        realHolder.shareToCircleThumb,
                        realHolder.shareToCircleMessage);

                // With a null message and empty id and publisher, bindAudio returns at once and
                // the audio layout stays hidden from hideAllViews.
                AudioMessage audioMessage = null;
                String messageId = "";
                String audioPublisher = "";
                if (news.file != null && news.file.audioAttachment != null) {
                    audioMessage = news.file.audioAttachment;
                    messageId = news.id;
                    audioPublisher = news.publisher;
                }

                bindAudio(messageId, audioMessage,
                        realHolder.audioLayout,
                        realHolder.audioDurationView,
                        audioPublisher);

                if (news.type == 1) { //日志
                    params.setMargins(DeviceUtils.dpToPx(context, 8), 0, 0, 0);
                    realHolder.descView.setLayoutParams(params);

                    // For log posts the text comes from the daily attachment's summary and plan;
                    // without an attachment the description stays hidden even when content is set.
                    if (news.file != null && news.file.dailyAttachment != null) {
                        bindDailyAttachment(news.file.dailyAttachment, realHolder, news.content,
                                news.logType, news.id, news.publisher, position);
                    }
                } else {
                    bindArticleLayout(params, realHolder, news, position);
                }

                // imageAttachment must be non-null before bindImageGrid, which reads its path list
                // directly.
                if (news.file != null && news.file.imageAttachment != null) {
                    // 附件内容大于0才会去显示 处理gridview
                    bindImageGrid(realHolder.shareImageGrid, news);
                }

                // bindVideo looks for a video attachment itself and returns with the view still
                // hidden when there is none.
                bindVideo(realHolder.videoView, news, position);
                ArrayList<NetDiskMessage> diskAttachments = null;
                // A single diskAttachment with a missing or empty diskAttachments list is wrapped
                // as a one-item list, so bindDiskFile sees one shape; a null diskAttachment leaves
                // the list null and the layout hidden.
                if (news.file != null && news.file.diskAttachment != null) {
                    diskAttachments = news.file.diskAttachments;
                    if (diskAttachments == null || diskAttachments.size() == 0) {
                        diskAttachments = new ArrayList<>();
                        diskAttachments.add(news.file.diskAttachment);
                    }
                }
                bindDiskFile(diskAttachments, realHolder.diskFileLayout, realHolder.diskFileView);

                newsId = news.id;
                bindApproverSummary(news, realHolder.topThreeView);
                bindApprovalOpinions(realHolder, news);
                // Resetting the tag to FALSE makes bindLikeButton apply the like state directly;
                // the toggle path is kept for the payload rebind that follows a like click.
                realHolder.likeView.setTag(Boolean.FALSE);
                bindLikeForCircle(position, realHolder, news);
                updateCommentCount(position, realHolder.commentCountView, news);
                final String finalNewsId = newsId;
                final String finalPublisher = publisher;
                final String finalPublisherName = publisherName;
                // The comment area reports to onShareClick with this row's view, id, publisher and
                // name; position is the value captured at this bind.
                realHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (circleAction != null) {
                            circleAction.onShareClick(position, realHolder.itemView, finalNewsId, finalPublisher, finalPublisherName);
                        }

                    }
                });

            }
            // Opens CircleActionResultActivity with the post's type, id and both approver arrays;
            // the view is made visible only by bindApproverSummary when the post has approvers.
            realHolder.topThreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, CircleActionResultActivity.class);
                    intent.putExtra("circle_type", news.type);
                    intent.putExtra("share_id", "" + news.id);
                    intent.putExtra("approver_names", news.approverNames);
                    intent.putExtra("approver_ids", news.approvers);
                    context.startActivity(intent);
                }
            });
            // A tap anywhere else on the row is reported as an item click with the bind-time
            // position.
            realHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, v);
                    }
                }
            });

        } else if (holder instanceof NewsViewHolder) {
            final NewsViewHolder realHolder = (NewsViewHolder) holder;
            // The three detail lines are hidden first, since bindWorkDetails only makes visible
            // the lines it fills.
            realHolder.g.setVisibility(View.GONE);
            realHolder.h.setVisibility(View.GONE);
            realHolder.i.setVisibility(View.GONE);

            final WorkNews news = getWorkNews(position);
            final String newsId, publisher;

            if (news != null) {
                publisher = news.publisher;
                String publisherName = news.publisherName;

                bindAvatar(realHolder.b, news);
                updateTypeAndStatus(realHolder.e, realHolder.f, news);

                boolean bindSuccess = DescriptionHelper.bindDescription(context, realHolder.c, publisher);
                if (!bindSuccess) {
                    String display_name = CallerInfo.getName(publisher);
                    if (!TextUtils.isEmpty(display_name)) {
                        publisherName = display_name;
                    }
                    // With a post name the title is the publisher name, the character 的 and the
                    // name; a non-empty CallerInfo name replaces publisherName both here and in
                    // the share callback below.
                    if (TextUtils.isEmpty(news.name)) {
                        realHolder.c.setText(publisherName);
                    } else {
                        realHolder.c.setText(publisherName + "的" + news.name);
                    }

                }

                final String newsPublisherName = publisherName;

                newsId = news.id;

                String publishInfo = formatPublishInfo(news);
                realHolder.d.setText(publishInfo);

                // With newDaily set no detail line is filled, so the row shows only header, likes
                // and comments.
                if (!newDaily) {
                    bindWorkDetails(realHolder, news.fileList, publisher, newsId, position);
                } else {
                    realHolder.g.setVisibility(View.GONE);
                    realHolder.h.setVisibility(View.GONE);
                    realHolder.i.setVisibility(View.GONE);
                }

                // Same tag reset as in the other row kind, so the full bind sets the like state
                // without the toggle.
                realHolder.k.setTag(Boolean.FALSE);
                bindLikeForNews(position, realHolder, news);
                updateCommentCount(position, realHolder.o, news);
                // n is the comment area found in the holder's constructor; its tap goes to
                // onShareClick like the other row kind.
                realHolder.n.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (circleAction != null) {
                            circleAction.onShareClick(position, realHolder.a, newsId, publisher, newsPublisherName);
                        }
                    }
                });
            }

            // a is the row's root view, so this is the whole-row click.
            realHolder.a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, v);
                    }

                }
            });


        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise each payload is cast to int, so
        // only Integer payloads may be posted to this adapter.
        AppLog.d2(LOG_TAG, "onBindViewHolder:" + (payloads.isEmpty() ? "payloads is null" : "payloads is " + payloads.get(0).toString()));
        if (holder instanceof CirCleViewHolder) {
            CirCleViewHolder realHolder = (CirCleViewHolder) holder;
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                WorkNews news = getWorkNews(position);
                for (int i = 0; i < payloads.size(); i++) {
                    int value = (int) payloads.get(i);
                    if (value == PAYLOAD_LIKE) {
                        bindLikeForCircle(position, realHolder, news);
                    } else if (value == PAYLOAD_COMMENT) {
                        updateCommentCount(position, realHolder.commentCountView, news);
                    } else if (value == PAYLOAD_VIDEO_THUMB) {
                        //绑定视频缩略图
                        refreshVideoThumb(realHolder, news);
                    } else if (value == PAYLOAD_VIDEO_DOWNLOAD) {
                        //绑定视频下载进度
                        refreshVideoDownloadProgress(realHolder, news);
                    }
                }


            }
        } else if (holder instanceof NewsViewHolder) {
            NewsViewHolder realHolder = (NewsViewHolder) holder;
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                // NewsViewHolder rows carry no video, so only like and comment payloads are
                // handled and other values are ignored.
                WorkNews news = getWorkNews(position);
                for (int i = 0; i < payloads.size(); i++) {
                    int value = (int) payloads.get(i);
                    if (value == PAYLOAD_LIKE) {
                        bindLikeForNews(position, realHolder, news);
                    } else if (value == PAYLOAD_COMMENT) {
                        updateCommentCount(position, realHolder.o, news);
                    }
                }


            }
        }

    }

    /**
     * Runs for PAYLOAD_VIDEO_THUMB after a thumbnail download succeeds; it rebuilds the md5-keyed
     * cache names from the video path and shows the thumbnail only if that file now exists,
     * otherwise the view is left as it is.
     */
    private void refreshVideoThumb(CirCleViewHolder realHolder, WorkNews workNews) {
        CircleVideoAttachment attachment = null;
        if (workNews.file != null && workNews.file.videoAttachment != null) {
            attachment = workNews.file.videoAttachment;
        }
        if (attachment != null) {
            String videoPath = attachment.getOriginalVideoPath();
            String key = "";
            if (!TextUtils.isEmpty(videoPath)) {
                key = Md5Utils.md5(videoPath);
            }
            String localVideoPath = AppConstants.getDownloadDir() + File.separator + key + ".mdat";
            String localThumbnailPath = AppConstants.getDownloadDir() + File.separator + key + ".mtdat";
            File localThumbnailFile = new File(localThumbnailPath);
            if (localThumbnailFile.exists()) {
                realHolder.videoView.setThumbnailPath(localThumbnailPath);
                realHolder.videoView.setDataSource(localVideoPath);
            }
        }
    }

    /**
     * Runs for PAYLOAD_VIDEO_DOWNLOAD; once FileTransfer no longer reports the path as
     * transferring, the view shows 100.
     */
    private void refreshVideoDownloadProgress(CirCleViewHolder realHolder, WorkNews workNews) {
        CircleVideoAttachment attachment = null;
        if (workNews.file != null && workNews.file.videoAttachment != null) {
            attachment = workNews.file.videoAttachment;
        }
        if (attachment != null) {
            String videoPath = attachment.getOriginalVideoPath();
            if (FileTransfer.getTransfer().isTransferring(videoPath)) {
                realHolder.videoView.setDownloadProgress(FileTransfer.getTransfer().getCurrentPercentage(videoPath));
            } else {
                realHolder.videoView.setDownloadProgress(100);
            }
        }
    }

    /**
     * Lays out and fills the video view and starts downloads of a missing thumbnail or video. The
     * width and height strings go through Integer.parseInt, so they must hold integers; the
     * seconds string may be empty, and only a positive value is shown.
     */
    private void bindVideo(final SightVideoDisplayView videoView, WorkNews news, final int position) {
        if (news == null) {
            return;
        }
        CircleVideoAttachment attachment = null;
        if (news.file != null && news.file.videoAttachment != null) {
            attachment = news.file.videoAttachment;
        }
        if (attachment != null) {
            VideoMsgInfo info = new VideoMsgInfo();
            info.originalWidth = Integer.parseInt(attachment.getOriginalVideoWidth());
            info.originalHeight = Integer.parseInt(attachment.getOriginalVideoHeight());
            MediaDisplayUtils.getInstance().layoutVideo(context, videoView, null, info);
            if (!TextUtils.isEmpty(attachment.getOriginalVideoSeconds())) {
                int duration = Integer.parseInt(attachment.getOriginalVideoSeconds());
                if (duration > 0) {
                    videoView.setVideoTime(duration);
                }
            }

            videoView.setVisibility(View.VISIBLE);
            final String videoPath = attachment.getOriginalVideoPath();
            String thumbPath = attachment.getOriginalVideoThumbnailPath();
            final String localVideoPath, localThumbnailPath;
            // A remote path maps to files in the download dir named by the md5 of the video URL,
            // with .mdat for the video and .mtdat for the thumbnail; a local path and its
            // thumbnail path are used as they are.
            if (videoPath.startsWith("http")) {
                String key = "";
                if (!TextUtils.isEmpty(videoPath)) {
                    key = Md5Utils.md5(videoPath);
                }
                localVideoPath = AppConstants.getDownloadDir() + File.separator + key + ".mdat";
                localThumbnailPath = AppConstants.getDownloadDir() + File.separator + key + ".mtdat";
            } else {
                localVideoPath = attachment.getOriginalVideoPath();
                localThumbnailPath = attachment.getOriginalVideoThumbnailPath();
            }

            final String messageId = String.valueOf(news.id);
            final String publisher = news.publisher;

            // Cleared first so a recycled view does not keep the previous post's thumbnail while
            // this post's file is still missing.
            videoView.setThumbnailPath(null);
            File localThumbnailFile = new File(localThumbnailPath);
            if (!localThumbnailFile.exists()) {
                //下载缩略图
                if (!FileTransfer.getTransfer().isTransferring(thumbPath)) {
                    FileTransfer.getTransfer().downloadFile(thumbPath, localThumbnailPath, new ProcessNotifyInterface() {
                                @Override
                                public void onSuccess(String filePath) {
                                    notifyItemChanged(position, PAYLOAD_VIDEO_THUMB);
                                }

                                @Override
                                public void onFailure(int errorCode) {

                                }

                                @Override
                                public void onComplete(int rspCode, String filePath) {

                                }
                            },
                            null);
                }
            } else {
                videoView.setThumbnailPath(localThumbnailPath);
            }

            // The data source is set even when the file is not there yet; the click handler checks
            // for the file before opening the preview.
            videoView.setDataSource(localVideoPath);

            File localVideoFile = new File(localVideoPath);
            // A missing cache file starts the download at bind time; progress and completion each
            // rebind only the download state of this position.
            if (!localVideoFile.exists() && !FileTransfer.getTransfer().isTransferring(videoPath)) {
                FileTransfer.getTransfer().downloadFile(videoPath, localVideoPath, new ProcessNotifyInterface() {
                    @Override
                    public void onSuccess(String filePath) {

                    }

                    @Override
                    public void onFailure(int errorCode) {

                    }

                    @Override
                    public void onComplete(int rspCode, String filePath) {
                        notifyItemChanged(position, PAYLOAD_VIDEO_DOWNLOAD);
                    }
                }, new ProgressListener2() {
                    @Override
                    public void onProgress(String msgId, int currentProgress, long currentSize) {
                        notifyItemChanged(position, PAYLOAD_VIDEO_DOWNLOAD);
                    }

                });
            }

            // Shows the current percentage while the transfer runs, otherwise 100, which is also
            // what a file already on disk shows.
            if (FileTransfer.getTransfer().isTransferring(videoPath)) {
                videoView.setDownloadProgress(FileTransfer.getTransfer().getCurrentPercentage(videoPath));
            } else {
                videoView.setDownloadProgress(100);
            }
            final CircleVideoAttachment attachment1 = attachment;
            // The menu is built on long press; building it also hands the forward data to the
            // fragment and passes the video, turned to JSON by JsonUtils, to collectWithVideoPath
            // with type video/mpeg.
            videoView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    if (DeviceCheck.isClouddiskAvailable()) {
                        menu.add(0, 8, 0, R.string.save_to_cloud_disk);
                    }
                    if (DeviceCheck.isCollectAvailable()) {
                        menu.add(0, 11, 0, R.string.collect_message_text);
                    }

                    ForwardMessageInfo info = new ForwardMessageInfo();
                    info.localPath = localVideoPath;
                    info.url = videoPath;
                    if (fragment != null) {
                        fragment.setContextData(info);
                    }

                    VideoMessage videoMessage = new VideoMessage();
                    // An empty duration, which the binding code above allows, counts as 0.
                    videoMessage.setSeconds(TextUtils.isEmpty(attachment1.getOriginalVideoSeconds()) ? 0
                            : Integer.parseInt(attachment1.getOriginalVideoSeconds()));
                    videoMessage.setVideo(attachment1.getOriginalVideoPath());
                    videoMessage.setThumb(attachment1.getOriginalVideoThumbnailPath());
                    SoltaViaHelper.getInstance().collectWithVideoPath(messageId, attachment1.getOriginalVideoPath(),
                            JsonUtils.toJson(videoMessage), "video/mpeg", publisher);
                }
            });
            // A missing file starts a download reported through mediaCallback, or shows the
            // downloading toast if one is running; an existing file opens the preview with just
            // this path.
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(localVideoPath);
                    if (!file.exists()) {
                        if (FileTransfer.getTransfer().isTransferring(videoPath)) {
                            ToastUtils2.show(context, R.string.toast_message_downloading, 1);
                            return;
                        }
                        FileTransfer.getTransfer().downloadFile(videoPath, localVideoPath, new ProcessNotifyInterface() {
                                    @Override
                                    public void onSuccess(String filePath) {

                                    }

                                    @Override
                                    public void onFailure(int errorCode) {

                                    }

                                    @Override
                                    public void onComplete(int rspCode, String filePath) {
                                        mediaCallback.onStatusChanged(position, null, rspCode == 200);
                                    }
                                },
                                new ProgressListener2() {
                                    @Override
                                    public void onProgress(String msgId, int currentProgress, long currentSize) {
                                        mediaCallback.onProgress(position);
                                    }

                                });
                    } else {
                        ArrayList<String> list = new ArrayList<String>(1);
                        list.add(localVideoPath);

                        PreviewPhotosActivity.startPreviewWithOriginal(context, videoView, list, null, 0);
                    }
                }
            });
        }
    }

    /**
     * Used by downloads started from a video click; every callback rebinds the download payload of
     * the given position.
     */
    private MediaProgressListener mediaCallback = new MediaProgressListener() {

        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void onProgress(int position) {
            notifyItemChanged(position, PAYLOAD_VIDEO_DOWNLOAD);
        }

        // The data and flag arguments are not read; the status change only rebinds the row and
        // schedules the pending play icon call.
        @Override
        public void onStatusChanged(int position, Object data, boolean flag) {
            notifyItemChanged(position, PAYLOAD_VIDEO_DOWNLOAD);

            // Posted to the main looper with a 200 ms delay, after the rebind above has been
            // requested.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SightVideoDisplayView.clickPendingPlayIcon();
                }
            }, 200);
        }
    };

    private String normalizeKey(String key) {
        return key;
    }

    //点赞
    private void bindLikeButton(final int position, TextView tv_goodlick_count, final GoodLikeView likeView, RelativeLayout rel_goodlike, final WorkNews workNews) {
        final boolean[] isLiked = {false};

        // A null or empty goods list shows 0 and not liked.
        if (workNews != null && workNews.goods != null && workNews.goods.size() > 0) {
            for (NCircleNews.Goods good : workNews.goods) {
                if (good.replier.equals(sipProfile.username)) {
                    isLiked[0] = true;
                }
            }

            tv_goodlick_count.setText("" + workNews.goods.size());
        } else {
            isLiked[0] = false;
            tv_goodlick_count.setText("0");
        }
        // A TRUE tag means the like area was just clicked, so this bind toggles the view once and
        // clears the tag; otherwise LikeHelper.updateLikeState applies the computed state.
        if (likeView.getTag() != null && (boolean) likeView.getTag()) {
            likeView.toggle();
            likeView.setTag(Boolean.FALSE);
        } else {
            LikeHelper.getInstance().updateLikeState(isLiked[0], likeView);
        }
        rel_goodlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The liked branch calls onTextClick and the other calls onDeleteAction, both with
                // the post id; each sets the tag so the following payload rebind toggles the view.
                if (circleAction != null) {
                    if (isLiked[0]) {
                        circleAction.onTextClick(position, workNews.id);
                        likeView.setTag(Boolean.TRUE);
                    } else {
                        circleAction.onDeleteAction(position, workNews.id);
                        likeView.setTag(Boolean.TRUE);
                    }
                }
            }
        });
    }

    private void bindLikeForCircle(final int position, final CirCleViewHolder holder, final WorkNews news) {
        bindLikeButton(position, holder.likeCountView, holder.likeView, holder.likeLayout, news);
    }

    private void bindLikeForNews(final int position, final NewsViewHolder holder, final WorkNews news) {
        bindLikeButton(position, holder.l, holder.k, holder.j, news);
    }

    /**
     * Loads the publisher's photo through ContactsAsyncHelper using headUrl and sipProfile; a tap
     * opens a chat with the publisher.
     */
    private void bindAvatar(ImageView imageView, WorkNews news) {
        final String publisher = news.publisher;
        final String publisherName = news.publisherName;

        //头像
        ContactsAsyncHelper.loadContactPhoto(context, imageView,
                publisher, publisherName,
                news.headUrl, sipProfile,
                true, false);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChatWith(publisher);
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only adjusts brightness on press and restores it on release or cancel; returning
                // false lets the view's own touch handling continue, so the click listener still
                // fires.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageUtils.changeLight(imageView, -0x1e);
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        ImageUtils.changeLight(imageView, 0);
                        break;
                    }
                }

                return false;
            }
        });
    }

    private void openChatWith(String userId) {
        HttpMessageUtils.startChat(context, userId);
    }

    /**
     * Rebuilds the opinion list from comments of type 2 to 7, adding one inflated row per match
     * and skipping other types. Each match also sets the shared header icon and title, so the last
     * matching comment decides them. Old rows are removed first because holders are recycled.
     */
    private void bindApprovalOpinions(final CirCleViewHolder holder, final WorkNews news) {
        holder.opinionLayout.setClickable(false);
        holder.opinionContainer.removeAllViews();
        View view;
        if (news.comments != null && news.comments.size() > 0) {
            for (int i = 0; i < news.comments.size(); i++) {
                int type = news.comments.get(i).type;
                if (type >= 2 && type <= 7) {
                    switch (type) {
                        case 2:
                            view = inflater.inflate(R.layout.circle_approve_item, null);
                            holder.opinionImageView.setImageResource(R.drawable.img_agree_normal);
                            holder.opinionTitleView.setText(context.getString(R.string.approval_opinion));
                            ((TextView) view.findViewById(R.id.opinion_tv)).setText(context.getString(R.string.txt_agree));
                            ((TextView) view.findViewById(R.id.opinion_tv)).setTextColor(context.getResources().getColor(R.color.sns_article_usernametext_color));
                            holder.opinionLayout.setVisibility(View.VISIBLE);
                            holder.opinionContainer.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            view = inflater.inflate(R.layout.circle_approve_item, null);
                            holder.opinionImageView.setImageResource(R.drawable.img_agree_normal);
                            holder.opinionTitleView.setText(context.getString(R.string.approval_opinion));
                            ((TextView) view.findViewById(R.id.opinion_tv)).setText(context.getString(R.string.txt_disagree));
                            ((TextView) view.findViewById(R.id.opinion_tv)).setTextColor(context.getResources().getColor(R.color.sns_article_usernametext_color));
                            holder.opinionLayout.setVisibility(View.VISIBLE);
                            holder.opinionContainer.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            view = inflater.inflate(R.layout.circle_approve_item, null);
                            holder.opinionImageView.setImageResource(R.drawable.img_agree_normal);
                            holder.opinionTitleView.setText(context.getString(R.string.approval_opinion));
                            ((TextView) view.findViewById(R.id.opinion_tv)).setText(context.getString(R.string.txt_reconsider));
                            ((TextView) view.findViewById(R.id.opinion_tv)).setTextColor(context.getResources().getColor(R.color.sns_article_usernametext_color));
                            holder.opinionLayout.setVisibility(View.VISIBLE);
                            holder.opinionContainer.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            view = inflater.inflate(R.layout.circle_approve_item, null);
                            holder.opinionImageView.setImageResource(R.drawable.img_comment);
                            holder.opinionTitleView.setText(context.getString(R.string.comment_opinion));
                            ((TextView) view.findViewById(R.id.opinion_tv)).setText(context.getString(R.string.txt_comment));
                            ((TextView) view.findViewById(R.id.opinion_tv)).setTextColor(context.getResources().getColor(R.color.sns_article_usernametext_color));
                            holder.opinionLayout.setVisibility(View.VISIBLE);
                            holder.opinionContainer.setVisibility(View.VISIBLE);
                            break;
                        // Types 6 and 7 share the instruction header and differ only in the result
                        // text.
                        case 6:
                        case 7:
                            view = inflater.inflate(R.layout.circle_approve_item, null);
                            holder.opinionImageView.setImageResource(R.drawable.img_agree_normal);
                            holder.opinionTitleView.setText(context.getString(R.string.instruction_opinion));
                            int tvResultId = R.string.txt_instruction_reply;
                            if (type == 7) {
                                tvResultId = R.string.txt_instruction_report;
                            }
                            ((TextView) view.findViewById(R.id.opinion_tv)).setText(context.getString(tvResultId));
                            ((TextView) view.findViewById(R.id.opinion_tv)).setTextColor(context.getResources().getColor(R.color.sns_article_usernametext_color));
                            holder.opinionLayout.setVisibility(View.VISIBLE);
                            holder.opinionContainer.setVisibility(View.VISIBLE);
                            break;
                        default:
                            continue;
                    }

                    String replierTime = "";
                    // replierTime is parsed as a long; zero or a negative value leaves the date
                    // empty.
                    if (Long.parseLong(news.comments.get(i).replierTime) > 0) {
                        replierTime = TimeUtils.formatDateTimeMinute(Long.parseLong(news.comments.get(i).replierTime));
                    }
                    ((TextView) view.findViewById(R.id.opinion_date_tv)).setText(replierTime);
                    // The name shown is DescriptionHelper's description, else cnname, each
                    // followed by a colon; when both are empty the name field keeps the layout's
                    // text.
                    String approverName = DescriptionHelper.getDescription(context, news.comments.get(i).replier);
                    if (!TextUtils.isEmpty(approverName)) {
                        ((TextView) view.findViewById(R.id.tv_approverName)).setText(approverName + ":");
                    } else {
                        if (!TextUtils.isEmpty(news.comments.get(i).cnname)) {
                            ((TextView) view.findViewById(R.id.tv_approverName)).setText(news.comments.get(i).cnname + ":");
                        }
                    }
                    String content = "";
                    if (!TextUtils.isEmpty(news.comments.get(i).content)) {
                        content = news.comments.get(i).content;
                        ((EmojiconTextView) view.findViewById(R.id.opinion_content_tv)).setText(content);
                    }
                    holder.opinionContainer.addView(view);
                }
            }
        }
    }

    /**
     * Resets every optional section of CirCleViewHolder; each binder then shows only what its data
     * needs, so a recycled row does not keep another post's content.
     */
    private void hideAllViews(CirCleViewHolder holder) {
        holder.divider.setVisibility(View.GONE);
        holder.shareLinkDescView.setVisibility(View.GONE);
        holder.topThreeView.setVisibility(View.GONE);
        holder.descHintView.setVisibility(View.GONE);
        holder.descView.setVisibility(View.GONE);
        holder.dailySummaryMoreView.setVisibility(View.GONE);
        holder.dailyPlanHintView.setVisibility(View.GONE);
        holder.dailyPlanView.setVisibility(View.GONE);
        holder.descMoreView.setVisibility(View.GONE);
        holder.opinionLayout.setVisibility(View.GONE);
        holder.opinionContainer.setVisibility(View.GONE);
        holder.scrollUrlLayout.setVisibility(View.GONE);
        holder.shareToCircleLayout.setVisibility(View.GONE);
        holder.shareImageGrid.setVisibility(View.GONE);
        holder.videoView.setVisibility(View.GONE);
        holder.audioLayout.setVisibility(View.GONE);
        holder.diskFileLayout.setVisibility(View.GONE);
        holder.locationLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the approvers line as a type-dependent prefix and then either names or a count. Up to
     * three approvers are listed, joined with 、, each name from DescriptionHelper or else
     * approverNames at the same index. Example: type 3 with five approvers gives the
     * txt_appraover_pre text, then 5 and txt_appraover. Any exception, such as approvers shorter
     * than approverNames, is logged and the view stays hidden.
     */
    private void bindApproverSummary(WorkNews news, TextView topThreeView) {
        int type = news.type;
        if (news.hasApprovers()) {
            StringBuffer sb = new StringBuffer();
            StringBuffer sb_pre = new StringBuffer();
            String approverName;
            try {
                int approverLength = news.approverNames.length;
                if (approverLength > 3) {//大于3的情况下
                    switch (type) {
                        case 1:
                            sb.append(approverLength + context.getString(R.string.txt_review));
                            break;
                        case 3:
                            sb.append(approverLength + context.getString(R.string.txt_appraover));
                            break;
                        case 2:
                            sb.append(approverLength + context.getString(R.string.txt_excuter));
                            break;
                        default:
                            break;
                    }

                } else {
                    for (int i = 0; i < approverLength; i++) {
                        approverName = DescriptionHelper.getDescription(context, news.approvers[i]);
                        if (!TextUtils.isEmpty(approverName)) {
                            if (i != approverLength - 1) {
                                sb.append(approverName + "、");
                            } else {
                                sb.append(approverName);
                            }
                        } else {
                            if (i != approverLength - 1) {
                                sb.append(news.approverNames[i] + "、");
                            } else {
                                sb.append(news.approverNames[i]);
                            }
                        }
                    }

                }
                // Types other than 1, 2 and 3 get no prefix, and with more than three approvers no
                // count either.
                switch (type) {
                    case 1:
                        sb_pre.append(context.getString(R.string.txt_review_pre));
                        break;
                    case 3:
                        sb_pre.append(context.getString(R.string.txt_appraover_pre));
                        break;
                    case 2:
                        sb_pre.append(context.getString(R.string.txt_excuter_pre));
                        break;
                    default:
                        break;
                }

                topThreeView.setText(sb_pre.append(sb));
                topThreeView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                AppLog.e2(LOG_TAG, "parse circle approverNames failed case " + e.toString());
            }
        }
    }

    private boolean isSeeMore(String key) {
        String normKey = normalizeKey(key);
        return settings.getBoolean(normKey, false);
    }

    /**
     * Fills the summary and plan sections of a log post. logType 0, 1 and 2 pick the plain, _week
     * and _month hint strings; any other value leaves the hints as they were.
     */
    private void bindDailyAttachment(DailyAttachment dailyAttachment, CirCleViewHolder holder,
                                     String content, int type, String newsId, String publisher, int position) {
        if (dailyAttachment != null) {
            switch (type) {
                case 0:
                    holder.descHintView.setHint(context.getString(R.string.daily_desc_hint));
                    holder.dailyPlanHintView.setHint(context.getString(R.string.daily_plan_hint));
                    break;
                case 1:
                    holder.descHintView.setHint(context.getString(R.string.daily_desc_hint_week));
                    holder.dailyPlanHintView.setHint(context.getString(R.string.daily_plan_hint_week));
                    break;
                case 2:
                    holder.descHintView.setHint(context.getString(R.string.daily_desc_hint_month));
                    holder.dailyPlanHintView.setHint(context.getString(R.string.daily_plan_hint_month));
                    break;
            }
            String summary = dailyAttachment.getSummary();
            String plan = dailyAttachment.getPlan();
            StringBuffer summaryBuffer = new StringBuffer(summary);
            StringBuffer planBuffer = new StringBuffer(plan);

            // Post content, unless empty or the text null, is appended to the summary when the
            // plan is empty, otherwise to the plan. Example: summary A, plan B, content C shows A
            // and BC; summary A with an empty plan shows AC.
            if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                if (!TextUtils.isEmpty(summary) && TextUtils.isEmpty(plan)) {//总结不为空，计划为空
                    summaryBuffer.append(content);
                } else if (!TextUtils.isEmpty(plan)) {//计划不为空
                    planBuffer.append(content);
                }

            }
            // Each section is shown only when its raw text is non-empty; the key joins the post id
            // with the section's label string, so summary and plan of one post have different
            // keys.
            if (!TextUtils.isEmpty(dailyAttachment.getSummary())) {
                holder.descHintView.setVisibility(View.VISIBLE);
                holder.descView.setVisibility(View.VISIBLE);
                bindExpandableText(newsId + context.getResources().getString(R.string.txt_daily_summary),
                        summaryBuffer.toString(), holder.descView, holder.dailySummaryMoreView, position);
                // The copy menu gets the raw summary followed by content, whichever section the
                // content was appended to.
                bindCopyMenu(holder.descView, dailyAttachment.getSummary() + content, newsId, publisher);
            }

            if (!TextUtils.isEmpty(dailyAttachment.getPlan())) {
                holder.dailyPlanView.setVisibility(View.VISIBLE);
                holder.dailyPlanHintView.setVisibility(View.VISIBLE);
                bindExpandableText(newsId + context.getResources().getString(R.string.txt_daily_plan),
                        planBuffer.toString(), holder.dailyPlanView, holder.descMoreView, position);
                bindCopyMenu(holder.dailyPlanView, dailyAttachment.getPlan() + content, newsId, publisher);
            }
        }
    }

    /**
     * Non-log posts get a 16 dp top margin besides the 8 dp left margin that log posts also get.
     */
    private void bindArticleLayout(ViewGroup.MarginLayoutParams params, CirCleViewHolder holder, final WorkNews news, int position) {
        int dimension = DeviceUtils.dpToPx(context, 16);
        params.setMargins(DeviceUtils.dpToPx(context, 8), dimension, 0, 0);
        holder.descView.setLayoutParams(params);
        bindArticleText(news, holder.descView, holder.descMoreView, position);
    }

    /**
     * Shows the post content as expandable text; empty content hides the view and returns before
     * any listener is set.
     */
    private void bindArticleText(final WorkNews news, final EmojiconTextView descView, TextView descMoreView, final int position) {
        final String content;
        final String newsId, publisher;
        content = news.content;
        newsId = news.id;
        publisher = news.publisher;
        if (TextUtils.isEmpty(content) || "".equals(content)) {
            descView.setVisibility(View.GONE);
            return;
        }
        descView.setVisibility(View.VISIBLE);
        descView.setFullString(content);
        // Expanding or collapsing is reported as an item click at this position, with descView as
        // the view.
        descView.setExpandedListener(new EmojiconTextView.ExpandedListener() {
            @Override
            public void onToggle() {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, descView);
                }
            }
        });

        // The copy text and the collect call are both made while the menu is being built, before
        // an item is picked, so they run on each long press.
        descView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, 1, 0, R.string.copy);
                if (DeviceCheck.isCollectAvailable()) {
                    menu.add(0, 11, 0, R.string.collect_message_text);
                }
                ClipboardHelper.getInstance(context).setCopyText(content);
                SoltaViaHelper.getInstance().collect(newsId, content, "text/plain", publisher);
            }
        });

    }

    /**
     * With one attachment the label adds its display name and a tap opens the file detail route;
     * with several a general label is shown and a tap opens DiskAttachmentsActivity with the whole
     * list. Null or empty input leaves the layout hidden.
     */
    private void bindDiskFile(final ArrayList<NetDiskMessage> attachments, LinearLayout diskFileLayout, TextView diskFileView) {

        if (attachments != null && attachments.size() > 0) {
            diskFileLayout.setVisibility(View.VISIBLE);
            if (attachments.size() == 1) {
                diskFileView.setText(context.getString(R.string.txt_disk_file) + " " + attachments.get(0).getDisplayName(context));
            } else {
                diskFileView.setText(context.getString(R.string.txt_disk_Attachments));
            }
            diskFileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (attachments.size() == 1) {
                        ARouter.getInstance().build("/clouddisk/netDiskfileDetailActivity")
                                .withParcelable("file_information", attachments.get(0))
                                .withSerializable("entrance", ARouterConstants.Entrance.MESSAGE)
                                .navigation();
                    } else {
                        Intent intent = new Intent(context, DiskAttachmentsActivity.class);
                        intent.putParcelableArrayListExtra("KEY_DISK_ATTACHMENTS", attachments);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    private void bindLocation(final LocationMessage locationMessage, LinearLayout locationLayout, TextView locationView) {
        if (locationMessage != null) {
            locationLayout.setVisibility(View.VISIBLE);
            locationView.setText(context.getString(R.string.txt_my_location) + " " + locationMessage.getAddress());
            locationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocationOpener.openShowMapLocation(locationMessage);
                }
            });

        }
    }

    private void bindScrollUrl(String descWebUrl, final String strUrl, LinearLayout scrollUrlLayout, TextView scrollUrlView) {
        if (!TextUtils.isEmpty(strUrl) && !strUrl.equals("null")) {
            scrollUrlLayout.setVisibility(View.VISIBLE);
            scrollUrlView.setText(descWebUrl);
            scrollUrlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.i2(LOG_TAG, "strUrl: " + strUrl);
                    EduWebUtils.startWithPost(context, strUrl);
                }
            });
        }

    }

    /**
     * Shows the shared link block: the thumbnail through CircleImageHelper with
     * albumshareurl_icon, the download dir and SHARE_THUMB_SIZE, plus the shared content text. A
     * null share leaves the block hidden.
     */
    private void bindShareToCircle(ShareToCircle shareToCircle, LinearLayout shareToCircleLayout,
                                   TextView shareALinkDescTv, ImageView shareToCircleAvatarIv, TextView shareToCircleMsgTv) {
        if (shareToCircle != null) {
            shareToCircleLayout.setVisibility(View.VISIBLE);
            shareALinkDescTv.setVisibility(View.VISIBLE);

            String imagePath = shareToCircle.getImagePath();

            CircleImageHelper.displayCircleImage(context, shareToCircleAvatarIv, imagePath,
                    R.drawable.albumshareurl_icon, AppConstants.getDownloadDir(),
                    SHARE_THUMB_SIZE);
            shareToCircleMsgTv.setText(shareToCircle.getContent());

            // The share object is read again on tap, so its URL and title at that time are opened
            // with EduWebUtils.
            shareToCircleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = shareToCircle.getUrl();
                    EduWebUtils.startWithPost(context, url, shareToCircle.getTitle());
                }
            });
        }
    }

    /**
     * Fills up to three detail lines from fileList in order. Type 8 entries contribute their
     * detail list, other entries themselves, and an entry without content text is skipped without
     * using a slot. Example: an entry with text x, then a type 8 entry with details empty, y and
     * z, fills slot 0 with x, slot 1 with y and slot 2 with z, then stops.
     */
    private void bindWorkDetails(NewsViewHolder holder, ArrayList<NewWorkData> workDetails, String publisher, String newsId, int position) {
        int size = workDetails.size();
        // positon counts filled slots and is separate from position, the adapter position passed
        // on for clicks.
        int positon = 0;
        for (int i = 0; i < size; i++) {
            NewWorkData newWorkData = workDetails.get(i);
            if (newWorkData.getType() == 8) {
                List<WorkBaseData> details = newWorkData.getDetail();
                if (details != null && details.size() > 0) {
                    int length = details.size();
                    for (int j = 0; j < length; j++) {
                        WorkBaseData data = details.get(j);
                        if (data.getContentData() == null || TextUtils.isEmpty(data.getContentData().getContent())) {
                            continue;
                        }

                        bindDetailItem(holder, data, positon, publisher, newsId, position);
                        // The slot index stops at 2 and binding ends, because only slots 0 to 2
                        // exist in bindDetailItem; a later entry must not rebind slot 2.
                        if (positon == 2) {
                            return;
                        }
                        positon++;
                    }
                }
            } else {
                if (newWorkData.getContentData() == null || TextUtils.isEmpty(newWorkData.getContentData().getContent())) {
                    continue;
                }
                bindDetailItem(holder, newWorkData, positon, publisher, newsId, position);
                if (positon == 2) {
                    // Breaking here ends the outer loop, as the return after the nested details does.
                    break;
                }
                positon++;
            }

        }
    }

    /**
     * Sizes and fills the image grid. Several images use three columns at full width; a single
     * image is sized from its own width and height against maxWidth, half the screen width, and
     * maxHeight, half of that.
     */
    private void bindImageGrid(GridView shareImageGv, WorkNews news) {
        int roundWidth = 0;
        int roundHeight = 0;
        int width = 0;
        int height = 0;
        int imageNum = news.file.imageAttachment.getOriginalImagePath().size();
        if (imageNum > 0) {
            ViewGroup.LayoutParams params = shareImageGv.getLayoutParams();
            // 限制最大宽度
            int maxWidth = (int) (displayMetrics.widthPixels * IMAGE_WIDTH_RATIO);
            ArrayList<ImageUtil> imageArray = new ArrayList<ImageUtil>();
            for (int j = 0; j < imageNum; j++) {
                ImageUtil img = new ImageUtil();
                img.setThumbnailsPath(news.file.imageAttachment.getOriginalImagePath().get(j));
                // Sizes are copied only when the width list has one entry per path; otherwise
                // width and height stay 0 and a single image takes the default size.
                if (news.file.imageAttachment.getOriginalImageWidth().size() == imageNum) {
                    img.setWidth(news.file.imageAttachment.getOriginalImageWidth().get(j));
                    img.setHeight(news.file.imageAttachment.getOriginalImageHeight().get(j));

                    width = img.getWidthInt();
                    height = img.getHeightInt();
                }
                imageArray.add(img);
            }
            CircleImageAdapter adapter = new CircleImageAdapter(context, imageArray, 4);
            adapter.setGridWidth(DeviceUtils.dpToPx(context, 22));
            adapter.setFragment(fragment);
            shareImageGv.setAdapter(adapter);
            adapter.setCircleId(String.valueOf(news.id));
            adapter.setPublisherName(news.publisher);
            shareImageGv.setVisibility(View.VISIBLE);
            int maxHeight = maxWidth / 2;
            if (imageNum == 1) {
                shareImageGv.setNumColumns(1);
                // Example with a 1080 px screen: maxWidth 540, maxHeight 270. 200x150 becomes a
                // 270 square, 1200x800 becomes 540x360, 400x900 becomes 240x540, and 300x500 stays
                // 300x500.
                if ((width != 0) && (height != 0)) {
                    if ((width < maxHeight) && (height < maxHeight)) {
                        roundHeight = roundWidth = maxHeight;
                    } else {
                        if (width > height) {// 图片适配算法，大图按比例缩小，小图展示原图
                            if (width > maxWidth) {
                                roundWidth = maxWidth;
                                roundHeight = height * roundWidth / width;
                            } else {
                                roundWidth = width;
                                roundHeight = height;
                            }
                        } else {
                            if (height > maxWidth) {
                                roundHeight = maxWidth;
                                roundWidth = width * roundHeight / height;
                            } else {
                                roundWidth = width;
                                roundHeight = height;
                            }
                        }
                    }
                } else {
                    // Without usable sizes both sides use circle_default_image_view_size, read in
                    // pixels and then passed through DensityUtils.dip2px.
                    roundWidth = DensityUtils.dip2px(context,
                            context.getResources().getDimensionPixelSize(R.dimen.circle_default_image_view_size));
                    roundHeight = DensityUtils.dip2px(context,
                            context.getResources().getDimensionPixelSize(R.dimen.circle_default_image_view_size));
                }
                params.width = roundWidth;
                params.height = roundHeight;
            } else {
                shareImageGv.setNumColumns(3);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            shareImageGv.setLayoutParams(params);
        }
    }

    /**
     * Routes a detail to line g, h or i for slot 0, 1 or 2; any other slot is ignored.
     */
    private void bindDetailItem(NewsViewHolder holder, WorkBaseData detail, int position, String publisher, String shareId, int index) {

        // True only when the whole trimmed text matches Patterns.WEB_URL; then
        // WebJumpUtils.fixTextView is applied to the line after its text is set.
        boolean isHttp = Pattern.matches(Patterns.WEB_URL.pattern(), detail.getContentData().getContent().trim());

        if (position == 0) {
            bindTextContent(holder.g, detail, publisher, shareId, index);
            if (isHttp) {
                WebJumpUtils.fixTextView(context, holder.g);
            }
        } else if (position == 1) {
            bindTextContent(holder.h, detail, publisher, shareId, index);
            if (isHttp) {
                WebJumpUtils.fixTextView(context, holder.h);
            }
        } else if (position == 2) {
            bindTextContent(holder.i, detail, publisher, shareId, index);
            if (isHttp) {
                WebJumpUtils.fixTextView(context, holder.i);
            }
        }

    }

    /**
     * Shows the caption in grey with a full-width colon before the content, rendered through
     * Html.fromHtml; copy and collect use the content alone, and pos is the adapter position
     * reported on click.
     */
    private void bindTextContent(EmojiconTextView textView, final WorkBaseData detail, final String publisher,
                                 final String shareId, final int pos) {
        String headString = "<font color='#8e8e8e'>" + detail.getCaption() + "：" + "</font>";
        String content = headString + detail.getContentData().getContent();
        textView.setVisibility(View.VISIBLE);
        textView.setText(Html.fromHtml(content));

        textView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, 1, 0, R.string.copy);
                if (DeviceCheck.isCollectAvailable()) {
                    menu.add(0, 11, 0, R.string.collect_message_text);
                }
                ClipboardHelper.getInstance(context).setCopyText(detail.getContentData().getContent());
                SoltaViaHelper.getInstance().collect(shareId, detail.getContentData().getContent(),
                        "text/plain", publisher);
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(pos, v);
                }
            }
        });

    }

    /**
     * Same copy and collect menu as the article text, with the text chosen by the caller; both
     * calls run when the menu is built.
     */
    private void bindCopyMenu(TextView descView, final String content, final String newsId, final String publisher) {
        descView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, 1, 0, R.string.copy);
                if (DeviceCheck.isCollectAvailable()) {
                    menu.add(0, 11, 0, R.string.collect_message_text);
                }
                ClipboardHelper.getInstance(context).setCopyText(content);
                SoltaViaHelper.getInstance().collect(newsId, content, "text/plain", publisher);
            }
        });
    }

    /**
     * Hides the given more view and hands the full text to EmojiconTextView; toggling is reported
     * as an item click for this position.
     */
    private void bindExpandableText(final String key, String content, final EmojiconTextView descView, final TextView dailyMoreView, final int position) {
        dailyMoreView.setVisibility(View.GONE);
        descView.setFullString(content);
        descView.setExpandedListener(new EmojiconTextView.ExpandedListener() {
            @Override
            public void onToggle() {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, descView);
                }
            }
        });
    }

    public void setCircleAction(CircleNewsActionListener action) {
        this.circleAction = action;
    }

    public void setFragment(WorkFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Adding or removing the footer changes the count by one, so the whole list is refreshed.
     */
    public void setHasFootView(boolean hasFootView) {
        this.hasFootView = hasFootView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 even with the footer on, so no footer slot exists then.
        synchronized (this) {
            if (hasFootView) {
                return newsList == null ? 0 : newsList.size() + 1;
            } else {
                return newsList == null ? 0 : newsList.size();
            }
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The setting is written for both values, but the key joins seeMoreKeys only when shown, and
     * hiding does not take it out of that list.
     */
    public void markSeeMore(String key, boolean isShow) {
        if (isShow) {
            seeMoreKeys.add(key);
        }
        settings.putBoolean(key, isShow);
    }

    public void setSipProfile(SipProfile sipProfile) {
        this.sipProfile = sipProfile;
    }


    /**
     * Stores the caller's list as given and refreshes every row.
     */
    public synchronized void setWorkList(List<WorkNews> list) {
        this.newsList = list;
        notifyDataSetChanged();
    }

    /**
     * Applies a page of posts. A refresh (loadMore false) replaces the list, with null or empty
     * giving a new empty list, and flags new posts when the incoming first post is later than the
     * current first. A load-more page is merged by time into the top ten when needMerge is set, or
     * appended otherwise. listener.onAction runs once at the end when new posts were found.
     */
    public synchronized void updateWorkList(boolean loadMore, boolean needMerge, List<WorkNews> list, OnActionListener listener) {
        boolean newMsg = false;
        if (!loadMore) {
            if (list != null && list.size() > 0) {
                if (newsList != null && newsList.size() > 0) {
                    // Times are compared as decimal strings, which matches numeric order when both
                    // have the same number of digits; a positive compareTo means the incoming
                    // first post is newer. Example: 1200 against 1100 gives 1.
                    String adaptertime = String.valueOf(newsList.get(0).publishTime);
                    String objtime = String.valueOf(list.get(0).publishTime);
                    AppLog.d2(LOG_TAG, "objTime " + objtime + " adapterTime " + adaptertime);
                    if (objtime.compareTo(adaptertime) >= 1) {
                        newMsg = true;
                    }
                }
                newsList = list;
            } else if (list != null && list.size() == 0) {
                newsList = new ArrayList<WorkNews>();
            }
            if (list == null) {
                newsList = new ArrayList<WorkNews>();//新建对象
            }
            notifyDataSetChanged();
        } else if (list != null && list.size() > 0) {
            if (needMerge) {
                int newSize = list.size();
                // Example: current times 300, 200, 100 and incoming 250: 250 loses to 300, beats
                // 200 and goes in at index 1, moving 200 and 100 down one place.
                for (int index = 0; index < newSize; index++) {
                    WorkNews addNews = list.get(index);
                    String objTime = String.valueOf(addNews.publishTime);
                    // Only the first ten entries (all of a shorter list) are searched. A newer item
                    // is inserted before the first entry it beats. An item with an equal time
                    // replaces that entry and is treated as the same record. An item older than all
                    // of them is dropped.
                    for (int i = 0; i < 10 && i < newsList.size(); i++) {
                        String adaptertime = String.valueOf(newsList.get(i).publishTime);
                        if (objTime.compareTo(adaptertime) > 0) {//比较大小
                            AppLog.d2(LOG_TAG, "objTime > adapterTime " + objTime + " > " + adaptertime);
                            newsList.add(i, addNews);
                            // An insertion, so the RecyclerView's count and positions follow the list.
                            notifyItemInserted(i);
                            newMsg = true;
                            break;
                        } else if (objTime.compareTo(adaptertime) == 0) {//已有本条作业
                            AppLog.d2(LOG_TAG, "objTime == adapterTime:" + adaptertime + " --- indexOfAdapter:" + i);
                            newsList.set(i, addNews);//覆盖
                            break;
                        }

                    }
                }
                // Rebinds positions 0 to 9, the range the search above can touch; replacements
                // made with set are redrawn only through this call.
                notifyItemRangeChanged(0, 10);
            } else {
                newsList.addAll(list);
                // The page is inserted after the old items (before the footer, if shown), so the
                // start is the list size before addAll and the count is the page size.
                notifyItemRangeInserted(newsList.size() - list.size(), list.size());
            }

        }
        if (newMsg && listener != null) {
            listener.onAction();
        }

    }

    /**
     * An empty list takes the post as its only item, whatever position says. Otherwise the post
     * replaces the item at position; liked wins over isComment in choosing the payload, and with
     * neither the row gets a full rebind.
     */
    public void updateItem(int position, WorkNews news, boolean liked, boolean isComment) {
        AppLog.d2(LOG_TAG, "updateCircleData:" + position);
        if (newsList.size() == 0) {
            newsList.add(news);
            notifyDataSetChanged();
        } else {
            newsList.set(position, news);
            if (liked) {
                notifyItemChanged(position, PAYLOAD_LIKE);
            } else if (isComment) {
                notifyItemChanged(position, PAYLOAD_COMMENT);
            } else {
                notifyItemChanged(position);
            }
        }
    }


    /**
     * Clears only the in-memory list; flags already written to settings stay.
     */
    public void clearSeeMoreKeys() {
        if (seeMoreKeys != null && seeMoreKeys.size() > 0) {
            seeMoreKeys.clear();
        }
    }

    /**
     * Returns the live list cast to ArrayList; changes made by the caller alter what the adapter
     * shows without any notification.
     */
    public ArrayList<WorkNews> getWorkList() {
        return (ArrayList<WorkNews>) newsList;
    }

    /**
     * Locks the list object, not the adapter, so it does not wait for the synchronized methods
     * that lock the adapter.
     */
    public WorkNews getWorkNews(int i) {
        synchronized (newsList) {
            return newsList.get(i);
        }
    }

    /**
     * Id of the last post, skipping the footer slot; on any failure, such as an empty list, the
     * string of Integer.MAX_VALUE is returned.
     */
    public String getLastId() {
        String id;
        try {
            if (hasFootView) {
                id = String.valueOf(getWorkNews(getItemCount() - 2).id);
            } else {
                id = String.valueOf(getWorkNews(getItemCount() - 1).id);
            }
        } catch (Exception e) {
            AppLog.e2(LOG_TAG, "getLastIdOfWorkData failed case " + e.toString());
            id = String.valueOf(Integer.MAX_VALUE);
        }

        return id;
    }

    /**
     * Same position rule as getLastId; on failure the Integer.MAX_VALUE default is returned.
     */
    public long getLastPublishTime() {
        long time = Integer.MAX_VALUE;
        try {
            if (hasFootView) {
                time = getWorkNews(getItemCount() - 2).publishTime;
            } else {
                time = getWorkNews(getItemCount() - 1).publishTime;
            }
        } catch (Exception e) {
            AppLog.e2(LOG_TAG, "getLastTimeOfWorkData failed case " + e.toString());
        }

        return time;
    }

    /**
     * Returns the live list, so callers see later additions.
     */
    public List<String> getSeeMoreKeys() {
        return seeMoreKeys;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up every view of work_list_item once; the constructor also fixes the video view size
     * from the adapter's screenWidth.
     */
    public class CirCleViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView hintView;
        public TextView subtitleView;
        public View divider;
        public ImageView avatarView;
        public TextView usernameView;
        public TextView timeView;
        public TextView typeNameView;
        public TextView statusView;
        public TextView topThreeView;
        public TextView descHintView;
        public EmojiconTextView descView;
        public TextView descMoreView;
        public TextView scrollUrlView;
        public EmojiconTextView dailyPlanView;
        public TextView shareLinkDescView;
        public TextView dailyPlanHintView;
        public TextView dailySummaryMoreView;
        public RelativeLayout opinionLayout;
        public ImageView opinionImageView;
        public TextView opinionTitleView;
        public LinearLayout opinionContainer;
        public LinearLayout scrollUrlLayout;
        public LinearLayout shareToCircleLayout;
        public GridView shareImageGrid;
        public SightVideoDisplayView videoView;
        public LinearLayout audioLayout;
        public TextView audioDurationView;
        public LinearLayout diskFileLayout;
        public TextView diskFileView;
        public LinearLayout locationLayout;
        public TextView locationView;

        public RelativeLayout likeLayout;
        public GoodLikeView likeView;
        public TextView likeCountView;
        public RelativeLayout commentLayout;
        public ImageView commentButton;
        public TextView commentCountView;
        public ImageView shareToCircleThumb;
        public TextView shareToCircleMessage;

        public CirCleViewHolder(View view) {
            super(view);
            // Stores the same view that super received, so this field and ViewHolder's own
            // itemView refer to one view.
            itemView = view;
            divider = view.findViewById(R.id.circle_item_divide);
            avatarView = (ImageView) view.findViewById(R.id.artist_avatar);
            usernameView = (TextView) view.findViewById(R.id.article_username);
            shareLinkDescView = (TextView) view.findViewById(R.id.share_a_link_desc);
            typeNameView = (TextView) view.findViewById(R.id.tv_circle_type_name);
            statusView = (TextView) view.findViewById(R.id.tv_circle_state);
            topThreeView = (TextView) view.findViewById(R.id.tv_top_three);
            descHintView = (TextView) view.findViewById(R.id.article_desc_hint);
            descView = (EmojiconTextView) view.findViewById(R.id.article_desc);
            dailySummaryMoreView = (TextView) view.findViewById(R.id.daily_summary_more);
            dailyPlanHintView = (TextView) view.findViewById(R.id.daily_plan_hint);
            dailyPlanView = (EmojiconTextView) view.findViewById(R.id.daily_plan);
            descMoreView = (TextView) view.findViewById(R.id.article_desc_more);
            opinionLayout = (RelativeLayout) view.findViewById(R.id.approval_or_review_opinion_layout);
            opinionImageView = (ImageView) view.findViewById(R.id.img_opinion);
            opinionTitleView = (TextView) view.findViewById(R.id.opinion_title_tv);
            opinionContainer = (LinearLayout) view.findViewById(R.id.ll_opinion_container);
            scrollUrlLayout = (LinearLayout) view.findViewById(R.id.scollUrl_layout);
            scrollUrlView = (TextView) view.findViewById(R.id.scoll_url_tv);
            shareToCircleLayout = (LinearLayout) view.findViewById(R.id.share_to_circle_layout);
            shareImageGrid = (GridView) view.findViewById(R.id.share_image_gv);
            videoView = view.findViewById(R.id.video_view);
            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            // Video box: a third of the screen width, height 1.33333 times that, truncated.
            // Example: 1080 px gives 360 by 479.
            int width = screenWidth / 3;
            int height = (int) (width * 1.33333F);
            lp.width = width;
            lp.height = height;
            videoView.setVideoSize2(width, height);
            audioDurationView = (TextView) view.findViewById(R.id.audio_duration_tv);
            audioLayout = (LinearLayout) view.findViewById(R.id.audio_layout);
            diskFileLayout = (LinearLayout) view.findViewById(R.id.disk_file_layout);
            diskFileView = (TextView) view.findViewById(R.id.disk_file_tv);
            locationView = (TextView) view.findViewById(R.id.location_message_tv);
            locationLayout = (LinearLayout) view.findViewById(R.id.location_layout);
            timeView = (TextView) view.findViewById(R.id.article_time);
            commentLayout = (RelativeLayout) view.findViewById(R.id.rel_comment);
            commentButton = (ImageView) view.findViewById(R.id.btn_comment);
            commentCountView = (TextView) view.findViewById(R.id.tv_comment_count);
            likeLayout = (RelativeLayout) view.findViewById(R.id.rel_goodlike);
            likeView = (GoodLikeView) view.findViewById(R.id.goodlike_view);
            likeCountView = (TextView) view.findViewById(R.id.tv_goodlick_count);
            shareToCircleThumb = (ImageView) view.findViewById(R.id.share_to_circle_thumb);
            shareToCircleMessage = (TextView) view.findViewById(R.id.share_to_circle_message);
        }
    }

    /**
     * Holder for work_list_new_item: a is the root, b the avatar, c and d name and time, e and f
     * type and status, g, h and i the three detail lines, j, k and l the like area, view and
     * count, n and m the comment area and button, o the comment count.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public View a;
        public ImageView b;
        public TextView c;
        public TextView d;
        public TextView e;
        public TextView f;
        public EmojiconTextView g;
        public EmojiconTextView h;
        public EmojiconTextView i;
        public RelativeLayout j;
        public GoodLikeView k;
        public ImageView m;
        public RelativeLayout n;
        public TextView l;
        public TextView o;

        public NewsViewHolder(View view) {
            super(view);
            a = view;
            b = (ImageView) view.findViewById(R.id.artist_avatar);
            c = (TextView) view.findViewById(R.id.article_username);
            d = (TextView) view.findViewById(R.id.article_time);
            e = (TextView) view.findViewById(R.id.tv_circle_type_name);
            f = (TextView) view.findViewById(R.id.tv_circle_state);
            g = (EmojiconTextView) view.findViewById(R.id.tv_content1);
            h = (EmojiconTextView) view.findViewById(R.id.tv_content2);
            i = (EmojiconTextView) view.findViewById(R.id.tv_content3);
            j = (RelativeLayout) view.findViewById(R.id.rel_goodlike);
            k = (GoodLikeView) view.findViewById(R.id.goodlike_view);
            l = (TextView) view.findViewById(R.id.tv_goodlick_count);
            n = (RelativeLayout) view.findViewById(R.id.rel_comment);
            m = (ImageView) view.findViewById(R.id.btn_comment);
            o = (TextView) view.findViewById(R.id.tv_comment_count);

        }
    }

    /**
     * Friendly time of publication; log posts (type 1) add read information. When someone has read
     * it and the unread list is null or empty, tv_work_read_all wraps the time; otherwise
     * tv_work_read_num gets the time and the read count, 0 when readUsers is null.
     */
    private String formatPublishInfo(WorkNews news) {
        String time = TimeUtils.formatFriendlyTime(context, String.valueOf(news.publishTime));
        if (news.type == 1) {
            ArrayList<NCircleNews.Goods> readUsers = news.readUsers;
            if (readUsers != null && readUsers.size() > 0) {
                ArrayList<NCircleNews.Goods> noReadUsers = news.noReadUsers;
                if (noReadUsers == null || noReadUsers.size() == 0) {
                    time = context.getResources().getString(R.string.tv_work_read_all, time);
                    return time;
                }
            }
            ArrayList<NCircleNews.Goods> readUsers1 = news.readUsers;
            int readCount = readUsers1 == null ? 0 : readUsers1.size();
            time = context.getResources().getString(R.string.tv_work_read_num, time, readCount);


        }
        return time;
    }

    /**
     * Rows with a fileList count every comment; others count only type 1 comments, while types 2
     * to 7 are the ones bindApprovalOpinions shows. Example: types 1, 2, 1, 5 give 4 with a
     * fileList and 2 without.
     */
    private void updateCommentCount(int position, TextView commentCountTextView, WorkNews news) {
        if (news.comments != null) {
            int commentCount = 0;
            if (news.fileList != null) {
                commentCount = news.comments.size();
            } else {
                for (NCircleNews.Comments comment : news.comments) {
                    if (1 == comment.type) {
                        ++commentCount;
                    }
                }
            }
            commentCountTextView.setText("" + commentCount);
        } else {
            commentCountTextView.setText("0");
        }
    }


    /**
     * Sets type label and status for types 1, 2 and 3. The status view is reset to visible, empty
     * and the default color first because holders are recycled. isApproved picks the approved
     * text; otherwise status 9 picks txt_work_revoke and other statuses the waiting text. Type 1
     * without approvers shows only the name and hides the status.
     */
    private void updateTypeAndStatus(TextView typeNameView, TextView statusTextView, final WorkNews news) {
        statusTextView.setVisibility(View.VISIBLE);
        statusTextView.setText("");
        statusTextView.setTextColor(context.getResources().getColor(R.color.sns_article_usernametext_color));

        switch (news.type) {
            case 1:// 日志
                if (news.hasApprovers()) {
                    typeNameView.setText(news.name + " - ");
                    if (news.isApproved) {
                        statusTextView.setText(R.string.circle_approved_diary);
                        statusTextView.setTextColor(SkinManager.getInstance().getColor(R.color.color_txt_primary));
                    } else {
                        if (news.status == 9) {
                            statusTextView.setText(R.string.txt_work_revoke);
                        } else {
                            statusTextView.setText(R.string.circle_wait_approve_diary);
                        }
                        statusTextView.setTextColor(SkinManager.getInstance().getColor(R.color.color_work_wait));
                        statusTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    typeNameView.setText(news.name);
                    statusTextView.setVisibility(View.GONE);
                }
                break;

            case 2:
                typeNameView.setText(context.getString(R.string.circle_type_name_instruction) + " - ");
                if (news.isApproved) {
                    statusTextView.setText(R.string.circle_approved_instruction);
                    statusTextView.setTextColor(SkinManager.getInstance().getColor(R.color.color_txt_primary));
                } else {
                    if (news.status == 9) {
                        statusTextView.setText(R.string.txt_work_revoke);
                    } else {
                        statusTextView.setText(R.string.circle_wait_approve_instruction);
                    }
                    statusTextView.setTextColor(SkinManager.getInstance().getColor(R.color.color_work_wait));
                }
                break;
            case 3:
                if (TextUtils.isEmpty(news.name)) {
                    // Writes the default name back into the post object, so later binds and titles
                    // read it from there.
                    news.name = context.getString(R.string.txt_gm_approve);
                }
                typeNameView.setText(news.name + " - ");
                if (news.isApproved) {
                    statusTextView.setText(R.string.circle_approved);
                    statusTextView.setTextColor(SkinManager.getInstance().getColor(R.color.color_txt_primary));
                } else {
                    if (news.status == 9) {
                        statusTextView.setText(R.string.txt_work_revoke);
                    } else {
                        statusTextView.setText(R.string.circle_wait_approve);
                    }
                    statusTextView.setTextColor(SkinManager.getInstance().getColor(R.color.color_work_wait));
                }
                break;
        }
        // Runs after the switch and overrides its status: a post of type 1, 2 or 3 with approvers
        // and status 2 shows circle_approve_finish.
        if (news.hasApprovers() && ((news.type == 1 || news.type == 3 || news.type == 2) && news.status == 2)) {
            statusTextView.setText(R.string.circle_approve_finish);
            statusTextView.setTextColor(SkinManager.getInstance().getColor(R.color.color_work_wait));
        }
    }

    /**
     * Removes the first comment whose id, as a string, equals commentId, then rebinds the comment
     * count with PAYLOAD_COMMENT even if nothing matched. A bad position or a null comment list
     * throws inside the try and is only logged.
     */
    public void removeComment(int position, String commentId) {
        synchronized (this) {
            if (newsList != null) {
                try {
                    WorkNews workNews = newsList.get(position);
                    if (workNews != null) {
                        List<NCircleNews.Comments> list = workNews.comments;
                        int newSize = list.size();
                        for (int index = 0; index < newSize; index++) {
                            if (commentId.equals(String.valueOf(list.get(index).id))) {
                                // The loop stops right after removing, so the shifted indexes are
                                // not read.
                                list.remove(index);
                                workNews.comments = list;
                                newsList.set(position, workNews);
                                break;
                            }
                        }
                    }
                    notifyItemChanged(position, PAYLOAD_COMMENT);
                } catch (Exception e) {
                    AppLog.e2(LOG_TAG, "updateCircleDataByPositionAndShareId failed case " + e.toString());
                }
            }
        }

    }

    /**
     * Plays the local audio file; when it is missing, shows a toast, downloads the body URL to the
     * same path and plays it once the download succeeds.
     */
    private class AudioClickListener implements View.OnClickListener {
        private String audioPath;
        private AudioMessage audioMessage;
        private int duration;

        public AudioClickListener(String audioPath, AudioMessage audioMessage, int duration) {
            this.audioPath = audioPath;
            this.audioMessage = audioMessage;
            this.duration = duration;
        }

        @Override
        public void onClick(View view) {
            File file = new File(audioPath);
            if (!file.exists()) {
                ToastUtils2.show(context, R.string.audio_resource_not_exist,
                        Toast.LENGTH_SHORT);
                FileTransfer.getTransfer().downloadFile(audioMessage.getBody(), audioPath,
                        new AudioDownloadCallback(AudioClickListener.this), null);
                return;
            }
            AudioPlayer.openVoiceRecordPreview(audioPath, duration);
        }

        private class AudioDownloadCallback implements ProcessNotifyInterface {
            private final AudioClickListener audioClickListener;

            public AudioDownloadCallback(AudioClickListener audioClickListener) {
                this.audioClickListener = audioClickListener;
            }

            @Override
            public void onSuccess(String filePath) {
                AudioPlayer.openVoiceRecordPreview(audioClickListener.audioPath, audioClickListener.duration);
            }

            @Override
            public void onFailure(int errorCode) {
            }

            @Override
            public void onComplete(int rspCode, String filePath) {
            }
        }
    }

    /**
     * Shows the audio row when the message has a body. A body starting with http is cached in the
     * download dir as its md5 plus .adat, and a download starts at bind time when no transfer runs
     * and the file is absent; any other body is used as a local path. getData supplies the
     * duration shown by formatSecondsShort and passed to playback.
     */
    public void bindAudio(final String messageId, final AudioMessage audioMessage, LinearLayout audioMessageLayout,
                          TextView audioDurationView,
                          final String publisher) {
        String path;
        if (audioMessage == null || audioMessage.getBody() == null) {
            return;
        }

        audioMessageLayout.setVisibility(View.VISIBLE);
        int duration = audioMessage.getData();

        if (audioMessage.getBody().startsWith("http")) {
            String fileKey = Md5Utils.md5(audioMessage.getBody()) + ".adat";
            path = AppConstants.getDownloadDir() + File.separator + fileKey;
            if (!FileTransfer.getTransfer().isTransferring(audioMessage.getBody()) && !(new File(path)).exists()) {
                FileTransfer.getTransfer().downloadFile(audioMessage.getBody(), path, null, null);
            }
        } else {
            path = audioMessage.getBody();
        }

        audioDurationView.setText(TimeUtils.formatSecondsShort(duration));
        final int finalDuration = duration;
        final String finalPath = path;
        audioMessageLayout.setOnClickListener(new AudioClickListener(finalPath, audioMessage, finalDuration));
        // Long press offers collect when available and passes the body and duration, combined by
        // HttpMessageUtils, with type audio/basic.
        audioMessageLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                if (DeviceCheck.isCollectAvailable()) {
                    menu.add(0, 11, 0, R.string.collect_message_text);
                }

                String collectText = HttpMessageUtils.buildAudioContent(audioMessage.getBody(), audioMessage.getData());
                SoltaViaHelper.getInstance().collect(messageId, collectText, "audio/basic", publisher);
            }
        });
    }


}
