/*
 * Adapts ListItem models for list and dropdown rows by writing each model's label into the text1
 * view and tagging the row view with the model. The constructors choose the row and dropdown
 * layouts, and both default to spinner_dropdown_item.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;

import com.daldaren.yuntongxun.sdk.R;

import adapter.BaseListAdapter;

import java.util.List;

public abstract class ItemListAdapter<T extends ListItem> extends BaseListAdapter<T> {

    public ItemListAdapter(Context context, List<T> dataList) {
        super(context, dataList, R.layout.spinner_dropdown_item, R.layout.spinner_dropdown_item);
    }

    public ItemListAdapter(Context context, List<T> dataList, int resLayoutId) {
        super(context, dataList, resLayoutId, resLayoutId);
    }

    public ItemListAdapter(Context context, List<T> dataList, int resLayoutId, int dropDownLayoutId) {
        super(context, dataList, resLayoutId, dropDownLayoutId);
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void bindDropDownView(View view, T model) {
        // A null model leaves the view's existing tag and text unchanged.
        if(model != null) {
            view.setTag(model);
            bindText(view, android.R.id.text1, model.getLabel());
        }
    }

    @Override
    public void bindView(View view, T model) {
        if(model != null) {
            view.setTag(model);
            bindText(view, android.R.id.text1, model.getLabel());
        }
    }
}
