/*
 * List adapter that shows group members as rows with a photo, a name and a delete icon. The
 * members list and the deleteMode flag drive every row. setMembers and setDeleteMode replace them
 * and ask the list to redraw. setAccount supplies the profile passed along when member photos are
 * loaded. getView reuses recycled rows through a ViewHolder stored in each row's tag.
 */
package app.voip.ui.contacts.group.adapter;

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
    public ArrayList<GroupMember> members = new ArrayList();
    private LayoutInflater inflater;
    private boolean deleteMode = false;
    private SipProfile account;

    public GroupMemberAdapter(Context context, ArrayList<GroupMember> members1) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.members = members1;
    }

    public boolean isDeleteMode() {
        return this.deleteMode;
    }

    public void setAccount(SipProfile account) {
        this.account = account;
    }

    public void setMembers(ArrayList<GroupMember> members) {
        this.members = members;
        this.notifyDataSetChanged();
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return this.members != null ? this.members.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return this.members.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell members apart.
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        android.view.View convertView;
        GroupMemberAdapter.ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new GroupMemberAdapter.ViewHolder();
            // A new row is inflated without a parent and its child views are cached in the holder,
            // so recycled rows skip the findViewById lookups.
            convertView = this.inflater.inflate(R.layout.mass_member_item, (ViewGroup) null);
            viewHolder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_group_member_image);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.group_member_item_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.group_member_item_text);
            convertView.setTag(viewHolder);
        } else {
            convertView = view;
            viewHolder = (GroupMemberAdapter.ViewHolder) view.getTag();
        }

        GroupMember member = (GroupMember) this.getItem(i);
        if (member != null) {
            String name = member.getDisplayName();
            String headUrl = member.getHeadUrl();
            String userName = member.getUserName();
            // The name text is set by bindDescription for this user name; only when it returns
            // false is the plain display name shown instead.
            if (!DescriptionHelper.bindDescription(this.context, viewHolder.nameText, member.getUserName())) {
                viewHolder.nameText.setText(name);
            }
            // The user name and display name are also kept as keyed tags on the row, so code that
            // handles the row later can read them without going through the adapter.
            convertView.setTag(R.id.nameTextView, userName);
            convertView.setTag(R.id.name, name);
            ContactsAsyncHelper.loadContactPhoto(this.context, viewHolder.headImage, userName, null, headUrl, this.account, false, false);
            // Visibility is set on every bind because a recycled row may still carry the delete
            // icon state of its previous member. A null member leaves the whole row as it was.
            if (this.deleteMode) {
                viewHolder.deleteImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteImage.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        public ImageView headImage;
        public TextView nameText;
        public ImageView deleteImage;

        public ViewHolder() {
        }
    }
}
