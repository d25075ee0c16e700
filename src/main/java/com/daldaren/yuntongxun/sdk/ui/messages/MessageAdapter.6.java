package com.daldaren.yuntongxun.sdk.ui.messages;

import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.api.VideoMessage;
import com.daldaren.component.commonlib.api.circle.ApproveMessage;
import com.daldaren.component.commonlib.api.circle.NWorkNews;
import com.daldaren.component.commonlib.api.message.SecretImageMessage;
import com.daldaren.component.commonlib.api.message.SipMessage;
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import app.common.router.OnRegStateParamWrap;
import app.markdown.html.ColorTagHandler;
import app.skin.SkinManager;
import app.transfer.FileTransfer;
import app.transfer.ProcessNotifyInterface;
import app.transfer.ProgressListener2;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.util.TimeUtils;
import app.util.ToastUtils2;
import app.util.media.listener.MediaCallback;
import app.util.media.listener.MediaProgressListener;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.ImageSizeResolver;
import io.noties.markwon.image.ImagesPlugin;

import org.commonmark.node.Heading;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class MessageAdapter extends ResourceCursorAdapter implements RecordProximityManager.ProximityListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final long TIMEOUT_MILLIS = 5 * 60 * 1000L;
    private static final String TAG = "MessageAdapter";
    public static final String ROBOT_SUFFIX = "_robot";
    public static final String CONTACT_PHOTO = "contactPhoto";
    private static final String MONTH_DAY_FORMAT = "MM\u6708dd\u65e5";
    // Matches a body of the form "<user@host>:content".
    public static final Pattern SENDER_PREFIX_PATTERN = Pattern.compile("^<([^<>@]+)@[^>]+>:([\\s\\S]*)$");

    private String cachedText;

    private Drawable defaultDrawable;

    private HashMap<String, String> cachedValues = new HashMap<>();

    private MediaProgressListener mediaHelper;

    public int markdownSampleCount;

    private FragmentActivity activity;

    public DisplayMetrics displayMetrics;

    private int bubbleMargin;

    private int bubbleWidth;

    public ArrayList<String> selectedItems;

    private AnimationDrawable animationDrawable;

    private Drawable defaultDrawable2;

    public enum ArrowPosition {
        LEFT,
        RIGHT,
        NONE
    }

    /**
     * Renders one of two sample Markdown texts, alternating on each call.
     */
    private void showMarkdownSample(MessageViewHolder tagView) {
        Markwon.Builder builder = Markwon.builder(activity);
        String markdown;
        // Even counts render the HTML color sample and odd counts the image and heading sample.
        // The counter is incremented after the choice, so repeated calls alternate.
        if (markdownSampleCount % 2 == 0) {
            builder.usePlugin(HtmlPlugin.create()).usePlugin(new AbstractMarkwonPlugin() {
                @Override
                public void configure(@NonNull MarkwonPlugin.Registry registry) {
                    registry.require(HtmlPlugin.class, new MarkwonPlugin.Action<HtmlPlugin>() {
                        @Override
                        public void apply(@NonNull HtmlPlugin htmlPlugin) {
                            htmlPlugin.addHandler(new ColorTagHandler());
                        }
                    });
                }
            });
            markdown = "\u5b9e\u65f6\u65b0\u589e\u7528\u6237\u53cd\u9988<color color = \"#ff5566\">132\u4f8b</color>\uff0c\u8bf7\u76f8\u5173\u540c\u4e8b\u6ce8\u610f\u3002\n\n\u7c7b\u578b:\u7528\u6237\u53cd\u9988 \n\n\u666e\u901a\u7528\u6237\u53cd\u9988:117\u4f8b \n\nVIP\u7528\u6237\u53cd\u9988:15\u4f8b";
        } else {
            builder.usePlugin(ImagesPlugin.create()).usePlugin(new AbstractMarkwonPlugin() {
                @Override
                public void configureVisitor(@NonNull MarkwonVisitor.Builder visitorBuilder) {
                    visitorBuilder.on(Heading.class, new MarkwonVisitor.NodeVisitor<Heading>() {
                        @Override
                        public void visit(@NonNull MarkwonVisitor visitor, @NonNull Heading heading) {
                            visitor.ensureNewLine();
                            int length = visitor.length();
                            visitor.visitChildren(heading);
                            CoreProps.HEADING_LEVEL.set(visitor.renderProps(), heading.getLevel());
                            visitor.setSpansForNodeOptional(heading, length);
                            if (visitor.hasNext(heading)) {
                                int nextLength = visitor.length();
                                visitor.ensureNewLine();
                                visitor.forceNewLine();
                                // A 5 px blank line is inserted between a heading and the next
                                // node to keep the spacing tight.
                                visitor.setSpans(nextLength, new AbsoluteSizeSpan(5));
                            }
                        }
                    });
                }

                @Override
                public void configureConfiguration(@NonNull MarkwonConfiguration.Builder configBuilder) {
                    configBuilder.imageSizeResolver(new ImageSizeResolver() {
                        @Override
                        @NonNull
                        public Rect resolveImageSize(@NonNull AsyncDrawable drawable) {
                            int intrinsicWidth = drawable.getResult().getIntrinsicWidth();
                            int intrinsicHeight = drawable.getResult().getIntrinsicHeight();
                            int width;
                            int height;
                            // Images wider than a third of the screen are scaled to that width,
                            // keeping aspect ratio. For example, 1080 px screen and a 600x400
                            // image give 360x240. Smaller images get a 0x0 bounds.
                            if (intrinsicWidth > DeviceUtils.getScreenWidth().intValue() / 3) {
                                width = DeviceUtils.getScreenWidth().intValue() / 3;
                                height = (int) (width * ((double) intrinsicHeight / intrinsicWidth));
                            } else {
                                width = 0;
                                height = 0;
                            }
                            return new Rect(0, 0, width, height);
                        }
                    });
                }
            });
            markdown = "#### \u676d\u5dde\u5929\u6c14\n##### 9\u5ea6\uff0c\u897f\u5317\u98ce1\u7ea7\uff0c\u7a7a\u6c14\u826f89\uff0c\u76f8\u5bf9\u6e29\u5ea673%\n![image](http://a3.att.hudong.com/14/75/01300000164186121366756803686.jpg)\n##### 10\u70b920\u5206\u53d1\u5e03 [\u5929\u6c14](http://www.seniverse.com/) \n";
        }
        markdownSampleCount++;
        builder.build().setMarkdown(tagView.markdownText, markdown);
        tagView.markdownContainer.setVisibility(View.VISIBLE);
    }

    private String bindDateHeader(Cursor cursor, MessageViewHolder tag, int yunPos, SipMessage msg) {
        long warnH1 = msg.getDate();
        long sendDate = msg.getSendDate();
        // A server send date wins when it is positive; otherwise the local date is used. Example:
        // sendDate 0 and date 1700000000000 formats the local date.
        long date = sendDate > 0 ? sendDate : warnH1;
        Time then = new Time();
        then.set(date);
        Time now = new Time();
        now.setToNow();
        String sentDate;
        // Three formats: another year shows year, date and time; another day of this year shows
        // abbreviated month, date and time; today shows only hour and minute.
        if (then.year != now.year) {
            sentDate = DateUtils.formatDateRange(activity, date, date, DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_24HOUR);
        } else if (then.yearDay != now.yearDay) {
            sentDate = DateUtils.formatDateRange(activity, date, date, DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_ABBREV_MONTH);
        } else {
            sentDate = TimeUtils.formatHourMinute(date);
        }
        // The first row always shows its date header. Later rows show it only when the gap to the
        // previous row exceeds one minute (60 * 1000 ms); e.g. 61000 ms apart shows it, 60000 ms
        // apart hides it.
        if (cursor.isFirst()) {
            tag.readerDate.setVisibility(View.VISIBLE);
            tag.readerDate.setText(sentDate);
        } else {
            // Reads the previous row to compare send times, then steps back with moveToNext so the
            // cursor is again on the row being bound; callers rely on the cursor position being
            // unchanged after this method returns.
            cursor.moveToPosition(yunPos - 1);
            SipMessage lastSipMsg = new SipMessage(cursor);
            cursor.moveToNext();
            long lastSendDate = lastSipMsg.getSendDate();
            // When only one of the two rows has a send date, the two times come from different
            // clocks and are not compared; the header is shown.
            if (sendDate > 0) {
                if (lastSendDate > 0) {
                    if (sendDate - lastSendDate > 60 * 1000L) {
                        tag.readerDate.setVisibility(View.VISIBLE);
                    } else {
                        tag.readerDate.setVisibility(View.GONE);
                    }
                } else {
                    tag.readerDate.setVisibility(View.VISIBLE);
                }
            } else {
                if (lastSendDate > 0) {
                    tag.readerDate.setVisibility(View.VISIBLE);
                } else {
                    // Both rows lack a send date, so the local dates are compared instead.
                    if (warnH1 - lastSipMsg.getDate() > 60 * 1000L) {
                        tag.readerDate.setVisibility(View.VISIBLE);
                    } else {
                        tag.readerDate.setVisibility(View.GONE);
                    }
                }
            }
            tag.readerDate.setText(sentDate);
        }
        return sentDate;
    }

    private void bindApproveMessage(final MessageViewHolder holder, final SipMessage msg, final ApproveMessage applyMessage, String nickname) {
        String typeString = activity.getString(R.string.txt_ask_for_leave);
        // Subtypes 0 to 7 map to approval kinds, and any other value keeps the leave label. Only
        // subtype 0 clears the ellipsize set by bindWorkMessage.
        if (0 == applyMessage.subType) {
            holder.forwardDetailText.setEllipsize(null);
            typeString = activity.getString(R.string.txt_ask_for_leave);
        } else if (1 == applyMessage.subType) {
            typeString = activity.getString(R.string.txt_expense_account);
        } else if (2 == applyMessage.subType) {
            typeString = activity.getString(R.string.txt_go_out);
        } else if (3 == applyMessage.subType) {
            typeString = activity.getString(R.string.txt_business_trip);
        } else if (4 == applyMessage.subType) {
            typeString = activity.getString(R.string.txt_gm_approve);
        } else if (5 == applyMessage.subType) {
            typeString = activity.getString(R.string.txt_approve_pay);
        } else if (6 == applyMessage.subType) {
            typeString = activity.getString(R.string.txt_approve_seal);
        } else if (7 == applyMessage.subType) {
            typeString = activity.getString(R.string.txt_approve_procurement);
        }
        holder.noticeText.setText(activity.getString(R.string.message_approve_owner,nickname, typeString));
        holder.noticeText.setVisibility(View.VISIBLE);

        holder.forwardText.setText(activity.getString(R.string.circle_type_name_approve));
        holder.forwardText.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.icon_message_fast_approval), null, null, null);
        holder.forwardDetailText.setText("" + applyMessage.content);

        // Outgoing approvals and those with status 0 show only the summary, with no reply row. The
        // early return leaves the reply views as they were before; callers must reset them, as
        // bindWorkMessage does.
        if (msg.isOutgoing() || applyMessage.status == 0) {
            return;
        }

        holder.noticeDivider.setVisibility(View.VISIBLE);
        holder.replyContainer.setVisibility(View.VISIBLE);
        // Status 1 shows refuse and agree actions. Other statuses show a read-only label in a
        // neutral colour, and the click listener from a recycled row is cleared first.
        if (applyMessage.status == 1) {
            // Stays null when the current account is not among the approvers; both click handlers
            // then send a null flow id.
            String approverFlowId = null;
            for (int i = 0; i < applyMessage.approverInfos.size(); i++) {
                if (SipProfile.getCurrentAccountUsername().equals(applyMessage.approverInfos.get(i).username)) {
                    approverFlowId = applyMessage.approverInfos.get(i).flowId;
                    break;
                }
            }
            holder.subjectDivider.setVisibility(View.VISIBLE);
            holder.tipText.setVisibility(View.VISIBLE);
            holder.tipText.setText(R.string.message_approve_refuse);
            holder.tipText.setTextColor(activity.getResources().getColor(R.color.color_f74c31));
            final String flowId = approverFlowId;
            holder.tipText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In multi-choice mode, a tap toggles selection instead of running the action.
                    if (handleMultiChoice(holder)) {
                        return;
                    }
                    for (int i = 0; i < applyMessage.approverInfos.size(); i++) {
                        if (SipProfile.getCurrentAccountUsername().equals(applyMessage.approverInfos.get(i).username)) {
                            OnRegStateParamWrap.openApproveDialog(flowId, 3,
                                    MessageAdapter.getActivity(MessageAdapter.this).getString(R.string.message_approve_refuse),
                                    MessageAdapter.getActivity(MessageAdapter.this).getString(R.string.message_approve_refuse),
                                    3);
                            break;
                        }
                    }
                }
            });
            holder.labelText.setVisibility(View.VISIBLE);
            holder.labelText.setText(R.string.message_approve_agreed);
            holder.labelText.setTextColor(SkinManager.getInstance().getColor(R.color.color_theme_color));
            holder.labelText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (handleMultiChoice(holder)) {
                        return;
                    }
                    // The waiting dialog is dismissed only in onComplete, so the transfer layer
                    // must always call onComplete, even on failure.
                    showWaitingDialog();
                    NWorkNews.RequestAddOpinion request = new NWorkNews.RequestAddOpinion();
                    request.flowId = flowId;
                    request.type = 2;
                    request.content = MessageAdapter.getActivity(MessageAdapter.this).getString(R.string.message_approve_agreed);
                    CircleOrWorkDataEM.getManager();
                    CircleOrWorkDataEM.addOpinion(MessageAdapter.getActivity(MessageAdapter.this), request, new ProcessNotifyInterface() {

                        @Override
                        public void onSuccess(String tag) {
                        }

                        @Override
                        public void onComplete(int statusCode, String tag) {
                            dismissWaitingDialog();
                            // Any status other than 200 counts as a failed submit; a success shows
                            // no toast.
                            if (statusCode != 200) {
                                ToastUtils2.show(MessageAdapter.getActivity(MessageAdapter.this), R.string.txt_submit_failed);
                            }
                        }

                        @Override
                        public void onFailure(int progress) {
                        }
                    });
                }
            });
        } else {
            holder.labelText.setOnClickListener(null);
            holder.tipText.setVisibility(View.GONE);
            holder.subjectDivider.setVisibility(View.GONE);
            holder.labelText.setVisibility(View.VISIBLE);
            holder.labelText.setTextColor(activity.getResources().getColor(R.color.color_333333));
            if (applyMessage.status == 2) {
                holder.labelText.setText(R.string.message_approve_has_agreed);
            } else if (applyMessage.status == 3) {
                holder.labelText.setText(R.string.message_approve_has_refuse);
            } else if (applyMessage.status == 4) {
                holder.labelText.setText(R.string.message_approve_review);
            } else if (applyMessage.status == 9) {
                holder.labelText.setText(R.string.message_approve_cancel);
            }
        }
    }

    private void bindWorkMessage(final MessageViewHolder holder, final SipMessage msg, String content) {
        // Reply views are hidden here before the type switch, so recycled rows do not keep them
        // when bindApproveMessage returns early.
        holder.quoteDivider.setVisibility(View.VISIBLE);
        holder.noticeDivider.setVisibility(View.GONE);
        holder.replyContainer.setVisibility(View.GONE);

        if (msg.isOutgoing()) {
            Drawable bubbleRight = SkinManager.getInstance()
                    .getDrawable(R.drawable.share_content_bg_right);
            holder.quoteDivider.setBackgroundDrawable(bubbleRight);
        } else {
            holder.quoteDivider.setBackgroundResource(R.drawable.share_content_bg_left);
        }

        // The content must parse to an ApproveMessage with non-null content; a null result or null
        // content throws here.
        final ApproveMessage tempMessage = JsonUtils.parseObject(content, ApproveMessage.class);
        String nickname = CallerInfo.getCallerInfoFromCache(activity, tempMessage.publisher).getNickName();
        holder.forwardDetailText.setEllipsize(TextUtils.TruncateAt.END);
        // Drops a single trailing newline so the detail text has no blank last line; only one is
        // removed.
        if (tempMessage.content.endsWith("\n")) {
            tempMessage.content = tempMessage.content.substring(0, tempMessage.content.length() - 1);
        }
        final ApproveMessage applyMessage = tempMessage;
        // Type 3 is an approval, 2 an instruction and 1 a log. For other types the header views
        // keep whatever a recycled row left.
        switch (tempMessage.type) {
            case 3:
                bindApproveMessage(holder, msg, applyMessage, nickname);
                break;
            case 2:
                holder.noticeText.setVisibility(View.GONE);
                holder.forwardText.setText(activity.getString(R.string.circle_type_name_instruction));
                holder.forwardText.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.icon_command), null, null, null);
                holder.forwardDetailText.setText("" + applyMessage.content);
                break;
            case 1:
                String typeString = activity.getString(R.string.txt_day_log);
                if (0 == applyMessage.logType) {
                    typeString = activity.getString(R.string.txt_day_log);
                } else if (1 == applyMessage.logType) {
                    typeString = activity.getString(R.string.txt_week_log);
                } else if (2 == applyMessage.logType) {
                    typeString = activity.getString(R.string.txt_month_log);
                }
                holder.noticeText.setText(activity.getString(R.string.message_approve_owner, nickname, typeString));
                holder.noticeText.setVisibility(View.VISIBLE);

                holder.forwardDetailText.setEllipsize(TextUtils.TruncateAt.END);
                holder.forwardText.setText(activity.getString(R.string.circle_type_name_log));
                holder.forwardText.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.icon_diary), null, null, null);
                holder.forwardDetailText.setText("" + applyMessage.content);
                break;
        }
        holder.quoteDivider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (handleMultiChoice(holder)) {
                    return;
                }
                // If the account appears more than once, the last match wins, unlike
                // bindApproveMessage, which takes the first.
                String approverFlowId = "";
                for (int i = 0; i < applyMessage.approverInfos.size(); i++) {
                    if (SipProfile.getCurrentAccountUsername().equals(applyMessage.approverInfos.get(i).username)) {
                        approverFlowId = applyMessage.approverInfos.get(i).flowId;
                    }
                }
                // The publisher opens their own flow, everyone else the flow assigned to them.
                String flowId = SipProfile.getCurrentAccountUsername().equals(applyMessage.publisher)
                        ? applyMessage.publisherFlowId : approverFlowId;
                // The second argument is true for any subtype of 0 or more.
                OnRegStateParamWrap.openWorkDetail(flowId, applyMessage.subType >= 0, applyMessage.type);
            }
        });
        attachMessageListeners(holder.quoteDivider, msg);
    }

    private void setBubbleBackground(View contentClickArea, ArrowPosition arrow) {
        // The right arrow uses the outgoing bubble selector; LEFT and NONE both use the left one.
        Drawable contentDrawable = ArrowPosition.RIGHT == arrow ? SkinManager
                .getInstance().getDrawable(R.drawable.message_list_right_selector) : SkinManager
                .getInstance().getDrawable(R.drawable.message_list_left_selector);

        contentClickArea.setBackground(contentDrawable);
    }

    private MediaCallback attachmentCallback;

    private void downloadImage(String fileUrl, String savePath) {
        // Starts a download only when none is running for the URL and the file is missing. If one
        // is already running, a single listener is added, and it reports completion at 100
        // percent.
        if (!FileTransfer.getTransfer().isTransferring(fileUrl)) {
            File file = new File(savePath);
            if (!file.exists()) {
                AppLog.d2(TAG, "downLoadImageText");
                downloadFile(fileUrl, savePath, mediaHelper);
            }
        } else {
            //原图正在下载中
            if (!FileTransfer.getTransfer().isSubscribeListener(fileUrl)) {
                FileTransfer.getTransfer().subscribeListener(fileUrl, new ProgressListener2() {
                    @Override
                    public void onProgress(String url, int progress, long transferredSince) {
                        if (progress == 100) {
                            if (MessageAdapter.getCallback(MessageAdapter.this) != null) {
                                MessageAdapter.getCallback(MessageAdapter.this).onResult(0, null, true);
                            }
                        }
                    }
                });
            }
        }
    }

    private void attachMessageListeners(View view, SipMessage msg) {
        attachTagListeners(view, msg, null);
    }

    private void attachTagListeners(View view, SipMessage msg, View tag) {
        bindContextMenu(view, msg, tag, null);
    }

    /**
     * Download attachment from server, if match the specified criterias.
     *
     * @param msg
     *            The {@link SipMessage} to handle.
     */
    private void downloadAttachmentIfNeeded(final SipMessage msg) {
        long timeStart = SystemClock.uptimeMillis();
        final String fileUrl;
        final String savePath;
        final String mimeType = msg.getMimeType();
        final MediaCallback cb;
        cb = attachmentCallback;
        String downloadUrl = null;
        // Handles voice, image, secret image, location and video messages; each kind carries its
        // download URL in a different body format.
        if ("audio/basic".equals(mimeType) || "image/jpeg".equals(mimeType) || "image/jpegSecret".equals(mimeType) || "text/loc".equals(mimeType) || "image/jpegSecret".equals(mimeType) || "video/mpeg".equals(mimeType)) {
            if ("video/mpeg".equals(mimeType)) {
                VideoMessage videoMessage = JsonUtils.parseObject(msg.getBodyContent(), VideoMessage.class);
                if (null != videoMessage) {
                    downloadUrl = videoMessage.getVideo();
                } else {
                    return;
                }
            } else if ("text/loc".equals(mimeType)) {
                LocationMessage locMessage = JsonUtils.parseObject(msg.getBodyContent(), LocationMessage.class);
                if (locMessage != null) {
                    downloadUrl = locMessage.getUrl();
                } else {
                    return;
                }
            } else if ("image/jpegSecret".equals(mimeType)) {
                // Unlike the video and location branches, a parse result is used without a null
                // check.
                SecretImageMessage secretImageMsg = SecretImageMessage.Companion.fromBody(msg.getBody());
                downloadUrl = secretImageMsg.getUrl();
            } else
                downloadUrl = HttpMessageUtils.getBodyFromMessage(msg.getBodyContent());

            // An empty or missing URL leaves nothing to download.
            if (TextUtils.isEmpty(downloadUrl)) {
                return;
            }
            fileUrl = downloadUrl;
            savePath = msg.getFilePath();
            AppLog.d2(TAG, "filePath:" + savePath);
            if (!FileTransfer.getTransfer().isTransferring(fileUrl)) {
                File file = new File(savePath);
                if (!file.exists()) {
                    AppLog.d2(TAG, "filePath not exit");
                    final MediaCallback callback;
                    // A missing secret image is not downloaded here; it goes to saveMessageToChat.
                    if ("image/jpegSecret".equals(mimeType)) {
                        saveMessageToChat(msg);
                        return;
                    } else if ("audio/basic".equals(mimeType) || "image/jpeg".equals(mimeType)) {
                        callback = cb;
                    } else if ("video/mpeg".equals(mimeType) || "video/mpegSecret".equals(mimeType)) {
                        callback = mediaHelper;
                    } else {
                        callback = cb;
                    }

                    AppLog.d2(TAG, "Attachment do not downloaded or local copy has been deleted? Try to re-download it.");
                    // Download attachment from server.
                    downloadFile(fileUrl, savePath, callback);
                }
            } else {
                // At most one progress listener is added per URL, so binding the same row again
                // does not stack callbacks.
                if (!FileTransfer.getTransfer().isSubscribeListener(fileUrl)) {
                    final String finalMimeType = mimeType;
                    FileTransfer.getTransfer().subscribeListener(fileUrl, new ProgressListener2() {
                        @Override
                        public void onProgress(String url, int progress, long transferredSince) {
                            if (progress == 100) {
                                if (MessageAdapter.getCallback(MessageAdapter.this) != null) {
                                    MessageAdapter.getCallback(MessageAdapter.this).onResult(0, null, true);
                                }
                            }
                            // Only video forwards each progress value; other kinds learn only of
                            // completion at 100 percent.
                            if ("video/mpeg".equals(finalMimeType) && MessageAdapter.getMediaHelper(MessageAdapter.this) != null) {
                                MessageAdapter.getMediaHelper(MessageAdapter.this).onProgress(progress);
                            }
                        }
                    });
                }
            }
        }
        long colsedTime = SystemClock.uptimeMillis() - timeStart;
        // Logs only binds that take longer than 5 ms, to spot slow work on the UI thread.
        if (colsedTime > 5) {// 大于5毫秒
            AppLog.d2(TAG, "downloadAttachmentIfNeeded cost: " + colsedTime + " ms.");
        }
    }

    private void downloadFile(String downUrl, String savePath, final MediaCallback callback) {
        FileTransfer.getTransfer().downloadFile(downUrl, savePath, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String tag) {

            }

            @Override
            public void onComplete(int statusCode, String tag) {
                // Reports success only for HTTP 200. The callback is not null-checked here, unlike
                // in onProgress.
                callback.onResult(0, null, statusCode == 200);
            }

            @Override
            public void onFailure(int progress) {

            }
        }, new ProgressListener2() {
            @Override
            public void onProgress(String url, int progress, long transferredSince) {
                // Progress goes only to callbacks that also implement MediaProgressListener.
                if (null != callback && callback instanceof MediaProgressListener) {
                    ((MediaProgressListener) callback).onProgress(progress);
                }
            }
        });
    }
}
