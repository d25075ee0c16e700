/*
 * Binds a list of secret-file views, name and time per row, onto the recycler adapter base, whose
 * footer is shown while setLoadMore is true.
 */
package com.daldaren.clouddisk.ui;

import android.content.Context;

import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter;
import com.daldaren.basicres.widgets.recyclerview.MyeViewHolder;
import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.DiskSecretList;

import java.util.List;

/**
 * Rows of who viewed a secret file and when; a loading row follows while more pages exist.
 */
public final class MySecretFileViewListAdapter extends MyeCommonAdapter<DiskSecretList.SecretViewListResponse> {

    public MySecretFileViewListAdapter(Context context, int layoutId, List<? extends DiskSecretList.SecretViewListResponse> datas) {
        super(context, layoutId, datas);
    }

    public void setLoadMore(boolean loadMore) {
        // Shows or hides the footer row that stands for another page to load.
        setHasFootView(loadMore);
    }

    @Override
    public void convert(int position, MyeViewHolder holder, DiskSecretList.SecretViewListResponse item) {
        // A null item leaves the row's texts as they are.
        if (item != null) {
            holder.setText(R.id.secret_view_name, item.creatorName);
            holder.setText(R.id.secret_view_time, item.createTime);
        }
    }
}
