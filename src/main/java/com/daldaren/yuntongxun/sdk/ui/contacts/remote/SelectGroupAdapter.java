/*
 * Binds group entities to rows of a group list for single or multiple selection. Each row gets a
 * section header decided by workCcSize, the group's photo, its name highlighted with
 * searchContent, an official badge and, in multiple mode, a checkbox. The name's width limit
 * maxWidth is computed once from the screen width in the constructor and can be overridden by its
 * setter. selectGroup holds the usernames shown as checked, and callers may replace it.
 * updateWorkCcSize is the only member here that redraws the list.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.remote;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.basicres.widgets.GroupTypeTextView;
import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter;
import com.daldaren.basicres.widgets.recyclerview.MyeViewHolder;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;

import app.util.DensityUtils;
import app.util.DeviceUtils;
import app.common.highlight.KeywordHighlighter;

import java.util.ArrayList;
import java.util.List;


import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectGroupAdapter extends MyeCommonAdapter<EduContacts> {
    @NotNull
    private List<String> selectGroup;
    private final boolean isSingle;
    @Nullable
    private String searchContent;
    private int maxWidth;
    /**
     * The number of leading items that form the recent section; 0 means only the "my group"
     * section, and a negative value hides every header.
     */
    private int workCcSize;

    public SelectGroupAdapter(@NotNull Context mContext, int layoutId, @Nullable List<EduContacts> mDatas,
                              boolean single) {
        super(mContext, layoutId, mDatas);
        this.isSingle = single;
        this.selectGroup = new ArrayList<>();
        // Space left for the name in pixels, e.g. screen 1080 minus head 120, three margins of 30
        // and a left margin of 10 gives 860; multiple mode also removes a checkbox of 60 and one
        // more margin, giving 770.
        this.maxWidth = DeviceUtils.getScreenWidth() - DensityUtils.dpToPx(mContext, R.dimen.search_contact_head_width);
        this.maxWidth -= DensityUtils.dpToPx(mContext, R.dimen.search_contact_head_margin) * 3;
        this.maxWidth -= DensityUtils.dpToPx(mContext, R.dimen.group_official_margin_left);
        if (!this.isSingle) {
            int width = this.maxWidth - DensityUtils.dpToPx(mContext, R.dimen.search_contact_cb_width);
            this.maxWidth = width - DensityUtils.dpToPx(mContext, R.dimen.search_contact_head_margin);
        }

    }

    @NotNull
    public final List<String> getSelectGroup()
    {
        return this.selectGroup;
    }

    public final void setSelectGroup(@NotNull List<String> selectGroup) {
        this.selectGroup = selectGroup;
    }

    public final boolean isSingle()
    {
        return this.isSingle;
    }

    public final int getWorkCcSize() {
        return this.workCcSize;
    }

    public final void setWorkCcSize(int workCcSize) {
        this.workCcSize = workCcSize;
    }

    public final int getMaxWidth()
    {
        return this.maxWidth;
    }

    public final void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Nullable
    public final String getSearchContent()
    {
        return this.searchContent;
    }

    public final void setSearchContent(@Nullable String searchContent) {
        this.searchContent = searchContent;
    }

    /**
     * Unlike setWorkCcSize, this redraws the whole list so the headers move to the new section
     * boundary.
     */
    public final void updateWorkCcSize(int size) {
        this.workCcSize = size;
        this.notifyDataSetChanged();
    }

    @Override
    public void convert(int position, @NotNull MyeViewHolder holder, @Nullable EduContacts group) {
        TextView groupSort = (TextView) holder.getView(R.id.tv_group_sort);
        // With workCcSize 3, position 0 shows the recent header, position 3 shows "my group", and
        // positions 1, 2, 4 and beyond hide the header.
        if (this.workCcSize > 0) {
            if (position == 0) {
                if ( groupSort != null) {
                    groupSort.setVisibility(View.VISIBLE);
                }

                if ( groupSort != null) {
                    groupSort.setText(R.string.txt_recent_work_cc);
                }
            } else if (position == this.workCcSize) {
                if ( groupSort != null) {
                    groupSort.setVisibility(View.VISIBLE);
                }

                if ( groupSort != null) {
                    groupSort.setText(R.string.my_group);
                }
            } else if ( groupSort != null) {
                groupSort.setVisibility(View.GONE);
            }
        } else if (this.workCcSize == 0) {
            if (position == 0) {
                if ( groupSort != null) {
                    groupSort.setVisibility(View.VISIBLE);
                }

                if ( groupSort != null) {
                    groupSort.setText(R.string.my_group);
                }
            } else if ( groupSort != null) {
                groupSort.setVisibility(View.GONE);
            }
        } else if ( groupSort != null) {
            groupSort.setVisibility(View.GONE);
        }

        if (group != null) {
            ImageView photoImageView = (ImageView) holder.getView(R.id.contact_photo);
            if (photoImageView != null) {
                // The photo is looked up by username and head URL for the currently active
                // profile, fetched again on each bind.
                ContactsAsyncHelper.Companion.loadContactPhoto(this.getMContext(), photoImageView, group.username, null, group.getHeadUrl(), SipProfile.getActiveProfile(), false, false);
            }

            TextView name = (TextView) holder.getView(R.id.name);
            if (name != null) {
                name.setText(group.getDisplayName());
            }

            if (this.searchContent != null) {
                // Highlighting runs after the name text is set, so it marks the keyword within the
                // displayed name.
                KeywordHighlighter.highlight(this.searchContent, name);
            }

            GroupTypeTextView groupTypeTextView = (GroupTypeTextView) holder.getView(R.id.tv_group_type);
            boolean showType;
            // The badge is shown only when the row has the badge view and that view treats the
            // group's create type as official.
            if (groupTypeTextView != null && groupTypeTextView.isOfficialType(group.getCreateType())) {
                showType = true;
            } else {
                showType = false;
            }

            if (showType) {
                if (name != null) {
                    // Official rows shrink the name's width by the badge width so that the name
                    // and the badge fit together within maxWidth.
                    name.setMaxWidth(this.maxWidth - DensityUtils.dpToPx(this.getMContext(), R.dimen.group_official_width));
                }

                if (groupTypeTextView != null) {
                    groupTypeTextView.setVisibility(View.VISIBLE);
                }
            } else {
                if (name != null) {
                    name.setMaxWidth(this.maxWidth);
                }

                if (groupTypeTextView != null) {
                    groupTypeTextView.setVisibility(View.GONE);
                }
            }
        }

        CheckBox checkBox = (CheckBox) holder.getView(R.id.contact_ckbox);
        // In single mode the checkbox is hidden and selectGroup is not consulted.
        if (this.isSingle) {
            if (checkBox != null) {
                checkBox.setVisibility(View.GONE);
            }
        } else {
            if (checkBox != null) {
                checkBox.setVisibility(View.VISIBLE);
            }

            if (checkBox != null) {
                // The checked state is set again on every bind, checked exactly when the row's
                // username is in selectGroup; a null group looks up null.
                checkBox.setChecked(CollectionsKt.contains(this.selectGroup, group != null ? group.username : null));
            }
        }

    }
}
