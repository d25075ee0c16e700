/*
 * Renders user-existence lookup responses with the default name and description binding, plus an
 * avatar when the layout has one.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.daldaren.component.commonlib.api.UsersExists;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;

import java.util.List;

import ui.search.SearchResultAdapter;

/**
 * This class renders entry from UsersExists.Response
 *
 *
 */

public class UsersExistsAdapter extends SearchResultAdapter<UsersExists.Response> {

    public UsersExistsAdapter(Context context, List<UsersExists.Response> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void initView(View convertView) {
        super.initView(convertView);
        View head = convertView.findViewById(R.id.avatar);
        // The avatar is optional because the caller picks the layout; without it no tag is stored
        // and bindView skips the image.
        if (head != null) {
            convertView.setTag(R.id.avatar, head);
        }
    }

    @Override
    public void bindView(View convertView, UsersExists.Response data) {
        super.bindView(convertView, data);

        Object obj = convertView.getTag(R.id.avatar);
        if (obj != null) {
            ImageView head = (ImageView) obj;
            String strIconUrl = data.getIconUrl();
            String strUsername = data.getUsername();

            // Loaded by username together with the response's icon URL.
            ContactsAsyncHelper.loadUserAvatar(context, strUsername, head, strIconUrl);
        }
        return;
    }
}
