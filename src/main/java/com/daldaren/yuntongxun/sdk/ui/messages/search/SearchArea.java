/*
 * Lists the areas a mixed search can cover, each with the string resource for its name and a
 * result limit; the values travel in intents as Serializable extras.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.search;

import com.daldaren.yuntongxun.sdk.R;

import java.io.Serializable;

/**
 * 搜索区域
 */
public enum SearchArea implements Serializable {

    /**
     * 联系人
     */
    CONTACTS(R.string.mixed_search_area_contact),

    /**
     * 群组
     */
    GROUP(R.string.mixed_search_area_group),

    /**
     * 公众号
     */
    PUBLIC_ACCOUNT(R.string.mixed_search_area_public_account),

    /**
     * 聊天记录
     */
    MESSAGE_RECORD(R.string.mixed_search_area_message_record),

    /**
     * 单条聊天记录搜索
     */
    SINGLE_MESSAGE_RECORD(R.string.mixed_search_area_message_record, 20),

    /**
     * 网盘文件
     */
    CLOUDFILE(R.string.mixed_search_area_cloud_file);

    public final int areaNameResId;
    /**
     * Set to 3 by the one-argument constructor; only SINGLE_MESSAGE_RECORD sets 20.
     */
    public final int maxCount;

    SearchArea(int areaNameResId) {
        this.areaNameResId = areaNameResId;
        this.maxCount = 3;
    }

    SearchArea(int areaNameResId, int maxCount) {
        this.areaNameResId = areaNameResId;
        this.maxCount = maxCount;
    }
}
