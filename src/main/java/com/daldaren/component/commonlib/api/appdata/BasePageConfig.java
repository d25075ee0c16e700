/*
 * Page settings for content text, an overflow icon and a menu list, shared by HomeTabData, which
 * extends this class and parcels all three fields.
 */
package com.daldaren.component.commonlib.api.appdata;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.ArrayList;

public class BasePageConfig implements IGsonEntity {

    public String content;

    public String overflowIcon;

    /**
     * Has no setter, so it is assigned directly through the public field.
     */
    public ArrayList<PageMenuConfig> menus;


    public String getContent() {
        return content;
    }

    public String getOverflowIcon() {
        return overflowIcon;
    }

    public ArrayList<PageMenuConfig> getMenus() {
        return menus;
    }

    public void setOverflowIcon(String overflowIcon) {
        this.overflowIcon = overflowIcon;
    }
}
