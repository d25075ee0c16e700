/*
 * Backs a list of prebuilt MixedSearchResult items for one SearchArea, showing no more rows than
 * that area's maxCount. getView reuses or inflates the row, caches its child views as keyed tags,
 * stores the result itself as the row's plain tag, then dispatches by area to a bind method. Each
 * bind method fills the row through bindItemContent and attaches one of the click listeners, and
 * every listener reads the result back from the clicked view's tag, so getView must set that tag
 * before binding. For message records the result's fields carry other data: subject holds the
 * sender or session, groupTag the message count as a string, imageUrl the message type as a
 * string, and desc the preview text. The search keyword is highlighted at the end of each bind
 * according to the area.
 */
package ui.mixedsearch.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.ARouterConstants;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.messages.UserPersonalInfoActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.search.MixedSearchActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.search.MixedSearchMoreResultActivity;
import com.daldaren.yuntongxun.sdk.ui.messages.search.MixedSearchResult;
import com.daldaren.yuntongxun.sdk.ui.messages.search.SearchArea;

import app.circleimage.CloudFileUtils;
import app.circleimage.CloudFileHelper;
import app.common.highlight.KeywordHighlighter;
import app.common.image.ImageLoadUtils;
import app.common.util.DescriptionHelper;
import app.util.FileUtils;
import app.util.MessageTextUtils;

import java.util.List;

/**
 * 统一搜索显示结果每一项
 */
public class MixedSearchInnerAdapter extends BaseAdapter {

    private static final String TAG = "MixedSearchInnerAdapter";

    public final Context context;

    /**
     * May be null, in which case getCount is 0 and getItem returns null.
     */
    public final List<MixedSearchResult> dataList;

    public final LayoutInflater inflater;

    public final SearchArea area;

    public final String constraint;

    /**
     * Shared by contact, group and public-account rows, and branches on area itself; an empty
     * username does nothing.
     */
    public View.OnClickListener contactClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MixedSearchResult msr = (MixedSearchResult) v.getTag();
            if (msr != null) {
                String fullName = msr.username;
                String tag = msr.tag;
                if (!TextUtils.isEmpty(fullName)) {
                    // A contact without a tag opens the profile, and one with a tag opens the
                    // message screen.
                    if (area == SearchArea.CONTACTS) {
                        if (TextUtils.isEmpty(tag)) {
                            MessageModuleUtils.openProfile(fullName);
                        }else{
                            HttpMessageUtils.openMessageActivity(context, fullName, null);
                        }
                    } else if (area == SearchArea.GROUP) {
                        HttpMessageUtils.openMessageActivity(context, fullName, null);
                    }else if(area == SearchArea.PUBLIC_ACCOUNT){
                        MessageModuleUtils.openProfile(fullName);
                    }
                }
            }
        }
    };

    /**
     * Only rows bound through bindPersonInfoView carry this listener; the result's desc is passed
     * as the contactPhoto extra, together with key_from_local set to true.
     */
    public View.OnClickListener personInfoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MixedSearchResult msr = (MixedSearchResult) v.getTag();
            if (msr != null) {
                String photoId = msr.desc;
                Intent intent = new Intent(context, UserPersonalInfoActivity.class);
                intent.putExtra("contactPhoto", photoId);
                intent.putExtra("key_from_local", true);
                context.startActivity(intent);
            }
        }
    };

    /**
     * Reads the message-record field reuse: imageUrl parsed as the message type, subject as the
     * session, and groupTag as the count.
     */
    public View.OnClickListener moreResultsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MixedSearchResult msr = (MixedSearchResult) v.getTag();
            if (msr != null) {
                String type = msr.imageUrl;
                String session = msr.subject;
                int count = Integer.parseInt(msr.groupTag);
                if (!TextUtils.isEmpty(session)) {
                    // A count of exactly 1 hides the soft keyboard when the host is
                    // MixedSearchActivity, then opens that chat; any other count, 0 included,
                    // opens the more-results screen, for example groupTag "3" launches it with
                    // this area, keyword and session.
                    if (count == 1) {
                        // 只有一条数据时跳转到聊天界面
                        if(context instanceof MixedSearchActivity){
                            ((MixedSearchActivity)context).hiddenSoft();
                        }
                        HttpMessageUtils.gotoMessagePage(context, session, Integer.parseInt(type));
                    } else {
                        // 多条数据跳转显示更多消息记录层
                        MixedSearchMoreResultActivity.launchWithUsername(context, area,
                                constraint, session);
                    }
                }
            }
        }
    };

    /**
     * Hands the whole result to the net-disk file detail screen, with the CLOUD entrance constant.
     */
    public View.OnClickListener cloudFileClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MixedSearchResult msr = (MixedSearchResult) v.getTag();
            if (msr != null) {
                Disk.goToNetDiskfileDetailActivity(msr, ARouterConstants.Entrance.CLOUD);
            }
        }
    };

    /**
     * The keyword and area are fixed here; the list is kept by reference, not copied.
     */
    public MixedSearchInnerAdapter(Context context, List<MixedSearchResult> dataList, SearchArea area,
                                   String constraint) {
        this.context = context;
        this.dataList = dataList;
        this.area = area;
        this.constraint = constraint;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (dataList != null) {
            int size = dataList.size();
            int display = area.maxCount;
            // Caps rows at the area's limit: 12 results with maxCount 3 give 3, and 2 results give
            // 2.
            return size > display ? display : size;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions never reach past getCount, which stays within the list size, so get() stays in
        // range.
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows inflate and cache their children; recycled rows keep the keyed tags set
        // here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mixed_search_inner_item, null);
            convertView.setTag(R.id.image, convertView.findViewById(R.id.image));
            convertView.setTag(R.id.subject, convertView.findViewById(R.id.subject));
            convertView.setTag(R.id.label, convertView.findViewById(R.id.label));
            convertView.setTag(R.id.desc, convertView.findViewById(R.id.desc));
            convertView.setTag(R.id.size, convertView.findViewById(R.id.size));
            convertView.setTag(R.id.status, convertView.findViewById(R.id.status));
        }

        MixedSearchResult msr = (MixedSearchResult) getItem(position);
        if (msr != null) {
            // The untagged setTag coexists with the id-keyed tags and is what every click listener
            // reads back.
            convertView.setTag(msr);
            // Areas outside these five leave the row with its earlier content and click listener.
            switch (area) {
                case CONTACTS:
                    bindContactView(convertView, msr);
                    break;
                case GROUP:
                    bindGroupView(convertView, msr);
                    break;
                case PUBLIC_ACCOUNT:
                    bindPublicAccountView(convertView, msr);
                    break;
                case MESSAGE_RECORD:
                    bindMessageRecordView(convertView, msr);
                    break;
                case CLOUDFILE:
                    bindCloudFileView(convertView, msr);
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    /**
     * 绑定联系人视图
     */
    public void bindContactView(View view, MixedSearchResult msr) {
        // Identical to the group and public-account variants; contactClickListener tells them
        // apart by area at click time.
        bindItemContent(view, msr);
        // 绑定点击事件
        view.setOnClickListener(contactClickListener);
    }

    public void bindGroupView(View view, MixedSearchResult msr){
        bindItemContent(view, msr);
        // 绑定点击事件
        view.setOnClickListener(contactClickListener);
    }

    public void bindPublicAccountView(View view, MixedSearchResult msr){
        bindItemContent(view, msr);
        // 绑定点击事件
        view.setOnClickListener(contactClickListener);
    }

    /**
     * 绑定个人信息视图
     */
    public void bindPersonInfoView(View view, MixedSearchResult msr) {
        // Not reached from getView's switch; callers must invoke it directly to get the
        // personal-info click.
        bindItemContent(view, msr);
        // 绑定点击事件
        view.setOnClickListener(personInfoClickListener);
    }

    /**
     * 绑定消息记录视图
     */
    public void bindMessageRecordView(View view, MixedSearchResult msr) {
        bindItemContent(view, msr);
        // 绑定点击事件
        view.setOnClickListener(moreResultsClickListener);
    }

    /**
     * 绑定云文件视图
     */
    public void bindCloudFileView(View view, MixedSearchResult msr) {
        bindItemContent(view, msr);
        // 绑定点击事件
        view.setOnClickListener(cloudFileClickListener);
    }

    /**
     * 统一绑定数据，外层区分View是因要绑定点击事件不同
     */
    public void bindItemContent(View view, MixedSearchResult msr) {
        // Returning early here leaves the row with its recycled content.
        if (view == null || msr == null) {
            return;
        }
        TextView labelView = (TextView) view.getTag(R.id.label);
        TextView statusView = (TextView) view.getTag(R.id.status);
        TextView subjectView = (TextView) view.getTag(R.id.subject);
        TextView sizeView = (TextView) view.getTag(R.id.size);
        TextView descView = (TextView) view.getTag(R.id.desc);
        ImageView iconView = (ImageView) view.getTag(R.id.image);

        // 默认值。
        descView.setTextSize(14);
        // Together with the 14 sp text size set just before, these defaults undo what a recycled
        // cloud-file row left behind; the cloud branch turns them back on.
        sizeView.setVisibility(View.GONE);
        labelView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        if (area != SearchArea.MESSAGE_RECORD) {
            if(area == SearchArea.CLOUDFILE){
                // The result resolves name, description, source and URL with the context, the same
                // way the cursor adapter's file response does.
                subjectView.setText(msr.getDisplayName(context));
                sizeView.setVisibility(View.VISIBLE);
                sizeView.setText(msr.getDescription(context));
                descView.setVisibility(View.VISIBLE);
                descView.setTextSize(10);
                descView.setText(msr.getFrom(context));

                if (TextUtils.isEmpty(msr.getFileTagName())) {
                    labelView.setVisibility(View.GONE);
                }else {
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setText(msr.getFileTagName());
                }
                statusView.setVisibility(CloudFileUtils.hasLocalFile(msr.getUrl(context), msr.getDisplayName(context)) ? View.VISIBLE : View.GONE);

                // Type 2 loads a round image from the URL; any other type uses the icon for the
                // display name's suffix.
                if(msr.type == 2){
                    ImageLoadUtils.loadCircleImage(context,iconView,msr.getUrl(context));
                }else {
                    iconView.setImageResource(CloudFileHelper.getFileIconRes(FileUtils.getFileSuffix(msr.getDisplayName(context))));
                }
            }else {
                // 绑定数据
                ContactsAsyncHelper.loadContactAvatar(context, msr.username, iconView, msr.headUrl);
                // The display name is set directly only when bindDescription returns false.
                if (!DescriptionHelper.bindDescription(context, subjectView, msr.displayName)) {
                    subjectView.setText(msr.displayName);
                }

                // Groups and public accounts hide the description; contacts show the username,
                // followed by the tag when present, for example "1001 Sales" or just "1001".
                if(area == SearchArea.GROUP || area == SearchArea.PUBLIC_ACCOUNT){
                    descView.setVisibility(View.GONE);
                }else {
                    descView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(msr.tag)) {
                        descView.setText(msr.username);
                    } else {
                        descView.setText(msr.username + " " + msr.tag);
                    }
                }
            }
        } else {
            // For message records, subject holds the sender, which is checked against the active
            // profile username.
            String from = msr.subject;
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
                    // Unlike the cursor adapter, an unknown sender shows the raw sender string
                    // instead of a blank subject.
                    subjectView.setText(from);
                }
                // 加载头像
                ContactsAsyncHelper.loadCallerAvatar(context, iconView, info);
            }

            // groupTag holds the message count as text; "1" or "0" shows the desc preview with its
            // mime type, while "4" fills the count format string with 4.
            int count = Integer.parseInt(msr.groupTag);

            if (count <= 1) {
                // 显示匹配的信息
                descView.setVisibility(View.VISIBLE);
                MessageTextUtils.getInstance().setDescriptionText(descView,
                        msr.desc, msr.mimeType, constraint);
            } else {
                // 显示多条消息的信息
                descView.setVisibility(View.VISIBLE);
                String number = context.getString(R.string.mixed_search_number_message_record);
                number = String.format(number, count);
                descView.setText(number);
            }
        }

        // 按搜索区域高亮关键字
        if (constraint != null) {
            // Runs last, so it applies to the text just set: the subject for groups, public
            // accounts and cloud files, both views for contacts, and only the description for
            // message records.
            if (area == SearchArea.GROUP || area == SearchArea.PUBLIC_ACCOUNT || area == SearchArea.CLOUDFILE) {
                KeywordHighlighter.highlight(constraint, subjectView);
            } else if (area == SearchArea.CONTACTS) {
                KeywordHighlighter.highlight(constraint, subjectView);
                KeywordHighlighter.highlight(constraint, descView);
            } else if ((area == SearchArea.MESSAGE_RECORD)) {
                KeywordHighlighter.highlight(constraint, descView);
            }
        }
    }
}
