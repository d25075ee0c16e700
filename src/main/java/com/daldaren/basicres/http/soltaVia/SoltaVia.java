/*
 * Holds the shapes of a favourites request and its JSON replies, plus static parsers that turn
 * reply text into those shapes through JsonUtils.fromJson. Every model is a PanelItemTag, and each
 * reply pairs a data payload with a msg string. Which parser a caller picks decides how the
 * payload is read: a list, a single record, or a success flag.
 */
package com.daldaren.basicres.http.soltaVia;

import com.daldaren.component.commonlib.db.room.entity.SipSoltaVia;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.util.List;

public class SoltaVia {

    /**
     * Outgoing request body; the urls list carries any attached links alongside the collected
     * content.
     */
    public static class SoltaViaRequest implements PanelItemTag {
        public String account;
        public String msgType;
        public String collectId;
        public String groupId;
        public String groupName;
        public String collectContent;
        public String name;
        public List<String> urls;
    }

    public static class QueryAllCollectMsgResponse implements PanelItemTag {
        /**
         * A list of SipSoltaVia records in the "data" field of the reply.
         */
        public List<SipSoltaVia> data;
        public String msg;
    }

    /**
     * Same reply envelope as the list query, but data holds one record.
     */
    public static class QueryACollectMsgResponse implements PanelItemTag {
        public SipSoltaVia data;
        public String msg;
    }

    /**
     * The boolean data field carries the outcome of an add or delete style call.
     */
    public static class SoltaViaResultResponse implements PanelItemTag {
        public boolean data;
        public String msg;
    }

    /**
     * The result type depends only on the class passed to fromJson, so the caller must pick the
     * parser that matches the reply it received.
     */
    public static QueryAllCollectMsgResponse parseAllCollectMsgResponse(String substring) {
        return JsonUtils.fromJson(substring, QueryAllCollectMsgResponse.class);
    }

    public static QueryACollectMsgResponse parseSingleCollectMsgResponse(String substring) {
        return JsonUtils.fromJson(substring, QueryACollectMsgResponse.class);
    }

    public static SoltaViaResultResponse parseSoltaViaResult(String substring) {
        return JsonUtils.fromJson(substring, SoltaViaResultResponse.class);
    }
}
