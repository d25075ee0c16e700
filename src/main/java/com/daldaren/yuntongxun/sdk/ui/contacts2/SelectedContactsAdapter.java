/*
 * Lists the contacts chosen so far, as avatars only. The list is held by reference and replaced
 * through setContacts, which refreshes the view; getView recycles rows through
 * ContactItemViewHolder and loads each photo by username with no URL or profile. Failures while
 * reading a contact or starting the load are logged and the row is returned as it is.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;

import app.core.common.base.model.ContactItem;
import app.util.AppLog;

import java.util.ArrayList;

/**
 * 选择后显示头像的列表
 */
public class SelectedContactsAdapter extends BaseAdapter {

    /**
     * The initial list is overwritten by the constructor, so the field can be null, and getCount
     * then reports zero.
     */
    private ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();
    private LayoutInflater inflater;
    private Context context;

    public SelectedContactsAdapter(Context context, ArrayList<ContactItem> contactsList) {
        inflater = LayoutInflater.from(context);
        this.contacts = contactsList;
        this.context = context;
    }

    public ArrayList<ContactItem> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<ContactItem> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (contacts == null) {
            return 0;
        }
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Not bounds-checked; positions are expected to come from getCount.
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so items have no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ContactItemViewHolder holder;
        if (convertView == null) {
            holder = new ContactItemViewHolder();
            // Inflated against the parent without attaching it, so the parent's layout params
            // apply to the row.
            view = inflater.inflate(R.layout.selected_contacts_list_item, parent, false);
            holder.avatarView = (ImageView) view.findViewById(R.id.contact_item_imageview);
            view.setTag(holder);
        } else {
            holder = (ContactItemViewHolder) convertView.getTag();
        }
        try {
            ContactItem contact = contacts.get(position);
            String address = contact.getUsername();
            ContactsAsyncHelper.loadContactPhoto(context, holder.avatarView, address, null, null, null, false, false);
        } catch (Exception e) {
            AppLog.errorWithTrace("", "", e);
        }
        return view;
    }


    public class ContactItemViewHolder {
        public ImageView avatarView;
    }

}
