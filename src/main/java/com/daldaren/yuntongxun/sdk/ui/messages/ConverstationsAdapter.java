package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;

/**
 * Rows of the conversation list, read from the thread cursor of DBProvider (conversations joined
 * with the pin and mute filters). Each row view carries its ViewHolder as tag.
 */
public class ConverstationsAdapter extends CursorAdapter {
    private final boolean badgeLeft;
    private boolean meetingConversations;
    private String selectedUserName;

    public static class ViewHolder {
        public String username;
        public int messageCount;
        public String conversationType;
        private String account;
        private boolean alwaysTop;
        TextView name;
        TextView text;
        TextView date;
        TextView unread;

        /** The conversation key (remote number or group id). */
        public String getAccount() {
            return account;
        }

        public String getUsername() {
            return account;
        }

        public boolean isAlwaysTop() {
            return alwaysTop;
        }
    }

    public ConverstationsAdapter(Context context, Cursor cursor, boolean badgeLeft) {
        super(context, cursor, 0);
        // The badge side is a layout choice of the page config; this row layout has one side.
        this.badgeLeft = badgeLeft;
    }

    public void setMeetingConversations(boolean meetingConversations) {
        this.meetingConversations = meetingConversations;
    }

    public void setSelectedUserName(String selectedUserName) {
        this.selectedUserName = selectedUserName;
        notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.conversation_list_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.name = view.findViewById(R.id.conversation_name);
        holder.text = view.findViewById(R.id.conversation_text);
        holder.date = view.findViewById(R.id.date);
        holder.unread = view.findViewById(R.id.conversation_unread);
        view.setTag(holder);
        return view;
    }

    private static String str(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    private static long lng(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String account = str(cursor, "_username");
        holder.account = account;
        holder.messageCount = (int) lng(cursor, "unread_count");
        holder.conversationType = str(cursor, "conversation_type");
        holder.alwaysTop = lng(cursor, "always_top") == 1;
        EduContacts contact = EduContacts.getEduContactsById(account);
        String name = contact != null && !TextUtils.isEmpty(contact.getDisplayName()) ? contact.getDisplayName() : account;
        holder.username = name;
        holder.name.setText(name);
        // The last message as the other lists show it: files, images and the like by their label.
        holder.text.setText(HttpMessageUtils.formatMessageBody(str(cursor, "message_type"), str(cursor, "message_text"),
                context.getResources()));
        long timestamp = lng(cursor, "timestamp");
        holder.date.setText(timestamp > 0 ? DateUtils.getRelativeTimeSpanString(timestamp) : "");
        // The context menu reads the row's account from this tag.
        holder.date.setTag(account);
        holder.unread.setText(holder.messageCount > 0 ? String.valueOf(holder.messageCount) : "");
        holder.unread.setVisibility(holder.messageCount > 0 ? View.VISIBLE : View.INVISIBLE);
        view.setSelected(account != null && account.equals(selectedUserName));
    }
}
