/*
 * Shows the avatars of the selected contacts in a RecyclerView, one image per ContactItem. Each
 * photo is loaded by the contact's remote address, and taps are reported to an optional listener
 * with the tapped position.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;

import app.core.common.base.model.ContactItem;
import app.util.AppLog;
import app.commonlib.listener.ItemClickListener;

import java.util.ArrayList;

/**
 * 已选择的联系人所展示的头像
 */
public class RSelectedContactsAdapter extends RecyclerView.Adapter<RSelectedContactsAdapter.ViewHolder> {
    /**
     * Holds the caller's list as passed, not a copy; a null list gives zero items.
     */
    private ArrayList<ContactItem> contactsList;
    private ItemClickListener itemClickListener;
    private Context context;

    public RSelectedContactsAdapter(Context context, ArrayList<ContactItem> selectedContacts) {
        this.contactsList = selectedContacts;
        this.context = context;
    }

    @Override
    public RSelectedContactsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.selected_contacts_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            String remoteAddress = contactsList.get(position).getRemoteAddress();
            ContactsAsyncHelper.loadContactPhoto(context, holder.avatarView, remoteAddress, null, null, null, false, false);
            // The click handler is attached only when a listener is already set at bind time, so
            // rows bound before setItemClickListener stay without one until they are rebound.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it stays current if items move
                        // without a rebind.
                        int currentPosition = holder.getAdapterPosition();
                        // NO_POSITION means the item was removed or the data changed without a new
                        // layout yet, so the tap is dropped.
                        if (currentPosition == RecyclerView.NO_POSITION) return;
                        itemClickListener.onItemClick(currentPosition, v);
                    }
                });
            }
        } catch (Exception e) {
            //防止闪退
            AppLog.errorWithTrace("", "", e);
        }
    }

    @Override
    public int getItemCount() {
        if (contactsList == null) return 0;
        return contactsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.contact_item_imageview);
        }
    }

    /**
     * Takes effect only for rows bound after this call.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
