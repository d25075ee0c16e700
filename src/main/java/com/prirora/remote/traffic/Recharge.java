package com.prirora.remote.traffic;

import app.panel.PanelItemTag;

public class Recharge {

    /**
     * size is the traffic amount and code picks the package from TrafficProduct.
     */
    public static class Request implements PanelItemTag {
        public String mobile;
        public int size;    // 流量大小
        public String code; // 流量包编号
    }
}
