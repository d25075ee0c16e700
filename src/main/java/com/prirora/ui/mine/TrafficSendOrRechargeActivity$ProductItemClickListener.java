/*
 * Records a tapped product as the grid's selection and redraws the grid; that redraw is what
 * copies the product's size and code into the activity's recharge fields.
 */
package com.prirora.ui.mine;

import android.view.View;
import android.widget.AdapterView;

/**
 * 产品点击事件监听器
 */
public class TrafficSendOrRechargeActivity$ProductItemClickListener implements AdapterView.OnItemClickListener {
    public final TrafficSendOrRechargeActivity activity;

    public TrafficSendOrRechargeActivity$ProductItemClickListener(final TrafficSendOrRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TrafficSendOrRechargeActivity.accessAdapter(activity).setSelectedPosition(position);
        // Marks the choice as made by the user, which stops getView from moving the highlight back
        // to its default.
        TrafficSendOrRechargeActivity.accessAdapter(activity).setSelected(true);
        TrafficSendOrRechargeActivity.accessAdapter(activity).notifyDataSetChanged();
    }
}
