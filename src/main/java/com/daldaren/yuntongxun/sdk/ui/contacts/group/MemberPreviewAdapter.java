/*
 * Shows a list of group members as a row of avatar images in a RecyclerView. Each row inflates one
 * item layout, and its photo is loaded by the member's user name and head URL through
 * ContactsAsyncHelper, using the active SIP profile. An optional ItemClickListener gets the tapped
 * row's position and view.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;

import app.commonlib.listener.ItemClickListener;

import java.util.ArrayList;

public class MemberPreviewAdapter extends RecyclerView.Adapter<MemberPreviewAdapter.MemberViewHolder> {


    /**
     * Held by reference from the constructor, so edits to the caller's list are this adapter's
     * data. It may be null, in which case no rows are shown.
     */
    public ArrayList<GroupMember> previewMembers;

    public Context context;
    public ItemClickListener onItemClickListener;

    public MemberPreviewAdapter(Context context, ArrayList<GroupMember> mPreviewMembers) {
        this.context = context;
        this.previewMembers = mPreviewMembers;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, final int position) {

        // Looks up the member twice by the same position.
        ContactsAsyncHelper.loadContactPhoto(context, holder.avatarView, previewMembers.get(position).getUserName(), null, previewMembers.get(position).getHeadUrl(), SipProfile.getActiveProfile(), false, false);

        // The listener is checked at bind time, so rows bound before setOnItemClickListener get no
        // click handler until they are bound again. The captured position is the bind-time one and
        // can go stale if items move without a rebind.
        if (null!=onItemClickListener){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position,v);
                }
            });
        }


    }


    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_priview, parent, false);
        return new MemberViewHolder(view);
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (null != previewMembers) {

            return previewMembers.size();
        }
        return 0;
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            // The image view is found once per holder and reused each time the holder is rebound.
            avatarView = itemView.findViewById(R.id.iv_preview_member);
        }
    }
}
