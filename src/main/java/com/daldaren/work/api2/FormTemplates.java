/*
 * Holds shared constants for forms: integer codes for item types, selection modes, priority levels
 * and form field types, two string keys, an item limit, and JSON form templates. The templates
 * describe forms as a "fileList" array of field objects. Each field has a caption, a "required"
 * flag of 1 or 0 and a "type" taken from the FIELD_TYPE_* codes. Text and number fields add
 * maxLines and minLines. Select fields add a "values" array. A detail field (type 8) nests its own
 * field array under "detail". The class has no state or methods, and every member is a
 * compile-time constant.
 */
package com.daldaren.work.api2;

public class FormTemplates {
    /**
     * Item type codes. These form a separate scheme from FIELD_TYPE_*, so equal numbers mean
     * different things: 3 is a legacy date here but a number field there.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_DATE = 2;
    public static final int TYPE_LEGACY_DATE = 3;
    /**
     * The default is the same code as TYPE_DATE (2), so an item left at the default is treated as
     * a date.
     */
    public static final int TYPE_DEFAULT = 2;
    /**
     * String keys are compile-time constants. Callers get the text inlined, so changing a key
     * needs those callers recompiled.
     */
    public static final String KEY_COPY_TO_PERSON = "key_copy_to_person";

    /**
     * Selection mode codes, running 0 to 2 from none to multiple.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    /**
     * Priority levels, running 0 to 4. A larger number means a more pressing level, so levels can
     * be compared numerically.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_HIGH = 3;
    public static final int LEVEL_URGENT = 4;

    public static final String SUB_TYPE_KEY = "sub_type";

    /**
     * Item limit. Its use is not shown here, so check its callers before changing it.
     */
    public static final int MAX_ITEMS = 100;

    /**
     * Field type codes written into each template field's "type". They run from 1 to 8 with no
     * gaps, and 8 marks a field that nests other fields under "detail".
     */
    public static final int FIELD_TYPE_TEXT = 1;
    public static final int FIELD_TYPE_DATE = 2;
    public static final int FIELD_TYPE_NUMBER = 3;
    public static final int FIELD_TYPE_IMAGE = 4;
    public static final int FIELD_TYPE_LOCATION = 5;
    public static final int FIELD_TYPE_ATTACHMENT = 6;
    public static final int FIELD_TYPE_SELECT = 7;
    public static final int FIELD_TYPE_DETAIL = 8;

    /**
     * Built by concatenating FIELD_TYPE_* constants into the JSON text. The whole expression is
     * still a constant expression, so the finished string is inlined wherever it is used. Required
     * fields (1) come before the optional image and attachment fields (0).
     */
    public static final String FORM_TEMPLATE_A = "{\"fileList\":[{\"caption\":\"开始时间\", \"required\":1, \"type\":" + FIELD_TYPE_DATE + "}, {\"caption\":\"结束时间\", \"required\":1, \"type\":" + FIELD_TYPE_DATE + "}, {\"caption\":\"任务内容\", \"required\":1, \"maxLines\":10, \"minLines\":4, \"type\":" + FIELD_TYPE_TEXT + "}, {\"caption\":\"图片\", \"required\":0, \"type\":" + FIELD_TYPE_IMAGE + "}, {\"caption\":\"附件\", \"required\":0, \"type\":" + FIELD_TYPE_ATTACHMENT + "}]}";
    public static final String FORM_TEMPLATE_B = "{\"fileList\":[{\"caption\":\"审批标题\", \"required\":1, \"maxLines\":1, \"minLines\":1, \"type\":" + FIELD_TYPE_TEXT + "}, {\"caption\":\"审批内容\", \"required\":1, \"maxLines\":10, \"minLines\":4, \"type\":" + FIELD_TYPE_TEXT + "}, {\"caption\":\"图片\", \"required\":0, \"type\":" + FIELD_TYPE_IMAGE + "}, {\"caption\":\"地点\", \"required\":0, \"type\":" + FIELD_TYPE_LOCATION + "}, {\"caption\":\"附件\", \"required\":0, \"type\":" + FIELD_TYPE_ATTACHMENT + "}]}";
    /**
     * The first field is a select field (type 7). Its options are listed in "values", and it keeps
     * maxLines/minLines of 1 like a single-line text field.
     */
    public static final String FORM_TEMPLATE_C = "{\"fileList\":[{\"caption\":\"请假类型\", \"required\":1, \"maxLines\":1, \"minLines\":1, \"type\":" + FIELD_TYPE_SELECT + ", \"values\":[\"事假\",\"病假\",\"产假\",\"婚假\",\"年假\",\"调休\",\"其他\"]}, {\"caption\":\"开始时间\", \"required\":1, \"type\":" + FIELD_TYPE_DATE + "}, {\"caption\":\"结束时间\", \"required\":1, \"type\":" + FIELD_TYPE_DATE + "}, {\"caption\":\"请假事由\", \"required\":1, \"maxLines\":10, \"minLines\":4, \"type\":" + FIELD_TYPE_TEXT + "}, {\"caption\":\"图片\", \"required\":0, \"type\":" + FIELD_TYPE_IMAGE + "}, {\"caption\":\"附件\", \"required\":0, \"type\":" + FIELD_TYPE_ATTACHMENT + "}]}";
    /**
     * The first field is a detail field (type 8). Its nested "detail" array holds three required
     * sub-fields, one of them a number field (type 3). The detail field itself is also marked
     * required.
     */
    public static final String FORM_TEMPLATE_D = "{\"fileList\":[{\"caption\": \"报销明细\",\"detail\": [{\"caption\": \"报销类型\", \"required\": 1, \"maxLines\":1, \"minLines\":1, \"type\":" + FIELD_TYPE_TEXT + "}, {\"caption\": \"报销金额\", \"required\": 1, \"maxLines\":1, \"minLines\":1, \"type\":" + FIELD_TYPE_NUMBER + "}, {\"caption\":\"费用说明\", \"required\":1, \"maxLines\":10, \"minLines\":4, \"type\":" + FIELD_TYPE_TEXT + "}], \"required\": 1,\"type\": " + FIELD_TYPE_DETAIL + "}, {\"caption\":\"图片\", \"required\":0, \"type\":" + FIELD_TYPE_IMAGE + "}, {\"caption\":\"附件\", \"required\":0, \"type\":" + FIELD_TYPE_ATTACHMENT + "}]}";
    public static final String FORM_TEMPLATE_E = "{\"fileList\":[{\"caption\":\"外出事由\", \"required\":1, \"maxLines\":10, \"minLines\":4, \"type\":" + FIELD_TYPE_TEXT + "}, {\"caption\":\"开始时间\", \"required\":1, \"type\":" + FIELD_TYPE_DATE + "}, {\"caption\":\"结束时间\", \"required\":1, \"type\":" + FIELD_TYPE_DATE + "}, {\"caption\":\"图片\", \"required\":0, \"type\":" + FIELD_TYPE_IMAGE + "}, {\"caption\":\"附件\", \"required\":0, \"type\":" + FIELD_TYPE_ATTACHMENT + "}]}";
    public static final String FORM_TEMPLATE_F = "{\"fileList\":[{\"caption\":\"出差事由\", \"required\":1, \"maxLines\":10, \"minLines\":4, \"type\":" + FIELD_TYPE_TEXT + "}, {\"caption\":\"出差地点\", \"required\":1, \"maxLines\":1, \"minLines\":1, \"type\":" + FIELD_TYPE_TEXT + "}, {\"caption\":\"开始时间\", \"required\":1, \"type\":" + FIELD_TYPE_DATE + "}, {\"caption\":\"结束时间\", \"required\":1, \"type\":" + FIELD_TYPE_DATE + "}, {\"caption\":\"图片\", \"required\":0, \"type\":" + FIELD_TYPE_IMAGE + "}, {\"caption\":\"附件\", \"required\":0, \"type\":" + FIELD_TYPE_ATTACHMENT + "}]}";
    /**
     * Unlike A–F, this template writes type numbers as literals: 1 text, 2 date, 3 number, 4
     * image, 6 attachment, 7 select. These match FIELD_TYPE_* today but do not follow edits to
     * those constants.
     */
    public static final String FORM_TEMPLATE_G = "{\"fileList\":[{\"caption\":\"付款事由\",\"maxLines\":10,\"minLines\":4,\"required\":1,\"type\":1},{\"caption\":\"付款总额\",\"maxLines\":1,\"minLines\":1,\"required\":1,\"type\":3},{\"caption\":\"付款方式\",\"required\":1,\"type\":7,\"values\":[\"现金\",\"银行卡\",\"支票\",\"电汇\",\"汇票\",\"贷记\",\"其它\"]},{\"caption\":\"支付日期\",\"required\":1,\"type\":2},{\"caption\":\"支付对象\",\"maxLines\":1,\"minLines\":1,\"required\":1,\"type\":1},{\"caption\":\"银行账户\",\"maxLines\":1,\"minLines\":1,\"required\":1,\"type\":1},{\"caption\":\"图片\",\"required\":0,\"type\":4},{\"caption\":\"附件\",\"required\":0,\"type\":6}]}";
    public static final String FORM_TEMPLATE_H = "{\"fileList\":[{\"caption\":\"用章事由\",\"maxLines\":10,\"minLines\":4,\"required\":1,\"type\":1},{\"caption\":\"用章日期\",\"required\":1,\"type\":2},{\"caption\":\"印章类型\",\"required\":1,\"type\":7,\"values\":[\"公章\",\"财务专用章\",\"合同专用章\",\"法定代表人章\",\"发票专用章\",\"复印专用章\",\"备案专用章\"]},{\"caption\":\"文件名称\",\"maxLines\":1,\"minLines\":1,\"required\":1,\"type\":1},{\"caption\":\"文件数量\",\"maxLines\":1,\"minLines\":1,\"required\":1,\"type\":3},{\"caption\":\"图片\",\"required\":0,\"type\":4},{\"caption\":\"附件\",\"required\":0,\"type\":6}]}";
    /**
     * Also uses literal type numbers, with 8 for the nested detail block of five required
     * sub-fields. The first two fields are optional (required 0), while the date and the detail
     * block are required.
     */
    public static final String FORM_TEMPLATE_I = "{\"fileList\":[{\"caption\":\"采购事由\",\"maxLines\":10,\"minLines\":4,\"required\":0,\"type\":1},{\"caption\":\"采购类型\",\"required\":0,\"type\":7,\"values\":[\"办公用品\",\"活动用品\",\"生产物料\",\"其它\"]},{\"caption\":\"期望交付日期\",\"required\":1,\"type\":2},{\"caption\":\"采购明细\",\"detail\":[{\"caption\":\"名称\",\"maxLines\":1,\"minLines\":1,\"required\":1,\"type\":1},{\"caption\":\"规格\",\"maxLines\":1,\"minLines\":1,\"required\":1,\"type\":1},{\"caption\":\"数量\",\"maxLines\":1,\"minLines\":1,\"required\":1,\"type\":3},{\"caption\":\"单位\",\"maxLines\":1,\"minLines\":1,\"required\":1,\"type\":1},{\"caption\":\"价格\",\"maxLines\":1,\"minLines\":1,\"required\":1,\"type\":3}],\"required\":1,\"type\":8},{\"caption\":\"图片\",\"required\":0,\"type\":4},{\"caption\":\"附件\",\"required\":0,\"type\":6}]}";

    /**
     * Report templates X, Y and Z share one shape: a required multi-line text field, an optional
     * multi-line text field, then optional image and attachment fields. Only the captions differ
     * between them.
     */
    public static final String REPORT_TEMPLATE_X = "{\"fileList\":[{\"caption\":\"今日工作总结\", \"required\":1, \"maxLines\":10, \"minLines\":4, \"type\":" + FIELD_TYPE_TEXT + "}, {\"caption\":\"明日工作计划\", \"required\":0, \"maxLines\":10, \"minLines\":4, \"type\":" + FIELD_TYPE_TEXT + "}, {\"caption\":\"图片\", \"required\":0, \"type\":" + FIELD_TYPE_IMAGE + "}, {\"caption\":\"附件\", \"required\":0, \"type\":" + FIELD_TYPE_ATTACHMENT + "}]}";
    public static final String REPORT_TEMPLATE_Y = "{\"fileList\":[{\"caption\":\"本周工作总结\", \"required\":1, \"maxLines\":10, \"minLines\":4, \"type\":" + FIELD_TYPE_TEXT + "}, {\"caption\":\"下周工作计划\", \"required\":0, \"maxLines\":10, \"minLines\":4, \"type\":" + FIELD_TYPE_TEXT + "}, {\"caption\":\"图片\", \"required\":0, \"type\":" + FIELD_TYPE_IMAGE + "}, {\"caption\":\"附件\", \"required\":0, \"type\":" + FIELD_TYPE_ATTACHMENT + "}]}";
    public static final String REPORT_TEMPLATE_Z = "{\"fileList\":[{\"caption\":\"本月工作总结\", \"required\":1, \"maxLines\":10, \"minLines\":4, \"type\":" + FIELD_TYPE_TEXT + "}, {\"caption\":\"下月工作计划\", \"required\":0, \"maxLines\":10, \"minLines\":4, \"type\":" + FIELD_TYPE_TEXT + "}, {\"caption\":\"图片\", \"required\":0, \"type\":" + FIELD_TYPE_IMAGE + "}, {\"caption\":\"附件\", \"required\":0, \"type\":" + FIELD_TYPE_ATTACHMENT + "}]}";

}
