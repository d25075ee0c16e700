package com.prirora.remote.traffic;

import app.panel.PanelItemTag;

public class TrafficGive {

    public static class Request implements PanelItemTag {
        public String username;
        public int size;    // 转出流量
    }

    public static class Message implements PanelItemTag {
        /**
         * Both values are kept as strings for display.
         */
        public Message(String size,String remark){
            this.size=size;
            this.remark=remark;
        }
        public String size;
        public String remark;
    }
}
