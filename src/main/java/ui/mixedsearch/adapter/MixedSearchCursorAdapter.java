/*
 * Binds each row of a search-result Cursor into the mixed_search_inner_item layout, filling it in
 * one of three ways picked by the SearchArea fixed at construction: cloud files, message records,
 * or contact-style rows read from EduContacts columns. newView inflates the row and caches its
 * child views as tags keyed by their own ids, and bindView reads those same ids back, so the two
 * id sets must stay in step. For message records, a non-empty username makes each row show a
 * message body, while without one each row carries a message_count and rows above one show a count
 * instead of text. The keyword in constraint is highlighted last, in the subject, the description
 * or both, depending on the area.
 */
package ui.mixedsearch.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.DiskListFile;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.search.MixedSearchResult;
import com.daldaren.yuntongxun.sdk.ui.messages.search.SearchArea;

import app.circleimage.CloudFileUtils;
import app.circleimage.CloudFileHelper;
import app.common.highlight.KeywordHighlighter;
import app.common.image.ImageLoadUtils;
import app.common.util.DescriptionHelper;
import app.util.FileUtils;
import app.util.MessageTextUtils;

/**
 * 统一搜索显示结果每一项，基于Cursor绑定数据
 */
public class MixedSearchCursorAdapter extends CursorAdapter {

    /**
     * Also passed to the avatar loaders and contact lookups inside bindView.
     */
    public final Context context;

    /**
     * The search keyword, used both for the contains() checks that pick the preview text and for
     * the final highlighting.
     */
    public final String constraint;

    /**
     * When non-empty, message-record rows are bound with their own body and mime type rather than
     * as summaries with a message_count.
     */
    public final String username;

    public final LayoutInflater inflater;

    /**
     * Fixed for the adapter's life, so every row takes the same branch in bindView.
     */
    public final SearchArea area;

    public MixedSearchCursorAdapter(Context context, SearchArea area, String query,
                                    String username) {
        // CursorAdapter starts with no cursor and autoRequery set; rows appear only once a cursor
        // is supplied later.
        super(context, null, true);
        this.constraint = query;
        this.username = username;
        this.area = area;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // These come from the keyed tags set in newView, not from findViewById, so binding does no
        // view lookups.
        TextView subjectView = (TextView) view.getTag(R.id.subject);
        TextView descView = (TextView) view.getTag(R.id.desc);
        TextView sizeView = (TextView) view.getTag(R.id.size);
        ImageView iconView = (ImageView) view.getTag(R.id.image);
        TextView labelView = (TextView) view.getTag(R.id.label);
        TextView statusView = (TextView) view.getTag(R.id.status);

        if (area == SearchArea.CLOUDFILE) {
            // A null result leaves the row with whatever a previous bind put there.
            DiskListFile.Response file = MixedSearchResult.getCloudFile(cursor);
            if(file != null){
                // Type 2 loads a round image from the file URL; every other type gets a static
                // icon chosen from the suffix of the display name.
                if (file.getType() == 2) {
                    ImageLoadUtils.loadCircleImage(context, iconView, file.getUrl(context));
                } else {
                    iconView.setImageResource(CloudFileHelper.getFileIconRes(FileUtils.getFileSuffix(file.getDisplayName(context))));
                }

                subjectView.setText(file.getDisplayName(context));
                sizeView.setVisibility(View.VISIBLE);
                sizeView.setText(file.getDescription(context));
                descView.setVisibility(View.VISIBLE);
                // Size 10 is in sp, the unit the float overload of setTextSize uses.
                descView.setTextSize(10);
                descView.setText(file.getFrom(context));

                // Hiding the label when there is no tag name stops a recycled row from showing the
                // previous file's tag.
                if (TextUtils.isEmpty(file.getFileTagName())) {
                    labelView.setVisibility(View.GONE);
                } else {
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setText(file.getFileTagName());
                }

                // The status view appears only when CloudFileUtils finds a local copy for this URL
                // and display name.
                statusView.setVisibility(CloudFileUtils.hasLocalFile(file.getUrl(context), file.getDisplayName(context)) ? View.VISIBLE : View.GONE);
            }
        } else if (area == SearchArea.MESSAGE_RECORD) {
            if (!TextUtils.isEmpty(username)) {
                String from = MixedSearchResult.getString(cursor, "username");
                String body = MixedSearchResult.getString(cursor, "body");
                String mime = MixedSearchResult.getString(cursor, "mime_type");
                //判断内容中是否包含匹配到的字段，不包含取出替换的描述作为显示内容
                if (!body.contains(constraint)) {
                    if ("text/plain".equals(mime)) {
                        body = MixedSearchResult.getString(cursor,
                                "url_content");
                    } else if ("text/reply".equals(mime)) {
                        body = MixedSearchResult.getString(cursor,
                                "url_content");
                    }
                }
                // Share messages are always reformatted through HttpMessageUtils with the sender,
                // whether or not the body matched.
                if ("text/share".equals(mime)) {
                    body = HttpMessageUtils.formatMessageBody(mime, body,
                            MyApplication.getApp().getContext().getResources(),
                            100, from, true);
                }
                // A sender equal to the active profile's username gets the txt_my_pc string and
                // MY_PC_AVATAR instead of a contact lookup.
                if (SipProfile.getActiveProfileUsername().equals(from)) {
                    subjectView.setText(R.string.txt_my_pc);
                    ContactsAsyncHelper.loadAvatarResource(context, iconView,
                            ContactsAsyncHelper.MY_PC_AVATAR);
                } else {
                    CallerInfo info = CallerInfo.getCallerInfoFromSipUri(context,
                            from, 0, true, true);
                    // 优先显示联系的姓名
                    if (info != null) {
                        subjectView.setText(info.name);
                    } else {
                        // Clearing the subject when no contact is found keeps a recycled row from
                        // showing an earlier name; the avatar loader still runs with the null
                        // info.
                        subjectView.setText(null);
                    }
                    // 加载头像
                    ContactsAsyncHelper.loadCallerAvatar(context, iconView, info);
                }
                // 显示匹配的预览信息
                MessageTextUtils.getInstance().setDescriptionText(descView, body,
                        mime, constraint);
            } else {
                // Summary rows read url_content up front and carry message_count, which decides
                // between a preview and a count.
                String from = MixedSearchResult.getString(cursor, "username");
                String body = MixedSearchResult.getString(cursor, "body");
                String type = MixedSearchResult.getString(cursor, "mime_type");
                String extra1 = MixedSearchResult.getString(cursor, "url_content");
                String messageCount = MixedSearchResult.getString(cursor,
                        "message_count");

                if (SipProfile.getActiveProfileUsername().equals(from)) {
                    subjectView.setText(R.string.txt_my_pc);
                    ContactsAsyncHelper.loadAvatarResource(context, iconView,
                            ContactsAsyncHelper.MY_PC_AVATAR);
                } else {
                    CallerInfo info = CallerInfo.getCallerInfoFromSipUri(context,
                            from, 0, true, true);
                    // 优先显示联系的姓名
                    if (info != null) {
                        subjectView.setText(info.name);
                    } else {
                        subjectView.setText(null);
                    }
                    // 加载头像
                    ContactsAsyncHelper.loadCallerAvatar(context, iconView, info);
                }

                // With message_count "1" or "0" the matched text is shown; with "5", the
                // mixed_search_number_message_record format string is filled with 5.
                int count = Integer.parseInt(messageCount);
                if (count <= 1) {
                    // text/plain switches to url_content whenever the body lacks the keyword,
                    // while text/reply also requires url_content to be non-empty.
                    String matchValue = body;
                    // 显示匹配的信息，默认显示正文
                    if ("text/plain".equals(type) && !body.contains(constraint)) {
                        matchValue = extra1;
                    } else if ("text/reply".equals(type)
                        && !body.contains(constraint)
                        && !TextUtils.isEmpty(extra1)) {
                        matchValue = extra1;
                    }
                    MessageTextUtils.getInstance().setDescriptionText(descView, matchValue,
                            type, constraint);
                } else {
                    // 显示多条消息的信息
                    String number = context
                        .getString(R.string.mixed_search_number_message_record);
                    // String.format uses the default locale to fill the count into the resource
                    // string.
                    number = String.format(number, count);
                    descView.setText(number);
                }
            }
        } else {
            // Every other area, such as contacts and groups, reads EduContacts columns; DATA2
            // supplies the photo id for the avatar and GROUP_TAG is shown after the number.
            String displayName = MixedSearchResult.getString(cursor,
                    EduContacts.EDU_CONTACTS_DISPLAY_NAME);
            String number = MixedSearchResult.getString(cursor,
                    EduContacts.EDU_CONTACTS_NUMBER);
            String photoId = MixedSearchResult.getString(cursor,
                    EduContacts.EDU_CONTACTS_DATA2);
            String contactName = MixedSearchResult.getString(cursor,
                    EduContacts.EDU_CONTACTS_GROUP_TAG);
            // 绑定头像
            ContactsAsyncHelper.loadContactAvatar(context, number, iconView, photoId);
            // 绑定姓名
            if (!DescriptionHelper.bindDescription(context, subjectView, number)) {
                // The display name is used only when bindDescription returns false for this
                // number.
                subjectView.setText(displayName);
            }
            if(area == SearchArea.GROUP){
                descView.setVisibility(View.GONE);
            }else {
                // A number "1001" with contact name "Sales" shows as "1001 Sales".
                descView.setText(number + " " + contactName);
            }
        }

        // 关键字高亮
        if (constraint != null) {
            // This runs after every text has been set in the branches above, so it covers the
            // final subject and description.
            if(area == SearchArea.GROUP || area == SearchArea.PUBLIC_ACCOUNT || area == SearchArea.CLOUDFILE){
                KeywordHighlighter.highlight(constraint, subjectView);
            } else if (area == SearchArea.CONTACTS) {
                KeywordHighlighter.highlight(constraint, subjectView);
                KeywordHighlighter.highlight(constraint, descView);
            } else if ((area == SearchArea.MESSAGE_RECORD)) {
                KeywordHighlighter.highlight(constraint, descView);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with no parent; each child is stored under its own id as a tag, matching the
        // ids bindView reads.
        View view = inflater.inflate(R.layout.mixed_search_inner_item, null);
        view.setTag(R.id.image, view.findViewById(R.id.image));
        view.setTag(R.id.subject, view.findViewById(R.id.subject));
        view.setTag(R.id.size, view.findViewById(R.id.size));
        view.setTag(R.id.desc, view.findViewById(R.id.desc));
        view.setTag(R.id.label, view.findViewById(R.id.label));
        view.setTag(R.id.status, view.findViewById(R.id.status));
        return view;
    }

}
