/*
 * Default search-list adapter: caches the name and description views when a row is created and, on
 * each bind, stores the item as the row's tag, sets the name and shows the description only when
 * it is non-empty.
 */
package ui.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.R;

import adapter.BaseListAdapter;
import app.panel.PanelItem;

import java.util.List;

/**
 * 缺省搜索列表数据适配器
 */
public class SearchResultAdapter<T extends PanelItem> extends BaseListAdapter<T> {

    /**
     * Read only in initView, so a change affects rows created afterwards, not existing ones.
     */
    public boolean showRightArrow = true;

    public SearchResultAdapter(Context context, List<T> dataList) {
        super(context, dataList, R.layout.listitem_search_result);
    }

    public SearchResultAdapter(Context context, List<T> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void initView(View convertView) {
        cacheViewById(convertView, R.id.name);
        cacheViewById(convertView, R.id.desc);

        View arrowView = convertView.findViewById(R.id.right_arrow);
        if (arrowView != null) {
            // INVISIBLE, unlike GONE, keeps the arrow's space, so rows keep the same layout
            // whether or not the arrow is shown.
            arrowView.setVisibility(showRightArrow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void bindView(View convertView, T data) {
        convertView.setTag(data);

        loadImage(convertView, R.id.name, data.getDisplayName(context));

        Object tagObj = convertView.getTag(R.id.desc);
        if (tagObj != null) {
            TextView descTV = (TextView) tagObj;
            String desc = data.getDescription(context);
            if (!TextUtils.isEmpty(desc)) {
                descTV.setText(desc);
                descTV.setVisibility(View.VISIBLE);
            } else {
                // A null or empty description collapses the field so the name stands alone.
                descTV.setVisibility(View.GONE);
            }
        }
    }

    public void setShowRightArrow(boolean showRightArrow) {
        this.showRightArrow = showRightArrow;
    }
}
