/*
 * Shows results of a batch user-existence lookup with an add-friend button. bindView does not call
 * the ActionSearchAdapter version: it repeats the name, description and avatar binding itself,
 * null-checking each cached view, and then decides whether the action button appears at all. The
 * button is hidden when the application's add-friend type is "CONFIRM"; otherwise bindActionButton
 * labels and enables it by whether the user is already a friend.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.remote.users.UsersExistsBatch;

import java.util.List;

/**
 * This class renders entry from UsersExistsBatch with an add-friend action
 *
 *
 */

public class FriendSearchAdapter extends ActionSearchAdapter<UsersExistsBatch.ContactEntry> {

    public FriendSearchAdapter(Context context, List<UsersExistsBatch.ContactEntry> dataList) {
        super(context, dataList);
    }

    @Override
    public void bindView(View convertView, UsersExistsBatch.ContactEntry data) {
        // The row's plain tag holds the bound item, as in SearchResultAdapter.bindView.
        convertView.setTag(data);

        Object obj = convertView.getTag(R.id.name);
        TextView txtHead = null;
        if (obj != null) {
            txtHead = (TextView) obj;
            String dispName = data.getDisplayName(context);
            txtHead.setText(dispName);
        }

        TextView textView = (TextView) convertView.getTag(R.id.desc);
        if (textView != null) {
            String desc = data.getDescription(context);
            if (!TextUtils.isEmpty(desc)) {
                textView.setText(desc);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        ImageView head = (ImageView) convertView.getTag(R.id.avatar);
        if (head != null) {
            String strIconUrl = data.getIconUrl();
            String strUsername = data.getUsername();

            Uri headUrl = null;
            if (strIconUrl != null) {
                headUrl = Uri.parse(strIconUrl);
            }

            ContactsAsyncHelper.loadUserAvatar(context, strUsername, head, strIconUrl);
        }


        Button btnAction = (Button) convertView.getTag(R.id.action);
        if (btnAction != null) {
            // With the constant first, a null add-friend type falls through to the branch that
            // shows the button.
            if ("CONFIRM".equals(MyApplication.getApp().getAddFriendType())) {
                btnAction.setVisibility(View.GONE);
            } else {
                // This label is overwritten right after by bindActionButton, which chooses between
                // the friend-status and add-friend strings.
                btnAction.setText(data.getActionLabel(context));
                bindActionButton(context, btnAction, data);
                if (actionListener != null) {
                    btnAction.setTag(data);
                    btnAction.setOnClickListener(clickListener);
                }
            }
        }

        return;
    }

    @Override
    public void bindActionButton(final Context context, final TextView button, final UsersExistsBatch.ContactEntry data) {
        super.bindActionButton(context, button, data);
        final String userName = data.getUsername();
        // Friends get a disabled button showing friend status; everyone else gets an enabled
        // add-friend button, so a disabled button delivers no clicks and only non-friends reach
        // the action listener.
        if (EduContacts.isMyFriend(context, userName)) {
            button.setText(R.string.user_status_is_friend);
            button.setEnabled(false);
        } else {
            button.setText(R.string.user_action_add_friend);
            button.setEnabled(true);
        }
    }

}
