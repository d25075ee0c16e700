/*
 * Defines request and reply shapes for the work circle and the parsers that turn JSON replies into
 * them. Most requests name the item they act on by flowId. Several parsers reuse NCircleNews types
 * (File, Comments, Goods) instead of defining their own. Each parser is a single
 * JsonUtils.fromJson call, with a Gson TypeToken for list results.
 */
package com.daldaren.component.commonlib.api.circle;

import com.google.gson.reflect.TypeToken;
import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.component.commonlib.db.room.entity.WorkNews;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作圈接口类
 */
public class NWorkNews {
    /**
     * The key strings spell field names used below: id, type, content, flowId, toOrg, toPersons,
     * toGroups and toApprovers.
     */
    public static final String ID_KEY = "id";
    public static final String TYPE_KEY = "type";
    public static final String CONTENT_KEY = "content";
    public static final String TYPE_CODE_TEN = "10";
    /**
     * Several names share one value. VALUE_0, VALUE_0_B and VALUE_0_C are all 0, and the _B and _C
     * variants of 1, 2 and 3 repeat those numbers too. A comparison therefore cannot tell which
     * name was used.
     */
    public static final int VALUE_0 = 0;
    public static final int VALUE_0_C = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_2_B = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_3_B = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;
    public static final int VALUE_6 = 6;
    public static final int VALUE_7 = 7;
    public static final int VALUE_0_B = 0;
    public static final int VALUE_1_B = 1;
    public static final int VALUE_2_C = 2;
    public static final int VALUE_9 = 9;
    public static final String FLOW_ID_KEY = "flowId";
    public static final String TO_ORG_KEY = "toOrg";
    public static final String TO_PERSONS_KEY = "toPersons";
    public static final String TO_GROUPS_KEY = "toGroups";
    public static final String TO_APPROVERS_KEY = "toApprovers";

    /**
     * Every field is boxed or a String, so each can stay null when left unset, unlike the int
     * fields of RequestPublish.
     */
    public static class RequestGetWorks implements PanelItemTag {
        public Integer type;
        public Integer logType;
        public Integer requestCount;
        public String maxId;
        public String keyword;
    }

    /**
     * files is a string array while filesList is a single string; the two are independent and null
     * until set.
     */
    public static class RequestPublish implements PanelItemTag {
        public String origin;//来源
        public String originId;//来源工作圈的id
        public String originName;//来源工作圈名称
        public String name;//来源流程类型名称
        public String customerId;//业务客户id
        public String customerName;//业务客户名称
        public int type;
        public int subType;
        public long startTime;
        public long endTime;
        public int logType;
        public String flowName; //一级类型名称
        public String flowId;//任务开启后的ID
        public String content;
        public boolean toOrg;
        public String[] toApprovers;
        public String[] toPersons;
        public String[] toGroups;
        public String[] files;
        public String filesList;
    }

    /**
     * type is an Integer, so it can be null; files and attachFiles are separate lists, as in
     * NCircleNews.RequestComment.
     */
    public static class RequestAddOpinion implements PanelItemTag {
        public String flowId;
        public String content;
        public Integer type;
        public ArrayList<String> files;
        public ArrayList<NetDiskMessage> attachFiles;
    }

    public static class RequestComment implements PanelItemTag {
        public String flowId;
        public String content;
        public ArrayList<String> atUsers;
        public ArrayList<String> files;
        public ArrayList<NetDiskMessage> attachFiles;
    }

    public static class RemoveComment implements PanelItemTag {
        public String flowId;
        public String commentId;
    }

    /**
     * Recipient arrays are null until set, and toOrg defaults to false.
     */
    public static class AddPersonRequest implements PanelItemTag {
        public String flowId;
        public boolean toOrg;
        public String[] toApprovers;
        public String[] toPersons;
        public String[] toGroups;
    }

    /**
     * Unlike its neighbours this class is not static, so each instance is tied to an enclosing
     * NWorkNews instance.
     */
    public class CarBonCopy implements PanelItemTag {
        public String name;
        public String headUrl;
        public String userName;
    }

    public static class AddCopyToPersonRequest implements PanelItemTag {
        public String flowId;
        public String[] toPersons;
        public String[] toGroups;
    }

    /**
     * flowId is a String here while IosApproverInfo keeps it as a long; otherwise the two classes
     * have the same shape.
     */
    public static class ApproverInfo implements PanelItemTag {
        public String flowId;

        public String username;
    }

    public static class IosApproverInfo implements PanelItemTag {
        public long flowId;

        public String username;
    }

    public static class Actions implements PanelItemTag {
        public String flowId;
        public int type;
        public String name;
        public String content;
    }

    /**
     * Carries an id and a list in the same ApproverInfo shape that parseApproverInfoList reads.
     */
    public static class PublishResult implements PanelItemTag {
        public String id;
        public List<ApproverInfo> approverInfo;
    }

    public static List<ApproverInfo> parseApproverInfoList(String ret) {
        return JsonUtils.fromJson(ret, new TypeToken<ArrayList<ApproverInfo>>() {
        }.getType());
    }

    /**
     * Reuses NCircleNews.File, so work-circle attachments share the circle attachment shape.
     */
    public static NCircleNews.File parseCircleFile(String ret) {
        return JsonUtils.fromJson(ret, NCircleNews.File.class);
    }

    public static List<WorkNews> parseWorkNewsList(String ret) {
        return JsonUtils.fromJson(ret, new TypeToken<ArrayList<WorkNews>>() {
        }.getType());
    }

    public static WorkNews parseWorkNews(String ret) {
        return JsonUtils.fromJson(ret, WorkNews.class);
    }

    public static PublishResult parsePublishResult(String ret) {
        return JsonUtils.fromJson(ret, PublishResult.class);
    }

    /**
     * Each NewWorkData adds a location, disk files and images on top of the fields it inherits
     * from InitWorkData.
     */
    public static ArrayList<NewWorkData> parseNewWorkDataList(String ret) {
        return JsonUtils.fromJson(ret, new TypeToken<ArrayList<NewWorkData>>() {
        }.getType());
    }

    public static List<Actions> parseActionList(String ret) {
        return JsonUtils.fromJson(ret, new TypeToken<ArrayList<Actions>>() {
        }.getType());
    }

    public static List<CarBonCopy> parseCarBonCopyList(String ret) {
        return JsonUtils.fromJson(ret, new TypeToken<ArrayList<CarBonCopy>>() {
        }.getType());
    }

    /**
     * Comments and Goods come from NCircleNews, so deleComment and the Goods name fallbacks apply
     * to these results too.
     */
    public static List<NCircleNews.Comments> parseCommentList(String ret) {
        return JsonUtils.fromJson(ret, new TypeToken<ArrayList<NCircleNews.Comments>>() {
        }.getType());
    }

    public static List<NCircleNews.Goods> parseGoodsList(String ret) {
        return JsonUtils.fromJson(ret, new TypeToken<ArrayList<NCircleNews.Goods>>() {
        }.getType());
    }
}
