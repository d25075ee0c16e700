/*
 * Lists class groups, broadcast lists and contacts from EduContacts in one cursor-backed list.
 * Each row's header, separator, number line and default avatar follow from the row's type and from
 * whether the cursor carries the description and group-tag columns. With both columns, type 1 and
 * 3 rows act as section headings, and contacts are grouped under their group tag by comparing each
 * row with the row before it. Without them, every row is drawn flat with its number.
 * setSelectedText keeps a lowercase keyword for highlighting and starts the adapter filter, whose
 * runQueryOnBackgroundThread queries the database and retargets the AlphabetIndexer that the
 * SectionIndexer methods read.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.daldaren.basicres.widgets.GroupTypeTextView;
import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.utils.QuickAlphabeticBar;

import app.common.util.DescriptionHelper;
import app.util.AppLog;
import app.util.DensityUtils;
import app.util.DeviceUtils;
import ui.mixedsearch.adapter.SqlLikeEscaper;
import app.common.highlight.KeywordHighlighter;
import app.common.search.SortKeyViewHelper;

/**
 *　＠desc：　班级群 联系人
 */

public class EduContactsAndGroupAdapter extends CursorAdapter implements SectionIndexer{

    private static final String THIS_FILE = "EduContactsAndGroupAdapter";

    private String currentFilter = "";
    private AlphabetIndexer alphaIndexer;
    private QuickAlphabeticBar mQuickAlphabeticBar;
    private SipProfile mAccount;
    private Context mContext;
    /**
     * Set on every query run to whether a non-empty keyword was given.
     */
    private boolean hasConstraint;
    private boolean isShowCheckBox;
    /**
     * The widest the name may be: screen width minus 89dp, computed once at construction; group
     * rows that show a type badge narrow it further.
     */
    private int maxWidth;

    public EduContactsAndGroupAdapter(Context context, Cursor c, boolean isShowCheckBox) {
        super(context, c,false);
        mContext = context;
        this.isShowCheckBox = isShowCheckBox;
        maxWidth = DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(context, 89);
    }

    /**
     * Without the flag argument, isShowCheckBox stays false and checkboxes are hidden.
     */
    public EduContactsAndGroupAdapter(Context context, Cursor c) {
        super(context, c,false);
        mContext = context;
        maxWidth = DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(context, 89);
    }

    public void setAccount(SipProfile mSipProfile) {
        this.mAccount = mSipProfile;
    }

    /**
     * This sets the alpha-scroll overlay.
     */
    public void setAlphaIndexer() {
        if (mQuickAlphabeticBar != null) {
            mQuickAlphabeticBar.setIndexer(this);
        }
    }

    public void setQuickAlphabeticBar(QuickAlphabeticBar quickAlphabeticBar) {
        this.mQuickAlphabeticBar = quickAlphabeticBar;
    }

    /**
     *
     * @param view
     * @param context
     * @param cursor
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String displayName = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME));
        String phoneNumber = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER));
        String contactPhotoURL = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DATA2));
        long contactPhotoLastUpdateTime = cursor.getLong(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NAME_LAST_UPDATE_TIME));

        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView numberView = (TextView) view.findViewById(R.id.number);
        // Only group numbers touch the badge and the name width.
        if(EduContacts.isGroup(phoneNumber)){
            GroupTypeTextView groupTypeTextView = (GroupTypeTextView)view.findViewById(R.id.tv_group_type);
            // The badge is chosen from the create-type column; when it is shown, the name width
            // drops by the group_official_width amount so name and badge share the line, otherwise
            // the full maxWidth applies.
            if(groupTypeTextView.showGroupType(cursor.getInt(cursor.getColumnIndex(EduContacts.EDU_GROUP_CREATE_TYPE)))){
                nameView.setMaxWidth(maxWidth - DensityUtils.dpToPx(context, R.dimen.group_official_width));
            }else{
                nameView.setMaxWidth(maxWidth);
            }
        }
        LinearLayout numberLabel = (LinearLayout) view.findViewById(R.id.number_label);
        ImageView photoView = (ImageView) view.findViewById(R.id.contact_photo);//头像
        CheckBox mCheckBox = (CheckBox)view.findViewById(R.id.contact_ckbox);//多选框
        //取出type和groupType
        int type = cursor.getInt(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_TYPE));
        int groupType = cursor.getInt(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_GROUP_TYPE));
        String sortKeyPrimary =  cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_SORT_KEY_PRIMARY));

        // A description found for the number replaces the display name as the shown name, and the
        // display name is used only when that description is empty.
        String pingyin = DescriptionHelper.getDescription(context, phoneNumber);
        if(!TextUtils.isEmpty(pingyin)){
            nameView.setText(pingyin);
        }else{
            //姓名
            nameView.setText(displayName);
        }
        //电话
        numberView.setText(phoneNumber);

        // The number is the row view's plain tag; type and group type are stored under the
        // number_label and name ids for code that colours those texts.
        view.setTag(phoneNumber);
        //设置holderView的type 类型，号码字体颜色的时候会用到
        view.setTag(R.id.number_label, type);

        //由于名称也会设置字体颜色
        view.setTag(R.id.name, groupType);

        //多选
        mCheckBox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);

        // The highlight is applied after the texts are set, to name and number alike.
        KeywordHighlighter.highlight(currentFilter, (TextView) view.findViewById(R.id.name));
        KeywordHighlighter.highlight(currentFilter, (TextView) view.findViewById(R.id.number));

        //头部拼音栏
        int defaultPhoto = R.drawable.ic_contact_picture_holo_dark;
        RelativeLayout alphaLayout = (RelativeLayout) view.findViewById(R.id.alpha_layout);
        TextView alphaTextView = (TextView) view.findViewById(R.id.alpha);
        TextView separatorTv = (TextView) view.findViewById(R.id.setting_separator);
        ImageView moreIv = (ImageView) view.findViewById(R.id.more);
        TextView sortKeyPrimaryNameTextView = (TextView) view.findViewById(R.id.contact_name_sort_key);
        //排序名称默认隐藏
        sortKeyPrimaryNameTextView.setVisibility(View.GONE);

        // Both indexes are -1 when the cursor lacks these columns, which selects the flat layout
        // below.
        int descIndex = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DECS);
        int tagIndex = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_GROUP_TAG);

        // Flat layout: no header, separator or more icon, the number line always visible, and the
        // default avatar chosen by type alone; any type other than 1 to 4 keeps
        // ic_contact_picture_holo_dark.
        if(descIndex < 0 || tagIndex < 0){
            separatorTv.setVisibility(View.GONE);
            moreIv.setVisibility(View.GONE);
            alphaLayout.setVisibility(View.GONE);//分组布局
            numberLabel.setVisibility(View.VISIBLE);//需要显示号码栏

            switch (type) {
                case 1:
                    defaultPhoto = R.drawable.avatar_dotline_add_bg_pressed;
                    break;
                case 2:
                    defaultPhoto = R.drawable.group;
                    break;
                case 3:
                    defaultPhoto = R.drawable.avatar_dotline_add_bg_pressed;
                    break;
                case 4:
                    defaultPhoto = R.drawable.mass;
                    break;
            }
        }else{
            // In the sectioned layout, the description column holds the heading text shown on type
            // 1 and 3 rows.
            String sortKey = cursor.getString(descIndex);
            // Types 1 and 3 are heading rows with a separator title, the description as header and
            // the more icon; types 2 and 4 are plain rows with no header or number; any other type
            // is a contact.
            if (type == 1) {
                defaultPhoto = R.drawable.add_group_mass_bg;
                // The separator title for type 1 comes from PageContentConfig with my_group and
                // the group layout key, while type 3 uses the fixed my_mass string.
                separatorTv.setText(PageContentConfig.Companion.getContentText(context, R.string.my_group, PageContentConfig.getGroupLayoutKey()));
                numberLabel.setVisibility(View.GONE);//屏蔽掉号码栏
                alphaLayout.setVisibility(View.VISIBLE);//显示分组布局
                alphaTextView.setText(sortKey);
                moreIv.setVisibility(View.VISIBLE);
                separatorTv.setVisibility(View.VISIBLE);//显示分割线
            } else if (type == 2) {
                defaultPhoto = R.drawable.group;
                numberLabel.setVisibility(View.GONE);//屏蔽掉号码栏
                alphaLayout.setVisibility(View.GONE);//隐藏分组布局
                moreIv.setVisibility(View.GONE);
                separatorTv.setVisibility(View.GONE);//隐藏分割线
            } else if (type == 3) {//群发
                defaultPhoto = R.drawable.add_group_mass_bg;
                separatorTv.setText(R.string.my_mass);
                numberLabel.setVisibility(View.GONE);//屏蔽掉号码栏
                alphaLayout.setVisibility(View.VISIBLE);//显示分组布局
                alphaTextView.setText(sortKey);
                moreIv.setVisibility(View.VISIBLE);
                separatorTv.setVisibility(View.VISIBLE);//显示分割线
            } else if (type == 4) {
                defaultPhoto = R.drawable.mass;
                numberLabel.setVisibility(View.GONE);//屏蔽掉号码栏
                alphaLayout.setVisibility(View.GONE);//隐藏分组布局
                moreIv.setVisibility(View.GONE);
                separatorTv.setVisibility(View.GONE);//隐藏分割线
            } else {
                // Public accounts hide the number line, and every other contact shows it.
                if(groupType == EduContacts.EDU_CONTACTS_GROUP_TYPE_PUBLIC_ACCOUNT){
                    numberLabel.setVisibility(View.GONE);//公众号不显示号码
                }else{
                    numberLabel.setVisibility(View.VISIBLE);//显示号码提示栏
                }
                //按分组标签进行分组
                String tag = cursor.getString(tagIndex);
                String previousLetter = "";
                boolean isFirstLetter = false;// 第一条数据
                // Peeking moves the shared cursor, so it must be moved back before
                // SortKeyViewHelper and the photo load read it. On row 0, a failed moveToPrevious
                // leaves the cursor before the first row, which is why moveToNext is needed in
                // both branches.
                if(cursor.moveToPrevious()){
                    //不是第一条数据
                    previousLetter = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_GROUP_TAG));
                    cursor.moveToNext();
                }else{
                    //第一条数据
                    isFirstLetter = true;
                    cursor.moveToNext();
                }
                // Null and empty tags both become '' so that they compare equal. Example: tags '',
                // null, 'Math' give headers only on row 0 (with the no_group text) and row 2.
                if(TextUtils.isEmpty(tag)){
                    tag = "";
                }
                if(TextUtils.isEmpty(previousLetter)){
                    previousLetter = "";
                }
                // The first row always opens a group; an empty tag is labelled with the no_group
                // string.
                if (isFirstLetter) {
                    alphaLayout.setVisibility(View.VISIBLE);
                    alphaTextView.setText(TextUtils.isEmpty(tag)?mContext.getResources().getString(R.string.no_group):tag);
                } else if (previousLetter.equals(tag)) {
                    alphaLayout.setVisibility(View.GONE);
                } else {
                    alphaLayout.setVisibility(View.VISIBLE);
                    alphaTextView.setText(TextUtils.isEmpty(tag)?mContext.getResources().getString(R.string.no_group):tag);
                }
                //排序名称
                SortKeyViewHelper.getInstance().bindSortKey(mContext, cursor, sortKeyPrimary, sortKeyPrimaryNameTextView);
            }
        }

        //加载缩略图
        ContactsAsyncHelper.loadContactPhoto(mContext, photoView, phoneNumber, displayName, contactPhotoURL, mAccount, descIndex >= 0 && tagIndex >= 0, false, defaultPhoto);
    }

    @Override
    public int getPositionForSection(int section) {
        // Indexer failures are logged and mapped to 0, which is also the answer before any indexer
        // exists.
        if (alphaIndexer != null) {
            try {
                return alphaIndexer.getPositionForSection(section);
            } catch (Exception e) {
                AppLog.errorWithTrace(THIS_FILE, "", e);
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (alphaIndexer != null) {
            try {
                return alphaIndexer.getSectionForPosition(position);
            } catch (Exception e) {
                AppLog.errorWithTrace(THIS_FILE, "", e);
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Null until a query has returned a non-null cursor and built the indexer.
        if (alphaIndexer != null) {
            return alphaIndexer.getSections();
        }
        return null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same row layout as the plain contacts list; bindView decides which parts show.
        return mInflater.inflate(R.layout.search_contact_list_item, parent, false);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor = null;
        hasConstraint = !TextUtils.isEmpty(constraint);
        try {
            // A keyword is escaped by SqlLikeEscaper and wrapped in % on both sides, so the LIKE
            // pattern matches it anywhere in a value; with no keyword, the no-argument query loads
            // the full list.
            if (hasConstraint) {
                String esSearch = SqlLikeEscaper.escapeLikePattern(constraint);
                cursor = EduContacts.loadFilterContacts(EduContacts.EDU_CONTACTS_GROUP_TYPE_PERSONAL_FRIENDS, EduContacts.EDU_CONTACTS_TYPE_CONTACT, "%" + esSearch + "%");
            } else {
                cursor = EduContacts.loadFilterContacts();
            }
        } catch (Exception e) {
            // A failed query is logged, and cursor stays null and is returned as null.
            AppLog.errorWithTrace(THIS_FILE, "runQueryOnBackgroundThread quer error ", e);
        }

        // The indexer is built from the first non-null cursor, with '#' plus A to Z over the
        // primary sort key, and afterwards only retargeted, even to a null cursor.
        if (alphaIndexer == null && cursor != null) {

            alphaIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex(EduContacts.EDU_CONTACTS_SORT_KEY_PRIMARY), "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        } else if (alphaIndexer != null) {
            alphaIndexer.setCursor(cursor);
        }
        return cursor;
    }


    /**
     * 填充关键字过滤
     */
    public final void setSelectedText(String key) {
        // Null or empty keys clear the highlight, while the raw key still starts the filter, so
        // the full list is reloaded.
        if (!TextUtils.isEmpty(key)) {
            currentFilter = key.toLowerCase();
        } else {
            currentFilter = "";
        }
        getFilter().filter(key);

    }
}
