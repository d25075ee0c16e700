/*
 * Feeds a RecyclerView that shows one avatar per selected contact, where each list entry is a SIP
 * URI string. Binding resolves each URI into a CallerInfo and loads that contact's photo
 * asynchronously into the row's image view. An optional item click listener receives the clicked
 * position and view. A null list counts as zero items.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;

import app.commonlib.listener.ItemClickListener;

import java.util.ArrayList;

/**
 * 选中联系人展示的适配器
 *
 */
public class ContactPreviewAdapter extends RecyclerView.Adapter<ContactPreviewAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference rather than a copy, so changes made by the caller show
     * up on the next bind.
     */
    public ArrayList<String> contacts;
    public Context context;
    public ItemClickListener onItemClickListener;

    public ContactPreviewAdapter(Context context, ArrayList<String> datas) {
        this.context = context;
        contacts = datas;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each entry is treated as a SIP URI and resolved into caller info before the photo is
        // loaded.
        ContactsAsyncHelper.loadContactPhoto(context, holder.avatarView,
                CallerInfo.getCallerInfoFromSipUri(context, contacts.get(position)));
        // The listener is read at bind time, so rows bound before setOnItemClickListener stay
        // unclickable until they are rebound.
        if (null != onItemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured when the row was bound.
                    onItemClickListener.onItemClick(position, view);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.selected_contacts_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void setContacts(ArrayList<String> datas) {
        // Only swaps the reference; no change notification is sent from here.
        contacts = datas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.contact_item_imageview);
        }
    }

    /**
     * 设置list条目点击事件
     */
    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        if (contacts == null) {
            return 0;
        }
        return contacts.size();
    }
}
