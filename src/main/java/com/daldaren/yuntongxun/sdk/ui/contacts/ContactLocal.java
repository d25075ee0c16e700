/*
 * Holds a serializable local contact record: name, mobile number, landline, company, duty and a
 * group id. Some accessors read fields under other names: the group-id pair reads and writes
 * seriesId, and the phone pair reads and writes mobile.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import app.panel.PanelItemTag;

import java.io.Serializable;

public class ContactLocal implements Serializable, PanelItemTag {

    /**
     * Fixed serial version so changes to the class do not change the id that serialized copies are
     * checked against.
     */
    private static final long serialVersionUID = -6919461967497580385L;
    private Long seriesId;
    /**
     * The mobile field backs getPhone and setPhone; there is no accessor named after it.
     */
    private String name, mobile, tel, companyName, duty;

    /**
     * 获取公司名称
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * 设置公司名称
     */
    public void setCompanyName(final String companyName) {
        this.companyName = companyName;
    }

    /**
     * 获取职务
     */
    public String getDuty() {
        return duty;
    }

    /**
     * 设置职务
     */
    public void setDuty(final String duty) {
        this.duty = duty;
    }

    /**
     * Returns seriesId; group id and series id are the same value.
     */
    public Long getGroupId() {
        return seriesId;
    }

    public void setGroupId(final Long groupId) {
        this.seriesId = groupId;
    }

    /**
     * 获取联系人姓名
     */
    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * 获取手机号
     */
    public String getPhone() {
        return mobile;
    }

    public void setPhone(final String phone) {
        this.mobile = phone;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(final String tel) {
        this.tel = tel;
    }

}
