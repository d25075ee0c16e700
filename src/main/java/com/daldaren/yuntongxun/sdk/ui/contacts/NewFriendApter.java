/*
 * Binds friend-request entries into list rows: an avatar, the display name, a remark, and a status
 * label whose text and colours depend on whether the request has been handled.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter;
import com.daldaren.basicres.widgets.recyclerview.MyeViewHolder;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.api.NewFriendBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NewFriendApter extends MyeCommonAdapter<NewFriendBean> {
    public NewFriendApter(@NotNull Context mContext, int layoutId, @Nullable List<NewFriendBean> datas) {
        super(mContext, layoutId, datas);
    }

    @Override
    public void convert(int position, @NotNull MyeViewHolder holder, @Nullable NewFriendBean newFriendBean) {
        // A null entry binds nothing, so the recycled row keeps its previous content.
        if (newFriendBean != null) {
            ImageView iv_user_avatar = (ImageView) holder.getView(R.id.iv_user_avatar);
            // The avatar loads asynchronously, keyed by username and head URL.
            ContactsAsyncHelper.Companion.loadUserAvatar(getMContext(), newFriendBean.getUsername(), iv_user_avatar, newFriendBean.getHeadUrl());
            holder.setText(R.id.tv_user_name, newFriendBean.getCnname());
            holder.setText(R.id.tv_remark, newFriendBean.getRemark());
            TextView tv_add_friend_status = (TextView) holder.getView(R.id.tv_add_friend_status);
            // The status view may be absent from the row layout, so it is checked for null.
            if (tv_add_friend_status != null) {
                // Status 1 shows the processed label in grey on white; any other value, 0
                // included, shows the untreated label in dark text on the drawable background.
                if (1 == newFriendBean.getStatus()) {
                    tv_add_friend_status.setText(R.string.txt_friend_apply_processed);
                    tv_add_friend_status.setBackgroundColor(getMContext().getResources().getColor(R.color.white));
                    tv_add_friend_status.setTextColor(getMContext().getResources().getColor(R.color.color_888888));
                } else {
                    tv_add_friend_status.setText(R.string.txt_friend_apply_untreated);
                    tv_add_friend_status.setBackground(getMContext().getDrawable(R.drawable.shape_new_friend_apply_bg));
                    tv_add_friend_status.setTextColor(getMContext().getResources().getColor(R.color.color_333333));
                }
            }
        }
    }
}
