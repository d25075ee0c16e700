/*
 * Feeds a RecyclerView with group member rows followed, in most modes, by a single footer row. The
 * mode in mType, set through setType, decides the row count and the view type at each position. It
 * also decides, inside the inner holders' constructors, which labels and buttons appear. Binding
 * fills each member row with a photo and a name, plus a remove action for an owner that calls
 * GroupAdministratorsInterface. The footer lets an owner trigger addAdministrator, and row clicks
 * go to an optional ItemClickListener. The holders are inner classes because they read the
 * adapter's mType.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.commonlib.listener.ItemClickListener;
import app.common.util.DescriptionHelper;
import app.voip.ui.contacts.group.GroupAdministratorsInterface;

import com.daldaren.component.commonlib.api.GroupMember;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GroupAdministratorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are mode values for mType. They share numbers with the view types TYPE_ITEM and
     * TYPE_FOOTER, but they are only ever compared against mType.
     */
    public static final int TYPE_CALENDAR_SETTING = 0;
    public static final int TYPE_GROUP_ADD_MANAGER = 1;
    // 日程添加参与人
    public static final int TYPE_SCHEDULE_ADD_PARTICIPANT = 2;
    // 查看日程参与人
    public static final int TYPE_SCHEDULE_SHOW_PARTICIPANT = 3;

    @NotNull
    public static final Companion Companion = new Companion();

    @NotNull
    private final Context mContext;
    @Nullable
    private GroupAdministratorsInterface groupAdministratorsInterface;

    @NotNull
    private List<? extends GroupMember> groupAdmins;
    /**
     * Fixed at construction, this decides whether member rows show a remove action and whether the
     * footer's add row is usable or hidden.
     */
    private final boolean isOwner;
    @Nullable
    private ItemClickListener onItemListener;

    /**
     * View types returned by getItemViewType and handled by onCreateViewHolder: 1 is a member row
     * and 2 is the footer.
     */
    private  final int TYPE_ITEM;
    private  final int TYPE_FOOTER;
    /**
     * Starts at 0, which is TYPE_CALENDAR_SETTING, until setType is called.
     */
    private int mType;


    /**
     * Requests a full rebind. However, holders read mType only in their constructors, and this
     * call does not rerun them for holders that already exist.
     */
    public final void setType(int type) {
        mType = type;
        notifyDataSetChanged();

    }
    public GroupAdministratorsAdapter(@NotNull Context mContext, @NotNull List<? extends GroupMember> groupAdmins, boolean isOwner) {
        super();
        TYPE_ITEM = 1;
        TYPE_FOOTER = 2;
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(groupAdmins, "groupAdmins");
        this.mContext = mContext;
        this.groupAdmins = groupAdmins;
        this.isOwner = isOwner;
    }

    @Override
    public int getItemCount() {
        // In show-participant mode every position is a member and no footer is added.
        if(mType == TYPE_SCHEDULE_SHOW_PARTICIPANT){
            //查看日程参与人
            return this.groupAdmins.size();
        }else {
            // Both branches of the ternary come to size + 1. So 3 members give 4 rows with the
            // footer at position 3, and an empty list gives only the footer.
            return groupAdmins.size() > 0 ? 1 + groupAdmins.size() : 0 + 1;
        }
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof GroupAdministratorsViewHolder) {
            // A member holder is bound only where getItemViewType reported a member, which is
            // position < size or any position in show mode, so get(position) stays in range.
            final GroupMember groupMember = this.groupAdmins.get(position);

            // Non-owners skip this block, so the remove label keeps the visibility it got from the
            // layout and the holder constructor.
            if (this.isOwner) {
                ((GroupAdministratorsViewHolder) holder).getTvRemove().setVisibility(View.VISIBLE);
                ((GroupAdministratorsViewHolder) holder).getTvRemove().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick( View view) {
                        // The position captured at bind time is passed along with the member's
                        // user name. Nothing happens while no interface is set.
                        if (GroupAdministratorsAdapter.this.getGroupAdministratorsInterface() != null) {
                            GroupAdministratorsInterface groupInterface = GroupAdministratorsAdapter.this.getGroupAdministratorsInterface();
                            groupInterface.removeAdministrator(position, groupMember.getUserName());
                        }
                    }
                });
            }


            // Loads the member's photo into the head view, using the user name and head URL under
            // the active SIP profile.
            ContactsAsyncHelper.Companion.loadContactPhoto
                    (this.mContext,
                            ((GroupAdministratorsViewHolder) holder).getIvHead(),
                            groupMember.getUserName(),
                            null,
                            groupMember.getHeadUrl(),
                            SipProfile.getActiveProfile(),
                            false,
                            false);

            // The boolean from bindDescription decides the fallback: when it returns false, the
            // member's display name is shown instead.
            if (!DescriptionHelper.bindDescription(this.mContext, ((GroupAdministratorsViewHolder) holder).getTvName(),
                    groupMember.getUserName())) {
                    ((GroupAdministratorsViewHolder) holder).getTvName().setText(groupMember.getDisplayName());
            }

            // The click handler is attached only if a listener exists at bind time. At click time
            // the lambda reads onItemListener again, so a listener cleared afterwards is not
            // called.
            if (this.onItemListener != null) {
                GroupAdministratorsAdapter adapter = GroupAdministratorsAdapter.this;
                holder.itemView.setOnClickListener(view -> {
                    ItemClickListener listener = adapter.onItemListener;
                    if (listener != null) {
                        listener.onItemClick(position, holder.itemView);
                    }
                });
            }
        } else {
            if (holder instanceof FootViewHolder) {
                // Non-owners get the add row hidden. For owners, a click asks the interface to add
                // an administrator, and it is ignored while no interface is set.
                if (!this.isOwner) {
                    ((FootViewHolder) holder).getLinAddAdministrator().setVisibility(View.GONE);
                } else {
                    ((FootViewHolder) holder).getLinAddAdministrator().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick( View view) {
                            if (GroupAdministratorsAdapter.this.getGroupAdministratorsInterface() != null) {
                                GroupAdministratorsInterface  groupInterface = GroupAdministratorsAdapter.this.getGroupAdministratorsInterface();
                                groupInterface.addAdministrator();
                            }
                        }
                    });
                }
            }
        }

    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_group_administrators, parent, false);
            return new GroupAdministratorsViewHolder(view);
        } else {
            if (viewType == TYPE_FOOTER) {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_group_administrators_footer, parent, false);
                return new FootViewHolder(view);
            } else {
                View view = new TextView(parent.getContext());
                return new FootViewHolder(view);
            }
        }
    }

    @Nullable
    public final GroupAdministratorsInterface getGroupAdministratorsInterface() {
        return this.groupAdministratorsInterface;
    }

    @NotNull
    public final List<GroupMember> getGroupAdmins() {
        // Casts the wildcard list to List<GroupMember> and returns the adapter's own list
        // reference.
        return (List<com.daldaren.component.commonlib.api.GroupMember>) this.groupAdmins;
    }

    @Nullable
    public final ItemClickListener getOnItemListener() {
        return this.onItemListener;
    }

    @Override
    public int getItemViewType(int position) {
        if(mType == TYPE_SCHEDULE_SHOW_PARTICIPANT){
            return  TYPE_ITEM;
        }else {
            // Positions past the last member map to the footer; with 2 members, position 2 is the
            // footer.
            return position < this.groupAdmins.size() ? TYPE_ITEM : TYPE_FOOTER;
        }
    }

    public final boolean isOwner() {
        return this.isOwner;
    }

    public final void setGroupAdministratorsInterface(@Nullable GroupAdministratorsInterface groupAdministratorsInterface) {
        this.groupAdministratorsInterface = groupAdministratorsInterface;
    }

    /**
     * Replaces the backing list without notifying the adapter, so the rows on screen change only
     * after a notify call.
     */
    public final void setGroupAdmins(@NotNull List<? extends GroupMember> groupAdmins) {
        Intrinsics.checkNotNullParameter(groupAdmins, "<set-?>");
        this.groupAdmins = groupAdmins;
    }

    public final void setOnItemListener(@Nullable ItemClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Companion object for the GroupAdministratorsAdapter.
     */
    public static final class Companion {
        private Companion() {}
    }

    /**
     * FootviewHolder for the adapter.
     */
    public final class FootViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private LinearLayout linAddAdministrator;

        public FootViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // checkNotNullExpressionValue throws if this id is missing, so the inflated view must
            // contain the add-administrator row.
            View view = itemView.findViewById(R.id.lin_group_owner_add_administrator);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.…_owner_add_administrator)");
            this.linAddAdministrator = (LinearLayout)view;
            TextView tvAddMember = itemView.findViewById(R.id.tv_group_add_member);
            TextView tvAdminInfo = itemView.findViewById(R.id.tv_group_admin_info);
            // Calendar-setting mode shows the admin info text. Every other mode hides it; the
            // group-manager and add-participant modes also replace the add label, while
            // show-participant mode keeps the layout's label.
            if (mType == TYPE_CALENDAR_SETTING){
                tvAdminInfo.setVisibility(View.VISIBLE);
            }else {
                tvAdminInfo.setVisibility(View.GONE);
                if(mType == TYPE_GROUP_ADD_MANAGER){
                    tvAddMember .setText(R.string.txt_schedult_add_share_person);
                }else if(mType ==  TYPE_SCHEDULE_ADD_PARTICIPANT){
                    tvAddMember .setText(R.string.txt_schedule_add_participant);
                }
            }
        }

        @NotNull
        public final LinearLayout getLinAddAdministrator() {
            return this.linAddAdministrator;
        }

        public final void setLinAddAdministrator(@NotNull LinearLayout linAddAdministrator) {
            Intrinsics.checkNotNullParameter(linAddAdministrator, "<set-?>");
            this.linAddAdministrator = linAddAdministrator;
        }

    }

    /**
     * ViewHolder for the GroupAdministrator adapter.
     */
    public final class GroupAdministratorsViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private ImageView ivHead;
        @NotNull
        private TextView tvName;
        @NotNull
        private TextView tvRemove;

        public GroupAdministratorsViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View view = itemView.findViewById(R.id.iv_group_admin_head);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.iv_group_admin_head)");
            this.ivHead = (ImageView)view;
            view = itemView.findViewById(R.id.tv_group_admin_name);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.tv_group_admin_name)");
            this.tvName = (TextView)view;
            view = itemView.findViewById(R.id.tv_group_admin_remove);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.tv_group_admin_remove)");
            this.tvRemove = (TextView)view;
            // Both adding modes relabel the remove action as member deletion, and show-participant
            // mode hides it. Calendar-setting mode keeps the layout text. For owners,
            // onBindViewHolder sets this view visible again on every bind.
            if (mType == TYPE_GROUP_ADD_MANAGER ||
                    mType == TYPE_SCHEDULE_ADD_PARTICIPANT ){
                tvRemove.setText(R.string.group_delete_member);
            }else if(mType == TYPE_SCHEDULE_SHOW_PARTICIPANT){
                tvRemove.setVisibility(View.GONE);
            }
        }

        @NotNull
        public final ImageView getIvHead() {
            return this.ivHead;
        }

        @NotNull
        public final TextView getTvName() {
            return this.tvName;
        }

        @NotNull
        public final TextView getTvRemove() {
            return this.tvRemove;
        }

        public final void setIvHead(@NotNull ImageView ivHead) {
            Intrinsics.checkNotNullParameter(ivHead, "<set-?>");
            this.ivHead = ivHead;
        }

        public final void setTvName(@NotNull TextView tvName) {
            Intrinsics.checkNotNullParameter(tvName, "<set-?>");
            this.tvName = tvName;
        }

        public final void setTvRemove(@NotNull TextView tvRemove) {
            Intrinsics.checkNotNullParameter(tvRemove, "<set-?>");
            this.tvRemove = tvRemove;
        }
    }
}
