/*
 * Holds a draft text with three collections tied to it: a string map, a map of AtNumber entries
 * and a list of Range objects. Every getter returns the stored reference and every setter stores
 * the given one, so changes made through a returned collection show up in this bean.
 */
package com.daldaren.component.commonlib.api.at;

import app.panel.PanelItemTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraftBean implements PanelItemTag {
    public String draft;//草稿内容
    public Map<String, String> x_atMap;
    public HashMap<String, AtNumber> x_hasAddMap;
    public List<Range> mRangeArrayList;

    public String getDraft() {
        return draft;
    }

    public List<Range> getRangeArrayList() {
        return mRangeArrayList;
    }

    public Map<String, String> getX_atMap() {
        return x_atMap;
    }

    public HashMap<String, AtNumber> getX_hasAddMap() {
        return x_hasAddMap;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    /**
     * Range treats from and to as inclusive, so a Range(2, 5) stored here covers positions 2
     * through 5.
     */
    public void setRangeArrayList(List<Range> rangeArrayList) {
        mRangeArrayList = rangeArrayList;
    }

    public void setX_atMap(Map<String, String> x_atMap) {
        this.x_atMap = x_atMap;
    }

    public void setX_hasAddMap(HashMap<String, AtNumber> x_hasAddMap) {
        this.x_hasAddMap = x_hasAddMap;
    }
}
