/*
 * A dialog fragment, pinned to the bottom of the screen, that shows one meeting's name, creator,
 * first minutes writer and topic list, with one topic highlighted. The meeting comes from the
 * constructor, or from the fragment arguments when the fragment is re-created. onCreateDialog
 * builds the window and caps the scroll area at four fifths of the screen height. It then installs
 * a fresh TopicAdapter and fills the views through setAiMeetingInfo. Later calls to
 * setCurrentTopic pass a topic to that adapter, which rebinds every row to move the highlight.
 */
package com.daldaren.meeting.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.meeting.R;

import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AiMeetingDetailDailog extends DialogFragment  {

    /**
     * Bundle key shared by the constructor, which writes the meeting, and onCreateDialog, which
     * reads it back.
     */
    private static final String KEY_MEETING_INFO = "meeting_info";

    /**
     * onCreateDialog falls back to the arguments only while this is still null, so a value given
     * to setMeetingInfo before the dialog is built takes precedence.
     */
    private MeetingRequestBean meetingInfo;

    /**
     * Null until onCreateDialog creates it, and replaced each time that method runs; until then,
     * topic updates are skipped.
     */
    private TopicAdapter topicAdapter;

    /**
     * Maps view ids to views, filled lazily by _$_findCachedViewById and emptied in onDestroyView
     * so no views from a destroyed hierarchy are handed out.
     */
    public Map<Integer, View> viewCache;

    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * A miss looks the id up under getView() and caches the result. When there is no root view or
     * no match, it returns null without caching, so a later call tries the lookup again.
     */
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            View findViewById = root.findViewById(id);
            if (findViewById == null) {
                return null;
            }
            map.put(Integer.valueOf(id), findViewById);
            return findViewById;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    /**
     * With this constructor meetingInfo starts null and is restored from the arguments in
     * onCreateDialog.
     */
    public AiMeetingDetailDailog() {
        this.viewCache = new LinkedHashMap<>();
    }

    public AiMeetingDetailDailog(MeetingRequestBean meetingRequestBean) {
        this.viewCache = new LinkedHashMap<>();
        this.meetingInfo = meetingRequestBean;
        // Kept in the arguments too, so a fragment the system re-creates gets the meeting back.
        Bundle args = new Bundle();
        args.putParcelable(KEY_MEETING_INFO, meetingRequestBean);
        setArguments(args);
    }

    public final MeetingRequestBean getMeetingInfo() {
        return this.meetingInfo;
    }

    public final TopicAdapter getTopicAdapter() {
        return this.topicAdapter;
    }

    public final void setMeetingInfo(MeetingRequestBean meetingRequestBean) {
        this.meetingInfo = meetingRequestBean;
    }

    public final void setTopicAdapter(TopicAdapter topicAdapter) {
        this.topicAdapter = topicAdapter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (this.meetingInfo == null && getArguments() != null) {
            this.meetingInfo = getArguments().getParcelable(KEY_MEETING_INFO);
        }
        // Without an attached activity, the default dialog from the superclass is returned, with
        // none of this content.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Dialog dialog = new Dialog(activity, R.style.AiMeetingDialogTheme);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.ai_meeting_detail_dialog, null);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.ai_meeting_detail_animate_dialog);
            }
            // Bottom gravity plus MATCH_PARENT width makes the dialog span the full width along
            // the lower edge. The attributes stay null, and are left alone, when there is no
            // window.
            WindowManager.LayoutParams attributes = window == null ? null : window.getAttributes();
            if (attributes != null) {
                attributes.gravity = Gravity.BOTTOM;
            }
            if (attributes != null) {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            if (window != null) {
                window.setAttributes(attributes);
            }
            if (window != null) {
                // Replaces the window's default background so only the inflated content is drawn.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            MaxHeightScrollView maxHeightScrollView = (MaxHeightScrollView) dialog.findViewById(R.id.scroll_root);
            Integer screenHeight = DeviceUtils.getScreenHeight();
            // Multiplying before dividing keeps integer precision. For example, a height of 2000
            // gives 1600, and 1999 gives 7996 / 5 = 1599 after truncation.
            int maxHeight = (screenHeight.intValue() * 4) / 5;
            maxHeightScrollView.setMaxHeight(maxHeight);
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recy_ai_meeting_topics);
            recyclerView.setHasFixedSize(true);
            // Layout manager that never scrolls vertically on its own
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setFocusable(false);
            TopicAdapter adapter = new TopicAdapter();
            // The adapter must be stored in the field before setAiMeetingInfo runs, because that
            // method pushes the topic list and current topic through this field.
            this.topicAdapter = adapter;
            recyclerView.setAdapter(adapter);
            // Passes contentView because the views live in the dialog's content, not in a fragment
            // view.
            setAiMeetingInfo(contentView);
            return dialog;
        }
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Does nothing when meetingInfo is null. Owner and writer ids are turned into display names
     * with CallerInfo.Companion.getCallerInfo and the current context.
     */
    public final void setAiMeetingInfo(View view) {
        MeetingRequestBean meetingRequestBean = this.meetingInfo;
        if (meetingRequestBean != null) {
            ((TextView) view.findViewById(R.id.tv_ai_meeting_title)).setText(meetingRequestBean.getName());
            TopicAdapter topicAdapter2 = this.topicAdapter;
            if (topicAdapter2 != null) {
                topicAdapter2.setTopList(meetingRequestBean.getContent());
            }
            TopicAdapter topicAdapter3 = this.topicAdapter;
            if (topicAdapter3 != null) {
                topicAdapter3.setTopic(meetingRequestBean.getTopic());
            }
            TextView textView = (TextView) view.findViewById(R.id.tv_ai_meeting_creator);
            CallerInfo.Companion companion = CallerInfo.Companion;
            Context context = getContext();
            String owner = meetingRequestBean.getOwner();
            textView.setText(companion.getCallerInfo(context, owner).getNickName());
            ArrayList<String> minutesWriter = meetingRequestBean.getMinutesWriter();
            // Only the first writer is shown. With a null or empty list, the writer text view
            // keeps whatever the layout gave it.
            String firstWriter = minutesWriter != null && !minutesWriter.isEmpty() ? minutesWriter.get(0) : null;
            if (firstWriter != null) {
                ((TextView) view.findViewById(R.id.tv_ai_meeting_writer)).setText(companion.getCallerInfo(getContext(), firstWriter).getNickName());
            }
        }
    }

    /**
     * Ignored before onCreateDialog has created the adapter.
     */
    public final void setCurrentTopic(String topic) {
        TopicAdapter adapter = this.topicAdapter;
        if (adapter != null) {
            adapter.setTopic(topic);
        }
    }

    /**
     * Holds the one text view of a topic row, looked up once when the holder is created.
     */
    public static final class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTopic;

        public TopicViewHolder(View view) {
            super(view);
            this.tvTopic = (TextView) view.findViewById(R.id.tv_meeting_topic);
        }

        public final TextView getTvTopic() {
            return this.tvTopic;
        }

        public final void setTvTopic(TextView textView) {
            this.tvTopic = textView;
        }
    }

    /**
     * An inner class rather than a static one, because onCreateViewHolder inflates rows with the
     * enclosing fragment's context.
     */
    public final class TopicAdapter extends RecyclerView.Adapter<TopicViewHolder> {
        private String currentTopic;
        private List<String> mTopicList;

        public TopicAdapter() {
        }

        public final String getCurrentTopic() {
            return this.currentTopic;
        }

        public final List<String> getMTopicList() {
            return this.mTopicList;
        }

        /**
         * Unlike setTopic, this only stores the value, so visible rows keep their old highlight
         * until something else rebinds them.
         */
        public final void setCurrentTopic(String topic) {
            this.currentTopic = topic;
        }

        /**
         * Unlike setTopList, this stores the list without notifying, so rows stay stale until
         * another rebind.
         */
        public final void setMTopicList(List<String> list) {
            this.mTopicList = list;
        }

        /**
         * Rebinds every row. A null list shows no rows, because getItemCount then returns 0.
         */
        public final void setTopList(List<String> list) {
            this.mTopicList = list;
            notifyDataSetChanged();
        }

        /**
         * Rebinds every row so the highlight follows the new topic.
         */
        public final void setTopic(String topic) {
            this.currentTopic = topic;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            List<String> list = this.mTopicList;
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(AiMeetingDetailDailog.this.getContext()).inflate(R.layout.layout_ai_meeting_topic_info, parent, false);
            return new TopicViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(TopicViewHolder topicViewHolder, int position) {
            boolean selected;
            List<String> list = this.mTopicList;
            if (list != null) {
                topicViewHolder.getTvTopic().setText(list.get(position));
                // With a null or empty current topic, only row 0 is highlighted. Otherwise each
                // row whose text equals the topic is highlighted, so duplicate entries all light
                // up and an unknown topic lights none. For example, the list [Budget, Hiring] with
                // topic Hiring selects only row 1.
                boolean isEmpty = TextUtils.isEmpty(this.currentTopic);
                if (isEmpty) {
                    // Without a current topic the first entry is highlighted
                    TextView tvTopic = topicViewHolder.getTvTopic();
                    if (position == 0) {
                        selected = true;
                    } else {
                        selected = false;
                    }
                    tvTopic.setSelected(selected);
                } else if (list.get(position).equals(this.currentTopic)) {
                    topicViewHolder.getTvTopic().setSelected(true);
                } else {
                    // The state is set explicitly in every branch because holders are recycled and
                    // would otherwise keep a previous row's highlight.
                    topicViewHolder.getTvTopic().setSelected(false);
                }
            }
        }
    }
}
