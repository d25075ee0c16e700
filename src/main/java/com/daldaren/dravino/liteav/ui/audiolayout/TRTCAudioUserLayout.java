/*
 * Shows the other side of an audio call as a centred column of avatar, name and a state line.
 * showUser and showMeetingUser fill in the avatar and name through bindUser and set the opening
 * state text. showConnected, showNoResponse and showRejected then rewrite only the state line.
 */
package com.daldaren.dravino.liteav.ui.audiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.prirora.R;

/**
 * The other party of a TRTC audio call: avatar, name and the call state under it.
 */
public class TRTCAudioUserLayout extends RelativeLayout {

    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView stateView;

    public TRTCAudioUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        avatarView = new ImageView(context);
        nameView = new TextView(context);
        stateView = new TextView(context);
        column.addView(avatarView);
        column.addView(nameView);
        column.addView(stateView);
        // The column wraps its content and sits in the middle of this layout, whatever the
        // layout's size.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(column, lp);
    }

    /** outgoing: we call the user; otherwise the user calls us. */
    public void showUser(String userId, boolean outgoing) {
        bindUser(userId);
        stateView.setText(outgoing ? R.string.call_state_calling : R.string.call_state_incoming);
    }

    /** An invitation into an audio or video meeting of the user. */
    public void showMeetingUser(String userId, boolean video) {
        bindUser(userId);
        stateView.setText(video ? R.string.trtc_exist_video_meeting : R.string.trtc_exist_audio_meeting);
    }

    public void showConnected() {
        // Once connected, no state text is shown; the name and avatar stay as bound.
        stateView.setText("");
    }

    public void showNoResponse() {
        stateView.setText(R.string.voice_call_noresp);
    }

    public void showRejected() {
        stateView.setText(R.string.voice_call_reject);
    }

    private void bindUser(String userId) {
        EduContacts contact = EduContacts.getEduContactsById(userId);
        // Falls back to the raw user id when the contact is unknown or has no display name, so an
        // unknown caller still shows an identifier.
        String name = contact != null && contact.getDisplayName() != null ? contact.getDisplayName() : userId;
        nameView.setText(name);
        // With no contact, the head URL passed is null, so the avatar is left to the helper.
        ContactsAsyncHelper.loadContactAvatar(getContext(), userId, avatarView, contact != null ? contact.getHeadUrl() : null);
    }
}
