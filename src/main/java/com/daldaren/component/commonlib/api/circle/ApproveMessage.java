/*
 * Carries one approval-related message: its publisher and flow id, a status, type and subtype
 * codes, a key type, an approver list and the body text.
 */
package com.daldaren.component.commonlib.api.circle;

import app.panel.PanelItemTag;

import java.util.List;

public class ApproveMessage implements PanelItemTag {
    /**
     * 0：现在的key， 1：下一阶段 ， 2：所有人
     */
    public static final int KEY_TYPE_NOW = 0;
    public static final int KEY_TYPE_NEXT = 1;
    public static final int KEY_TYPE_ALL = 2;


    public String publisherFlowId;



    public int status = 0;
    public String publisher;

    /**
     * subType starts at -1, while status and the other int fields start at 0.
     */
    public int subType = -1;

    /**
     * The KEY_TYPE constants give the values 0, 1 and 2 for this field, but it accepts any int
     * unchecked.
     */
    public int keyType;

    // 工作日志类型
    public int logType;

    //展示信息类型：tag表示类型
    public int type;
    public List<NWorkNews.ApproverInfo> approverInfos;
    //消息体
    public String content;
}
