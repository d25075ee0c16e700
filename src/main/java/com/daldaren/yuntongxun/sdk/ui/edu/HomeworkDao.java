package com.daldaren.yuntongxun.sdk.ui.edu;

/**
 * Reply carrying one HomeworkBean (a picked location, file or recording) to the page.
 */
public class HomeworkDao extends JsCallBackDao {
    public HomeworkBean data;
}
