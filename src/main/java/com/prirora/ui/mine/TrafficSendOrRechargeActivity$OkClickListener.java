/*
 * Runs the confirm button's checks in order: general input validation, then a size check on the
 * amount for the current mode, and only then starts the give or recharge request. Any failed check
 * stops here with the toast that the check itself has already shown.
 */
package com.prirora.ui.mine;

import android.view.View;

import app.util.AppLog;

/**
 * 确定按钮点击事件监听器
 */
public class TrafficSendOrRechargeActivity$OkClickListener implements View.OnClickListener {
    public final TrafficSendOrRechargeActivity activity;

    public TrafficSendOrRechargeActivity$OkClickListener(final TrafficSendOrRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // validateInput returns true when the input is invalid, so true means stop here.
        if (TrafficSendOrRechargeActivity.accessValidateInput(activity)) {
            return;
        }

        if (TrafficSendOrRechargeActivity.accessType(activity) == TrafficSendOrRechargeActivity.TYPE_GIVE) {//赠送

            if (!TrafficSendOrRechargeActivity.accessCheckSize(activity,
                    Long.parseLong(TrafficSendOrRechargeActivity.accessSizeEdit(activity).getText().toString().trim()))) {
                return;
            }
            //发送流量
            TrafficSendOrRechargeActivity.accessSendTraffic(activity);

        } else if (TrafficSendOrRechargeActivity.accessType(activity) == TrafficSendOrRechargeActivity.TYPE_RECHARGE) {//充值

            // For recharge the amount is not typed; it is the size the product grid last drew as
            // highlighted, or 0 if nothing is highlighted.
            if (!TrafficSendOrRechargeActivity.accessCheckSize(activity, TrafficSendOrRechargeActivity.accessRechargeSize(activity))) {
                return;
            }

            AppLog.i2("TrafficSendOrRechargeActivity", "rechargeSize:" + TrafficSendOrRechargeActivity.accessRechargeSize(activity)
                    + "--rechargeCode:" + TrafficSendOrRechargeActivity.accessRechargeCode(activity));
            //充值
            TrafficSendOrRechargeActivity.accessSubmitRechargeRequest(activity);


        }

    }
}
