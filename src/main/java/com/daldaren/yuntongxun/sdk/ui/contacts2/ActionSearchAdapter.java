/*
 * Extends the search-result list adapter with a user avatar and one action button per row.
 * initView looks up the avatar and action views once and keeps them as keyed tags on the row, and
 * bindView reads them back to load the avatar, label the button and let subclasses restyle it
 * through bindActionButton. Button clicks go through the shared clickListener, which hands the
 * row's item to the registered ActionClickListener.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;

import java.util.List;

import ui.search.SearchResultAdapter;
import ui.search.SearchResultItem;

/**
 * This class renders generic entry from SearchResultItem
 *
 *
 */

public class ActionSearchAdapter<T extends SearchResultItem> extends SearchResultAdapter<T> {

    /**
     * Receiver of action-button clicks; while it is null, bindView attaches no click handler to
     * the button.
     */
    public ActionClickListener actionListener;

    public ActionSearchAdapter(Context context, List<T> dataList) {
        super(context, dataList, R.layout.listitem_search_result_with_icon_actions);
    }

    @Override
    public void initView(View convertView) {
        super.initView(convertView);

        View head = convertView.findViewById(R.id.avatar);
        // Keeping the view under its own id lets bindView fetch it with getTag instead of
        // searching the view tree on every bind.
        convertView.setTag(R.id.avatar, head);

        View btnAction = convertView.findViewById(R.id.action);
        convertView.setTag(R.id.action, btnAction);
    }

    @Override
    public void bindView(View convertView, T data) {
        if (data == null) {
            return;
        }
        super.bindView(convertView, data);

        String strUsername = data.getUsername();
        String strIconUrl = data.getIconUrl();
        ImageView head = (ImageView) convertView.getTag(R.id.avatar);
        ContactsAsyncHelper.loadUserAvatar(context, strUsername, head, strIconUrl);

        Button btnAction = (Button) convertView.getTag(R.id.action);
        btnAction.setText(data.getActionLabel(context));
        // Called after the default label is set, so an override can replace the text or the
        // enabled state, as FriendSearchAdapter does.
        bindActionButton(context, btnAction, data);
        if (actionListener != null) {
            // The item is stored on the button so the single shared clickListener can tell which
            // row was clicked.
            btnAction.setTag(data);
            btnAction.setOnClickListener(clickListener);
        }
        return;
    }

    /**
     * Hook for subclasses to adjust the button per item; the base version leaves it as bindView
     * set it.
     */
    public void bindActionButton(final Context context, final TextView button, final T data) {

    }

    /**
     * One listener instance serves every row; it reads the item back from the clicked view's tag
     * and checks actionListener again at click time.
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

    public void setActionListener(ActionClickListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionClickListener<T extends SearchResultItem> {
        void onActionClick(View view, T data);
    }
}
