/*
 * Request body that turns pushes from one public account, named by spcode, on or off.
 */
package com.daldaren.yuntongxun.sdk.remote.publicAccount;

import app.panel.PanelItemTag;

/**
 * 设置是否接收公众号推送
 */
public class PublicAccountSetAcceptMsg {

    
    
    public class Request implements PanelItemTag {
        public String spcode;
        public boolean acceptMsg;
    }
}
