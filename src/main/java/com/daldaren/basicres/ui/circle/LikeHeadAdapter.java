/*
 * Binds each like entry to an avatar and a name cell, and a tap on the avatar opens that user's
 * profile. The goods list is read by reference, so its owner must call the notify methods after
 * changing it.
 */
package com.daldaren.basicres.ui.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;

import app.common.util.DescriptionHelper;

import java.util.List;

public class LikeHeadAdapter extends RecyclerView.Adapter<LikeHeadAdapter.ViewHolder> {
    private Context context;
    public List<NCircleNews.Goods> goods;

    public LikeHeadAdapter(Context context, List<NCircleNews.Goods> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getItemCount() {
        // goods must not be null; there is no guard here.
        return goods.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_like_head);
            name = itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final NCircleNews.Goods good = goods.get(position);

        // The photo is looked up from the user name, with the entry's headUrl passed along for the
        // image.
        ContactsAsyncHelper.loadContactPhoto(context, holder.avatar, good.getUserName(), null,good.headUrl, SipProfile.getActiveProfile(), false, false);
        // The name falls back from the description to the CallerInfo name and then to cnName, so a
        // user with neither of the first two shows cnName.
        String name = DescriptionHelper.getDescription(context, good.getUserName());
        if (TextUtils.isEmpty(name)) {
            name = CallerInfo.getName(good.getUserName());
            if (TextUtils.isEmpty(name)) {
                name=good.getCnName();
            }
        }
        holder.name.setText(name);
        // Set on every bind so a recycled cell opens the profile of the entry it now shows.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageModuleUtils.openProfile(good.getUserName());
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_like_head,
                parent, false);
        return new ViewHolder(view);
    }
}
