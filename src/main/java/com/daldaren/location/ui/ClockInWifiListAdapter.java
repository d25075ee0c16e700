/*
 * Binds each Wi-Fi scan result to a list row showing its SSID and BSSID, with a copy control that
 * puts the BSSID on the clipboard and shows a toast.
 */
package com.daldaren.location.ui;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;

import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter;
import com.daldaren.basicres.widgets.recyclerview.MyeViewHolder;
import com.daldaren.location.R;

import com.daldaren.basicres.utils.ClipboardHelper;
import app.util.ToastUtils2;

import java.util.List;

public final class ClockInWifiListAdapter extends MyeCommonAdapter<ScanResult> {

    public ClockInWifiListAdapter(Context mContext, int layoutId, List<ScanResult> datas) {
        super(mContext, layoutId, datas);
    }

    @Override
    public void convert(int i, MyeViewHolder myeViewHolder, ScanResult scanResult) {
        // A null entry leaves the row as it was; the copy listener is set only when the row has a
        // copy_ll view.
        if (scanResult != null) {
            myeViewHolder.setText(R.id.wifi_name, scanResult.SSID);
            myeViewHolder.setText(R.id.wifi_mac_address, scanResult.BSSID);
            View copyButton = myeViewHolder.getView(R.id.copy_ll);
            if (copyButton != null) {
                copyButton.setOnClickListener(v -> {
                    ClipboardHelper.getInstance(getMContext()).copyText("", scanResult.BSSID);
                    ToastUtils2.show(getMContext(), R.string.copy_toast);
                });
            }
        }

    }
}
