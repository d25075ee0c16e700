/*
 * Renders each comment of a post as a RecyclerView row, showing an avatar, a display name, a type
 * label, a friendly time, the text, an image grid and attached cloud files. The adapter reads the
 * comments list it was given directly, so its owner must call the notify methods after changing
 * that list. A tap on the text goes to the ItemClickListener with the row position. A long press
 * builds a context menu with copy and, for the user's own plain comments, delete, and reports the
 * comment id to the CommentActionListener. The circle id and fragment from setCircleAndFragment
 * are handed to each image grid when it binds.
 */
package com.daldaren.basicres.ui.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.router.ARouterConstants;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.component.commonlib.utils.circle.ImageUtil;

import app.circle.comment.CircleImageAdapter;
import app.circle.comment.CloudFileAdapter;
import app.circle.comment.listener.CommentActionListener;
import com.daldaren.basicres.utils.ClipboardHelper;
import app.commonlib.listener.ItemClickListener;
import app.common.util.DescriptionHelper;
import app.util.DeviceUtils;
import app.util.TimeUtils;
import app.skin.SkinManager;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    /**
     * Optional; while it is null, a long press still builds the menu but reports nothing.
     */
    private CommentActionListener circleAction = null;
    public Context context;
    public ArrayList<NCircleNews.Comments> comments;
    /**
     * Read once at construction; its username decides which comments count as the user's own.
     */
    public SipProfile sipProfile;
    /**
     * Width of one image cell, in four columns after 81dp of margins: a 1080px screen at density 3
     * gives (1080 - 243) / 4 = 209px.
     */
    public int imageSize;
    private ItemClickListener itemClickListener;
    public CircleAndWorkDetailFragment detailFragment;
    public String circleId;

    public CommentAdapter(Context context, ArrayList<NCircleNews.Comments> comments) {
        this.context = context;
        this.comments = comments;
        sipProfile = SipProfile.getActiveProfile();
        imageSize = (DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(context, 81)) / 4;
    }

    public void setCircleAction(CommentActionListener circleAction) {
        this.circleAction = circleAction;
    }

    @Override
    public int getItemCount() {
        // comments must not be null; there is no guard here.
        return comments.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only grids bound after this call receive these values; rows already on screen keep what they
     * had.
     */
    public void setCircleAndFragment(String id, CircleAndWorkDetailFragment fragment) {
        circleId = id;
        detailFragment = fragment;
    }


    @NonNull
    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment,
                parent, false);
        return new CommentAdapter.ViewHolder(view);
    }

    /**
     * Looks up the row's child views once per inflated row so rebinding does not search again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView username;
        public TextView typeText;
        public TextView timeText;
        public TextView contentText;
        public GridView imageGrid;
        public ListView fileList;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.artist_avatar);
            username = itemView.findViewById(R.id.article_username);
            typeText = itemView.findViewById(R.id.tv_comment_type);
            timeText = itemView.findViewById(R.id.article_time);
            contentText = itemView.findViewById(R.id.tv_comment_content);
            imageGrid = itemView.findViewById(R.id.gridview_comment_image);
            fileList = itemView.findViewById(R.id.lv_comment_file);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final NCircleNews.Comments comment = comments.get(position);
        ContactsAsyncHelper.loadContactPhoto(context, holder.avatar, comment.replier, comment.cnname, null, sipProfile, false, true);
        String name = comment.cnname;
        // The name comes from the description first, then the CallerInfo name, and finally cnname;
        // the assignment inside the condition reuses the description variable for the second
        // lookup.
        String description = DescriptionHelper.getDescription(context, comment.replier);
        if (!TextUtils.isEmpty(description) || !TextUtils.isEmpty(description = CallerInfo.getName(comment.replier))) {
            name = description;
        }
        holder.username.setText(name);
        // Reset on every bind because holders are recycled and a previous row may have hidden the
        // label.
        holder.typeText.setVisibility(View.VISIBLE);
        // Types 0 and 1 are plain comments without a label; types 2 to 7 show a status label with
        // its own color.
        if (comment.type == 1 || comment.type == 0) {
            holder.typeText.setVisibility(View.GONE);
        } else if (comment.type == 2) {
            holder.typeText.setText(R.string.work_type_agree);
            holder.typeText.setTextColor(SkinManager.getInstance().getPrimaryColor());
        } else if (comment.type == 3) {
            holder.typeText.setText(R.string.work_type_refuse);
            holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.color_f74c31));
        } else if (comment.type == 4) {
            holder.typeText.setText(R.string.work_type_reconsider);
            holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.color_ff7d00));
        } else if (comment.type == 5) {
            holder.typeText.setText(R.string.work_type_comment);
            holder.typeText.setTextColor(SkinManager.getInstance().getPrimaryColor());
        } else if (comment.type == 6) {
            holder.typeText.setText(R.string.work_type_reply);
            holder.typeText.setTextColor(SkinManager.getInstance().getPrimaryColor());
        } else if (comment.type == 7) {
            holder.typeText.setText(R.string.work_type_export);
            holder.typeText.setTextColor(SkinManager.getInstance().getPrimaryColor());
        }

        // An empty time is cleared explicitly so a recycled row does not show the previous row's
        // time.
        if (!TextUtils.isEmpty(comment.replierTime)) {
            String time = TimeUtils.formatFriendlyTime(context, comment.replierTime);
            holder.timeText.setText(time);
        } else {
            holder.timeText.setText("");
        }
        holder.contentText.setSelected(comment.delFlag);
        // A deleted comment loses its click and context menu listeners, which may remain from a
        // recycled row, and shows its text followed by the update time in parentheses.
        if (comment.delFlag) {
            holder.contentText.setOnClickListener(null);
            holder.contentText.setOnCreateContextMenuListener(null);
            holder.contentText.setText(comment.content + "  (" + TimeUtils.formatFriendlyTimeMillis(context, comment.updateTime) + ")");
        } else {
            holder.contentText.setText(comment.content);
            // Registered again on each bind, replacing the listener from the previous item.
            holder.contentText.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    // Only the author's own plain, already sent comments can be deleted
                    if ((comment.type == 1 || comment.type == 0) && comment.replier.equals(sipProfile.username) &&
                            !comment.localComment) {
                        // Item ids 3 and 1 are how the menu's selection handler tells delete from
                        // copy.
                        menu.add(0, 3, 0, R.string.delete);
                        if (circleAction != null) {
                            // The id is reported as soon as the menu is built, before the user
                            // picks an item.
                            circleAction.onReplyClicked(comment.id);
                        }
                    }
                    menu.add(0, 1, 0, R.string.copy);
                    // The text to copy is staged when the menu opens, so choosing copy later uses
                    // this comment's content.
                    ClipboardHelper.getInstance(context).setCopyContent(comment.content);

                }
            });
            holder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Passes the position captured at bind time together with the row's root
                        // view.
                        itemClickListener.onItemClick(position, holder.itemView);
                    }
                }
            });
        }
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageModuleUtils.openProfile(comment.replier);
            }
        });

        // Images are shown only for a comment that is not deleted and has at least one file.
        if (comment.files != null && comment.files.size() > 0 && !comment.delFlag) {
            holder.imageGrid.setVisibility(View.VISIBLE);
            bindImageGrid(holder.imageGrid, comment.files, comment.replier);
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
        if (comment.attachFiles != null && comment.attachFiles.size() > 0 && !comment.delFlag) {
            holder.fileList.setVisibility(View.VISIBLE);
            // A new file adapter is built on every bind, so recycled rows never keep another
            // comment's files.
            CloudFileAdapter adapter = new CloudFileAdapter(context, comment.attachFiles, true);
            holder.fileList.setAdapter(adapter);
            holder.fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The inner position shadows the row position and indexes this comment's
                    // attachFiles; the detail screen gets the tapped file and the RECENT entrance.
                    ARouter.getInstance()
                            .build("/clouddisk/netDiskfileDetailActivity")
                            .withParcelable("file_information", comment.attachFiles.get(position))
                            .withSerializable("entrance", ARouterConstants.Entrance.RECENT)
                            .navigation(context);
                }
            });
        } else {
            holder.fileList.setVisibility(View.GONE);
        }


    }


    /**
     * Wraps each URL as a thumbnail path and configures a grid adapter with the cell width, the
     * fragment, the circle id and the publisher name taken from the last setCircleAndFragment
     * call.
     */
    private void bindImageGrid(GridView grid, ArrayList<String> list, String userName) {
        ArrayList<ImageUtil> cList = new ArrayList<>();

        for (String url : list) {
            ImageUtil image = new ImageUtil();
            image.setThumbnailsPath(url);
            cList.add(image);
        }


        CircleImageAdapter adapter = new CircleImageAdapter(this.context, cList, 99);
        adapter.setGridWidth(imageSize);
        adapter.setFragment(detailFragment);
        adapter.setCircleId(circleId);
        adapter.setPublisherName(userName);
        grid.setAdapter(adapter);
        grid.setVisibility(View.VISIBLE);
    }


}
