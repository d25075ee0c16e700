package com.daldaren.yuntongxun.sdk.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Banner under the chat toolbar with the group announcement and the AI meetings going on in the
 * group; hidden when it has neither.
 */
public class OnGoingAIMeetingPopupWindow extends PopupWindow {
    private final TextView announcementView;
    private final TextView meetingsView;

    public OnGoingAIMeetingPopupWindow(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        announcementView = new TextView(context);
        meetingsView = new TextView(context);
        announcementView.setVisibility(View.GONE);
        meetingsView.setVisibility(View.GONE);
        root.addView(announcementView);
        root.addView(meetingsView);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setAnnouncement(String announcement) {
        announcementView.setText(announcement);
        announcementView.setVisibility(View.VISIBLE);
    }

    public void hideAnnouncement() {
        announcementView.setVisibility(View.GONE);
        hideIfEmpty();
    }

    /** One line per meeting; the items' toString names them. */
    public void setMeetings(List<?> meetings) {
        meetingsView.setText(TextUtils.join("\n", meetings));
        meetingsView.setVisibility(meetings.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Hides the meeting list, and the window with it when no announcement is left. */
    public void hide() {
        meetingsView.setVisibility(View.GONE);
        hideIfEmpty();
    }

    private void hideIfEmpty() {
        if (announcementView.getVisibility() != View.VISIBLE && meetingsView.getVisibility() != View.VISIBLE) {
            dismiss();
        }
    }

    public void showAt(View anchor) {
        if (anchor != null && anchor.getWindowToken() != null && !isShowing()) {
            showAsDropDown(anchor);
        }
    }
}
