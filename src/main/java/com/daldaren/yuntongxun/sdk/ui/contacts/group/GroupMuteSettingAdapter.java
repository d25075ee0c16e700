/*
 * Adapter with one row per muted member name plus a trailing footer row, so the footer always sits
 * at index muteMembers.size(). Item rows show the member's description when DescriptionHelper can
 * bind one, otherwise the raw user name. The remove button on each row and the add button in the
 * footer call removeAdministrator and addAdministrator on the interface set by the owner. While no
 * interface is set, both buttons do nothing.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.yuntongxun.sdk.R;

import app.common.util.DescriptionHelper;
import app.voip.ui.contacts.group.GroupAdministratorsInterface;

import java.util.List;

/**
 * The muted members of a group (user names), each with a remove action, and a last row that adds
 * members to the list. Both actions go to the administrators interface.
 */
public class GroupMuteSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final Context context;
    private final List<String> muteMembers;
    private GroupAdministratorsInterface administratorsInterface;

    public GroupMuteSettingAdapter(Context context, List<String> muteMembers) {
        this.context = context;
        this.muteMembers = muteMembers;
    }

    public void setAdministratorsInterface(GroupAdministratorsInterface administratorsInterface) {
        this.administratorsInterface = administratorsInterface;
    }

    @Override
    public int getItemCount() {
        // An empty list still shows the footer on its own: size 0 gives a count of 1.
        return muteMembers.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 members, positions 0 to 2 are item rows and position 3 is the footer.
        return position < muteMembers.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type picks the layout, so footer and item holders are never mixed up by
        // recycling.
        int layout = viewType == TYPE_ITEM ? R.layout.item_group_administrators : R.layout.item_group_administrators_footer;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view;
        // child views are looked up through itemView at bind time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // The footer's listener is set again on every bind; it does not depend on any
            // position.
            holder.itemView.findViewById(R.id.lin_group_owner_add_administrator).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (administratorsInterface != null) {
                        administratorsInterface.addAdministrator();
                    }
                }
            });
            return;
        }
        final String userName = muteMembers.get(position);
        TextView nameView = holder.itemView.findViewById(R.id.tv_group_admin_name);
        // bindDescription returning false means no name was bound, so the user name is written
        // instead.
        if (!DescriptionHelper.bindDescription(context, nameView, userName)) {
            nameView.setText(userName);
        }
        holder.itemView.findViewById(R.id.tv_group_admin_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (administratorsInterface != null) {
                    // Passes the position and name captured when this row was bound.
                    administratorsInterface.removeAdministrator(position, userName);
                }
            }
        });
    }
}
