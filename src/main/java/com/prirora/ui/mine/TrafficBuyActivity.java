/*
 * Shows a plain toolbar screen whose layout and title come from getLayoutId and getTitleStringId.
 * It is reached either through its router path or through start, which launches it from any
 * Context with no extras.
 */
package com.prirora.ui.mine;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.prirora.R;

/**
 * 类名：TrafficBuyActivity.java
 * 描 述：流量购买
 */
// Reached from the Mine menu when the product config names this route.
@Route(path = "/common/trafficBuy")
public class TrafficBuyActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "TrafficBuyActivity";

    private void initData(){

    }

    private void setupViews() {

    }

    /**
     * Passes no extras, and nothing in this screen reads any from the intent.
     */
    public static void start(final Context context){
        Intent intent = new Intent(context, TrafficBuyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        setupViews();
    }


    @Override
    public int getLayoutId() {
        return R.layout.traffic_buy_layout;
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_my_traffic_buy;//用于显示的标题
    }

}
