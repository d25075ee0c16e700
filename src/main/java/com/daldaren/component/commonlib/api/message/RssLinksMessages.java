/*
 * Entity holding four string lists: caption, param, iconUrl and action. The no-arg constructor
 * gives each one an empty list, so getters return a non-null list until a setter stores null.
 * Getters return the stored list itself, not a copy, so a caller's changes show up in this object.
 */
package com.daldaren.component.commonlib.api.message;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.ArrayList;
import java.util.List;

public class RssLinksMessages implements IGsonEntity {

    private List<String> caption;
    private List<String> param;
    private List<String> iconUrl;
    private List<String> action;

    public RssLinksMessages() {
        this.caption = new ArrayList<String>();
        this.param = new ArrayList<String>();
        this.iconUrl = new ArrayList<String>();
        this.action = new ArrayList<String>();
    }

    public List<String> getAction() {
        return action;
    }

    public List<String> getCaption() {
        return caption;
    }

    public List<String> getIconUrl() {
        return iconUrl;
    }

    public List<String> getParam() {
        return param;
    }

    public void setAction(List<String> action) {
        this.action = action;
    }

    public void setCaption(List<String> caption) {
        this.caption = caption;
    }

    public void setIconUrl(List<String> iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setParam(List<String> param) {
        this.param = param;
    }
}
