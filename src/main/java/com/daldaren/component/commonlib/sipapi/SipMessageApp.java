/*
 * Describes the message_app table and one row of it: the column names, the table name and a
 * content URI under SipManager.AUTHORITY_DB. An instance carries an id and content and turns them
 * into ContentValues keyed by those column names. MsgAppResponse is a separate value parsed from a
 * JSON string by JsonUtils.
 */
package com.daldaren.component.commonlib.sipapi;

import android.content.ContentValues;
import android.net.Uri;

import com.daldaren.component.commonlib.db.TableBase;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

public class SipMessageApp extends TableBase {

    /**
     * 推送消息id
     */
    public static final String SIP_MSG_APP_ID = "sip_msg_app_id";
    /**
     * 推送消息内容
     */
    public static final String SIP_MSG_APP_CONTENT = "sip_msg_app_content";
    /**
     * 推送列表项
     */
    public static final String SIP_MSG_APP_URL = "sip_msg_app_url";

    /**
     * 表名
     */
    public static final String TABLE_NAME = "message_app";

    private String msgId;
    private String msgContent;

    public SipMessageApp(String aMsgId, String aMsgContent) {
        msgId = aMsgId;
        msgContent = aMsgContent;
    }

    /**
     * Only the id and content columns are put. SIP_MSG_APP_URL gets no value here.
     */
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        result.put(SIP_MSG_APP_ID, msgId);
        result.put(SIP_MSG_APP_CONTENT, msgContent);
        return result;
    }

    @Override
    public Uri getContentUri() {
        return null;
    }

    public static final Uri MESSAGE_URI = Uri.parse("content://"
            + SipManager.AUTHORITY_DB + "/" + TABLE_NAME);

    public static class MsgAppResponse implements PanelItemTag {
        public String name;
        public String content;
        public String url;
    }

    public static MsgAppResponse parseJsonToResponse(String jsonAppMsg) {
        return JsonUtils.fromJson(jsonAppMsg, MsgAppResponse.class);
    }
}
