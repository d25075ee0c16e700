/*
 * Cursor-backed adapter for picking contacts or groups, single- or multi-select as the Mode
 * decides. The cursor arrives through the filter: searchContacts records the query and runs it
 * through the FilterQueryProvider, and bindView later highlights that text in names and numbers.
 * newView caches each row's child views as keyed tags; bindView reads them back to fill name or a
 * description replacing it, number, photo, the create-group entry, check box state from
 * selectedIds and initMembers, and the width left beside a group-type badge. When an item click
 * listener is set, each row carries a ContactViewTag for that listener.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts2;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.basicres.widgets.GroupTypeTextView;
import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;

import app.common.highlight.KeywordHighlighter;
import app.common.search.SortKeyViewHelper;
import app.common.util.DescriptionHelper;
import app.skin.SkinManager;
import app.util.DensityUtils;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人列表 数据适配器
 */
public class PickContactAdapter extends CursorAdapter {

    private static final String TAG = "PickContactAdapter";
    public final Context context;
    /**
     * Numbers of checked contacts; bindView tests membership with the cursor's number string, so
     * entries must match that form exactly.
     */
    public List<String> selectedIds;
    public final LayoutInflater inflater;
    public final MessageModuleUtils.Mode mode;

    /**
     * Null until searchContacts runs; while set, matching parts of name and shown number are
     * highlighted.
     */
    public String searchText = null;

    /**
     * In add-group mode, contacts already in initMembers get a disabled check box and are marked
     * not selectable.
     */
    private boolean addGroupMode = false;

    private List<String> initMembers;

    private View.OnClickListener itemClickListener;
    /**
     * Pixel width left for the name text in a row, computed once in the constructor from the
     * screen width.
     */
    private int contentWidth;

    public PickContactAdapter(Context context, ArrayList<String> selectIds,
                              FilterQueryProvider filterQueryProvider, MessageModuleUtils.Mode mode) {
        super(context, null, true);

        setFilterQueryProvider(filterQueryProvider);
        this.mode = mode;
        this.context = context;
        this.selectedIds = selectIds;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initMembers = new ArrayList<>();
        // Screen width minus avatar width, twice the avatar margin, the left margin and the inner
        // margin; e.g. a 1080 px screen with those taking 200 px leaves 880 px.
        contentWidth = DeviceUtils.getScreenWidth() - DensityUtils.dpToPx(context, R.dimen.search_contact_head_width) - DensityUtils.dpToPx(context, R.dimen.search_contact_head_margin) * 2 -
                DensityUtils.dpToPx(context, R.dimen.group_official_margin_left) - DensityUtils.dpToPx(context, R.dimen.call_log_inner_margin);
        // leave room for the check box when it is shown
        if (!mode.isSingleSelect()) {
            contentWidth = contentWidth - DensityUtils.dpToPx(context, R.dimen.search_contact_cb_padding) - DensityUtils.dpToPx(context, R.dimen.search_contact_cb_width);
        }
    }


    // 搜索联系人
    public void searchContacts(String text) {
        searchText = text;
        // Filter.filter runs asynchronously, asking the FilterQueryProvider for a new cursor and
        // swapping it in; searchText is set first so rows bound from that cursor highlight it.
        getFilter().filter(text);
    }

    /**
     * Does not refresh the list; rows bound afterwards use the new value.
     */
    public void setAddGroupMode(boolean addGroupMode) {
        this.addGroupMode = addGroupMode;
    }

    @Override
    public void bindView(View view, Context context1, Cursor cursor) {
        String name = null;
        String number = null;
        boolean isCreateGroup = false;

        // Columns checked against -1 are optional; a missing one leaves that part of the row
        // unfilled.
        int idx = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DISPLAY_NAME);
        if (idx != -1) {
            TextView textView = (TextView) view.getTag(R.id.name);
            name = cursor.getString(idx);
            textView.setText(name);
            if (searchText != null) {
                KeywordHighlighter.highlight(searchText, textView);
            }
        }
        // Unlike the columns around it, the primary sort key is read without checking its index,
        // so the cursor must supply it.
        String sortKey = cursor.getString(cursor.getColumnIndex(EduContacts.EDU_CONTACTS_SORT_KEY_PRIMARY));
        idx = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NUMBER);
        if (idx != -1) {
            number = cursor.getString(idx);
            // A non-empty description for the number replaces the display name on screen and in
            // the name later put in the row's tag; this replacement is not highlighted.
            String alpha = DescriptionHelper.getDescription(context1, number);
            if (!TextUtils.isEmpty(alpha)) {
                name = alpha;
                TextView alphaTv = (TextView) view.getTag(R.id.name);
                alphaTv.setText(name);
            }
            TextView phone = (TextView) view.getTag(R.id.number);
            // The number is shown and highlighted only in modes that ask for it.
            if (mode.isNumberShown()) {
                phone.setText(number);
                if (searchText != null) {
                    KeywordHighlighter.highlight(searchText, phone);
                }
            } else {
                phone.setVisibility(View.GONE);
            }
        }
        idx = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_TYPE);
        if (idx != -1) {
            int type = cursor.getInt(idx);
            isCreateGroup = EduContacts.isCreateGroup(type);
        }
        // Hidden first; bindSortKey at the end of the bind receives this view together with the
        // sort key.
        TextView primary = (TextView) view.findViewById(R.id.contact_name_sort_key);
        primary.setVisibility(View.GONE);

        TextView textView = (TextView) view.getTag(R.id.setting_separator);
        ImageView imageView = (ImageView) view.getTag(R.id.contact_photo);
        ImageView moreView = (ImageView) view.getTag(R.id.more);
        String photoUrl = null;
        PickContactAdapter.ContactViewTag viewTag = new PickContactAdapter.ContactViewTag();
        final CheckBox checkBox = (CheckBox) view.getTag(R.id.contact_ckbox);
        // The create-group entry shows a separator with the configurable group title, a more arrow
        // and a fixed drawable instead of a contact photo.
        if (isCreateGroup) {
            textView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.VISIBLE);
            PageContentConfig.Companion pageContentHelper = PageContentConfig.Companion;
            textView.setText(pageContentHelper.getContentText(context1, R.string.my_group, pageContentHelper.getKEY_GROUP_LAYOUT()));
            imageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.add_group_mass_bg));
        } else {
            textView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            // The photo URL comes from the DATA2 column and is loaded keyed by the number with the
            // active SIP profile.
            idx = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_DATA2);
            if (idx != -1) {
                photoUrl = cursor.getString(idx);
                viewTag.photoUrl = photoUrl;
                long lastUpdate = 0;
                idx = cursor.getColumnIndex(EduContacts.EDU_CONTACTS_NAME_LAST_UPDATE_TIME);
                if (idx != -1) {
                    lastUpdate = cursor.getLong(idx);
                }

                ContactsAsyncHelper.loadContactPhoto(context1, imageView, number, null,
                        photoUrl, SipProfile.getActiveProfile(), false, false);
            }
        }
        // Single-select mode and the create-group entry have no check box; both stay selectable.
        if (mode.isSingleSelect() || isCreateGroup) {
            checkBox.setVisibility(View.GONE);
            viewTag.selectable = true;
        } else {
            checkBox.setEnabled(true);
            viewTag.selectable = true;
            checkBox.setVisibility(View.VISIBLE);
            if (number != null) {
                // Checked state mirrors selectedIds; e.g. selectedIds ["1001"] checks only the row
                // whose number is "1001".
                checkBox.setChecked(selectedIds.contains(number));

                // Existing members in add-group mode cannot be unchecked or picked again.
                if (addGroupMode && initMembers != null && initMembers.size() > 0 && initMembers.contains(number)) {
                    checkBox.setEnabled(false);
                    viewTag.selectable = false;
                }
            }
        }

        // For group rows, when the badge is shown the name's max width shrinks by the badge width
        // so both fit in contentWidth.
        if (EduContacts.isGroup(number)) {
            int createType = cursor.getInt(cursor.getColumnIndex(EduContacts.EDU_GROUP_CREATE_TYPE));
            GroupTypeTextView tvGroupType = (GroupTypeTextView) view.getTag(R.id.tv_group_type);
            TextView textNameView = (TextView) view.getTag(R.id.name);
            if (tvGroupType.bindGroupType(createType)) {
                textNameView.setMaxWidth(contentWidth - DensityUtils.dpToPx(context1, R.dimen.group_official_width));
            } else {
                textNameView.setMaxWidth(contentWidth);
            }
        }

        // The ContactViewTag goes in the plain tag slot, which is separate from the keyed tags set
        // in newView, so those stay readable on later binds.
        if (itemClickListener != null) {
            viewTag.name = name;
            viewTag.number = number;
            view.setTag(viewTag);
            view.setOnClickListener(itemClickListener);
        }

        SortKeyViewHelper.getInstance().bindSortKey(context1, cursor, sortKey, primary);
    }

    public void setInitMembers(List<String> initMembers) {
        this.initMembers = initMembers;
    }

    /**
     * Per-row data handed to the click listener through the row's tag; selectable is false only
     * for locked existing members in add-group mode.
     */
    public class ContactViewTag {
        public String name;
        public String number;
        public String photoUrl;
        public boolean selectable;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the selection list and rebinds visible rows so check boxes follow it.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Child views are stored as keyed tags so bindView reaches them without findViewById; the
        // sort-key view is the one bindView still looks up directly.
        final View view = inflater.inflate(R.layout.search_contact_list_item, null);
        view.setTag(R.id.name, view.findViewById(R.id.name));
        view.setTag(R.id.label, view.findViewById(R.id.label));
        view.setTag(R.id.number, view.findViewById(R.id.number));
        view.setTag(R.id.tv_group_type, view.findViewById(R.id.tv_group_type));
        view.setTag(R.id.contact_ckbox, view.findViewById(R.id.contact_ckbox));
        view.setTag(R.id.contact_photo, view.findViewById(R.id.contact_photo));
        view.setTag(R.id.setting_separator, view.findViewById(R.id.setting_separator));
        view.setTag(R.id.more, view.findViewById(R.id.more));
        final View labelView = view.findViewById(R.id.number_label);
        // The number label is hidden once, at creation, since bindView never touches it.
        if (labelView != null && mode.isNumberLabelHidden()) {
            labelView.setVisibility(View.GONE);
        }
        return view;
    }

}
