package com.daldaren.yuntongxun.sdk.ui.edu;

/**
 * Content of a scanned QR code, returned to the page.
 */
public class ScanResult {
    public String scanResult;
}
