/*
 * Opens the contact picker when the contacts icon is tapped, asking for one pick under request
 * code 1, which the activity's onActivityResult handles.
 */
package com.prirora.ui.mine;

import android.view.View;

import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups;

/**
 * 联系人点击事件监听器
 */
public class TrafficSendOrRechargeActivity$ContactsClickListener implements View.OnClickListener {
    public final TrafficSendOrRechargeActivity activity;

    public TrafficSendOrRechargeActivity$ContactsClickListener(final TrafficSendOrRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PickContactsOrGroups.startSelectOne(activity, 1);
    }
}
