/*
 * Carries a video duration result for the page: a code, a duration, a message and the callback
 * name.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

/**
 * js传送结束参数到h5
 */
public class VideoDurationDao extends JsCallBackDao {
    public int code;
    public long duration;
    public String message;
}
