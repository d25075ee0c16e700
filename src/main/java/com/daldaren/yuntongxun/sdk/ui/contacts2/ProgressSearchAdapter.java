/*
 * Search-result adapter for ActionPanelItem rows with a cover image, an action button and a
 * progress bar. initView caches the three views and points the button and progress bar back at
 * their row root through a keyed tag, so code holding either view can reach the row. bindView
 * loads the cover, sets the action label, lets subclasses restyle the button through
 * bindActionButton, and, when an action listener is set, routes button clicks with the bound item
 * to ProgressActionListener.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.daldaren.yuntongxun.sdk.R;

import app.panel.ActionPanelItem;
import ui.search.SearchResultAdapter;

import java.util.List;

/**
 * This class renders entry from ActionPanelItem
 *
 *
 */

public class ProgressSearchAdapter<T extends ActionPanelItem> extends SearchResultAdapter<T> {

    public ProgressActionListener actionListener;

    public ProgressSearchAdapter(Context context, List<T> dataList) {
        super(context, dataList, R.layout.listitem_search_result_with_icon_progressbar_actions);
    }

    /**
     * Lets subclasses supply another layout; it must still hold the action and progress bar views,
     * since initView uses them without a null check.
     */
    public ProgressSearchAdapter(Context context, List<T> dataList, @LayoutRes int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void initView(View convertView) {
        super.initView(convertView);
        cacheViewById(convertView, R.id.avatar);
        cacheViewById(convertView, R.id.action);
        cacheViewById(convertView, R.id.progress_bar);
        View btnAction = (View) convertView.getTag(R.id.action);
        View progressBar = (View) convertView.getTag(R.id.progress_bar);

        // Keyed tags leave the plain tag free, which bindView later sets to the bound item.
        btnAction.setTag(R.id.list_item_root, convertView);
        progressBar.setTag(R.id.list_item_root, convertView);

    }

    @Override
    public void bindView(View convertView, T data) {
        if (data == null) {
            return;
        }
        super.bindView(convertView, data);

        loadRemoteImage(convertView, R.id.avatar, data.getCoverUrl());

        TextView btnAction = (TextView) convertView.getTag(R.id.action);
        loadImage(convertView, R.id.action, data.getActionLabel(context));

        bindActionButton(context, btnAction, data);
        if (actionListener != null) {
            // The item goes on the button's plain tag so the shared clickListener can pass it on.
            btnAction.setTag(data);
            btnAction.setOnClickListener(clickListener);
        }

        return;
    }

    /**
     * Empty hook; subclasses override it to change the button per item.
     */
    public void bindActionButton(final Context context, final TextView button, final T data) {

    }

    /**
     * One listener serves every row and checks actionListener again at click time.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                T data = (T) v.getTag();
                actionListener.onActionClick(v, data);
            }
        }
    };

    public void setActionListener(ProgressActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ProgressActionListener<T extends ActionPanelItem> {
        void onActionClick(View view, T data);
    }
}
