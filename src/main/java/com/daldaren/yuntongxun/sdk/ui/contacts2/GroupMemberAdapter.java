/*
 * Adapter for a group's members that, unless memberType is 9, appends two fixed cells after the
 * members: add-member and delete-member. getCount decides how many cells exist and getView maps
 * each position either to a member or to one of the two trailing cells, so both depend on the same
 * members.size(). Member cells show a description from DescriptionHelper when it binds one,
 * otherwise the display name, and load the photo with the profile given to setSipProfile.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;

import app.common.util.DescriptionHelper;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor and setMembers; when null, getCount reports no cells, so getView
     * is not reached.
     */
    public ArrayList<GroupMember> members = new ArrayList<GroupMember>();
    public int memberType;
    /**
     * Null until setSipProfile runs; passed to every member photo load.
     */
    private SipProfile sipProfile;

    public GroupMemberAdapter(Context context, ArrayList<GroupMember> members, int member_type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.members = members;
        this.memberType = member_type;
    }

    public void setSipProfile(SipProfile myAccount) {
        this.sipProfile = myAccount;
    }

    public void setMembers(ArrayList<GroupMember> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    public void setMemberType(int member_type) {
        // Does not call notifyDataSetChanged, so the cell count changes only on the next refresh
        // of the list.
        this.memberType = member_type;
    }

    @Override
    public int getCount() {
        if (members != null) {
            // type 9 lists the members only, without the add/delete entries
            if (memberType == 9) {
                return members.size();
            } else {
                // Example: 3 members give 5 cells, positions 3 and 4 being the add and delete
                // cells.
                return members.size() + 2;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null and id 0 for every position, so callers must work from the position and the
        // members list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout params of the layout's own root are not
            // applied.
            view = inflater.inflate(R.layout.group_member_item, null);
            holder.avatarView = (ImageView) view.findViewById(R.id.group_member_item_image);
            holder.nameView = (TextView) view.findViewById(R.id.group_member_item_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Checked before indexing members, since positions members.size() and members.size()+1
        // have no member behind them.
        if (position == members.size()) {
            holder.nameView.setText(R.string.group_add_member);
            holder.avatarView.setImageResource(R.drawable.group_add_member);
        } else if (position == (members.size() + 1)) {
            holder.nameView.setText(R.string.group_delete_member);
            holder.avatarView.setImageResource(R.drawable.group_delete_member);
        } else {
            GroupMember member = members.get(position);
            if (member != null) {
                String name = member.getDisplayName();
                String headUrl = member.getHeadUrl();
                String username = member.getUserName();
                // The display name is used only when bindDescription returns false, meaning it set
                // no text.
                if (!DescriptionHelper.bindDescription(context, holder.nameView, member.getUserName())) {
                    holder.nameView.setText(name);
                }
                ContactsAsyncHelper.loadContactPhoto(context, holder.avatarView, username, null, headUrl, sipProfile, false, false);
            }
        }
        return view;
    }

    public static class ViewHolder {
        public TextView nameView;
        public ImageView avatarView;
    }

}
