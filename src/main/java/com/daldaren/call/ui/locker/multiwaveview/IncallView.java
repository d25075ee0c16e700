/*
 * Shows an incoming-call panel with answer and hang-up buttons and reports a tap to an
 * IOnLeftRightChoice listener. Every constructor chains to the three-argument one, which stores
 * the context and then builds the panel. setOnLeftRightListener has to be called before a button
 * is tapped, because onClick calls the listener directly. Lock type, reset and title calls do
 * nothing here.
 */
package com.daldaren.call.ui.locker.multiwaveview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.daldaren.call.R;
import com.daldaren.call.ui.locker.IOnLeftRightChoice;

import app.util.DeviceUtils;

public class IncallView extends RelativeLayout  implements IOnLeftRightChoice.LockViewCallback, View.OnClickListener {
    public Context mContext;

    private IOnLeftRightChoice listener;

    private void initViews() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_incall_view, null);
        // Both buttons share this view as their click handler, so each tap is routed through
        // onClick below.
        view.findViewById(R.id.img_hangup_incoming).setOnClickListener(this);
        view.findViewById(R.id.img_answer_incoming).setOnClickListener(this);
        this.addView(view);
        // The 80dp side padding pulls the buttons inward, and the 26dp bottom padding lifts them
        // off the edge.
        this.setPadding(DeviceUtils.dpToPx(mContext, 80), 0, DeviceUtils.dpToPx(mContext, 80),
                DeviceUtils.dpToPx(mContext, 26));
    }

    @Override
    public void onClick(View v) {
        // 0 = answer, 1 = hang up
        int id = v.getId();
        // Answer sends choice 0 and hang-up sends 1; a click from any other id sends nothing.
        if (id == R.id.img_answer_incoming) {
            listener.onLeftRightChoice(0);
        } else if (id == R.id.img_hangup_incoming) {
            listener.onLeftRightChoice(1);
        }
    }


    @Override
    public void setOnLeftRightListener(IOnLeftRightChoice listener) {
        this.listener = listener;
    }

    public IncallView(Context context) {
        this(context, null);
    }

    public IncallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IncallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is stored before initViews, which uses it to inflate the layout and convert
        // dp values.
        mContext = context;
        initViews();
    }

    @Override
    public void setTypeOfLock(IOnLeftRightChoice.TypeOfLock type){

    }

    @Override
    public void reset(){

    }

    @Override
    public void setTitles(int titles) {
    }

    @Override
    public int getLayoutingWidth(){
        // Both size methods ask the parent to wrap the inflated panel plus its padding.
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }
    @Override
    public int getLayoutingHeight(){
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

}
