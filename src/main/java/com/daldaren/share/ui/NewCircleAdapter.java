/*
 * Renders a feed of circle posts (CircleData) as RecyclerView rows with avatar, name, time,
 * foldable text, optional link, audio, image, video, location and disk-file sections, likes,
 * comments and an optional footer. setCircleData replaces, merges, appends or patches the shared
 * circleList, carrying rows with localType 1 across refreshes; other public methods change single
 * entries. A full bind resets every optional view before each set* helper shows its own section,
 * while Integer payloads rebuild one section. Clicks report to a CircleActionListener,
 * FileTransfer downloads come back as payload rebinds, and fold state is kept in
 * PreferencesWrapper under the post id.
 */
package com.daldaren.share.ui;

import com.daldaren.yuntongxun.sdk.ui.messages.PreviewPhotosActivity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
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
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.api.circle.ShareToCircle;
import com.daldaren.component.commonlib.api.message.ShareMessageData;
import com.daldaren.component.commonlib.db.room.entity.CircleData;
import com.daldaren.component.commonlib.db.room.entity.WorkNews;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.ARouterConstants;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.utils.circle.ImageUtil;
import com.daldaren.share.R;

import app.common.util.DescriptionHelper;
import app.transfer.ProcessNotifyInterface;
import app.transfer.ProgressListener2;
import app.transfer.FileTransfer;
import app.commonlib.listener.ItemClickListener;
import app.skin.SkinManager;
import app.util.Md5Utils;
import app.util.JsonUtils;
import app.util.AppConstants;
import com.daldaren.component.commonlib.utils.PreferencesWrapper;
import app.util.TimeUtils;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.ToastUtils2;
import app.util.ImageUtils;
import ui.toolbar2.DeviceCheck;
import net.zendezo.FileDownloadHelper;
import app.router.EduWebUtils;
import app.circle.comment.CircleImageAdapter;
import app.circle.comment.keyboard.LikeHelper;
import app.soltavia.SoltaViaHelper;
import app.circleimage.CircleImageHelper;
import app.circleimage.MediaDisplayUtils;
import com.daldaren.basicres.utils.ClipboardHelper;
import app.router2.AudioPlayer;
import app.router2.LocationOpener;
import app.forward.ForwardMessageInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag for every AppLog call in this adapter.
     */
    private static final String TAG = "ShareCircleAdapter";
    /**
     * Size limit handed to CircleImageHelper.displayCircleImage when setShareToCircle loads the
     * shared-link thumbnail.
     */
    public static final int THUMB_MAX_SIZE = 40000;
    /**
     * A post with more than this many comments gets a fold toggle, and while folded only its
     * newest MAX_SHOWN_COMMENTS comments are inflated; see setCommentLayout.
     */
    public static final int MAX_SHOWN_COMMENTS = 10;
    /**
     * Payload codes passed as Integer with notifyItemChanged; the payload overload of
     * onBindViewHolder maps each code to one section (likes, comments, video thumbnail, video
     * progress, post text) and rebuilds only that part of the row.
     */
    public static final int PAYLOAD_GOOD = 10010;
    public static final int PAYLOAD_COMMENT = 10011;
    public static final int PAYLOAD_VIDEO_THUMBNAIL = 10012;
    public static final int PAYLOAD_VIDEO_PROGRESS = 10013;
    public static final int PAYLOAD_CONTENT = 10014;
    /**
     * Values for CircleData.localType. The comparisons in this class use the literal 1, which
     * equals STATE_LOCAL, to disable liking, commenting, deleting and the video menu, and to pick
     * the rows kept across refreshes.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOCAL = 1;
    /**
     * When true, getItemCount reports one extra row at the end typed footerViewType, and the
     * last-item getters step back two positions instead of one.
     */
    private boolean hasFootView;
    /**
     * Passed to each image grid adapter and told about the video picked from a context menu;
     * release sets it to null.
     */
    private CircleFragment circleFragment;
    private DisplayMetrics displayMetrics;
    /**
     * Holds the dialog last built by showDeleteDialog; its buttons dismiss through this field at
     * click time.
     */
    private Dialog deleteDialog;
    /**
     * Receives taps on the whole row together with the bound position; it is checked for null at
     * click time.
     */
    public ItemClickListener onItemClickListener;
    public int screenWidth;
    /**
     * Backing list of posts. The constructor assigns the caller's list object here, so additions,
     * removals and replacements made by this adapter show up in that list as well.
     */
    private List<CircleData> circleList = new ArrayList<>();
    /**
     * Null until setCircleAction runs and again after release; every click and menu path checks it
     * before calling.
     */
    private CircleActionListener circleAction = null;
    private int type = -1;
    private int currentPosition = -1;
    /**
     * Used by formatDate for posts from the current day.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Number of liker names listed before the count suffix in setGoodLayout.
     */
    private int maxGoodNames = 4;
    /**
     * Supplies the current user's username, which is compared with post publishers and with like
     * and comment repliers; replaced through setSipProfile.
     */
    private SipProfile sipProfile = new SipProfile();
    /**
     * View types 1 (post row) and 2 (footer), set in the constructor and matched in
     * onCreateViewHolder and getItemViewType.
     */
    private final int itemViewType;
    private final int footerViewType;
    /**
     * Post ids whose text was expanded while this adapter lived; setSeeMoreContent adds one on
     * each expansion and clearExpandedKeys empties the list, while the stored preference flags
     * stay.
     */
    private List<String> expandedKeys;
    /**
     * Progress sink for video downloads started by a tap on the video; downloads started while
     * binding notify the adapter directly.
     */
    private FileDownloadHelper.MediaProgressListener videoProgressListener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Persistent store for the per-post expanded flags read by isContentExpanded and written by
     * setSeeMoreContent.
     */
    private PreferencesWrapper preferences;

    /**
     * Builds the video progress listener, keeps a reference to objList as circleList, fetches the
     * preferences instance and reads the screen width. The width is needed before any holder is
     * created, since CirCleViewHolder sizes its video view from screenWidth.
     */
    public NewCircleAdapter(int type, Context context, List<CircleData> objList) {
        itemViewType = 1;
        footerViewType = 2;
        expandedKeys = new ArrayList<>();
        // Both callbacks rebind the row with PAYLOAD_VIDEO_PROGRESS, which refreshes only the
        // progress shown on the video view; a status change additionally schedules
        // clickPendingPlayIcon.
        videoProgressListener = new FileDownloadHelper.MediaProgressListener() {
            // Bound to the main looper, so the delayed runnable runs on the UI thread whichever
            // thread reports the status change.
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onProgress(int position) {
                notifyItemChanged(position, Integer.valueOf(PAYLOAD_VIDEO_PROGRESS));
            }

            @Override
            public void onStatusChanged(int position, Object cookie, boolean filePresent) {
                notifyItemChanged(position, Integer.valueOf(PAYLOAD_VIDEO_PROGRESS));
                // Runs 200 ms after the progress rebind for the row is requested.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SightVideoDisplayView.clickPendingPlayIcon();
                    }
                }, 200L);
            }
        };
        this.type = type;
        this.context = context;
        inflater = LayoutInflater.from(context);
        circleList = objList;
        if (preferences == null) {
            preferences = PreferencesWrapper.getInstance(this.context);
        }
        // Must come before the first onCreateViewHolder; calling it later does not resize holders
        // that already exist.
        initScreenWidth();
    }

    /**
     * Loads the publisher's photo through ContactsAsyncHelper from the publisher id, display name
     * and head URL, opens the publisher's profile on tap, and dims the image while it is pressed.
     */
    private void setAvatar(final ImageView avatarIv, CircleData newsList, WorkNews workNews) {
        String publisherName = newsList.publisherName;
        String headUrl = newsList.headUrl;
        long lastUpdateTime = newsList.lastUpdateTime;
        final String publisher = newsList.publisher;
        ContactsAsyncHelper.loadContactPhoto(context, avatarIv, publisher, publisherName, headUrl, sipProfile, true, false);
        avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserInfo(publisher);
            }
        });
        // darkens the avatar while it is pressed
        avatarIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN lowers the light by 30, ACTION_UP and ACTION_CANCEL bring it back to
                // 0, and other actions such as moves leave it unchanged.
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        if (action == MotionEvent.ACTION_CANCEL) {
                            ImageUtils.changeLight(avatarIv, 0);
                        }
                    } else {
                        ImageUtils.changeLight(avatarIv, 0);
                    }
                } else {
                    ImageUtils.changeLight(avatarIv, -30);
                }
                // Returning false leaves the event unconsumed, so the view still handles the touch
                // and the click listener above fires.
                return false;
            }
        });
    }

    /**
     * Builds the liker line and hands it to setCircleGoodLayout. Each name comes from the contact
     * description, else CallerInfo, else the server's cnname. With six likes and maxGoodNames 4,
     * likers 0 to 2 get a name plus separator, liker 3 a bare name, likers 4 and 5 nothing, and a
     * colored suffix carrying the count 6 follows; with three likes all three are listed and no
     * suffix is added.
     */
    private void setGoodLayout(int position, CirCleViewHolder holder, CircleData newList) {
        setLikeAndCommentDivider(holder, newList);
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        String circleId = String.valueOf(newList.id);
        // A null goods list counts as zero likes, which hides the like container.
        List<NCircleNews.Goods> goods = newList.goods;
        int size;
        if (goods != null) {
            size = goods.size();
        } else {
            size = 0;
        }
        boolean isGood = false;
        boolean hasGoods = false;
        for (int i = 0; i < size; i++) {
            NCircleNews.Goods good = goods.get(i);
            String cnname = good.cnname;
            String replier = good.replier;
            String remarkName = DescriptionHelper.getDescription(context, replier);
            if (!TextUtils.isEmpty(remarkName)) {
                cnname = remarkName;
            } else {
                String name = CallerInfo.getName(good.replier);
                if (!TextUtils.isEmpty(name)) {
                    cnname = name;
                }
            }
            // When size exceeds the limit only indices below maxNames get text; in both branches
            // the last listed name is appended without a separator.
            int maxNames = maxGoodNames;
            if (size > maxNames) {
                if (i < maxNames - 1) {
                    builder.append(cnname + "\u3001");
                } else if (i == maxNames - 1) {
                    builder.append(cnname);
                }
            } else if (i == size - 1) {
                builder.append(cnname);
            } else {
                builder.append(cnname + "\u3001");
            }
            // isGood marks that the current user is among the likers; it decides the icon state
            // and whether a tap likes or unlikes.
            if (replier.equals(sipProfile.username)) {
                isGood = true;
            }
            hasGoods = true;
        }
        // Appended even when nobody liked the post; the text is shown only when hasGoods is true.
        builder.append("\u3000");
        if (size > maxGoodNames) {
            // The start offset is taken before the suffix is appended, so the color span covers
            // the suffix alone and not the names.
            int length = builder.length();
            builder.append("\u7b49" + size + "\u4eba\u89c9\u5f97\u5f88\u8d5e");
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_333333)), length,
                    builder.length(), 34);
        }
        // hasGoods is true exactly when the loop ran at least once, so it equals size > 0.
        setCircleGoodLayout(isGood, hasGoods, circleId, holder.goodLikeView, holder.goodNamesTv, holder.goodContainer,
                builder, position);
    }

    /**
     * Fills one inflated comment row with "name: text", appending a placeholder per image and per
     * attachment and, for deleted comments, a friendly update time. The name part is a clickable
     * span that opens the replier's profile; a long press builds the copy and delete menu, and a
     * plain tap asks the listener to start a reply.
     */
    private void setCommentItem(final View rootView, final RelativeLayout commentItem,
            final NCircleNews.Comments comment, final String circleId, final int position, final int commentIndex,
            final TextView commentDescMore) {
        // The per-comment "more" view is hidden on every bind; commentIndex is not read in this
        // method.
        commentDescMore.setVisibility(View.GONE);
        String cnname = comment.cnname;
        final String replier = comment.replier;
        String displayName = DescriptionHelper.getDescription(context, replier);
        // Name precedence is contact description, then CallerInfo name, then the comment's own
        // cnname; the assignment inside the condition keeps the second lookup's result when the
        // first is empty.
        if (!TextUtils.isEmpty(displayName) || !TextUtils.isEmpty(displayName = CallerInfo.getName(replier))) {
            cnname = displayName;
        }
        final String username = sipProfile.username;
        final EmojiconTextView view = (EmojiconTextView) commentItem.findViewById(R.id.replay_content);
        int length;
        // An empty or null name gives length 0, so the span below covers only the first character.
        if (!TextUtils.isEmpty(cnname)) {
            length = cnname.length();
        } else {
            length = 0;
        }
        StringBuffer buffer = new StringBuffer(comment.content);
        ArrayList<String> files = comment.files;
        // One placeholder token is appended per entry; the loop variable only counts.
        if (files != null && files.size() > 0) {
            for (String file : comment.files) {
                buffer.append("[\u56fe\u7247]");
            }
        }
        ArrayList<NetDiskMessage> attachFiles = comment.attachFiles;
        if (attachFiles != null && attachFiles.size() > 0) {
            for (NetDiskMessage message : comment.attachFiles) {
                buffer.append("[\u9644\u4ef6]");
            }
        }
        // The view's selected state mirrors delFlag; deleted comments also get their update time
        // appended and, below, no context menu.
        view.setSelected(comment.delFlag);
        if (comment.delFlag) {
            buffer.append("  (" + TimeUtils.formatFriendlyTimeMillis(context, comment.updateTime) + ")");
        }
        SpannableString text = new SpannableString(cnname + ": " + buffer);
        ClickableSpan nameSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUserInfo(replier);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(SkinManager.getInstance().getColor(R.color.color_599ff0));
            }
        };
        // the span covers the name and the following colon
        length++;
        // For "Ann: hi", length is 3, becomes 4 after the increment, and the span [0, 4) covers
        // "Ann:".
        text.setSpan(nameSpan, 0, length, 33);
        view.setText(text);
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the text.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        WebJumpUtils.fixTextView(context, view);
        final String commentId = String.valueOf(comment.id);
        // The menu is rebuilt on each long press. Deleted comments get none; item id 3 (delete)
        // appears only for the user's own comment once it is no longer local, the listener is told
        // which comment was pressed, and item id 1 (copy) is added for every comment that is not
        // deleted.
        view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                if (comment.delFlag) {
                    return;
                }
                if (replier.equals(username) && !comment.localComment) {
                    menu.add(0, 3, 0, R.string.delete);
                }
                if (circleAction != null) {
                    circleAction.onCommentMenuCreate(position, commentId, circleId);
                }
                menu.add(0, 1, 0, R.string.copy);
                // The copy text is stored while the menu is built, before any item is chosen.
                ClipboardHelper.getInstance(context).setCopyText(comment.content);
            }
        });
        // Publisher id and name come from the post at the bound position and are passed along with
        // every reply request.
        CircleData item = (CircleData) getItem(position);
        final String publisher = item.publisher;
        final String publisherName = item.publisherName;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts as a reply only when the view reports no selection (both ends -1),
                // so a tap after selecting text does not start a reply.
                if (view.getSelectionStart() == -1 && view.getSelectionEnd() == -1 && circleAction != null) {
                    circleAction.onReplyComment(position, rootView, commentItem, comment, null, circleId, publisher,
                            publisherName);
                }
            }
        });
    }

    /**
     * Sets the like icon and the liker line. Rows with localType 1 get a disabled icon, unchecked
     * without animation; other rows take their checked state from LikeHelper using isGood. A tap
     * toggles the icon at once and reports onGood or onCancelGood, chosen from isGood as captured
     * at bind time, so the data change reaches the row only when it is rebound, for example
     * through updateGood.
     */
    private void setCircleGoodLayout(final boolean isGood, boolean goodIsExit, final String circleId,
            final GoodLikeView goodLikeView, TextView tvGoodText, LinearLayout goodContainer,
            SpannableStringBuilder goodText, final int position) {
        AppLog.i2(TAG, "setCircleGoodLayout");
        if (circleList.get(position).localType == 1) {
            goodLikeView.setEnabled(false);
            goodLikeView.setDefaultIcon(ContextCompat.getDrawable(context, R.drawable.share_likeicon_disabled));
            goodLikeView.setCheckedWithoutAnimator(false);
        } else {
            goodLikeView.setEnabled(true);
            goodLikeView.setDefaultIcon(ContextCompat.getDrawable(context, R.drawable.share_likeicon_normal));
            LikeHelper.getInstance().updateLikeState(isGood, goodLikeView);
        }
        // goodIsExit is true when at least one like exists; the text is cleared otherwise so a
        // recycled row shows no stale names.
        if (goodIsExit) {
            goodContainer.setVisibility(View.VISIBLE);
            tvGoodText.setText(goodText);
        } else {
            goodContainer.setVisibility(View.GONE);
            tvGoodText.setText("");
        }
        goodLikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.d2(TAG, "setCircleGoodLayout:" + position);
                if (circleAction != null) {
                    // Rechecked at click time because the entry at this position may have changed
                    // since the row was bound.
                    if (circleList.get(position).localType == 1) {
                        return;
                    }
                    goodLikeView.toggle();
                    if (isGood) {
                        circleAction.onCancelGood(position, circleId);
                    } else {
                        circleAction.onGood(position, circleId);
                    }
                }
            }
        });
        // Tapping the names area passes only the position to onGoodListClick.
        goodContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleAction != null) {
                    circleAction.onGoodListClick(position);
                }
            }
        });
    }

    /**
     * Turns the post's image paths into an image grid. Width and height strings are copied only
     * when the width list holds one entry per path; width and height end up holding the last
     * image's size, which is used only when there is a single image. An empty path list leaves the
     * grid hidden as resetViews left it.
     */
    private void setImageGrid(GridView imageGrid, CircleData newsList) {
        int size = newsList.file.imageAttachment.getOriginalImagePath().size();
        if (size > 0) {
            ViewGroup.LayoutParams layoutParams = imageGrid.getLayoutParams();
            ArrayList<ImageUtil> list = new ArrayList<>();
            int width = 0;
            int height = 0;
            for (int i = 0; i < size; i++) {
                ImageUtil util = new ImageUtil();
                util.setThumbnailsPath((String) newsList.file.imageAttachment.getOriginalImagePath().get(i));
                if (newsList.file.imageAttachment.getOriginalImageWidth().size() == size) {
                    util.setWidth((String) newsList.file.imageAttachment.getOriginalImageWidth().get(i));
                    util.setHeight((String) newsList.file.imageAttachment.getOriginalImageHeight().get(i));
                    width = util.getWidthInt();
                    height = util.getHeightInt();
                }
                list.add(util);
            }
            // 75 dp converted to pixels, used both as the grid cell width and in the four-image
            // width formula.
            int itemSize = DeviceUtils.dpToPx(context, 75);
            CircleImageAdapter gridAdapter = new CircleImageAdapter(context, list, 3);
            gridAdapter.setGridWidth(itemSize);
            gridAdapter.setFragment(circleFragment);
            imageGrid.setAdapter(gridAdapter);
            gridAdapter.setCircleId(String.valueOf(newsList.id));
            gridAdapter.setPublisherName(newsList.publisher);
            imageGrid.setVisibility(View.VISIBLE);
            // A recycled row keeps the height a single image set; several images wrap their rows.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Column count follows the image count: one image gets a single cell sized by
            // computeCircleSize from its own dimensions, four images a two-column block, and any
            // other count three columns across the full width.
            if (size == 1) {
                imageGrid.setNumColumns(1);
                int[] imageSize = MediaDisplayUtils.computeCircleSize(context, width, height, 3);
                layoutParams.width = imageSize[0];
                layoutParams.height = imageSize[1];
            } else if (list.size() == 4) {
                imageGrid.setNumColumns(2);
                // Two of three columns after removing one cell width from the screen: on a 1080 px
                // screen at density 3, itemSize is 225, so (1080 - 225) / 3 * 2 = 285 * 2 = 570
                // px. Integer division rounds before the doubling.
                layoutParams.width = (DeviceUtils.getScreenWidth().intValue() - itemSize) / 3 * 2;
            } else {
                imageGrid.setNumColumns(3);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            imageGrid.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the post's video preview and keeps its cache files fed. Remote URLs map to cache files
     * named by the MD5 of the URL, .mdat for the video and .mtdat for the thumbnail, in the circle
     * folder; local paths are used as they are. A missing thumbnail or video is downloaded while
     * binding unless FileTransfer already reports it in progress, and each download reports back
     * by rebinding the row with a payload.
     */
    private void setVideoLayout(final SightVideoDisplayView videoView, final CircleData newsList, WorkNews workNews,
            final int position) {
        if (newsList == null) {
            return;
        }
        NCircleNews.File file = newsList.file;
        CircleVideoAttachment videoAttachment;
        if (file == null || (videoAttachment = file.videoAttachment) == null) {
            videoAttachment = null;
        }
        if (videoAttachment != null) {
            VideoMsgInfo info = new VideoMsgInfo();
            // Width and height must be numeric strings; Integer.parseInt throws
            // NumberFormatException otherwise, which aborts the bind.
            info.originalWidth = Integer.parseInt(videoAttachment.getOriginalVideoWidth());
            info.originalHeight = Integer.parseInt(videoAttachment.getOriginalVideoHeight());
            MediaDisplayUtils.getInstance().setVideoLayout(context, videoView, info);
            // An empty or non-positive duration leaves the view's time as it was; a non-numeric
            // one throws.
            if (!TextUtils.isEmpty(videoAttachment.getOriginalVideoSeconds())) {
                int seconds = Integer.parseInt(videoAttachment.getOriginalVideoSeconds());
                if (seconds > 0) {
                    videoView.setVideoTime(seconds);
                }
            }
            videoView.setVisibility(View.VISIBLE);
            final String videoUrl = videoAttachment.getOriginalVideoPath();
            String originalVideoThumbnailPath = videoAttachment.getOriginalVideoThumbnailPath();
            String thumbnailPath;
            final String videoPath;
            // videoUrl must not be null here, since startsWith is called on it; a value starting
            // with "http" selects the cache-file branch.
            if (videoUrl.startsWith("http")) {
                String fileName;
                if (!TextUtils.isEmpty(videoUrl)) {
                    fileName = Md5Utils.md5(videoUrl);
                } else {
                    fileName = "";
                }
                String cachePath = AppConstants.getCircleFolder();
                String separator = File.separator;
                // For a remote URL, videoPath is "<circle folder>/<md5 of url>.mdat" and the
                // thumbnail sits next to it with the .mtdat extension, so both are found again on
                // later binds.
                videoPath = cachePath + separator + fileName + ".mdat";
                thumbnailPath = AppConstants.getCircleFolder() + separator + fileName + ".mtdat";
            } else {
                videoPath = videoAttachment.getOriginalVideoPath();
                thumbnailPath = videoAttachment.getOriginalVideoThumbnailPath();
            }
            final String circleId = String.valueOf(newsList.id);
            final String publisher = newsList.publisher;
            // Clears any thumbnail left from the post this holder showed before, until the current
            // one is found or downloaded.
            videoView.setThumbnailPath(null);
            if (!new File(thumbnailPath).exists()) {
                // The thumbnail is fetched only when the server gives a path and no transfer for
                // that path is running, which keeps repeated binds from starting duplicate
                // downloads.
                if (!TextUtils.isEmpty(originalVideoThumbnailPath)
                        && !FileTransfer.getTransfer().isTransferring(originalVideoThumbnailPath)) {
                    FileTransfer.getTransfer().downloadFile(originalVideoThumbnailPath, thumbnailPath,
                            new ProcessNotifyInterface() {
                                @Override
                                public void onSuccess(String content) {
                                    // A finished thumbnail triggers PAYLOAD_VIDEO_THUMBNAIL, which
                                    // runs updateVideoThumbnail instead of a full rebind.
                                    notifyItemChanged(position, Integer.valueOf(PAYLOAD_VIDEO_THUMBNAIL));
                                }

                                @Override
                                public void onComplete(int statusCode, String content) {}

                                @Override
                                public void onFailure(int statusCode) {}
                            }, null);
                }
            } else {
                videoView.setThumbnailPath(thumbnailPath);
            }
            videoView.setDataSource(videoPath);
            // The video itself is also fetched while binding; the transfer is keyed by videoUrl,
            // the same key used by updateVideoProgress and by the tap handler.
            if (!new File(videoPath).exists() && !FileTransfer.getTransfer().isTransferring(videoUrl)) {
                FileTransfer.getTransfer().downloadFile(videoUrl, videoPath, new ProcessNotifyInterface() {
                    @Override
                    public void onComplete(int statusCode, String content) {
                        // Completion and every progress tick rebind only the progress display.
                        notifyItemChanged(position, Integer.valueOf(PAYLOAD_VIDEO_PROGRESS));
                    }

                    @Override
                    public void onFailure(int statusCode) {}

                    @Override
                    public void onSuccess(String content) {}
                }, new ProgressListener2() {
                    @Override
                    public void onProgress(String tag, int percent, long rate) {
                        notifyItemChanged(position, Integer.valueOf(PAYLOAD_VIDEO_PROGRESS));
                    }
                });
            }
            // When no transfer is running the progress shows 100, whether or not the file is on
            // disk.
            if (FileTransfer.getTransfer().isTransferring(videoUrl)) {
                videoView.setDownloadProgress(FileTransfer.getTransfer().getCurrentPercentage(videoUrl));
            } else {
                videoView.setDownloadProgress(100);
            }
            // Rows with localType 1 get no video context menu.
            if (newsList.localType != 1) {
                final CircleVideoAttachment attachment = videoAttachment;
                videoView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        // Item 8 appears only when the cloud disk is available and item 11 only
                        // when collecting is; the fragment is told the local and remote paths of
                        // the pressed video, and the collect data is prepared as JSON of a
                        // VideoMessage with MIME type video/mpeg.
                        if (DeviceCheck.isClouddiskAvailable()) {
                            menu.add(0, 8, 0, R.string.save_to_cloud_disk);
                        }
                        if (DeviceCheck.isCollectAvailable()) {
                            menu.add(0, 11, 0, R.string.collect_message_text);
                        }
                        ForwardMessageInfo fileInfo = new ForwardMessageInfo();
                        fileInfo.localPath = videoPath;
                        fileInfo.url = videoUrl;
                        if (circleFragment != null) {
                            circleFragment.onItemSelected(fileInfo);
                        }
                        VideoMessage message = new VideoMessage();
                        // An empty duration, which the binding code above allows, counts as 0.
                        message.setSeconds(TextUtils.isEmpty(attachment.getOriginalVideoSeconds()) ? 0
                                : Integer.parseInt(attachment.getOriginalVideoSeconds()));
                        message.setVideo(attachment.getOriginalVideoPath());
                        message.setThumb(attachment.getOriginalVideoThumbnailPath());
                        VideoMsgInfo messageInfo = new VideoMsgInfo();
                        // Integer.valueOf parses the same strings as the bind code, so they must
                        // be numeric here too.
                        messageInfo.originalHeight = Integer.valueOf(attachment.getOriginalVideoHeight());
                        messageInfo.originalWidth = Integer.valueOf(attachment.getOriginalVideoWidth());
                        message.setInfo(JsonUtils.toJson(messageInfo));
                        SoltaViaHelper.getInstance().collectWithVideoPath(circleId, attachment.getOriginalVideoPath(),
                                JsonUtils.toJson(message), "video/mpeg", publisher);
                    }
                });
            }
            // A tap plays the video when the file is on disk and otherwise starts a download,
            // showing a toast instead when one is already running.
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!new File(videoPath).exists()) {
                        if (FileTransfer.getTransfer().isTransferring(videoUrl)) {
                            ToastUtils2.show(context, R.string.toast_message_downloading, 1);
                            return;
                        }
                        FileTransfer.getTransfer().downloadFile(videoUrl, videoPath, new ProcessNotifyInterface() {
                            @Override
                            public void onComplete(int statusCode, String content) {
                                // filePresent is reported as true only for status 200; the
                                // listener rebinds the progress and then triggers the pending play
                                // icon.
                                videoProgressListener.onStatusChanged(position, null, statusCode == 200);
                            }

                            @Override
                            public void onFailure(int statusCode) {}

                            @Override
                            public void onSuccess(String content) {}
                        }, new ProgressListener2() {
                            @Override
                            public void onProgress(String tag, int percent, long rate) {
                                videoProgressListener.onProgress(position);
                            }
                        });
                    } else {
                        // The preview opens with a single-item list at index 0, anchored on the
                        // video view.
                        ArrayList<String> list = new ArrayList<>(1);
                        list.add(videoPath);
                        PreviewPhotosActivity.startPreviewWithOriginal(context, videoView, list, null, 0);
                    }
                }
            });
        }
    }

    /**
     * Handles PAYLOAD_VIDEO_THUMBNAIL: recomputes the cache names from the MD5 of the original
     * video path and, once the thumbnail file exists, sets both the thumbnail and the data source;
     * if it is still absent the view is left as it is.
     */
    private void updateVideoThumbnail(CirCleViewHolder holder, CircleData newList) {
        NCircleNews.File file = newList.file;
        CircleVideoAttachment videoAttachment;
        if (file == null || (videoAttachment = file.videoAttachment) == null) {
            videoAttachment = null;
        }
        if (videoAttachment != null) {
            String originalVideoPath = videoAttachment.getOriginalVideoPath();
            String fileName;
            if (!TextUtils.isEmpty(originalVideoPath)) {
                fileName = Md5Utils.md5(originalVideoPath);
            } else {
                fileName = "";
            }
            String cachePath = AppConstants.getCircleFolder();
            String separator = File.separator;
            String videoPath = cachePath + separator + fileName + ".mdat";
            String thumbnailPath = AppConstants.getCircleFolder() + separator + fileName + ".mtdat";
            if (new File(thumbnailPath).exists()) {
                holder.videoView.setThumbnailPath(thumbnailPath);
                holder.videoView.setDataSource(videoPath);
            }
        }
    }

    /**
     * Rebuilds the whole comment list of a row. The comment button is disabled for localType 1,
     * the section divider is updated, and all child views are removed and inflated again, so a
     * recycled holder carries no comment rows from another post. The fold toggle is added before
     * the comments, so it sits above them.
     */
    private void setCommentLayout(int position, CirCleViewHolder holder, CircleData newList) {
        int localType = circleList.get(position).localType;
        if (localType == 1) {
            holder.commentBtn.setEnabled(false);
        } else {
            holder.commentBtn.setEnabled(true);
        }
        setLikeAndCommentDivider(holder, newList);
        boolean isSeeEarlierComments = newList.isSeeEarlierComments;
        List<NCircleNews.Comments> comments = newList.comments;
        int size;
        if (comments != null) {
            size = comments.size();
        } else {
            size = 0;
        }
        holder.commentReplyLayout.removeAllViews();
        if (size > 0) {
            holder.commentReplyLayout.setVisibility(View.VISIBLE);
            int foldCount;
            // foldCount is the full comment count only when it exceeds MAX_SHOWN_COMMENTS and 0
            // otherwise, so posts with ten or fewer comments are never folded.
            if (size > MAX_SHOWN_COMMENTS) {
                foldCount = size;
            } else {
                foldCount = 0;
            }
            setSeeEarlierComments(foldCount, newList, holder.seeEarlierComments, holder.commentReplyLayout,
                    isSeeEarlierComments, position);
            int commentIndex = 0;
            for (int i = 0; i < size; i++) {
                NCircleNews.Comments comment = comments.get(i);
                commentIndex++;
                RelativeLayout commentItem;
                // With 13 comments folded, indices 1 to 3 satisfy commentIndex + 10 <= 13 and are
                // skipped while indices 4 to 13 are inflated, leaving the newest ten; unfolded,
                // all 13 are shown.
                if (isSeeEarlierComments) {
                    // only the last comments are shown while earlier ones are folded
                    if (commentIndex + MAX_SHOWN_COMMENTS <= foldCount) {
                        continue;
                    }
                    commentItem = addCommentView(holder);
                } else {
                    commentItem = addCommentView(holder);
                }
                // holder.commentDescMore ends up pointing at the last inflated comment's view.
                TextView moreView = holder.commentDescMore = (TextView) commentItem
                        .findViewById(R.id.comment_desc_more);
                setCommentItem(holder.rootView, commentItem, comment, newList.id, position, commentIndex, moreView);
            }
        } else {
            holder.commentReplyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the fold toggle when commentCount, which is foldCount from setCommentLayout, exceeds
     * MAX_SHOWN_COMMENTS; a toggle view is inflated into the local parameter when none was passed.
     * For ten or fewer comments the fold flag is treated as false and nothing is added when no
     * view was passed. The label reads "see earlier" while folded and the shrink text while
     * unfolded; a tap flips isSeeEarlierComments on the data and rebinds with PAYLOAD_COMMENT.
     */
    private void setSeeEarlierComments(int commentCount, final CircleData circleData,
            TextView seeEarlierCommentsLayout, LinearLayout replayCommentLayout, boolean seeEarlierComments,
            final int position) {
        if (commentCount > MAX_SHOWN_COMMENTS) {
            if (seeEarlierCommentsLayout == null) {
                seeEarlierCommentsLayout = (TextView) inflater.inflate(R.layout.see_earlier_comments_layout,
                        replayCommentLayout, false);
            }
            seeEarlierCommentsLayout.setTextColor(SkinManager.getInstance().getColor(R.color.color_599ff0));
            // The toggle becomes the first child, since setCommentLayout cleared the layout just
            // before this call.
            replayCommentLayout.addView(seeEarlierCommentsLayout);
            seeEarlierCommentsLayout.setVisibility(View.VISIBLE);
        } else {
            seeEarlierComments = false;
        }
        if (seeEarlierCommentsLayout != null) {
            seeEarlierCommentsLayout.setText(seeEarlierComments ? R.string.see_earlier_comments
                    : R.string.sns_desc_shrinkup);
            final boolean folded = seeEarlierComments;
            seeEarlierCommentsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The data object itself is changed, so the new fold state survives rebinding
                    // and scrolling.
                    circleData.isSeeEarlierComments = !folded;
                    notifyItemChanged(position, Integer.valueOf(PAYLOAD_COMMENT));
                }
            });
        }
    }

    /**
     * Turns a millisecond string into display text: a different year and a different day of the
     * same year each use DateUtils.formatDateRange with their own flag set, and the current day
     * uses HH:mm. Times are compared in the device's local time zone through
     * android.text.format.Time. An empty or non-numeric string is logged and gives an empty
     * string.
     */
    private String formatDate(String dateTime) {
        if (!TextUtils.isEmpty(dateTime)) {
            try {
                long millis = Long.parseLong(dateTime);
                Time time = new Time();
                time.set(millis);
                Time now = new Time();
                now.setToNow();
                // yearDay is compared only when the years match, so the same day of the year in
                // another year still takes the year branch.
                return time.year != now.year ? DateUtils.formatDateRange(context, millis, millis, 149)
                        : time.yearDay != now.yearDay ? DateUtils.formatDateRange(context, millis, millis, 65681)
                        : timeFormat.format(new Date(millis));
            } catch (NumberFormatException e) {
                AppLog.e2(TAG, "setDateFormat error");
            }
        }
        return "";
    }

    /**
     * The delete icon is made visible only for the user's own posts of type 1 or 4, and disabled
     * while the post has localType 1; resetViews hides it beforehand, so other rows keep it
     * hidden. The click listener is set on every row and rechecks localType before opening the
     * confirmation dialog.
     */
    private void setDeleteButton(CircleData newsList, WorkNews workList, ImageView deleteNewIV, final int position) {
        String username = sipProfile.username;
        String publisher = newsList.publisher;
        final String circleId = String.valueOf(newsList.id);
        final int circleType = newsList.type;
        if (publisher.equals(username) && (circleType == 1 || circleType == 4)) {
            if (circleList.get(position).localType == 1) {
                deleteNewIV.setEnabled(false);
            } else {
                deleteNewIV.setEnabled(true);
            }
            deleteNewIV.setVisibility(View.VISIBLE);
        }
        deleteNewIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleList.get(position).localType == 1) {
                    return;
                }
                showDeleteDialog(circleId, circleType, position);
            }
        });
    }

    /**
     * Shows the post text folded at eight lines. The "more" view starts hidden, and the
     * EmojiconTextView callback shows it when the text overflows or is expanded and hides it when
     * there is no overflow. Tapping it flips the persisted expanded flag for this post id, marks
     * the text view changed, reports a collapse to the listener and rebinds with PAYLOAD_CONTENT,
     * which runs this method again.
     */
    private void setArticleContent(final CircleData newsList, final EmojiconTextView articleDescTv,
            final TextView moreTv, final int position) {
        final String content = newsList.content;
        final String circleId = newsList.id;
        final String publisher = newsList.publisher;
        if (!TextUtils.isEmpty(content) && !"".equals(content)) {
            articleDescTv.setVisibility(View.VISIBLE);
            moreTv.setVisibility(View.GONE);
            articleDescTv.setStringWithCallback(content, isContentExpanded(circleId),
                    new EmojiconTextView.ExpandCallback() {
                        @Override
                        public void onCollapsed() {
                            moreTv.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onExpanded() {
                            moreTv.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNoOverflow() {
                            moreTv.setVisibility(View.GONE);
                        }
                    });
            WebJumpUtils.fixTextView(context, articleDescTv);
            // A long press offers copy (item 1) and, when available, collect (item 11); the
            // clipboard text and the collect data are prepared while the menu is built.
            articleDescTv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.add(0, 1, 0, R.string.copy);
                    if (DeviceCheck.isCollectAvailable()) {
                        menu.add(0, 11, 0, R.string.collect_message_text);
                    }
                    ClipboardHelper.getInstance(context).setCopyText(content);
                    SoltaViaHelper.getInstance().collect(circleId, content, "text/plain", publisher);
                }
            });
        } else {
            articleDescTv.setVisibility(View.GONE);
            moreTv.setVisibility(View.GONE);
        }
        // Applied for empty text too, so the more view's label and the line limit stay in step
        // with the stored flag.
        if (isContentExpanded(circleId)) {
            // Expanded text has no line limit; collapsed text is cut to 8 lines.
            moreTv.setText(R.string.sns_desc_shrinkup);
            articleDescTv.setMaxLines(Integer.MAX_VALUE);
        } else {
            articleDescTv.setMaxLines(8);
            moreTv.setText(R.string.sns_desc_spread);
        }
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isContentExpanded(circleId)) {
                    moreTv.setText(R.string.sns_desc_shrinkup);
                    setSeeMoreContent(getExpandKey(circleId), true);
                    articleDescTv.setChanged(true);
                } else if (isContentExpanded(circleId)) {
                    moreTv.setText(R.string.sns_desc_spread);
                    setSeeMoreContent(getExpandKey(circleId), false);
                    articleDescTv.setChanged(false);
                    if (circleAction != null) {
                        circleAction.onContentCollapse(position);
                    }
                }
                // The PAYLOAD_CONTENT rebind rereads the flag written above, so the line limit and
                // label are set from the stored state.
                notifyItemChanged(position, Integer.valueOf(PAYLOAD_CONTENT));
            }
        });
    }

    /**
     * Shows disk attachments: a single file gets the file label plus its display name and opens
     * the net-disk detail route, while several files show the plural label and open
     * DiskAttachmentsActivity with the whole list. Null or empty input leaves the section hidden
     * as resetViews set it.
     */
    private void setDiskFiles(final ArrayList<NetDiskMessage> diskFiles, LinearLayout diskFileLayout,
            TextView diskFileTv) {
        if (diskFiles != null && diskFiles.size() > 0) {
            diskFileLayout.setVisibility(View.VISIBLE);
            if (diskFiles.size() == 1) {
                diskFileTv.setText(
                        context.getString(R.string.txt_disk_file) + " " + diskFiles.get(0).getDisplayName(context));
            } else {
                diskFileTv.setText(context.getString(R.string.txt_disk_Attachments));
            }
            diskFileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (diskFiles.size() == 1) {
                        // ARouter route with the file parcelable under "file_information" and
                        // Entrance.MESSAGE under "entrance".
                        ARouter.getInstance().build("/clouddisk/netDiskfileDetailActivity")
                                .withParcelable("file_information", diskFiles.get(0))
                                .withSerializable("entrance", ARouterConstants.Entrance.MESSAGE).navigation();
                    } else {
                        Intent intent = new Intent(context, DiskAttachmentsActivity.class);
                        intent.putParcelableArrayListExtra("KEY_DISK_ATTACHMENTS", diskFiles);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Shows the location label and address, and a tap opens the map for that location; a null
     * location leaves the section hidden as resetViews set it.
     */
    private void setLocation(final LocationMessage location, LinearLayout locationLayout, TextView locationTv) {
        if (location != null) {
            locationLayout.setVisibility(View.VISIBLE);
            locationTv.setText(context.getString(R.string.txt_my_location) + " " + location.getAddress());
            locationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocationOpener.openShowMapLocation(location);
                }
            });
        }
    }

    /**
     * Shows a link row only when url is non-empty and not the literal text "null"; a tap opens the
     * url through EduWebUtils.startWithPost.
     */
    private void setScrollUrl(String scollDec, final String url, LinearLayout scollUrlLayout, TextView scollUrlTv) {
        if (!TextUtils.isEmpty(url) && !url.equals("null")) {
            scollUrlLayout.setVisibility(View.VISIBLE);
            scollUrlTv.setText(scollDec);
            scollUrlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.w(TAG, "strUrl: " + url);
                    EduWebUtils.startWithPost(context, url);
                }
            });
        }
    }

    /**
     * Shows a shared-link card: the thumbnail is loaded through CircleImageHelper with a default
     * icon, the circle folder as cache and THUMB_MAX_SIZE, and the message uses the content or,
     * when that is empty, the title. A tap opens the url with its title; a long press prepares a
     * collect entry as JSON of ShareMessageData with MIME type text/share.
     */
    private void setShareToCircle(final String circleId, final ShareToCircle shareToCircle,
            LinearLayout shareToCircleLayout, TextView shareALinkDescTv, ImageView shareToCircleAvatarIv,
            TextView shareToCircleMsgTv, final String publisher) {
        if (shareToCircle != null) {
            shareToCircleLayout.setVisibility(View.VISIBLE);
            // resetViews makes this description INVISIBLE rather than GONE, so it keeps its space
            // on rows without a shared link.
            shareALinkDescTv.setVisibility(View.VISIBLE);
            String imagePath = shareToCircle.getImagePath();
            CircleImageHelper.displayCircleImage(context, shareToCircleAvatarIv, imagePath, R.drawable.albumshareurl_icon,
                    AppConstants.getCircleFolder(), THUMB_MAX_SIZE);
            if (TextUtils.isEmpty(shareToCircle.getContent())) {
                shareToCircleMsgTv.setText(shareToCircle.getTitle());
            } else {
                shareToCircleMsgTv.setText(shareToCircle.getContent());
            }
            shareToCircleLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    if (DeviceCheck.isCollectAvailable()) {
                        menu.add(0, 11, 0, R.string.collect_message_text);
                    }
                    ShareMessageData data = new ShareMessageData(shareToCircle.getTitle(), shareToCircle.getContent(),
                            shareToCircle.getUrl(), shareToCircle.getImagePath());
                    SoltaViaHelper.getInstance().collect(circleId, JsonUtils.toJson(data), "text/share",
                            publisher);
                }
            });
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
     * Handles PAYLOAD_VIDEO_PROGRESS: shows the current percentage while FileTransfer reports the
     * original video path as transferring, and 100 otherwise. The path is the same key
     * setVideoLayout uses for its downloads.
     */
    private void updateVideoProgress(CirCleViewHolder holder, CircleData newList) {
        NCircleNews.File file = newList.file;
        CircleVideoAttachment videoAttachment;
        if (file == null || (videoAttachment = file.videoAttachment) == null) {
            videoAttachment = null;
        }
        if (videoAttachment != null) {
            String originalVideoPath = videoAttachment.getOriginalVideoPath();
            if (FileTransfer.getTransfer().isTransferring(originalVideoPath)) {
                holder.videoView.setDownloadProgress(FileTransfer.getTransfer().getCurrentPercentage(originalVideoPath));
            } else {
                holder.videoView.setDownloadProgress(100);
            }
        }
    }

    /**
     * Gives a text view the copy and collect long-press menu for plain text, preparing the
     * clipboard text and the collect data when the menu opens.
     */
    private void setTextContextMenu(TextView textView, final String content, final String circleId,
            final String publisher) {
        textView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, 1, 0, R.string.copy);
                if (DeviceCheck.isCollectAvailable()) {
                    menu.add(0, 11, 0, R.string.collect_message_text);
                }
                ClipboardHelper.getInstance(context).setCopyText(content);
                SoltaViaHelper.getInstance().collect(circleId, content, "text/plain", publisher);
            }
        });
    }

    /**
     * Folds text like setArticleContent, under any key; unlike that method it does not rebind the
     * row, sets the eight-line limit itself on collapse, and does not tell the listener. The more
     * view starts visible and is hidden only when the text has no overflow.
     */
    private void setExpandableText(final String key, String text, final EmojiconTextView textView,
            final TextView moreTv) {
        moreTv.setVisibility(View.VISIBLE);
        textView.setStringWithCallback(text, isContentExpanded(key), new EmojiconTextView.ExpandCallback() {
            @Override
            public void onNoOverflow() {
                moreTv.setVisibility(View.GONE);
            }

            @Override
            public void onCollapsed() {}

            @Override
            public void onExpanded() {}
        });
        if (isContentExpanded(key)) {
            moreTv.setText(R.string.sns_desc_shrinkup);
            textView.setMaxLines(Integer.MAX_VALUE);
        } else {
            textView.setMaxLines(8);
            moreTv.setText(R.string.sns_desc_spread);
        }
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isContentExpanded(key)) {
                    moreTv.setText(R.string.sns_desc_shrinkup);
                    setSeeMoreContent(getExpandKey(key), true);
                    textView.setChanged(true);
                } else if (isContentExpanded(key)) {
                    moreTv.setText(R.string.sns_desc_spread);
                    textView.setMaxLines(8);
                    setSeeMoreContent(getExpandKey(key), false);
                    textView.setChanged(false);
                }
            }
        });
    }

    /**
     * No comments and no likes hide the whole section; either one shows it; the divider between
     * likes and comments is shown only when both exist. A null list counts as empty.
     */
    private void setLikeAndCommentDivider(CirCleViewHolder holder, CircleData newList) {
        List<NCircleNews.Comments> comments = newList.comments;
        if (comments == null || comments.size() <= 0) {
            List<NCircleNews.Goods> goods = newList.goods;
            if (goods == null || goods.size() <= 0) {
                holder.likeAndCommentLayout.setVisibility(View.GONE);
                holder.commentDivider.setVisibility(View.GONE);
                return;
            }
        }
        holder.likeAndCommentLayout.setVisibility(View.VISIBLE);
        List<NCircleNews.Comments> commentList = newList.comments;
        if (commentList != null && commentList.size() > 0) {
            List<NCircleNews.Goods> goods = newList.goods;
            if (goods != null && goods.size() > 0) {
                holder.commentDivider.setVisibility(View.VISIBLE);
                return;
            }
        }
        holder.commentDivider.setVisibility(View.GONE);
    }

    /**
     * Inflates with the comment layout as parent so layout params are built, but with attachToRoot
     * false, then adds the row explicitly at the end.
     */
    private RelativeLayout addCommentView(CirCleViewHolder holder) {
        RelativeLayout commentItem = (RelativeLayout) inflater.inflate(R.layout.response_comment_item,
                holder.commentReplyLayout, false);
        holder.commentReplyLayout.addView(commentItem);
        return commentItem;
    }

    /**
     * Builds and shows the delete confirmation. Type 4 uses the visit title and text, other types
     * the plain share texts. The dialog is 96 percent of the screen width, for example 1036 px on
     * a 1080 px screen after truncation. Confirm reports onDeleteCircle and then dismisses; cancel
     * and a touch outside only dismiss.
     */
    private void showDeleteDialog(final String circleId, int type, final int position) {
        deleteDialog = new Dialog(context, R.style.throw_share_draft_dialog_style);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        View view = ((LayoutInflater) context.getSystemService("layout_inflater"))
                .inflate(R.layout.throw_share_draft_dialog, null, false);
        Button okButton = (Button) view.findViewById(R.id.ok);
        Button cancelButton = (Button) view.findViewById(R.id.cancel);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView descView = (TextView) view.findViewById(R.id.dialog_desc);
        if (type == 4) {
            titleView.setText(R.string.delete_share_visit);
            descView.setText(R.string.delete_share_visit_desc);
        } else {
            titleView.setText(R.string.delete_share);
            descView.setText(R.string.delete_share_desc);
        }
        deleteDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        deleteDialog.getWindow().getAttributes().width = (int) (context.getResources().getDisplayMetrics().widthPixels
                * 0.96);
        deleteDialog.show();
        deleteDialog.setCanceledOnTouchOutside(true);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleAction != null) {
                    circleAction.onDeleteCircle(circleId, position);
                }
                deleteDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Collects the rows with localType 1 in list order, so they can be put back after circleList
     * is cleared.
     */
    private ArrayList<CircleData> getLocalCircles() {
        ArrayList<CircleData> list = new ArrayList<>();
        for (CircleData data : circleList) {
            if (data.localType == 1) {
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Reads the stored flag for a post id, false when none is stored; it lives in
     * PreferencesWrapper rather than in adapter memory.
     */
    private boolean isContentExpanded(String key) {
        String expandKey = getExpandKey(key);
        return preferences.getBoolean(expandKey, false);
    }

    /**
     * Hides every optional section before a full bind, so a recycled holder shows nothing from its
     * previous post; each set* helper then makes only its own section visible when data exist.
     * Avatar, name and time are overwritten on every bind and need no reset.
     */
    private void resetViews(CirCleViewHolder holder) {
        holder.shareLinkDescTv.setVisibility(View.INVISIBLE);
        holder.shareToCircleLayout.setVisibility(View.GONE);
        holder.imageGrid.setVisibility(View.GONE);
        holder.videoView.setVisibility(View.GONE);
        holder.audioLayout.setVisibility(View.GONE);
        holder.diskFileLayout.setVisibility(View.GONE);
        holder.locationLayout.setVisibility(View.GONE);
        holder.deleteBtn.setVisibility(View.GONE);
        holder.forwardBtn.setVisibility(View.GONE);
        holder.goodContainer.setVisibility(View.GONE);
        holder.commentDivider.setVisibility(View.GONE);
        holder.commentReplyLayout.setVisibility(View.GONE);
        holder.articleDescMoreTv.setVisibility(View.GONE);
    }

    private void openUserInfo(String replierName) {
        MessageModuleUtils.openProfile(replierName);
    }

    /**
     * Inserts each local post in front of the first server post whose publishTime, compared as
     * decimal strings, is equal or smaller. Example: local 500 into server times 900, 400 lands at
     * index 1. For strings of equal length this matches numeric order. objList itself receives the
     * insertions and is then appended to circleList; locals that matched no server post go to the
     * end.
     */
    private void mergeLocalCircles(List<CircleData> objList, ArrayList<CircleData> localCircle) {
        ArrayList<CircleData> inserted = new ArrayList<>();
        for (int i = 0; i < localCircle.size(); i++) {
            String localTime = String.valueOf(localCircle.get(i).publishTime);
            for (int j = 0; j < objList.size(); j++) {
                if (!inserted.contains(localCircle.get(i))) {
                    String time = String.valueOf(objList.get(j).publishTime);
                    // Because insertions grow objList, a later local post is also compared with
                    // locals placed before it, which keeps the locals in order among themselves.
                    if (localTime.compareTo(time) > 0 || localTime.compareTo(time) == 0) {
                        objList.add(j, localCircle.get(i));
                        inserted.add(localCircle.get(i));
                        break;
                    }
                }
            }
        }
        circleList.addAll(objList);
        // removeAll drops the placed posts from localCircle, leaving only those still to be
        // appended.
        localCircle.removeAll(inserted);
        if (localCircle.size() > 0) {
            circleList.addAll(localCircle);
        }
    }

    // compares the newest circle of another user in the new data with the one already shown
    private boolean hasNewerCircles(List<CircleData> objList) {
        // Each side takes the publishTime of its first post not by the current user, or 0 when
        // there is none. Example: shown list starts with an own post at 300 then another user's at
        // 200, and the new page's first foreign post is at 250; 250 > 200, so newer posts exist.
        // An empty or own-only page gives 0, which is not newer than any non-negative stored time.
        long oldTime = 0L;
        for (CircleData data : circleList) {
            if (!data.publisher.equals(sipProfile.username)) {
                oldTime = data.publishTime;
                break;
            }
        }
        long newTime = 0L;
        for (CircleData data : objList) {
            if (!data.publisher.equals(sipProfile.username)) {
                newTime = data.publishTime;
                break;
            }
        }
        return newTime > oldTime;
    }

    /**
     * Drops one post and redraws the whole list; a position at or past the end is ignored.
     */
    public void removeItem(int position) {
        synchronized (this) {
            List<CircleData> list = circleList;
            if (list != null && list.size() > position) {
                circleList.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the voice clip row. A body starting with "http" maps to a cache file named by its MD5
     * plus .adat in the circle folder, fetched while binding unless present or already in
     * transfer; any other body is taken as a local path. A tap plays the file, or when it is
     * absent shows a toast, downloads it and plays on success. A long press prepares a collect
     * entry built by HttpMessageUtils with MIME type audio/basic.
     */
    public void setAudioLayout(final String circleId, final AudioMessage audio, LinearLayout audioLayout,
            TextView audioDurationTv, final String publisher) {
        if (audio != null && audio.getBody() != null) {
            audioLayout.setVisibility(View.VISIBLE);
            final int duration = audio.getData();
            final String audioPath;
            if (audio.getBody().startsWith("http")) {
                String fileName = Md5Utils.md5(audio.getBody()) + ".adat";
                audioPath = AppConstants.getCircleFolder() + File.separator + fileName;
                if (!FileTransfer.getTransfer().isTransferring(audio.getBody()) && !new File(audioPath).exists()) {
                    FileTransfer.getTransfer().downloadFile(audio.getBody(), audioPath, null, null);
                }
            } else {
                audioPath = audio.getBody();
            }
            // getData supplies the duration shown here and passed to the player.
            audioDurationTv.setText(TimeUtils.formatSecondsShort(duration));
            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!new File(audioPath).exists()) {
                        ToastUtils2.show(context, R.string.audio_resource_not_exist, 0);
                        FileTransfer.getTransfer().downloadFile(audio.getBody(), audioPath, new ProcessNotifyInterface() {
                            @Override
                            public void onSuccess(String content) {
                                AudioPlayer.openVoiceRecordPreview(audioPath, duration);
                            }

                            @Override
                            public void onComplete(int statusCode, String content) {}

                            @Override
                            public void onFailure(int statusCode) {}
                        }, null);
                    } else {
                        AudioPlayer.openVoiceRecordPreview(audioPath, duration);
                    }
                }
            });
            audioLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    if (DeviceCheck.isCollectAvailable()) {
                        menu.add(0, 11, 0, R.string.collect_message_text);
                    }
                    String content = HttpMessageUtils.buildAudioContent(audio.getBody(), audio.getData());
                    SoltaViaHelper.getInstance().collect(circleId, content, "audio/basic", publisher);
                }
            });
        }
    }

    public void setCircleAction(CircleActionListener circleAction) {
        this.circleAction = circleAction;
    }

    /**
     * Applies a page of posts according to the two flags and returns false on every list path;
     * given oldId and newCircle it only replaces one post and returns replaceCircle's result.
     * Neither flag: replace the list unless the page is empty. Refresh only: replace and merge
     * local posts back in. Load more only: append. Both: rebuild when a newer foreign post
     * arrived, else patch the first ten rows in place. listener.onNewCircles runs only when newer
     * posts were detected.
     */
    public synchronized boolean setCircleData(boolean refresh, boolean loadMore, final List<CircleData> objList,
            OnNewCircleListener listener, String oldId, CircleData newCircle) {
        if (oldId != null && newCircle != null) {
            AppLog.d2(TAG, "updateCircleData");
            return replaceCircle(oldId, newCircle);
        }
        AppLog.d2(TAG, "setCircleData");
        boolean hasNewer;
        // Initial fill; an empty or null page keeps whatever is shown.
        if (!refresh && !loadMore) {
            if (objList != null && objList.size() > 0) {
                circleList.clear();
                circleList.addAll(objList);
                notifyDataSetChanged();
            }
            hasNewer = false;
        } else if (refresh && !loadMore) {
            // hasNewerCircles must run before circleList is cleared, since it reads the newest
            // post of another user from the list currently shown. A null page has no newer posts.
            hasNewer = objList != null && hasNewerCircles(objList);
            // Local posts exist only in circleList, so they are gathered before the clear below
            // and put back afterwards.
            ArrayList<CircleData> localCircles = getLocalCircles();
            circleList.clear();
            if (objList != null && objList.size() > 0) {
                if (localCircles != null && localCircles.size() > 0) {
                    mergeLocalCircles(objList, localCircles);
                } else {
                    circleList.addAll(objList);
                }
            } else if (localCircles != null && localCircles.size() > 0) {
                circleList.addAll(localCircles);
            }
            notifyDataSetChanged();
        } else if (!refresh && loadMore && objList != null) {
            circleList.addAll(objList);
            // The new rows are inserted after the old posts (before the footer, if shown), so the
            // start is the list size before addAll and the count is the page size.
            notifyItemRangeInserted(circleList.size() - objList.size(), objList.size());
            hasNewer = false;
        } else if (refresh && loadMore && objList != null && objList.size() > 0) {
            hasNewer = hasNewerCircles(objList);
            if (hasNewer) {
                ArrayList<CircleData> localCircles = getLocalCircles();
                if (localCircles.size() > 0) {
                    circleList.clear();
                    mergeLocalCircles(objList, localCircles);
                } else {
                    circleList.clear();
                    circleList.addAll(objList);
                }
                notifyDataSetChanged();
            } else {
                // only the first page is refreshed in place
                for (CircleData data : objList) {
                    // Each incoming post is matched by id against indices 0 to 9 only, and posts
                    // not found there are dropped. Example: a page holding A and X, where A sits
                    // at index 2 and X is not among the first ten, replaces index 2 and ignores X.
                    for (int i = 0; i < 10 && i < circleList.size(); i++) {
                        if (data.id.equals(circleList.get(i).id)) {
                            circleList.set(i, data);
                            break;
                        }
                    }
                }
                // Rows 0 to 9 are rebound whether or not they matched.
                notifyItemRangeChanged(0, 10);
            }
        } else {
            hasNewer = false;
        }
        if (hasNewer && listener != null) {
            listener.onNewCircles();
        }
        return false;
    }

    /** Drops the fragment and its listener when the fragment's view goes away. */
    public void release() {
        // Afterwards clicks and menus find circleAction null and do nothing, and the video menu
        // skips the fragment call.
        circleFragment = null;
        circleAction = null;
    }

    public void setCircleFragment(CircleFragment ShareCircleFragment) {
        circleFragment = ShareCircleFragment;
    }

    /**
     * Both the item count and the last row's type depend on this flag, so the whole list is
     * refreshed.
     */
    public void setHasFootView(boolean hasFootView) {
        this.hasFootView = hasFootView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Writes the flag under the given key; true also appends the key to expandedKeys, once per
     * expansion, so a key can appear several times.
     */
    public void setSeeMoreContent(String key, boolean seeMoreContent) {
        if (seeMoreContent) {
            expandedKeys.add(key);
        }
        preferences.putBoolean(key, seeMoreContent);
    }

    /**
     * The new profile takes effect on the next bind; rows already shown keep the state computed
     * from the old username.
     */
    public void setSipProfile(SipProfile profile) {
        sipProfile = profile;
    }

    /**
     * Finds the first post whose id matches newCircle.id and, among its comments, the one with
     * oldCommentId; that comment takes the new id, loses its local flag, and the row is rebound
     * with PAYLOAD_COMMENT. The search stops at the first matching post whether or not the comment
     * is found, and an absent post changes nothing. Clearing localComment lets the delete item
     * appear in that comment's menu.
     */
    public synchronized void updateCommentId(String oldCommentId, String commentId, CircleData newCircle) {
        int i = 0;
        while (i < circleList.size()) {
            if (!circleList.get(i).id.equals(newCircle.id)) {
                i++;
                continue;
            }
            List<NCircleNews.Comments> comments = circleList.get(i).comments;
            if (comments != null && comments.size() > 0) {
                for (int j = 0; j < comments.size(); j++) {
                    if (comments.get(j).id.equals(oldCommentId)) {
                        comments.get(j).id = commentId;
                        comments.get(j).localComment = false;
                        circleList.get(i).comments = comments;
                        notifyItemChanged(i, Integer.valueOf(PAYLOAD_COMMENT));
                        return;
                    }
                }
                return;
            }
            break;
        }
    }

    /**
     * With an empty list the post is added and position is ignored; otherwise position must lie
     * within the list and the row is rebound with the likes payload, the comments payload or
     * fully, in that order of precedence.
     */
    public void updateCircleData(int position, CircleData circleData, boolean good, boolean comment) {
        AppLog.d2(TAG, "updateCircleData:" + position);
        if (circleList.size() == 0) {
            circleList.add(circleData);
            notifyDataSetChanged();
        } else {
            circleList.set(position, circleData);
            if (good) {
                notifyItemChanged(position, Integer.valueOf(PAYLOAD_GOOD));
            } else if (comment) {
                notifyItemChanged(position, Integer.valueOf(PAYLOAD_COMMENT));
            } else {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Scans until the entry with oldId. If an entry with newCircle.id was seen at or before that
     * index, the old entry is removed; otherwise it is replaced in place. Example: list [A, B]
     * with oldId B: new id A removes B, new id C turns B into C. When oldId is absent, newCircle
     * is added at the top and true is returned; otherwise false.
     */
    public synchronized boolean replaceCircle(String oldId, CircleData newCircle) {
        boolean notFound = false;
        boolean newExists = false;
        int i = 0;
        while (true) {
            if (i >= circleList.size()) {
                notFound = true;
                break;
            }
            if (circleList.get(i).id.equals(newCircle.id)) {
                newExists = true;
            }
            if (!circleList.get(i).id.equals(oldId)) {
                i++;
                continue;
            }
            if (newExists) {
                circleList.remove(i);
                notifyItemRemoved(i);
            } else {
                circleList.set(i, newCircle);
                notifyItemChanged(i);
            }
            break;
        }
        if (notFound) {
            addCircle(newCircle);
        }
        return notFound;
    }

    /**
     * Locks on the list object; the position must lie inside circleList, so the footer position
     * throws IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        synchronized (circleList) {
            return circleList.get(position);
        }
    }

    /**
     * One extra row when hasFootView is set; a null list gives 0 either way.
     */
    @Override
    public int getItemCount() {
        synchronized (this) {
            int count = 0;
            if (hasFootView) {
                List<CircleData> list = circleList;
                if (list != null) {
                    count = list.size() + 1;
                }
                return count;
            }
            List<CircleData> list = circleList;
            if (list != null) {
                count = list.size();
            }
            return count;
        }
    }

    /**
     * The footer type goes only to the last position and only when hasFootView is set; every other
     * position is a post row.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasFootView && getItemCount() == position + 1) {
            return footerViewType;
        }
        return itemViewType;
    }

    /**
     * Replaces the post and rebinds only its comments.
     */
    public void updateComment(int positon, CircleData news) {
        circleList.set(positon, news);
        notifyItemChanged(positon, Integer.valueOf(PAYLOAD_COMMENT));
    }

    /**
     * Replaces the post and rebinds only its likes.
     */
    public void updateGood(int positon, CircleData news) {
        circleList.set(positon, news);
        notifyItemChanged(positon, Integer.valueOf(PAYLOAD_GOOD));
    }

    /**
     * Empties the in-memory key list only; the expanded flags stored in preferences remain.
     */
    public void clearExpandedKeys() {
        List<String> list = expandedKeys;
        if (list != null && list.size() > 0) {
            expandedKeys.clear();
        }
    }

    /**
     * Partial bind. An empty payload list means a full bind through the two-argument overload;
     * otherwise each payload, an Integer in every notifyItemChanged call of this class, rebuilds
     * one section, several payloads merged into one pass are applied in order, and unknown codes
     * are ignored. Footer holders receive nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position,
            @NonNull List<Object> payloads) {
        StringBuilder builder = new StringBuilder().append("onBindViewHolder:");
        boolean empty = payloads.isEmpty();
        AppLog.d2(TAG,
                builder.append(empty ? "payloads is null" : "payloads is " + payloads.get(0).toString()).toString());
        if (viewHolder instanceof CirCleViewHolder) {
            CirCleViewHolder holder = (CirCleViewHolder) viewHolder;
            if (payloads.isEmpty()) {
                onBindViewHolder(viewHolder, position);
            } else {
                CircleData item = (CircleData) getItem(position);
                for (int i = 0; i < payloads.size(); i++) {
                    int payload = (Integer) payloads.get(i);
                    if (payload == PAYLOAD_GOOD) {
                        setGoodLayout(position, holder, item);
                    } else if (payload == PAYLOAD_COMMENT) {
                        setCommentLayout(position, holder, item);
                    } else if (payload == PAYLOAD_VIDEO_THUMBNAIL) {
                        updateVideoThumbnail(holder, item);
                    } else if (payload == PAYLOAD_VIDEO_PROGRESS) {
                        updateVideoProgress(holder, item);
                    } else if (payload == PAYLOAD_CONTENT) {
                        setArticleContent(item, holder.articleDescTv, holder.articleDescMoreTv, position);
                    }
                }
            }
        }
    }

    /**
     * Post rows and footer rows use their own layouts; any other type is logged and gets a bare
     * TextView wrapped in FooterViewHolder, so creation does not fail.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.friends_circle_list_item, parent, false);
            return new CirCleViewHolder(view);
        }
        if (viewType == footerViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false);
            return new FooterViewHolder(view);
        }
        AppLog.e2(TAG, "\u9519\u8bef\u7684viewType");
        TextView view = new TextView(parent.getContext());
        return new FooterViewHolder(view);
    }

    /**
     * Id of the last post, skipping the footer row: with five posts and a footer, getItemCount is
     * 6 and index 4 is read. An empty list reads index -1, which throws and yields the fallback,
     * the digits of Integer.MAX_VALUE.
     */
    public String getLastIdOfCircleData() {
        String lastId;
        try {
            lastId = hasFootView ? String.valueOf(((CircleData) getItem(getItemCount() - 2)).id)
                    : String.valueOf(((CircleData) getItem(getItemCount() - 1)).id);
        } catch (Exception e) {
            AppLog.e2(TAG, "getLastIdOfCircleData failed case " + e.toString());
            lastId = "2147483647";
        }
        return lastId;
    }

    /**
     * Same lookup as getLastIdOfCircleData but for publishTime, with Integer.MAX_VALUE as the
     * fallback when no post can be read.
     */
    public long getLastTimeOfCircleData() {
        long lastTime;
        try {
            lastTime = hasFootView ? ((CircleData) getItem(getItemCount() - 2)).publishTime
                    : ((CircleData) getItem(getItemCount() - 1)).publishTime;
        } catch (Exception e) {
            AppLog.e2(TAG, "getLastTimeOfCircleData failed case " + e.toString());
            lastTime = 2147483647L;
        }
        return lastTime;
    }

    /**
     * Returns the live list, so changes made by the caller affect this adapter.
     */
    public List<String> getExpandedKeys() {
        return expandedKeys;
    }

    /**
     * Width in pixels from the current display metrics.
     */
    public void initScreenWidth() {
        displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * The new post goes to position 0 and the whole list is redrawn.
     */
    public void addCircle(CircleData response) {
        circleList.add(0, response);
        notifyDataSetChanged();
    }

    /**
     * Full bind of a post row. After resetViews it fills name, time, text and each attachment
     * section, then likes, comments, the comment, delete and forward buttons, the row tap and the
     * visibility label. The name prefers a bound contact description, then CallerInfo, then
     * publisherName.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        AppLog.d2(TAG, "onBindViewHolder,position:" + position);
        if (viewHolder instanceof CirCleViewHolder) {
            final CirCleViewHolder holder = (CirCleViewHolder) viewHolder;
            resetViews(holder);
            final CircleData item = (CircleData) getItem(position);
            ShareToCircle shareToCircle;
            final String publisher;
            final String publisherName;
            if (item != null) {
                publisher = item.publisher;
                publisherName = item.publisherName;
                NCircleNews.File file = item.file;
                if (file != null) {
                    shareToCircle = file.shareToCircle;
                } else {
                    shareToCircle = null;
                }
            } else {
                publisher = "";
                publisherName = "";
                shareToCircle = null;
            }
            if (item != null) {
                setAvatar(holder.avatarIv, item, null);
                // bindDescription returning false means no description was placed in the view, so
                // a name is set here.
                if (!DescriptionHelper.bindDescription(context, holder.usernameTv, publisher)) {
                    String name = CallerInfo.getName(publisher);
                    if (!TextUtils.isEmpty(name)) {
                        holder.usernameTv.setText(name);
                    } else {
                        holder.usernameTv.setText(publisherName);
                    }
                }
                holder.timeTv.setText(formatDate(String.valueOf(item.publishTime)));
                setArticleContent(item, holder.articleDescTv, holder.articleDescMoreTv, position);
                setShareToCircle(item.id, shareToCircle, holder.shareToCircleLayout, holder.shareLinkDescTv,
                        holder.shareToCircleThumb, holder.shareToCircleMsgTv, item.publisher);
                NCircleNews.File file = item.file;
                String audioCircleId;
                String audioPublisher;
                AudioMessage audioAttachment;
                // Without an audio attachment, setAudioLayout gets null and empty ids and leaves
                // the section hidden.
                if (file != null && (audioAttachment = file.audioAttachment) != null) {
                    audioCircleId = item.id;
                    audioPublisher = item.publisher;
                } else {
                    audioCircleId = "";
                    audioPublisher = "";
                    audioAttachment = null;
                }
                setAudioLayout(audioCircleId, audioAttachment, holder.audioLayout, holder.audioDurationTv,
                        audioPublisher);
                NCircleNews.File imageFile = item.file;
                if (imageFile != null && imageFile.imageAttachment != null) {
                    setImageGrid(holder.imageGrid, item);
                }
                setVideoLayout(holder.videoView, item, null, position);
                NCircleNews.File locationFile = item.file;
                if (locationFile != null) {
                    LocationMessage locAttachment = locationFile.locAttachment;
                    if (locAttachment != null) {
                        setLocation(locAttachment, holder.locationLayout, holder.locationTv);
                    }
                }
                NCircleNews.File diskFile = item.file;
                ArrayList<NetDiskMessage> diskAttachments;
                // When diskAttachment is set but the diskAttachments list is null or empty, that
                // single attachment is wrapped into a new list for setDiskFiles.
                if (diskFile != null && diskFile.diskAttachment != null) {
                    diskAttachments = diskFile.diskAttachments;
                    if (diskAttachments == null || diskAttachments.size() == 0) {
                        diskAttachments = new ArrayList<>();
                        diskAttachments.add(item.file.diskAttachment);
                    }
                } else {
                    diskAttachments = null;
                }
                setDiskFiles(diskAttachments, holder.diskFileLayout, holder.diskFileTv);
                final String circleId = item.id;
                setGoodLayout(position, holder, item);
                setCommentLayout(position, holder, item);
                // The click rechecks localType and forwards the post's root view, id and publisher
                // data to onCommentClick.
                holder.commentBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (circleAction != null) {
                            if (circleList.get(position).localType == 1) {
                                return;
                            }
                            circleAction.onCommentClick(position, holder.rootView, circleId, publisher,
                                    publisherName);
                        }
                    }
                });
                setDeleteButton(item, null, holder.deleteBtn, position);
                boolean isOwn = !TextUtils.isEmpty(sipProfile.username) && sipProfile.username.equals(item.publisher);
                int type = item.type;
                // Forward is shown only for type 1 or 4 posts by someone other than the current
                // user; an empty username counts as not own.
                if (type != 1 && type != 4 || isOwn) {
                    holder.forwardBtn.setVisibility(View.GONE);
                } else {
                    holder.forwardBtn.setVisibility(View.VISIBLE);
                    holder.forwardBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (circleAction != null) {
                                circleAction.onForward(item);
                            }
                        }
                    });
                }
            }
            // Set on every bind, so the position captured in the listener matches the current
            // data.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemClickListener listener = onItemClickListener;
                    if (listener != null) {
                        listener.onItemClick(position, v);
                    }
                }
            });
            // The visibility label compares against SipProfile.getActiveProfileUsername, not the
            // sipProfile field, and becomes INVISIBLE rather than GONE when hidden.
            if (item.showVisible && item.publisher.equals(SipProfile.getActiveProfileUsername())) {
                holder.shareVisibleTv.setVisibility(View.VISIBLE);
                holder.shareVisibleTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (circleAction != null) {
                            circleAction.onShareVisibleClick(position, item);
                        }
                    }
                });
            } else {
                holder.shareVisibleTv.setVisibility(View.INVISIBLE);
                holder.shareVisibleTv.setOnClickListener(null);
            }
        }
    }

    /**
     * Single place that maps a post id to its preference key; changing the mapping would leave
     * flags stored under the old keys unread.
     */
    private String getExpandKey(String key) {
        return key;
    }

    /**
     * Called by setCircleData when a refresh brings a post by another user newer than the one
     * shown.
     */
    public interface OnNewCircleListener {
        void onNewCircles();
    }

    /**
     * Callbacks for user actions on rows; positions are those captured when the row was bound.
     */
    public interface CircleActionListener {
        void onDeleteCircle(String circleId, int position);

        void onShareVisibleClick(int position, CircleData circleData);

        void onCancelGood(int position, String circleId);

        void onCommentClick(int position, View rootView, String circleId, String publisher, String publisherName);

        void onCommentMenuCreate(int position, String commentId, String circleId);

        void onGood(int position, String circleId);

        void onReplyComment(int position, View rootView, View commentItem, NCircleNews.Comments comment,
                NCircleNews.Comments replyComment, String circleId, String publisher, String publisherName);

        void onContentCollapse(int position);

        void onGoodListClick(int position);

        void onForward(CircleData circleData);
    }

    /**
     * Looks up every row view once. The video view is sized here from screenWidth, and the like
     * icon and the name color come from SkinManager here, so they stay fixed for the holder's
     * lifetime. commentDescMore and seeEarlierComments are not looked up here.
     */
    public class CirCleViewHolder extends RecyclerView.ViewHolder {
        public TextView commentDescMore;
        public TextView seeEarlierComments;
        public View rootView;
        public RelativeLayout artistBg;
        public ImageView avatarIv;
        public TextView usernameTv;
        public TextView shareLinkDescTv;
        public TextView timeTv;
        public EmojiconTextView articleDescTv;
        public TextView articleDescMoreTv;
        public LinearLayout shareToCircleLayout;
        public ImageView shareToCircleThumb;
        public TextView shareToCircleMsgTv;
        public GridView imageGrid;
        public SightVideoDisplayView videoView;
        public TextView audioDurationTv;
        public LinearLayout audioLayout;
        public LinearLayout diskFileLayout;
        public TextView diskFileTv;
        public TextView locationTv;
        public LinearLayout locationLayout;
        public ImageView deleteBtn;
        public ImageView commentBtn;
        public GoodLikeView goodLikeView;
        public View forwardBtn;
        public LinearLayout likeAndCommentLayout;
        public LinearLayout goodContainer;
        public ImageView goodIcon;
        public TextView goodNamesTv;
        public View commentDivider;
        public LinearLayout commentReplyLayout;
        public TextView shareVisibleTv;

        public CirCleViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            artistBg = (RelativeLayout) itemView.findViewById(R.id.artist_bg);
            avatarIv = (ImageView) itemView.findViewById(R.id.artist_avatar);
            usernameTv = (TextView) itemView.findViewById(R.id.article_username);
            shareLinkDescTv = (TextView) itemView.findViewById(R.id.share_a_link_desc);
            timeTv = (TextView) itemView.findViewById(R.id.article_time);
            articleDescTv = (EmojiconTextView) itemView.findViewById(R.id.article_desc);
            articleDescMoreTv = (TextView) itemView.findViewById(R.id.article_desc_more);
            shareToCircleLayout = (LinearLayout) itemView.findViewById(R.id.share_to_circle_layout);
            shareToCircleThumb = (ImageView) itemView.findViewById(R.id.share_to_circle_thumb);
            shareToCircleMsgTv = (TextView) itemView.findViewById(R.id.share_to_circle_message);
            imageGrid = (GridView) itemView.findViewById(R.id.share_image_gv);
            videoView = (SightVideoDisplayView) itemView.findViewById(R.id.video_view);
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            // the video preview takes a third of the screen width in a 3:4 ratio
            int width = NewCircleAdapter.this.screenWidth / 3;
            // Example: screenWidth 1080 gives width 360 and height (int) (360 * 1.33333) = 479.
            int height = (int) (width * 1.33333F);
            layoutParams.width = width;
            layoutParams.height = height;
            videoView.setVideoSize2(width, height);
            audioDurationTv = (TextView) itemView.findViewById(R.id.audio_duration_tv);
            audioLayout = (LinearLayout) itemView.findViewById(R.id.audio_layout);
            diskFileLayout = (LinearLayout) itemView.findViewById(R.id.disk_file_layout);
            diskFileTv = (TextView) itemView.findViewById(R.id.disk_file_tv);
            locationTv = (TextView) itemView.findViewById(R.id.location_message_tv);
            locationLayout = (LinearLayout) itemView.findViewById(R.id.location_layout);
            deleteBtn = (ImageView) itemView.findViewById(R.id.btn_delete);
            commentBtn = (ImageView) itemView.findViewById(R.id.btn_comment);
            goodLikeView = (GoodLikeView) itemView.findViewById(R.id.goodlike_view);
            forwardBtn = itemView.findViewById(R.id.btn_forward);
            likeAndCommentLayout = (LinearLayout) itemView.findViewById(R.id.lin_like_and_comment);
            goodContainer = (LinearLayout) itemView.findViewById(R.id.good_container);
            goodIcon = (ImageView) itemView.findViewById(R.id.good_icon);
            goodIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.friendactivity_likeicon));
            goodNamesTv = (TextView) itemView.findViewById(R.id.replier_name_for_good);
            goodNamesTv.setTextColor(SkinManager.getInstance().getColor(R.color.color_599ff0));
            commentDivider = itemView.findViewById(R.id.comment_divide_lien);
            commentReplyLayout = (LinearLayout) itemView.findViewById(R.id.comment_reply_layout);
            shareVisibleTv = (TextView) itemView.findViewById(R.id.tv_share_visible);
        }
    }

    /**
     * Holds the footer layout and, for unknown view types, a bare TextView; onBindViewHolder binds
     * nothing to it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
