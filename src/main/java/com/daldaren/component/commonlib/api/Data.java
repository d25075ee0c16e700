/*
 * Holds a single product IP string for a panel item, read and written through a getter and setter.
 */
package com.daldaren.component.commonlib.api;

import app.panel.PanelItemTag;

public class Data implements PanelItemTag {

    private String productIp;

    public String getProductIp() {
        return productIp;
    }

    public void setProductIp(String productIp) {
        this.productIp = productIp;
    }
}
