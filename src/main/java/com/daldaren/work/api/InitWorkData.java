package com.daldaren.work.api;

import com.daldaren.component.commonlib.api.circle.WorkBaseData;

import java.util.ArrayList;

/**
 * One field of a work form as published: the base field, plus the nested "detail" sub-fields a
 * FIELD_TYPE_DETAIL entry carries.
 */
public class InitWorkData extends WorkBaseData {
    private ArrayList<WorkBaseData> detail;

    public ArrayList<WorkBaseData> getDetail() {
        return detail;
    }

    public void setDetail(ArrayList<WorkBaseData> detail) {
        this.detail = detail;
    }
}
