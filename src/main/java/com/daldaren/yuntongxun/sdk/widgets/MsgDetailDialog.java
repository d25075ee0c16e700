/*
 * Dialog that shows a message's sender, send time and receive time. The setters only store values,
 * and onContentReady copies them into the views of msg_detail_layout, so they should be called
 * before the content is ready. Times are milliseconds and are formatted with less detail the
 * closer they are to now.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.content.Context;
import android.text.format.Time;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.yuntongxun.sdk.R;

import app.util.TimeUtils;

public class MsgDetailDialog extends BasicDialog {

	private String sender = "";
	/**
	 * -1 marks an unset time; the receive time is shown only when positive, while the send time is
	 * always formatted.
	 */
	private long sendTime = -1;
	private long receiveTime = -1;
	private TextView senderView;
	private TextView sendTimeView;
	private TextView receiveTimeView;

	private String formatTime(long time) {
		Time t = new Time();
		t.set(time);
		Time nt = new Time();
		nt.setToNow();

		// A time from earlier today prints only hour, minute and second, one from another day this
		// year adds month and day, and one from another year prints the full date.
		if (t.year != nt.year) {
			return TimeUtils.formatYearMonthDaySecondTime(time);
		} else if (t.yearDay != nt.yearDay) {
			return TimeUtils.formatMonthDaySecondTime(time);
		}
		return TimeUtils.formatHourMinuteSecond(time);
	}

	private void showReceiveTime(long time, TextView receiveTime) {
		// Zero or negative leaves whatever text the layout gave the view.
		if (time > 0) {
			receiveTime.setText("" + formatTime(time));
		}
	}

	public void onContentReady(RelativeLayout layout) {
		super.onContentReady(layout);

		senderView = (TextView) layout.findViewById(R.id.txt_sender);
		sendTimeView = (TextView) layout.findViewById(R.id.txt_send_time);
		receiveTimeView = (TextView) layout.findViewById(R.id.txt_receive_time);

		senderView.setText(sender);
		sendTimeView.setText("" + formatTime(sendTime));
		showReceiveTime(receiveTime, receiveTimeView);
	}

	public MsgDetailDialog showDialog(Context context, FragmentManager fm) {
		super.showDialogWithLayout(context, fm, R.layout.msg_detail_layout);
		return this;
	}

	public void setReceiveTime(long strReceiveTime) {
		receiveTime = strReceiveTime;
	}

	public void setSendTime(long strSendTime) {
		sendTime = strSendTime;
	}

	public void setSender(String strSender) {
		sender = strSender;
	}
}
