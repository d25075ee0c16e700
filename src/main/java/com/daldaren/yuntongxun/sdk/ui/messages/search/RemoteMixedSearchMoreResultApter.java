/*
 * Binds remote search results to list rows for one search area. Each row gets an avatar loaded
 * from headUrl and username and a subject from displayName. Outside groups and public accounts it
 * also gets a description made of the username plus the tag. The search text is highlighted in the
 * subject, and also in the description for contacts. area and constraint can be changed through
 * setters and are read again on every bind.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter;
import com.daldaren.yuntongxun.sdk.R;

import app.common.highlight.KeywordHighlighter;
import app.common.image.ImageLoadUtils;
import app.common.util.DescriptionHelper;


public final class RemoteMixedSearchMoreResultApter extends MyeCommonAdapter<MixedSearchResult> {
    @org.jetbrains.annotations.NotNull()
    private SearchArea area;
    @org.jetbrains.annotations.NotNull()
    private java.lang.String constraint;

    public RemoteMixedSearchMoreResultApter(@org.jetbrains.annotations.NotNull()
    android.content.Context mContext, int layoutId, @org.jetbrains.annotations.NotNull()
    SearchArea area, @org.jetbrains.annotations.NotNull()
    java.lang.String constraint, @org.jetbrains.annotations.Nullable()
    java.util.List<? extends MixedSearchResult> datas) {
        super(mContext, layoutId, datas);
        this.area = area;
        this.constraint = constraint;
    }

    @org.jetbrains.annotations.NotNull()
    public final SearchArea getArea() {
        return area;
    }

    public final void setArea(@org.jetbrains.annotations.NotNull()
    SearchArea area) {
        this.area = area;
    }

    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getConstraint() {
        return constraint;
    }

    public final void setConstraint(@org.jetbrains.annotations.NotNull()
    java.lang.String constraint) {
        this.constraint = constraint;
    }

    @java.lang.Override()
    public void convert(int position, @org.jetbrains.annotations.NotNull()
    com.daldaren.basicres.widgets.recyclerview.MyeViewHolder holder, @org.jetbrains.annotations.Nullable()
    MixedSearchResult mixedSearchResult) {
        // Reads headUrl, displayName, username and tag, which the MixedSearchResult constructor
        // does not fill, so the list must hold items whose fields were set elsewhere.
        if (mixedSearchResult != null) {
            ImageView imageView = (ImageView) holder.getView(R.id.image);
            Context context = getMContext();
            ImageLoadUtils.loadAvatarByName(context, mixedSearchResult.headUrl, imageView, mixedSearchResult.username);
            TextView subjectView = (TextView) holder.getView(R.id.subject);
            // DescriptionHelper.bindDescription is tried first; displayName is set as plain text
            // only when that call returns false.
            if (!DescriptionHelper.bindDescription(getMContext(), subjectView, mixedSearchResult.displayName) && subjectView != null) {
                subjectView.setText(mixedSearchResult.displayName);
            }
            TextView descView = (TextView) holder.getView(R.id.desc);
            // Visibility is set in both branches, so a reused row view never keeps the state from
            // an earlier bind.
            if (area != SearchArea.GROUP && area != SearchArea.PUBLIC_ACCOUNT) {
                if (descView != null) {
                    descView.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(mixedSearchResult.tag)) {
                    if (descView != null) {
                        descView.setText(mixedSearchResult.username);
                    }
                } else if (descView != null) {
                    // A non-empty tag follows the username after a space, so username "u1" with
                    // tag "t1" shows "u1 t1".
                    descView.setText(mixedSearchResult.username + " " + mixedSearchResult.tag);
                }
            } else if (descView != null) {
                descView.setVisibility(View.GONE);
            }
            if (constraint != null) {
                KeywordHighlighter.highlight(constraint, subjectView);
                if (area == SearchArea.CONTACTS) {
                    KeywordHighlighter.highlight(constraint, descView);
                }
            }
        }
    }
}
