/*
 * Describes one form field: its input type, whether it is required, a caption, option values and
 * line limits, plus an attached WorkContentData. Only caption, values and contentData have
 * setters; the other public fields are assigned directly.
 */
package com.daldaren.component.commonlib.api.circle;

import app.panel.PanelItemTag;

public class WorkBaseData implements PanelItemTag {
    public int type;                  // 输入框类型
    /**
     * required is an int flag rather than a boolean, and no value range is checked here.
     */
    public int required;              // 是否必填
    public String caption;            // 标题
    public String[] values;            // 选项值
    /**
     * Nothing keeps minLines at or below maxLines; both default to 0.
     */
    public int maxLines;          // 最大行数
    public int minLines;            // 最小行数

    private WorkContentData contentData;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public WorkContentData getContentData() {
        return contentData;
    }

    public void setContentData(WorkContentData contentData) {
        this.contentData = contentData;
    }

    /**
     * Returns the array itself, so changing its elements changes this field.
     */
    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getMinLines() {
        return minLines;
    }

    public int getRequired() {
        return required;
    }

    public int getType() {
        return type;
    }
}
