package com.prirora.home;

import app.panel.PanelItemTag;

/**
 * 首页 tab 类型定义
 */
public interface IHomeTabType extends PanelItemTag {

    /**
     * TYPE_UNKNOWN is 100, outside the 1 to 9 range used by real tab types.
     */
    int TYPE_UNKNOWN = 100; // 未知
    int TYPE_MESSAGE = 1;   // 消息
    int TYPE_CONTACT = 2;   // 联系人
    int TYPE_SHARE = 3;     // 分享
    int TYPE_ME = 4;        // 我
    int TYPE_REMOTE_URL = 5; // 远程网址
    int TYPE_LOCAL_SITE = 6;    // 本地二级站点
    int TYPE_RN = 7;    // RN二级站点
    int TYPE_HOME_PAGE = 8;  //首页

    int TYPE_MOBILE_OFFICE = 9;  //移动办公
}
