/*
 * Binds meeting list rows with the name and a formatted start time. A status label and a join
 * button are shown only when the status equals "started". Tapping join routes by ARouter path to
 * the join screen, passing the bound meeting as a parcelable extra under a fixed key.
 */
package com.daldaren.meeting.ui.aimeeting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter;
import com.daldaren.basicres.widgets.recyclerview.MyeViewHolder;
import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean;
import com.daldaren.meeting.R;

import app.util.TimeUtils;

import java.util.List;

public final class MyAiMeetingListAdapter extends MyeCommonAdapter<MeetingRequestBean> {
    public MyAiMeetingListAdapter(Context context, int layoutId, List<? extends MeetingRequestBean> datas) {
        super(context,layoutId,datas);
    }

    @Override
    public void convert(int position, MyeViewHolder holder, MeetingRequestBean meetingInfo) {

        // A null item leaves the recycled row's views as they were.
        if(meetingInfo != null){
            holder.setText(R.id.tv_ai_meeting_title,meetingInfo.getName());
            holder.setText(R.id.tv_ai_meeting_start_time, TimeUtils.formatFullDateWithWeekday(meetingInfo.getStartTime()));
            TextView tvAiStatus = (TextView)holder.getView(R.id.tv_ai_meeting_status);
            // The match is exact and case-sensitive, and a null status counts as not started
            // because equals is called on the literal.
            if("started".equals(meetingInfo.getStatus())){
                if(tvAiStatus != null){
                    tvAiStatus.setVisibility(View.VISIBLE);
                }
            } else {
                if(tvAiStatus != null){
                    tvAiStatus.setVisibility(View.GONE);
                }
            }
            TextView tv = (TextView)holder.getView(R.id.tv_ai_meeting_join);
            if("started".equals(meetingInfo.getStatus())){
                if(tv != null){
                    tv.setVisibility(View.VISIBLE);
                }
            } else {
                if(tv != null){
                    tv.setVisibility(View.GONE);
                }
            }

            if(tv != null){
                // The listener is set even when the button is gone, but a gone view gets no taps,
                // so only started meetings can be joined here. Each bind replaces the listener, so
                // it carries the meeting bound last.
                tv.setOnClickListener(new View.OnClickListener() {
                    private void onJoinClick(MeetingRequestBean meeting, View it) {
                        ARouter.getInstance().build("/meeting/JoinAIMeetingActivity").withParcelable("key_join_meeting_data", meeting).navigation();
                    }

                    public void onClick(View view) {
                        onJoinClick(meetingInfo, view);
                    }
                });
            }

        }
    }


}
