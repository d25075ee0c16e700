package com.daldaren.yuntongxun.sdk.ui.edu;

/**
 * Reply with the recognised business card text to the page.
 */
public class ScanCardDao extends JsCallBackDao {
    public String scanRes;
}
