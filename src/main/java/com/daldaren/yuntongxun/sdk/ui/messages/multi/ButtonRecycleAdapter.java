/*
 * Binds each row of the multi-select bottom bar from one Integer button type, which picks one
 * label string and one icon for the row's text view and image view. The types come from the list
 * given to the constructor and are compared against the values NewBottomMultiButtons exposes.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.multi;

import android.content.Context;
import android.widget.ImageView;

import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter;
import com.daldaren.basicres.widgets.recyclerview.MyeViewHolder;
import com.daldaren.yuntongxun.sdk.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ButtonRecycleAdapter extends MyeCommonAdapter<Integer> {

    public ButtonRecycleAdapter(@NotNull Context mContext, int layoutId, @Nullable ArrayList<Integer> datas) {
        super(mContext, layoutId, datas);
    }

    @Override
    public void convert(int position, @NotNull MyeViewHolder holder, @Nullable Integer type) {
        // A null entry binds nothing, so the holder's views keep whatever they already showed.
        if (type!=null) {
            // The branches are tried in order and the first match sets the label and icon, so each
            // type yields exactly one label and icon pair.
            if (type == NewBottomMultiButtons.Companion.getForward()) {
                holder.setText(R.id.text, R.string.txt_multi_choose_message_forward);
                ImageView imageView = (ImageView) holder.getView(R.id.image);
                // getView can give null when the row has no view with that id; the label is still
                // set and only the icon is skipped.
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.icon_choice_multi_messages_forward);
                }
            } else if (type == NewBottomMultiButtons.Companion.getCollect()) {
                holder.setText(R.id.text, R.string.txt_multi_choose_message_collect);
                ImageView imageView = (ImageView) holder.getView(R.id.image);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.icon_choice_multi_messages_collect);
                }
            } else if (type == NewBottomMultiButtons.Companion.getDelete()) {
                holder.setText(R.id.text, R.string.txt_multi_choose_message_delete);
                ImageView imageView = (ImageView) holder.getView(R.id.image);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.icon_choice_multi_messages_delete);
                }
            } else if (type == NewBottomMultiButtons.Companion.getMergeForward()) {
                holder.setText(R.id.text, R.string.txt_multi_choose_message_merge_forward);
                ImageView imageView = (ImageView) holder.getView(R.id.image);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.icon_choice_multi_messages_merge_forward);
                }
            } else if (type == NewBottomMultiButtons.Companion.getSendInstruction()){
                holder.setText(R.id.text, R.string.send_instruction);
                ImageView imageView = (ImageView) holder.getView(R.id.image);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.icon_message_to_task);
                }
            }else if (type == NewBottomMultiButtons.Companion.getImageForward()){
                holder.setText(R.id.text, R.string.txt_multi_choose_message_image_forward);
                ImageView imageView = (ImageView) holder.getView(R.id.image);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.icon_choice_multi_messages_screenshot_forward);
                }
            }else if (type == NewBottomMultiButtons.MEETING_MINUTES){
                holder.setText(R.id.text, R.string.meeting_edit_minutes);
                ImageView imageView = (ImageView) holder.getView(R.id.image);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.icon_ai_meeting_writer_minutes);
                }
            }else {
                holder.setText(R.id.text, R.string.txt_multi_choose_message_delete);
                ImageView imageView = (ImageView) holder.getView(R.id.image);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.icon_choice_multi_messages_delete);
                }
            }
        }
    }
}
