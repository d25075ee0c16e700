/*
 * Shows a confirmation screen before a message is forwarded. initData reads the chosen contacts
 * and a description of the message from the launching Intent, bindForwardContent previews the
 * content in a layout picked by its type string, and the user may add a note, with @-mentions when
 * the only recipient is a group. Confirming stores each recipient as a ForwardContact through
 * AsyncTaskMgr, then returns the contacts, the content description and any note to the caller.
 * onCreate sets the order: views, then data, then binding, then listeners. The back key is
 * swallowed, so the screen ends only through the cancel or confirm button.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.api.GroupMemberViewType;
import com.daldaren.basicres.emojicon.EmojiconWithAtEditText;
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView;
import com.daldaren.component.commonlib.api.ContactSelectWithInfo;
import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.api.LongTextMessage;
import com.daldaren.component.commonlib.api.NameCard;
import com.daldaren.component.commonlib.api.TextMessageEntity;
import com.daldaren.component.commonlib.api.VideoMessage;
import com.daldaren.component.commonlib.api.VideoMsgInfo;
import com.daldaren.component.commonlib.api.message.ExpressionMessage;
import com.daldaren.component.commonlib.api.message.RssLinksMessages;
import com.daldaren.component.commonlib.api.message.ShareMessageData;
import com.daldaren.component.commonlib.api.reply.ReplyMessageBean;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.db.room.entity.ForwardContact;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.contacts.GroupMemberActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.multi.NewBottomMultiButtons;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import app.common.GifUtils;
import app.base.chat.core.message.MessageSourceUtils;
import app.cache.manager.ChatDbUtils;
import app.cache.manager.ExpressionManager;
import app.transfer.FileTransfer;
import app.util.AppConstants;
import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.util.ToastUtils2;
import app.common.image.ImageLoadUtils;
import ui.toolbar2.InputMethodHelper;
import app.router.EduWebUtils;
import app.circleimage.CloudFileHelper;
import app.circleimage.ImageLoadHelper;
import app.circleimage.MediaDisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

@Route(path = "/voipSdk/msgforwardactivity")
public class MsgForwardActivity extends BasicAppComapctActivity {
    /**
     * Request code for launching GroupMemberActivity from atWatcher; onActivityResult checks it to
     * tell the member-picker result apart from others.
     */
    private static final int REQUEST_CODE_SELECT_MEMBER = 1001;

    private TextView nameView;
    private TextView contentView;
    private EmojiconWithAtEditText messageEdit;

    private ImageView imageView;
    private SightVideoDisplayView videoView;
    private LinearLayout imageOrVideoLayout;
    private LinearLayout gifLayout;
    private GifImageView gifImageView;
    /**
     * Set by initViews when the GIF view cannot be created. showExpression then shows a text
     * notice instead of the animation, which keeps it away from the missing gifImageView.
     */
    private boolean gifUnsupported = false;
    private LinearLayout shareLinkLayout;
    private TextView shareContentView;
    private ImageView shareImageView;
    private TextView cancelView;
    private TextView okView;
    private LinearLayout readerLayout;
    private LinearLayout webpushLayout;

    /**
     * Keyed by contact id and replaced wholesale in initData by the "selected_contacts" extra. The
     * confirm handler iterates its keys and sends the same map back in the result.
     */
    private HashMap<String, String> selectedContacts = new HashMap<>();
    /**
     * Filled from contactInfo.subtitle and parsed differently by each preview method, according to
     * forwardType.
     */
    private String contentJson;
    /**
     * Filled from contactInfo.title and used as the switch key in bindForwardContent; an empty
     * value means several messages are being forwarded.
     */
    private String forwardType;
    /**
     * Filled from contactInfo.hint; the image, video and preview code read it as the local media
     * path.
     */
    private String filePath;
    private ContactSelectWithInfo contactInfo;

    /**
     * Set only in the "video/mpeg" branch, before showVideo, which reads its info and thumb.
     */
    private VideoMessage videoMessage = null;


    /**
     * Set only when exactly one contact is selected and it is a group. Otherwise it stays null,
     * and that null goes into the TextMessageEntity built on confirm.
     */
    public String groupNumber;

    public TextWatcher atWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Opens the member picker only when a single character was inserted and it is "@". For
            // example, typing "hi@" reports start=2 and count=1, so substring(2,3) is "@". Pasting
            // "@abc" reports count=4 and does not open the picker.
            if (count == 1 && "@".equals(s.toString().substring(start, start + count))) {
                GroupMemberActivity.launchForResult(MsgForwardActivity.this, groupNumber, GroupMemberViewType.VIEW_ATALL, REQUEST_CODE_SELECT_MEMBER);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Plays the expression if its file is already local. If the file is already being transferred
     * it only shows a toast; otherwise it starts a download through ExpressionManager, and this
     * screen does not show the result of that download. The GIF layout is made visible before the
     * parse result is checked, so a failed parse leaves an empty frame.
     */
    private void showExpression() {
        if (!gifUnsupported) {
            ExpressionMessage expressionMessage = ExpressionMessage.parseJsonString(contentJson);
            gifLayout.setVisibility(View.VISIBLE);
            gifImageView.setVisibility(View.VISIBLE);
            if (expressionMessage != null) {
                if (expressionMessage.exists()) {
                    GifUtils.loadGifOrImage(gifImageView, expressionMessage);
                } else { // 未下载过，正在下载渲染
                    String path = expressionMessage.url;
                    if (FileTransfer.getTransfer().isTransferring(path)) {
                        ToastUtils2.show(MsgForwardActivity.this, R.string.toast_message_downloading, Toast.LENGTH_SHORT);
                    } else {
                        ExpressionManager.getInstance().downloadExpressionItem(expressionMessage.tag, expressionMessage.url, expressionMessage.name, null);
                    }
                }

            }
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(getResources().getString(R.string.txt_no_support_gif));
        }
    }

    /**
     * Sizes the ImageView to the decoded image size reported by MediaDisplayUtils, then loads a
     * copy resized to that size. Tapping the image opens the preview with a one-item list.
     */
    private void showImage() {
        imageOrVideoLayout.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        ImageSize mDecodingSize;
        mDecodingSize = MediaDisplayUtils.getInstance().getImageSize(filePath, null);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        if (mDecodingSize != null) {
            params.width = mDecodingSize.getWidth();
            params.height = mDecodingSize.getHeight();
        }
        imageView.setLayoutParams(params);
        final ArrayList<String> filePaths = getImagePathList();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewPhotos(filePaths);
            }
        });
        ImageLoadUtils.loadResizedImage(MsgForwardActivity.this, imageView, filePath, mDecodingSize.getWidth(), mDecodingSize.getHeight());
    }

    /**
     * Shows the card owner's name after a bracketed "name card" label; tapping it opens the user
     * info screen for that card.
     */
    private void showNameCard() {
        final NameCard nameCard = NameCard.parseJsonString(contentJson);
        contentView.setVisibility(View.VISIBLE);
        String namecardTxt = getResources().getString(R.string.name_card);
        contentView.setText("[" + namecardTxt + "]" + nameCard.name);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPersonalInfoActivity.launchWithNameCard(MsgForwardActivity.this, nameCard);
            }
        });
    }

    /**
     * 展示分享链接
     */
    private void showShareLink() {
        shareLinkLayout.setVisibility(View.VISIBLE);
        final ShareMessageData shareData = ShareMessageData.parseJsonString(contentJson);
        // 先检测是否为网址
        boolean isUrl = false;
        if (!TextUtils.isEmpty(shareData.content)) {
            isUrl = Pattern.matches(Patterns.WEB_URL.pattern(), shareData.content);
        }
        if (isUrl) { // 检测为内容字段为网址
            shareData.content = shareData.subject;
        }
        shareContentView.setText(shareData.content);
        // The thumbnail is loaded only when an image URI is present; otherwise the layout keeps
        // its default image.
        if (!TextUtils.isEmpty(shareData.imageUri)) {
            ImageLoadHelper.loadImage(this, shareImageView, shareData.imageUri, -1, AppConstants.getDefaultImageConfig(), false);
        }
        // Without a link, no click listener is set, so tapping the card does nothing.
        if (!TextUtils.isEmpty(shareData.getLink())) {// 有跳转链接的时候，才设该跳转监听
            shareLinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EduWebUtils.startWithPost(MsgForwardActivity.this, shareData.getLink(), shareData.subject);
                }
            });
        }
    }

    /**
     * Image-text content is converted by HttpMessageUtils before display and gets no click action.
     * Every other text opens ForwardMsgDetailActivity with the raw content, for reading the full
     * text.
     */
    private void showText(final String content) {
        contentView.setVisibility(View.VISIBLE);
        if ("text/imagetext".equals(forwardType)) {
            contentView.setText(HttpMessageUtils.getImageTextContent(content, getResources()));
        } else {
            contentView.setText(content);
        }

        if (!"text/imagetext".equals(forwardType)) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MsgForwardActivity.this, ForwardMsgDetailActivity.class);
                    intent.putExtra("forward_msg_content", content);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Lays out the video view from the message's VideoMsgInfo and binds the local file as its
     * source. The thumbnail is expected next to the video with the extension replaced by ".mtdat",
     * for example "/x/clip.mp4" becomes "/x/clip.mtdat".
     */
    private void showVideo() {
        imageOrVideoLayout.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);

        final ArrayList<String> filePaths = getImagePathList();

        // 缩略图与视频文件同名，扩展名为 .mtdat
        String thumnailPath = null;
        if (!TextUtils.isEmpty(filePath)) {
            // A path whose only dot is at index 0, or that has no dot at all, gets no thumbnail
            // path, so no thumbnail is shown or fetched.
            if (filePath.lastIndexOf(".") > 0) {
                thumnailPath = filePath.substring(0, filePath.lastIndexOf(".")) + ".mtdat";
            }
        }
        VideoMsgInfo info = JsonUtils.fromJson(videoMessage.getInfo(), VideoMsgInfo.class);

        MediaDisplayUtils.getInstance().setVideoLayout(MsgForwardActivity.this, videoView, info);
        videoView.setVisibility(View.VISIBLE);
        // The thumbnail is cleared first, so only a file that exists now is shown. A missing one
        // is downloaded to the derived path for a later visit and is not shown on this screen.
        videoView.setThumbnailPath(null);
        if (!TextUtils.isEmpty(thumnailPath)) {
            if (new File(thumnailPath).exists()) {
                videoView.setThumbnailPath(thumnailPath);
            } else {
                if (videoMessage != null && !FileTransfer.getTransfer().isTransferring(videoMessage.getThumb())) {
                    FileTransfer.getTransfer().downloadFile(videoMessage.getThumb(), thumnailPath, null, null);
                }
            }
        }

        videoView.setDataSource(filePath);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewPhotos(filePaths);
            }
        });
    }

    /**
     * Decides whether the note box is shown and whether it supports @-mentions, writes the
     * recipient names, then shows exactly one preview section for the content type.
     */
    private void bindForwardContent() {

        // When showTag is set, the note box is hidden entirely; its empty text then means no note
        // message is attached on confirm.
        if (contactInfo.showTag) {
            messageEdit.setVisibility(View.GONE);
        } else {
            String[] array = DeviceUtils.mapKeysToArray(selectedContacts);
            if (array != null && array.length == 1) {
                if (EduContacts.isGroup(array[0])) {
                    groupNumber = array[0];
                    messageEdit.addTextChangedListener(atWatcher);
                    messageEdit.setHint(getString(R.string.txt_forward_msg_and_at));
                }
            }
        }

        // Every preview section starts hidden, so only the branch chosen below becomes visible and
        // any type not listed shows no preview.
        contentView.setVisibility(View.GONE);
        imageOrVideoLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        gifLayout.setVisibility(View.GONE);
        shareLinkLayout.setVisibility(View.GONE);
        String username = "";
        if (selectedContacts != null && selectedContacts.size() > 0) {
            username = CloudFileHelper.joinContactNames(MsgForwardActivity.this, selectedContacts, "");
        }
        nameView.setText(username);

        // 没有消息类型时为多条消息转发
        if (TextUtils.isEmpty(forwardType) && contactInfo != null) {
            if (contactInfo.pageSize == NewBottomMultiButtons.Companion.getMergeForwardType()) {
                contentView.setText(getString(R.string.txt_merge_forawrd_multi_message_content)
                        + MessageSourceUtils.getSourceName(this, contactInfo.source));
            } else {
                contentView.setText(getString(R.string.txt_forawrd_multi_message_content, contactInfo.startIndex));
            }
            contentView.setVisibility(View.VISIBLE);
            return;
        }
        // Any type string not listed here falls through with every preview section left hidden.
        switch (forwardType) {
            case "video/mpeg":
                videoMessage = JsonUtils.fromJson(contentJson, VideoMessage.class);
                if (videoMessage != null) {
                    showVideo();
                }
                break;
            case "image/jpeg":
                showImage();
                break;
            case "image/gif":
                showExpression();
                break;

            case "text/namecard":
                showNameCard();
                break;

            case "text/share":
                showShareLink();
                break;
            case "text/imagetext":
            case "text/receipt":
            case "text/plain":
                showText(contentJson);
                break;
            // Only the data of the reply's inner content is previewed; a parse failure or a
            // missing content object shows nothing.
            case "text/reply":
                ReplyMessageBean replyMessageBean = ReplyMessageBean.parseJsonString(contentJson);
                if (replyMessageBean != null && replyMessageBean.getContent() != null) {
                    showText(replyMessageBean.getContent().getData());
                }
                break;
            case "text/longplain":
                showText(getLongText());
                break;
            case "text/actions":
                showRssLinks();
                break;
            // The message record is shown as its raw string, with no parsing or click action.
            case "text/messageRecord":
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(contentJson);
                break;

        }
    }

    /**
     * ContactSelectWithInfo carries the message in its generic fields: title holds the type,
     * subtitle the JSON and hint the file path. A missing extra leaves all three null.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            selectedContacts = (HashMap<String, String>) intent.getSerializableExtra("selected_contacts");
            contactInfo = intent.getParcelableExtra("contact_info");
            if (contactInfo != null) {
                contentJson = contactInfo.subtitle;
                forwardType = contactInfo.title;
                filePath = contactInfo.hint;
            }
        }
    }

    /**
     * Returns an empty string rather than null when parsing fails or the text is missing, so
     * showText always gets a value.
     */
    private String getLongText() {
        LongTextMessage mRichmessage = LongTextMessage.parseJsonString(contentJson);
        if ((mRichmessage != null) && (mRichmessage.text != null)) {
            return mRichmessage.text;
        }
        return "";
    }

    /**
     * A one-element list holding filePath; previewPhotos then finds it at index 0.
     */
    @NonNull
    private ArrayList<String> getImagePathList() {
        final ArrayList<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);
        return filePaths;
    }

    /**
     * Cancel returns RESULT_CANCELED with no data. Confirm first stores every recipient through
     * ChatDbUtils in the mapped step, and only then builds the result in the consumer, which is
     * observed on the main thread bound to this activity.
     */
    private void setupListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncTaskMgr.just(1)
                        .map(new AsyncTaskMgr.Mapper<Integer, Object>() {
                            @Override
                            public Object apply(Integer integer) {
                                Set<String> uids = selectedContacts.keySet();
                                for (String id : uids) {
                                    ForwardContact forward = new ForwardContact(id);
                                    ChatDbUtils.INSTANCE.insertForwardContact(forward);
                                }
                                return 0;
                            }
                        }).observeOnMainBound(MsgForwardActivity.this)
                        .subscribe(new AsyncTaskMgr.ConsumerCallback<Object>() {
                            @Override
                            public void onReceived(Object o) {
                                // The launching Intent itself is reused as the result Intent, so
                                // its original extras go back together with the new bundle.
                                Intent intent = getIntent();
                                Bundle bd = new Bundle();
                                bd.putSerializable("selected_contacts", selectedContacts);
                                if (contactInfo != null) {
                                    bd.putParcelable("selected_contacts_multi", contactInfo);
                                }
                                // The note is trimmed; a blank note adds no
                                // "selected_contacts_message" entry, and the caller receives only
                                // the contacts and the content description.
                                String forwardMessage = messageEdit.getText().toString().trim();
                                if (!TextUtils.isEmpty(forwardMessage)) {
                                    TextMessageEntity entity = new TextMessageEntity("text/plain", groupNumber);
                                    entity.setBody(forwardMessage);
                                    List<String> atNumbers = messageEdit.getAtNumList();
                                    String atNumStr = null;
                                    // Joins the mentioned numbers with commas and no trailing
                                    // separator, for example ["u1","u2","u3"] becomes "u1,u2,u3".
                                    // No mentions leaves atNumStr null, so no at-number is set on
                                    // the entity.
                                    StringBuilder sb = new StringBuilder();
                                    if (atNumbers != null && atNumbers.size() > 0) {
                                        int size = atNumbers.size();
                                        for (int i = 0; i < size; i++) {
                                            sb.append(atNumbers.get(i));
                                            if (i != size - 1) {
                                                sb.append(",");
                                            }
                                        }
                                        atNumStr = sb.toString();
                                    }
                                    if (!TextUtils.isEmpty(atNumStr)) {
                                        entity.setAtNumber(atNumStr);
                                    }
                                    bd.putParcelable("selected_contacts_message", entity);
                                }
                                intent.putExtras(bd);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
            }
        });
    }

    /**
     * Binds every view before initData and bindForwardContent touch them. The GIF view is built in
     * code and placed first in gifLayout. The reader layout stays hidden until showRssLinks runs.
     */
    private void initViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        contentView = (TextView) findViewById(R.id.tv_content);
        messageEdit = (EmojiconWithAtEditText) findViewById(R.id.et_forward_message);
        imageView = (ImageView) findViewById(R.id.imageview);
        videoView = (SightVideoDisplayView) findViewById(R.id.video_view);
        imageOrVideoLayout = (LinearLayout) findViewById(R.id.llyt_img_or_video);
        gifLayout = (LinearLayout) findViewById(R.id.gifLayout);

        shareLinkLayout = (LinearLayout) findViewById(R.id.llyt_share_link);
        shareContentView = (TextView) findViewById(R.id.share_content);
        shareImageView = (ImageView) findViewById(R.id.share_image);


        cancelView = (TextView) findViewById(R.id.tv_cancle);
        okView = (TextView) findViewById(R.id.tv_ok);
        readerLayout = (LinearLayout) findViewById(R.id.reader_layout);
        webpushLayout = (LinearLayout) findViewById(R.id.webpush_layout);

        readerLayout.setVisibility(View.GONE);
        try {
            gifImageView = GifUtils.createGifView(this);
            gifImageView.setVisibility(View.GONE);
            gifLayout.addView(gifImageView, 0);
        } catch (Exception e) {
            gifUnsupported = true;
        }
    }

    /**
     * Opens the photo preview on the entry that equals filePath, with imageView passed to the
     * preview launcher; a path missing from the list gives index -1.
     */
    private void previewPhotos(ArrayList<String> imagePaths) {
        int index = imagePaths.indexOf(filePath);
        PreviewPhotosActivity.startPreviewWithOriginal(this, imageView, imagePaths, null, index);
    }

    /**
     * The order matters: the views must exist before binding, and initData must fill the type,
     * JSON and contacts before bindForwardContent reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_msg_forward);
        initViews();
        initData();
        bindForwardContent();
        setupListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the system from finishing the screen, so the caller always
        // gets a result from the cancel or confirm handlers.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one row per link from four parallel lists: action, param, caption and icon URL. The
     * lists must all be the same non-empty length, or the method returns with the reader layout
     * visible but empty. The first row uses the top layout with a bold caption, the last uses the
     * bottom layout and the rest use the middle layout; with three links the rows are top, middle,
     * bottom, and a single link gets only the top layout.
     */
    public void showRssLinks() {
        readerLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout child;
        String raw = contentJson;
        RssLinksMessages linksmessages = JsonUtils.fromJson(raw, RssLinksMessages.class);
        if (null != linksmessages) {
            int count = linksmessages.getAction().size();
            if (count <= 0 || count != linksmessages.getParam().size() || count != linksmessages.getCaption().size() || count != linksmessages.getIconUrl().size()) {
                return;
            }
            readerLayout.setVisibility(View.VISIBLE);
            // Clearing old rows first keeps a repeated call from stacking duplicate entries.
            webpushLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                final String action = linksmessages.getAction().get(i);
                final String param = linksmessages.getParam().get(i);
                String caption = linksmessages.getCaption().get(i);
                String iconurl = linksmessages.getIconUrl().get(i);
                ImageView imag = null;
                String string = null;
                if (i == 0) {
                    child = (LinearLayout) inflater.inflate(R.layout.reader_app_item_top, webpushLayout, false);
                    imag = (ImageView) child.findViewById(R.id.news_top_picture);
                    string = caption;
                    TextView textview = (TextView) child.findViewById(R.id.news_top_tv);
                    textview.getPaint().setFakeBoldText(true);
                    if (textview != null) {
                        textview.setText(string);
                    }
                } else if (i == count - 1) {
                    child = (LinearLayout) inflater.inflate(R.layout.reader_app_item_bottom, webpushLayout, false);
                    imag = (ImageView) child.findViewById(R.id.news_bottom_picture);
                    string = caption;
                    TextView textview = (TextView) child.findViewById(R.id.news_bottom_tv);
                    if (textview != null) {
                        textview.setText(string);
                    }
                } else {
                    child = (LinearLayout) inflater.inflate(R.layout.reader_app_item_middle, webpushLayout, false);
                    if (child != null) {
                        imag = (ImageView) child.findViewById(R.id.news_middle_picture);
                        TextView textview = (TextView) child.findViewById(R.id.news_middle_tv);
                        string = caption;
                        if (textview != null) {
                            textview.setText(string);
                        }
                    }
                }

                webpushLayout.addView(child);
                // The icon is loaded after the row is added, using readerIconConfig, and is
                // skipped when the row has no picture view.
                if (null != imag) {
                    ImageLoadHelper.loadImage(MsgForwardActivity.this,imag,
                            iconurl, -1, AppConstants.readerIconConfig, false);
                }
                if (child != null) {
                    // Each row opens its own param in the web page through EduWebUtils; the
                    // captured final locals keep each listener tied to its row.
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EduWebUtils.startWithPost(MsgForwardActivity.this, param);
                        }
                    });
                }
            }
        }
    }

    /**
     * Handles the member picker opened by atWatcher. When both the name and the number extras are
     * empty, the picker returned a list of members; each is inserted, with true passed only for
     * the first one. Otherwise the single returned member is inserted with true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SELECT_MEMBER) { //@群成员返回
            if (resultCode == RESULT_OK && data != null) {
                String memberName = data.getStringExtra("group_member_name");
                String memberNum = data.getStringExtra("group_member_num");
                if (TextUtils.isEmpty(memberName) && TextUtils.isEmpty(memberNum)) {// all
                    ArrayList<GroupMember> members = data.getParcelableArrayListExtra("key_select_member");
                    if (members != null) {
                        for (int i = 0; i < members.size(); i++) {
                            GroupMember member = members.get(i);
                            messageEdit.insertAtMember(member.getUserName(), member.getDisplayName(), i == 0);
                        }
                    }
                } else {
                    messageEdit.insertAtMember(memberNum, memberName, true);
                }
            }
            // Runs whether the pick succeeded or was cancelled. The keyboard is shown 100 ms
            // later, through a posted Runnable, after the returned screen has settled.
            messageEdit.requestFocus();
            messageEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodHelper.showSoftInput(MsgForwardActivity.this, messageEdit);
                }
            }, 100);
        }
    }

    /**
     * Static accessors that give outside callers the activity's private state. This one returns
     * the live map as a raw HashMap, so changes made through it affect the result sent on confirm.
     */
    public static HashMap getSelectedContacts(MsgForwardActivity activity) {
        return activity.selectedContacts;
    }

    /**
     * Returns the descriptor read in initData, which may be null when the launch extra was
     * missing.
     */
    public static ContactSelectWithInfo getContactInfo(MsgForwardActivity activity) {
        return activity.contactInfo;
    }

    /**
     * Gives outside callers the note box, including its @-mention list.
     */
    public static EmojiconWithAtEditText getMessageEdit(MsgForwardActivity activity) {
        return activity.messageEdit;
    }

    /**
     * Delegates to previewPhotos, so the preview opens on the index of filePath in the given list.
     */
    public static void openPreview(MsgForwardActivity activity, ArrayList list) {
        activity.previewPhotos(list);
    }
}
