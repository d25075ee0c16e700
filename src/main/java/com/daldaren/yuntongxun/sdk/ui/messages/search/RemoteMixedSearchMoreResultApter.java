package com.daldaren.yuntongxun.sdk.ui.messages.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter;
import com.daldaren.yuntongxun.sdk.R;

import app.lib.sdk.common.text.highlight.KeywordHighlighter;
import app.common.image.ImageLoadUtils;
import app.common.util.DescriptionHelper;

import kotlin.Metadata;

@Metadata(d1 = {"\u0000>\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n" +
        "\u0000\n\u0002\u0010 \n\u0002\b\n\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B5\u0012\u0006\u0010\u0003" +
        "\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u0012\u0006\u0010\u0007\u001a\u00020\b\u0012\u0006\u0010\t\u001a\u00020\n\u0012\u000e\u0010\u000b\u001a\n\u0012\u0004\u0012\u00020" +
        "\u0002\u0018\u00010\f\u00a2\u0006\u0002\u0010\rJ\"\u0010\u0016\u001a\u00020\u00172\u0006\u0010\u0018\u001a\u00020\u00062\u0006\u0010\u0019\u001a\u00020\u001a2\b\u0010\u001b\u001a\u0004\u0018\u0001" +
        "0\u0002H\u0016R\u001a\u0010\u0007\u001a\u00020\bX\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u000e\u0010\u000f\"\u0004\b\u0010\u0010\u0011R\u001a\u0010\t\u001a\u00020\nX\u0086\u000e" +
        "\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015\u00a8\u0006\u001c"}, d2 = {"Lcom/daldaren/yuntongxun/sdk/ui/messages/search/RemoteMixedSearchMoreResultAp" +
        "ter;", "Lcom/daldaren/basicres/widgets/recyclerview/MyeCommonAdapter;", "Lcom/daldaren/yuntongxun/sdk/ui/messages/search/MixedSearchResult;", "mContext", "Landroid/content/Context;", "lay" +
        "outId", "", "area", "Lcom/daldaren/yuntongxun/sdk/ui/messages/search/SearchArea;", "constraint", "", "datas", "", "(Landroid/content/Context;ILcom/daldaren/yuntongxun/sdk/ui/messages/searc" +
        "h/SearchArea;Ljava/lang/String;Ljava/util/List;)V", "getArea", "()Lcom/daldaren/yuntongxun/sdk/ui/messages/search/SearchArea;", "setArea", "(Lcom/daldaren/yuntongxun/sdk/ui/messages/se" +
        "arch/SearchArea;)V", "getConstraint", "()Ljava/lang/String;", "setConstraint", "(Ljava/lang/String;)V", "convert", "", "position", "holder", "Lcom/daldaren/basicres/widgets/recycler" +
        "view/MyeViewHolder;", "mixedSearchResult", "voipSdk_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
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
    SearchArea p0) {
        this.area = p0;
    }

    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getConstraint() {
        return constraint;
    }

    public final void setConstraint(@org.jetbrains.annotations.NotNull()
    java.lang.String p0) {
        this.constraint = p0;
    }

    @java.lang.Override()
    public void convert(int position, @org.jetbrains.annotations.NotNull()
    com.daldaren.basicres.widgets.recyclerview.MyeViewHolder holder, @org.jetbrains.annotations.Nullable()
    MixedSearchResult mixedSearchResult) {
        if (mixedSearchResult != null) {
            ImageView imageView = (ImageView) holder.getView(R.id.image);
            Context context = getContext();
            ImageLoadUtils.loadAvatar(context, mixedSearchResult.headUrl, imageView, mixedSearchResult.username);
            TextView subjectView = (TextView) holder.getView(R.id.subject);
            if (!DescriptionHelper.trySetText(getContext(), subjectView, mixedSearchResult.displayName) && subjectView != null) {
                subjectView.setText(mixedSearchResult.displayName);
            }
            TextView descView = (TextView) holder.getView(R.id.desc);
            if (area != SearchArea.GROUP && area != SearchArea.PUBLIC_ACCOUNT) {
                if (descView != null) {
                    descView.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(mixedSearchResult.tag)) {
                    if (descView != null) {
                        descView.setText(mixedSearchResult.username);
                    }
                } else if (descView != null) {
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
