package com.daldaren.yuntongxun.sdk.ui.edu;

/**
 * One page of the pager a web page describes (JsH5ViewPagerParamBean.pagerDesc); no caller reads a field yet.
 */
public class PagerDesc {
}
