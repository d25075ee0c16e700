/*
 * Groups contacts under a tag and a type string for a panel item; items starts as an empty
 * ArrayList that addItem appends to.
 */
package com.daldaren.component.commonlib.api;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;

import app.panel.PanelItemTag;

import java.util.ArrayList;
import java.util.List;

public class EduContactsGroup implements PanelItemTag {

    public List<EduContacts> getItems() {
        return items;
    }

    private List<EduContacts> items = new ArrayList<EduContacts>();

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private String tag;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;


    public void addItem(EduContacts item){
        items.add(item);
    }

    /**
     * Replaces the list itself, so later addItem calls append to the caller's list; passing null
     * makes the next addItem throw a NullPointerException.
     */
    public void setItems(List<EduContacts> items) {
        this.items = items;
    }


}
